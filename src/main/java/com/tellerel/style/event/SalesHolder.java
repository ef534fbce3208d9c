package com.tellerel.style.event;

import com.tellerel.style.model.Sales;

/**
 * Holds one Sales reference; with no constructor, it starts null until assigned.
 */
public class SalesHolder {
    public Sales sales;
}
