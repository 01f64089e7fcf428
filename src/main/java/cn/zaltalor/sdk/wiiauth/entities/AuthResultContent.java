/*
 * Carries the outcome of an authentication, namely a certificate token, a numeric return code and
 * a message, as a Parcelable bean. writeToParcel and the private Parcel constructor share one
 * token, code, message order, and outside code can rebuild an instance from a Parcel only through
 * CREATOR.
 */
package cn.zaltalor.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthResultContent implements Parcelable {

    private String certToken;
    private int retCode;
    private String retMessage;

    public AuthResultContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep the order token, code, message so it matches the private constructor below; a
        // mismatch would read the int from a string slot.
        dest.writeString(this.certToken);
        dest.writeInt(this.retCode);
        dest.writeString(this.retMessage);
    }

    private AuthResultContent(Parcel in) {
        this.certToken = in.readString();
        this.retCode = in.readInt();
        this.retMessage = in.readString();
    }

    public static final Parcelable.Creator<AuthResultContent> CREATOR = new Parcelable.Creator<AuthResultContent>() {
        @Override
        public AuthResultContent createFromParcel(Parcel source) {
            return new AuthResultContent(source);
        }

        @Override
        public AuthResultContent[] newArray(int size) {
            return new AuthResultContent[size];
        }
    };

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
