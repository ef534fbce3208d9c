/*
 * Shows a popup image in a dialog that cannot be cancelled, with a close button and a "don't show"
 * checkbox. The caller hands over the popup data and its already loaded drawable through init
 * before showing. Once laid out, the image is resized to the drawable's aspect ratio. Tapping the
 * image or the close button goes through checkAndDismiss, which saves the popup id when the box is
 * checked. Tapping the image also opens its link, either through SchemeHelper or through
 * PopupActivity.
 */
package com.tellerel.style.fragment.sub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.PopupActivity;
import com.tellerel.style.helper.SchemeHelper;
import com.tellerel.style.model.Extra;

public class InitDialogFragment extends DialogFragment {
	private Extra.PopupMain data;
	private Drawable drawable;



	private ImageView imageView;
	private ImageView imvCheck;
	private View btnClose;
	private View btnCheck;
	private boolean isChecked;

	public InitDialogFragment() {
		// With this set, back presses and touches outside never close the dialog; only the image,
		// the close button or onResume's dismiss do.
		setCancelable(false);
	}

	/**
	 * Call this before the view is created: onViewCreated uses drawable at once, and the image
	 * click reads data. A popup the system recreates without it closes on resume.
	 */
	public void init(Extra.PopupMain data,Drawable drawable){
		this.data = data;
		this.drawable = drawable;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title bar is removed before the content is inflated, so the layout fills the whole
		// dialog window.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_init, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		imageView = (ImageView) view.findViewById(R.id.dlg_init_image);
		imvCheck = (ImageView) view.findViewById(R.id.dlg_init_imv_check);
		btnClose = view.findViewById(R.id.dlg_init_pnl_close);
		btnCheck = view.findViewById(R.id.dlg_init_pnl_check);


		imageView.setImageDrawable(drawable);
		// Posting runs after layout, so getWidth is the measured width rather than 0. For example,
		// a width of 1080 and a 600x800 drawable give a height of 1080 * (800/600) = 1440.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				if (drawable == null) return;	// recreated without init: onResume closes it
				imageView.getLayoutParams().height = (int) ((float)imageView.getWidth() * ((float)drawable.getIntrinsicHeight() / (float)drawable.getIntrinsicWidth()));
				imageView.requestLayout();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndDismiss();
				// checkAndDismiss runs first, so the checkbox choice is saved before leaving. If
				// bannerSchemeProcess returns false, the URL opens in PopupActivity under the
				// "url" extra.
				if(!SchemeHelper.bannerSchemeProcess(getContext(),data.linkUrl)){
					Intent intent = new Intent(getActivity(), PopupActivity.class);
					intent.putExtra("url", data.linkUrl);
					startActivity(intent);
				}
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndDismiss();
			}
		});
		// Each new view starts unchecked, and only btnCheck changes the flag, flipping the flag
		// and the icon together.
		isChecked = false;
		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked) {
					isChecked = false;
					imvCheck.setImageResource(R.drawable.iconcheckboxoffgray);
				} else {
					isChecked = true;
					imvCheck.setImageResource(R.drawable.iconcheckboxon);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The system recreates it (rotation, process restore) without init: there is nothing to show.
		if (data == null) {
			dismiss();
		}
	}

	private void checkAndDismiss(){
		// When the box is unchecked, nothing is written and the preferences stay as they were.
		if(isChecked){
			SharedPreferences pref = getContext().getSharedPreferences("preference_popup", Context.MODE_PRIVATE);
			pref.edit().clear().commit();	// keep only the current popup's id
			pref.edit().putString(data.id, "").commit();
		}
		dismiss();
	}
}
