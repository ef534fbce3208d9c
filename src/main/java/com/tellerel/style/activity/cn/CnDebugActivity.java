/*
 * Debug screen that lists build, server and session details in a dialog, and can open a product
 * detail screen for a fixed product id. onCreate sets the layout and lets ButterKnife bind the
 * click handlers before the setup steps run. The info button builds one multi-line text from
 * constants, system properties and SessionManager data, then passes it to the overridden alert
 * method. The up arrow simply goes back.
 */
package com.tellerel.style.activity.cn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysanix.util.view.AppVersion;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.User;
import com.tellerel.style.n18.phone.PhoneNumberHelper;

import java.util.Date;

public class CnDebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cn_activity_debug);
        ButterKnife.inject(this);

        setupViews();
        setupData();
        setupListeners();
    }

    private void setupData() {

    }

    private void setupViews() {

    }

    private void setupListeners() {

    }

    @OnClick(R.id.iv_up)
    public void onClickUp() {
        onBackPressed();
    }

    @OnClick({R.id.btnInfo, R.id.btn_fake_product1})
    public void onClick(View v) {
        // Zero means there is no product to open. Only the fake product button sets a positive id,
        // so the info button and any other id fall through without launching anything.
        int productId = 0;
        switch (v.getId()) {
            case R.id.btnInfo:
                showDebugInfo();
                break;
            case R.id.btn_fake_product1:
                productId = 23306;
                break;
        }
        if (productId > 0) {
            launchProductDetail(productId);
        }
    }

    private void launchProductDetail(int productId) {
        Intent intent = new Intent(this, DetailNssActivity.class);
        // The id is stored as a String under "product_id", so 23306 becomes "23306", and the
        // receiving screen has to read a string extra.
        intent.putExtra("product_id", String.valueOf(productId));
        startActivity(intent);
    }

    private void showDebugInfo() {
        StringBuilder builder = new StringBuilder();
        // A fixed epoch-millisecond value, which Date.toString formats in the device's default
        // time zone.
        Date buildTime = new Date(1483926983935L);

        builder.append("<BuildTime>");
        builder.append("\n");
        builder.append(buildTime.toString());
        builder.append("\n");
        builder.append("\n");
        builder.append(AppVersion.getVersionInfo(this));
        builder.append("\n");
        builder.append("CHINA:");
        builder.append(true);
        builder.append("\n");
        builder.append("MID:");
        if ("MERCHANT_ID".equals("MERCHANT_ID")) {
            builder.append("상용ID(MERCHANT_ID)");
        } else {
            builder.append("테스트ID(INIpayTest)");
        }
        builder.append("\n");
        builder.append("API_HOST:");
        // The checks run in order, so a URL containing both markers gets the first label. With no
        // property set, the default host contains neither marker, so the last label is used.
        if (System.getProperty("style.api.url", "https://api.shop.example").contains("styledev")) {
            builder.append("DEV서버");
        } else if (System.getProperty("style.api.url", "https://api.shop.example").contains("stylealp")) {
            builder.append("STAGE서버");
        } else {
            builder.append("상용서버");
        }
        builder.append("\n");
        builder.append(System.getProperty("style.api.url", "https://api.shop.example"));
        builder.append("\n");
        builder.append("INICIS_HOST:");
        // Same fallback as above: the default payment URL lacks "devmobile", so it gets the else
        // label unless the property overrides it.
        if (System.getProperty("style.payment.url", "https://mobile.inicis.com/smart/etc/").contains("devmobile")) {
            builder.append("DEV서버");
        } else {
            builder.append("상용서버");
        }
        builder.append("\n");
        builder.append(System.getProperty("style.payment.url", "https://mobile.inicis.com/smart/etc/"));
        builder.append("\n");

        // Without a stored user, the whole user block is skipped. The phone number is formatted
        // for the CN region.
        User user = SessionManager.getUser(this);
        if (user != null) {
            builder.append("UserID:");
            builder.append(user.userId);
            builder.append("\n");
            builder.append("UserCreatedDate:");
            builder.append("\n");
            builder.append(user.createdDate);
            builder.append("\n");
            builder.append("UserAuthType:");
            builder.append(user.authType);
            builder.append("\n");
            builder.append("UserName:");
            builder.append(user.name);
            builder.append("\n");
            builder.append("UserEmail:");
            builder.append(user.email);
            builder.append("\n");
            builder.append("UserMdn:");
            builder.append(PhoneNumberHelper.formatPhoneNumber(user.mdn, "CN"));
            builder.append("\n");
        }

        // The rate is appended as stored, between a fixed "1 CNY = " prefix and a won suffix. When
        // there is no info, the rate line is left out.
        Info info = SessionManager.getInfo(this);
        if (info != null) {
            builder.append("ExchangeRate:");
            builder.append("\n");
            builder.append("1 CNY = ");
            builder.append(info.exchangeRate);
            builder.append("원");
            builder.append("\n");
        }

        showAlertWithTitle(builder.toString(), "DebugInfo");
    }

    @Override
    protected void showAlertWithTitle(String message, String title) {

        // The themed wrapper gives the dialog AppTheme whatever the activity's theme is. Title and
        // message are set only when non-empty, and the single button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setPositiveButton(R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.show();
    }
}
