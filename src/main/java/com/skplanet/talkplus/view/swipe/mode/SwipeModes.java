/*
 * Names the two swipe modes: Single allows one open row, Multiple allows several.
 */
package com.skplanet.talkplus.view.swipe.mode;

public class SwipeModes {
    public enum Mode {
        Single, Multiple
    }
    
}
