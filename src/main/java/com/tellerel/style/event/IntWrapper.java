package com.tellerel.style.event;

/**
 * Wraps one public mutable int; the constructor argument replaces the default 1.
 */
public class IntWrapper {
    public int value = 1;

    public IntWrapper(int value) {
        this.value = value;
    }
}
