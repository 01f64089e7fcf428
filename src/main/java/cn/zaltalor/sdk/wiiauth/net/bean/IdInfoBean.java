/*
 * Carries the holder's ID card details (name, number, start and end dates) as four strings and
 * makes them Parcelable so they can pass between Android components. The same class is used inside
 * IDAuthApplResp and IDCpdlDataBean.CpdlDataEntity.
 */
package cn.zaltalor.sdk.wiiauth.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 身份证信息
 **/
public class IdInfoBean implements Parcelable {

    private String idEndDate;
    private String idStartDate;
    private String fullName;
    private String idNum;

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping
        // either side would silently shift values into the wrong fields. Null strings survive the
        // round trip.
        dest.writeString(this.idEndDate);
        dest.writeString(this.idStartDate);
        dest.writeString(this.fullName);
        dest.writeString(this.idNum);
    }

    public IdInfoBean() {
    }

    protected IdInfoBean(Parcel in) {
        this.idEndDate = in.readString();
        this.idStartDate = in.readString();
        this.fullName = in.readString();
        this.idNum = in.readString();
    }

    /**
     * Android looks up this field by its exact name, CREATOR, to rebuild instances. newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<IdInfoBean> CREATOR = new Parcelable.Creator<IdInfoBean>() {
        @Override
        public IdInfoBean createFromParcel(Parcel source) {
            return new IdInfoBean(source);
        }

        @Override
        public IdInfoBean[] newArray(int size) {
            return new IdInfoBean[size];
        }
    };
}
