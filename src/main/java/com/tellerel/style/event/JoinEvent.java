package com.tellerel.style.event;

/**
 * 가입이 끝난 뒤 가입한 아이디와 패스워드로 바로 로그인하기 위한 이벤트-버스 Payload.
 * RegisterActivity reads loginId, CnRegisterActivity reads id: both hold the same id.
 */
public class JoinEvent {

    public String loginId;
    public String id;
    public String password;
    public boolean adAgreed;

    public JoinEvent(String loginId, String password, boolean adAgreed) {
        this.loginId = loginId;
        this.id = loginId;
        this.password = password;
        this.adAgreed = adAgreed;
    }
}
