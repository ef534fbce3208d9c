/*
 * Parses an XML response whose DetailList entries sit directly under the root, with no wrapper
 * element.
 */
package com.tellerel.style.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DetailListResponse {
    @ElementList(inline=true)
    public List<DetailList> detailList;

    public DetailListResponse() {

    }
}
