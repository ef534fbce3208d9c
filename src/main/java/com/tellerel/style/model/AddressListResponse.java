/*
 * Address search reply: paging and error information, plus the matched addresses.
 */
package com.tellerel.style.model;

import java.util.List;

/**
 * 주소 API Response
 */
public class AddressListResponse {

    public AddressCommon common;
    public List<AddressList> juso;

}
