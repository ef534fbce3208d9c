/*
 * Recenters a TMapView on its current location point from a background thread at a fixed interval.
 * startTracking first stops any running thread, then launches a new one. finishThread sets the
 * shared volatile stop flag and joins until run clears currentThread.
 */
package com.cysanix.Tmap;

import java.util.Date;

/**
 * 
 * 실시간 트래킹 쓰레드
 * 
 *
 */
public class TrackingThread implements Runnable {
	private TMapView view = null;
	private volatile Thread currentThread = null;
	private volatile boolean stopped;
	private Date lastCheckTime = new Date();
	public TrackingThread(TMapView view) {
		this.view = view;
	}
	@Override
	public void run() {
		currentThread = Thread.currentThread();
		try {
			while(!stopped) {
				Thread.sleep(1000);
				Date nowTime = new Date();
				// Whole seconds since the last recenter are compared with 2; after the second
				// one-second sleep about 2000 ms have passed, which gives 2 and triggers a
				// recenter.
				if ( ( ( nowTime.getTime() - lastCheckTime.getTime() ) / 1000 ) >= 2 ){
					view.setCenterPoint( view.getLocationPoint().getLongitude(), view.getLocationPoint().getLatitude() );
					lastCheckTime = new Date();
				}
			} 
		} catch (Exception e) {
			// Any exception, including one raised by the view, ends tracking.
			stopped = true;
		}
		currentThread = null;
	}
	/**
	 * 쓰레드 시작 및 트래킹 시작
	 */
	public void startTracking() {
		finishThread();
		stopped = false;
		if (currentThread == null) {
			Thread thread = new Thread(this);
			currentThread = thread;
			thread.start();
		}
	}
	/**
	 * 쓰레드 종료 및 트래킹 종료
	 */
	public void stopTracking() {
		finishThread();
	}
	/**
	 * 트래킹 상태확인
	 * @return 트래킹 여부 Boolean
	 */
	public boolean isTracking() {
		return !stopped;
	}
	/**
	 * 쓰레드 종료
	 */
	public void finishThread(){
		stopped = true;
		Thread thread;
		while ((thread = currentThread) != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
		currentThread = null;
	}
}
