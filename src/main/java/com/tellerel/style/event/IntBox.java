package com.tellerel.style.event;

/**
 * Mutable int holder; the constructor always replaces the default of 1.
 */
public class IntBox {
    public int value = 1;

    public IntBox(int value) {
        this.value = value;
    }
}
