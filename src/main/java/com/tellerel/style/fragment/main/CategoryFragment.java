/*
 * Category tab screen. It builds a grid RecyclerView over the categories cached by SessionManager,
 * and CategoryBtnAdapter supplies both the rows and the layout manager. The adapter is made anew
 * in each onCreateView, and its image cache is cleared when the view goes away.
 */
package com.tellerel.style.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.CategoryBtnAdapter;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 카테고리 탭 : the search row, "all" and each product category in a three-column grid.
 */
public class CategoryFragment extends BaseFragment {

    private CategoryBtnAdapter adapter;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // 카테고리를 못 받았으면 검색창만 보임
        List<ProductCategory> categories = SessionManager.getCategories(getActivity());
        // A null category list becomes an empty one, so the adapter always gets a list to work on.
        adapter = new CategoryBtnAdapter(getActivity(), categories != null ? categories : new ArrayList<ProductCategory>());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_recyclerview);
        // The adapter supplies its own layout manager, so how cells span the grid is decided in
        // one place.
        recyclerView.setLayoutManager(adapter.createLayoutManager());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is set here because onCreateView always assigns it before a view exists. The
        // next onCreateView builds a fresh one.
        adapter.clearImageCache();
    }
}
