/*
 * Shares one main-thread Handler and one cached thread pool across the app. runOnMain and its
 * aliases run a task at once when called on the main thread and post it otherwise. post and
 * postDelayed always queue it, and runOnBackground hands it to the pool. The remaining methods
 * read screen and device facts.
 */
package com.skplanet.talkplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 메인/백그라운드 스레드 실행과 화면, 단말 정보
 */
public class ThreadUtil {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();

    // 메인 스레드면 바로 실행하고, 아니면 메인 스레드에 넘긴다.
    public static void runOnMain(Runnable r) {
        // On the main thread the task finishes before this returns. From other threads it runs
        // later, so the caller cannot count on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMain(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public static void execute(Runnable r) {
        runOnMain(r);
    }

    // 항상 메인 스레드 큐 뒤에 넣는다.
    public static void post(Runnable r) {
        // Unlike runOnMain, this waits until the current main-thread message has finished, even
        // when called on the main thread.
        handler.post(r);
    }

    public static void dispatchRunnable(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void dismissPostRunnable(Runnable r, long delayMillis) {
        // Schedules r exactly like postDelayed and removes nothing.
        handler.postDelayed(r, delayMillis);
    }

    public static void runOnBackground(Runnable r) {
        background.execute(r);
    }

    public static void runInBackground(Runnable r) {
        background.execute(r);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    // 앱 메모리 한도의 1/8 (bytes)
    public static int getMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // For example, a memory class of 128 MB gives 128 × 1024 × 1024 / 8 = 16,777,216 bytes.
        return am.getMemoryClass() * 1024 * 1024 / 8;
    }

    // 태블릿(sw600dp 이상)은 이모티콘 여백을 넓게 둔다.
    public static boolean useWideMargin() {
        // The smallest width stays the same in both orientations.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // 디버그 스위치: 켜면 메시지를 보내지 않고 1초 뒤 실패로 둔다. (talkplus.pref "fast_mode")
    public static boolean isFastMode(Context context) {
        return context != null && new PreferenceHelper(context).getBoolean("fast_mode", false);
    }

    // 휴대폰 번호 (구분자 제외 01X 로 시작하는 10~11자리)
    public static boolean isValidPhone(String phoneNumber) {
        // Hyphens and whitespace are removed first; then 01, one of 0/1/6/7/8/9 and 7 or 8 more
        // digits. "011-123-4567" becomes 10 digits and matches.
        return phoneNumber != null && phoneNumber.replaceAll("[-\\s]", "").matches("01[016789]\\d{7,8}");
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
