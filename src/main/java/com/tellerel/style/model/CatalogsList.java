package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of catalogs (GET /app/product/catalogs/): last is true on the final page.
 */
public class CatalogsList {
    public List<Catalogs> content = new ArrayList<Catalogs>();
    public boolean last;
    public int number;
}
