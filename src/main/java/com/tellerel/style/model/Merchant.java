/*
 * Describes a merchant (store hours, contacts, shipping charges, products and coupons) and passes
 * it between Android components as a Parcel. The localized title, description, closed days and
 * address live in MerchantN18StringValue and MerchantN18AddressValue objects, and each getter
 * reads one language from them. The plain title, merchantDescription, closedDay, address and
 * zipCode strings are only parceled and printed by toString. writeToParcel and the Parcel
 * constructor must list fields in the same order. Two merchants are equal when they share a
 * non-null merchantId.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tellerel.style.n18.phone.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.List;

public class Merchant implements Parcelable {

    public String merchantCategoryId;
    public MerchantCategory merchantCategory;

    public String mid;
    public String merchantId;

    /**
     * getTitle reads the en entry, and setTitle writes en and kr together.
     */
    private MerchantN18StringValue titles = new MerchantN18StringValue();

    private String title;

    public boolean shippingOption;
    public boolean affiliationOption;

    private MerchantN18StringValue merchantDescriptions = new MerchantN18StringValue();

    private String merchantDescription;

    public String brn;
    private String zipCode;

    public String openingTime;
    public String holidayOpeningTime;
    public String closingTime;
    public String holidayClosingTime;

    private MerchantN18StringValue closedDays = new MerchantN18StringValue();

    private String closedDay;

    public String accountId;
    public String accountName;

    @Deprecated
    public String phone;    /// 집전화

    @Deprecated
    public String mobilePhone;  /// 핸드폰번호

    /**
     * The only number getContact uses; the deprecated phone and mobilePhone are parceled but not
     * read there.
     */
    public String merchantPhone;    /// 매장 번호

    public boolean pageOption;
    public StyleImage merchantBg;
    public List<Product> merchantProducts = new ArrayList<>();
    public String level;
    public String session;

    private String address;

    private MerchantN18AddressValue addresses = new MerchantN18AddressValue();

    public String location;

    public String imageUrl;
    public String imageVersion;

    public int shippingCharge;
    public int specialShippingCharge;
    public int shippingRefValue;

    /**
     * 교환 및 환불 정책
     */
    public String refundPolicy;


    public double longitudeTMap;
    public double latitudeTMap;

    public String userId;

    ////////////////////// instance methods /////////////////////////////////////
    public String getContact() {
        // Starts from an empty string so the result is never null; merchantPhone is used only when
        // it is non-empty.
        String contact = "";
        if (!TextUtils.isEmpty(this.merchantPhone)) {
            contact = this.merchantPhone;
        }

        // Formats as a KR number only when there are at least two characters; a single character
        // comes back as is, and an empty value stays empty.
        if (contact.length() > 1) {
            contact = PhoneNumberHelper.formatPhoneNumber(contact, "KR");
        }

        return contact;
    }

    /**
     * Reads the en value, which is the field setTitle writes, so a title set there comes back
     * here.
     */
    public String getTitle() {

        return titles.en;
    }

    /**
     * Writes the same text to en and kr and leaves any other language unchanged.
     */
    public void setTitle(String title) {
        this.titles.en = title;
        this.titles.kr = title;
    }

    /**
     * Reads the cn value, as getClosedDay does.
     */
    public String getMerchantDescription() {

        return merchantDescriptions.cn;
    }

    public String getClosedDay() {
        return closedDays.cn;
    }

    /**
     * Joins addressBasic and addressDetail with one space, so "A" and "B" give "A B". With
     * MerchantAddress's empty-string defaults, the result is a single space.
     */
    public String getMerchantAddress() {
        MerchantAddress merchantAddress = addresses.en;

        return merchantAddress.addressBasic + " " + merchantAddress.addressDetail;
    }

    /**
     * Reads the zip from the en address, not from the zipCode field.
     */
    public String getMerchantZip() {
        return addresses.en.zipCode;
    }

    /**
     * The Parcel constructor replaces this with a fresh list filled from the parcel.
     */
    public List<Coupon> displayCoupons;

    public Merchant() {

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Merchant createFromParcel(Parcel source) {
            return new Merchant(source);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; one missing or reordered read
     * shifts every field after it.
     */
    public Merchant(Parcel in) {
        merchantCategoryId = in.readString();
        merchantCategory = in.readParcelable(MerchantCategory.class.getClassLoader());
        mid = in.readString();
        merchantId = in.readString();
        title = in.readString();
        titles = in.readParcelable(MerchantN18StringValue.class.getClassLoader());
        merchantDescription = in.readString();
        merchantDescriptions = in.readParcelable(MerchantN18StringValue.class.getClassLoader());
        brn = in.readString();
        zipCode = in.readString();
        openingTime = in.readString();
        holidayOpeningTime = in.readString();
        closingTime = in.readString();
        holidayClosingTime = in.readString();
        closedDay = in.readString();
        closedDays = in.readParcelable(MerchantN18StringValue.class.getClassLoader());
        accountId = in.readString();
        accountName = in.readString();
        phone = in.readString();
        mobilePhone = in.readString();
        merchantPhone = in.readString();
        merchantBg = in.readParcelable(StyleImage.class.getClassLoader());
        // A fresh list, because readTypedList fills the list it is given and builds each element
        // with Product.CREATOR.
        merchantProducts = new ArrayList<Product>();
        in.readTypedList(merchantProducts, Product.CREATOR);
        level = in.readString();
        session = in.readString();
        address = in.readString();
        addresses = in.readParcelable(MerchantN18AddressValue.class.getClassLoader());
        location = in.readString();
        imageUrl = in.readString();
        imageVersion = in.readString();
        refundPolicy = in.readString();
        longitudeTMap = in.readDouble();
        latitudeTMap = in.readDouble();

        // The three flags travel as one boolean array. This array must have exactly the three
        // slots that writeToParcel writes, since Parcel.readBooleanArray checks the written length
        // against it.
        boolean[] opts = new boolean[3];
        in.readBooleanArray(opts);
        shippingOption = opts[0];
        affiliationOption = opts[1];
        pageOption = opts[2];

        shippingCharge = in.readInt();
        specialShippingCharge = in.readInt();
        shippingRefValue = in.readInt();
        userId = in.readString();

        // Read last, matching the final writeTypedList call in writeToParcel.
        displayCoupons = new ArrayList<Coupon>();
        in.readTypedList(displayCoupons, Coupon.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantCategoryId);
        dest.writeParcelable(merchantCategory, flags);
        dest.writeString(mid);
        dest.writeString(merchantId);
        dest.writeString(title);
        dest.writeParcelable(titles, flags);
        dest.writeString(merchantDescription);
        dest.writeParcelable(merchantDescriptions, flags);
        dest.writeString(brn);
        dest.writeString(zipCode);
        dest.writeString(openingTime);
        dest.writeString(holidayOpeningTime);
        dest.writeString(closingTime);
        dest.writeString(holidayClosingTime);
        dest.writeString(closedDay);
        dest.writeParcelable(closedDays, flags);
        dest.writeString(accountId);
        dest.writeString(accountName);
        dest.writeString(phone);
        dest.writeString(mobilePhone);
        dest.writeString(merchantPhone);
        dest.writeParcelable(merchantBg, flags);
        dest.writeTypedList(merchantProducts);
        dest.writeString(level);
        dest.writeString(session);
        dest.writeString(address);
        dest.writeParcelable(addresses, flags);
        dest.writeString(location);
        dest.writeString(imageUrl);
        dest.writeString(imageVersion);
        dest.writeString(refundPolicy);
        dest.writeDouble(longitudeTMap);
        dest.writeDouble(latitudeTMap);

        // The order shippingOption, affiliationOption, pageOption must match the indexes the
        // constructor reads back.
        boolean[] opts = new boolean[]{shippingOption, affiliationOption, pageOption};
        dest.writeBooleanArray(opts);

        dest.writeInt(shippingCharge);
        dest.writeInt(specialShippingCharge);
        dest.writeInt(shippingRefValue);
        dest.writeString(userId);

        dest.writeTypedList(displayCoupons);
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then class and merchantId. A merchant whose merchantId is null
        // equals only itself, and two merchants with the same merchantId are equal whatever their
        // other fields hold.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (merchantId == null) return false;

        Merchant merchant = (Merchant) o;

        return merchantId.equals(merchant.merchantId);
    }

    @Override
    public int hashCode() {
        // Uses the same merchantId as equals, with 0 for null, so equal merchants hash alike and
        // can serve as set or map keys by id.
        return merchantId != null ? merchantId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints the plain title, merchantDescription and closedDay strings rather than the
        // localized values the getters return.
        return "Merchant{" +
                "merchantCategoryId='" + merchantCategoryId + '\'' +
                ", shippingRefValue='" + shippingRefValue + '\'' +
                ", merchantCategory=" + merchantCategory +
                ", mid='" + mid + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", title='" + title + '\'' +
                ", shippingCharge=" + shippingCharge + '\'' +
                ", specialShippingCharge=" + specialShippingCharge + '\'' +
                ", shippingOption=" + shippingOption +
                ", affiliationOption=" + affiliationOption +
                ", merchantDescription='" + merchantDescription + '\'' +
                ", brn='" + brn + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", openingTime='" + openingTime + '\'' +
                ", holidayOpeningTime='" + holidayOpeningTime + '\'' +
                ", closingTime='" + closingTime + '\'' +
                ", holidayClosingTime='" + holidayClosingTime + '\'' +
                ", closedDay='" + closedDay + '\'' +
                ", accountId='" + accountId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", merchantPhone='" + merchantPhone + '\'' +
                ", pageOption=" + pageOption +
                ", merchantBg=" + merchantBg +
                ", merchantProducts=" + merchantProducts +
                ", level='" + level + '\'' +
                ", session='" + session + '\'' +
                ", address='" + address + '\'' +
                ", location='" + location + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageVersion='" + imageVersion + '\'' +
                ", refundPolicy='" + refundPolicy + '\'' +
                ", longitudeTMap=" + longitudeTMap +
                ", latitudeTMap=" + latitudeTMap +
                ", displayCoupons=" + displayCoupons +
                '}';
    }

}
