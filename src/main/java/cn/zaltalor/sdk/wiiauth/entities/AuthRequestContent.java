/*
 * Holds the inputs for an authentication request (certificate token and its signature, full name,
 * ID number, ID validity dates and an int mode) as a mutable bean that can be passed between
 * Android components as a Parcelable. Setters fill it, writeToParcel flattens the seven fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. In the request-building code here, only the token, its signature and the mode are read.
 */
package cn.zaltalor.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthRequestContent implements Parcelable {

    private String certToken;
    private String certTokenSignature;
    private String fullName;
    private String idEndDate;
    private String idNum;
    private String idStartDate;
    /**
     * Stays 0 if never set, and AuthApi forwards it unchanged as the auth mode.
     */
    private int mode;

    public AuthRequestContent() {
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certToken);
        dest.writeString(this.certTokenSignature);
        dest.writeString(this.fullName);
        dest.writeString(this.idEndDate);
        dest.writeString(this.idNum);
        dest.writeString(this.idStartDate);
        dest.writeInt(this.mode);
    }

    /**
     * Null strings written by writeToParcel come back as null, because Parcel's writeString and
     * readString carry null through.
     */
    protected AuthRequestContent(Parcel in) {
        this.certToken = in.readString();
        this.certTokenSignature = in.readString();
        this.fullName = in.readString();
        this.idEndDate = in.readString();
        this.idNum = in.readString();
        this.idStartDate = in.readString();
        this.mode = in.readInt();
    }

    /**
     * Android's unparcelling looks up a public static field named exactly CREATOR, so this name
     * must not change.
     */
    public static final Parcelable.Creator<AuthRequestContent> CREATOR = new Parcelable.Creator<AuthRequestContent>() {
        @Override
        public AuthRequestContent createFromParcel(Parcel source) {
            return new AuthRequestContent(source);
        }

        @Override
        public AuthRequestContent[] newArray(int size) {
            return new AuthRequestContent[size];
        }
    };
}
