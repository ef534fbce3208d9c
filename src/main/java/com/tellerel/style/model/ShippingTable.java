/*
 * Holds a status code, a shipping code, company, type and URL strings, and ShippingHistory
 * entries, with defaults of 0, empty strings and an empty list so a fresh instance has no nulls.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class ShippingTable {

    public Integer statusCode = 0;
    public String shippingCode = "";
    public List<ShippingHistory> shippingHistories = new ArrayList<>();
    public String shippingCompany = "";
    public String shippingType = "";
    public String shippingCompanyUrl = "";

    public static class ShippingHistory {
        public String time;
        public String location;
        public String status;
        public String manName;
        public String manTel1;
        public String manTel2;
    }
}
