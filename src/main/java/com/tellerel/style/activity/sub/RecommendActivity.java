/*
 * Shows the friend-referral screen as one RecyclerView. Its nested adapter lays out a top banner
 * section, a tab bar that switches between issued coupons and referred friends, a status row, the
 * list rows and a trailing empty row. onCreate requests recommended coupons and the current user;
 * each success posts its data to the adapter on the main thread, and either failure closes the
 * activity. The adapter computes every row position from its lists and the showCoupons flag, so
 * each change to them is paired with the matching notify call.
 */
package com.tellerel.style.activity.sub;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InvitationShare;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.RecommendCoupons;
import com.tellerel.style.model.User;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.view.CircleIndicator;
import com.tellerel.style.view.RecommendBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendActivity extends BaseActivity {

  @InjectView(R.id.toolbar) Toolbar toolbar;
  @InjectView(R.id.recommend_rcv) RecyclerView rcv;
  private RecommendAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recommend);
    ButterKnife.inject(this);
    setupToolbar();

    adapter = new RecommendAdapter();
    rcv.setAdapter(adapter);
    rcv.setLayoutManager(new LinearLayoutManager(this));

    // The two requests fill different parts of the adapter and can complete in either order.
    ApiManager.styleService.getRecommendCoupons(true, new Callback<RecommendCoupons>() {
      @Override
      public void success(RecommendCoupons coupons, Response response) {
        onCouponsLoaded(coupons, response);
      }

      public void onCouponsLoaded(final RecommendCoupons coupons, Response response) {
        Handler handler = new Handler(Looper.getMainLooper());
        // TimerTask serves only as a Runnable here; the Handler runs it on the main looper, where
        // adapter changes must happen.
        handler.post(new TimerTask() {
          @Override
          public void run() {
            adapter.setCoupons(coupons);
          }
        });
      }

      @Override
      public void failure(RetrofitError error) {
        // A failure of either request ends the screen instead of showing partial data.
        finish();
      }
    });

    SessionManager.fetchUser(this, new Callback<User>() {
      @Override
      public void success(User user, Response response) {
        onUserLoaded(user, response);
      }

      public void onUserLoaded(final User user, Response response) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new TimerTask() {
          @Override
          public void run() {
            adapter.setFriends(user.mgmFriendList);
          }
        });
      }

      @Override
      public void failure(RetrofitError error) {
        finish();
      }
    });
  }

  @Override
  protected void onResume(){
    super.onResume();
    // Reports the screen to analytics on every resume, including returns from the coupon box.
    AnalyticsTracker.trackScreen(this, "MGM Event");
  }

  private void setupToolbar() {
    toolbar.inflateMenu(R.menu.menu_empty);
    toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Holds coupons and friends separately; only one of the two lists is shown at a time, chosen by
   * showCoupons.
   */
  private class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Banner data for the pager in the top row, indexed by page.
     */
    private List<RecommendCoupons.RecommendCoupon> recommendCoupons = new ArrayList<>();
    /**
     * Holds only coupons whose extraCondition is RECOMMENDER_ONLY; setCoupons appends to this list
     * and never replaces it.
     */
    private List<Coupon> coupons = new ArrayList<>();
    private List<User.MGMFriend> friends = new ArrayList<>();
    /**
     * True on the coupon tab. getItemCount, getItemViewType and onBindViewHolder all read it, and
     * only the tab clicks change it.
     */
    private volatile boolean showCoupons = true;

    private void setCoupons(RecommendCoupons rc) {
      if (rc != null) {
        if (rc.recommendCoupons != null) {
          recommendCoupons = rc.recommendCoupons;
          // Row 0 renders layout_empty while this list is empty, so it is redrawn to show the top
          // section.
          notifyItemChanged(0);
        }
        if (rc.coupons != null) {
          // With 2 coupons already listed and 3 new matches, rows 5 to 7 are inserted, because
          // list item i sits at position 3 + i.
          int before = coupons.size();
          for (Coupon coupon : rc.coupons) {
            if ("RECOMMENDER_ONLY".equals(coupon.extraCondition))
              coupons.add(coupon);
          }
          // Row 2 switches between the no-coupon message and the coupon box button depending on
          // whether coupons is empty; on the coupon tab the appended coupons come in as new rows
          // after the ones already listed.
          notifyItemChanged(2);
          if (showCoupons)
            notifyItemRangeInserted(3 + before, coupons.size() - before);
        }
      }
    }

    private void setFriends(List<User.MGMFriend> f) {
      if (f != null) {
        friends = f;
        // Only row 2 is notified, which switches between the no-friend message and an empty row on
        // the friend tab.
        notifyItemChanged(2);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(RecommendActivity.this);
      // View types are layout ids returned by getItemViewType, so the type can be inflated
      // directly and switched on.
      View view = layoutInflater.inflate(viewType, parent, false);
      RecyclerView.ViewHolder holder;
      switch (viewType) {
        case R.layout.recommend_item_tab:
          final TextView tabLeft = (TextView) view.findViewById(R.id.recommend_tab_btn_left);
          final TextView tabRight = (TextView) view.findViewById(R.id.recommend_tab_btn_right);
          final View lineLeft = view.findViewById(R.id.recommend_tab_line_left);
          final View lineRight = view.findViewById(R.id.recommend_tab_line_right);
          // Both fonts are loaded from assets each time a tab row is created.
          final Typeface regularFont =
                  Typeface.createFromAsset(getAssets(), "noto.ttf");
          final Typeface boldFont =
                  Typeface.createFromAsset(getAssets(), "noto_bold_15.ttf");
          tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A click on the tab that is already selected does nothing.
              if (!showCoupons) {
                showCoupons = true;
                tabLeft.setTextColor(0xFF333333);
                tabLeft.setTypeface(boldFont);
                tabRight.setTextColor(0xFF999999);
                tabRight.setTypeface(regularFont);
                lineLeft.setVisibility(View.VISIBLE);
                lineRight.setVisibility(View.INVISIBLE);
                // Swapping lists replaces the status row and the list rows from position 2,
                // leaving rows 0 and 1 and the trailing row in place. With 2 friends and 4
                // coupons, 3 rows are removed and 5 inserted, taking the count from 6 to 8.
                notifyItemRangeRemoved(2, friends.size() + 1);
                notifyItemRangeInserted(2, coupons.size() + 1);

                AnalyticsTracker.trackEvent(RecommendActivity.this, "MGM 친구추천", "발급받은 추천 쿠폰 탭");
              }
            }
          });
          tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (showCoupons) {
                showCoupons = false;
                tabLeft.setTextColor(0xFF999999);
                tabLeft.setTypeface(regularFont);
                tabRight.setTextColor(0xFF333333);
                tabRight.setTypeface(boldFont);
                lineLeft.setVisibility(View.INVISIBLE);
                lineRight.setVisibility(View.VISIBLE);
                // Mirrors the left tab: the coupon status row and coupon rows go out, and the
                // friend status row and friend rows come in.
                notifyItemRangeRemoved(2, coupons.size() + 1);
                notifyItemRangeInserted(2, friends.size() + 1);

                AnalyticsTracker.trackEvent(RecommendActivity.this, "MGM 친구추천", "추천받은 친구 탭");
              }
            }
          });
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
        case R.layout.recommend_item_list_coupon:
          // The boolean picks which format string bind uses.
          holder = new CouponViewHolder(view, false);
          break;
        case R.layout.recommend_item_list_friend:
          holder = new CouponViewHolder(view, true);
          break;
        case R.layout.recommend_item_no_coupon:
          TextView noCoupon = (TextView) view.findViewById(R.id.recommend_no_txv);
          noCoupon.setText(Html.fromHtml(getString(R.string.recommend_no_coupon)));
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
        case R.layout.recommend_item_no_friend:
          TextView noFriend = (TextView) view.findViewById(R.id.recommend_no_txv);
          noFriend.setText(Html.fromHtml(getString(R.string.recommend_no_friend)));
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
        case R.layout.recommend_item_btn_coupon_box:
          Button couponBox = (Button) view.findViewById(R.id.recommend_btn_to_coupon_box);
          couponBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(RecommendActivity.this, MyCouponBoxActivity.class));
              AnalyticsTracker.trackEvent(RecommendActivity.this, "MGM 친구추천", "쿠폰함 버튼");
            }
          });
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
        case R.layout.recommend_item_top:
          final TextView myCode = (TextView) view.findViewById(R.id.recommend_txv_my_code);
          // Shows the session user's recommendationCode; a long press copies it to the clipboard.
          myCode.setText(SessionManager.getUser(RecommendActivity.this).recommendationCode);
          myCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              ClipboardManager clipboard =
                      (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
              ClipData clip = ClipData.newPlainText("syrupstyle code", myCode.getText());
              clipboard.setPrimaryClip(clip);
              Toast.makeText(RecommendActivity.this, getString(R.string.recommend_copy_mycode), Toast.LENGTH_SHORT).show();
              // Returning false leaves the long click unconsumed.
              return false;
            }
          });
          TextView shareButton = (TextView) view.findViewById(R.id.recommend_btn);
          shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_SEND);
              // Shares plain invitation text through the system chooser.
              intent.putExtra(Intent.EXTRA_TEXT, InvitationShare.buildInvitationMessage(RecommendActivity.this));
              intent.setType("text/plain");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              startActivity(Intent.createChooser(intent, getString(R.string.sharing)));

              AnalyticsTracker.trackEvent(RecommendActivity.this, "MGM 친구추천", "친구에게 추천하기 버튼");
            }
          });
          ViewPager bannerPager = (ViewPager) view.findViewById(R.id.recommend_pager_banner);
          // Keeps both banner pages in memory.
          bannerPager.setOffscreenPageLimit(2);
          bannerPager.setAdapter(new BannerPagerAdapter());
          bannerPager.setCurrentItem(0);
          // Center the 290dp banner, leaving 15dp for the neighbouring page
          int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                  getResources().getDisplayMetrics());
          int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290,
                  getResources().getDisplayMetrics());
          // rcv's width is read when the row is created. For example, 1080 px at density 3 gives
          // width 870 and offset 45, so the padding is (1080 - 870 - 45) / 2 = 82 on each side.
          int padding = (rcv.getWidth() - width - offset) / 2;
          bannerPager.setPadding(padding, 0, padding, 0);
          CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
          // Two pages, matching BannerPagerAdapter.getCount.
          indicator.setRealPageCount(2);
          indicator.setViewPager(bannerPager);
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
        default:
          holder = new RecyclerView.ViewHolder(view) {
          };
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
      // Only list rows, positions 3 through getItemCount() - 2, get data here; the header, tab,
      // status and trailing rows are not bound.
      if (pos >= 3 && pos < (getItemCount() - 1)) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        if (showCoupons) {
          // A positive discountPrice is shown as a formatted price; otherwise discountRate is
          // shown with a percent sign, so 10 becomes 10%.
          if (coupons.get(pos - 3).discountPrice > 0) {
            couponViewHolder.bind(
                    CurrencyFormatter.formatPriceWithUnit(
                            RecommendActivity.this,
                            coupons.get(pos - 3).discountPrice
                    ),
                    coupons.get(pos - 3).createdDate
            );
          } else {
            couponViewHolder.bind(
                    coupons.get(pos - 3).discountRate + "%", coupons.get(pos - 3).createdDate
            );
          }
        } else {
          couponViewHolder.bind(
                  friends.get(pos - 3).name, friends.get(pos - 3).createdDate
          );
        }
      }
    }

    @Override
    public int getItemCount() {
      if (showCoupons) {
        // Three fixed rows come before the list and one trailing row after it, so 5 coupons give 9
        // items.
        return (coupons.size() + 3 + 1);
      } else {
        return (friends.size() + 3 + 1);
      }
    }

    // Rows: top banner, tab bar, status row, list items, trailing empty row
    @Override
    public int getItemViewType(int position) {
      switch (position) {
        case 0:
          return (recommendCoupons.isEmpty()) ?
                  R.layout.layout_empty : R.layout.recommend_item_top;
        case 1:
          return R.layout.recommend_item_tab;
        case 2:
          if (showCoupons) {
            return (coupons.isEmpty()) ?
                    R.layout.recommend_item_no_coupon :
                    R.layout.recommend_item_btn_coupon_box;
          } else {
            return (friends.isEmpty()) ?
                    R.layout.recommend_item_no_friend : R.layout.recommend_item_empty;
          }
        default:
          // From position 3 every row is a list row except the last one; with 5 coupons, position
          // 8 is the trailing empty row.
          if (position == getItemCount() - 1) {
            return R.layout.recommend_item_empty;
          } else {
            return (showCoupons) ?
                    R.layout.recommend_item_list_coupon : R.layout.recommend_item_list_friend;
          }
      }
    }

    /**
     * Shared by coupon and friend rows; isFriend picks which string resource formats the value.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {

      private TextView valueView;
      private TextView dateView;
      private boolean isFriend;

      public CouponViewHolder(View view, boolean isFriend) {
        super(view);
        valueView = (TextView) view.findViewById(R.id.recommend_list_txv_value);
        dateView = (TextView) view.findViewById(R.id.recommend_list_txv_date);
        this.isFriend = isFriend;
      }

      public void bind(String value, String date) {
        if (isFriend) {
          valueView.setText(String.format(
                  getResources().getString(R.string.recommend_list_friend), value
          ));
        } else {
          valueView.setText(String.format(
                  getResources().getString(R.string.recommend_list_coupon), value
          ));
        }
        // Only the first ten characters of the date string are shown.
        dateView.setText(date.substring(0, 10));
      }
    }

    private class BannerPagerAdapter extends PagerAdapter {

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        RecommendBanner view = (RecommendBanner) LayoutInflater.from(RecommendActivity.this)
                .inflate(R.layout.recommend_banner, container, false);
        container.addView(view);

        // A page with no matching data shows zero friends, a zero amount and empty progress.
        if (recommendCoupons.size() > position && recommendCoupons.get(position) != null) {
          view.setNumFriends(recommendCoupons.get(position).totalLevel);
          // Uses the same choice as the list rows: a positive discountPrice shows an amount,
          // otherwise a rate.
          if (recommendCoupons.get(position).discountPrice > 0) {
            view.setAmount(recommendCoupons.get(position).discountPrice);
          } else {
            view.setRate(recommendCoupons.get(position).discountRate);
          }
          view.setProgress(
                  recommendCoupons.get(position).level,
                  recommendCoupons.get(position).totalLevel
          );
        } else {
          view.setNumFriends(0);
          view.setAmount(0);
          view.setProgress(0, 0);
        }
        // Only the second page gets the next badge.
        if (position == 1) {
          view.showNextBadge();
        }
        return view;
      }

      @Override
      public int getCount() {
        return 2;
      }

      @Override
      public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so a plain identity check matches each
        // page to its view.
        return view == o;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
      }
    }
  }
}
