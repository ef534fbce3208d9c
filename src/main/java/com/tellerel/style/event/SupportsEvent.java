/*
 * Event-bus payload carrying a Supports model; the field starts null until the sender sets it.
 */
package com.tellerel.style.event;

import com.tellerel.style.model.Supports;

public class SupportsEvent {

    public Supports supports;
}
