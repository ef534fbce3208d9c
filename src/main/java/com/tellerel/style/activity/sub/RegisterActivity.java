/*
 * Runs sign-up by login id on top of the terms-agreement screen, using a form row in the
 * RecyclerView for name, id, password, phone number and a one-time code, plus buttons for the id
 * check and the code request. Pressing agree checks the required terms and the form, verifies a
 * recommendation code if one was given, then posts the registration. A successful registration is
 * posted as a JoinEvent on the EventBus; the handler here signs in with the same credentials,
 * stores the session, returns the recommendation code as the result and finishes. The idChecked
 * and otpRequested flags are shared by the button handlers, the network callbacks and validation.
 */
package com.tellerel.style.activity.sub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.RegisterAdapter;
import com.tellerel.style.adapter.RegisterAdapter.RegisterClickListener;
import com.tellerel.style.adapter.RegisterAdapter.RegisterHolder;
import com.tellerel.style.adapter.TermsAgreeAdapter.TermsItem;
import com.tellerel.style.event.JoinEvent;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.event.TermsItemWrapper;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.flow.FlowWiring.AdAgreementEvent;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InputValidator;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.User;
import com.tellerel.style.view.AnimationHelper;
import com.tellerel.style.view.TimerTextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends TermsAgreeActivity implements RegisterClickListener {
	private static final String			TAG5 = RegisterActivity.class.getSimpleName();

	/**
	 * Becomes true only when the server answers the uniqueness check with 204. It is cleared at
	 * the start of every check, and validateInput refuses to proceed while it is false.
	 */
	private boolean						idChecked = false;
	/**
	 * Blocks overlapping code requests. It is set before the request is sent and cleared when the
	 * request fails or when the 180-second timer runs out.
	 */
	private boolean						otpRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view under this class's simple name each time the screen comes back to
		// the foreground.
		AnalyticsTracker.trackScreen(this, TAG5);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void initItems() {
		super.initItems();
		// Appends one more item after those built by the parent, so RegisterAdapter receives it
		// together with the terms.
		items.add( new TermsItem(-1, false, 256, null, -1, "", -1) );
	}
	
	@Override
	protected void initRecyclerView() {
		recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// RegisterAdapter replaces the parent's adapter; this activity, which implements
		// RegisterClickListener, is handed to it for the form's button taps.
		adapter = new RegisterAdapter(this, items, this);
		recyclerview.setAdapter(adapter);
		
		// On this screen the agree button is also the sign-up button, so its label is replaced.
		agree.setText(R.string.register_try);
	}
	
	@Override
	protected void initToolbar() {
		// Shows an empty menu and a white background; the back arrow goes through onBackPressed
		// like the system back key.
		toolbar.inflateMenu(R.menu.menu_empty);
		toolbar.setBackgroundColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onEventMainThread(TermsItemWrapper event) {
		// Events without a holder are dropped before the parent sees them.
		if ( event.holder == null ) return;
		super.onEventMainThread(event);
		
		// Position 1 expands or collapses the terms list. When every term is checked and the first
		// item is not the all-item, the single terms are removed. When the first item is the
		// all-item, a fresh list built from the session info is put above it.
		if ( event.position == 1 ) {
			boolean needRemove = adapter.isAllChecked() && !items.get(0).isAll;
			final ArrayList<TermsItem> terms = buildItems(SessionManager.getInfo(this));
			if ( needRemove ) {
				adapter.notifyItemRangeChanged(0, terms.size());
				// Removal is posted 10 ms later, so the range-change notification is dispatched
				// first.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The loop walks from the end, so removing an item never shifts an index
						// still to be visited, and every index passed to notifyItemRemoved stays
						// correct.
						for ( int i=(items.size()-1) ; i>=0 ; i-- ) {
							TermsItem item = items.get(i);
							// Items of type 1 or 2 are removed, and so are type-0 items other than
							// the all-item.
							if ( item.type == 2 || item.type == 1 || (item.type == 0 && !item.isAll) ) {
								items.remove(item);
								adapter.notifyItemRemoved(i);
							}
						}
						adapter.clearChecked();
						adapter.refreshAllState();
					}
				},10);
			} else {
				if ( items.get(0).isAll ) {
					// Inserting at index 0 puts the terms above the all-item. The list then
					// scrolls to the top, and the checks start cleared.
					items.addAll(0, terms);
					adapter.notifyItemRangeInserted(0, terms.size());
					recyclerview.scrollToPosition(0);
					adapter.clearChecked();
				}
			}
		}
	}

	/**
	 * handle event after register by id
	 */
	public void onEventMainThread(JoinEvent event) {
		// Logs a join with AppsFlyer, then signs in with the id and password just registered;
		// adAgreed comes from the JoinEvent built in register.
		com.appsflyer.AppsFlyerLib.getInstance().trackEvent(this, "Join member_kr_id", null);
		signInWithId(event.loginId, event.password, event.adAgreed);
	}

	/**
	 * request id signin and handle signin result by id
	 */
	private void signInWithId(final String loginId, final String password, final boolean adAgreed) {
		// The credentials are sent as a JSON string that Gson builds from IdLoginParam.
		final String params = new com.google.gson.Gson().toJson(new IdLoginParam(loginId, password));
		ApiManager.styleService.postSigninId(params, new Callback<User>() {
			@Override
			public void success(User user, Response response) {
				onSigninSuccess(user, response);
			}

			public void onSigninSuccess(User user, Response response) {
				// The session is stored first, and the ad-agreement event then carries the cookie
				// read back from SessionManager.
				SessionManager.onLoginSuccess(getApplicationContext(), user, "terms_of_use_id", response);
				FlowWiring.inputEvent(new AdAgreementEvent(SessionManager.getCookie(RegisterActivity.this), adAgreed));

				// The caller gets RESULT_OK with the adapter's recommendation code under
				// "recommend_code", then this activity finishes and the post-login handling runs.
				Intent result = new Intent();
				result.putExtra("recommend_code", adapter.getRecommendCode());
				setResult(Activity.RESULT_OK, result);
				finish();

				de.greenrobot.event.EventBus.getDefault().post(new RegisterResultHandler());
				StyleUiHelper.handlePostLogin(RegisterActivity.this, user);
			}

			@Override
			public void failure(RetrofitError error) {
				// If sign-in fails after a successful registration, the activity only shows a
				// toast and stays open.
				Toast.makeText(RegisterActivity.this, getString(R.string.register_id_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@OnClick(R.id.agree)
	@Override
	public void OnClickStart() {
		try {
			// Required terms are checked before the form is read; if one is missing, an alert
			// stops the flow.
			if ( !adapter.isRequiredChecked() ) {
				showAlert(getString(R.string.requirement_eula_alert));
				return;
			}
			final ArrayList<Integer> selectedIds = adapter.getSelectedIds();
			
			// The form row is looked up at adapter position items.size(). If that row is not
			// bound, validating all-null input always yields the name message, so the user is
			// alerted and nothing is sent.
			RegisterHolder holder = (RegisterHolder)recyclerview.findViewHolderForAdapterPosition(items.size());
			if ( holder == null ) {
				String message = validateInput(null, null, null, null, null, null, null);
				if ( !TextUtils.isEmpty(message) ) {
					showAlert(message);
					return;
				}
			}
			
			final String name = holder.et_name.getText().toString();
			final String id = holder.et_id.getText().toString();
			final String otp = holder.et_otp.getText().toString();
			final String mdn = holder.et_mdn.getText().toString();
			final String pass = holder.et_pass.getText().toString();

			String message = validateInput(name, id, pass, holder.et_pass_check.getText().toString(), mdn, otp, holder);
			if ( !TextUtils.isEmpty(message) ) {
				showAlert(message);
				return;
			}
			
			final String recommendCode = adapter.getRecommendCode();
			// An empty recommendation code is sent as null, not as an empty string.
			final String recommendCodeFinal = (!TextUtils.isEmpty(recommendCode)) ? recommendCode : null;
			// LOGIN_ID marks an id-based account, the same value that checkUniqueId sends.
			final RegisterUser user = new RegisterUser(new RegisterUser.IdUser(name, id, pass, otp, mdn, recommendCodeFinal), selectedIds, "LOGIN_ID");
			// A true result means verification has started and register will run from its
			// callback, so it must not also run here.
			if ( checkRecommendCode(user, selectedIds, id, pass) ) {
				return;
			}
			register(user, selectedIds, id, pass);
		} catch( Exception e ) { }
		// The returns above leave the method, so this event is logged only after registration or
		// code verification has started, or after an exception was caught.
		AnalyticsTracker.trackEvent(this, "약관 및 가입정보입력", "가입완료 버튼");
	}
	
	/**
	 * Returns false when no recommendation code was entered. Otherwise it asks the server to
	 * verify the code and returns true at once. Registration then runs only from the success
	 * callback, and a failure shows the server's message or a network toast.
	 */
	protected boolean checkRecommendCode(final RegisterUser user, final ArrayList<Integer> selectedIds, final String loginId, final String password) {
		final String recommendCode = user.loginUser.joinRecommendationUserCode;
		if ( !TextUtils.isEmpty(recommendCode) ) {
			ApiManager.styleService.verifyRecommendCode(recommendCode, new Callback<Object>() {

				@Override
				public void success(Object body, Response response) {
					register(user, selectedIds, loginId, password);
				}

				@Override
				public void failure(RetrofitError error) {
					String message = ApiManager.readErrorMessage(error);
					if ( !TextUtils.isEmpty(message) ) {
						showAlert(message);
					} else {
						Toast.makeText(RegisterActivity.this, R.string.error_connect_network, Toast.LENGTH_SHORT).show();
					}
				}
			});
			return true;
		}
		return false;
	}

	private void register(final RegisterUser user, final ArrayList<Integer> selectedIds, final String loginId, final String password) {
		ApiManager.styleService.postRegister(user, new Callback<User>() {
			@Override
			public void success(User user, Response response) {
				onRegisterSuccess(user, response);
			}

			public void onRegisterSuccess(User user, Response response) {
				// Success does not sign in directly; it posts a JoinEvent, which
				// onEventMainThread(JoinEvent) handles. adAgreed is true when the selected ids
				// contain 5.
				de.greenrobot.event.EventBus.getDefault().post(new JoinEvent(loginId, password, selectedIds.contains(5)));
			}

			@Override
			public void failure(RetrofitError error) {
				// A message from the server is shown in a dialog with a confirm button; without
				// one, a generic failure toast is shown.
				String message = ApiManager.readErrorMessage(error);
				if ( !TextUtils.isEmpty(message) ) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(RegisterActivity.this);
					dlg.setTitle(getString(R.string.register_failed_dlg_title));
					dlg.setMessage(message);
					dlg.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dlg.show();
				} else {
					Toast.makeText(RegisterActivity.this, getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Checks the fields in a fixed order and returns the first problem: name, id, password,
	 * confirmation, phone number, code, then whether the id was verified. For example, name "x"
	 * with an empty id gives the id hint and focuses et_id. Password and confirmation are compared
	 * only after all of these pass, and a mismatch returns a message without moving focus. Returns
	 * null when everything is valid, and with a null holder nothing is shaken or focused.
	 */
	private String validateInput(String name, String id, String password, String passcheck, String mdn, String otp, RegisterHolder holder) {
		String message = null;
		View needFocus = null;
		
		// check empty all
		if ( TextUtils.isEmpty(name) ) {
			message = getString(R.string.register_hint_name);
			if ( holder != null ) needFocus = holder.et_name;
		} else if ( TextUtils.isEmpty(id) ) {
			message = getString(R.string.register_hint_id);
			if ( holder != null ) needFocus = holder.et_id;
		} else if ( TextUtils.isEmpty(password) ) {
			message = getString(R.string.register_hint_pass);
			if ( holder != null ) needFocus = holder.et_pass;
		} else if ( TextUtils.isEmpty(passcheck) ) {
			message = getString(R.string.register_passcheck_empty);
			if ( holder != null ) needFocus = holder.et_pass_check;
		} else if ( TextUtils.isEmpty(mdn) ) {
			message = getString(R.string.register_mdn_empty);
			if ( holder != null ) needFocus = holder.et_mdn;
		} else if ( TextUtils.isEmpty(otp) ) {
			message = getString(R.string.register_otp_empty);
			if ( holder != null ) needFocus = holder.et_otp;
		} else if ( !idChecked ) {
			message = getString(R.string.register_need_verify_id);
			if ( holder != null ) needFocus = holder.check_uniqueid_text;
		}
		
		// check valid
		if ( TextUtils.isEmpty(message) ) {
			// password cannot be null here, because an empty one would already have set a message.
			if ( !password.equals(passcheck) ) {
				message = getString(R.string.register_pass_not_equal);
			}
		}
		
		if ( needFocus != null ) {
			AnimationHelper.shake(needFocus);
			needFocus.requestFocus();
		}
		return message;
	}

	@Override
	public void onButtonClick(View view, ViewHolder holder) {
		// Dispatches the form's buttons by view id; any other id is ignored.
		switch( view.getId() ) {
		case R.id.check_uniqueid_text:
			checkUniqueId(holder);
			break;
		case R.id.btn_request_otp:
			requestOtp(holder);
			break;
		}
	}
	
	/**
	 * Requests a one-time code for the entered phone number. The number must be non-empty and pass
	 * InputValidator; otherwise the field shakes and nothing is sent.
	 */
	private void requestOtp(final ViewHolder holder) {
		if ( otpRequested ) {
			Toast.makeText(this, getString(R.string.register_otp_already_requested), Toast.LENGTH_SHORT).show();
			return;
		}
		final RegisterHolder registerHolder = (RegisterHolder)holder;
		String mdn = registerHolder.et_mdn.getText().toString();
		if ( TextUtils.isEmpty(mdn) || !InputValidator.isValidPhoneNumber(mdn) ) {
			AnimationHelper.shake(registerHolder.et_mdn);
			return;
		}
		// Set before the call, so a second tap while the request is in flight is rejected.
		otpRequested = true;
		
		ApiManager.styleService.postRequestOTP(mdn, new Callback<Response>() {
			
			@Override
			public void success(Response body, Response response) {
				onOtpSuccess(body, response);
			}

			public void onOtpSuccess(Response body, Response response) {
				try {
					registerHolder.timer.setVisibility(View.VISIBLE);
					// 180000 ms is a three-minute countdown. On timeout the flag is cleared so a
					// new code can be requested, and the entered code is wiped.
					registerHolder.timer.setTimer(getString(R.string.register_otp_time_format), 180000, new TimerTextView.TimeoutListener() {

						@Override
						public void onTimeout() {
							try {
								otpRequested = false;
								// UI updates are skipped once the activity is finishing, but the
								// flag is still cleared.
								if (!isFinishing()) {
									registerHolder.et_otp.setText("");
									registerHolder.timer.stop();
									registerHolder.timer.setText(getString(R.string.register_request_otp_overtime));
									Toast.makeText(RegisterActivity.this, getString(R.string.register_request_otp_overtime), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					registerHolder.timer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				try {
					registerHolder.timer.stop();
					Toast.makeText(RegisterActivity.this, getString(R.string.register_request_otp_failed), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared in finally, so a retry is possible even if the timer or toast call
					// throws.
					otpRequested = false;
				}
			}
		});
	}

	/**
	 * idChecked is reset before anything else, so an invalid id or a failed check leaves the id
	 * unverified.
	 */
	private void checkUniqueId(final ViewHolder holder) {
		idChecked = false;
		final RegisterHolder registerHolder = (RegisterHolder)holder;
		String id = registerHolder.et_id.getText().toString();
		if ( TextUtils.isEmpty(id) || !InputValidator.isValidUsername(id, false) ) {
			AnimationHelper.shake(registerHolder.et_id);
			registerHolder.setIdErrorState(true);
			return;
		}
		
		ApiManager.styleService.checkUniqueId(id, "LOGIN_ID", new Callback<Response>() {
			
			@Override
			public void success(Response body, Response response) {
				onIdCheckSuccess(body, response);
			}

			public void onIdCheckSuccess(Response body, Response response) {
				// 204 means the id is free and marks it verified, and 200 shows the taken-id
				// error. Any other status changes nothing.
				if (body.getStatus() == 204) {
					registerHolder.setIdError(false);
					idChecked = true;
				} else if (body.getStatus() == 200) {
					try {
						registerHolder.setIdError(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(RegisterActivity.this, R.string.error_connect_network, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
