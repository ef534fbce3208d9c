package com.skplanet.talkplus.api;

/**
 * ApiClient 콜백
 */
public class ApiCallbacks {

    /**
     * 업로드 진행: onProgress(보낸 bytes, 전체), onSuccess(res), onStart 는 업로드 실패.
     * StoreApiManager.ProgressCallback 과 같은 모양이다.
     */
    public interface ProgressCallback extends StoreApiManager.ProgressCallback {
    }
}
