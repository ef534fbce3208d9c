/*
 * Plain mutable data holder with public string fields and a list of SalesGroup objects; it has no
 * behavior or validation.
 */
package com.tellerel.style.model;

import java.util.List;

public class Eximbay {

  public String fgkey;
  public String amt;

  public String mid;
  public String ref;
  public String ver;

  public String cur;
  public String paymethod;
  public String lang;

  public String displaytype;
  public String buyer;
  public String txntype;

  public String returnurl;
  public String statusurl;
  public String requesturl;

  public List<SalesGroup> salesGroups;

}
