/*
 * Builds a login request with authType WEIBO. The constructor fills the nested SsoUser and copies
 * the agreed clause ids into this object's own list.
 */
package com.tellerel.style.event;

import com.tellerel.style.model.BaseJsonObject;

import java.util.ArrayList;

public class SsoLoginRequest extends BaseJsonObject {
    public String authType = "WEIBO";
    public SsoUser ssoUser = new SsoUser();
    public ArrayList<Integer> agreedClauses = new ArrayList<>();

    public SsoLoginRequest(String ssoSerial, String name, ArrayList<Integer> agreedClauses, String jrCode) {
        ssoUser.ssoSerial = ssoSerial;
        ssoUser.name = name;
        // addAll copies the elements, so later changes to the caller's list don't reach this one;
        // a null list throws NullPointerException.
        this.agreedClauses.addAll(agreedClauses);
        ssoUser.joinRecommendationUserCode = jrCode;
    }

    /**
     * As an inner, non-static class, each SsoUser belongs to an enclosing request instance.
     */
    public class SsoUser extends BaseJsonObject {
        public String ssoSerial;
        public String name = "";
        public String joinRecommendationUserCode;
    }
}
