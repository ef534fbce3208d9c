/*
 * A TextView that counts down from a set duration, rewrites its text as minutes and seconds
 * through a format string, and calls a listener when the count ends. setTimer stores the format,
 * duration and listener, and start reads them, so setTimer has to come first. start cancels any
 * running countdown before it makes a new one, and stop cancels it.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 인증번호 유효시간 : counts down the SMS code's validity as minutes and seconds through the given
 * format, then tells the listener.
 */
public class TimerTextView extends TextView {

    public interface TimeoutListener {
        void onTimeout();
    }

    private String format;
    private long millis;
    private TimeoutListener listener;
    private CountDownTimer timer;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimer(String format, long millis, TimeoutListener listener) {
        this.format = format;
        this.millis = millis;
        this.listener = listener;
    }

    public void start() {
        stop();
        // Ticks every 1000 ms, and onTick receives the milliseconds left.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                showTime(left);
            }

            @Override
            public void onFinish() {
                // Sets zero before the listener runs, because the last onTick need not have shown
                // zero.
                showTime(0);
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        // Sets the text right away, before the timer's first callback.
        showTime(millis);
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showTime(long left) {
        // Rounds up to whole seconds, so 61001 ms gives 62 s and is formatted with 1 and 2. Even 1
        // ms left still shows one second, so zero appears only at finish.
        long seconds = (left + 999) / 1000;
        setText(String.format(format, seconds / 60, seconds % 60));
    }
}
