/*
 * Models a shopping cart as a list of per-merchant item groups, each holding cart items, with
 * cart-wide totals and counts kept as plain fields. All three levels are Parcelable, writing and
 * reading their fields in matching fixed order, and have copy constructors that rebuild the lists
 * but share the merchant, product and option objects. getSelectCart relies on those copies, and on
 * item equality by shoppingCartItemId, to build a cart of only checked items while leaving the
 * original lists untouched. setChecked only takes effect once isVisible is true, which
 * initCheckBoxVisible sets, and toExposeJson serializes only the @Expose fields.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart implements Parcelable {

    public String userId;
    /**
     * With excludeFieldsWithoutExposeAnnotation, toExposeJson keeps only this list, each group's
     * shoppingCartItems and merchantId, and each item's productId, e.g.
     * {"shoppingCartItemGroups":[{"shoppingCartItems":[{"productId":"p1"}],"merchantId":"m1"}]}.
     */
    @Expose
    public List<ShoppingCartItemGroup> shoppingCartItemGroups = new ArrayList<>();
    /**
     * Totals and counts are stored as received; nothing in this class recomputes them from the
     * items, and getSelectCart copies them unchanged.
     */
    public int shoppingCartShippingCharge;
    public int shoppingCartCouponPrice;
    public int shoppingCartProductPrice;
    public int shoppingCartItemCount;
    public int shoppingCartItemGroupCount;
    public String shippingAddressId;
    public String visitorPhone;
    public String shippingVendorId;

    public ShoppingCart(){

    }

    /**
     * Builds new group lists and new item objects through the nested copy constructors, so
     * removing items or groups from the copy leaves this cart's lists intact; Merchant, Product
     * and ProductSkuColorSize objects stay shared.
     */
    private ShoppingCart(ShoppingCart in){
        this.userId = in.userId;
        this.shoppingCartItemGroups = new ArrayList<>();
        for(ShoppingCartItemGroup group : in.shoppingCartItemGroups){
            ShoppingCartItemGroup copy = new ShoppingCartItemGroup(group);
            shoppingCartItemGroups.add(copy);
        }
        this.shoppingCartShippingCharge = in.shoppingCartShippingCharge;
        this.shoppingCartCouponPrice = in.shoppingCartCouponPrice;
        this.shoppingCartProductPrice = in.shoppingCartProductPrice;
        this.shoppingCartItemCount = in.shoppingCartItemCount;
        this.shoppingCartItemGroupCount = in.shoppingCartItemGroupCount;
        this.shippingAddressId = in.shippingAddressId;
        this.visitorPhone = in.visitorPhone;
        this.shippingVendorId = in.shippingVendorId;
    }

    /**
     * Reads back in writeToParcel's order; createTypedArrayList yields null if a null group list
     * was written.
     */
    protected ShoppingCart(Parcel in) {
        userId = in.readString();
        shoppingCartItemGroups = in.createTypedArrayList(ShoppingCartItemGroup.CREATOR);
        shoppingCartShippingCharge = in.readInt();
        shoppingCartCouponPrice = in.readInt();
        shoppingCartProductPrice = in.readInt();
        shoppingCartItemCount = in.readInt();
        shoppingCartItemGroupCount = in.readInt();
        shippingAddressId = in.readString();
        visitorPhone = in.readString();
        shippingVendorId = in.readString();
    }

    public static final Creator<ShoppingCart> CREATOR = new Creator<ShoppingCart>() {
        @Override
        public ShoppingCart createFromParcel(Parcel in) {
            return new ShoppingCart(in);
        }

        @Override
        public ShoppingCart[] newArray(int size) {
            return new ShoppingCart[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeTypedList(shoppingCartItemGroups);
        dest.writeInt(shoppingCartShippingCharge);
        dest.writeInt(shoppingCartCouponPrice);
        dest.writeInt(shoppingCartProductPrice);
        dest.writeInt(shoppingCartItemCount);
        dest.writeInt(shoppingCartItemGroupCount);
        dest.writeString(shippingAddressId);
        dest.writeString(visitorPhone);
        dest.writeString(shippingVendorId);
    }

    public static class ShoppingCartItemGroup implements Parcelable {
        public Merchant merchant;
        @Expose
        public List<ShoppingCartItem> shoppingCartItems = new ArrayList<>();
        public int groupShippingCharge;
        @Expose
        public String merchantId;
        public int shippingFreeCount;
        public int shoppingCartItemCount;

        public ShoppingCartItemGroup(){

        }

        /**
         * Copies each item so that getSelectCart can remove items from this group's list without
         * touching the source group.
         */
        private ShoppingCartItemGroup(ShoppingCartItemGroup in){
            this.merchant = in.merchant;
            this.merchantId = in.merchantId;
            this.shoppingCartItems = new ArrayList<>();
            for(ShoppingCartItem item : in.shoppingCartItems){
                ShoppingCartItem copy = new ShoppingCartItem(item);
                shoppingCartItems.add(copy);
            }
            this.groupShippingCharge = in.groupShippingCharge;
            this.shippingFreeCount = in.shippingFreeCount;
            this.shoppingCartItemCount = in.shoppingCartItemCount;
        }

        @Override
        public String toString(){
            // Calls getTitle on merchant directly, so the group needs a merchant set before
            // toString is used.
            String result = "Group{ " + merchant.getTitle() + " ";
            for(ShoppingCartItem item : shoppingCartItems)
                result += " " + item.toString();
            return result + "}";
        }

        /**
         * merchant is read before merchantId to match writeToParcel; readParcelable gives null
         * when a null merchant was written.
         */
        protected ShoppingCartItemGroup(Parcel in) {
            merchant = in.readParcelable(Merchant.class.getClassLoader());
            merchantId = in.readString();
            shoppingCartItems = in.createTypedArrayList(ShoppingCartItem.CREATOR);
            groupShippingCharge = in.readInt();
            shippingFreeCount = in.readInt();
            shoppingCartItemCount = in.readInt();
        }

        public static final Creator<ShoppingCartItemGroup> CREATOR = new Creator<ShoppingCartItemGroup>() {
            @Override
            public ShoppingCartItemGroup createFromParcel(Parcel in) {
                return new ShoppingCartItemGroup(in);
            }

            @Override
            public ShoppingCartItemGroup[] newArray(int size) {
                return new ShoppingCartItemGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(merchant, flags);
            dest.writeString(merchantId);
            dest.writeTypedList(shoppingCartItems);
            dest.writeInt(groupShippingCharge);
            dest.writeInt(shippingFreeCount);
            dest.writeInt(shoppingCartItemCount);
        }
    }

    @Override
    public String toString(){
        String result = "Cart{";
        for(ShoppingCartItemGroup item : shoppingCartItemGroups)
            result += " " + item.toString();
        return result + "}";
    }

    public static class ShoppingCartItem implements Parcelable {

        public String shoppingCartItemId;
        public ProductSkuColorSize productSkuColorSize;
        public Product product;
        public String userId;
        @Expose
        public String productId;
        public String productSkuColorSizeId;
        public String merchantId;
        public String qty;
        public int sumQty;
        public String couponId;
        public String createdDate;
        public String updatedDate;
        public String salesGroupId;
        /**
         * isChecked marks the item as selected for getSelectCartItems and getSelectCart; isVisible
         * decides whether setChecked may change it.
         */
        public boolean isChecked;
        public boolean isVisible;
        public String salesYn;

        public ShoppingCartItem(){

        }

        /**
         * Needs product set, since isValid is called on it. The item is visible only when the
         * product is valid and its salesStatus is not SOLDOUT; e.g. a valid product in SOLDOUT
         * status gets isVisible false. Hiding does not reset isChecked, so an item checked earlier
         * stays checked.
         */
        public void initCheckBoxVisible(){
            if(!product.isValid())
                isVisible = false;
            else if("SOLDOUT".equals(product.salesStatus))
                isVisible = false;
            else
                isVisible = true;
        }
        /**
         * Ignored while isVisible is false, which is its default until initCheckBoxVisible or
         * unparceling sets it; direct writes to isChecked bypass this check.
         */
        public void setChecked(boolean checked){
            if(isVisible)
                isChecked = checked;
        }

        /**
         * Shares product and productSkuColorSize with the source, and since equals compares only
         * shoppingCartItemId, the copy equals its source.
         */
        public ShoppingCartItem(ShoppingCartItem in){
            this.productId = in.productId;
            this.product = in.product;
            this.qty = in.qty;
            this.salesGroupId = in.salesGroupId;
            this.salesYn = in.salesYn;
            this.userId = in.userId;
            this.productSkuColorSizeId = in.productSkuColorSizeId;
            this.productSkuColorSize = in.productSkuColorSize;
            this.shoppingCartItemId = in.shoppingCartItemId;
            this.merchantId = in.merchantId;
            this.createdDate = in.createdDate;
            this.updatedDate = in.updatedDate;
            this.couponId = in.couponId;
            this.isChecked = in.isChecked;
            this.isVisible = in.isVisible;
        }
        /**
         * Field order must mirror writeToParcel below, which begins with productId and then the
         * product Parcelable.
         */
        protected ShoppingCartItem(Parcel in) {
            productId = in.readString();
            product = in.readParcelable(Product.class.getClassLoader());
            qty = in.readString();
            salesGroupId = in.readString();
            salesYn = in.readString();
            userId = in.readString();
            productSkuColorSizeId = in.readString();
            productSkuColorSize = in.readParcelable(ProductSkuColorSize.class.getClassLoader());
            shoppingCartItemId = in.readString();
            merchantId = in.readString();
            createdDate = in.readString();
            updatedDate = in.readString();
            couponId = in.readString();
            isChecked = in.readByte() != 0;
            isVisible = in.readByte() != 0;
        }

        public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
            @Override
            public ShoppingCartItem createFromParcel(Parcel in) {
                return new ShoppingCartItem(in);
            }

            @Override
            public ShoppingCartItem[] newArray(int size) {
                return new ShoppingCartItem[size];
            }
        };

        @Override
        public String toString(){
            return " Item{ " + productId + " " + qty + " " + isChecked + " " + isVisible + "}";
        }

        /**
         * Compares only shoppingCartItemId and needs it non-null on this item; removeAll in
         * getSelectCart depends on this to match original items against their copies.
         */
        @Override
        public boolean equals(Object other){
            if(this == other)
                return true;
            if(other == null || getClass() != other.getClass())
                return false;
            ShoppingCartItem that = (ShoppingCartItem)other;
            return shoppingCartItemId.equals(that.shoppingCartItemId);
        }

        /**
         * Treats two items as the same option when product id, size and color all match; e.g.
         * product P in size M and color red against P in size M and color blue gives false. A null
         * product, option, size or color anywhere in the chain throws inside the try and ends in
         * false.
         */
        public boolean equalsOption(Object other) {
            if(this == other)
                return true;

            if(other == null || getClass() != other.getClass())
                return false;

            ShoppingCartItem that = (ShoppingCartItem)other;
            Product otherProduct = that.product;
            try {
                if(this.product.productId.equals(otherProduct.productId)
                        && this.productSkuColorSize.productSize.size.equals(that.productSkuColorSize.productSize.size)
                        && this.productSkuColorSize.productColor.color.equals(that.productSkuColorSize.productColor.color))
                    return true;
            }catch (Exception e){
                // missing product or option data counts as a different option
            }

            return false;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeParcelable(product, flags);
            dest.writeString(qty);
            dest.writeString(salesGroupId);
            dest.writeString(salesYn);
            dest.writeString(userId);
            dest.writeString(productSkuColorSizeId);
            dest.writeParcelable(productSkuColorSize, flags);
            dest.writeString(shoppingCartItemId);
            dest.writeString(merchantId);
            dest.writeString(createdDate);
            dest.writeString(updatedDate);
            dest.writeString(couponId);
            dest.writeByte((byte) (isChecked ? 1 : 0));
            dest.writeByte((byte) (isVisible ? 1 : 0));
        }
    }

    /**
     * Returns the cart's own item objects, not copies, that are checked, in group order then item
     * order; the list is empty when none are checked.
     */
    public List<ShoppingCartItem> getSelectCartItems() {
        List<ShoppingCartItem> result = new ArrayList<>();
        for(ShoppingCartItemGroup group : shoppingCartItemGroups) {
            for(ShoppingCartItem item : group.shoppingCartItems) {
                if(item.isChecked)
                    result.add(item);
            }
        }
        return result;
    }

    /**
     * Flattens all groups into one list of the live item objects, in group order.
     */
    public List<ShoppingCartItem> getCartItems() {
        List<ShoppingCartItem> result = new ArrayList<>();
        for(ShoppingCartItemGroup group : shoppingCartItemGroups) {
            for(ShoppingCartItem item : group.shoppingCartItems) {
                result.add(item);
            }
        }
        return result;
    }


    /**
     * Works on a copy: first collects every unchecked item of this cart, then removes them from
     * each copied group, which works because copies equal their originals by shoppingCartItemId,
     * and finally drops groups left empty. E.g. group A with item 1 checked and item 2 unchecked,
     * plus group B with only item 3 unchecked, gives a cart in which A holds item 1 and B is gone,
     * while this cart keeps all three.
     */
    public ShoppingCart getSelectCart() {
        ShoppingCart result = new ShoppingCart(this);
        List<ShoppingCartItem> removeItems = new ArrayList<>();
        for(ShoppingCartItemGroup group : shoppingCartItemGroups) {
            for(ShoppingCartItem item : group.shoppingCartItems) {
                if(!item.isChecked)
                    removeItems.add(item);
            }
        }
        for(ShoppingCartItemGroup group : result.shoppingCartItemGroups){
            group.shoppingCartItems.removeAll(removeItems);
        }
        // Empty groups are gathered first and removed after the loop, since removing from the list
        // while iterating over it would throw ConcurrentModificationException;
        // ShoppingCartItemGroup does not override equals, so removeAll drops exactly these group
        // objects.
        List<ShoppingCartItemGroup> emptyGroups = new ArrayList<>();
        for(ShoppingCartItemGroup group : result.shoppingCartItemGroups) {
            if(group.shoppingCartItems.isEmpty())
                emptyGroups.add(group);
        }
        result.shoppingCartItemGroups.removeAll(emptyGroups);
        return result;
    }

    /**
     * Adds one entry per group in order, so a merchant appears once for each of its groups, and a
     * group without a merchant adds null.
     */
    public List<Merchant> getMerchants() {
        List<Merchant> merchants = new ArrayList<>();
        for(ShoppingCartItemGroup group : shoppingCartItemGroups) {
            merchants.add(group.merchant);
        }
        return merchants;
    }

    /**
     * Returns the first item across all groups whose couponId is neither null nor empty, as
     * TextUtils.isEmpty treats both alike; returns null when no item has one.
     */
    @Nullable
    public ShoppingCartItem getCouponItem() {
        for(ShoppingCartItem item : getCartItems()) {
            if(!TextUtils.isEmpty(item.couponId)) {
                return item;
            }
        }
        return null;
    }

    public String toExposeJson(){
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this);
    }


}
