/*
 * Maps integer codes to chat categories by scanning the values in declaration order and taking the
 * first constant whose code matches.
 */
package com.skplanet.talkplus.model.message;

public enum ChatCategory {
    photos(0),
    camera(1),
    text(2),
    order(4),
    seller_order(5),
    recommend(6),
    poll(7),
    coupon(8),
    search(9),
    size(10),
    exchange(11),
    other(12),
    seller_other(13),
    none(12);

    private int code;

    ChatCategory(int code) {
        this.code = code;
    }

    private int getCode() {
        return this.code;
    }

    /**
     * Code 12 matches other before none, and a code that matches no constant, such as 3, falls
     * back to none.
     */
    public static ChatCategory fromCode(int code) {
        for (ChatCategory type : ChatCategory.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return ChatCategory.none;
    }
}
