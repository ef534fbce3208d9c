/*
 * Models one liked product and turns a list of likes into a product list. A like carries the
 * product, a second product record, the merchant and the main image as separate fields.
 * convertProductList folds the merchant, the image and, when present, the second record's name
 * into each product. The Parcel constructor and writeToParcel share the same seven-field order.
 */
package com.tellerel.style.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 좋아요 모델 입니다
 */
public class ProductLike implements Parcelable {

  public static final boolean FIXME_LIKE_PRODUCT_ID = true;

  private String productLikeId;
  public Product product = new Product();
  private Product cnProduct = new Product();
  public String productId;
  private String userId;
  public Merchant merchant;

  public StyleImage productMainImage;

  public ProductLike() {
  }

  public ProductLike(String productId) {
    this.productId = productId;
  }

  public ProductLike(Parcel in) {
    productLikeId = in.readString();
    product = in.readParcelable(Product.class.getClassLoader());
    cnProduct = in.readParcelable(Product.class.getClassLoader());
    productId = in.readString();
    userId = in.readString();
    merchant = in.readParcelable(Merchant.class.getClassLoader());
    productMainImage = in.readParcelable(StyleImage.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(productLikeId);
    dest.writeParcelable(product, flags);
    dest.writeParcelable(cnProduct, flags);
    dest.writeString(productId);
    dest.writeString(userId);
    dest.writeParcelable(merchant, flags);
    dest.writeParcelable(productMainImage, flags);
  }

  public static final Parcelable.Creator<ProductLike> CREATOR = new Creator<ProductLike>() {
    @Override
    public ProductLike createFromParcel(Parcel source) {
      return new ProductLike(source);
    }

    @Override
    public ProductLike[] newArray(int size) {
      return new ProductLike[size];
    }
  };

  /**
   * Returns the likes' own Product instances, not copies, so each like's product is changed as
   * well. Every entry's product must be non-null, and an empty input gives an empty list.
   */
  public static List<Product> convertProductList(List<ProductLike> productLikeList) {
    List<Product> products = new ArrayList<>();
    for (ProductLike productLike : productLikeList) {
      Product product = productLike.product;
      product.merchant = productLike.merchant;
      product.productMainImage = productLike.productMainImage;

      // cnProduct 의 상품명이 있으면 그것을 사용
      if (productLike.cnProduct != null) {
        if (!TextUtils.isEmpty(productLike.cnProduct.productName)) {
          product.productName = productLike.cnProduct.productName;
        }
      }

      products.add(product);
    }

    return products;
  }
}
