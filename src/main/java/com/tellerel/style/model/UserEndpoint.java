/*
 * Holds a user's device endpoint and three yes-no flags, with no behavior.
 */
package com.tellerel.style.model;

public class UserEndpoint {
    public String userId, deviceType, endPointId, updatedDate;
    public boolean infoYn, talkInfoYn, adYn;

}
