/*
 * Pairs a picked image with a selection flag that starts false. One constructor takes a bitmap and
 * uri and leaves path null. The other takes only a path, leaving uri and bitmap null until the
 * setters fill them.
 */
package com.skplanet.talkplus.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageAttachment {
    private Uri uri;
    private String path;
    Boolean selected = false;
    Bitmap bitmap;

    public ImageAttachment(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    public ImageAttachment(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
