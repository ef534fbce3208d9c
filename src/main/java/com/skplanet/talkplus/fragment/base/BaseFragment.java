/*
 * Base fragment that tracks lifecycle flags for the hosting TalkPlusActivity: resumed, closed and
 * animating. finish and close act only once per fragment, guarded by closed. A fragment with no
 * activity is dropped from AppContextHolder.baseFragments; otherwise it is handed to the activity.
 * If the fragment is still attached after that, releasing rootView and activity waits until
 * onDestroy through pendingRelease. onCreateAnimation marks the fragment as animating while a
 * transition animation runs, and finish does nothing during that time.
 */
package com.skplanet.talkplus.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.model.ChatRoom;

public class BaseFragment extends Fragment {
    public interface FragmentCallback {
        void onJoin(ChatRoom room);
        void onFragmentRightPressed();
        void onFragmentBackPressed();
    }

    public boolean animating = false;

    private long animationDuration = 0;

    public Activity activity = null;

    private boolean pendingRelease = false;

    protected boolean resumed = false;

    public boolean closed = false;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        resumed = false;
        // Captured once here, so finish and close choose their path by whether an activity was
        // present at creation.
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resumed = false;
    }

    public void finish() {
        this.finish(false);
    }

    public void finish(boolean result) {
        // Unlike close, finish is ignored while an animation runs, and closed stays false so it
        // can be called again later.
        if (closed || this.animating) {
            return;
        }
        closed = true;
        if (activity == null) {
            AppContextHolder.baseFragments.remove(this);
            this.markClosed();
        } else {
            ((TalkPlusActivity) activity).finishFragment(result);
            // Already detached: the view is removed from its parent and both references are
            // dropped now, because onDestroy may have run already.
            if (getActivity() == null) {
                if (rootView != null) {
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    rootView = null;
                }
                activity = null;
            } else {
                // Still attached, so onDestroy does the release.
                pendingRelease = true;
            }
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (activity == null) {
            AppContextHolder.baseFragments.remove(this);
            this.markClosed();
        } else {
            ((TalkPlusActivity) activity).removeFromStack(this);
            if (getActivity() == null) {
                if (rootView != null) {
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    rootView = null;
                }
                activity = null;
            } else {
                pendingRelease = true;
            }
        }
    }

    public void onHidden() {}

    public boolean canGoBack() {
        return true;
    }

    /**
     * Sets pendingRelease as well as closed, so a later onDestroy still drops rootView and
     * activity.
     */
    public void markClosed() {
        pendingRelease = true;
        closed = true;
    }

    public boolean canFinish() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only fragments closed while attached, or marked closed, drop their view and activity
        // here.
        if (pendingRelease) {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
                rootView = null;
            }
            activity = null;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = null;
        // A nextAnim of 0 means no animation resource was requested, so the default is used.
        if (nextAnim != 0) {
            result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // Saved for the fallback timer in beginAnimating.
            animationDuration = result.getDuration();
            result.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    BaseFragment.this.beginAnimating();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag may already have been cleared by beginAnimating's timer.
                    if(animating) {
                        endAnimating();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            result = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return result;
    }

    /**
     * The posted runnable clears animating after the animation's duration, even if onAnimationEnd
     * has not been called. With no rootView, only onAnimationEnd clears it.
     */
    public void beginAnimating() {
        animating = true;
        if (this.rootView != null) {
            this.rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BaseFragment.this.animating) {
                        BaseFragment.this.endAnimating();
                    }
                }
            }, animationDuration);
        }
    }

    public void endAnimating() {
        this.animating = false;
    }
}
