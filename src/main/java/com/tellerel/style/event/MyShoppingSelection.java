package com.tellerel.style.event;

/**
 * 마이쇼핑 셀렉션을 변경해주기 위한 이벤트-버스 Payload
 */
public class MyShoppingSelection {

    public int index = 0;

    /**
     * Index is stored as given, with no range check.
     */
    public MyShoppingSelection(int index) {
        this.index = index;
    }
}
