/*
 * A pager page for one merchant sub-category, chosen by index from the list in its arguments. The
 * foreground is loaded as the URL plus ".png" and the background as the URL plus ".jpg". The
 * category button shows only when the parent category is "1". A tap on the background or the
 * button logs an analytics event and opens the street or outlet merchant list. While scrolling,
 * the host can shift the background with setOffset and fade the foreground with
 * setForegroundAlpha.
 */
package com.tellerel.style.fragment.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.OutletMerchantActivity;
import com.tellerel.style.activity.sub.StreetMerchantActivity;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.model.MerchantSubCategory;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NestPagerFragment extends Fragment {

    private static final String TAG = "Nest Fragment";
    private static final String INDEX = "index";
    private static final String CATEGORIES = "CATEGORIES";

    private MerchantSubCategory mMerchantSubCategory;

    /**
     * The list is cast to ArrayList, so any other List type throws ClassCastException. Every page
     * stores the whole list and keeps only its own index.
     */
    public static NestPagerFragment newInstance(int position, List<MerchantSubCategory> categories) {

        NestPagerFragment fragment = new NestPagerFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, position);
        args.putParcelableArrayList(CATEGORIES, (ArrayList<MerchantSubCategory>) categories);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.nest_background) ImageView nestBackground;
    @InjectView(R.id.nest_foreground) ImageView nestForeground;
    @InjectView(R.id.merchant_category_button) ImageView merchantCategoryButton;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_nest, container, false);
        ButterKnife.inject(this, view);

        Bundle bundle = getArguments();
        int index = bundle.getInt(INDEX);
        List<MerchantSubCategory> categories = bundle.getParcelableArrayList(CATEGORIES);
        // The index must lie within the list, otherwise get throws IndexOutOfBoundsException.
        mMerchantSubCategory = categories.get(index);

        // This local refers to the same view as the injected field of the same name and shadows
        // it.
        ImageView nestBackground = (ImageView)view.findViewById(R.id.nest_background);
        Glide.with(this).load(mMerchantSubCategory.foregroundImageUrl + ".png").into(nestForeground);
        Glide.with(getActivity()).load(mMerchantSubCategory.backgroundImageUrl + ".jpg").into(nestBackground);

        if (!"1".equals(mMerchantSubCategory.parentCategoryId)) { // 1: street category
            merchantCategoryButton.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick({R.id.nest_background, R.id.merchant_category_button})
    public void onClickMerchantCategory() {
        // The sub-category name is sent as the event label.
        GaProvider.sendEvent(getActivity(), "상권", "매장전체보기 버튼", mMerchantSubCategory.name);
        Intent i;
        if ("1".equals(mMerchantSubCategory.parentCategoryId)) { // 1: street category
            i = new Intent(getActivity(), StreetMerchantActivity.class);
        } else {
            i = new Intent(getActivity(), OutletMerchantActivity.class);
        }
        i.putExtra("merchant_sub_category", mMerchantSubCategory);
        startActivity(i);
    }
    

    /**
     * Requires onCreateView to have run, because it looks the view up from the stored root. An
     * offset of 0 resets the shift. Otherwise the shift is offset minus half the width, with
     * integer division: offset 100 and width 400 give 100 - 200 = -100.
     */
    public void setOffset(int offset) {
        View nestBackground = view.findViewById(R.id.nest_background);
        if (offset == 0) {
            nestBackground.setTranslationX(0);
        } else {
            nestBackground.setTranslationX(offset - nestBackground.getWidth()/2 );
        }
    }
    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Calls made before the view exists or after onDestroyView are ignored.
     */
    public void setForegroundAlpha(float v) {
        if (nestForeground != null) {
            nestForeground.setAlpha(v);
        }
    }

}
