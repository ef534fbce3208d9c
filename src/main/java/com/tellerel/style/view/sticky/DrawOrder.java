/*
 * Enumerates two drawing positions, OverItems and UnderItems, with no further behavior.
 */
package com.tellerel.style.view.sticky;

public enum DrawOrder {OverItems, UnderItems}
