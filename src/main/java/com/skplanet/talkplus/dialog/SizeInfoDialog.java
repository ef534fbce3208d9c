/*
 * Lets the user pick height, clothing type and size, and shoe type and size from five spinners,
 * then saves the choices and reports them. The Builder passes a context, an optional BodyProfile
 * and an OnResultListener. onCreate loads saved values into the BodyProfile, fills the option
 * lists, and binds each spinner to an adapter preselected from those values. Selections write
 * straight into the shared BodyProfile, and send saves it before handing it to the listener.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.BodyProfile;
import com.skplanet.talkplus.view.spinner.SearchSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SizeInfoDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Action strings passed to OnResultListener.onResult; CANCEL_ACTION always comes with a null
     * profile.
     */
    public static final String SEND_ACTION   = "send";
    public static final String CANCEL_ACTION = "cancel";

    public static interface OnResultListener {
        public void onResult(String action, BodyProfile results);
    }

    Context context;
    OnResultListener listener;

    Spinner heightSpinner;
    Spinner bodyTypeSpinner;
    Spinner bodySizeSpinner;
    Spinner shoesTypeSpinner;
    Spinner shoesSizeSpinner;

    Button sendButton;
    Button cancelButton;

    SearchSpinnerAdapter heightAdapter;
    SearchSpinnerAdapter bodyTypeAdapter;
    SearchSpinnerAdapter bodySizeAdapter;
    SearchSpinnerAdapter shoesTypeAdapter;
    SearchSpinnerAdapter shoesSizeAdapter;

    List<String> heightItems   = new ArrayList<String>();
    List<String> bodyTypeItems = new ArrayList<String>();
    List<String> bodySizeItems = new ArrayList<String>();
    List<String> shoesTypeItems = new ArrayList<String>();
    List<String> shoesSizeItems = new ArrayList<String>();

    /**
     * Shared result: populateItems loads it, onItemSelected updates one field per spinner, and
     * onClick saves and returns it.
     */
    BodyProfile sizeInfo;

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_send) {
            // Saved before the listener runs, so the next dialog's loadFromPrefs starts from these
            // choices.
            sizeInfo.saveToPrefs();
            listener.onResult(SEND_ACTION, sizeInfo);

        } else if(view.getId() == R.id.btn_cancel) {
            listener.onResult(CANCEL_ACTION, null);
        }

        // Only the two buttons use this listener, so either one closes the dialog after reporting.
        dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The spinner id selects the field, and the position indexes the list that adapter was
        // built from; for example, position 5 of the height list is "125cm".
        if(adapterView.getId() == R.id.height_spinner) {
            sizeInfo.height = heightAdapter.getItemAt(pos);

        } else if(adapterView.getId() == R.id.body_type_spinner) {
            sizeInfo.clothesType = bodyTypeAdapter.getItemAt(pos);

        } else if(adapterView.getId() == R.id.body_size_spinner) {
            sizeInfo.clothesSize = bodySizeAdapter.getItemAt(pos);

        } else if(adapterView.getId() == R.id.shoes_type_spinner) {
            sizeInfo.shoesType = shoesTypeAdapter.getItemAt(pos);

        } else if(adapterView.getId() == R.id.shoes_size_spinner) {
            sizeInfo.shoesSize = shoesSizeAdapter.getItemAt(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it when the keyboard opens; the no-title request has
        // to come before setContentView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tp_dialog_size_info);

        // The lists and profile must be ready before bindViews builds adapters from them and
        // applies the saved values.
        populateItems();
        bindViews();
    }

    private void populateItems() {
        // Without a profile from the builder a new one is made; either way it is then loaded from
        // preferences.
        if(sizeInfo == null) {
            sizeInfo = new BodyProfile();
        }

        sizeInfo.loadFromPrefs();

        // 61 heights, from 120cm to 180cm in steps of 1.
        for(int i=120; i <= 180; ++i) {
            String item = String.format("%dcm", i);
            heightItems.add(item);
        }

        bodyTypeItems.add("마른");
        bodyTypeItems.add("정사이즈");
        bodyTypeItems.add("통통");

        // Clothing sizes are multiples of 11: i from 4 to 8 gives 44, 55, 66, 77 and 88.
        for(int i=4; i <= 8; ++i) {
            String item = String.format("%d", i * 11);
            bodySizeItems.add(item);
        }

        shoesTypeItems.add("정사이즈");
        shoesTypeItems.add("발볼 넓은");
        shoesTypeItems.add("발가락이 긴");
        shoesTypeItems.add("발등이 높은");

        // Shoe sizes step by 5: i from 44 to 50 gives seven entries, from 220cm up to 250cm.
        for(int i=44; i <= 50; ++i) {
            String item = String.format("%dcm", i * 5);
            shoesSizeItems.add(item);
        }
    }

    private void bindViews() {
        heightSpinner = (Spinner)findViewById(R.id.height_spinner);
        shoesTypeSpinner = (Spinner)findViewById(R.id.shoes_type_spinner);
        shoesSizeSpinner = (Spinner)findViewById(R.id.shoes_size_spinner);
        bodyTypeSpinner = (Spinner)findViewById(R.id.body_type_spinner);
        bodySizeSpinner = (Spinner)findViewById(R.id.body_size_spinner);
        sendButton      = (Button)findViewById(R.id.btn_send);
        cancelButton    = (Button)findViewById(R.id.btn_cancel);

        heightAdapter = new SearchSpinnerAdapter(context, heightItems);
        bodyTypeAdapter = new SearchSpinnerAdapter(context, bodyTypeItems);
        bodySizeAdapter = new SearchSpinnerAdapter(context, bodySizeItems);
        shoesTypeAdapter = new SearchSpinnerAdapter(context, shoesTypeItems);
        shoesSizeAdapter = new SearchSpinnerAdapter(context, shoesSizeItems);

        heightSpinner.setAdapter(heightAdapter);
        bodyTypeSpinner.setAdapter(bodyTypeAdapter);
        bodySizeSpinner.setAdapter(bodySizeAdapter);
        shoesTypeSpinner.setAdapter(shoesTypeAdapter);
        shoesSizeSpinner.setAdapter(shoesSizeAdapter);

        // The listeners are attached before the saved selections are applied below, so any
        // selection callback the spinners deliver writes the matching item into sizeInfo.
        heightSpinner.setOnItemSelectedListener(this);
        bodyTypeSpinner.setOnItemSelectedListener(this);
        bodySizeSpinner.setOnItemSelectedListener(this);
        shoesTypeSpinner.setOnItemSelectedListener(this);
        shoesSizeSpinner.setOnItemSelectedListener(this);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Each adapter locates the saved value, and the spinner moves to that position, so the
        // dialog opens on the last saved choices.
        heightAdapter.setSelectedValue(sizeInfo.height);
        heightSpinner.setSelection(heightAdapter.getSelectedPosition());

        bodySizeAdapter.setSelectedValue(sizeInfo.clothesSize);
        bodySizeSpinner.setSelection(bodySizeAdapter.getSelectedPosition());

        bodyTypeAdapter.setSelectedValue(sizeInfo.clothesType);
        bodyTypeSpinner.setSelection(bodyTypeAdapter.getSelectedPosition());

        shoesTypeAdapter.setSelectedValue(sizeInfo.shoesType);
        shoesTypeSpinner.setSelection(shoesTypeAdapter.getSelectedPosition());

        shoesSizeAdapter.setSelectedValue(sizeInfo.shoesSize);
        shoesSizeSpinner.setSelection(shoesSizeAdapter.getSelectedPosition());
    }

    /**
     * Takes context, profile and listener from the builder; onClick calls the listener for both
     * buttons, so it must be set.
     */
    public SizeInfoDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.sizeInfo = builder.sizeInfo;
        this.listener = builder.listener;
    }

    public static class Builder {
        Context context;
        BodyProfile sizeInfo;
        OnResultListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSizeInfo(BodyProfile obj) {
            this.sizeInfo = obj;

            return this;
        }

        public Builder setListener(OnResultListener listener) {
            this.listener = listener;

            return this;
        }

        public SizeInfoDialog build() {
            return new SizeInfoDialog(this);
        }

        public SizeInfoDialog show() {
            SizeInfoDialog dialog = build();
            dialog.show();

            return dialog;
        }
    }
}
