/*
 * Turns a drag into a swipe direction by comparing each move position with the last down position.
 * Callers read the result through getDirection or isSwiped. ACTION_DOWN resets the direction,
 * ACTION_MOVE may set it, and other actions leave it alone, so the last direction is still
 * readable after the finger lifts.
 */
package com.skplanet.talkplus.util;

import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    public enum Direction {
        LR, RL, TB, BT, None
    }
    private static final int SWIPE_THRESHOLD = 100;

    private float downX, downY, currentX, currentY;
    public final int minHorizontalDistance = 40;
    public final int minVerticalDistance = 80;

    private Direction direction = Direction.None;

    public boolean isSwiped() {
        return direction != Direction.None;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean proccessed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                direction = Direction.None;
                proccessed = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                currentY = event.getY();
                // Distances are down minus current, so a positive value means the finger moved
                // left or up. For example, downX 200 and currentX 150 give 50, which is over 40,
                // so the direction is RL.
                float distanceX = downX - currentX;
                float distanceY = downY - currentY;
                proccessed = false;

                // The horizontal test runs first, so a diagonal drag that passes both thresholds
                // counts as horizontal.
                if (Math.abs(distanceX) > minHorizontalDistance) {
                    if (distanceX < 0) { // x가 음수 is left to right
                        direction = Direction.LR;
                        proccessed = true;
                    }
                    else if (distanceX > 0) { // x가 양수 right to left
                        direction = Direction.RL;
                        proccessed = true;
                    }
                }
                else if (Math.abs(distanceY) > minVerticalDistance) {
                    // A vertical swipe sets the direction but returns false, so the event is not
                    // consumed. A horizontal swipe, or a move still within both thresholds,
                    // returns true.
                    if (distanceY < 0) {
                        direction = Direction.TB;
                    }
                    else if (distanceY > 0)  {
                        direction = Direction.BT;
                    }
                }
                else {
                    proccessed = true;
                }
                break;
            }
            default: {
                break;
            }
        }
        return proccessed;
    }

}
