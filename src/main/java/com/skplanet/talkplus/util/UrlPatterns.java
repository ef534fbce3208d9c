package com.skplanet.talkplus.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 링크로 인정하는 URL 패턴
 */
public class UrlPatterns {

    public static final Pattern ALLOWED_URL = Patterns.WEB_URL;
}
