package com.tellerel.style.event;

/**
 * Mutable int holder; the constructor always replaces the default of 0.
 */
public class IntContainer {
    public int value = 0;

    public IntContainer(int value) {
        this.value = value;
    }
}
