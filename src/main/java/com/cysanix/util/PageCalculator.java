package com.cysanix.util;

/**
 * 서버가 문자열로 주는 수량, 개수, 금액을 int 로 바꾼다.
 * null, 빈 문자열, 숫자가 아닌 값은 0, 앞뒤 공백과 천 단위 쉼표는 무시한다.
 * 호출하는 곳마다 이름이 달라 같은 변환을 여러 이름으로 둔다.
 */
public class PageCalculator {

    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static int calculate(String value) {
        return parseInt(value);
    }

    public static int getQuantity(String value) {
        return parseInt(value);
    }

    public static int parseQuantity(String value) {
        return parseInt(value);
    }

    public static int pageCount(String value) {
        return parseInt(value);
    }

    public static int totalPages(String value) {
        return parseInt(value);
    }

    public static int getMaxOffset(String value) {
        return parseInt(value);
    }
}
