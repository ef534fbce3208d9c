/*
 * Holds a message and a pass flag returned together as one result.
 */
package com.tellerel.style.model;

public class Leave {
    public String message;
    public boolean pass;
}
