package com.tellerel.style.event;

/**
 * Empty class with no fields, methods or explicit constructors declared.
 */
public class ReservedMarkerL {
}
