package com.tellerel.style.model;

/**
 * Paging and error fields that come with the juso list of an address search.
 */
public class AddressCommon {
    /**
     * 검색결과 개수
     */
    public int totalCount;

    /**
     * 검색건수
     */
    public int countPerPage;

    /**
     * 결과 페이지 번호
     */
    public int currentPage;

    /**
     * 에러 코드
     */
    public String errorCode;

    /**
     * 에러 메시지
     */
    public String errorMessage;
}
