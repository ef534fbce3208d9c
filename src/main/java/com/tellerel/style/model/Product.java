/*
 * Holds one shop product for the app: prices, status strings, images, categories, sizes and
 * colors, most as public fields. The object moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR ties the
 * two together. The price helpers compare regularPrice with the private realPrice to decide
 * whether the product is on sale and what whole-number discount it has. The display helpers join
 * the color and size lists into text, falling back to a resource string when there is nothing to
 * show. generatorItemName builds an English item code from the category id and product id, and
 * equals and hashCode rest on productId alone.
 */
package com.tellerel.style.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tellerel.fashion.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Product implements Parcelable {
    /**
     * Status string values. Of these, only VISIBLE and CONFIRMED are read in this class, by
     * isValid and as field defaults.
     */
    public static final String DISABLE = "DISABLE";
    public static final String ENABLE = "ENABLE";

    public static final String INVISIBLE = "INVISIBLE";
    public static final String VISIBLE = "VISIBLE";

    public static final String ONSALE = "ONSALE";
    public static final String SOLDOUT = "SOLDOUT";

    public static final String WAITING = "WAITING";
    public static final String CONFIRMED = "CONFIRMED";
    public static final String REJECTED = "REJECTED";
    public static final String TEMP = "TEMP";

    /**
     * Possible badge values. Each constant's name differs from its string, e.g. BADGE_DISCOUNT
     * holds PROMOTION, so match on the string value.
     */
    public static final String BADGE_DISCOUNT = "PROMOTION";
    public static final String BADGE_LIMIT = "LIMITED_SPECIAL_PRICE";
    public static final String BADGE_PRIME = "PRIME";

    public String code;   // product code
    public String merchantId;
    public Merchant merchant;

    public String merchantCategoryId;
    public String productName;
    public String productCategoryId;
    public ProductCategory productCategory;
    public String productId;
    public List<StyleImage> productImages = new ArrayList<StyleImage>();
    /**
     * Starts at -1 rather than 0 and is parceled as is. The price helpers below read regularPrice
     * and realPrice, not this field.
     */
    public int discountPrice = -1;
    public int regularPrice;
    /**
     * Reached only through getRealPrice and setRealPrice. It defaults to 0, so a product whose
     * regularPrice is set but realPrice is not counts as on sale, at 100 percent off.
     */
    private int realPrice;
    public int shippingCharge;
    public String shippingStatus;
    public int discountRatio = -1;
    public MerchantCategory merchantCategory;
    public StyleImage productMainImage;
    public int sku;
    public String createdDate;
    public String updatedDate;
    public String productMainImageId;
    public String productDescription;
    /**
     * These defaults make a newly built Product pass isValid. A parceled copy takes whatever
     * strings were written, which may be null.
     */
    public String displayStatus = VISIBLE;
    public String confirmStatus = CONFIRMED;
    public String salesStatus;
    public String laundryMethod;
    public String confirmComment;
    public String fabric;
    public String detailSize;
    /**
     * The lists start empty so that toColorString and toSizeString can loop on a new Product
     * without a null check. The Parcel constructor replaces them with fresh lists.
     */
    public List<ProductSkuColorSize> productSkuColorSizes = new ArrayList<ProductSkuColorSize>();
    public List<ProductSize> productSizes = new ArrayList<ProductSize>();
    public List<ProductColor> productColors = new ArrayList<ProductColor>();
    public Supports supports;
    public MerchantCategory parentMerchantCategory;
    public MerchantCategory childMerchantCategory;
    public String priority;
    public boolean promotionEnabled;
    public boolean isCouponApplicable;
    public boolean shippingChargeYn;
    public ProductInfoNotice productInfoNotice;
    public ProductInformation productInformation;
    public StyleImage productBannerImage;
    public String badge;

    /**
     * These fields, through isFooterNotice, are not written to the Parcel, so a copy made through
     * CREATOR has them null or false.
     */
    public List<Product> merchantOtherProducts;
    public List<Product> sameCategoryOtherProducts;
    public ProductCategoryImage productCategoryThemeImage;
    public boolean isFirstInfoImage = false;
    public boolean isFooterNotice = false;

    /**
     * Defaults to 1 when not set and is carried through the Parcel as a double.
     */
    public double productCategoryWeight = 1;

    public boolean isFreeShipping;

    public Product() {

    }

    /**
     * Rebuilds a Product by reading values in exactly the order writeToParcel wrote them. Adding,
     * removing or moving a read without the matching write shifts every later value. Lists are
     * allocated fresh and then filled by readTypedList. Each boolean comes back from a single
     * byte, where any nonzero value means true.
     */
    public Product(Parcel parcel) {
        code = parcel.readString();
        merchantId = parcel.readString();
        merchant = parcel.readParcelable(Merchant.class.getClassLoader());
        merchantCategoryId = parcel.readString();
        productName = parcel.readString();
        productCategoryId = parcel.readString();
        productCategory = parcel.readParcelable(ProductCategory.class.getClassLoader());
        productId = parcel.readString();
        productImages = new ArrayList<StyleImage>();
        parcel.readTypedList(productImages, StyleImage.CREATOR);
        discountPrice = parcel.readInt();
        regularPrice = parcel.readInt();
        realPrice = parcel.readInt();
        shippingCharge = parcel.readInt();
        shippingStatus = parcel.readString();
        discountRatio = parcel.readInt();
        merchantCategory = parcel.readParcelable(MerchantCategory.class.getClassLoader());
        productMainImage = parcel.readParcelable(StyleImage.class.getClassLoader());
        sku = parcel.readInt();
        createdDate = parcel.readString();
        updatedDate = parcel.readString();
        productMainImageId = parcel.readString();
        productDescription = parcel.readString();
        displayStatus = parcel.readString();
        confirmStatus = parcel.readString();
        salesStatus = parcel.readString();
        laundryMethod = parcel.readString();
        confirmComment = parcel.readString();
        fabric = parcel.readString();
        detailSize = parcel.readString();
        productSkuColorSizes = new ArrayList<ProductSkuColorSize>();
        parcel.readTypedList(productSkuColorSizes, ProductSkuColorSize.CREATOR);
        productSizes = new ArrayList<ProductSize>();
        parcel.readTypedList(productSizes, ProductSize.CREATOR);
        productColors = new ArrayList<ProductColor>();
        parcel.readTypedList(productColors, ProductColor.CREATOR);
        supports = parcel.readParcelable(Supports.class.getClassLoader());
        parentMerchantCategory = parcel.readParcelable(MerchantCategory.class.getClassLoader());
        childMerchantCategory = parcel.readParcelable(MerchantCategory.class.getClassLoader());
        priority = parcel.readString();
        promotionEnabled = parcel.readByte() != 0;
        isCouponApplicable = parcel.readByte() != 0;
        shippingChargeYn = parcel.readByte() != 0;
        productCategoryWeight = parcel.readDouble();
        productInfoNotice = parcel.readParcelable(ProductInfoNotice.class.getClassLoader());
        productInformation = parcel.readParcelable(ProductInformation.class.getClassLoader());
        productBannerImage = parcel.readParcelable(StyleImage.class.getClassLoader());
        badge = parcel.readString();
        isFreeShipping = parcel.readByte() == 0 ? false : true;
    }

    public int getRealPrice() {
        return realPrice;
    }

    /**
     * isSale and getDiscountPercent read this field directly, so setting it changes both of their
     * results.
     */
    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * True only when both status strings match exactly. A null status or any other value, such as
     * INVISIBLE or WAITING, gives false.
     */
    public boolean isValid() {
        return VISIBLE.equals(displayStatus) && CONFIRMED.equals(confirmStatus);
    }

    /**
     * Uses a strict comparison, so equal prices are not a sale. With regularPrice 30000 and
     * realPrice 21000 it returns true.
     */
    public boolean isSale() {
        return regularPrice > realPrice;
    }

    /**
     * Joins each color's text with a comma and a space, e.g. Black and White give "Black, White".
     * A separator is added only once the builder already holds text, so empty leading values add
     * none. When the list is empty, or every entry is empty, it returns the no_contents resource
     * string instead.
     */
    public String toColorString(Context context) {
        StringBuilder builder = new StringBuilder();
        for (ProductColor productColor : productColors) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(productColor.color);
        }
        return builder.length() == 0 ? context.getString(R.string.no_contents) : builder.toString();
    }

    /**
     * Follows the same joining and fallback rule as toColorString, applied to each size's text.
     */
    public String toSizeString(Context context) {
        StringBuilder builder = new StringBuilder();
        for (ProductSize productSize : productSizes) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(productSize.size);
        }
        return builder.length() == 0 ? context.getString(R.string.no_contents) : builder.toString();
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty, so either gives the
     * no_contents text. Any other value, including whitespace, is returned unchanged.
     */
    public String toString(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.no_contents);
        } else {
            return value;
        }
    }

    /**
     * Returns the whole-number percent off regularPrice, truncated by integer division. Regular
     * 30000 with real 21000 gives 9000*100/30000 = 30, and regular 10000 with real 6667 gives 33.
     * With no sale it returns 0, and a zero realPrice returns 100 directly. When realPrice is zero
     * or more, the sale check makes regularPrice positive, so the divisor is nonzero.
     */
    public int getDiscountPercent() {
        if (!isSale()) {
            return 0;
        } else if (realPrice == 0) {
            return 100;
        } else {
            return (regularPrice - realPrice) * 100 / regularPrice;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(merchantId);
        dest.writeParcelable(merchant, flags);
        dest.writeString(merchantCategoryId);
        dest.writeString(productName);
        dest.writeString(productCategoryId);
        dest.writeParcelable(productCategory, flags);
        dest.writeString(productId);
        dest.writeTypedList(productImages);
        dest.writeInt(discountPrice);
        dest.writeInt(regularPrice);
        dest.writeInt(realPrice);
        dest.writeInt(shippingCharge);
        dest.writeString(shippingStatus);
        dest.writeInt(discountRatio);
        dest.writeParcelable(merchantCategory, flags);
        dest.writeParcelable(productMainImage, flags);
        dest.writeInt(sku);
        dest.writeString(createdDate);
        dest.writeString(updatedDate);
        dest.writeString(productMainImageId);
        dest.writeString(productDescription);
        dest.writeString(displayStatus);
        dest.writeString(confirmStatus);
        dest.writeString(salesStatus);
        dest.writeString(laundryMethod);
        dest.writeString(confirmComment);
        dest.writeString(fabric);
        dest.writeString(detailSize);
        dest.writeTypedList(productSkuColorSizes);
        dest.writeTypedList(productSizes);
        dest.writeTypedList(productColors);
        dest.writeParcelable(supports, flags);
        dest.writeParcelable(parentMerchantCategory, flags);
        dest.writeParcelable(childMerchantCategory, flags);
        dest.writeString(priority);
        dest.writeByte((byte) (promotionEnabled ? 1 : 0));
        dest.writeByte((byte) (isCouponApplicable ? 1 : 0));
        dest.writeByte((byte) (shippingChargeYn ? 1 : 0));
        dest.writeDouble(productCategoryWeight);
        dest.writeParcelable(productInfoNotice, flags);
        dest.writeParcelable(productInformation, flags);
        dest.writeParcelable(productBannerImage, flags);
        dest.writeString(badge);
        dest.writeByte((byte) (isFreeShipping ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (productId == null) return false;

        Product that = (Product) o;

        return productId.equals(that.productId);
    }

    @Override
    public int hashCode() {
        return productId != null ? productId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Product{" +
                "code='" + code + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchant=" + merchant +
                ", merchantCategoryId='" + merchantCategoryId + '\'' +
                ", productName='" + productName + '\'' +
                ", productCategoryId='" + productCategoryId + '\'' +
                ", productCategory=" + productCategory +
                ", productId='" + productId + '\'' +
                ", productImages=" + productImages +
                ", discountPrice=" + discountPrice +
                ", regularPrice=" + regularPrice +
                ", realPrice=" + realPrice +
                ", shippingCharge=" + shippingCharge +
                ", shippingStatus='" + shippingStatus + '\'' +
                ", discountRatio=" + discountRatio +
                ", merchantCategory=" + merchantCategory +
                ", productMainImage=" + productMainImage +
                ", sku=" + sku +
                ", createdDate='" + createdDate + '\'' +
                ", updatedDate='" + updatedDate + '\'' +
                ", productMainImageId='" + productMainImageId + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", displayStatus='" + displayStatus + '\'' +
                ", confirmStatus='" + confirmStatus + '\'' +
                ", salesStatus='" + salesStatus + '\'' +
                ", laundryMethod='" + laundryMethod + '\'' +
                ", confirmComment='" + confirmComment + '\'' +
                ", fabric='" + fabric + '\'' +
                ", detailSize='" + detailSize + '\'' +
                ", productSkuColorSizes=" + productSkuColorSizes +
                ", productSizes=" + productSizes +
                ", productColors=" + productColors +
                ", parentMerchantCategory=" + parentMerchantCategory +
                ", childMerchantCategory=" + childMerchantCategory +
                ", priority='" + priority + '\'' +
                ", badge='" + badge + '\'' +
                '}';
    }

    /**
     * Shorter debug text led by productName, showing only identifiers, category, images, prices
     * and priority.
     */
    public String toShortString() {
        return "Product{" +
                "productName='" + productName + '\'' +
                ", code='" + code + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantCategoryId='" + merchantCategoryId + '\'' +
                ", productCategoryId='" + productCategoryId + '\'' +
                ", productCategory=" + productCategory +
                ", productId='" + productId + '\'' +
                ", productImages=" + productImages +
                ", discountPrice=" + discountPrice +
                ", regularPrice=" + regularPrice +
                ", realPrice=" + realPrice +
                ", productMainImage=" + productMainImage +
                ", productMainImageId='" + productMainImageId + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }

    /**
     * Android uses this to rebuild Product objects, and typed lists of them, from a Parcel by
     * calling the Parcel constructor.
     */
    public static final Parcelable.Creator<Product> CREATOR =
            new Parcelable.Creator<Product>() {
                public Product createFromParcel(Parcel parcel) {
                    return new Product(parcel);
                }

                public Product[] newArray(int size) {
                    return new Product[size];
                }
            };

    /**
     * 중국에서 사용하는 productName을 반환
     */
    public String getEnglishNameForChina() {
        // Passes productCategoryId and productId to generatorItemName, e.g. category 2 with id 123
        // gives TOP_00123_KR.
        return generatorItemName(productCategoryId, productId);
    }

    /**
     * Maps a numeric category id to a fixed English label through a chain of equality checks,
     * where compareTo(n) == 0 compares the boxed Integer with n. Several ids share a label, such
     * as 6 and 20.
     */
    private String getItemEngName(String productCategoryId) {
        // The default label, kept for ids with no branch (e.g. 24 or 50) and for input that does
        // not parse.
        String result = "SYRUPSTYLE";

        try{
            // Integer.valueOf throws NumberFormatException for null, empty, non-digit or
            // out-of-range text, and for text with surrounding spaces. The empty catch below then
            // leaves the default label in place.
            Integer categoryId = Integer.valueOf(productCategoryId);
            if(categoryId.compareTo(1) == 0){                   //OUTER
                result = "OUTER";
            }else if(categoryId.compareTo(2) == 0) {            //TOP
                result = "TOP";
            }else if(categoryId.compareTo(3) == 0){             //DRESS
                result = "DRESS";
            }else if(categoryId.compareTo(4) == 0){             //SEASONAL_FASHION_ITEM
                result = "SEASONAL_FASHION_ITEM";
            }else if(categoryId.compareTo(5) == 0){             //FASHION_CORDI_ITEM
                result = "FASHION_CORDI_ITEM";
            }else if(categoryId.compareTo(6) == 0){             //PANTS
                result = "PANTS";
            }else if(categoryId.compareTo(7) == 0){             //UNDERWEAR
                result = "UNDERWEAR";
            }else if(categoryId.compareTo(8) == 0){             //FASHION_ITEM
                result = "FASHION_ITEM";
            }else if(categoryId.compareTo(9) == 0){             //SHOES
                result = "SHOES";
            }else if(categoryId.compareTo(10) == 0){            //ACCESSORY
                result = "ACCESSORY";
            }else if(categoryId.compareTo(11) == 0){            //JACKET
                result = "JACKET";
            }else if(categoryId.compareTo(12) == 0){            //JUMPER
                result = "JUMPER";
            }else if(categoryId.compareTo(13) == 0){            //CARDIGAN
                result = "CARDIGAN";
            }else if(categoryId.compareTo(14) == 0){            //VEST
                result = "VEST";
            }else if(categoryId.compareTo(15) == 0){            //SWEATER
                result = "SWEATER";
            }else if(categoryId.compareTo(16) == 0){            //BLOUSE
                result = "BLOUSE";
            }else if(categoryId.compareTo(17) == 0){            //T-SHIRT
                result = "T-SHIRT";
            }else if(categoryId.compareTo(18) == 0){            //SWIMSUIT
                result = "SWIMSUIT";
            }else if(categoryId.compareTo(19) == 0){            //SKIWEAR
                result = "SKIWEAR";
            }else if(categoryId.compareTo(20) == 0){            //PANTS
                result = "PANTS";
            }else if(categoryId.compareTo(21) == 0){            //SHORTS
                result = "SHORTS";
            }else if(categoryId.compareTo(22) == 0){            //DENIM
                result = "DENIM";
            }else if(categoryId.compareTo(23) == 0){            //SKIRT
                result = "SKIRT";
            }else if(categoryId.compareTo(25) == 0){            //BOOTS
                result = "BOOTS";
            }else if(categoryId.compareTo(26) == 0){            //SANDALS
                result = "SANDALS";
            }else if(categoryId.compareTo(27) == 0){            //MILITARY_BOOTS
                result = "MILITARY_BOOTS";
            }else if(categoryId.compareTo(28) == 0){            //LOAFERS
                result = "LOAFERS";
            }else if(categoryId.compareTo(29) == 0){            //HEELS
                result = "HEELS";
            }else if(categoryId.compareTo(30) == 0){            //SNEACKERS
                result = "SNEACKERS";
            }else if(categoryId.compareTo(31) == 0){            //SHOES
                result = "SHOES";
            }else if(categoryId.compareTo(32) == 0){            //WALLET
                result = "WALLET";
            }else if(categoryId.compareTo(33) == 0){            //SCARF
                result = "SCARF";
            }else if(categoryId.compareTo(34) == 0){            //WATCH
                result = "WATCH";
            }else if(categoryId.compareTo(35) == 0){            //JEWELRY
                result = "JEWELRY";
            }else if(categoryId.compareTo(36) == 0){            //HAT
                result = "HAT";
            }else if(categoryId.compareTo(37) == 0){            //BAG
                result = "BAG";
            }else if(categoryId.compareTo(38) == 0){            //GLOVES
                result = "GLOVES";
            }else if(categoryId.compareTo(39) == 0){            //ACCESSORY
                result = "ACCESSORY";
            }else if(categoryId.compareTo(40) == 0){            //UNDERWEAR
                result = "UNDERWEAR";
            }else if(categoryId.compareTo(41) == 0){            //UNDERWEAR
                result = "UNDERWEAR";
            }else if(categoryId.compareTo(42) == 0){            //DRESS
                result = "DRESS";
            }else if(categoryId.compareTo(43) == 0){            //FASHION_CORDI_ITEM
                result = "FASHION_CORDI_ITEM";
            }else if(categoryId.compareTo(44) == 0){            //FASHION_ITEM
                result = "FASHION_ITEM";
            }else if(categoryId.compareTo(45) == 0){            //LEATHER/FUR_OUTER
                result = "LEATHER/FUR_OUTER";
            }else if(categoryId.compareTo(46) == 0){            //SKIRT
                result = "SKIRT";
            }else if(categoryId.compareTo(47) == 0){            //JEWELRY
                result = "JEWELRY";
            }else if(categoryId.compareTo(48) == 0){            //BAG
                result = "BAG";
            }else if(categoryId.compareTo(49) == 0){            //ETC.
                result = "ETC.";
            }else if(categoryId.compareTo(101) == 0){            //COAT
                result = "COAT";
            }else if(categoryId.compareTo(102) == 0){            //PADDING
                result = "PADDING";
            }else if(categoryId.compareTo(103) == 0){            //JACKET
                result = "JACKET";
            }else if(categoryId.compareTo(104) == 0){            //OUTER
                result = "OUTER";
            }else if(categoryId.compareTo(301) == 0){            //LONG_SKIRT
                result = "LONG_SKIRT";
            }else if(categoryId.compareTo(302) == 0){            //MINI_SKIRT
                result = "MINI_SKIRT";
            }else if(categoryId.compareTo(4601) == 0){           //LONG_SKIRT
                result = "LONG_SKIRT";
            }else if(categoryId.compareTo(4602) == 0){           //MINI_SKIRT
                result = "MINI_SKIRT";
            }else if(categoryId.compareTo(4603) == 0){           //SKIRT
                result = "SKIRT";
            }else if(categoryId.compareTo(4701) == 0){           //EARRINGS
                result = "EARRINGS";
            }else if(categoryId.compareTo(4702) == 0){           //NECKLACE
                result = "NECKLACE";
            }else if(categoryId.compareTo(4703) == 0){           //RINGS
                result = "RINGS";
            }else if(categoryId.compareTo(4704) == 0){           //BRACELET
                result = "BRACELET";
            }else if(categoryId.compareTo(4705) == 0){           //JEWELRY
                result = "JEWELRY";
            }else if(categoryId.compareTo(4801) == 0){           //CLUTCH
                result = "CLUTCH";
            }else if(categoryId.compareTo(4802) == 0){           //TOTE
                result = "TOTE";
            }else if(categoryId.compareTo(4803) == 0){           //SHOULDER_BAG
                result = "SHOULDER_BAG";
            }else if(categoryId.compareTo(4804) == 0){           //BACKPACK
                result = "BACKPACK";
            }else if(categoryId.compareTo(4805) == 0){           //BAG
                result = "BAG";
            }else if(categoryId.compareTo(4901) == 0){           //FASHION_CORDI_ITEM
                result = "FASHION_CORDI_ITEM";
            }else if(categoryId.compareTo(4902) == 0){           //SEASONAL_FASHION_ITEM
                result = "SEASONAL_FASHION_ITEM";
            }else if(categoryId.compareTo(4903) == 0){           //UNDERWEAR
                result = "UNDERWEAR";
            }else if(categoryId.compareTo(4904) == 0){           //FASHION_ITEM
                result = "FASHION_ITEM";
            }
        } catch (NumberFormatException e) {}

        return result;
    }

    /**
     * Builds LABEL_PADDEDID_KR. The first argument is parsed as a category id by getItemEngName,
     * and productId is left-padded with zeros to at least five characters. Ids longer than five
     * characters are kept whole, so 1234567 stays 1234567. String.valueOf turns a null productId
     * into the text null, which pads to 0null.
     */
    public String generatorItemName(String productCategoryName, String productId) {
        String temp = String.valueOf(productId);
        temp = StringUtils.leftPad(temp, 5, '0');
        return getItemEngName(productCategoryName) + "_" + temp + "_KR";
    }

}
