/*
 * Holds the data for the home screen: a coupon, products, a product list, a promotion list and
 * theme banners grouped by display type. Each piece is set by its own setter and read back through
 * a matching getter. The fragment passed in is kept to look up string resources when promotion
 * D-day labels are built. getCount adds the product and promotion list sizes, and
 * hotdealStartPosition shifts a position back by one when a TYPE_A banner group exists.
 */
package com.tellerel.style.model;

import android.text.TextUtils;

import com.tellerel.fashion.R;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.helper.MerchantHours;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeModel {
    private static final int START_POSITION_PRODUCT = 0;
    private static final int START_POSITION_PROMOTION = 1;
    private static final int START_POSITION_THEME_A = 2;
    private static final int START_POSITION_THEME_B = 3;
    private static final int START_POSITION_THEME_C = 4;

    private HomeFragment fragment;

    private Coupon coupon;
    private Products products;
    private List<Product> productList = Collections.emptyList();
    private List<Promotion> promotionList = Collections.emptyList();
    private HashMap<String, List<Theme>> themeBannerMap = new HashMap<>();

    public HomeModel(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void setCoupon(final Coupon coupon) {
        this.coupon = coupon;
    }

    public void setProducts(final Products products) {
        this.products = products;
    }

    public void setProductList(final List<Product> list) {
        this.productList = list;
    }

    public void setPromotionList(final List<Promotion> list) {
        this.promotionList = list;
    }

    /**
     * Groups the themes by displayType into a fresh map and only then replaces themeBannerMap, so
     * getThemeMap returns either the old grouping or the whole new one. A theme missing any of
     * displayType, bannerUrl, detailUrl or themeId is dropped, and order within each group follows
     * the input. The list must not be null.
     */
    public void setThemeList(List<Theme> list) {
        HashMap<String, List<Theme>> map = new HashMap<>();
        for(Theme theme : list) {
            if(!TextUtils.isEmpty(theme.displayType)
                    && !TextUtils.isEmpty(theme.bannerUrl)
                    && !TextUtils.isEmpty(theme.detailUrl)
                    && !TextUtils.isEmpty(theme.themeId)) {

                List<Theme> values;
                // 키 유무 검사
                if(map.containsKey(theme.displayType)) {
                    values = map.get(theme.displayType);
                } else {
                    values = new ArrayList<>();
                }
                // value 저장
                values.add(theme);
                map.put(theme.displayType, values);
            }
        }
        themeBannerMap = map;
    }

    public Coupon getCoupon() {
        return this.coupon;
    }

    public Products getProducts() {
        return this.products;
    }

    public List<Product> getProductList() {
        return this.productList;
    }

    public List<Promotion> getPromotionList() {
        return this.promotionList;
    }

    public HashMap<String, List<Theme>> getThemeMap() { return this.themeBannerMap; }

    public int getCount() {
        return productList.size() + promotionList.size();
    }

    /**
     * Always returns START_POSITION_PRODUCT, which is 0.
     */
    public int getType() {
        return START_POSITION_PRODUCT;
    }

    public void allCleanUp() {
        productList.clear();
        promotionList.clear();
    }

    public void productCleanUp() {
        productList.clear();
    }

    /**
     * For example, pos 5 becomes 4 when a TYPE_A group exists and stays 5 otherwise.
     */
    public int hotdealStartPosition(int pos) {
        int hotdealPosition = pos;
        if(themeBannerMap.containsKey("TYPE_A"))
            hotdealPosition -= 1;
        return hotdealPosition;
    }

    /**
     * Sets dDayText on each promotion that is not flagged isFirstInfoImage and has an
     * exposedEndDate that parses; all other promotions are left as they were.
     */
    private void promotionDdayCalculation() {
        if(promotionList != null) {
            // The copy holds the same Promotion objects, so labels set below also show through any
            // earlier reference to the old list.
            final List<Promotion> broadcasts = new ArrayList<>(promotionList);
            int promotionCount = 0;
            for (final Promotion promotion : broadcasts) {
                if(!promotion.isFirstInfoImage) {
                    final Date endDate = MerchantHours.parseDateTime(promotion.exposedEndDate);
                    if (endDate != null) {
                        // Counts whole days left, truncated toward zero. 3.5 days gives 3 and
                        // "D-3"; 6.2 days gives 6 and hotdeal_today_open. Anything strictly
                        // between -1 and 1 day gives 0 and hotdeal_today_close. Seven or more
                        // days, or one or more days past the end, gives hotdeal_close.
                        long dday = (endDate.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);

                        if (dday > 0 && dday < 6) {
                            promotion.dDayText = String.format("D-%d", dday);
                        } else {
                            if (dday == 6) {
                                promotion.dDayText = fragment.getResources().getString(R.string.hotdeal_today_open);
                            } else if (dday == 0) {
                                promotion.dDayText = fragment.getResources().getString(R.string.hotdeal_today_close);
                            } else {
                                promotion.dDayText = fragment.getResources().getString(R.string.hotdeal_close);
                            }
                        }
                        promotionCount++;
                    }
                }
            }
            promotionList = broadcasts;
        }
    }
}
