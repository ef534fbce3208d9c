// Stand-in for the Baidu ApiStore SDK's callback: success or error, then complete.
package com.baidu.apistore.sdk;

public abstract class ApiCallBack {

    public void onSuccess(int status, String responseString) {
    }

    public void onError(int status, String responseString, Exception e) {
    }

    public void onComplete() {
    }
}
