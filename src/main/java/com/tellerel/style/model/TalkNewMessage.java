/*
 * Holds a single room count and has no behavior of its own.
 */
package com.tellerel.style.model;

public class TalkNewMessage {
    public int roomCount;

}
