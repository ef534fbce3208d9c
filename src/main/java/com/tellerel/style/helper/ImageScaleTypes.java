/*
 * Holds the string keys for image scale modes as public static fields.
 */
package com.tellerel.style.helper;

public class ImageScaleTypes {
  public static String crop = "crop";
  public static String cropMiddle = "crop_middle";
  public static String cropTop = "crop_top";
  public static String wrap = "wrap";
  public static String fit = "fit";
}
