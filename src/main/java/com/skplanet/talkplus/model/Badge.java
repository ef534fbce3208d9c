/*
 * Plain holder for a badge's count, label and color, all public fields.
 */
package com.skplanet.talkplus.model;

public class Badge {
    public Integer count;
    public String label;
    public String color;
}
