/*
 * Maps short codes to message kinds and packs a kind plus sender flags into one int index. encode
 * adds TOTAL's ordinal (23) for a system message, twice that for a message of mine, and one more
 * when either flag is set. fromIndex uses the two offset checks to subtract those amounts back
 * off. count gives the span of that index space.
 */
package com.skplanet.talkplus.model.message;

import android.text.TextUtils;

public enum MessageType {

    // 텍스트
    TEXT("T"),

    // 이미지
    IMAGE("I"),

    // 상품
    PRODUCT("P"),

    // 이미지 ACK
    ACK("A"),

    // 더미 데이터용
    FAKE("#F"),

    // 타이핑 메시지
    TYPING("Y"),

    // 스타일 추천
    RECOMMAND("R"),

    // 비밀 메시지
    SECRET_TEXT("S"),

    // 투표
    POLL("L"),

    CALL("SC"),

    // 문서 첨부
    DOCUMENT("D"),

    // 날짜
    DATE("_D"),

    // 등록 공지
    NOTICE("_N"),

    // 환영인사
    WELCOME("_W"),

    // 오프타임 메세지
    WELCOME_OFFTIME("_WO"),

    // 상담 종료
    COMPLETE("_E"),

    // 자동응답
    AUTO("_A"),

    // 이전 메시지
    PREVIOUS("_PRE"),

    // 사이즈 추천
    SIZE("BS"),

    // 쿠폰 전송 메시지
    COUPON("C"),

    // 주문 완료
    ORDER("O"),

    // 교환
    EXCHANGE("OE"),

    // 회수
    TAKEBACK("OB"),

    // 전체 갯수
    TOTAL("TOTAL");

    private String code;

    MessageType(String code) {
        this.code = code;
    }

    /**
     * Unknown codes encode as TEXT. code and both flags must be non-null, since the flags are
     * unboxed and code.equals is called. For example, IMAGE (1) as both mine and system gives
     * 1+23+46+1=72-1=71.
     */
    public static int encode(String code, Boolean isMine, Boolean isSys) {
        int params = MessageType.TEXT.ordinal();

        for (MessageType type : MessageType.values()) {
            if (code.equals(type.code)) {
                params = type.ordinal();
                break;
            }
        }

        if (isSys) {
            params += MessageType.TOTAL.ordinal();
        }

        if (isMine) {
            params += MessageType.TOTAL.ordinal() * 2;
        }

        if (isSys || isMine) {
            params += 1;
        }

        return params;
    }

    public static Boolean isDoubleOffset(int index) {
        return (MessageType.TOTAL.ordinal() * 2 < index) ? true : false;
    }

    /**
     * True for 24..46 and 70..92, the ranges that carry the system offset.
     */
    public static Boolean isSingleOffset(int index) {
        return ((MessageType.TOTAL.ordinal() < index && MessageType.TOTAL.ordinal() * 2 >= index) ||
                (MessageType.TOTAL.ordinal() * 3 < index && MessageType.TOTAL.ordinal() * 4 >= index)) ? true : false;
    }

    /**
     * Reverses encode. 71 is above 46 and within 70..92, so 71-46-23-1=1, which is IMAGE. 48 is
     * only a double offset, so 48-46-1=1. A result matching no ordinal falls back to TEXT.
     */
    public static MessageType fromIndex(int index) {

        Boolean isDoubleOffset = isDoubleOffset(index);
        Boolean isSingleOffset = isSingleOffset(index);

        if (isDoubleOffset) {
            index -= MessageType.TOTAL.ordinal() * 2;
        }

        if (isSingleOffset) {
            index -= MessageType.TOTAL.ordinal();
        }

        if (isDoubleOffset || isSingleOffset) {
            index -= 1;
        }

        for (MessageType type : MessageType.values()) {
            if (index == type.ordinal()) {
                return type;
            }
        }

        return MessageType.TEXT;
    }

    /**
     * An empty or null code maps to TOTAL, and a non-empty unknown code maps to TEXT.
     */
    public static MessageType fromCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            for (MessageType type : MessageType.values()) {
                if (code.equals(type.code)) {
                    return type;
                }
            }
            return MessageType.TEXT;
        } else {
            return MessageType.TOTAL;
        }
    }

    public static String getCode(MessageType type) {
        return type.code;
    }

    public static int count() {
        // 23*4+1=93, which is what encode yields for TOTAL with both flags set.
        return MessageType.TOTAL.ordinal() * 4 + 1;
    }
}
