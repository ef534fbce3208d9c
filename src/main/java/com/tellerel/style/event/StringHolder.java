package com.tellerel.style.event;

/**
 * Holds one String in a public mutable field set by the constructor.
 */
public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
