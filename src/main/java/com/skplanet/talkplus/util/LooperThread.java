/*
 * Runs a background thread with its own Android message loop, so other threads can post work to it
 * or cancel that work. The constructor starts the thread, and run creates the Handler before
 * releasing readyLatch. Every public method waits on that latch before touching the handler, so
 * calls made right after construction block briefly instead of hitting null.
 */
package com.skplanet.talkplus.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {

  /**
   * Written once on the loop thread and read by the posting threads.
   */
  private volatile Handler         handler     = null;
  private CountDownLatch           readyLatch  = new CountDownLatch(1);


  private void postMessage(Message message, int msec) {
    try {
      awaitReadyUninterruptibly();
      if (msec <= 0) {
        handler.sendMessage(message);
      } else {
        handler.sendMessageDelayed(message, msec);
      }
    } catch (Exception e) {
    }
  }
  
  public void removeCallbacks(Runnable run){
      try {
          // Unlike the post methods, this wait can be interrupted; an interrupt falls into the
          // empty catch and nothing is removed.
          readyLatch.await();
          handler.removeCallbacks(run);
      } catch (Exception e) {
    }
  }

  public LooperThread(String name) {
    setName(name);
    start();
  }

  public void post(Runnable run) {
    postDelayed(run, 0);
  }

  /**
   * Keeps waiting through interrupts, then sets the interrupt flag again so the caller can still
   * see it.
   */
  private void awaitReadyUninterruptibly() {
    boolean interrupted = false;
    while (true) {
      try {
        readyLatch.await();
        break;
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * A delay of zero or less posts at once. Exceptions from the handler are dropped.
   */
  public void postDelayed(Runnable run, long msec) {
    try {
      awaitReadyUninterruptibly();
      if (msec <= 0) {
        handler.post(run);
      } else {
        handler.postDelayed(run, msec);
      }
    } catch (Exception e) {
    }
  }

  public void removeAllCallbacks() {
    try {
      readyLatch.await();
      // A null token removes every pending callback and message.
      handler.removeCallbacksAndMessages(null);
    } catch (Exception ee) {}
  }

  @Override
  public void run() {
    // prepare must run before new Handler(), which binds to this thread's looper. loop then blocks
    // for the life of the thread.
    Looper.prepare();
    handler = new Handler();
    readyLatch.countDown();
    Looper.loop();
  }
}
