/*
 * Holds an old and a new password as two public fields set from the constructor.
 */
package com.tellerel.style.model;

public class ChangePassParam {
    public String oldPassword;
    public String newPassword;

    public ChangePassParam(String userID, String oldPass, String newPass) {
        this.oldPassword = oldPass;
        this.newPassword = newPass;
    }
}
