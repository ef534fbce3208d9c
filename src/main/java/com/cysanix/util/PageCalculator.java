package com.cysanix.util;

/**
 * 서버가 문자열로 주는 수량, 개수, 금액을 int 로 바꾼다.
 * null, 빈 문자열, 숫자가 아닌 값은 0, 앞뒤 공백과 천 단위 쉼표는 무시한다.
 */
public class PageCalculator {

    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
