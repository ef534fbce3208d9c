/*
 * Shows a promotional popup dialog whose image and target come from setPopup, which must be called
 * before the dialog is shown. Once laid out, the image view's height is set from the drawable's
 * aspect ratio. Tapping the image closes the dialog, then opens the popup's link either as an app
 * scheme or in WebViewActivity. The close button only closes. The check panel toggles a "don't
 * show again" flag that closePopup writes to the "preference_popup" preferences.
 */
package com.tellerel.style.fragment.sub;

import android.app.Dialog;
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
import com.tellerel.style.activity.sub.WebViewActivity;
import com.tellerel.style.helper.UriRouter;
import com.tellerel.style.model.Extra;

public class PopupDialogFragment extends DialogFragment {
	/**
	 * Set only through setPopup and not saved in the arguments, so a fragment rebuilt by the
	 * system has this null and is dismissed in onResume.
	 */
	private Extra.PopupMain popup;
	private Drawable drawable;

	private ImageView imageView;
	private ImageView checkImage;
	private View closeButton;
	private View checkPanel;

	private boolean checked;

	public void setPopup(Extra.PopupMain popup, Drawable drawable) {
		this.popup = popup;
		this.drawable = drawable;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dlg = getDialog();
		// Must come before the dialog's content view is set, which DialogFragment does after
		// onCreateView returns.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.dialog_init, container);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		imageView = (ImageView) view.findViewById(R.id.dlg_init_image);
		checkImage = (ImageView) view.findViewById(R.id.dlg_init_imv_check);
		closeButton = view.findViewById(R.id.dlg_init_pnl_close);
		checkPanel = view.findViewById(R.id.dlg_init_pnl_check);

		imageView.setImageDrawable(drawable);
		// Posted because the view's width is still zero until the first layout pass, and the
		// height calculation depends on it.
		imageView.post(this::updateImageHeight);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses, and records the checked flag, before routing. UriRouter's false
				// result means it could not handle the link, so the URL goes to the in-app web
				// view.
				closePopup();

				if (!UriRouter.openSchemeUri(getContext(), popup.linkUrl)) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", popup.linkUrl);
					startActivity(intent);
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopup();
			}
		});

		// Every new view starts unchecked, whatever state an earlier view had.
		checked = false;

		checkPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checked) {
					checked = false;
					checkImage.setImageResource(R.drawable.iconcheckboxoffgray);
				} else {
					checked = true;
					checkImage.setImageResource(R.drawable.iconcheckboxon);
				}
			}
		});
	}

	/**
	 * Scales the view's height to keep the drawable's proportions at the view's current width. For
	 * example, a 400×600 drawable in a view 720 px wide gets (600/400)·720 = 1080 px. If either
	 * field is null it does nothing.
	 */
	final void updateImageHeight() {
		if (imageView != null && drawable != null) {
			int heightInt = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * imageView.getWidth());
			imageView.getLayoutParams().height = heightInt;
			imageView.requestLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (popup == null) {
			dismiss();
			return;
		}
		// Recomputed on each resume because the width may have changed, for example after
		// rotation.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				updateImageHeight();
			}
		});
	}

	private void closePopup() {
		if (checked) {
			SharedPreferences prefs = getContext().getSharedPreferences("preference_popup", Context.MODE_PRIVATE);

			// not to show this popup forever
			prefs.edit().clear().commit();
			prefs.edit().putString(popup.id, "").commit();
		}
		dismiss();
	}
}
