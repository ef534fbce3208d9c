/*
 * request() returns the call's text or throws; close() releases it.
 */
package com.pridalio.android.analytics.common.interfaces;

public interface IRequest {

    String request() throws Exception;

    void close();
}
