package com.cysanix.pushplanet;

import android.content.Context;

import com.cysanix.pushplanet.util.collections.BoundedLinkedListMultiMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs PushTransactions one at a time on a worker thread. The retry count given to
 * {@link #submitRequest} is the number of tries left: each submission, first or resubmitted,
 * uses one, so a failing request ends after that many tries.
 */
public class PushTransactionManager {
	private static final String TAG = PushTransactionManager.class.getSimpleName();
	public static final int TIMEOUT = 10000;
	public static final int RETRY_COUNT = 3;
	private static final int COOLDOWN = 3000;
	static final Object callBackSetLock = new Object();
	private static PushTransactionManager instance = null;
	private final Context applicationContext;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private PushTransactionManager(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized PushTransactionManager getInstance(Context context) {
		if (instance == null || instance.applicationContext != context.getApplicationContext()) {
			instance = new PushTransactionManager(context);
		}
		return instance;
	}

	public void submitRequest(final PushIntent request, final int timeout, final int retryCount) {
		PushUtils.debug(TAG, String.format("submitRequest(%s, %s, %d)", request.getTransactionId(), request.getAction(), retryCount));
		executor.submit(new Runnable() {
			@Override
			public void run() {
				PushIntent result = new PushTransaction(applicationContext, request, timeout, retryCount - 1, COOLDOWN).call();
				if (result instanceof PushError) {
					PushSignal.error(applicationContext, (PushError) result);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static BoundedLinkedListMultiMap<String, String> registerCallbackSet() {
		return BoundedLinkedListMultiMap.getInstance(100);
	}

	/**
	 * Records that a channel took part in the registration with this transaction id.
	 */
	static void putRegisterCallbackSet(String registerTid, String channelType) {
		synchronized (callBackSetLock) {
			registerCallbackSet().add(registerTid, channelType);
		}
	}

	/**
	 * Forgets a channel that has answered; true when no other channel of the registration is left.
	 */
	static boolean removeRegisterCallbackSet(String registerTid, String channelType) {
		synchronized (callBackSetLock) {
			registerCallbackSet().remove(registerTid, channelType);
			return !registerCallbackSet().containsKey(registerTid);
		}
	}

	static boolean registerIdExists(String registerTid) {
		synchronized (callBackSetLock) {
			return registerCallbackSet().containsKey(registerTid);
		}
	}
}
