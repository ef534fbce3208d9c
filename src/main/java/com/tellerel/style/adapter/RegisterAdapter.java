/*
 * Extends the terms-agreement list so that rows of type 256 show a registration form, while every
 * other type is created and bound by TermsAgreeAdapter. The form's holder sends its unique-id
 * check and OTP request buttons to the RegisterClickListener given at construction. It also
 * exposes setters that pass its error views to StyleUiHelper. The holder is its own TextWatcher on
 * both password fields, and it re-evaluates the match error, the format error and the id error on
 * every edit. Binding only fills the phone field.
 */
package com.tellerel.style.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.InputValidator;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.view.TimerTextView;

import java.util.List;

public class RegisterAdapter extends TermsAgreeAdapter {

    private static final String TAG = RegisterAdapter.class.getSimpleName();

    /**
     * May be null; both click handlers check for null before calling it.
     */
    private RegisterClickListener clickListener;

    /**
     * v tells the receiver which button was pressed, and viewHolder lets it call the holder's
     * error setters to show the result.
     */
    public interface RegisterClickListener {
        public void onButtonClick(View v, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * RegisterAdapter 인스턴스를 생성한다.
     */
    public RegisterAdapter(Context context, List<TermsItem> items, RegisterClickListener clickListener) {
        super(context, items);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        if ( viewType == 256 ) {
            View view = LayoutInflater.from(context).inflate(R.layout.register_layout, viewGroup, false);
            vh = new RegisterHolder(view);
        } else {
            vh = super.createBasicViewHolder(viewGroup, viewType);
        }
        return vh;
    }

    @Override
    public void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item's type must agree with the view type that created this holder, otherwise the
        // cast to RegisterHolder fails. Nothing else is reset here, so a rebound holder keeps its
        // typed text and error state.
        if ( items.get(position).type == 256 ) {
            ((RegisterHolder)holder).et_mdn.setText(DisplayHelper.getPhoneNumber(context));
        } else {
            super.bindBasicViewHolder(holder, position);
        }
    }

    /**
     * Non-static so it can read the adapter's context and clickListener.
     */
    public class RegisterHolder extends RecyclerView.ViewHolder implements TextWatcher {

        @InjectView(R.id.et_name) public EditText et_name;
        @InjectView(R.id.et_id) public EditText et_id;
        @InjectView(R.id.check_uniqueid_text) public View check_uniqueid_text;
        @InjectView(R.id.et_pass) public EditText et_pass;
        @InjectView(R.id.et_pass_check) public EditText et_pass_check;
        @InjectView(R.id.et_mdn) public EditText et_mdn;
        @InjectView(R.id.et_otp) public EditText et_otp;
        @InjectView(R.id.btn_request_otp) public View btn_request_otp;
        @InjectView(R.id.iv_check_pass) public ImageView checkPass;
        @InjectView(R.id.iv_check_pass_dup) public ImageView checkPassDup;
        @InjectView(R.id.tv_timer) public TimerTextView timer;

        @InjectView(R.id.rl_error_pass) public ViewGroup errorPass;
        @InjectView(R.id.iv_notipassinfo_logo) public ImageView ivPassFormatLogo;
        @InjectView(R.id.tv_pass_format) public TextView tvPassFormat;

        @InjectView(R.id.rl_error_pass_dup) public ViewGroup errorPassDup;
        @InjectView(R.id.iv_notipasscheckinfo_logo) public ImageView ivPassCheckLogo;
        @InjectView(R.id.tv_notipasscheckinfo_logo) public TextView tvPassCheck;

        @InjectView(R.id.rl_error_id) public ViewGroup errorId;
        @InjectView(R.id.iv_notiidinfo_logo) public ImageView ivIdLogo;
        @InjectView(R.id.tv_id_desc) public TextView tvIdLogo;

        public RegisterHolder(View itemView) {
            super(itemView);
            // Must run first: every annotated field is null until injection, and the lines below
            // use them.
            ButterKnife.inject(this, itemView);

            // Sets the starting state. errorPass is not hidden here, so it keeps whatever
            // visibility the layout declares.
            errorId.setVisibility(View.GONE);
            errorPassDup.setVisibility(View.GONE);
            checkPass.setVisibility(View.GONE);
            checkPassDup.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);

            // One watcher serves both fields; afterTextChanged rereads both texts, so it does not
            // matter which field changed.
            et_pass_check.addTextChangedListener(this);
            et_pass.addTextChangedListener(this);
        }

        @OnClick(R.id.btn_request_otp)
        public void onClickRequestOtp() {
            if ( clickListener != null ) {
                // Passes the button view itself so the receiver can tell the two requests apart.
                clickListener.onButtonClick(btn_request_otp, this);
            }
        }

        @OnClick(R.id.check_uniqueid_text)
        public void onClickCheckUniqueId() {
            if ( clickListener != null ) {
                clickListener.onButtonClick(check_uniqueid_text, this);
            }
        }

        /**
         * Both id setters drive the same four views, one through the check-result helper and one
         * through the format-result helper, so whichever is called last decides what is shown.
         */
        public void setIdError(boolean error) {
            StyleUiHelper.showIdCheckResult(error, context, errorId, ivIdLogo, tvIdLogo, et_id);
        }

        public void setIdErrorState(boolean error) {
            StyleUiHelper.showIdFormatResult(error, context, errorId, ivIdLogo, tvIdLogo, et_id);
        }

        public void setPassDupError(boolean error) {
            StyleUiHelper.showPasswordMatchResult(error, context, errorPassDup, ivPassCheckLogo, tvPassCheck, et_pass_check);
        }

        public void setPassFormatError(boolean error) {
            StyleUiHelper.showPasswordFormatResult(error, context, errorPass, ivPassFormatLogo, tvPassFormat, et_pass);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The two passwords are compared only when both are filled. For example, "abc1"
            // against "abc" shows the mismatch error, and typing the final "1" clears it.
            if ( !TextUtils.isEmpty(et_pass.getText().toString()) && !TextUtils.isEmpty(et_pass_check.getText().toString()) ) {
                if ( !et_pass.getText().toString().equals(et_pass_check.getText().toString()) ) {
                    setPassDupError(true);
                } else {
                    setPassDupError(false);
                }
            }

            // Clearing either field hides the mismatch panel directly, overriding any earlier
            // result.
            if ( TextUtils.isEmpty(et_pass.getText().toString()) || TextUtils.isEmpty(et_pass_check.getText().toString()) ) {
                errorPassDup.setVisibility(View.GONE);
            }

            // The format is checked only for a non-empty password. Emptying the field leaves the
            // last format result on screen.
            if ( !TextUtils.isEmpty(et_pass.getText().toString()) ) {
                if ( InputValidator.isValidPassword(et_pass.getText().toString()) ) {
                    setPassFormatError(false);
                } else {
                    setPassFormatError(true);
                }
            }

            // Any edit to either password field hides the id error panel.
            errorId.setVisibility(View.GONE);
        }
    }
}
