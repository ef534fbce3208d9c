package com.tellerel.style.event;

import android.app.Activity;

/**
 * 쇼핑카트 아울렛행사할인에 변동이 있을 경우, 상품페이지의 가격데이터를 업데이트 하기 위한 이벤트-버스 Payload
 */
public class ShoppingCartChangedEvent {

    public int itemSize;
    public Activity eventActivity;

    /**
     * Keeps the activity referenced for as long as the event lives.
     */
    public ShoppingCartChangedEvent(int size, Activity acitivty) {
        itemSize = size;
        eventActivity = acitivty;
    }
}
