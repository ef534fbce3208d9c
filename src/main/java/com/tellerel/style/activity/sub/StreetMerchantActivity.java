/*
 * Lists the merchants of one sub-category under a toolbar titled with the sub-category name. The
 * merchants are fetched from the style service and filtered by merchantCategoryId, as in the
 * outlet screen. The sub-category is restored from the intent or from saved state under the key
 * merchant_sub_category. While resumed, the activity is registered with the default EventBus for
 * sticky MerchantLikeEvent posts, which redraw the list and are then cleared.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.MerchantAdapter;
import com.tellerel.style.event.MerchantLikeEvent;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantSubCategory;
import com.tellerel.style.service.StyleService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 거리로 브랜드 목록 화면
 */
@Deprecated
public class StreetMerchantActivity extends BaseActivity {
    private static final String TAG = "StreetMerchant";

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.listview)
    ListView listview;

    private MerchantAdapter mAdapter;
    private MerchantSubCategory mMerchantSubCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_and_list);
        ButterKnife.inject(this);
        // initData runs before initToolbar because the toolbar title is built from
        // mMerchantSubCategory.name.
        initData(savedInstanceState);
        initToolbar();
        loadMerchants();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GaProvider.setScreen(this, mMerchantSubCategory.name + " store list");

        // registerSticky also delivers the latest MerchantLikeEvent posted while this screen was
        // paused, so like changes made elsewhere reach the list on return. onPause unregisters, so
        // no events arrive while the screen is not in front.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, which the adapter refresh needs. Removing the sticky
     * event afterwards keeps the same event from being delivered again at the next onResume.
     */
    public void onEventMainThread(MerchantLikeEvent e) {
        // a sticky event may arrive before the merchant list has loaded
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().removeStickyEvent(e);
    }

    private void loadMerchants() {
        StyleService service = ApiManager.styleService;
        service.getMerchants(new Callback<List<Merchant>>() {
            @Override
            public void success(List<Merchant> merchants, Response response) {
                List<Merchant> nestMerchants = nestMerchants(merchants);
                mAdapter = new MerchantAdapter(StreetMerchantActivity.this, nestMerchants);
                listview.setAdapter(mAdapter);
                listview.setOnItemClickListener(mAdapter.itemClickListener());
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure is only logged and mAdapter stays null, which is why the event
                // handler checks it.
                Log.w(TAG, "" + error.getMessage());
            }
        });
    }

    /**
     * Filters by equality of merchantCategoryId and keeps the list order; if nothing matches, the
     * result is an empty list.
     */
    private List<Merchant> nestMerchants(List<Merchant> merchants) {
        List<Merchant> nestMerchantList = new ArrayList<Merchant>();
        for (Merchant m : merchants) {
            if (m.merchantCategoryId.equals(mMerchantSubCategory.merchantCategoryId)) {
                nestMerchantList.add(m);
            }
        }
        return nestMerchantList;
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mMerchantSubCategory = getIntent().getParcelableExtra("merchant_sub_category");
        } else {
            mMerchantSubCategory = savedInstanceState.getParcelable("merchant_sub_category");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("merchant_sub_category", mMerchantSubCategory);
    }

    private void initToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The title is the sub-category name followed by a fixed suffix.
        toolbarTitle.setText(mMerchantSubCategory.name + " 매장 전체 보기");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
