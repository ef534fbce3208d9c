/*
 * Feeds a RecyclerView with a shopping cart flattened into one list of rows: a merchant header per
 * group, that group's items and, outside the cart screen, one group shipping-charge row, while the
 * cart screen instead gets one trailing footer. rebuildItems builds that list, getItemViewType
 * maps each entry's class to a view type, and the bind methods read the same entries back by
 * position. Checkbox changes, select-all and deletions change checked flags on the shared cart and
 * then push selection, select-all and price totals to the CartChangeListener. Deleting goes
 * through a confirm dialog and a server call, and the cart the server returns replaces the current
 * one through updateCart.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.cysanix.util.DialogHelper;
import com.cysanix.util.PageCalculator;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.ShoppingCartActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.ShippingChargeManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ShoppingCartAdapter.class.getSimpleName();
    /**
     * Holds Merchant, ShoppingCart.ShoppingCartItem and Integer entries; an entry that is neither
     * a Merchant nor a cart item is treated as a shipping-charge row and cast to Integer when
     * bound.
     */
    private ArrayList items = new ArrayList();

    /**
     * Several calls on the cart screen (select-all updates and the delete callback) use this
     * without a null check, so there it must be non-null.
     */
    private CartChangeListener listener;
    private Activity activity;
    private ShoppingCart cart;
    /**
     * Fixed at construction from the activity's type; it turns on checkboxes, buttons,
     * click-through and the footer, and turns off the group shipping-charge rows.
     */
    private boolean isCartScreen;
    /**
     * couponVerify and shippingAddress are used only for the shipping-fee calculations in
     * rebuildItems.
     */
    private CouponAutoSelectVerify couponVerify;
    private ShippingAddress shippingAddress;

    public interface CartChangeListener {
        /**
         * 장바구니의 가격이 변동되었을 때 발생
         * @param selectedAmount
         * @param shippingCharge
         * @param getSelectCart
         */
        void onPriceChanged(int selectedAmount, int shippingCharge, ShoppingCart getSelectCart);

        /**
         * 장바구니 아이템 체크 여부
         * @param selected
         */
        void onSelectionChanged(boolean selected);

        /**
         * 전체 선택 여부
         * @param all
         */
        void onSelectAllChanged(boolean all);

        /**
         * Fired after a successful server delete, once the returned cart is already installed.
         */
        void onItemsDeleted();
    }

    /**
     * Unlike updateCart, construction sends no listener callbacks and no notifyDataSetChanged;
     * this.cart is still null, so no previous checks are restored.
     */
    public ShoppingCartAdapter(Activity activity, ShoppingCart cart, CartChangeListener listener,
                               CouponAutoSelectVerify couponVerify, ShippingAddress shippingAddress) {
        this.activity = activity;
        this.listener = listener;
        isCartScreen = activity instanceof ShoppingCartActivity;
        this.couponVerify = couponVerify;
        this.shippingAddress = shippingAddress;
        rebuildItems(cart);
    }

    /**
     * Swaps in a new cart, then reports selection and totals before rebinding every row; a null
     * cart keeps the old rows but still re-sends the callbacks for the old cart.
     */
    public void updateCart(ShoppingCart cart) {
        rebuildItems(cart);
        notifySelectionChanged();
        refreshSummary();
        notifyDataSetChanged();
    }

    /**
     * Order matters: checkbox state is reset and previous checks copied onto the new cart's items
     * while this.cart still holds the old cart, and only then is the field replaced. A null cart
     * is ignored.
     */
    private void rebuildItems(ShoppingCart cart) {
        if(cart == null) {
            return;
        }
        prepareCheckBoxes(cart);
        // 이전 정보를 살려 체크
        restoreChecked(cart);

        this.cart = cart;

        List<ShoppingCart.ShoppingCartItemGroup> groups = this.cart.shoppingCartItemGroups;
        // Rebuilt from scratch; e.g. on a non-cart screen, merchant A with a1 and a2 and merchant
        // B with b1 give [A, a1, a2, feeA, B, b1, feeB], seven rows, while the cart screen gets
        // [A, a1, a2, B, b1] plus a footer.
        items.clear();
        // The coupon-aware whole-cart fee only decides whether per-group fees are computed; when
        // it is zero or less, every group row shows 0.
        int totalShippingFee = ShippingChargeManager.peekInstance().calcFeeForCartWithCoupon(activity, this.cart, shippingAddress, couponVerify);
        for(ShoppingCart.ShoppingCartItemGroup group : groups) {
            items.add(group.merchant);

            for(ShoppingCart.ShoppingCartItem i : group.shoppingCartItems)
                items.add(i);

            if (!isCartScreen) {//화면이 장바구니일때는 그룹배송비는 설정 안함
                if (totalShippingFee > 0) {
                    //계산값에 따라 배송비 변동
                    int groupShippingCharge = ShippingChargeManager.peekInstance().calcFeeForGroup(activity, group, shippingAddress, couponVerify);
                    // Stored as a boxed Integer; its class is what makes getItemViewType choose
                    // the shipping-charge row.
                    items.add(groupShippingCharge);
                } else {
                    //0원 처리
                    items.add(0);

                }
            }
        }
    }

    /**
     * Runs initCheckBoxVisible on every item of the incoming cart before checks are restored;
     * bindItem later reads each item's isVisible flag to show or hide the checkbox.
     */
    private void prepareCheckBoxes(ShoppingCart cart) {
        List<ShoppingCart.ShoppingCartItem> cartItems = cart.getCartItems();
        for (ShoppingCart.ShoppingCartItem item: cartItems) {
            item.initCheckBoxVisible();
        }

    }

    /**
     * View types come from getItemViewType: 0 merchant header, 1 product row, 2 group shipping
     * charge, anything else the footer layout with a plain holder that is never bound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) { //merchant
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppingcart_merchant, parent, false);
            holder = new TitleViewHolder(view);
        }
        else if (viewType == 1) {//item product
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppingcart_product, parent, false);
            View imageView = view.findViewById(R.id.item_check);
            // Widens the checkbox's hit area by 40 through ViewUtils without changing the layout.
            ViewUtils.expandTouchArea(imageView, 40);

            holder = new ItemViewHolder(view);
        }
        else if (viewType == 2){ //shipping charge
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppingcart_shippingcharge, parent, false);
            holder = new ShippingChargeViewHolder(view);
        }
        else { //footer
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppingcart_footer, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions (type 3) carry no data, so they fall through without binding.
        int viewType = getItemViewType(position);
        if (viewType == 0) {//merchant
            bindMerchant(holder, position);
        }
        else if(viewType == 1) { //item product
            bindItem(holder, position);
        }
        else if(viewType ==2){
            bindShippingCharge(holder, position);
        }
    }

    private void bindMerchant(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        final Merchant merchant = (Merchant) items.get(position);
        titleViewHolder.merchantName.setText(merchant.getTitle());
        // Only the cart screen opens the merchant page on tap.
        if (isCartScreen) {
            titleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MerchantActivity.class);
                    intent.putExtra("merchant_id", merchant.merchantId);
                    activity.startActivity(intent);
                }
            });
        }
    }

    private void bindShippingCharge(RecyclerView.ViewHolder holder, int position){
        ShippingChargeViewHolder shippingViewHolder = (ShippingChargeViewHolder) holder ;
        // Type 2 goes to any entry that is neither a Merchant nor a cart item, and rebuildItems
        // fills the list only with those two and Integers.
        Integer shippingCharge = (Integer) items.get(position);
        CurrencyFormatter.setYenAmount(shippingViewHolder.shippingChargeText, shippingCharge);
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Object item = items.get(position);

        // A mismatched entry shows a toast and leaves the recycled row with whatever it showed
        // before.
        if (!(item instanceof ShoppingCart.ShoppingCartItem)) {
            Toast.makeText(activity, "object is not ShoppingCartItem", Toast.LENGTH_SHORT).show();
            return;
        }
        final ShoppingCart.ShoppingCartItem cartItem = (ShoppingCart.ShoppingCartItem) item;
        final Product product = cartItem.product;

        itemHolder.productName.setText(product.productName);

        // 상품이 시즌오프, 솔드아웃을 구분하여 보여준다.
        if (product.isValid() == false) { // 시즌오프인
            itemHolder.seasonOff.setVisibility(View.VISIBLE);
            itemHolder.soldOut.setVisibility(View.GONE);
        } else {
            if ("SOLDOUT".equals(product.salesStatus)) { // 솔드아웃인
                itemHolder.soldOut.setVisibility(View.VISIBLE);
                itemHolder.seasonOff.setVisibility(View.GONE);
            } else {
                itemHolder.seasonOff.setVisibility(View.GONE);
                itemHolder.soldOut.setVisibility(View.GONE);
            }
        }

        if (isCartScreen) {
            // The old listener is detached first, because setChecked on a recycled holder would
            // otherwise fire the listener of the item it showed before and toggle that item.
            itemHolder.check.setOnCheckedChangeListener(null);
            if (cartItem.isChecked) {
                itemHolder.check.setChecked(true);
            } else {
                itemHolder.check.setChecked(false);
            }

            if (cartItem.isVisible) {
                itemHolder.check.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE, unlike GONE, keeps the checkbox's space in the layout.
                itemHolder.check.setVisibility(View.INVISIBLE);
            }
            itemHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Looks the item up by the position captured at bind time, then recomputes
                    // totals, selection and select-all in that order.
                    ShoppingCart.ShoppingCartItem c = getCartItem(position);
                    if (c != null) {
                        c.setChecked(checked);
                        refreshSummary();
                        notifySelectionChanged();
                        updateSelectAllState();
                    }
                }
            });
        }
        else {
            itemHolder.check.setVisibility(View.GONE);
        }

        int thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.shoppingbag_item_thumnail_width);
        int thumbHeight = activity.getResources().getDimensionPixelSize(R.dimen.shoppingbag_item_thumnail_height);

        if (!isCartScreen) {
            // Outside the cart screen the image box is forced square, using the thumbnail width
            // for both sides, while the image request still uses width and height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.imageLayout.getLayoutParams();
            params.width = thumbWidth;
            params.height = thumbWidth;
            itemHolder.imageLayout.setLayoutParams(params);
        }
        if (product.productMainImage != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
            final String imageUrl = ImageUrlBuilder.buildImageUrlWithDimensions(product.productMainImage, thumbWidth, thumbHeight, "crop_top");
            Glide.with(activity).load(imageUrl).into(itemHolder.image);

        }
        else {
            // Clearing the drawable stops a recycled row from keeping the previous product's
            // image.
            itemHolder.image.setImageDrawable(null);
        }

        // With no SKU, the option line shows the sold-out text in rose.
        if (cartItem.productSkuColorSize == null) {
            String soldout = activity.getString(R.string.selected_option_soldout);
            itemHolder.option.setText(soldout);
            itemHolder.option.setTextColor(activity.getResources().getColor(R.color.rose));
        }
        else {
            try {
                final String color = cartItem.productSkuColorSize.productColor.color;
                final String size = cartItem.productSkuColorSize.productSize.size;
                // Quantities go through PageCalculator.toInt here and in every price
                // calculation below.
                final String qty = activity.getString(R.string.the_number, PageCalculator.toInt(cartItem.qty));
                if (isCartScreen) {
                    int skuStock = cartItem.productSkuColorSize.qty;
                    // Temporary sold-out applies only to a valid, non-SOLDOUT product whose SKU
                    // stock is zero or less; the product-level states already have their own
                    // overlays.
                    if (product.isValid() && !"SOLDOUT".equals(product.salesStatus) && skuStock <= 0) {
                        String content = color + " / " + size + " / " + qty;
                        String tempSoldout = activity.getString(R.string.selected_option_temp_soldout);
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content + tempSoldout);
                        // The span covers only the appended suffix: e.g. content of length 14 and
                        // a suffix of length 6 color characters 14 to 20, and the later
                        // setTextColor styles only the rest.
                        spannableBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.rose)), content.length(), content.length() + tempSoldout.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemHolder.option.setText(spannableBuilder);
                    }
                    else {
                        String content = color + " / " + size + " / " + qty;
                        itemHolder.option.setText(content);
                    }
                }
                else {
                    String content = color + " / " + size + " / " + qty;
                    itemHolder.option.setText(content);
                }

                // Reset to the normal color because a recycled row may still carry rose from the
                // no-SKU branch.
                itemHolder.option.setTextColor(activity.getResources().getColor(R.color.light_black));
            } catch (Exception e) {
                String soldout = activity.getString(R.string.selected_option_soldout);
                itemHolder.option.setText(soldout);
                itemHolder.option.setTextColor(activity.getResources().getColor(R.color.light_black));
            }
        }

        if (isCartScreen) {
            // On the cart screen the row total is the real price times the quantity, e.g. 1200
            // with a quantity of 3 shows 3600; the shipping label keeps its space but stays
            // hidden.
            itemHolder.shippingCharge.setVisibility(View.INVISIBLE); //item 마다 배송비 설정 하지 않음
            int totalItemPrice = cartItem.product.getRealPrice() * PageCalculator.toInt(cartItem.qty);
            CurrencyFormatter.setYenAmount(itemHolder.price, totalItemPrice);

        } else {
            String couponId = cartItem.couponId;
            if (!TextUtils.isEmpty(couponId)) { // 할인 쿠폰이 있을때
                itemHolder.exceptCouponPrice.setVisibility(View.VISIBLE);

                // The coupon amount is read from the cart as a whole, not from the item, and
                // subtracted from this item's total: a 5000 item with a 500 coupon shows 5000
                // struck through and 4500 as the price.
                int couponPrice = cart.shoppingCartCouponPrice;
                String formattedCouponPrice = CurrencyFormatter.formatNegativeAmount(activity, couponPrice);
                String couponTitle = activity.getString(R.string.adapt_coupon);
                couponTitle = couponTitle + " (" + formattedCouponPrice + "¥)";

                // The shippingCharge TextView is reused here as the coupon label.
                itemHolder.shippingCharge.setText(couponTitle);

                // 할인 쿠폰이 적용되기 이전 아이템 가격
                int totalItemPrice = cartItem.product.getRealPrice() * PageCalculator.toInt(cartItem.qty);

                CurrencyFormatter.setYenAmount(itemHolder.exceptCouponPrice, totalItemPrice);
                // OR-ing keeps the existing paint flags and only adds the strike-through.
                itemHolder.exceptCouponPrice.setPaintFlags(itemHolder.exceptCouponPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // 할인 쿠폰이 적용된 이후 최종 아이템 가격
                CurrencyFormatter.setYenAmount(itemHolder.price, (totalItemPrice-couponPrice));

            } else {
                // The struck price is hidden and the label emptied, so a recycled coupon row shows
                // nothing stale.
                itemHolder.exceptCouponPrice.setVisibility(View.INVISIBLE);
                itemHolder.shippingCharge.setText("");

               //item 마다 배송비 설정 하지 않음
                int totalItemPrice = cartItem.product.getRealPrice() * PageCalculator.toInt(cartItem.qty);
                CurrencyFormatter.setYenAmount(itemHolder.price, totalItemPrice);
            }
        }

        if (isCartScreen) {
            final String shoppingCartItemId = cartItem.shoppingCartItemId;
            // Option change is disabled for sold-out or season-off products, while delete stays
            // available.
            if ("SOLDOUT".equals(product.salesStatus) || product.isValid() == false) {
                itemHolder.changeOptionBtn.setEnabled(false);
            } else {
                itemHolder.changeOptionBtn.setEnabled(true);
            }
            itemHolder.changeOptionBtn.setOnClickListener(new View.OnClickListener() { // 옵션 변경 버튼
                @Override
                public void onClick(View v) {
                    // Re-checked because loadProductOptions exists only on ShoppingCartActivity.
                    if (activity instanceof ShoppingCartActivity) {
                        //추가 에널리틱스
                        AnalyticsTracker.trackEvent(activity, "\uc1fc\ud551\ubc31 \uc0c1\ud488",
                                "\uc635\uc158 \ubcc0\uacbd");
                        ((ShoppingCartActivity) activity).loadProductOptions(cartItem);
                    }
                }
            });

            itemHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.trackEventWithLabel(activity, "\uc1fc\ud551\ubc31 \uc0c1\ud488",
                            "\uc0ad\uc81c",
                            cartItem.productId);
                    // Deletion is keyed by the item id captured at bind time, not by the row
                    // position.
                    confirmDeleteItem(shoppingCartItemId);
                }
            });
        } else {
            // Non-cart rows hide the whole button area as well as each button in it.
            itemHolder.btnLayout.setVisibility(View.GONE);
            itemHolder.changeOptionBtn.setVisibility(View.GONE);
            itemHolder.deleteBtn.setVisibility(View.GONE);
        }

        if (isCartScreen) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StyleUiHelper.openProduct(activity, product, null, product.productMainImage);
                }
            });
        }
    }

    /**
     * Asks for confirmation, then deletes on the server; success and failure both dismiss the
     * dialog and hide the loading indicator when the activity is a BaseActivity.
     */
    private void confirmDeleteItem(final String shoppingCartItemId) {
        // ContextThemeWrapper applies AppTheme to the dialog regardless of the activity's own
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setMessage(activity.getString(R.string.confirm_delete_cart_item));
        builder.setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoading();
                }
                // Retrofit reports success or failure later through this callback; the dialog
                // stays captured until then so either path can dismiss it.
                ApiManager.styleService.deleteShoppingCartItem(shoppingCartItemId, new Callback<ShoppingCart>() {
                    @Override
                    public void success(ShoppingCart cart, Response response) {
                        onDeleteSuccess(cart, response);
                    }

                    void onDeleteSuccess(ShoppingCart cart, Response response) {
                        Toast.makeText(activity, activity.getString(R.string.delete_message), Toast.LENGTH_SHORT).show();

                        // The session cart count is updated from the returned cart before the
                        // adapter rebuilds from it.
                        SessionManager.updateCartCount(cart);
                        // updateCart keeps previously checked items checked when they equal items
                        // in the returned cart.
                        ShoppingCartAdapter.this.updateCart(cart);
                        dialog.dismiss();
                        listener.onItemsDeleted();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideLoading();
                        }
                        // Select-all is re-evaluated last, against the cart just installed.
                        updateSelectAllState(); // 전체 선택 여부 갱신
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();
                        String message = DialogHelper.getNetworkErrorMessage(activity, error);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideLoading();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(activity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Sends true when the cart has at least one selected item and false otherwise; nothing is sent
     * before a cart exists or without a listener.
     */
    private void notifySelectionChanged() {
        if(cart != null) {
            List<ShoppingCart.ShoppingCartItem> selectedItems = cart.getSelectCartItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                if (listener != null) {
                    listener.onSelectionChanged(true);
                }
            } else {
                if (listener != null) {
                    listener.onSelectionChanged(false);
                }
            }
        }
    }

    /**
     * Reports true only when everything is selected, and false otherwise.
     */
    private void updateSelectAllState() {
        if (cart != null) {
            List<ShoppingCart.ShoppingCartItem> selectedItems = cart.getSelectCartItems();
            List<ShoppingCart.ShoppingCartItem> cartItems = cart.getCartItems();
            // Counts are compared, not identities: e.g. 3 selected of 3 items sends true, while 2
            // of 3 or 0 of 0 sends false.
            if (selectedItems.size() == 0) {
                listener.onSelectAllChanged(false);
            } else if (cartItems.size() == selectedItems.size()) {
                listener.onSelectAllChanged(true);
            } else {
                listener.onSelectAllChanged(false);
            }
        }
    }

    /**
     * The amount covers only selected items, while the fee comes from calcFeeForCart on the whole
     * cart, without the coupon and address that rebuildItems passes.
     */
    public void refreshSummary() {
        if (cart == null) {
            return;
        }
        int selectedAmount = calculateTotalPrice();
        int shippingCharge = ShippingChargeManager.peekInstance().calcFeeForCart(activity, cart);

        if(listener != null) {
            listener.onPriceChanged(selectedAmount, shippingCharge, cart.getSelectCart());
        }
    }

    /**
     * Sums real price times quantity over the groups of the selected cart, e.g. selected items at
     * 1000 x 2 and 500 x 1 give 2500. It needs a non-null cart, which refreshSummary checks first.
     */
    private int calculateTotalPrice() {
        int totalPrice = 0;

        List<ShoppingCart.ShoppingCartItemGroup> cartGroupList = cart.getSelectCart().shoppingCartItemGroups;

        for(ShoppingCart.ShoppingCartItemGroup group : cartGroupList) {
            for (ShoppingCart.ShoppingCartItem item : group.shoppingCartItems) {
                int price = item.product.getRealPrice();
                totalPrice = totalPrice + (price * PageCalculator.toInt(item.qty));
            }
        }
        return totalPrice;
    }

    /**
     * Compares every previously selected item with every item of the new cart through equals, so
     * the work grows with their product; a new item with no equal previous item keeps the checked
     * state the new cart arrived with.
     */
    private void restoreChecked(ShoppingCart cart) {
        if (this.cart == null) {
            return;
        }

        List<ShoppingCart.ShoppingCartItem> previousCartItems = this.cart.getSelectCartItems();
        // 같은 아이템을 체크 상태로 변경한다.
        for (ShoppingCart.ShoppingCartItem previous: previousCartItems) {
            for (ShoppingCart.ShoppingCartItemGroup group: cart.shoppingCartItemGroups) {
                for (ShoppingCart.ShoppingCartItem item: group.shoppingCartItems) {
                    if (previous.equals(item)) {
                        item.setChecked(true);
                    }
                }
            }
        }
        // this.cart still refers to the previous cart here, so this reports the old selection;
        // updateCart notifies again after the swap.
        notifySelectionChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row on the cart screen is the footer, added only when there is at least one
        // entry.
        if (isCartScreen) {
            return items.isEmpty() ? 0 : items.size()+1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Any position past the list is the footer.
        if (position < items.size()) {
            Object item = items.get(position);
            if (item instanceof Merchant) {
                viewType = 0; //merchant
            }
            else if (item instanceof ShoppingCart.ShoppingCartItem){
                viewType = 1; //item
            }else {
                viewType = 2; //shipping charge
            }
        } else {
            viewType = 3; //footer
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Touches only product rows and skips merchant and fee rows; it then sends selection and
     * rebinds everything, but does not call refreshSummary or updateSelectAllState itself.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            int viewType = getItemViewType(i);
            if (viewType == 1) {
                ShoppingCart.ShoppingCartItem item = getCartItem(i);
                if (item != null) {
                    item.setChecked(checked);
                }
            }
        }
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public ShoppingCart getSelectCart() {
        // Null until a cart has been set.
        return cart == null ? null : cart.getSelectCart();
    }

    /**
     * For merchant or fee rows it shows a toast and returns null, so callers must check the
     * result.
     */
    private ShoppingCart.ShoppingCartItem getCartItem(int position) {
        Object item = items.get(position);
        if (!(item instanceof ShoppingCart.ShoppingCartItem)) {
            Toast.makeText(activity, "object is not ShoppingCartItem", Toast.LENGTH_SHORT).show();
            return null;
        }
        return (ShoppingCart.ShoppingCartItem) item;
    }

    /**
     * ButterKnife.inject fills these fields from the row layout at construction, and a missing id
     * fails right there.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image) ImageView image;
        @InjectView(R.id.imageLayout) FrameLayout imageLayout;
        @InjectView(R.id.soldout_layout) View soldOut;
        @InjectView(R.id.season_off_layout) View seasonOff;
        @InjectView(R.id.item_check) CheckBox check;
        @InjectView(R.id.name) TextView productName;
        @InjectView(R.id.option) TextView option;
        @InjectView(R.id.cost_layout) RelativeLayout costLayout;
        @InjectView(R.id.shippingCharge) TextView shippingCharge;
        @InjectView((R.id.except_coupon_price)) TextView exceptCouponPrice;
        @InjectView(R.id.price) TextView price;
        @InjectView(R.id.btn_layout) View btnLayout;
        @InjectView(R.id.change_option_btn) Button changeOptionBtn;
        @InjectView(R.id.delete_item_btn) Button deleteBtn;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.merchant_name) TextView merchantName;
        @InjectView(R.id.shipping_charge_policy) TextView shippingChargePolicy;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public static class ShippingChargeViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.group_shipping_charge) TextView shippingChargeText;

        public ShippingChargeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
