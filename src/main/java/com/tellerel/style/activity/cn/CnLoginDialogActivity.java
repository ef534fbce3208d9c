/*
 * Shows a login dialog that accepts either an ID and password or a Weibo account. The ID path
 * checks both fields and passes them to signIn. The Weibo path is a chain: the SDK's authorize
 * result comes in through onActivityResult, and a valid token posts IntBox(1) on EventBus.
 * onEventMainThread(IntBox) then checks the account and either signs in directly or first opens
 * the recommend-code screen, whose result (request code 22) starts a registering sign-in. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so these steps run
 * only while it exists.
 */
package com.tellerel.style.activity.cn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.appsee.Appsee;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cysanix.error.ErrorMessageUtil;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.WelcomeMgmActivity;
import com.tellerel.style.event.IntBox;
import com.tellerel.style.event.IntWrapper;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.event.SsoLoginRequest;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.CommonSuccess;
import com.tellerel.style.model.User;
import com.tellerel.style.view.AnimationHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnLoginDialogActivity extends SigninActivity {
    @InjectView(R.id.root) ViewGroup vgRoot;
    @InjectView(R.id.screen) View screen;
    @InjectView(R.id.ll_content_root) ViewGroup vgContentRoot;
    @InjectView(R.id.tv_search_pw) TextView tvSearchPw;
    @InjectView(R.id.et_id) EditText etIdMdn;
    @InjectView(R.id.et_pass) EditText etPass;

    /**
     * Created in initWeibo; ssoHandler must exist before onActivityResult can forward
     * authorization results to it.
     */
    AuthInfo authInfo;
    SsoHandler ssoHandler;
    /**
     * Set by a completed authorization; it is null before that and again after the activity is
     * recreated, which is why savedWeiboToken exists.
     */
    Oauth2AccessToken accessToken;
    private String nickName;
    /**
     * Token restored from saved state, so a sign-in started after recreation, such as on return
     * from the recommend-code screen, can still get a token through currentWeiboToken.
     */
    private String savedWeiboToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with Appsee.resume in onDestroy, so the pause covers the dialog's whole life.
        Appsee.pause();
        setContentView(R.layout.activity_cnlogin_dialog);
        if (savedInstanceState != null) {
            savedWeiboToken = savedInstanceState.getString("weibo_token");
        }
        // Views must be injected before setupViews and initWeibo use them.
        ButterKnife.inject(this);
        // Registration lets both onEventMainThread methods receive posts, including the IntBox
        // events this activity posts to itself.
        EventBus.getDefault().register(this);
        setupViews();
        initWeibo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("weibo_token", currentWeiboToken());
    }

    /**
     * Prefers the live token, falls back to the restored one, and returns null when neither
     * exists.
     */
    private String currentWeiboToken() {
        return accessToken != null ? accessToken.getToken() : savedWeiboToken;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Appsee.resume();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews() {
        playEntryAnimation();
        getSupportActionBar().hide();
        tvSearchPw.setPaintFlags(tvSearchPw.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initWeibo(){
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "all");
        ssoHandler = new SsoHandler(this, authInfo);
        adjustForKeyboard();

    }

    // Lifts the dialog content above the soft keyboard once the entry animation has finished
    private void adjustForKeyboard(){
        vgContentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean translated = false;

            @Override
            public void onGlobalLayout() {
                try {
                    // Layouts during the entry slide are skipped, because positions are still
                    // changing then.
                    if (!animationDone) return;
                    Rect locationOfViewAsValueTo = new Rect();
                    etPass.getGlobalVisibleRect(locationOfViewAsValueTo);
                    Rect r = new Rect();
                    vgRoot.getWindowVisibleDisplayFrame(r);
                    int screenHeight = vgRoot.getRootView().getHeight();
                    // heightDifference is the part of the root view outside the visible window
                    // frame; more than 300 pixels is treated as the keyboard being open.
                    int heightDifference = screenHeight - (r.bottom - r.top);
                    int z = Math.abs(vgRoot.getRootView().getHeight() - locationOfViewAsValueTo.bottom - heightDifference);
                    // y is how far the password field must rise to clear the visible area. With a
                    // root of 1920, a visible frame from 0 to 1100 (difference 820) and etPass
                    // from 1400 to 1500: z = |1920 − 1500 − 820| = 400, y = 100 + 400 = 500, so
                    // the content moves up 500.
                    int y = locationOfViewAsValueTo.bottom - locationOfViewAsValueTo.top + z;

                    if (heightDifference > 300) {
                        // translated limits the shift to once per keyboard opening; otherwise
                        // later layouts would measure the already moved field and shift it again.
                        if (!translated) {
                            ViewCompat.setTranslationY(vgContentRoot, -y);
                            translated = true;
                        }
                    } else {
                        // A smaller difference means the keyboard is closed, so the content
                        // returns to place and the next opening shifts it again.
                        ViewCompat.setTranslationY(vgContentRoot, 0);
                        translated = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Login_popup");
    }

    /**
     * Set when the dim fade ends; the keyboard listener waits for it.
     */
    boolean animationDone = false;
    private void playEntryAnimation() {
        screen.animate().alpha(0.5f).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animationDone = true;
                    }
                })
                .start();

        // removeOnGlobalLayoutListener exists only from Jelly Bean on, so on older versions the
        // content neither starts offset nor slides in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int statusBarHeight = DisplayHelper.getStatusBarHeight(this);
            vgContentRoot.setTranslationY(statusBarHeight);
            vgContentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    try {
                        // The measured height is known only after layout, so the slide-in waits
                        // for this callback and then removes the listener so it runs once.
                        int height = vgContentRoot.getMeasuredHeight();
                        AnimationHelper.animateSlideIn(vgContentRoot, height, 300, 0);
                        vgContentRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @OnClick(R.id.tv_login)
    public void onClickLoginId() {
        AnalyticsTracker.trackEvent(CnLoginDialogActivity.this, "로그인 팝업", "로그인 버튼");
        String id = etIdMdn.getText().toString();
        String pass = etPass.getText().toString();
        View viewToFocus = null;
        String message = null;
        // Both fields are reset first, so a highlight from an earlier attempt does not stay.
        etIdMdn.setBackgroundResource(R.drawable.cn_rect_light);
        etPass.setBackgroundResource(R.drawable.cn_rect_light);
        // The ID is checked before the password, so when both are empty only the ID field is
        // highlighted and focused.
        if (TextUtils.isEmpty(id)) {
            message = getString(R.string.empty_phone_or_id);
            viewToFocus = etIdMdn;
        } else if (TextUtils.isEmpty(pass)) {
            message = getString(R.string.login_pass_hint);
            viewToFocus = etPass;
        }
        if (viewToFocus != null) {
            viewToFocus.setBackgroundResource(R.drawable.rect_white_accent_state);
            viewToFocus.requestFocus();
        }
        if (message != null) {
            showAlert(message);
        } else {
            // Reached only when both fields are non-empty.
            signIn(this, id, pass, getString(R.string.login_failed));
        }
    }

    @OnClick(R.id.rl_register)
    public void onClickRegister() {
        AnalyticsTracker.trackEvent(CnLoginDialogActivity.this, "로그인 팝업", "회원가입 버튼");
        startActivityForResult(new Intent(CnLoginDialogActivity.this, CnRegisterActivity.class), 242);
    }

    @OnClick(R.id.tv_search_pw)
    public void onClickSearchPw() {
        AnalyticsTracker.trackEvent(CnLoginDialogActivity.this, "로그인", "ID_PW 찾기");
        startActivityForResult(new Intent(this, CnSearchPassActivity.class), 244);
    }

    @OnClick(R.id.rl_weibo)
    public void onClickWeibo() {
        AnalyticsTracker.trackEvent(this, "로그인 팝업" , "weibo 인증 버튼");
        startWeiboAuth();
    }

    @OnClick(R.id.screen)
    public void onClickScreen() {
        finish();
    }

    /**
     * The click handler makes the content clickable, so taps on it are consumed here instead of
     * reaching a view behind it such as screen, which finishes the activity.
     */
    @OnClick(R.id.ll_content_root)
    public void onClickContentRoot() {
        // do nothing
    }

    private void startWeiboAuth(){
        // The SDK's result comes back through onActivityResult, which forwards it to ssoHandler;
        // that call then invokes these callbacks.
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                // The token is used only if it parsed, is still valid and is non-empty. Posting
                // IntBox(1) continues the flow in onEventMainThread(IntBox) on the main thread.
                if (accessToken != null && accessToken.isSessionValid() && !TextUtils.isEmpty(accessToken.getToken())) {
                    nickName = bundle.getString("com.sina.weibo.intent.extra.NICK_NAME");
                    EventBus.getDefault().post(new IntBox(1));
                } else {
                    showAlert(getString(R.string.register_weibo_failed));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                showAlert(getString(R.string.register_weibo_failed));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * isFromRegister is true only on the call made after the recommend-code screen; the IntBox
     * path passes false with no referral code or user name.
     */
    public void signinWithWeibo(String uid, boolean isFromRegister, String refCode, String userName) {
        Gson gson = new Gson();
        SsoLoginRequest request = new SsoLoginRequest(uid, userName, new ArrayList<Integer>(), refCode);
        // Clause 1 is always added before the request is turned into JSON.
        request.agreedClauses.add(1);
        String json = gson.toJson(request);
        final boolean isNewMember = isFromRegister;
        showLoading();
        ApiManager.styleService.postSigninWeibo(json, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                handleSuccess(user, response);
            }

            public void handleSuccess(User user, Response response) {
                hideLoading();
                SessionManager.onLoginSuccess(CnLoginDialogActivity.this,
                        user, "terms_of_use_fb", response);
                // A new member triggers the conversion event and the welcome screen. Otherwise a
                // RegisterResultHandler carrying 241 and the stored welcome message is posted. In
                // both cases the dialog then finishes.
                if (isNewMember) {
                    AppsFlyerLib.getInstance().trackEvent(CnLoginDialogActivity.this,"Join member_cn_weibo", null);
                    openWelcome();
                } else {
                    EventBus.getDefault().post(new RegisterResultHandler(241,
                            SessionManager.getInfo(CnLoginDialogActivity.this).welcomeMessage));
                }
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the loading indicator is hidden and the dialog stays open, so the
                // user can try again.
                hideLoading();
                try {
                    showRetrofitError(CnLoginDialogActivity.this, error, "", getString(R.string.register_weibo_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code that openRecommendCode uses.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                String refCode = null;
                String userName = "";
                if (data != null) {
                    refCode = data.getStringExtra("recommend_code");
                    userName = data.getStringExtra("weibo_user_name");
                    // An empty referral code is sent as null, the same as no code.
                    if (TextUtils.isEmpty(refCode)) {
                        refCode = null;
                    }
                }
                // Uses currentWeiboToken instead of accessToken, which is null if the activity was
                // recreated while the recommend-code screen was open.
                signinWithWeibo(currentWeiboToken(), true, refCode, userName);
            }
        } else {
            // Every other request code, including 242 and 244 from the register and password
            // screens, goes to the Weibo SDK.
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    public void onEventMainThread(IntWrapper rc) {
        switch (rc.value) {
            // 65535 shows the login_success toast and closes the dialog; all other values are
            // ignored.
            case 65535:
                Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    // Login with Weibo account
    private void loginWithWeiboAccount(){
        // Needs accessToken to be set; this method is reached only through IntBox(1), which
        // startWeiboAuth posts after checking the token.
        final String token = accessToken.getToken();
        showLoading();
        ApiManager.styleService.getAccountOauth("WEIBO", token,  new Callback<CommonSuccess>(){
            @Override
            public void success(CommonSuccess result, Response response) {
                handleResult(result, response);
            }

            public void handleResult(CommonSuccess result, Response response) {
                hideLoading();
                // The answer becomes another IntBox event: 4 signs in with the token, 3 opens the
                // recommend-code screen.
                if(result.isSuccess){
                    EventBus.getDefault().post(new IntBox(4));
                }else {
                    EventBus.getDefault().post(new IntBox(3));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                String errorMsg = ErrorMessageUtil.getErrorMessage((Context) CnLoginDialogActivity.this, error);
                showAlert(errorMsg);
            }
        });
    }


    private void openWelcome(){
        Intent intent = new Intent(this, WelcomeMgmActivity.class);
        startActivity(intent);
    }

    private void openRecommendCode(){
        Intent intent = new Intent(this, CnRecommendCodeActivity.class);
        startActivityForResult(intent, 22);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the finishing activity closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    // 1: Weibo authorized, 3: account not linked yet, 2 and 4: sign in with the Weibo account
    public void onEventMainThread(IntBox event) {
        switch (event.value) {
            case 1:
                loginWithWeiboAccount();
                break;
            case 2:
                // Cases 2 and 4 both sign in as an existing member with the live accessToken.
                signinWithWeibo(accessToken.getToken(), false, null, null);
                break;
            case 3:
                openRecommendCode();
                break;
            case 4:
                signinWithWeibo(accessToken.getToken(), false, null, null);
                break;
            default:
                break;
        }
    }

}
