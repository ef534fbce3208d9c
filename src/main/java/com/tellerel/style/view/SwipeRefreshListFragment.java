/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.tellerel.style.view;

public class SwipeRefreshListFragment {
}
