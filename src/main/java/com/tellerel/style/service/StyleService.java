package com.tellerel.style.service;

import com.tellerel.style.model.AddressListResponse;
import com.tellerel.style.model.Agreement;
import com.tellerel.style.model.Catalogs;
import com.tellerel.style.model.CatalogsList;
import com.tellerel.style.model.ChangeUserMdn;
import com.tellerel.style.model.ChangeUserPW;
import com.tellerel.style.model.CommonSuccess;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.CouponVerify;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.InsertCoupon;
import com.tellerel.style.model.Leave;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.NewPromotion;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.Products;
import com.tellerel.style.model.RecommendCoupons;
import com.tellerel.style.model.RefundInfo;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.SearchModel;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShippingTable;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.SpecialCoupons;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;
import com.tellerel.style.model.TalkNewMessage;
import com.tellerel.style.model.User;
import com.tellerel.style.model.UserEndpoint;
import com.tellerel.style.model.VerifyMdn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface StyleService {

    @GET("/app/product/catalogs/{id}")
    public void getCatalogsFromId(@Path("id") Integer id, Callback<Catalogs> callback);

    @GET("/app/product/catalogs/")
    public void getCatalogsList(@Query("page") Integer page, @Query("size") Integer size, Callback<CatalogsList> callback);

    /**
     * 공통 데이터 조회를 위한 메서드
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/init")
    public void init(Callback<Info> callback);

    /**
     * 상품 데이터 조회를 위한 메서드
     *
     * @param queryMap 조회조건을 담은 query map
     * @param callback 실제 수신할 callback
     */
    @GET("/app/products")
    public void getProducts(@QueryMap Map<String, String> queryMap, Callback<Products> callback);

    /**
     * 상품 데이터 조회를 위한 메서드
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/products")
    public void getProducts(Callback<Products> callback);

    /**
     * hot product 데이터 조회를 위한 메서드
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/products/hotproducts")
    public void getHotProducts(Callback<List<Product>> callback);

    /**
     * 상품 상세 데이터 조회를 위한 메서드
     *
     * @param id    조회할 상품 아이디
     * @param callback 실제 수신할 callback
     */
    @GET("/app/products/{id}")
    public void getProduct(@Path("id") String id, Callback<Product> callback);

    /**
     * 상품 카테고리 정보 조회 메서드
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/categories")
    public void getCategories(Callback<List<ProductCategory>> callback);

    /**
     * 상품 검색 결과 데이터 조회를 위한 메서드
     *
     * @param queryMap 조회조건을 담은 query map
     * @param callback 실제 수신할 callback
     */
    @GET("/app/search")
    public void getSearchResult(@QueryMap Map<String, String> queryMap, Callback<SearchModel> callback);

    /**
     * 사용자 정보 조회를 위한 메서드
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/user")
    public void getUser(Callback<User> callback);

    /**
     * Check Unique Id
     *
     * @param id    user id
     * @param callback 실제 수신할 callback
     */
    @GET("/app/accounts/{id}")
    public void checkUniqueId(@Path("id") String id, @Query("authType") String authType, Callback<Response> callback);

    /**
     * shopping cart 를 sales 로 전송
     *
     * @param shoppingCart   전송할 데이터
     * @param callback       실제 수신할 callback
     */
    @POST("/app/shoppingcart/sales")
    public void postShoppingCartSales(@Body ShoppingCart shoppingCart, Callback<ShoppingCart> callback);

    /**
     * shopping cart 전체 조회
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/shoppingcart")
    public void getShoppingCart(Callback<ShoppingCart> callback);

    /**
     * shopping cart 업데이트
     *
     * @param shoppingCartItem 적용할 shopping cart 정보
     * @param callback         실제 수신할 callback
     */
    @POST("/app/shoppingcart")
    public void postShoppingCartItem(@Body ShoppingCart.ShoppingCartItem shoppingCartItem, Callback<ShoppingCart> callback);

    /**
     * shopping cart 정보 수정
     *
     * @param shoppingCartItem 적용할 shopping cart item 정보
     * @param callback         실제 수신할 callback
     */
    @PUT("/app/shoppingcart")
    public void changeShoppingCartItem(@Body ShoppingCart.ShoppingCartItem shoppingCartItem, Callback<ShoppingCart> callback);

    /**
     * shopping cart item 삭제
     *
     * @param id 아이템 아이디
     * @param callback 실제 수신할 callback
     */
    @DELETE("/app/shoppingcart/{id}")
    public void deleteShoppingCartItem(@Path("id") String id, Callback<ShoppingCart> callback);

    /**
     * 약관 리스트를 얻기 위한 메서드
     *
     * @param callback   실제 수신할 callback
     */
    @GET("/app/user/agreement")
    public void getAgreements(Callback<List<Agreement>> callback);

    /**
     * 약관 동의 정보를 서버로 전송
     *
     * @param callback   실제 수신할 callback
     */
    @POST("/app/user/agreement")
    public void enableBenefitAgreement(@Query("clauses") ArrayList<Integer> clauses,Callback<Response>callback);

    /**
     * 약관 동의 해제 정보를 서버로 전송
     *
     * @param callback   실제 수신할 callback
     */
    @DELETE("/app/user/agreement")
    public void disableBenefitAgreement(@Query("clauses") ArrayList<Integer> clauses, Callback<Response> callback);

    /**
     * 가입시 추천인 코드 확인하는 서버로 전송
     *
     * @param callback   실제 수신할 callback
     */
    @GET("/app/user/verify-recommend-code")
    public void verifyRecommendCode(@Query("code") String get, Callback<Object>callback);

    /**
     * 회원 가입
     *
     * @param registerUser 가입 정보
     * @param callback     실제 수신할 callback
     */
    @POST("/app/accounts/register")
    public void postRegister(@Body RegisterUser registerUser, Callback<User> callback);

    /**
     * 회원 탈퇴
     *
     * @param callback     실제 수신할 callback
     */
    @GET("/app/accounts/leave")
    public void getAccountsLeave(Callback<Leave> callback);

    /**
     * 회원 탈퇴
     *
     * @param callback     실제 수신할 callback
     */
    @DELETE("/app/accounts/leave")
    public void deleteAccountsLeave(Callback<Response> callback);

    /**
     * OAuth 토큰 인증
     *
     * @param authType  인증 타입 문자열
     * @param authToken 인증 데이터
     * @param callback  실제 수신할 callback
     */
    @GET("/app/accounts/oauth/token")
    public void getAccountOauth(@Query("type") String authType, @Query("token") String authToken, Callback<CommonSuccess> callback);

    @GET("/app/coupons/{authCode}")
    public void getCoupons(@Path("authCode") String authCode, @Query("productId") String productId, Callback<CouponVerify> callback);

    @GET("/app/user/coupons")
    public void getCouponbox(@Query("shoppingCart") String shoppingCart, @Query("recommendOptionYn") boolean isRecommendOption, Callback<Couponbox> callback);

    @GET("/app/user/coupons")
    public void getRecommendCoupons(@Query("recommendOptionYn") boolean isRecommendOption, Callback<RecommendCoupons> callback);

    @GET("/app/user/specialCoupons")
    public void getSpecialCoupons(@Query("applicableScopes") String productId, @Query("limit") String limit, Callback<SpecialCoupons> callback);

    @DELETE("/app/like")
    public void deleteLike(@Query("productId") String productId, Callback<Response> callback);

    @POST("/app/like")
    public void postLike(@Body ProductLike productLike, Callback<List<ProductLike>> callback);

    @GET("/app/like")
    public void getProductLike(Callback<List<ProductLike>> callback);

    /**
     * Address 목록 조회
     *
     * @param params 조회조건을 담은 query map
     * @param callback 실제 수신할 callback
     */
    @GET("/app/address")
    public void getAddressList(@QueryMap Map params, Callback<AddressListResponse> callback);

    @GET("/app/shipping/address")
    public void getShippingAddress(Callback<List<ShippingAddress>> callback);

    @PUT("/app/shipping/address")
    public void putShippingAddress(@Body ShippingAddress shippingAddress, Callback<List<ShippingAddress>> callback);

    @DELETE("/app/shipping/address/{id}")
    public void deleteShippingAddress(@Path("id") String id, Callback<List<ShippingAddress>> callback);

    @POST("/app/shipping/address")
    public void postShippingAddress(@Body ShippingAddress shippingAddress, Callback<List<ShippingAddress>> callback);

    @POST("/app/sales")
    public void postSales(@Body ShoppingCart shoppingCart, Callback<List<SalesGroup>> callback);

    @PUT("/app/sales")
    public void putSalesGroup(@Body SalesGroup salesGroup, Callback<SalesGroup> callback);

    /**
     * 주문 목록을 조회
     *
     * @param callback 실제 수신할 Callback
     */
    @GET("/app/sales")
    public void getSaleList(Callback<List<SalesGroup>> callback);

    /**
     * salesGroup 주문 목록 중 하나 가져오기
     *
     * @param callback 실제 수신할 Callback
     */
    @GET("/app/salesgroups/{id}")
    public void getSalesGroup(@Path("id") String salesGroupId, Callback<SalesGroup> callback);

    /**
     * salesGroup 주문 목록 중 하나 취소
     *
     * @param callback 실제 수신할 Callback
     */
    @POST("/app/sales/cancel")
    public void postCancelSalesGroup(@Body SalesGroup salesGroup, Callback<SalesGroup> callback);

    /**
     * sales 주문 목록 중 하나 취소
     *
     * @param callback 실제 수신할 Callback
     */
    @POST("/app/sales/cancel")
    public void postCancelSales(@Query("salesId") String salesId, Callback<Sales> callback);

    /**
     * 주문 목록 중 하나의 sales를 선택해서 refund info 받아오기
     *
     * @param body     refund info 를 계산할 salesGroup
     * @param callback 실제 수신할 Callback
     */
    @POST("/app/sales/cancel/calculate-refund-info")
    public void calcRefundInfo(@Body SalesGroup body, Callback<RefundInfo> callback);

    /**
     * sales 정보 수정
     *
     * @param callback 실제 수신할 Callback
     */
    @PUT("/app/sales")
    public void putSales(@Body Sales sales, Callback<Sales> callback);

    @GET("/app/sales/{id}/shipping")
    public void getDeliveryStatus(@Path("id") String salesId, Callback<ShippingTable> callback);

    /**
     * Syrup 계정 로그인
     *
     * @param callback 실제 수신할 callback
     */
    @FormUrlEncoded
    @POST("/app/accounts/signin")
    public void postSigninSyrup(@Field("owpMemberId") String owpMemberId, @Field("loginMetaData") String logMetaData, Callback<User> callback);

    @FormUrlEncoded
    @POST("/app/accounts/signin")
    public void postSigninSyrupTest(@Field("owpMemberId") String owpMemberId, @Field("guestMemberId") String guestMemberId, @Query("loginMetaData") String logMetaData, Callback<User> callback);

    /**
     * weibo 로그인 계정의 경우
     *
     * @param callback 실제 수신할 callback
     */
    @FormUrlEncoded
    @POST("/app/accounts/signin")
    public void postSigninWeibo(@Field("loginMetaData") String logMetaData, Callback<User> callback);

    /**
     * facebook 로그인 계정의 경우
     *
     * @param callback 실제 수신할 callback
     */
    @FormUrlEncoded
    @POST("/app/accounts/signin")
    public void postSigninFacebook(@Field("loginMetaData") String logMetaData, Callback<User> callback);

    /**
     * 회원 계정의 경우
     *
     * @param callback 실제 수신할 callback
     */
    @FormUrlEncoded
    @POST("/app/accounts/signin")
    public void postSigninId(@Field("loginMetaData") String logMetaData, Callback<User> callback);

    @GET("/app/account/find?searchType=password")
    public void changePassword(@Query("mdn") String mdn, @Query("mdnVerificationCode") String mdnVerificationCode, @Query("password") String password, Callback<User> callback);

    @GET("/app/account/find?searchType=id")
    public void searchLoginId(@Query("name") String name, @Query("mdn") String mdn, Callback<User> callback);

    @GET("/app/account/find?searchType=password")
    public void searchLoginPassword(@Query("name") String name, @Query("loginId") String loginId, Callback<User> callback);

    /**
     * shopping cart 에 적용할 쿠폰 자동 선택
     *
     * @param callback 실제 수신할 callback
     */
    @POST("/app/coupons/autoSelect")
    public void postCouponAutoSelect(@Body ShoppingCart shoppingCart, @Query("authCode") String authCode, Callback<CouponAutoSelectVerify> callback);

    /**
     * 쿠폰 등록 메서드
     *
     * @param couponId 등록할 쿠폰 아이디
     * @param callback 실제 수신할 callback
     */
    @POST("/app/user/coupon")
    public void registerCouponWithCouponId(@Query("couponIds") String couponId, Callback<InsertCoupon> callback);

    /**
     * 쿠폰 등록 메서드
     *
     * @param couponId 등록할 쿠폰 아이디
     * @param callback 실제 수신할 callback
     */
    @POST("/app/user/coupon")
    public void registerCouponWithCouponId(@Query("couponIds") List<String> couponId, Callback<InsertCoupon> callback);

    /**
     * 쿠폰 등록 메서드
     *
     * @param authCode 등록할 쿠폰 인증 코드
     * @param callback 실제 수신할 callback
     */
    @POST("/app/user/coupon")
    public void registerCoupon(@Query("authCode") String authCode, Callback<InsertCoupon> callback);

    /**
     * 전화번호 인증을 위한 sms 요청
     *
     * @param mdn      요청할 전화번호
     * @param callback 수신받을 callback
     */
    @POST("/app/sms/verify/mdn")
    public void postRequestOTP(@Query("mdn") String mdn, Callback<Response> callback);

    /**
     * 전화번호 인증을 위한 sms 요청
     *
     * @param mdn      요청할 전화번호
     * @param callback 수신받을 callback
     */
    @POST("/app/sms/verify/mdn")
    public void postRequestOTP(@Query("mdn") String mdn, @Query("mdnType") String mdnType, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/app/account/find/verify/mdn")
    public void postRequestOTPForSearchPw(@Field("mdn") String mdn, Callback<Response> callback);

    @POST("/app/sms/verify/mdn/check")
    public void postVerifyOtp(@Body VerifyMdn verifyMdn, Callback<Response> callback);

    /**
     * 회원정보수정시 전화번호 변경
     *
     * @param verifyMdn 회원정보수정시 번호 변경시 필요
     * @param callback  실제 수신할 callback
     */
    @PUT("/app/user")
    public void changeMdn(@Body ChangeUserMdn verifyMdn, Callback<User> callback);

    /**
     * 회원정보수정시 PW 변경
     *
     * @param verifyMdn 회원정보수정시 PW 변경시 필요
     * @param callback  실제 수신할 callback
     */
    @PUT("/app/user")
    public void changePassword(@Body ChangeUserPW verifyMdn, Callback<User> callback);

    /**
     * Support 리스트를 가져온다.
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/support")
    public void getSupports(Callback<Supports> callback);

    /**
     * Support 한개를 추가한다.
     *
     * @param support         서버로 추가해줄 support
     * @param callback 실제 수신할 callback
     */
    @POST("/app/support")
    public void postSupport(@Body Support support, Callback<Support> callback);

    /**
     * Support 를 삭제할 때 사용
     *
     * @param callback 실제 수신할 callback
     */
    @DELETE("/app/support/{id}")
    public void deleteSupport(@Path("id") String supportId, Callback<Response> callback);

    /**
     * 수정할 Support 정보를 이용해서 서버측 데이터 수정하는 메서드
     *
     * @param support
     * @param callback 수신 콜백
     */
    @PUT("/app/support")
    public void putSupport(@Body Support support, Callback<Support> callback);

    /**
     * 해당 상품의 Support 리스트를 가져온다.
     *
     * @param productId 해당 productId
     * @param callback  실제 수신할 callback
     */
    @GET("/app/support/product/{id}")
    public void getSupportsByProductId(@Path("id") String productId, Callback<Supports> callback);


    /**
     * Merchant Like 하나를 추가한다.
     *
     * @param productLike 서버로 추가해줄 MerchantLike
     * @param callback    실제 수신할 callback
     */
    @POST("/app/merchant/like")
    public void postMerchantLike(@Body MerchantLike productLike, Callback<List<MerchantLike>> callback);

    /**
     * Merchant Like 정보 받아오는callback
     *
     * @param callback
     */
    @GET("/app/merchant/like")
    public void getMerchantLike(Callback<List<MerchantLike>> callback);

    /**
     * Merchant Like 삭제
     *
     * @param id       삭제할 merchantId
     * @param callback 받아오는 callback
     */
    @DELETE("/app/merchant/like")
    public void deleteMerchantLike(@Query("merchantId") String id, Callback<Response> callback);

    /**
     * 카테고리별 Merchant 정보 가져오기
     *
     * @param id       merchantCategoryId
     * @param callback 실제 수신할 callback
     */
    @GET("/app/merchants")
    public void getMerchants(@Query("merchantCategoryId") String id, Callback<List<Merchant>> callback);

    /**
     * Merchant 전체 정보 가져오기
     *
     * @param callback 실제 수신할 callback
     */
    @GET("/app/merchants")
    public void getMerchants(Callback<List<Merchant>> callback);

    @GET("/app/merchants/{id}")
    public void getMerchant(@Path("id") String id, Callback<Merchant> callback);

    @GET("/app/merchants/{id}/sales")
    public void getSalesOfMerchant(@Path("id") String id, Callback<List<SalesGroup>> callback);

    /**
     * promotion 을 받아오기 위한 메서드
     *
     * @param exposeStartDate 노출 시작일
     * @param exposeEndDate   노출 종료일
     * @param callback 받아온 결과를 받을 콜백
     */
    @GET("/app/promotion")
    public void getNewPromotionsDebug(@Query("exposeStartDate") String exposeStartDate, @Query("exposeEndDate") String exposeEndDate, Callback<NewPromotion> callback);

    /**
     * promotion 을 받아오기 위한 메서드
     *
     * @param callback 받아온 결과를 받을 콜백
     */
    @GET("/app/promotion")
    public void getNewPromotions(Callback<NewPromotion> callback);

    //로그인 되었을 때 endpointId를 보내주기
    @POST("/app/user/endpoint")
    public void postEndpointAtUser(@Header("Cookie") String sessionid, @Query("endpointId") String deviceToken, @Query("infoYn") boolean info_if, @Query("adYn") boolean info_ad, @Query("talkInfoYn") boolean talk_info_ad, Callback<Response> callback);

    // endpoint 삭제
    @DELETE("/app/user/endpoint")
    public void deleteEndpointAtUser(@Header("Cookie") String sessionid, Callback<Response> callback);

    // endpoint 조회
    @GET("/app/user/endpoint")
    public void getEndpointAtUser(@Header("Cookie") String sessionid, Callback<UserEndpoint> callback);

    // 11talk 새 메세지 조회
    @GET("/app/11talk/user/messages")
    public void getTalkNewMassage(Callback<TalkNewMessage> callback);

}
