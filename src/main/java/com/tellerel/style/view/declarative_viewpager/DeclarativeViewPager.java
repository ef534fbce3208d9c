/*
 * ViewPager whose own page indices are fake positions, translated to and from real positions
 * through a DeclarativePagerAdapter. The public setAdapter and addOnPageChangeListener do nothing.
 * attachAdapter installs the adapter and one internal listener, which forwards events in real
 * positions and tracks user scrolling for scrollToNextItem.
 */
package com.tellerel.style.view.declarative_viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeclarativeViewPager
  extends ViewPager {

  private DeclarativePagerAdapter adapter;
  /**
   * Null until attachAdapter runs, so scrollToNextItem must not be called before then.
   */
  AtomicBoolean isUserScrolling;

  public DeclarativeViewPager(Context context) {
    super(context);
  }

  public DeclarativeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Do not use directly (calls are ignored).<br />
   * To setup the adapter properly, please use {@link DeclarativeViewPager#supplyAdapter(PagerContracts.PagerConsumer)}.
   */
  @Override @Deprecated public void setAdapter(PagerAdapter adapter) {
  }

  @Override public DeclarativePagerAdapter getAdapter() {
    return adapter;
  }

  /**
   * Please handle page change after calling {@link DeclarativeViewPager#supplyAdapter(PagerContracts.PagerConsumer)}
   */
  @Override @Deprecated
  public void addOnPageChangeListener(OnPageChangeListener listener) {
  }

  @Override public int getCurrentItem() {
    return adapter != null ? adapter.toRealPosition(getCurrentFakePos()) : getCurrentFakePos();
  }

  @Override public void setCurrentItem(int item) {
    setCurrentItem(item, false);
  }

  @Override public void setCurrentItem(int item, boolean smoothScroll) {
    // Callers pass a real position, which is mapped to a fake index before reaching the base
    // class.
    if (adapter != null) super.setCurrentItem(adapter.toFakePosition(item),
      smoothScroll);
    else super.setCurrentItem(item, smoothScroll);
  }

  public void supplyAdapter(@NonNull PagerContracts.PagerConsumer<PagerEventsFacade> adapterSupply) {
    // Wraps this pager as a data source, builds a facade through the shared factory and hands it
    // to the consumer.
    adapterSupply.accept(PagerEventsFacade.adapterFactory.create(PagerDataSource.wrap(this)));
  }

  final void attachAdapter(final DeclarativePagerAdapter pagerAdapter,
    final PagerEventListener eventListener) {
    this.adapter = pagerAdapter;
    isUserScrolling = new AtomicBoolean(false);
    super.setAdapter(pagerAdapter);
    // Starts at fake index 1 through super, so no position mapping applies.
    super.setCurrentItem(1);
    super.addOnPageChangeListener(new OnPageChangeListener() {

      // Starts at -1 so that the first non-negative real page is always forwarded.
      private int lastSelectedPage = -1;

      @Override public void onPageSelected(int position) {
        int realFocusPage = pagerAdapter.toRealPosition(position);
        // Only a change of real page is forwarded, so fake indices mapping to the same real page
        // do not fire twice.
        if (realFocusPage != lastSelectedPage) {
          lastSelectedPage = realFocusPage;
          eventListener.onPageSelected(listener -> listener.onPageSelected(realFocusPage));
        }
      }

      @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
        eventListener.onPageScrolled(
          listener -> listener.onPageScrolled(pagerAdapter.toRealPosition(position), positionOffset,
            positionOffsetPixels));
      }

      @Override public void onPageScrollStateChanged(int state) {
        switch (state) {
          case SCROLL_STATE_IDLE:
            int currentFakePos = getCurrentFakePos();
            int realPos = pagerAdapter.toRealPosition(currentFakePos);
            // When idle on a fake index that differs from its real page's canonical one, the pager
            // jumps there later on the main looper, and scrolling is cleared only after that jump.
            if (currentFakePos != pagerAdapter.toFakePosition(realPos)) {
              new Handler(Looper.getMainLooper()).post(() -> applyRealPosition(realPos));
            } else {
              isUserScrolling.set(false);
            }
          break;
          default:
            isUserScrolling.set(true);
          break;
        }
        eventListener.onScrollState(listener -> listener.onScrollStateChanged(state));
      }

      /**
       * Task to reset the position when the scroll become idle
       * @param realPos should already be within the bound of the pager adapter
       */
      void applyRealPosition(final int realPos) {
        // Calls the overridden setCurrentItem, so realPos is mapped to a fake index.
        setCurrentItem(realPos, false);
        isUserScrolling.set(false);
      }
    });
  }

  public void scrollToNextItem() {
    if (!isUserScrolling.get()) {
      // Advances one real page; this is skipped while scrolling or before the idle correction
      // runs.
      super.setCurrentItem(adapter.toFakePosition(adapter.toRealPosition(getCurrentFakePos()) + 1));
    }
  }

  /**
   * Raw base-class index, without the mapping that getCurrentItem applies.
   */
  final int getCurrentFakePos() {
    return super.getCurrentItem();
  }
}
