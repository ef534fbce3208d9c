/*
 * Shows the signed-in user's account details in one of five layouts picked from the session user.
 * Users without a phone number (mdn) get one layout; users with one get a layout by authType, and
 * any other type gets the basic layout. Each setup method binds the views of its layout and fills
 * the name, id or phone fields from SessionManager, and onResume rewrites the phone text each time
 * the screen returns. Buttons lead to phone number authentication or password search, and Appsee
 * recording is paused while this screen exists.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.appsee.Appsee;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnSearchPassActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.n18.phone.PhoneNumberHelper;

public class UserInfoActivity extends BaseActivity
{
	@InjectView( R.id.toolbar )
	Toolbar	toolbar;

	/**
	 * Optional views exist only in some of the five layouts and stay null in the others.
	 */
	@Optional
	@InjectView( R.id.userinfo_txv_name )
	TextView	txvName;

	@Optional
	@InjectView( R.id.userinfo_txv_name_fb )
	TextView txvNameFB;

	@Optional
	@InjectView( R.id.userinfo_txv_name_syrup )
	TextView txvNameSyrup;

	@Optional
	@InjectView( R.id.userinfo_txv_name_weibo )
	TextView txvNameWeibo;

	@Optional
	@InjectView( R.id.userinfo_txv_id )
	TextView	txvId;

	/**
	 * Required: every layout chosen in onCreate must contain this view and the toolbar, or
	 * injection fails.
	 */
	@InjectView( R.id.userinfo_txv_phone )
	TextView	txvPhone;

	@Optional
	@InjectView( R.id.userinfo_btn_pw )
	TextView	btnPw;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        // Paired with Appsee.resume in onDestroy.
        Appsee.pause();

        // The no-mdn layout wins over authType, and the user is fetched again from SessionManager
        // at each use.
        if(SessionManager.getUser( this ).mdn == null) {
            setContentView( R.layout.activity_userinfo_no_mdn );
            setupNoMdnView();
        }
        else {
            switch (SessionManager.getUser(this).authType) {
                case "SYRUP":
                    setContentView(R.layout.activity_userinfo_syrup);
                    setupSyrupView();
                    break;
                case "FACEBOOK":
                    setContentView(R.layout.activity_userinfo_fb);
                    setupFacebookView();
                    break;
                case "WEIBO":
                    setContentView(R.layout.activity_userinfo_weibo);
                    setupWeiboView();
                    break;
                // LOGIN_ID, INVALID and any type not listed all share the basic layout.
                case "LOGIN_ID":
                case "INVALID":
                default:
                    setContentView(R.layout.activity_userinfo_basic);
                    setupBasicView();
                    break;
            }
        }
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsTracker.trackScreen( this, "UserInfo" );
		// onResume runs after onCreate, so in every layout the phone text ends up with the China
		// calling code prefix, replacing what setup wrote. With no mdn the text is empty.
		txvPhone.setText( SessionManager.getUser( this ).mdn != null
				? PhoneNumberUtils.formatNumber( PhoneNumberHelper.getChinaCallingCode() + SessionManager.getUser( this ).mdn )
				: "" );
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Appsee.resume();
    }

    /**
     * Wired only in layouts that contain userinfo_btn_phone. It starts MdnAuthActivity with type 2
     * when the user has no mdn and type 1 when one exists.
     */
    @Optional
	@OnClick( R.id.userinfo_btn_phone )
	void onClickChangePhoneNum()
	{
		if(SessionManager.getUser( this ).mdn == null) {
			Intent intent = new Intent( this, MdnAuthActivity.class );
			intent.putExtra( "type", 2 );
			startActivity( intent );
		}
		else {
			Intent intent = new Intent( this, MdnAuthActivity.class );
			intent.putExtra( "type", 1 );
			startActivity( intent );
		}
	}

	/**
	 * Wired only in layouts that contain userinfo_btn_pw.
	 */
	@Optional
	@OnClick( R.id.userinfo_btn_pw )
	void onClickChangePassword() {
		Intent intent = new Intent( this, CnSearchPassActivity.class );
		startActivity( intent );
	}

	/**
	 * Each setup method injects only after onCreate has set its layout, so the injector sees that
	 * layout's views. The basic layout must contain the name, id and password views, because they
	 * are used here without null checks.
	 */
	private void setupBasicView() {
		ButterKnife.inject( this );
		setupToolbar();
		txvName.setText( SessionManager.getUser( this ).name != null ? SessionManager.getUser( this ).name : "" );
		txvId.setText( SessionManager.getUser( this ).loginId != null ? SessionManager.getUser( this ).loginId : "" );
		txvPhone.setText( SessionManager.getUser( this ).mdn != null
				? PhoneNumberUtils.formatNumber( SessionManager.getUser( this ).mdn )
				: "" );
		btnPw.setText( R.string.search_pass_label );
	}

	private void setupSyrupView() {
		ButterKnife.inject( this );
		setupToolbar();
		txvName.setText( SessionManager.getUser( this ).name != null ? SessionManager.getUser( this ).name : "" );
		txvPhone.setText( SessionManager.getUser( this ).mdn != null
				? PhoneNumberUtils.formatNumber( SessionManager.getUser( this ).mdn )
				: "" );
	}

	private void setupFacebookView() {
		ButterKnife.inject( this );
		setupToolbar();
		txvName.setText( SessionManager.getUser( this ).name != null ? SessionManager.getUser( this ).name : "" );
		txvPhone.setText( SessionManager.getUser( this ).mdn != null
				? PhoneNumberUtils.formatNumber( SessionManager.getUser( this ).mdn )
				: "" );
	}

	private void setupWeiboView() {
		ButterKnife.inject( this );
		setupToolbar();
		txvName.setText( SessionManager.getUser( this ).name != null ? SessionManager.getUser( this ).name : "" );
		// Unlike the Syrup and Facebook setups, this one adds the China calling code before
		// formatting.
		txvPhone.setText( SessionManager.getUser( this ).mdn != null
				? PhoneNumberUtils.formatNumber( PhoneNumberHelper.getChinaCallingCode() + SessionManager.getUser( this ).mdn )
				: "" );
	}

	private void setupNoMdnView() {
		ButterKnife.inject( this );
		setupToolbar();
		// Only the view that matches the auth type shows the name. The other views are set
		// INVISIBLE, so they still take up space in the layout.
		switch (SessionManager.getUser(this).authType) {
			case "SYRUP":
				txvNameFB.setVisibility(View.INVISIBLE);
				txvNameSyrup.setText(SessionManager.getUser(this).name != null ? SessionManager.getUser(this).name : "");
				txvNameWeibo.setVisibility(View.INVISIBLE);
				break;
			case "FACEBOOK":
				txvNameFB.setText(SessionManager.getUser(this).name != null ? SessionManager.getUser(this).name : "");
				txvNameSyrup.setVisibility(View.INVISIBLE);
				txvNameWeibo.setVisibility(View.INVISIBLE);
                break;
            case "WEIBO":
                txvNameFB.setVisibility(View.INVISIBLE);
                txvNameSyrup.setVisibility(View.INVISIBLE);
                txvNameWeibo.setText(SessionManager.getUser(this).name != null ? SessionManager.getUser(this).name : "");
                break;
            case "LOGIN_ID":
            case "INVALID":
            default:
                txvNameFB.setText(SessionManager.getUser(this).name != null ? SessionManager.getUser(this).name : "");
                // In the fallback case the Facebook view holds the name with its compound
                // drawables removed, and the Weibo view is left as inflated.
                txvNameFB.setCompoundDrawables(null, null, null, null);
                txvNameSyrup.setVisibility(View.INVISIBLE);
                break;
        }

	}
	
	private void setupToolbar()
	{
		toolbar.inflateMenu( R.menu.menu_empty );
		toolbar.setNavigationIcon( R.drawable.ico_arrow_left );
		toolbar.setNavigationOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				onBackPressed();
			}
		} );
	}
}
