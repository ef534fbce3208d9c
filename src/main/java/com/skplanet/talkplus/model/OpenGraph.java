/*
 * Plain holder for one link-preview row that can be passed between Android components through a
 * Parcel.
 */
package com.skplanet.talkplus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 텍스트 말풍선의 링크 미리보기 (opengraph_info 한 줄)
 */
public class OpenGraph implements Parcelable {

    public String hash;
    public String title;
    public String description;
    public String link;
    public String image;
    // 미리보기를 붙일 메시지
    public String chatUuid;

    public OpenGraph() {
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the Parcel constructor, so a new field goes
        // at the same position in both.
        dest.writeString(this.hash);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.image);
        dest.writeString(this.chatUuid);
    }

    protected OpenGraph(Parcel in) {
        this.hash = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.image = in.readString();
        this.chatUuid = in.readString();
    }

    /**
     * The static Creator the Android framework uses to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<OpenGraph> CREATOR = new Parcelable.Creator<OpenGraph>() {
        @Override
        public OpenGraph createFromParcel(Parcel source) {
            return new OpenGraph(source);
        }

        @Override
        public OpenGraph[] newArray(int size) {
            return new OpenGraph[size];
        }
    };
}
