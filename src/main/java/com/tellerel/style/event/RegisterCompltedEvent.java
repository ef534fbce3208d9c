package com.tellerel.style.event;

/**
 * 신규로 가입했을 시 로그인 없이 장바구니에서 담길 수 있게 가입한 아이디정보패스워드를 제공하기 위한 이벤트-버스 Payload
 */
public class RegisterCompltedEvent {

    public String userId;
    public String pass;

    /**
     * Both values are stored as given, with no null check.
     */
    public RegisterCompltedEvent(String userId, String pass) {
        this.userId = userId;
        this.pass = pass;
    }
}
