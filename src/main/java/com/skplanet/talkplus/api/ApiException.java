/*
 * Checked exception that carries a numeric code with its message; the code can be read and
 * replaced after construction.
 */
package com.skplanet.talkplus.api;

public class ApiException extends Exception {
    protected int code;

    public ApiException(String msg, int code) {
        super(msg);
        setCode(code);
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
