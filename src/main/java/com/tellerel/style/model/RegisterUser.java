/*
 * Holds the sign-up payload: the auth type, the new user's id-based credentials and profile, and
 * the numbers of the clauses the user agreed to.
 */
package com.tellerel.style.model;

import java.util.ArrayList;

public class RegisterUser {

  public String authType = "LOGIN_ID";
  public IdUser loginUser;
  public ArrayList<Integer> agreedClauses;

  /**
   * The only constructor always overwrites the LOGIN_ID default, so passing a null authType leaves
   * the field null.
   */
  public RegisterUser(IdUser loginUser, ArrayList<Integer> agreedClauses, String authType) {
    this.loginUser = loginUser;
    this.authType = authType;
    this.agreedClauses = agreedClauses;
  }

  public static class IdUser {
    public String mdnVerificationCode;
    public String mdn;
    public String loginId;
    public String password;
    public String name;
    public String joinRecommendationUserCode;

    /**
     * Parameter order differs from field order: name comes first, and mdn comes after its
     * verification code.
     */
    public IdUser(String name, String loginId, String password, String mdnVerificationCode,
        String mdn, String joinRecommendationUserCode) {

      this.mdnVerificationCode = mdnVerificationCode;
      this.mdn = mdn;
      this.loginId = loginId;
      this.password = password;
      this.name = name;
      this.joinRecommendationUserCode = joinRecommendationUserCode;
    }
  }
}
