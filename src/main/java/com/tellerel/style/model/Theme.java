/*
 * Describes a theme banner with its id, URLs, display type and size, and passes it as a Parcel
 * whose read and write orders must match.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Theme implements Parcelable {
    public String themeId, bannerUrl, detailUrl, displayType;
    /**
     * These are read only through the getters, which replace 0 with a default; the raw values,
     * zero included, are what get parcelled.
     */
    private int bannerW, bannerH;

    public Theme(Parcel in) {
        themeId = in.readString();
        bannerUrl = in.readString();
        detailUrl = in.readString();
        displayType = in.readString();
        bannerW = in.readInt();
        bannerH = in.readInt();
    }

    public int getBannerW() {
        // A zero width yields 720, and because the raw 0 is what gets parcelled, the same theme
        // still reports 720 after a round trip.
        return bannerW == 0 ? 720 : bannerW;
    }

    public int getBannerH() {
        // Height gets the same fallback: 0 becomes 440, and any other value is returned as stored.
        return bannerH == 0 ? 440 : bannerH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(themeId);
        dest.writeString(bannerUrl);
        dest.writeString(detailUrl);
        dest.writeString(displayType);
        dest.writeInt(bannerW);
        dest.writeInt(bannerH);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
