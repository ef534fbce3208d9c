/*
 * Builds an ID-and-password sign-in request, with authType fixed to LOGIN_ID and the credentials
 * held in the nested loginUser.
 */
package com.tellerel.style.model;

public class IdLoginParam {

    public String authType = "LOGIN_ID";
    public IdkUser loginUser = new IdkUser();

    public IdLoginParam(String loginId, String password) {
        this.loginUser.loginId= loginId;
        this.loginUser.password = password;
    }

    public class IdkUser {
        public String loginId;
        public String password;
    }
}
