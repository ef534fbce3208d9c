package com.tellerel.style.event;

import com.tellerel.style.adapter.TermsAgreeAdapter;

/**
 * 가입자 RequireLoginEvent 판단 후 이용약관 레이어를 전시하기 위한 이벤트-버스 Payload
 */
public class TermsAgreeEvent {

    /**
     * Type 0 asks to launch the terms layer, 1 means select all.
     */
    public static final int T_REQ_LAUNCH_TERM     = 0x0000;
    public static final int T_INFO_SELECT_ALL     = 0x0001;

    public TermsAgreeAdapter.TermsItem model;
    public int type = T_REQ_LAUNCH_TERM;
    public TermsAgreeEvent(TermsAgreeAdapter.TermsItem model, int type) {
        this.model = model;
        this.type = type;
    }
}
