package com.tellerel.style.model;

/**
 * One entry of the juso list. Every value, including the zip number and the code fields, is kept
 * as a String.
 */
public class AddressList {

    /**
     * 전체 도로명주소
     */
    public String roadAddr;

    /**
     *  앞부분 도로명주소
     */
    public String roadAddrPart1;

    /**
     *  상세 건물명
     */
    public String roadAddrPart2;

    /**
     *  영문 도로명 주소
     */
    public String engAddr;

    /**
     *  지번주소
     */
    public String jibunAddr;

    /**
     *  새우편번호
     */
    public String zipNo;

    /**
     *  도로명코드
     */
    public String rnMgtSn;

    /**
     *  건물관리번호
     */
    public String bdMgtSn;

    /**
     * 행정구역코드
     */
    public String admCd;
}
