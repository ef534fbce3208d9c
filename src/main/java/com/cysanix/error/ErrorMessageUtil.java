/*
 * Builds the text shown for a failed Retrofit request from ApiManager's reading of the error, with
 * DialogHelper's network wording as the fallback.
 */
package com.cysanix.error;

import android.content.Context;
import android.text.TextUtils;

import com.cysanix.util.DialogHelper;
import com.tellerel.style.helper.ApiManager;

import retrofit.RetrofitError;

public class ErrorMessageUtil {

    // 서버가 준 message 가 없으면 네트워크 오류 문구
    public static String getErrorMessage(Context context, RetrofitError error) {
        String message = ApiManager.readErrorMessage(error);
        // TextUtils.isEmpty counts both null and "" as missing, so either one gives the network
        // text.
        return !TextUtils.isEmpty(message) ? message : DialogHelper.getNetworkErrorMessage(context, error);
    }
}
