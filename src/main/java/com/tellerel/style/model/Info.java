/*
 * Holds app-wide settings and links sent by the server, including experiment extras, themes,
 * banners and two shipping charge tables. sortChargeMap orders both tables by ascending weight.
 * getEmsMaxDeliveryPrice then takes the last entry of whichever table matches the current shipping
 * type, so it gives the highest-weight tier only after sortChargeMap has run.
 */
package com.tellerel.style.model;

import com.tellerel.style.n18.order.ShippingChargeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Info {
    public String status;
    public String messages;
    public String leaveUrl;
    public String apiId;

    public int expirationDateForVisit;

    public String termsprivatecollentuseMUrl;

    public String termsOfLocationUrl;
    public String pushPolicyUrl;
    public String updatedDate;

    // 개인 정보 수집 및 이용
    public String termsprivatecollentuseOUrl;
    public String termsprivatecollentuseOEventUrl;
    public String termsOfOpenSourceForAndroid;

    // Themes
    public List<Theme> themeList = new ArrayList<Theme>();

    // Banners
    public List<Theme> bannerList = new ArrayList<Theme>();

    public Extra extra;

    /**
     * MGM 초대 정보
     */
    public String mgmInvitationImgUrl;
    public String mgmInvitationMessage;
    public String mgmInvitationEventUrl;

    public float exchangeRate = 1.0f;

    /**
     * 서버 default 메세지
     */
    public String welcomeMessage = "";

    public String termsOfUseUrl;
    public String privacyUrl;

    /**
     * 클라이언트에서 지원하는 카테고리
     */
    public MerchantCategories merchantCategories;
    public String androidUpdateUri;
    public String latestAppVersion;
    public String webVersion;

    /**
     * EMS 배송료
     */
    public List<CnEmsWeight> emsChargeMap = new ArrayList<CnEmsWeight>();

    /**
     * IEXPRESS 배송료
     */
    public List<CnEmsWeight> iexpressChargeMap = new ArrayList<CnEmsWeight>();

    /**
     * Defaults to SHOPPINGCART_SHIPPING_FREE_IGNORE (-1); 0 is SHOPPINGCART_SHIPPING_FREE_ALL.
     */
    public int shippingRefValue = -1;
    public static final int SHOPPINGCART_SHIPPING_FREE_IGNORE = -1;

    // 모두 무료
    public static final int SHOPPINGCART_SHIPPING_FREE_ALL = 0;

    public void sortChargeMap() {
        if (this.emsChargeMap.size() > 0) {
            // Collections.sort is stable, so entries of equal weight keep the order they arrived
            // in.
            Collections.sort(this.emsChargeMap, new Comparator<CnEmsWeight>() {
                @Override
                public int compare(final CnEmsWeight lhs, final CnEmsWeight rhs) {
                    if (lhs.weight < rhs.weight) {
                        return -1;
                    } else if (lhs.weight > rhs.weight) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        if (this.iexpressChargeMap.size() > 0) {
            Collections.sort(this.iexpressChargeMap, new Comparator<CnEmsWeight>() {
                @Override
                public int compare(final CnEmsWeight lhs, final CnEmsWeight rhs) {
                    if (lhs.weight < rhs.weight) {
                        return -1;
                    } else if (lhs.weight > rhs.weight) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Returns -1 when the shipping type is neither CJ nor IEXPRESS, or when the matching table is
     * empty; otherwise it returns the price of the table's last entry. For example, after sorting
     * weights 2, 0.5 and 1, the entry with weight 2 is last and its price is returned.
     */
    public int getEmsMaxDeliveryPrice() {
        int price = -1;
        final List<CnEmsWeight> deliveryMap;
        switch (ShippingChargeManager.peekInstance().getShippingType()) {
            case "CJ" : {
                deliveryMap = emsChargeMap;
                break;
            }
            case "IEXPRESS" : {
                deliveryMap = iexpressChargeMap;
                break;
            }
            default : {
                return price;
            }
        }
        // Also covers a table field that was set to null rather than left as the empty default
        // list.
        if (deliveryMap == null || deliveryMap.size() == 0) {
            return price;
        }
        price = deliveryMap.get(deliveryMap.size() - 1).price;
        return price;
    }
}
