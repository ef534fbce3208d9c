/*
 * Runs push register, unregister, subscribe, unsubscribe and sync operations one at a time on a
 * single-thread executor. Each task stores itself as curTask, starts an asynchronous push-library
 * or server call, and blocks on its latch. The latch is released by the push callbacks
 * onSuccessFromPushPlanet and onErrorFromPushPlanet, or by a Retrofit callback. Those callbacks
 * reach the waiting task only through curTask, which is why only one operation may be in flight at
 * a time. Local state lives in the SessionManager flags "registered_push" and
 * "field_fixed_push_subscribed" and in each group's subscribed flag.
 */
package com.tellerel.style.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cysanix.pushplanet.PushEndpoint;
import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushIntent;
import com.cysanix.pushplanet.PushMessageCenter;
import com.cysanix.pushplanet.PushNotification;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.ApiManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class StylePushCtrlerImpl implements StylePushCtrler {
	
	private static final String TAG = StylePushCtrlerImpl.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Created lazily by getInstance with double-checked locking on the class object.
	 */
	private static StylePushCtrler instance;
	
	static StylePushCtrler getInstance() {
		if(instance == null) {
			synchronized (StylePushCtrlerImpl.class) {
				if(instance == null) instance = new StylePushCtrlerImpl();
			}
		}
		return instance;
	}
	
	/**
	 * onSuccess returns true when its work is finished, so the caller releases the task's latch at
	 * once. It returns false when it has started a server request whose callback will call
	 * task.done() itself.
	 */
	private interface PushListener {
		boolean onSuccess(PushIntent pushIntentFromCallback, PushTask task);
		void onError(PushError pushError);
	}
	
	/**
	 * The latch count of 1 means a single done() call wakes the executor thread blocked in run().
	 */
	private abstract class PushTask implements Runnable {
		protected PushListener listener; 
		protected CountDownLatch latch;
		
		
		private PushTask(@NonNull PushListener listener) {
			this.listener = listener;
			this.latch = new CountDownLatch(1);
		}		
		private synchronized void done() { latch.countDown(); }	
		private synchronized PushListener getListener() { return listener; }
	}
	
	/**
	 * Registration is skipped when "registered_push" is already set. The finally block clears
	 * curTask on every exit, so a callback arriving after the task ends is only logged.
	 */
	private class RegisterTask extends PushTask {
		
		public RegisterTask(@NonNull PushListener listener) {
			super(listener);
		}

		@Override
		public void run() {
			try {
				if(SessionManager.getFlag(context, "registered_push") == false) {				
					setCurrentTask(this);
					PushMessageCenter.register(context);
					latch.await();
				}
			} catch (InterruptedException e) { 
				return;
			} finally {
				setCurrentTask(null);
			}
		} 
	}
	
	/**
	 * Runs only when "registered_push" is set, and it makes no push-library call. Instead it
	 * invokes its own listener directly with a null intent.
	 */
	private class UnregisterTask extends PushTask {
		public UnregisterTask(@NonNull PushListener listener) {
			super(listener);
		}

		@Override
		public void run() {
			try {
				if(SessionManager.getFlag(context, "registered_push")) {
					setCurrentTask(this);
					boolean completed = listener.onSuccess(null, curTask);	/* Completed without a PushPlanet call. */
					// When the listener returns false, the following await blocks until the
					// Retrofit callback calls done().
					if(completed) curTask.done();
					latch.await();
				}
			} catch (InterruptedException e) { 
				return;
			} finally {
				setCurrentTask(null);
			}
		} 
	}
	
	/**
	 * The call is skipped when the group is already marked subscribed locally, and the unsubscribe
	 * task mirrors this check.
	 */
	private class SubscribeTask extends PushTask {
		private STYLE_PUSH_GROUP group;
		
		private SubscribeTask(@NonNull PushListener listener, STYLE_PUSH_GROUP group) {
			super(listener);
			this.group = group;
		}
	
		@Override
		public void run() {
			try {
				if(group.isSubscribed(context) == false) {
					setCurrentTask(this);
					PushMessageCenter.subscribe(context, group.id);
					latch.await();
				}
			} catch (InterruptedException e) { 
				return;
			} finally {
				setCurrentTask(null);
			}
		}	
	}
	
	private class UnsubscribeTask extends PushTask {
		private STYLE_PUSH_GROUP group;
		
		private UnsubscribeTask(@NonNull PushListener listener, STYLE_PUSH_GROUP group) {
			super(listener);
			this.group = group;
		}
		
		@Override
		public void run() {
			try {
				if(group.isSubscribed(context)) {
					setCurrentTask(this);
					PushMessageCenter.unsubscribe(context, group.id);
					latch.await();
				}
			} catch (InterruptedException e) { 
				return;
			} finally {
				setCurrentTask(null);
			}
		}	
	}

	/**
	 * Always makes a call and never skips one: it pushes the locally stored subscribed state of
	 * the group to the push library. It sets curTask before the check, unlike the other tasks.
	 */
	private class SyncronizeTask extends PushTask {
		private STYLE_PUSH_GROUP group;
		
		public SyncronizeTask(@NonNull PushListener listener, STYLE_PUSH_GROUP group) {
			super(listener);
			this.group = group;
		}
		
		@Override
		public void run() {
			try {
				setCurrentTask(this);
				if(group.isSubscribed(context)) {
					PushMessageCenter.subscribe(context, group.id);
				}
				else {
					PushMessageCenter.unsubscribe(context, group.id);
				}
				latch.await();
			} catch (InterruptedException e) { 
				return;
			} finally {
				setCurrentTask(null);
			}
		}	
	}
	
	/**
	 * Null until initialize runs, and checkInit uses it as the initialized marker.
	 */
	private Context context;
	/**
	 * One worker thread means tasks run in submission order, and a task queued from a callback
	 * starts only after the current one ends.
	 */
	private Executor executor;
	private PushTask curTask;
	
	private StylePushCtrlerImpl() {}

	@Override
	public void initialize(@NonNull Application context) {
		this.context = context;
		executor = Executors.newSingleThreadExecutor();
	}

    @Override
    public void removeNotification(Intent aIntent, int aTime, int aNotifyId) {
        checkInit();

        try {
            // Builds a PushNotification from the intent, reports a response with the given time,
            // and then cancels the notification id. Any exception is printed and swallowed.
            PushNotification notification = new PushNotification(aIntent);

            String ns = Context.NOTIFICATION_SERVICE;
            notification.respond(context, aTime);
            NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
            nMgr.cancel(aNotifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public void register(@Nullable final RegisterListener listener) {
		checkInit();
		// With no logged-in user, the endpoint and flag are stored right away. With a user, the
		// endpoint and the "subscribe_info" and "subscribe_ad" flags are posted to the server
		// first. If that post fails, "registered_push" stays false, so a later register tries
		// again.
		executor.execute(new RegisterTask(new PushListener() {
			
			@Override
			public boolean onSuccess(final PushIntent pushIntent, final PushTask task) {
				if(SessionManager.getUser(context) == null) {
					SessionManager.setEndpointId(((PushEndpoint)pushIntent).getEndpointId());
					SessionManager.setFlag(context, "registered_push", true);
					if(listener != null) listener.onSuccess();
					return true;
				}
				else {
					ApiManager.styleService.postEndpointAtUser(SessionManager.getCookie(context), ((PushEndpoint)pushIntent).getEndpointId(), SessionManager.getFlag(context, "subscribe_info"), SessionManager.getFlag(context, "subscribe_ad"), false, new Callback<Response>() {
						@Override
						public void success(Response response, Response response2) {
							SessionManager.setEndpointId(((PushEndpoint)pushIntent).getEndpointId());
							SessionManager.setFlag(context, "registered_push", true);
							if(listener != null) listener.onSuccess();
							task.done();
						}

						@Override public void failure(RetrofitError retrofitError) {
							task.done();
						}
					});
					// The task stays blocked until one of the two Retrofit callbacks above calls
					// done().
					return false;
				}
			}
			
			// A registration error leaves the flags unchanged. onErrorFromPushPlanet still
			// releases the latch.
			@Override
			public void onError(PushError pushError) {}
		}));
	}

	@Override
	public void unregister(@Nullable final RegisterListener listener) {
		checkInit();
		// Mirrors register. Without a user it clears local state at once; with a user, local state
		// is cleared only after the server delete succeeds.
		executor.execute(new UnregisterTask(new PushListener() {
			
			@Override
			public boolean onSuccess(PushIntent pushIntent, final PushTask task) {
				if(SessionManager.getUser(context) == null) {
					SessionManager.clearEndpointId();
					SessionManager.setFlag(context, "registered_push", false);
					if(listener != null) listener.onSuccess();
					return true;
				}
				else {
					ApiManager.styleService.deleteEndpointAtUser(SessionManager.getCookie(context), new Callback<Response>() {
						@Override public void success(Response response, Response response2) {
							SessionManager.clearEndpointId();
							SessionManager.setFlag(context, "registered_push", false);
							if(listener != null) listener.onSuccess();
							task.done();
						}

						@Override public void failure(RetrofitError retrofitError) {
							task.done();
						}
					});
					return false;
				}
			}
			
			@Override
			public void onError(PushError pushError) {}
		}));
	}

	@Override
	public void subscribe(@NonNull final STYLE_PUSH_GROUP group) {
		checkInit();
		executor.execute(new SubscribeTask(new PushListener() {
			
			@Override
			public boolean onSuccess(PushIntent pushIntent, PushTask task) {
				// The local flag changes only after the push library confirms, so a failed
				// subscribe leaves the group unsubscribed and a later call retries it.
				group.setSubscribed(context, true);
				return true;
			}
			
			@Override
			public void onError(PushError pushError) {
				// The unregister is queued behind this task, so it runs only after
				// onErrorFromPushPlanet releases the latch.
				unregister(null);
			}
		}, group));
	}

	@Override
	public void unsubscribe(@NonNull final STYLE_PUSH_GROUP group) {
		checkInit();
		executor.execute(new UnsubscribeTask(new PushListener() {
			
			@Override
			public boolean onSuccess(PushIntent pushIntent, PushTask task) {
				group.setSubscribed(context, false);
				return true;
			}
			
			@Override
			public void onError(PushError pushError) {
				unregister(null);
			}
		}, group));
	}
	
	@Override
	public void syncSubscribeStateFromLocal(@NonNull final STYLE_PUSH_GROUP group) {
		checkInit();
		executor.execute(new SyncronizeTask(new PushListener() {
			
			@Override
			public boolean onSuccess(PushIntent pushIntent, PushTask task) {
				// Nothing to record, because the local state is what was just sent.
				return true;
			}
			
			@Override
			public void onError(PushError pushError) {
				unregister(null);
			}
		}, group));
	}
	
	@Override
	public void fix098VersionIssue() {
		checkInit();
		if(SessionManager.getFlag(context, "field_fixed_push_subscribed") == false) {			
			// The ALL and AD sync tasks count down this shared counter, 2 → 1 → 0, so the flag is
			// set only after both succeed. If either fails, the fix runs again on the next call.
			final AtomicInteger cnt = new AtomicInteger(2);
			executor.execute(new SyncronizeTask(new PushListener() {
				
				@Override
				public boolean onSuccess(PushIntent pushIntent, PushTask task) {
					if(cnt.decrementAndGet() == 0) {						
						SessionManager.setFlag(context, "field_fixed_push_subscribed", true);
						Log.d(TAG, ">> 0.9.8버전 오류 Fix 성공");
					}	
					return true;
				}
				
				@Override
				public void onError(PushError pushError) {
					unregister(null);
				}
			}, STYLE_PUSH_GROUP.ALL));
			
			executor.execute(new SyncronizeTask(new PushListener() {
				
				@Override
				public boolean onSuccess(PushIntent pushIntent, PushTask task) {
					if(cnt.decrementAndGet() == 0) {
						SessionManager.setFlag(context, "field_fixed_push_subscribed", true);
						Log.d(TAG, ">> 0.9.8버전 오류 Fix 성공");
					}	
					return true;
				}
				
				@Override
				public void onError(PushError pushError) {
					unregister(null);
				}
			}, STYLE_PUSH_GROUP.AD));
		}
	}	

	/**
	 * Runs on the push library's callback thread while the executor thread waits. The current
	 * task's listener decides whether the latch is released now or later.
	 */
	@Override
	public void onSuccessFromPushPlanet(@NonNull PushIntent endpointOrGroup) {		
		checkInit();
		
		if(curTask == null) {
			Log.e(TAG, "!! curTask가 null인데 PushPlanet 콜백이 들어옴 : onSuccessFromPushPlanet");
		}		
		else if(curTask.getListener().onSuccess(endpointOrGroup, curTask)) curTask.done();
	}

	@Override
	public void onErrorFromPushPlanet(@NonNull PushError pushError) {
        // Errors whose reason starts with this text are dropped before checkInit, so no listener
        // or latch is touched for them.
        if (pushError.getReason().startsWith("There's no available aom channel") == false) {
            checkInit();

            if (curTask == null) {
                Log.e(TAG, "!! curTask가 null인데 PushPlanet 콜백이 들어옴 : onErrorFromPushPlanet");
            } else {
                // The listener runs first and then the latch is released in every case, so the
                // unregister queued by an error handler starts right after this task.
                curTask.getListener().onError(pushError);
                curTask.done();
            }
        }
	}

	private void checkInit() {
		if(context == null) throw new RuntimeException("StylePushCtrler is not initialized");
	}
	
	/**
	 * Synchronized, so the executor thread's writes are ordered with one another.
	 */
	private synchronized void setCurrentTask(PushTask task) { this.curTask = task; }
}
