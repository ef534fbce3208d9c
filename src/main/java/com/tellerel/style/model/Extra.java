/*
 * Carries experiment settings between Android components as a Parcel: image preloading sizes, the
 * detail view's main image parallax, image zoom and ordering flags, and a main popup. Extra wraps
 * one optional Experiment, which in turn holds an optional DetailViewMainImageParallax and
 * PopupMain. Each class writes its fields in a fixed order, and its Parcel constructor reads them
 * back in that same order. The getters on Extra hide the nesting and return fallback values when a
 * level is missing, except getPopupMain, which can return null.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 이미지 preloading 실험
 */
public class Extra implements Parcelable {

    /**
     * Null when no experiment was sent; every getter below checks it before reading.
     */
    public Experiment experiment;

    /**
     * readParcelable gives back null when null was written, which leaves the getters on their
     * defaults.
     */
    public Extra(final Parcel in) {
        experiment = in.readParcelable(Experiment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flag) {
        dest.writeParcelable(experiment, flag);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Extra createFromParcel(final Parcel in) {
            return new Extra(in);
        }

        @Override
        public Extra[] newArray(final int size) {
            return new Extra[size];
        }
    };

    /**
     * Both preloading sizes fall back to 0 when experiment is null.
     */
    public int getListImagePreloadingSize() {
        return experiment != null ? experiment.listImagePreloadingSize : 0;
    }

    public int getDetailViewImagePreloadingSize() {
        return experiment != null ? experiment.detailViewImagePreloadingSize : 0;
    }

    /**
     * All three parallax getters fall back to 1.0f when either the experiment or its parallax
     * block is missing.
     */
    public float getTransTo() {
        return (experiment != null && experiment.detailViewMainImageParallax != null) ? experiment.detailViewMainImageParallax.transTo : 1.0f;
    }

    public float getScaleTo() {
        return (experiment != null && experiment.detailViewMainImageParallax != null) ? experiment.detailViewMainImageParallax.scaleTo : 1.0f;
    }

    public float getAlphaTo() {
        return (experiment != null && experiment.detailViewMainImageParallax != null) ? experiment.detailViewMainImageParallax.alphaTo : 1.0f;
    }

    /**
     * Both flags read false when there is no experiment.
     */
    public boolean isDetailViewImageZoom() {
        return experiment != null ? experiment.detailViewImageZoom : false;
    }

    public boolean isDetailViewImagesFirst() {
        return experiment != null ? experiment.detailViewImagesFirst : false;
    }

    /**
     * Unlike the other getters this can return null, so check the result before calling
     * isAvailable on it.
     */
    public PopupMain getPopupMain() {
        return experiment != null ? experiment.popupMain : null;
    }

    public static class Experiment implements Parcelable {
        public int listImagePreloadingSize;
        public int detailViewImagePreloadingSize;
        public DetailViewMainImageParallax detailViewMainImageParallax;
        public boolean detailViewImageZoom;
        public boolean detailViewImagesFirst;
        /**
         * Parceled along with the other fields, but no Extra getter exposes it.
         */
        public String fashionStreetDefaultTab;
        public PopupMain popupMain;

        /**
         * Reads fields in exactly the order writeToParcel writes them, so a field added to one
         * method must go at the same position in the other. Booleans travel as ints, and any
         * non-zero int reads as true.
         */
        public Experiment(final Parcel in) {
            listImagePreloadingSize = in.readInt();
            detailViewImagePreloadingSize = in.readInt();
            detailViewMainImageParallax = in.readParcelable(DetailViewMainImageParallax.class.getClassLoader());
            detailViewImageZoom = in.readInt() != 0 ? true : false;
            detailViewImagesFirst = in.readInt() != 0 ? true : false;
            fashionStreetDefaultTab = in.readString();
            popupMain = in.readParcelable(PopupMain.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest, int flag) {
            dest.writeInt(listImagePreloadingSize);
            dest.writeInt(detailViewImagePreloadingSize);
            dest.writeParcelable(detailViewMainImageParallax, flag);
            dest.writeInt(detailViewImageZoom ? 1 : 0);
            dest.writeInt(detailViewImagesFirst ? 1 : 0);
            dest.writeString(fashionStreetDefaultTab);
            dest.writeParcelable(popupMain, flag);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public Experiment createFromParcel(final Parcel in) {
                return new Experiment(in);
            }

            @Override
            public Experiment[] newArray(final int size) {
                return new Experiment[size];
            }
        };
    }

    public static class DetailViewMainImageParallax implements Parcelable {
        public float transTo;
        public float scaleTo;
        public float alphaTo;

        /**
         * Three floats, read as transTo, scaleTo, alphaTo to match writeToParcel.
         */
        public DetailViewMainImageParallax(final Parcel in) {
            transTo = in.readFloat();
            scaleTo = in.readFloat();
            alphaTo = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest, int flag) {
            dest.writeFloat(transTo);
            dest.writeFloat(scaleTo);
            dest.writeFloat(alphaTo);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public DetailViewMainImageParallax createFromParcel(final Parcel in) {
                return new DetailViewMainImageParallax(in);
            }

            @Override
            public DetailViewMainImageParallax[] newArray(final int size) {
                return new DetailViewMainImageParallax[size];
            }
        };
    }

    public static class PopupMain implements Parcelable {
        public String id;
        public String imageUrl;
        public String linkUrl;
        /**
         * Starts false and travels through the parcel, so a copy rebuilt from a parcel keeps the
         * value it had when written.
         */
        public boolean used = false;

        public PopupMain(final Parcel in) {
            id = in.readString();
            imageUrl = in.readString();
            linkUrl = in.readString();
            used = in.readInt() != 0 ? true : false;
        }

        /**
         * True only when the popup is not marked used and id, imageUrl and linkUrl are all
         * non-null and non-empty. For example, an unused popup with an empty linkUrl is still
         * unavailable.
         */
        public boolean isAvailable() {
            return !used && id != null && !id.isEmpty() && imageUrl != null && !imageUrl.isEmpty()
                    && linkUrl != null && !linkUrl.isEmpty();
        }

        /**
         * Setting true makes isAvailable return false on this object; a copy already rebuilt from
         * an earlier parcel keeps its old value.
         */
        public void setUsed(boolean used) {
            this.used = used;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest, int flag) {
            dest.writeString(id);
            dest.writeString(imageUrl);
            dest.writeString(linkUrl);
            dest.writeInt(used ? 1 : 0);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public PopupMain createFromParcel(final Parcel in) {
                return new PopupMain(in);
            }

            @Override
            public PopupMain[] newArray(final int size) {
                return new PopupMain[size];
            }
        };
    }
}
