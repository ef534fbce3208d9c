/*
 * Lets the signed-in seller choose a profile image and edit a profile text of up to 40 characters.
 * The image is one of five preset tiles or a custom picture on the sixth tile. onCreateView reads
 * the cached SellerSummary from ChatDatabase, marks the matching tile, then fetches the server
 * profile and calls updateImage when the server's image differs. Tile clicks save the choice
 * through saveSellerImage; the sixth tile goes through the image editor or reuses a stored local
 * file, and uploadImage chains into saveSellerImage with the returned file name. The local file
 * path is kept in preferences under LOCAL_PROFILE_KEY, and checkedLayout tracks the tile that
 * carries the selection marker.
 */
package com.skplanet.talkplus.fragment.seller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.activity.ImageEditActivity;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.dialog.MenuListDialogFragment;
import com.skplanet.talkplus.model.SellerSummary;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.ActionBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerProfileImageFragment extends Fragment implements View.OnClickListener {
    ActionBar actionBar;
    LinearLayout image1Layout;
    LinearLayout image2Layout;
    LinearLayout image3Layout;
    LinearLayout image4Layout;
    LinearLayout image5Layout;
    LinearLayout image6Layout;
    /**
     * Tile frame that currently carries the selection foreground; it is cleared before another
     * tile is marked, so only one tile shows the marker.
     */
    FrameLayout checkedLayout;
    ImageView customImageView;
    EditText profileEdit;
    TextView sizeText;
    Button saveButton;
    TextView profileText;
    SettingListener listener;

    /**
     * Preference key that holds the file path of the last custom image returned by the editor.
     */
    private final String LOCAL_PROFILE_KEY = "local_profile";

    private final int MSG_PROFILE_LOADED = 0x01;
    /**
     * Request code passed when starting the editor and matched again in onActivityResult.
     */
    private final int REQUEST_IMAGE_EDIT = 202;


    /**
     * Summary cached in ChatDatabase for the current user, or null when none is stored.
     * loadSellerProfile compares the server value against it, and updateImage creates or
     * overwrites it.
     */
    SellerSummary sellerInfo = null;

    /**
     * On MSG_PROFILE_LOADED it shows the Bitmap carried in msg.obj and writes sellerInfo back to
     * the database.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROFILE_LOADED) {
                final Bitmap bitmap = (Bitmap) msg.obj;
                customImageView.setImageBitmap(bitmap);
                ChatDatabase.getInstance(AppContextHolder.context).saveSellerSummary(sellerInfo);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_setting_profile_image, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionbar);
        image1Layout = (LinearLayout) view.findViewById(R.id.image1);
        image2Layout = (LinearLayout) view.findViewById(R.id.image2);
        image3Layout = (LinearLayout) view.findViewById(R.id.image3);
        image4Layout = (LinearLayout) view.findViewById(R.id.image4);
        image5Layout = (LinearLayout) view.findViewById(R.id.image5);
        image6Layout = (LinearLayout) view.findViewById(R.id.image6);
        profileEdit = (EditText) view.findViewById(R.id.profile_edit);
        sizeText = (TextView) view.findViewById(R.id.profile_size_textview);
        // The counter starts at zero; onTextChanged and loadSellerProfile keep it up to date
        // afterwards.
        sizeText.setText(String.format(getString(R.string.tp_input_length), 0));
        customImageView = (ImageView) view.findViewById(R.id.custom_imageview);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        profileText = (TextView) view.findViewById(R.id.profile_textview);

        image1Layout.setOnClickListener(this);
        image2Layout.setOnClickListener(this);
        image3Layout.setOnClickListener(this);
        image4Layout.setOnClickListener(this);
        image5Layout.setOnClickListener(this);
        image6Layout.setOnClickListener(this);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the edit field's text, or the shown profile text while the field is closed.
                // Only on state 200 does the field turn back into the read-only text view.
                final String image = profileEdit.getVisibility() == View.VISIBLE ? profileEdit.getText().toString() : getProfileText();
                // The text goes through the same key/value call as the image choice, with
                // "seller_profile" as the key.
                StoreApiManager.getInstance().fetchListByKey("seller_profile", image, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {

                        try {
                            int state = json.getInt("state");
                            if (state == 200) {
                                ToastDialogs.showResToast(R.string.complete_profile_setting);
                                UiUtils.hideKeyboard(profileEdit, AppContextHolder.context);
                                profileText.setText(image);
                                profileEdit.setVisibility(View.GONE);
                                profileText.setVisibility(View.VISIBLE);

                            } else {
                                ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
                        }

                    }

                    @Override
                    public void onFailure() {
                        ToastDialogs.showResToast(R.string.tp_fail_profile_setting);
                    }
                });
            }
        });

        // Switches from the read-only text to the editor. The editor is pre-filled through
        // getProfileText so the hint is never copied in as content; the cursor goes to the end and
        // the keyboard is raised.
        profileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String beforeText = getProfileText();
                profileText.setVisibility(View.GONE);
                profileEdit.setText(beforeText);
                profileEdit.setSelection(profileEdit.length());
                profileEdit.setVisibility(View.VISIBLE);
                UiUtils.showKeyboard(profileEdit, getContext());
            }
        });
        // Read before updateCheckedImage so the first marking reflects the cache; the server fetch
        // that follows may mark a different tile.
        sellerInfo = ChatDatabase.getInstance(AppContextHolder.context).getSellerProfile(AppSettings.getUserId());
        updateCheckedImage(view);
        loadSellerProfile(view);

        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {

            @Override
            public void onLeftClick(View v) {
                String tag = ServiceTimeFragment.class.getSimpleName();
                // Back navigation is handed to the host activity.
                listener.onHeaderLeftClick();
            }
        });
        actionBar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.tp_setting_title));

        profileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                // Caps the text at 40 characters. setText re-enters this watcher with the trimmed
                // text, which is within the limit, so the recursion stops after one pass. For
                // example, pasting 45 characters keeps the first 40 and the counter shows 40. Any
                // exception is swallowed, and the counter then keeps its last value.
                try {
                    String tempString = sequence.toString();
                    if (tempString.length() > 40) {
                        tempString = tempString.substring(0, 40);
                        profileEdit.setText(tempString);
                        profileEdit.setSelection(tempString.length());
                    }
                    sizeText.setText(String.format(getString(R.string.tp_input_length), tempString.length()));
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Moves the selection marker to the tile that matches sellerInfo. No summary, code "1" or an
     * empty code marks tile 1, and "2" to "5" mark their own tiles. Any other value marks tile 6
     * and decodes sellerInfo's nickname as a file path, because uploadImage stores the local path
     * there. The image code must be non-null for the equals calls.
     */
    private void updateCheckedImage(View view) {
        if (checkedLayout != null) {
            checkedLayout.setForeground(null);
        }
        FrameLayout selectedImage = null;
        if (sellerInfo == null) {
            selectedImage = (FrameLayout) view.findViewById(R.id.image1_check);
        } else {
            String sellerImage = sellerInfo.getSellerImage();
            if (sellerImage.equals("1") || sellerImage.equals("")) {
                selectedImage = (FrameLayout) view.findViewById(R.id.image1_check);
            } else if (sellerImage.equals("2")) {
                selectedImage = (FrameLayout) view.findViewById(R.id.image2_check);
            } else if (sellerImage.equals("3")) {
                selectedImage = (FrameLayout) view.findViewById(R.id.image3_check);
            } else if (sellerImage.equals("4")) {
                selectedImage = (FrameLayout) view.findViewById(R.id.image4_check);
            } else if (sellerImage.equals("5")) {
                selectedImage = (FrameLayout) view.findViewById(R.id.image5_check);
            } else {
                selectedImage = (FrameLayout) view.findViewById(R.id.image6_check);
                // An inSampleSize above 1 decodes a smaller bitmap to save memory. decodeFile
                // yields null when the path cannot be read, which clears the image.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 6;
                final Bitmap bitmap = BitmapFactory.decodeFile(sellerInfo.getNickname(), options);
                customImageView.setImageBitmap(bitmap);
            }
        }

        // Reloaded from preferences on every call. A stored path overrides any custom image set
        // just before, so the last locally edited picture wins in customImageView.
        localProfilePath = new PreferenceHelper(AppContextHolder.context).getString(LOCAL_PROFILE_KEY, "");
        if (!TextUtils.isEmpty(localProfilePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 6;
            final Bitmap bitmap = BitmapFactory.decodeFile(localProfilePath, options);
            customImageView.setImageBitmap(bitmap);
        }

        // The drawable set as the foreground serves as the selection marker.
        selectedImage.setForeground(AppContextHolder.getResources().getDrawable(R.drawable.default_profile));
        checkedLayout = selectedImage;
    }

    /**
     * Returns the shown profile text, or an empty string when the view shows the hint, so the hint
     * is neither edited nor sent.
     */
    private String getProfileText() {
        String editText = profileText.getText().toString();
        if (editText.equals(AppContextHolder.context.getString(R.string.tp_seller_setting_profile_layout_edit_hint))) {
            editText = "";
        }

        return editText;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement SettingListener.
        listener = (SettingListener) activity;
    }

    /**
     * Handles clicks on the six tiles. The marker moves at once, before the server answers, and a
     * failed save only shows a toast. v.findViewById searches the clicked tile, so each check
     * frame must sit inside its tile. Preset tiles send their code as both the image and the
     * nickname.
     */
    @Override
    public void onClick(View v) {
        FrameLayout selectedImage = null;
        if (checkedLayout != null) {
            checkedLayout.setForeground(null);
        }
        int id = v.getId();
        if (id == R.id.image1) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image1_check);
            saveSellerImage("seller_image", "1", "1");
        } else if (id == R.id.image2) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image2_check);
            saveSellerImage("seller_image", "2", "2");
        } else if (id == R.id.image3) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image3_check);
            saveSellerImage("seller_image", "3", "3");
        } else if (id == R.id.image4) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image4_check);
            saveSellerImage("seller_image", "4", "4");
        } else if (id == R.id.image5) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image5_check);
            saveSellerImage("seller_image", "5", "5");
        } else if (id == R.id.image6) {
            selectedImage = (FrameLayout) v.findViewById(R.id.image6_check);
            // With a stored local image, the user chooses between re-uploading that file and
            // editing a new one; without one, the editor opens directly. Menu items are matched by
            // comparing against their resource strings.
            if (!TextUtils.isEmpty(localProfilePath)) {
                ArrayList<String> items = new ArrayList<>();
                items.add(getString(R.string.tp_menu_select_profile));
                items.add(getString(R.string.tp_menu_regist_profile));

                final MenuListDialogFragment menu = MenuListDialogFragment.newInstance("Profile Image", items);
                menu.show(getFragmentManager(), "MenuListDialog");
                menu.setListener(new MenuListDialogFragment.OnMenuItemClickListener() {
                    @Override
                    public void onItemSelected(String text) {
                        if (text.equals(getString(R.string.tp_menu_select_profile))) {
                            uploadImage(localProfilePath);
                        } else if (text.equals(getString(R.string.tp_menu_regist_profile))) {
                            openImageEditor();
                        }
                        menu.dismiss();
                    }
                });
            } else {
                openImageEditor();
            }
        }
        selectedImage.setForeground(getResources().getDrawable(R.drawable.default_profile));
        checkedLayout = selectedImage;
    }

    /**
     * Starts ImageEditActivity for a result; the edited file paths come back in onActivityResult
     * under REQUEST_IMAGE_EDIT.
     */
    private void openImageEditor() {
        Intent intent = new Intent(getActivity(), ImageEditActivity.class);
        intent.putExtra("from", "profile");
        intent.putExtra("forcedCrop", true);
        intent.putExtra("uewRatio", true);
        intent.putExtra("ratio", 1.0f);
        intent.putExtra("passReqCode", 200);
        startActivityForResult(intent, REQUEST_IMAGE_EDIT);
    }

    /**
     * Saves one key/value on the server. Success requires state 200 and res "OK"; only then is a
     * new SellerSummary for the current user written to the database, with url as the image and
     * nickname as given. sellerInfo itself is not touched. Every other outcome, including JSON
     * errors and transport failure, shows the setting-failure toast.
     */
    private void saveSellerImage(String key, final String url, final String nickname) {
        StoreApiManager.getInstance().fetchListByKey(key, url, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json.getInt("state") == 200) {
                        String res = json.getString("res");
                        if (res.equals("OK")) {

                            SellerSummary seller = new SellerSummary();
                            seller.setSellerCode(AppSettings.getUserId());
                            seller.setSellerImage(url);
                            seller.setNickname(nickname);
                            ChatDatabase.getInstance(AppContextHolder.context).saveSellerSummary(seller);

                        } else {
                            int errorCode = json.getInt("state");
                            String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_setting_fail);
                            showErrorToast(alertMsg);
                        }
                    } else {
                        int errorCode = json.getInt("state");
                        String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_setting_fail);
                        showErrorToast(alertMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_setting_fail);
                    showErrorToast(alertMsg);
                }
            }

            @Override
            public void onFailure() {
                String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_setting_fail);
                showErrorToast(alertMsg);
            }
        });
    }

    /**
     * Uploads the local file. On state 200 it saves the server's file name from res.name as the
     * image and passes the local path as the nickname; that pairing lets updateCheckedImage later
     * decode the custom image from disk. Any exception while reading the reply, such as a missing
     * res or name, shows the upload-failure toast.
     */
    private void uploadImage(final String imagePath) {

        StoreApiManager.getInstance().fetchBySeller(imagePath, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    if (json.getInt("state") == 200) {
                        JSONObject res = json.getJSONObject("res");
                        String imageFilename = res.getString("name");

                        saveSellerImage("seller_image", imageFilename, imagePath);
                    } else {
                        int errorCode = json.getInt("state");
                        String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_upload_fail);
                        showErrorToast(alertMsg);
                    }
                } catch (Exception e) {
                    String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_upload_fail);
                    showErrorToast(alertMsg);
                }
            }

            @Override
            public void onFailure() {
                String alertMsg = AppContextHolder.getResources().getString(R.string.tp_sellerprofileImagefragment_upload_fail);
                showErrorToast(alertMsg);
            }
        });
    }

    /**
     * Fetches the current user's profile from the server. When there is no cached summary, or its
     * image code differs from the server's seller_image, updateImage re-syncs it. The cached image
     * code must be non-null for that comparison.
     */
    private void loadSellerProfile(final View view) {

        StoreApiManager.getInstance().fetchDetail(AppSettings.getUserId(), new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json.getInt("state") == 200) {

                        JSONObject res = json.getJSONObject("res");

                        final String sellerImage = res.getString("seller_image");

                        if (sellerInfo == null || !sellerInfo.getSellerImage().equals(sellerImage)) {
                            updateImage(view, sellerImage);
                        }

                        // A missing seller_profile key leaves the text view untouched; an empty
                        // value shows the hint instead.
                        if (res.has("seller_profile")) {
                            String editText = res.getString("seller_profile");
                            if (!TextUtils.isEmpty(editText)) {
                                // Truncated to match the editor's 40-character limit. For example,
                                // a 50-character profile shows its first 40 characters and the
                                // counter reads 40.
                                if (editText.length() > 40) {
                                    editText = editText.substring(0, 40);
                                }
                                profileText.setText(editText);
                                int editTextSize = 0;

                                // The counter stays at 0 when the shown text equals the hint,
                                // because getProfileText then returns an empty string.
                                if (!TextHelper.isNullOrEmpty(getProfileText())) {
                                    editTextSize = editText.length();
                                }
                                sizeText.setText(String.format(AppContextHolder.context.getString(R.string.tp_input_length), editTextSize));
                            } else {
                                // getResources throws IllegalStateException once the fragment is
                                // detached; the hint is then skipped.
                                try {
                                    profileText.setText(getResources().getString(R.string.tp_seller_setting_profile_layout_edit_hint));
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        String alertMsg = AppContextHolder.getResources().getString(R.string.tp_search_seller_info_fail);
                        showErrorToast(alertMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String alertMsg = AppContextHolder.getResources().getString(R.string.tp_search_seller_info_fail);
                    showErrorToast(alertMsg);
                }
            }

            @Override
            public void onFailure() {
                String alertMsg = AppContextHolder.getResources().getString(R.string.tp_search_seller_info_fail);
                showErrorToast(alertMsg);
            }
        });
    }

    /**
     * Overwrites sellerInfo with the server's value as both the image and the nickname. Codes "1"
     * to "5" are stored in the database. Any other value is loaded as a URL into customImageView
     * with a placeholder and is not stored. updateCheckedImage then re-marks the tile from the new
     * value.
     */
    private void updateImage(View view, String sellerImage) {
        if (sellerInfo == null) {
            sellerInfo = new SellerSummary();
        }
        sellerInfo.setSellerCode(AppSettings.getUserId());
        sellerInfo.setSellerImage(sellerImage);
        sellerInfo.setNickname(sellerImage);

        if (sellerImage.equals("1") || sellerImage.equals("2") || sellerImage.equals("3") || sellerImage.equals("4") || sellerImage.equals("5")) {
            ChatDatabase.getInstance(AppContextHolder.context).saveSellerSummary(sellerInfo);
        } else {
            BitmapLoader.RequestBuilder bitmapLoader = BitmapLoader.with(AppContextHolder.context);
            bitmapLoader.setUrl(sellerImage)
                    .setPlaceholder(R.drawable.no_img)
                    .setTarget(customImageView)
                    .build()
                    .load();
        }
        updateCheckedImage(view);
    }

    /**
     * Last custom image path, refreshed from preferences by updateCheckedImage. Empty means there
     * is no local image, which sends tile 6 straight to the editor. onActivityResult writes the
     * preference but not this field, so the field changes only on the next updateCheckedImage.
     */
    private String localProfilePath = "";

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful editor result with a non-null intent is handled; all other results are
        // ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_IMAGE_EDIT:
                    if (intent != null) {
                        // Only the first entry of "filePaths" is used, so the array must be
                        // present and non-empty.
                        String filePaths[] = intent.getStringArrayExtra("filePaths");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 6;


                        // The decoded preview is shown while the upload runs. The path is saved so
                        // later visits and the tile-6 menu can reuse it.
                        final Bitmap bitmap = BitmapFactory.decodeFile(filePaths[0], options);
                        uploadImage(filePaths[0]);
                        customImageView.setImageBitmap(bitmap);
                        new PreferenceHelper(getContext().getApplicationContext()).putString(LOCAL_PROFILE_KEY, filePaths[0]);
                    }
                    break;
            }

        }
    }

    /**
     * Uses the application context from AppContextHolder, so the toast does not depend on the
     * fragment still being attached.
     */
    public void showErrorToast(String alertMsg) {
        ToastDialogs.showTextToastIn(AppContextHolder.context, alertMsg);
    }
}
