/*
 * Groups products by merchant as a list of items, each list starting empty rather than null.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class ShoppingBag {
    public List<Item> items = new ArrayList<Item>();

    public static class Item {
        public Merchant merchant;
        public List<Product> products = new ArrayList<Product>();
    }
}
