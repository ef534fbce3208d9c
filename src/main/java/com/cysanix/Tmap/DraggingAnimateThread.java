package com.cysanix.Tmap;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Runnable that animates fling, move, zoom and rotate. Every start method runs this same instance
 * on a new thread, sharing all fields.
 */
public class DraggingAnimateThread implements Runnable{
	private static final float DECELERATION = 0.0014f;
	
	/**
	 * Static, so it is shared by every instance. Its capacity of 3 bounds how many tokens can wait;
	 * a token offered to a full queue is dropped.
	 */
	private static BlockingQueue<Integer> queue = new ArrayBlockingQueue<Integer>(3);
	
	private boolean mAnimateDrag = true;
	private byte mPhaseOfMoving = -1;		// -1: None 0: Zooming(Int) 1: Move 2: Zooming(End - 인터페이스 수신시간)
	private float mCurX;					// 현재 이동 x
	private float mCurY; 					// 현재 이동 y
	private float mCurZ;					// 현재 zoom
	private float mVx;						// 현재 속도 x
	private float mVy;						// 현재 속도 y
	private float mAx;						// x방향 감속
	private float mAy;						// y방향 감속
	private byte mDirX;						// x이동 방향
	private byte mDirY;						// y이동 방향
	private long mTime;						// 마지막 갱신 시간
	
	private int mIntZ;						// 중간 Zoom(이동중 zoom)
	private byte mDirIntZ;					// 중간 Zoom 증/감 방향
	private byte mDirZ;						// 최종 Zoom 증/감 방향
	
	private int mEndZ;						// 인터페이스로 전달받은 zoom
	
	private float mMoveX;					// 이동할 x
	private float mMoveY;					// 이동할 y
	
	private boolean mNotifyListener;
	
	private volatile boolean mStopped;				// 애니메이션 종료 여부
	private volatile Thread mCurThread = null;		// 현재 스레드
	
	private int mTimeZInt;					// 중간 Zoom 단계까지 이동시 시간
	private int mTimeZEnd;					// 최종 Zoom 단계까지 이동시 시간
	private int mTimeMove;					// 최종 시점까지 이동 시간
	
	// 애니메이션 목표 값
	private int mTargetZoom = 0;
	private float mTargetRotate = 0f;
	private double mTargetLat = 0;
	private double mTargetLon = 0;
	private double mMoveLat;
	private double mMoveLon;
	
	private DraggingCallback mCallback = null;
	private TMapView mMapView = null;
	
	ArrayList<Integer> testarry = new ArrayList<Integer>();
	
	public DraggingAnimateThread(TMapView m) {
		this.mMapView = m;
	}
	
    @Override
    public void run() {
    	mCurThread = Thread.currentThread();
    	
        try {
            boolean more = true;
            float zoom = mCurZ;
            float cyic = 1f;
            float zoomMovingUnit;
            if(Math.abs(mCurZ - mEndZ)>2.0f)
            {
            	cyic = 20f;
            }else{
            	cyic = 10f;
            }
            
            // The step is fixed once per thread run. For example, 10 to 15 differs by more than 2,
            // so 20 steps of 0.25; 10 to 12 gives 10 steps of 0.2.
            zoomMovingUnit = Math.abs(mCurZ - mEndZ) / cyic;
            		
            // 속도가 0.5 이하가 되면 이동 애니메이션 종료
            while (!mStopped && more) {
                // About 30 ms per frame; motion uses the measured time since the last frame.
                Thread.sleep(30);
                long now = System.currentTimeMillis();
                int time = (int)(now - mTime);
                float x = mCurX;
                float y = mCurY;
                
                if (mAnimateDrag) {
                    // Dragging 이면서 이동속도가 있을 때 해당 x, y 값을 계산한다.
                    if (mAnimateDrag && mVx > 0) {
                        x = x + mDirX * mVx * time;
                    }
                    if (mAnimateDrag && mVy > 0) {
                        y = y + mDirY * mVy * time;
                    }
                    
                    if (mAnimateDrag) {
                        // 시간이 지날수록 속도를 감소시킨다
                        mVx -= mAx * time;
                        mVy -= mAy * time;
                    }
                } else {
                    // Dragging 이외에 이동시
                	// Zoom애니메이션 Phase(0) 인 경우, 중간 zoom 단계까지 zoom 작업을 시행한다
                	// Zoom애니메이션 Phase(2) 인 경우, 최종 zoom 단계까지 zoom 작업을 시행한다
                	// center이동 작업 Phase(1) 인 경우, move_ing작업을진행한다. 
                    if (mPhaseOfMoving == 0 || mPhaseOfMoving == 2) { 
                        byte dir = mPhaseOfMoving == 2 ? mDirZ : mDirIntZ;
                        float endZ = mPhaseOfMoving == 2 ? mEndZ: mIntZ;
                        
                        if (dir < 0) {
                        	zoom = zoom - zoomMovingUnit;
                            
                            if (zoom < endZ) {
                                zoom = endZ;
                            }
                        } else {
                        	zoom = zoom + zoomMovingUnit;
                           
                            if (zoom > endZ) {
                                zoom = endZ;
                            }
                        }
                        
                    } else if(mTimeMove > 0){ // 이동해야 하는 좌표가 있으면
                        // Linear interpolation: the full offset is covered in about mTimeMove ms,
                        // scaled by the real elapsed time of each frame.
                        x += mMoveX * time / mTimeMove;
                        y += mMoveY * time / mTimeMove;
                        // Clamps once x reaches or passes mMoveX in the direction of travel. This
                        // works for either sign of mMoveX, so phase 1 can end on exact equality.
                        if ((mMoveX > 0) == (x > mMoveX)) {
                            x = mMoveX;
                        }
                        if ((mMoveY > 0) == (y > mMoveY)) {
                            y = mMoveY;
                        }
                    }
                }

                if (!mStopped && mCallback != null) {
                    // Dragging 또는 Move 단계일 때 center 이동
                    if (mAnimateDrag || mPhaseOfMoving == 1) {
                        mCallback.drag(mCurX, mCurY, x, y, mNotifyListener);
                    } else {
                        // zoom 애니메이션일 때
                        mCallback.zoom(zoom, mNotifyListener);
                    }
                }

                mTime = now;
                
                if(mAnimateDrag){
                	mCurX = x;
                	mCurY = y;

                	// 속도가 0.5 보다 클 때
                	more = (mVx > 0.5) || (mVy > 0.5);
                } else {
                    if (mPhaseOfMoving == 0) {
                    	
                    	mCurZ = zoom;
                        // mIntZ 도달할 때 다음 phase로 넘어가며, x, y 값을 위해 mCurX, mCurY값을 초기화 한다
                         if (Math.abs(mCurZ - mIntZ) < 1e-7) {
                            mCurX = 0;
                            mCurY = 0;
                            mPhaseOfMoving ++;
                        }
                    } else if (mPhaseOfMoving == 2) {
                    	
                    	mCurZ = zoom;

                    	// Phase 2 ends when zoom equals mEndZ.
                    	more = Math.abs(mCurZ - mEndZ) >= 1e-7;
                    	
                        if (mEndZ == mCurZ) {
                        	more = false;
                        }
                        
                    } else {
                        mCurX = x;
                        mCurY = y;
                        if (Math.abs(mCurX - mMoveX) < 1e-7 && Math.abs(mCurY - mMoveY) < 1e-7) {
                            mPhaseOfMoving ++;
                            mCallback.setTMapPoint(mMoveLat, mMoveLon, mNotifyListener);
                        }
                    }
                }
            }

            // 마지막 옵션 처리
            more = true;
            
            while (more && mCallback!=null) {
            	more = false;
            	
                // moving 애니메이션 이전에 zoom level이 변경되어야 하는 경우의 interface 처리
                if (mPhaseOfMoving > 0 ) {
                    mCallback.zoomEnd(mEndZ);
                }

                // 목표 각도까지 회전 처리
                float diff = mTargetRotate - mCallback.getRotateData();

                // Picks the shortest signed turn, using Java's % (which keeps the dividend's
                // sign). For example, diff 350 becomes -10 and diff -350 becomes 10.
                if (Math.abs((360 + diff) % 360) < Math.abs((diff - 360) % 360)) {
                    diff = (diff + 360) % 360;
                } else {
                    diff = (diff - 360) % 360;
                }
                
                float rotate = Math.abs(diff); 
                if (rotate > 0) {
                    Thread.sleep(60);
                    if (rotate < 1) {
                        mCallback.rotate(mTargetRotate);
                    } else {
                    	more = true;
                        // Each 60 ms step turns by a tenth of the remaining angle, so 90 degrees
                        // goes 9, then about 8.1, and so on. Below 1 degree it snaps to
                        // mTargetRotate.
                        mCallback.rotate((mCallback.getRotateData() + (rotate / 10) * Math.signum(diff)) % 360);
                    }
                }
                
                
                
            	// Every pass of this final loop clears workType and, while deferred requests are
            	// counted, puts one token so a waiting HasWork can run. A full queue of 3 drops
            	// the token.
            	synchronized (this) {
            	workType = WORKTYPE_NONE;
            	if(nextWork>0){
            		queue.offer(nextWork);
            		isWorkTest = false;
            		nextWork--;
            	}
            	}
            	
            }
            
        } catch (InterruptedException e) {}
        // Cleared only on exit. isDraggingAnimating stays false from start() until run() sets
        // mCurThread.
        mCurThread = null;
    }
    
    /**
     * Dragging 중인지 확인
     */
    public boolean isDraggingAnimating() {
    	return mCurThread != null;
    }
    
    /**
     * Dragging/Animating이 멈추기를 기다림
     */
    public void stopDraggingAnimatingSync() {
        mStopped = true;
        isWorkTest = false;
        Thread t = mCurThread;
        // mCurThread is re-read after each join because a new animation thread may have set it
        // meanwhile. Interrupts are swallowed and the join retried.
        while (t != null) {
            try {
                t.join();
            } catch (InterruptedException ex) {
            }
            t = mCurThread;
        }
    }
    
    /**
     * Dragging/Animating을 멈출 것을 설정
     */
    public void stopDraggingAnimating() {
        mStopped = true;
    }
    
    /**
	 * Zoom 작업이 들어왔을 때 start 작업
	 */
	public void startDraggingZooming(float cur, int endZ){
		// Starts at once only when idle or when the same kind of work is running. Otherwise the
		// request waits in a HasWork thread for the current animation to finish.
		if(workType == WORKTYPE_NONE || workType == WORKTYPE_ZOOM){
			// 작업 관련 구분
			workType = WORKTYPE_ZOOM;
			stopDraggingAnimatingSync();
			mTargetZoom = 0;
			
			mNotifyListener = false;
			
			if (cur < endZ) {
	            mDirZ = 1;
	        } else {
	            mDirZ = -1;
	        }
			
			mCurZ = cur; 
			
			mEndZ = endZ;			// 주어진 zoom 단계로 설정
			mTimeZEnd = 500;
			
			mPhaseOfMoving = 2;
			mAnimateDrag = false;
	        mTime = System.currentTimeMillis();
	        mStopped = false;
	        mCallback.zoomStart(Math.round(cur),endZ);
			
			new Thread(this, "Animatable Zooming").start();
			
		}else{
			// Counts deferred requests; each token put decrements it.
			synchronized (this) {
			nextWork++;
			isWorkTest = true;
			}
			
			new HasWork(queue,Math.round(cur),endZ,WORKTYPE_ZOOM).start();
		}
		
		
		
	}
	
	/**
	 * Deferred request. It blocks on the shared queue for a token, then reissues the start call.
	 * It waits only while isWorkTest is true, and reissues the call once per token it takes.
	 */
	class HasWork extends Thread{
		
		private BlockingQueue<Integer> queue;
		private String name;
		int startZoom , endzoom;
		double currentLat,currentLon,finishLat,finishLon;
		int tileSize ;
		float rotate;
		boolean notifyListener;
		
		int type;
		
		public HasWork(BlockingQueue<Integer> queue,int startZoom,int endzoom,int type){
			this.queue = queue;
			this.startZoom =startZoom;
			this.endzoom = endzoom;
			
			this.type = type;
		
		}		
		
		public HasWork(BlockingQueue<Integer> queue,double currentLat,double currentLon,double finishLat,double finishLon,
				int startZoom,int endzoom,int tileSize,float rotate,boolean notifyListener,int type){
			
			this.queue = queue;
			
			this.currentLat = currentLat;
			this.currentLon = currentLon;
			this.finishLat = finishLat;
			this.finishLon = finishLon;
			this.startZoom = startZoom;
			this.endzoom = endzoom;
			this.tileSize = tileSize;
			this.rotate = rotate;
			this.notifyListener = notifyListener;
			this.type = type;
				
			
		}
		
		
		@Override
		public void run() {
			while(isWorkTest){
				try {
					queue.take();
				
				
				if(type==WORKTYPE_ZOOM){
					startDraggingZooming(startZoom, endzoom);
				}else if(type == WORKTYPE_MOVE){
					// A retried move uses the view's current zoom for both start and end, not the
					// zooms given with the request.
					startDraggingMoving(currentLat, currentLon, finishLat, finishLon, mMapView.getZoom(), mMapView.getZoom(), tileSize, rotate, notifyListener);
				}
				break;
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				
		}
		
		
		
		
	}
    
	int nextWork = 0;
	
	
	
	volatile boolean isWorkTest = false;
	volatile int workType = 0;
	int WORKTYPE_NONE=0, WORKTYPE_MOVE = 1, WORKTYPE_ZOOM = 2;
	
	/**
	 * Move 작업이 들어왔을 때 start 작업
	 */
	 public void startDraggingMoving( double startLatitude, double startLongitude
			 						, double finishLat, double finishLon, int startZoom
									, int endZoom, int mapTileSize, float rotateAngle
									, boolean notifyListener) {
		 
		if(workType == WORKTYPE_NONE || workType == WORKTYPE_MOVE ){
			// 작업 구분 관련
			workType = WORKTYPE_MOVE;
			// Stops the running thread and waits for it to end.
			stopDraggingAnimatingSync();
			mTargetLat = finishLat;
			mTargetLon = finishLon;
			mTargetZoom = endZoom;
	
			mNotifyListener = notifyListener;
			
			
			/*** Moving */
			final int TILE_SIZE = mapTileSize;

	        mCurZ = startZoom;
	        mIntZ = startZoom;      // 원점
	        
	        // Pixel offset is the tile size times the difference in tile index at level mIntZ,
	        // start minus finish.
	        float moveX = (float)(TILE_SIZE * (mMapView.mapUtils.getTileNumberX(mIntZ, startLongitude, startLatitude) - mMapView.mapUtils.getTileNumberX(mIntZ, finishLon, finishLat)));
	        float moveY = (float)(TILE_SIZE * (mMapView.mapUtils.getTileNumberY(mIntZ, startLongitude, startLatitude) - mMapView.mapUtils.getTileNumberY(mIntZ, finishLon, finishLat)));
	        
	        // 이동 거리가 1200 픽셀보다 크면 zoom level을 점점 작게 만들어 이동거리 제어
	        while(true) {
	            // Drops one level at a time while the Manhattan offset exceeds 1200 px. It never
	            // goes below level 4.
	            if (Math.abs(moveX) + Math.abs(moveY) > 1200 && mIntZ > 4) {
	                mIntZ --;
	                moveX = (float)(TILE_SIZE * (mMapView.mapUtils.getTileNumberX(mIntZ, startLongitude, startLatitude) - mMapView.mapUtils.getTileNumberX(mIntZ, finishLon, finishLat)));
	                moveY = (float)(TILE_SIZE * (mMapView.mapUtils.getTileNumberY(mIntZ, startLongitude, startLatitude) - mMapView.mapUtils.getTileNumberY(mIntZ, finishLon, finishLat)));
	            } else {
	            	break ;
	            }
	        }

	        // getVIndexOrder가 음수이면 y 방향을 반전한다
	        if(mMapView.map != null && mMapView.map.getVIndexOrder() < 0){
	        	moveY = -moveY;
	        }
	        
	        float rotate = (float)Math.toRadians(rotateAngle);
	        
	        // Rotates the offset by the map angle. For example, at 90 degrees (x, y) becomes (-y,
	        // x).
	        mMoveX = (float)((moveX * Math.cos(rotate)) - (moveY * Math.sin(rotate)));
	        mMoveY = (float)((moveX * Math.sin(rotate)) + (moveY * Math.cos(rotate)));
	        mMoveLat = finishLat;
	        mMoveLon = finishLon;
	        
	        
	        // zoom base level과 interface로 전달 받은 level의 방향성과 크기 결정
	        if (startZoom < mIntZ) {
	            // mIntZ starts at startZoom and only decreases, so this branch is never taken and
	            // mDirIntZ is always -1.
	            mDirIntZ = 1;
	        } else {
	            mDirIntZ = -1;
	        }
	        // zoom base level과 interface로 전달받은 level의 방향성 결정
	        if (mIntZ < endZoom) {
	            mDirZ = 1;
	        } else {
	            mDirZ = -1;
	        }
	        
	        // zoom base level이 interface로 전달받은 level로 바뀔 때까지
	        mEndZ = endZoom;
	        
	        mTimeZInt = 600;
	        mTimeZEnd = 500;
	        
	        mTimeMove = 500;
	                
	        mAnimateDrag = false;
	        // Moving begins directly in phase 1, then zooms to mEndZ in phase 2.
	        mPhaseOfMoving = 1;

	        mCurX = 0;
	        mCurY = 0;

	        mTime = System.currentTimeMillis();
	        mStopped = false;
	        // mCallback must already be set; every start method except draggingStart calls it
	        // before the thread starts.
	        mCallback.zoomStart(startZoom, endZoom);
	        
	        new Thread(this, "Animatable Moving").start();
			
		}else{
			synchronized (this) {
			nextWork++;
			isWorkTest = true;
			}
			new HasWork(queue, startLatitude, startLongitude, 
					 finishLat, finishLon, startZoom, endZoom
					, mapTileSize, rotateAngle, notifyListener,WORKTYPE_MOVE).start();
			
			
		}
		
	}
    
    public void draggingStart(float vx, float vy, float start_x, float start_y, float end_x, float end_y) {
        // 기존에 dragging경우에는 무조건 stop
    	stopDraggingAnimatingSync();
    	
        mTargetZoom = 0;
        mNotifyListener = true;
        // A drag changes no zoom, so the phase of an earlier move or zoom must not reach zoomEnd.
        mPhaseOfMoving = -1;
    	
    	// Dragging 시작, dragging 의 경우 현재 속도, 방향만 기억한다
        mVx = vx;
        mVy = vy;
        
        // Velocities are magnitudes; the sign comes only from these directions, and movement
        // applies only while velocity is positive.
        mDirX = (byte)((end_x > start_x) ? 1 : -1);
        mDirY = (byte)((end_y > start_y) ? 1 : -1);
        
        mAnimateDrag = true;
        
        // x방향 감속
        mAx = mVx * DECELERATION;
        // y방향 감속
        mAy = mVy * DECELERATION;
        
        mTime = System.currentTimeMillis();
        
        mStopped = false;
        
        // thread 작업으로 지도의 dragging 애니메이션 시작
        new Thread(this, "Animatable dragging").start();
    }
    
    public void rotateStart(float targetRotate) {
    	workType = WORKTYPE_NONE;
    	mTargetRotate = targetRotate;
    	
    	// While an animation runs, only the target changes and that thread's final loop turns to
    	// it. Otherwise mStopped skips the main loop, so only rotation runs, and phase -1 skips
    	// zoomEnd.
    	if (!isDraggingAnimating()) {
	    	// 회전이 목표로 하는 각도가 있을 경우 회전
		    mStopped = true;			// 애니메이션 종료 여부
		    mPhaseOfMoving = -1;		// 현재는 회전만 해줌
		    // thread 작업으로 지도의 회전
		    new Thread(this, "Animatable rotate").start();
		}
    }
    
    public int getTargetZoomLevel(){
    	return mTargetZoom;
    }
    
    public double getTargetLatitudeData(){
    	return mTargetLat;
    }
    
    public double getTargetLongitudeData(){
    	return mTargetLon;
    }
    
    public interface DraggingCallback {
        void drag(float fFromX, float fFromY, float fCurX, float fCurY, boolean isNotify);
        void zoom(float zoom, boolean isNotify);
        void rotate(float rotate);
        void setTMapPoint(double latitude, double longitude, boolean isNotify);
        void zoomEnd(float zoom);
        void zoomStart(int iZoomBefore, int iZoomAfter);
        float getRotateData();
    }
    
    public DraggingCallback getCallback(){
    	return mCallback;
    }
    
    public void setDraggingCallback(DraggingCallback callback) {
        mCallback = callback;
    }
}
