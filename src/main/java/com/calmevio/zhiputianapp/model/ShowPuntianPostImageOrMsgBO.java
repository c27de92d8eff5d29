/*
 * Holds one item of a post that is either an image url or a text message, flagged by isText, and
 * can be passed through an Android Parcel.
 */
package com.calmevio.zhiputianapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowPuntianPostImageOrMsgBO implements Parcelable {

    public String ImageUrl;
    public String TextMsg;
    public boolean isText;
    public boolean isCheckFail;

    /**
     * Leaves isCheckFail false.
     */
    public ShowPuntianPostImageOrMsgBO(String imageUrl,String textMsg,boolean isText){

        this.ImageUrl=imageUrl;
        this.TextMsg=textMsg;
        this.isText=isText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes both strings, then each boolean as one byte, 1 for true and 0 for false; the Parcel
     * constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageUrl);
        dest.writeString(TextMsg);
        dest.writeByte(isText ? (byte) 1 : (byte) 0);
        dest.writeByte(isCheckFail ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ShowPuntianPostImageOrMsgBO> CREATOR = new Parcelable.Creator<ShowPuntianPostImageOrMsgBO>() {
        @Override
        public ShowPuntianPostImageOrMsgBO createFromParcel(Parcel source) {
            return new ShowPuntianPostImageOrMsgBO(source);
        }

        @Override
        public ShowPuntianPostImageOrMsgBO[] newArray(int size) {
            return new ShowPuntianPostImageOrMsgBO[size];
        }
    };

    protected ShowPuntianPostImageOrMsgBO(Parcel in) {
        this.ImageUrl = in.readString();
        this.TextMsg = in.readString();
        // Any non-zero byte reads as true, so isText true and isCheckFail false, written as 1 then
        // 0, come back as true then false.
        this.isText = in.readByte() != 0;
        this.isCheckFail = in.readByte() != 0;
    }
}
