/*
 * A single page showing a merchant's showcase image, created through newInstance with the Merchant
 * stored in its arguments. On view creation it requests that merchant by id from the service. On
 * success it builds the merchantBg URL through RolUrlHelper, with hotdeal_image_size pixels,
 * "crop_top" and "jpg", and loads it with Glide using full disk caching. A tap anywhere on the
 * page opens MerchantActivity with the merchant and its id.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.helper.RolUrlHelper;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowWindowFragment extends Fragment {

    private Activity mActivity;
    private Merchant mMerchant;

    /**
     * The arguments Bundle is kept across recreation by the framework, so the merchant is
     * available again in onCreateView.
     */
    public static ShowWindowFragment newInstance(Merchant m) {

        ShowWindowFragment fragment = new ShowWindowFragment();
        Bundle args = new Bundle();
        args.putParcelable("merchant", m);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.show_window_image)
    ImageView showWindowImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_window, container, false);
        ButterKnife.inject(this, v);
        mActivity = getActivity();
        // This is read again on every view creation and is used for the request id and the tap
        // extras.
        mMerchant = getArguments().getParcelable("merchant");

        final Callback callback = new Callback<Merchant>() {

            public void success(Merchant merchant, Response response) {
                // A reply after the page's view is gone has nothing to show.
                if (showWindowImage == null) return;
                // The URL comes from the merchant returned by the service, not from the one in the
                // arguments.
                String imageUrl = RolUrlHelper.url(merchant.merchantBg, getResources().getDimensionPixelSize(R.dimen.hotdeal_image_size), "crop_top", "jpg");
                Glide.with(mActivity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(showWindowImage);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        };
        ApiManager.styleService.getMerchant(mMerchant.merchantId, callback);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, MerchantActivity.class);
                i.putExtra("merchant", mMerchant);
                i.putExtra("merchant_id", mMerchant.merchantId);
                // The launch uses the activity stored when the view was built.
                mActivity.startActivity(i);
            }
        };
        v.setOnClickListener(onClickListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting sets showWindowImage to null, so a late success callback loads nothing.
        ButterKnife.reset(this);
    }
}
