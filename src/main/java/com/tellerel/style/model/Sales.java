/*
 * Models one sales order with its prices, statuses, shipping details, linked product, SKU,
 * merchant and user, and passes it between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor walk the same 40-field sequence, which does not follow
 * declaration order. Any added or moved field must therefore change in both places at the same
 * position. toString prints the same fields in that same sequence.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sales implements Parcelable {

    /**
     * Order, checkout, payment, shipping, refund and sales status codes are kept as plain string
     * constants, so comparisons against them must use equals rather than ==.
     */
    public static final String ORDERREQ = "ORDERREQ";
    public static final String ORDERCANCEL = "ORDERCANCEL";
    public static final String CHECKOUT_REQ = "CHECKOUTREQ";
    public static final String CHECKOUT_DONE = "CHECKOUTDONE";
    public static final String PAIDDONE = "PAIDDONE";
    public static final String PAIDREQ = "PAIDREQ";
    public static final String PAIDREQFAIL = "PAIDREQFAIL";
    public static final String PAID_CANCEL = "PAIDCANCEL";
    public static final String PAID_CANCEL_REQ = "PAIDCANCELREQ";
    public static final String SKUCONFIRMED = "SKUCONFIRMED";
    public static final String SHIPPING_REQ = "SHIPPINGREQ";
    public static final String SHIPPINGONGOING = "SHIPPINGONGOING";
    public static final String SHIPPING_STORE = "SHIPPINGSTORE";
    public static final String SHIPPING_DONE = "SHIPPINGDONE";
    public static final String SHIPPING_READY = "SHIPPINGREADY";
    public static final String REFUNDREQ = "REFUNDREQ";
    public static final String REFUNDDONE = "REFUNDDONE";
    public static final String SALESDONE = "SALESDONE";
    public static final String SALESCANCEL = "SALESCANCEL";

    public String productSizeName;
  public String shippingCode;
  /**
   * Prices and amounts are boxed Integers so that an absent value stays null instead of becoming
   * 0. For the same reason they are parcelled with writeValue.
   */
  public Integer promotionPrice;
  public Integer regularPrice;
  public String visitedDate;
  public Integer discountPrice;
  public String updatedDate;
  public String checkoutStatus;
    public String shippingStatus;
    public String shippingId;
    public String paidDate;
    public Shipping shipping;
    public String productColorName;
    public String shippingZipCode;
    public Integer shippingCharge;
    public String returnURL;
    public Product product;
    public String shippingName;
    public String productId;
    public Integer totalPaid;
  public String currentStatus;
  /**
   * The linked SKU entry travels as a nested parcelable, and its id is also kept separately in
   * productSkuColorSizeId.
   */
  public ProductSkuColorSize productSkuColorSize;
  public String salesCode; // 거래코드
  public String inicisURL;
    public Merchant merchant;
    public String shippingPhone;
    public String userId;
    public String userComment;
    public String createdDate;
    public String merchantComment;
  public String shippingAddressBasic;

  public StyleImage productMainImage;
  public String productSkuColorSizeId;
  public User user;
  public String shippingAddressDetail;
  public Integer realPrice;
  public String couponId;
  public Integer couponPrice;
  /**
   * qty is a String here, unlike the int qty in ProductSkuColorSize, and is parcelled with
   * writeString.
   */
  public String qty;
    public String salesId;

    /**
     * The no-argument constructor leaves every field null, because every field is an object type.
     */
    public Sales() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write below has a read at the same position in the Parcel constructor. The stream
        // carries no field names, so a mismatch shifts every later value into the wrong field.
        dest.writeString(this.productSizeName);
        dest.writeString(this.shippingCode);
        // writeValue stores a type tag before the value, so a null Integer round-trips as null.
        // writeInt would unbox it and throw a NullPointerException instead.
        dest.writeValue(this.promotionPrice);
        dest.writeValue(this.regularPrice);
        dest.writeString(this.visitedDate);
        dest.writeValue(this.discountPrice);
        dest.writeString(this.updatedDate);
        dest.writeString(this.checkoutStatus);
        dest.writeString(this.shippingStatus);
        // salesId goes here, between shippingStatus and shippingId, not at its declared position,
        // and the constructor reads it at the same spot.
        dest.writeString(this.salesId);
        dest.writeString(this.shippingId);
        dest.writeString(this.paidDate);
        // A null nested object is written as a null entry and reads back as null, so shipping,
        // product, merchant, productMainImage and user may be null after unparcelling.
        dest.writeParcelable(this.shipping, 0);
        dest.writeString(this.productColorName);
        dest.writeString(this.shippingZipCode);
        dest.writeValue(this.shippingCharge);
        dest.writeString(this.returnURL);
        dest.writeParcelable(this.product, 0);
        dest.writeString(this.shippingName);
        dest.writeString(this.productId);
        dest.writeValue(this.totalPaid);
        dest.writeString(this.currentStatus);
        dest.writeParcelable(this.productSkuColorSize, 0);
        dest.writeString(this.salesCode);
        dest.writeString(this.inicisURL);
        dest.writeParcelable(this.merchant, 0);
        dest.writeString(this.shippingPhone);
        dest.writeString(this.userId);
        dest.writeString(this.userComment);
        dest.writeString(this.createdDate);
        dest.writeString(this.merchantComment);
        dest.writeString(this.shippingAddressBasic);
        dest.writeParcelable(this.productMainImage, 0);
        dest.writeString(this.productSkuColorSizeId);
        dest.writeParcelable(this.user, 0);
        dest.writeString(this.shippingAddressDetail);
        dest.writeValue(this.realPrice);
        dest.writeString(this.couponId);
        dest.writeValue(this.couponPrice);
        dest.writeString(this.qty);
    }

    /**
     * The constructor is private, so a Sales is rebuilt from a Parcel only through CREATOR, with
     * each read mirroring the write at the same position.
     */
    private Sales(Parcel in) {
        this.productSizeName = in.readString();
        this.shippingCode = in.readString();
        // readValue returns Object, so each boxed amount is cast back to Integer, and a null
        // written by writeValue comes back as null.
        this.promotionPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.regularPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.visitedDate = in.readString();
        this.discountPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updatedDate = in.readString();
        this.checkoutStatus = in.readString();
        this.shippingStatus = in.readString();
        this.salesId = in.readString();
        this.shippingId = in.readString();
        this.paidDate = in.readString();
        // Each nested object is read with its own class's loader so that the matching CREATOR is
        // found.
        this.shipping = in.readParcelable(Shipping.class.getClassLoader());
        this.productColorName = in.readString();
        this.shippingZipCode = in.readString();
        this.shippingCharge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.returnURL = in.readString();
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.shippingName = in.readString();
        this.productId = in.readString();
        this.totalPaid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currentStatus = in.readString();
        this.productSkuColorSize = in.readParcelable(ProductSkuColorSize.class.getClassLoader());
        this.salesCode = in.readString();
        this.inicisURL = in.readString();
        this.merchant = in.readParcelable(Merchant.class.getClassLoader());
        this.shippingPhone = in.readString();
        this.userId = in.readString();
        this.userComment = in.readString();
        this.createdDate = in.readString();
        this.merchantComment = in.readString();
        this.shippingAddressBasic = in.readString();
        this.productMainImage = in.readParcelable(StyleImage.class.getClassLoader());
        this.productSkuColorSizeId = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.shippingAddressDetail = in.readString();
        this.realPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.couponId = in.readString();
        this.couponPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        // qty is the last value in the stream, matching the final writeString in writeToParcel.
        this.qty = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild Sales objects, for example when one
     * is put in an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<Sales> CREATOR = new Parcelable.Creator<Sales>() {
        @Override
        public Sales createFromParcel(Parcel source) {
            return new Sales(source);
        }

        @Override
        public Sales[] newArray(int size) {
            return new Sales[size];
        }
    };

    /**
     * Builds a one-line dump of all 40 fields in parcel order. Most string fields are
     * single-quoted, numbers and nested objects use their own toString, and nulls print as null.
     */
    @Override
    public String toString() {
        return "Sales{" +
                "productSizeName='" + productSizeName + '\'' +
                ", shippingCode='" + shippingCode + '\'' +
                ", promotionPrice=" + promotionPrice +
                ", regularPrice=" + regularPrice +
                ", visitedDate='" + visitedDate + '\'' +
                ", discountPrice=" + discountPrice +
                ", updatedDate='" + updatedDate + '\'' +
                ", checkoutStatus='" + checkoutStatus + '\'' +
                ", shippingStatus='" + shippingStatus + '\'' +
                ", salesId='" + salesId + '\'' +
                ", shippingId='" + shippingId + '\'' +
                ", paidDate='" + paidDate + '\'' +
                ", shipping=" + shipping +
                ", productColorName='" + productColorName + '\'' +
                ", shippingZipCode='" + shippingZipCode + '\'' +
                ", shippingCharge=" + shippingCharge +
                ", returnURL='" + returnURL + '\'' +
                ", product=" + product +
                ", shippingName='" + shippingName + '\'' +
                ", productId='" + productId + '\'' +
                ", totalPaid=" + totalPaid +
                ", currentStatus='" + currentStatus + '\'' +
                ", productSkuColorSize=" + productSkuColorSize +
                ", salesCode='" + salesCode + '\'' +
                ", inicisURL='" + inicisURL + '\'' +
                ", merchant=" + merchant +
                ", shippingPhone='" + shippingPhone + '\'' +
                ", userId='" + userId + '\'' +
                ", userComment='" + userComment + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", merchantComment='" + merchantComment + '\'' +
                ", shippingAddressBasic='" + shippingAddressBasic + '\'' +
                ", productMainImage=" + productMainImage +
                ", productSkuColorSizeId='" + productSkuColorSizeId + '\'' +
                ", user=" + user +
                ", shippingAddressDetail='" + shippingAddressDetail + '\'' +
                ", realPrice=" + realPrice +
                ", couponId=" + couponId +
                ", couponPrice=" + couponPrice +
                ", qty=" + qty +
                '}';
    }
}
