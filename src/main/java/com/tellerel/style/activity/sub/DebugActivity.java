/*
 * A debug screen whose buttons show a dialog of build, host and account details, open the detail
 * page of a fixed product, or reset a stored hotdeal date behind the debugEnabled switch. onClick
 * dispatches on the view id. showDebugInfo builds a multi-line text from the session's user and
 * info records and from system properties. It then shows that text through the overridden
 * showAlertWithTitle.
 */
package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CalendarView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.AppVersion;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.User;
import com.tellerel.style.n18.phone.PhoneNumberHelper;

import java.util.Date;

public class DebugActivity extends BaseActivity {

    // 디버그 모드 사용 여부
    private static boolean debugEnabled = false;

	@InjectView(R.id.calendarView) CalendarView calendarView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.inject(this);

		// 화면을 바로 닫는다
		finish();
    }

	/**
	 * One handler serves the three listed ids; any other id matches no case and does nothing.
	 */
	@OnClick({R.id.btnInfo, R.id.btnClearHotdealDate, R.id.btn_fake_product1})
    public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btnInfo:
                showDebugInfo();
				break;
			case R.id.btnClearHotdealDate:
				if (debugEnabled) resetHotdealDate();
				break;
            case R.id.btn_fake_product1:
                openProductDetail(23306);
                break;
			}
       }

    private void resetHotdealDate() {
        if (debugEnabled) {
            // 핫딜 날짜 리셋
            SessionManager.saveLong(this, "pref_debug_hotdeal_time", 0L);
            // The calendar is moved to the current time to match the cleared date, and invalidate
            // asks for a redraw so the change shows at once.
            long currentTimeMillis = System.currentTimeMillis();
            calendarView.setDate(currentTimeMillis);
            calendarView.invalidate();

            Toast.makeText(this, "Reset hotdeal date", Toast.LENGTH_SHORT).show();
        }
    }

    private void openProductDetail(int productId) {
        Intent intent = new Intent(this, DetailNssActivity.class);
        // The id is stored as a String extra; for example, 23306 becomes "23306".
        intent.putExtra("product_id", String.valueOf(productId));
        startActivity(intent);
    }

    // 유저 정보 및 빌드 날짜
    private void showDebugInfo() {
        StringBuilder sb = new StringBuilder();
        // 빌드 날짜
        Date buildDate = new Date(1483926983935L);
        sb.append("<BuildTime>\n").append(buildDate.toString()).append("\n\n");
        sb.append(AppVersion.getVersionName(this)).append("\n");
		sb.append("CHINA:").append(true).append("\n");

        sb.append("MID:");
        if ("MERCHANT_ID".equals("MERCHANT_ID")) {
            sb.append("상용ID(").append("MERCHANT_ID").append(")");
        } else {
            sb.append("테스트ID(").append("INIpayTest").append(")");
        }
        sb.append("\n");

        sb.append("API_HOST:");
        // The host label comes from a substring match on the style.api.url property, or on the
        // default when the property is unset. Dev is checked before stage, and anything else gets
        // the production label.
        if (System.getProperty("style.api.url", "https://api.shop.example").contains("styledev")) {
            sb.append("DEV서버");
        } else if (System.getProperty("style.api.url", "https://api.shop.example").contains("stylealp")) {
            sb.append("STAGE서버");
        } else {
            sb.append("상용서버");
        }
        sb.append("\n").append(System.getProperty("style.api.url", "https://api.shop.example")).append("\n");

        sb.append("INICIS_HOST:");
        // The payment host is labelled the same way, but with only a dev or production split.
        if (System.getProperty("style.payment.url", "https://mobile.inicis.com/smart/etc/").contains("devmobile")) {
            sb.append("DEV서버");
        } else {
            sb.append("상용서버");
        }
        sb.append("\n").append(System.getProperty("style.payment.url", "https://mobile.inicis.com/smart/etc/")).append("\n");

        // The user and exchange-rate sections are added only when the session holds those records,
        // so with no stored user only the build and host lines appear.
        User user = SessionManager.getUser(this);
        if (user != null) {
            sb.append("UserID:").append(user.userId).append("\n");
            sb.append("UserCreatedDate:\n").append(user.createdDate).append("\n");
            sb.append("UserAuthType:").append(user.authType).append("\n");
            sb.append("UserName:").append(user.name).append("\n");
            sb.append("UserEmail:").append(user.email).append("\n");
            // The phone number is formatted with the "CN" region code before it is shown.
            sb.append("UserMdn:").append(PhoneNumberHelper.formatPhoneNumber(user.mdn, "CN")).append("\n");
        }

        Info info = SessionManager.getInfo(this);
        if (info != null) {
            sb.append("ExchangeRate:\n");
            // exchangeRate is printed as the won amount for one CNY.
            sb.append("1 CNY = ").append(info.exchangeRate).append("원");
            sb.append("\n");
        }

        showAlertWithTitle(sb.toString(), "DebugInfo");
    }

    @Override
    protected void showAlertWithTitle(String message, String title) {
        // Wrapping the activity in ContextThemeWrapper with AppTheme styles the dialog with that
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Title and message are set only when non-empty, so an empty title leaves the dialog
        // without a title.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        builder.show();
    }

    @OnClick(R.id.iv_up)
    public void onClickUp() {
        // The up-arrow image acts like the back key.
        onBackPressed();
    }
}
