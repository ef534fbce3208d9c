/*
 * Maps one XML element with adres, no and zipNo children through Simple XML, ignoring unknown
 * elements.
 */
package com.tellerel.style.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DetailList {
    @Element
    public String adres;
    @Element
    public String no;
    @Element
    public String zipNo;

    public DetailList() {

    }
}
