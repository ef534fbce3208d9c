package com.evtato.mobiletracker;

/**
 * 자동연동을 위한 리스너 클래스
 *
 */
public interface AutoOnListener {
	
	
	/**
	 * 자동연동에 성공한 경우 실행되며, 파라미터로 매칭된 상품의 고유식별번호와
	 * 자동연동 사용 여부가 포함되어 있습니다.
	 *
	 * @param comCode 매칭된 상품의 고유식별번호
	 * @param isAutoOn 자동연동이 적용되었는지 여부
	 */
	public void onComplete(final String comCode, boolean isAutoOn);

    /**
     * Called instead of onComplete when auto-linking fails.
     */
    public void onFailed(final int errorCode);
}
