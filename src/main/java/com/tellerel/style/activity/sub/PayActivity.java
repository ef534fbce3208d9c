/*
 * Runs a payment inside a WebView. onCreate restores the cart and sales group, posts the cart to
 * the server with postSales, and on success posts form data built by the PaymentHandler to the
 * payment URL. PayWebViewClient routes each navigation by URL scheme to the handler: return: URLs
 * open PayCompleteActivity with a success or fail result, and cancel: URLs finish with a cancel
 * toast. Dialog id 0 is a loading spinner shown on every page start and dismissed on every page
 * finish. shoppingCart and salesGroup go into the instance Bundle, so a recreated activity
 * restores the saved WebView state instead of posting the cart again.
 */
package com.tellerel.style.activity.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.appsee.Appsee;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity for Payment
 */
@SuppressWarnings("deprecation")
public class PayActivity extends BaseActivity {
    private static final String TAG = PayActivity.class.getSimpleName();

    // 카드명
    private static String cardName = "";

    private WebView webView;
    /**
     * The single PaymentHandler, created in onCreate, that supplies the payment URL and post body
     * and decides what happens to each intercepted URL.
     */
    private PaymentHandler payCallback;
    /**
     * Set when onCreateDialog builds dialog id 2.
     */
    private AlertDialog installDialog;

    private ShoppingCart shoppingCart;
    private SalesGroup salesGroup;
    private JsBridge jsBridge;
    private Sales sales = null;
    /**
     * False while resumed, true after onPause.
     */
    private boolean paused = false;
    /**
     * Starts true and is cleared by the handler's onReturn and onCancel2 once the flow has reached
     * an end.
     */
    private boolean paymentPending = true;
    private boolean dialogPending;
    /**
     * When set, onResume loads the first sale's return URL.
     */
    private boolean returnPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Appsee 일시정지
        Appsee.pause();

        // View 세팅
        webView = new WebView(this);
        // The WebView is the whole content view; it is built in code, not inflated from a layout.
        setContentView(webView);

        // Must run before the branch below, which tests salesGroup, and before any handler call,
        // since the handler's URLs and post data read salesGroup.
        restoreState(savedInstanceState);

        // Setup WebView
        payCallback = PaymentHandler.CallbackFactory.create(this);
        jsBridge = new JsBridge();
        jsBridge.attachWebView(webView);
        StyleUiHelper.setupWebView(webView);
        webView.setWebViewClient(new PayWebViewClient());
        // Replaces JavaScript alert() with a themed AlertDialog. Confirm or cancel must be
        // reported to the JsResult, or the page's script stays blocked waiting for the alert to
        // close.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(PayActivity.this, R.style.AppTheme));

                builder.setMessage(message);

                builder.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                builder.show();
                // Returning true tells the WebView the alert is handled, so it shows no dialog of
                // its own.
                return true;
            }
        });

        // Dialog 0 is built in onCreateDialog. It is dismissed in onPageFinished or in the
        // postSales failure path.
        showDialog(0); // 로딩 다이얼로그

        dialogPending = false;

        // =========================================
        // 결제 정보 올려보냄
        // =========================================
        if (savedInstanceState != null && salesGroup != null) {
            // On recreation, when a sales group was already received, the WebView's saved history
            // is restored and no new sale is posted.
            webView.restoreState(savedInstanceState);
        } else {
        // Sends the cart to the server. The reply is a list of sales groups, and only the first
        // group is used.
        ApiManager.styleService.postSales(shoppingCart, new Callback<List<SalesGroup>>() {

            @Override
            public void success(List<SalesGroup> salesList, Response resp) {
                onSalesLoaded(salesList, resp);
            }

            /**
             * 세일즈 데이터를 받는다.
             */
            public void onSalesLoaded(List<SalesGroup> salesGroupList, Response resp) {
                // A missing or empty list, or a first group with no sales, ends with an error
                // toast. Later code reads salesList.get(0) without checks, so it must not run in
                // these cases.
                if (salesGroupList == null ||
                        salesGroupList.size() == 0 ||
                        salesGroupList.get(0).salesList == null ||
                        salesGroupList.get(0).salesList.size() == 0) {
                    Toast.makeText(PayActivity.this, "error", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Kept in the field so onSaveInstanceState can save it and getReturnUrl and
                // buildPostData can read it.
                salesGroup = salesGroupList.get(0);

                // =======================================
                // url과 byte[]를 받은걸 수행 시작함.
                // =======================================
                webView.postUrl(payCallback.getPaymentUrl(), payCallback.buildPostData(PayActivity.this));

            }

            /**
             * 결제 정보 가져오기 실패
             */
            @Override
            public void failure(RetrofitError error) {
                try {
                    // dismissDialog throws if dialog 0 is not managed. Any exception is ignored so
                    // the error toast still shows.
                    dismissDialog(0);
                } catch (Exception e) {
                }

                // The server's message is preferred; when it is null or empty, the generic
                // pay_fail string is shown instead.
                String message = ApiManager.readErrorMessage(error);

                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayActivity.this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        if (returnPending) {

            /*
             * 지급요청이 완료 되고 지급 완료가 되면 결제완료 후 loadUrl을 호출 함.
             */
            try {
                // The first sale's returnURL is the same value getReturnUrl gives. A missing group
                // or empty list throws, and a toast is shown instead of a crash.
                String returnURL = salesGroup.salesList.get(0).returnURL;
                webView.loadUrl(returnURL);

            } catch (Exception e) {
                Toast.makeText(this, "returnURL null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with Appsee.pause in onCreate.
        Appsee.resume();

        try {
            if (paymentPending) {
            }

            // Child views are removed before the WebView is destroyed. Any exception is printed
            // rather than thrown out of onDestroy.
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones restoreState reads.
        outState.putParcelable("shopping_cart", shoppingCart);
        outState.putParcelable("sales_group", salesGroup);
        // Writes the WebView history into the same Bundle; onCreate reads it back with
        // webView.restoreState.
        webView.saveState(outState);
    }

    private class JsBridge {
        void attachWebView(WebView webview) {
        }

        @JavascriptInterface
        @Deprecated
        public void showHTML(String html) {
        }

    }

    @SuppressWarnings("incomplete-switch")
    private class PayWebViewClient extends WebViewClient {
        /**
         * Guards the one-time reload of the return page in onPageFinished.
         */
        private boolean reloaded = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (paused) { }
            boolean returnValue = false;

            StringTokenizer senum = new StringTokenizer(url, ":");
            String scheme = senum.nextToken();

            if (scheme != null) {
                // Lowercased so that "HTTPS:" also matches. Web and javascript URLs go to
                // onUrlLoad, return and cancel end the flow, and any other scheme goes to
                // shouldPassThrough. InicisPayment returns true from all four, so the WebView
                // never loads a URL by itself.
                switch (scheme.toLowerCase()) {
                    case "http":
                    case "https":
                    case "javascript":
                        returnValue = payCallback.onUrlLoad(view, url);
                        break;
                    case "return":
                        returnValue = payCallback.onReturn(url);
                        break;
                    case "cancel":
                        returnValue = payCallback.onCancel2(url);
                        break;
                    default:
                        returnValue = payCallback.shouldPassThrough(view, url);
                        break;
                }
            } else {
                returnValue = payCallback.onUrlLoad(view, url);
            }
            return returnValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // Runs on every page start. Any exception from showDialog is ignored so navigation
                // goes on.
                showDialog(0);
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                synchronized (this) {
                    // When a page finishes on the return URL, it is loaded once more. The reload
                    // finishes on the same URL, so the reloaded flag stops it from looping. An
                    // exception from getReturnUrl lands in the catch below.
                    if (url.equals(payCallback.getReturnUrl()) && !reloaded) {
                        reloaded = true;

                        // 리턴 페이지는 한 번 다시 불러옴
                        view.loadUrl(url);
                    }
                }

                // Runs after every finished page. An exception from dismissDialog is ignored.
                dismissDialog(0);
            } catch (Exception e) {
            }
        }

        /**
         * The failed page is replaced by inline HTML that shows the error code and description.
         * The charset meta and the "utf-8" argument let non-ASCII text render.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 서버 에러
            view.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>" +
                    "<body>요청실패 : (" + errorCode + ")" + description + "</body></html>",
                    "text/html", "utf-8");
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog;

        switch (id) {
            case 0: {
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.loading_payment_web_msg));
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setCancelable(true);
            }
                break;

            case 2: {
                // The install button loads the install page into the WebView and finishes; the
                // cancel button shows a cancel toast and finishes.
                installDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")

                        .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The system property "style.isp.url" overrides the default
                                // install page URL.
                                webView.loadUrl(System.getProperty("style.isp.url", "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp"));
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(PayActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }).create();

                dialog = installDialog;
                break;
            }
            case 3: {
                // 카드사 앱 설치 안내
                dialog = createCardInstallDialog(cardName);
                break;
            }

            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    /**
     * Looks up the display name and store URL by the same card key. A key missing from cardNames,
     * such as LOTTEAPPCARD, yields null, and string concatenation prints it as "null" in the
     * message.
     */
    private AlertDialog createCardInstallDialog(final String cardName) {
        final Hashtable<String, String> cardNames = new Hashtable<String, String>();
        cardNames.put("HYUNDAE", "현대 앱카드");
        cardNames.put("SAMSUNG", "삼성 앱카드");
        cardNames.put("LOTTE", "롯데 앱카드");
        cardNames.put("SHINHAN", "신한 앱카드");
        cardNames.put("KB", "국민 앱카드");
        cardNames.put("HANASK", "하나SK 통합안심클릭");

        final Hashtable<String, String> marketUrls = new Hashtable<String, String>();
        marketUrls.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        marketUrls.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        marketUrls.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        marketUrls.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
        marketUrls.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        marketUrls.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        marketUrls.put("HANASK", "market://details?id=com.ilk.visa3d");

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("알림")
                .setMessage(cardNames.get(cardName) + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")

                .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A market: URI opens the store listing. If no activity handles it, a
                        // toast is shown and this activity stays open.
                        Uri uri = Uri.parse(marketUrls.get(cardName));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(PayActivity.this, cardNames.get(cardName) + "설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(PayActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).create();
        return dialog;
    }

    /**
     * PayActivity 경우 액티비티 재생성 되기 떄문에 intent의 arguments는 모두 onCreate 내에서만 사용한다.
     * 그러지 않으면 onSaveInstanceState 로부터 생성된 경우 intent의 모든 arguments 정보가 사라지기 떄문에
     * 재생성시에는 장바구니 정보도 없다.
     */
    private void restoreState(Bundle arguments) {

        // A null Bundle means a fresh start, so the Intent extras are read. Otherwise the values
        // come from onSaveInstanceState under the same keys.
        if (arguments == null) {
            shoppingCart = getIntent().getParcelableExtra("shopping_cart");
            salesGroup = getIntent().getParcelableExtra("sales_group");
        } else {
            shoppingCart = arguments.getParcelable("shopping_cart");
            salesGroup = arguments.getParcelable("sales_group");
        }
    }

    private void openCompleteSuccess(String url) {
        // =====================================================
        // 결제 완료 화면으로 이동 -- 성공
        // =====================================================
        Intent intent = new Intent(this, PayCompleteActivity.class);

        // 구매 그룹과 장바구니 정보 넘김
        intent.putExtra("sales_group", salesGroup);
        intent.putExtra("shopping_cart", shoppingCart);
        // PayCompleteActivity reads pay_result: "success" makes it record a purchase, and "fail"
        // changes its title.
        intent.putExtra("pay_result", "success");

        // 결제하는 화면 지움
        setResult(Activity.RESULT_OK);
        // finish only schedules the end of this activity, so startActivity below still runs from a
        // valid context. RESULT_OK is set for success and failure alike.
        finish();

        startActivity(intent);
    }

    private void openCompleteFailure(String url) {
        // =====================================================
        // 결제 완료 화면으로 이동 -- 실패
        // =====================================================
        Intent intent = new Intent(this, PayCompleteActivity.class);

        // 구매 그룹과 장바구니 정보 넘김
        intent.putExtra("sales_group", salesGroup);
        intent.putExtra("shopping_cart", shoppingCart);
        // Same extras as the success path, with "fail" as the result.
        intent.putExtra("pay_result", "fail");

        // 결제하는 화면 지움
        setResult(Activity.RESULT_OK);
        finish();

        startActivity(intent);
    }

    private void cancelPayment() {
        finish();
        // The toast still appears after finish, because a Toast is not tied to the activity
        // window.
        Toast.makeText(PayActivity.this, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * Payment Handler 결제 수단 인터페이스
     */
    private interface PaymentHandler {
        /**
         * Contract for a payment method. The boolean methods return the value for
         * shouldOverrideUrlLoading, where true means the WebView must not load the URL itself.
         */
        String getPaymentUrl();

        String getReturnUrl();

        byte[] buildPostData(@NonNull Context context);

        boolean onUrlLoad(WebView view, String url);

        boolean onReturn(String url);

        boolean onCancel2(String url);

        boolean shouldPassThrough(WebView view, String url);

        class CallbackFactory {
            @NonNull
            private static PaymentHandler create(PayActivity activity) {
                // Needs an outer-instance creation because InicisPayment reads salesGroup and
                // calls the activity's finish paths.
                return activity.new InicisPayment();
            }
        }
    }

    private class InicisPayment implements PaymentHandler {
        @Override
        public String getPaymentUrl() {
            // The system property "style.payment.url" overrides the default payment endpoint.
            return System.getProperty("style.payment.url", "https://mobile.inicis.com/smart/etc/");
        }

        @Override
        public String getReturnUrl() {
            // Throws if salesGroup is null or has no sales.
            return salesGroup.salesList.get(0).returnURL;
        }

        @Override
        public byte[] buildPostData(@NonNull Context context) {
            User user = SessionManager.getUser(context);
            // With no logged-in user or an empty name, an empty P_UNAME is sent.
            String name = user != null && !TextUtils.isEmpty(user.name) ? user.name : "";

            String productName = salesGroup.salesList.get(0).product.getEnglishNameForChina();
            int productCount = salesGroup.salesList.size();
            // The goods name is the first product plus a count of the rest. For example, a first
            // product "Shirt" gives "Shirt_and_other_2items" with three sales and
            // "Shirt_and_other_1item" with two.
            if (productCount >= 2) {
                productName = productName + "_and_other_" + (productCount - 1) + (productCount > 2 ? "items" : "item");
            }

            String notiUrl = salesGroup.salesList.get(0).inicisURL;
            String nextUrl = getReturnUrl();

            final String mobileId = "YOUR_INICIS_MID";
            // Only a mobileId other than "INIpayTest" adds etc_paymethod=APAY; both branches send
            // the same timeout and noti options.
            final String alipayTimeout = "INIpayTest".equals(mobileId) ? "alipay_timeout=5m&alipay_noti=Y" : "etc_paymethod=APAY&alipay_timeout=5m&alipay_noti=Y";
            // alipay는 테스트 아이디 예외추가
            List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();

            postData.add(new BasicNameValuePair("P_MID", "YOUR_INICIS_MID")); // 상점 아이디
            postData.add(new BasicNameValuePair("P_OID", salesGroup.salesGroupId)); // 주문 ID(현재는 구매 그룹 ID 사용)
            postData.add(new BasicNameValuePair("P_AMT", String.valueOf(salesGroup.totalPaymentPrice))); // 결제할 금액
            postData.add(new BasicNameValuePair("P_UNAME", name)); // 유저 이름
            postData.add(new BasicNameValuePair("P_NEXT_URL", nextUrl)); // 결제 후 이동할 URL
            // The notification URL is the first sale's inicisURL with "isp" appended.
            postData.add(new BasicNameValuePair("P_NOTI_URL", notiUrl + "isp")); // 노티 받을 URL
            postData.add(new BasicNameValuePair("P_GOODS", productName)); // 상품 이름
            postData.add(new BasicNameValuePair("P_CURRENCY", "WON")); // 통화
            postData.add(new BasicNameValuePair("P_RESERVED", alipayTimeout)); // alipay 옵션

            // URLEncodedUtils.format percent-escapes each value as euc-kr bytes and joins the
            // pairs as name=value with '&', for example "P_CURRENCY=WON". postUrl sends these
            // bytes as the form body.
            return EncodingUtils.getBytes(URLEncodedUtils.format(postData, "euc-kr"), "BASE64");
        }

        @Override
        public boolean onUrlLoad(WebView view, String url) {
            // Loads the URL explicitly in the same view and returns true, so the original
            // navigation is dropped in favor of this load.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean onReturn(String url) {
            paymentPending = false;

            Uri parsedUri = Uri.parse(url);
            if ("fail".equals(parsedUri.getHost())) {
                openCompleteFailure(parsedUri.getLastPathSegment());
            } else {
                openCompleteSuccess(parsedUri.getLastPathSegment());
            }
            return true;
        }

        @Override
        public boolean onCancel2(String url) {
            paymentPending = false;
            cancelPayment();
            return true;
        }

        @Override
        public boolean shouldPassThrough(WebView view, String url) {
            // Consumes every other scheme, so the WebView does not try to load it.
            return true;
        }
    }
}
