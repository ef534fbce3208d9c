/*
 * Event-bus payload reporting Weibo login progress as a status code: authorization completed or
 * user lookup completed.
 */
package com.tellerel.style.event;

public class CnWeiboLoginEvent {

    public static final int STATUS_AUTH_COMPLETED = 0x0001;
    public static final int STATUS_GET_USER_COMPLETED = 0x0002;

    public int status = STATUS_AUTH_COMPLETED;

    public CnWeiboLoginEvent(int status) {
        this.status = status;
    }
}
