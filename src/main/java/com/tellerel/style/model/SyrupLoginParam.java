/*
 * Builds a login request with authType fixed to "SYRUP". The constructor copies the given ids into
 * agreedClauses and stores the recommendation code in syrupUser.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class SyrupLoginParam {

    public String authType = "SYRUP";
    public ArrayList<Integer> agreedClauses = new ArrayList<>();
    public SyrupUser syrupUser = new SyrupUser();

    public class SyrupUser {
        public String joinRecommendationUserCode;
    }
    ;

    public SyrupLoginParam(ArrayList<Integer> concernProductList, String recommendationCode){
        agreedClauses.addAll(concernProductList);
        syrupUser.joinRecommendationUserCode = recommendationCode;
    };
}
