/*
 * Plain mutable record of one image; dateTaken and orientation start at -1.
 */
package com.skplanet.talkplus.view.cache;

import android.net.Uri;

public class ImageRef implements Cloneable {

    public String name;
    public Uri uri;
    public String path;
    public String mimeType = "";
    public long dateTaken = -1;
    public int orientation = -1;
}
