/*
 * Describes a media file by uri, name, path and pixel size, plus a public selected flag starting
 * false. The constructor sets only width and height. uri, name and filePath stay null until set,
 * and sizeKnown stays false unless callers set it.
 */
package com.skplanet.talkplus.model;

import android.net.Uri;

public class MediaItem {
  private Uri uri;
  private String name;
  private String filePath;
  public Boolean selected = false;

  private int width;
  private int height;
  // width/height 를 etc 에서 읽었는지
  public boolean sizeKnown;
  
  public MediaItem(int width, int height) {
	  this.height = height;
	  this.width = width;
  }
  
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Uri getUri() {
    return uri;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }
  
  public void setWidth(int width) {
    this.width = width;
  }
  
  public int getWidth() {
    return width;
  }
  
  public void setHeight(int height) {
    this.height = height;
  }
  
  public int getHeight() {
    return height;
  }

}
