/*
 * Builds a Facebook sign-in request with authType fixed to FACEBOOK. The constructor fills the
 * nested FacebookUser and copies the agreed clause numbers into its own list, so later changes to
 * the caller's list do not show here.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class FacebookLoginParam {

    public String authType = "FACEBOOK";
    public FacebookUser ssoUser = new FacebookUser();
    public ArrayList<Integer> agreedClauses = new ArrayList<>();

    public FacebookLoginParam(String ssoSerial, String name, ArrayList<Integer> agreedClauses, String code) {
        this.ssoUser.ssoSerial = ssoSerial;
        this.ssoUser.name = name;
        this.ssoUser.joinRecommendationUserCode = code;
        this.agreedClauses.addAll(agreedClauses);
    }

    public class FacebookUser {
        public String ssoSerial;

        public String name = "";

        // 추천코드
        public String joinRecommendationUserCode;
    }
}
