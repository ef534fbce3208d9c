/*
 * Builds a login request with the Weibo account id and name plus the agreed clause numbers, with
 * authType fixed at WEIBO.
 */
package com.tellerel.style.event;

import java.util.ArrayList;

public class CnWeiboLoginParam {

    public  String authType = "WEIBO";
    public  WeiboUser ssoUser = new WeiboUser();

    public ArrayList<Integer> agreedClauses = new ArrayList<Integer>();

    public CnWeiboLoginParam(String id, String name, ArrayList<Integer> agreedClauses) {

        this.ssoUser.ssoSerial = id;
        this.ssoUser.name = name;
        // Copies the clauses into this object's own list; a null list makes addAll throw.
        this.agreedClauses.addAll(agreedClauses);
    }

    public class WeiboUser {
        public String ssoSerial;
        public String name = "";

    }
}
