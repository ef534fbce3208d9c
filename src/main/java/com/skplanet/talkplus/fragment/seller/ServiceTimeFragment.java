/*
 * Lets a seller turn the chat service on or off, set one weekday and one weekend chat time range,
 * and pick a default or custom automatic notice. onCreateView binds the views, hides the optional
 * sections and calls loadSettings, which fetches the seller detail and shows or hides sections
 * from allow_chat, the two eight-digit time strings and the optional seller_notice. Each click
 * that changes a setting updates the views and then calls saveServiceTime with one key/value pair,
 * and its callback calls loadSettings again, so the screen is rebuilt from the server response.
 * The field useChat, refreshed only by loadSettings, decides whether turning chat on needs the
 * agreement dialog first.
 */
package com.skplanet.talkplus.fragment.seller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.dialog.TalkServiceDialog;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.ActionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 판매자 설정 > 대화 서비스 시간 사용 여부 설정 전용 fragment
 */
public class ServiceTimeFragment extends Fragment implements View.OnClickListener {
  /**
   * Host activity, cast in onAttach; it receives the action bar's left-button click.
   */
  SettingListener listener;

  ActionBar actionBar;

  /**
   * Holds the time controls; shown only while chat is in use.
   */
  LinearLayout secondLayout;

  LinearLayout firstTimeLayout; //첫번째 option view (평일)

  LinearLayout secondTimeLayout; //두번째 option view (주말)

  RadioGroup useRadioGroup; //대화 사용 or 미사용 토글 버튼 그룹
  RadioButton useButton;
  RadioButton unUseButton;

  //자동 메시지(대화 요청 메시지)
  RadioGroup noticeRadioGroup;
  RadioButton defaultNoticeButton;
  RadioButton inputNoticeButton;
  EditText noticeEdit;  //자동응답 입력
  TextView inputCountText;
  Button saveNoticeButton;
  TextView noticeTextView;
  /**
   * Filled from seller_notice entry 0 and 1 by applyNotice, and inputNotice also takes the text
   * saved from noticeEdit. Both stay empty until a response gives exactly two entries.
   */
  String defaultNotice = "";
  String inputNotice = "";

  Button addButton; //요일별 시간 추가 + 버튼

  //요일별(평일/주말) 요일 삭제 버튼
  ImageButton firstTimeDeleteButton;
  ImageButton secondTimeDeleteButton;

  //요일 in 스피너
  Spinner daySpinner;

  //시간1,2 in 스피너
  Spinner startTimeSpinner;
  Spinner endTimeSpinner;

  TextView firstTimeText; //첫번째 요일별 추가뷰 정보텍스트 (평일)
  TextView secondTimeText; //두번째 요일별 추가뷰 정보 텍스트 (주말)

  /**
   * Shown and hidden together with secondLayout.
   */
  LinearLayout spinnerView; //스피너 감싸는 곳

  //스피너를 여는 버튼
  ImageButton allowDayButton;
  ImageButton allowStartTimeButton;
  ImageButton allowEndTimeButton;

  View zeroLine; //제일 위 라인
  View firstLine; //사용/미사용 라인
  View secondLine; //평일 시간 라인
  View thirdLine; //대화서비스 시간 끝나는 라인

  /**
   * Copy of the server's allow_chat value. loadSettings overwrites it on each successful load and
   * onClick reads it, but clicks never set it directly, so it lags until the reload after a save.
   */
  String useChat = "Y"; //기본적으로 사용

  ScrollView scrollView;

  LinearLayout noticeLayout;
  LinearLayout noticeLine;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException if the host activity does not implement SettingListener.
    listener = (SettingListener) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_seller_setting_service_time, container, false);
    actionBar = (ActionBar) v.findViewById(R.id.actionbar);

    secondLayout = (LinearLayout) v.findViewById(R.id.second_layout);

    firstTimeLayout = (LinearLayout) v.findViewById(R.id.first_time_layout);
    secondTimeLayout = (LinearLayout) v.findViewById(R.id.second_time_layout);
    useRadioGroup = (RadioGroup) v.findViewById(R.id.use_radio_group);
    useButton = (RadioButton) v.findViewById(R.id.btn_use);
    unUseButton = (RadioButton) v.findViewById(R.id.btn_un_use);
    addButton = (Button) v.findViewById(R.id.add_btn);

    firstTimeDeleteButton = (ImageButton) v.findViewById(R.id.first_time_delete_btn);
    secondTimeDeleteButton = (ImageButton) v.findViewById(R.id.second_time_delete_btn);

    daySpinner = (Spinner) v.findViewById(R.id.day_spiner);
    startTimeSpinner = (Spinner) v.findViewById(R.id.start_time_spiner);
    endTimeSpinner = (Spinner) v.findViewById(R.id.end_time_spiner);

    firstTimeText = (TextView) v.findViewById(R.id.first_time_text);
    secondTimeText = (TextView) v.findViewById(R.id.second_time_text);

    spinnerView = (LinearLayout) v.findViewById(R.id.spiner_view);

    allowDayButton = (ImageButton) v.findViewById(R.id.allow_day_btn);
    allowStartTimeButton = (ImageButton) v.findViewById(R.id.allow_start_time_btn);
    allowEndTimeButton = (ImageButton) v.findViewById(R.id.allow_end_time_btn);

    zeroLine = v.findViewById(R.id.zero_line);
    firstLine = v.findViewById(R.id.first_line);
    secondLine = v.findViewById(R.id.second_line);
    thirdLine = v.findViewById(R.id.third_line);

    noticeRadioGroup = (RadioGroup) v.findViewById(R.id.use_notice);
    defaultNoticeButton = (RadioButton) v.findViewById(R.id.btn_default_notice);
    inputNoticeButton = (RadioButton) v.findViewById(R.id.btn_input_notice);
    noticeEdit = (EditText) v.findViewById(R.id.notice_edit);
    inputCountText = (TextView) v.findViewById(R.id.input_count_textview);
    saveNoticeButton = (Button) v.findViewById(R.id.btn_notice_save);
    scrollView = (ScrollView) v.findViewById(R.id.layout_scrollview);

    noticeLayout = (LinearLayout) v.findViewById(R.id.notice_layout);
    noticeLine = (LinearLayout) v.findViewById(R.id.notice_line);

    noticeTextView = (TextView) v.findViewById(R.id.notice_textview);

    // The format string receives the app name as its argument.
    String line1 = String.format(getResources().getString(R.string.tp_seller_setting_servicetime_layout_description1_format), getResources().getString(R.string.tp_app_name));
    TextView description1 = (TextView) v.findViewById(R.id.service_description1);
    description1.setText(line1);

    // The app name is passed twice, once for each placeholder the format may use.
    String line2 = String.format(getResources().getString(R.string.tp_seller_setting_servicetime_layout_description3_format), getResources().getString(R.string.tp_app_name), getResources().getString(R.string.tp_app_name));
    TextView description3 = (TextView) v.findViewById(R.id.service_time_description1);
    description3.setText(line2);

    useButton.setOnClickListener(this);
    unUseButton.setOnClickListener(this);
    addButton.setOnClickListener(this);
    firstTimeDeleteButton.setOnClickListener(this);
    secondTimeDeleteButton.setOnClickListener(this);
    allowDayButton.setOnClickListener(this);
    allowStartTimeButton.setOnClickListener(this);
    allowEndTimeButton.setOnClickListener(this);

    defaultNoticeButton.setOnClickListener(this);
    inputNoticeButton.setOnClickListener(this);
    saveNoticeButton.setOnClickListener(this);
    noticeTextView.setOnClickListener(this);
    noticeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // Scrolls the form down by up to 1000 pixels each time the notice editor gains focus.
          scrollView.smoothScrollBy(0, 1000);
        }
      }
    });

    //자동응답대화입력 글자수 입력 제한 80자
    noticeEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = s.length();

        String str = s.toString();

        // Text over 80 characters is cut to the first 80 and written back. setText fires this
        // watcher again with the 80-character text, which then passes straight through. Pasting 95
        // characters leaves 80, with the cursor at 80, the end.
        if (len > 80) {
          str = str.substring(0, 80);
          noticeEdit.setText(str);
          noticeEdit.setSelection(80);
        }

        // The counter shows the current length, which is at most 80 after truncation.
        String text = String.format(getString(R.string.tp_text_limit_2_format), str.length());
        inputCountText.setText(text);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    //default setting : second lay not visible
    secondLayout.setVisibility(View.GONE);
    // The spinner row and notice section stay hidden until loadSettings or the use button reveals
    // them.
    spinnerView.setVisibility(View.GONE);
    noticeLayout.setVisibility(View.GONE);
    noticeLine.setVisibility(View.GONE);

    actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
      @Override
      public void onLeftClick(View v) {
        listener.onHeaderLeftClick();
      }
    });
    //actionbar titletext color
    actionBar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.tp_setting_title));


    // Called before the spinner adapters are set. Its callback touches only layouts, texts and
    // radio groups, never the spinners.
    loadSettings();

    //요일
    ArrayAdapter<CharSequence> adapterDay = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.tp_days, R.layout.partial_spiner_dropdown);
    // Same id as bound above, so this repeats that lookup before attaching the adapter.
    daySpinner = (Spinner) v.findViewById(R.id.day_spiner);
    daySpinner.setAdapter(adapterDay);

    //시간
    ArrayAdapter<CharSequence> adapterTime = ArrayAdapter.createFromResource(getActivity().getApplicationContext(), R.array.tp_times, R.layout.partial_spiner_dropdown);
    startTimeSpinner = (Spinner) v.findViewById(R.id.start_time_spiner);
    startTimeSpinner.setAdapter(adapterTime);
    endTimeSpinner = (Spinner) v.findViewById(R.id.end_time_spiner);
    // Both time spinners share one adapter over tp_times.
    endTimeSpinner.setAdapter(adapterTime);

    // Starting selection. applyNotice overrides it from the stored type when the load response
    // contains seller_notice.
    noticeRadioGroup.check(defaultNoticeButton.getId());

    return v;
  }

  /**
   * Fetches the seller detail for the current user and applies it to the views. On state 200,
   * allow_chat "N" hides every optional section, and any other value shows them and displays the
   * weekday and weekend times. seller_notice is applied only when present. An exception such as a
   * missing key is logged and leaves whatever was already updated. Non-200 states and failures
   * leave the screen unchanged.
   */
  private void loadSettings() {

    final StoreApiManager.JsonCallback jcb = new StoreApiManager.JsonCallback() {
      @Override
      public void onSuccess(JSONObject json) {
        try {
          int state = json.getInt("state");
          if (state == 200) {
            JSONObject res = json.getJSONObject("res");
            String allowChat = res.getString("allow_chat"); //option list brought seller`s server
            // useChat is updated before branching, so the next use-button click sees the stored
            // state.
            useChat = allowChat;

            // Only the exact value "N" counts as off. Any other string, including an empty one,
            // shows the chat sections.
            if (allowChat.equals("N")) {
              useRadioGroup.check(unUseButton.getId()); //미사용

              secondLayout.setVisibility(View.GONE);
              noticeLayout.setVisibility(View.GONE);
              noticeLine.setVisibility(View.GONE);
              spinnerView.setVisibility(View.GONE);
              zeroLine.setVisibility(View.GONE);
              firstLine.setVisibility(View.GONE);

            } else {
              useRadioGroup.check(useButton.getId()); //사용
              secondLayout.setVisibility(View.VISIBLE);
              noticeLayout.setVisibility(View.VISIBLE);
              noticeLine.setVisibility(View.VISIBLE);
              spinnerView.setVisibility(View.VISIBLE);
              zeroLine.setVisibility(View.VISIBLE);
              firstLine.setVisibility(View.VISIBLE);

              // The time keys are read only in the "in use" branch, and each string goes through
              // showServiceTime, which hides its row for 00000000.
              String first = res.getString("allow_time_weekday"); //평일
              showServiceTime(first, false);
              String second = res.getString("allow_time_weekend"); //주말
              showServiceTime(second, true);
            }

            if(res.has("seller_notice") ) {
              JSONObject sellerNotice = res.getJSONObject("seller_notice");
              applyNotice(sellerNotice);
            }

            // Scrolls to the scroll view's bottom coordinate after the sections are laid out from
            // the response.
            scrollView.scrollTo(0, scrollView.getBottom());
          } else {
            state = json.getInt("state");
            String message = getResources().getString(R.string.tp_search_seller_info_fail);
          }
        } catch (Exception e) {
          Logger2.error(e);
        }
      }

      @Override
      public void onFailure() {

      }
    };
    StoreApiManager.getInstance().fetchDetail(AppSettings.getUserId(), jcb);
  }

  /**
   * Reads type and entry from seller_notice. Only an entry array of exactly two strings replaces
   * defaultNotice (index 0) and inputNotice (index 1), and any other length keeps the previous
   * values. Type 0 checks the default button and any other type the custom one, and noticeTextView
   * shows the matching text.
   */
  private void applyNotice(JSONObject sellerNotice) throws JSONException {
    int type = sellerNotice.getInt("type");
    JSONArray entry = sellerNotice.getJSONArray("entry");
    if(entry.length() == 2) {
      defaultNotice = entry.getString(0);
      inputNotice = entry.getString(1);

    }
    if(type == 0) {
      noticeRadioGroup.check(R.id.btn_default_notice);
      noticeTextView.setText(defaultNotice);
    } else {
      noticeRadioGroup.check(R.id.btn_input_notice);
      noticeTextView.setText(inputNotice);
    }
  }

  /**
   * 저장된 시간 값을 평일/주말 뷰에 표시한다. 시간 값이 없으면("00000000") 해당 뷰를 숨긴다.
   */
  private void showServiceTime(String time, boolean weekend) {

    // Index 0 labels the weekday row and index 1 the weekend row.
    String[] options = getResources().getStringArray(R.array.tp_days); //day - value

    if (!time.equals("00000000")) {
      String timeText;
      // Example: 09001800 splits into 09, 00, 18, 00, passed in that order as the four time
      // arguments of the format. The string needs at least eight characters for the four get
      // calls.
      ArrayList<String> timeList = parseTimeSlots(time);

      timeText = String.format(getResources().getString(R.string.tp_sellersettingservicetime_time_format), weekend ? options[1] : options[0], timeList.get(0), timeList.get(1), timeList.get(2), timeList.get(3));

      // A weekday time fills the first row and shows secondLine. A weekend time fills the second
      // row and shows thirdLine.
      if (!weekend) {
        firstTimeText.setText(timeText);

        firstTimeLayout.setVisibility(View.VISIBLE);
        secondLine.setVisibility(View.VISIBLE);
      } else {
        secondTimeText.setText(timeText);

        secondTimeLayout.setVisibility(View.VISIBLE);
        thirdLine.setVisibility(View.VISIBLE);
      }

    } else if (!weekend) {
      firstTimeLayout.setVisibility(View.GONE);
      secondLine.setVisibility(View.GONE);
    } else {
      secondTimeLayout.setVisibility(View.GONE);
      thirdLine.setVisibility(View.GONE);
    }
  }

  /**
   * 판매자가 설정 한 대화 서비스 시간 option 설정 값 parsing (두 글자씩 나눔)
   */
  private ArrayList<String> parseTimeSlots(String text) {
    ArrayList<String> slots = new ArrayList<>();

    // Steps by two characters, so the length must be even. With an odd length the last substring
    // end passes the string's end and throws StringIndexOutOfBoundsException.
    for (int i = 0; i < text.length(); i += 2) {
      String slot = text.substring(i, i + 2);
      slots.add(slot);
    }
    return slots;
  }

  /**
   * Sends one setting as a key/value pair. On state 200 it reloads all settings, so the views end
   * up matching the server. On other states or failure, it shows the failure message and reloads
   * all settings, so the changes the caller already made to the views are undone.
   */
  private void saveServiceTime(String weeked, String value) {
    StoreApiManager.JsonCallback jcb = new StoreApiManager.JsonCallback() {
      @Override
      public void onSuccess(JSONObject json) {

        String message = "";
        try {
          int state = json.getInt("state");
          if (state == 200) {
            loadSettings();
          } else {
            state = json.getInt("state");
            message = AppContextHolder.getResources().getString(R.string.tp_sellersettingservicetime_seller_setting_fail);
            ToastDialogs.showTextToastIn(AppContextHolder.context, message);
            loadSettings();
          }
        } catch (Exception e) {
          ToastDialogs.showResToast(R.string.tp_sellersettingservicetime_seller_setting_fail);
          loadSettings();
        }
      }

      @Override
      public void onFailure() {
        ToastDialogs.showResToast(R.string.tp_sellersettingservicetime_seller_setting_fail);
        loadSettings();
      }
    };
    // weeked is the setting key (allow_chat, allow_time_weekday, allow_time_weekend or
    // seller_notice in this fragment) and value is its new value.
    StoreApiManager.getInstance().fetchListByKey(weeked, value, jcb);
  }


  @Override
  public void onClick(View v) {

    int id = v.getId();
    if (id == R.id.btn_use) { //대화 서비스 사용 시
      // useChat still holds the last loaded value, so switching from off to on asks for agreement
      // before anything is saved.
      if (useChat.equals("N")) { //기 미사용 상태
        final TalkServiceDialog dialog = TalkServiceDialog.newInstance();

        dialog.setListener(new TalkServiceDialog.OnChoiceListener() {
          @Override
          public void onChoice(TalkServiceDialog.Choice choice) {
            // Agreeing reveals the sections, saves Y and dismisses the dialog. Any other choice
            // re-checks the off button so the radio group again matches the stored state.
            if (choice == TalkServiceDialog.Choice.e_agree) {
              //show second_layout
              secondLayout.setVisibility(View.VISIBLE);
              spinnerView.setVisibility(View.VISIBLE);
              zeroLine.setVisibility(View.VISIBLE);
              firstLine.setVisibility(View.VISIBLE);

              noticeLayout.setVisibility(View.VISIBLE);
              noticeLine.setVisibility(View.VISIBLE);
              useRadioGroup.check(useButton.getId());
              saveServiceTime("allow_chat", "Y");
              dialog.dismiss();

            } else {
              useRadioGroup.check(unUseButton.getId());
              dialog.dismiss();
            }
          }
        });

        dialog.show(getFragmentManager(), "talkDialog");
      } else {
        //show second_layout
        secondLayout.setVisibility(View.VISIBLE);
        spinnerView.setVisibility(View.VISIBLE);
        zeroLine.setVisibility(View.VISIBLE);
        firstLine.setVisibility(View.VISIBLE);

        noticeLayout.setVisibility(View.VISIBLE);
        noticeLine.setVisibility(View.VISIBLE);

        useRadioGroup.check(useButton.getId());
        // Chat was already on, so the sections are revealed and Y is saved again without asking.
        saveServiceTime("allow_chat", "Y");
      }

    } else if (id == R.id.btn_un_use) { //대화 서비스 미사용 시

      //hide second_layout
      secondLayout.setVisibility(View.GONE);
      spinnerView.setVisibility(View.GONE);
      zeroLine.setVisibility(View.GONE);
      firstLine.setVisibility(View.GONE);

      //delete all require weeked times
      firstTimeLayout.setVisibility(View.GONE);
      // The time rows are hidden too, and the use branches never show them. They reappear only
      // when loadSettings reads stored times.
      secondTimeLayout.setVisibility(View.GONE);

      noticeLayout.setVisibility(View.GONE);
      noticeLine.setVisibility(View.GONE);

      // The reload after this save takes the N branch, so the sections stay hidden.
      saveServiceTime("allow_chat", "N");

    } else if (id == R.id.add_btn) { //대화 서비스 시간 요일 추가
      String day = daySpinner.getSelectedItem().toString();
      String[] options = getResources().getStringArray(R.array.tp_days); //0: 평일, 1: 주말
      //weekday
      if (day.equals(options[0])) {
        // A visible row means a weekday range is already stored. Only one range per day kind is
        // allowed, so a second add is refused with a popup.
        if (firstTimeLayout.getVisibility() == View.VISIBLE) {
          //최대 요일별 추가 제한 1개
          new PopupDialog.PopupDialogBuilder(getContext())
                  .setMessage(getString(R.string.tp_sellersettingservicetime_already_weekday)).buildAndShow();
          return;
        }
      } else {
        // Any day other than options[0] is treated as the weekend.
        if (secondTimeLayout.getVisibility() == View.VISIBLE) {
          //최대 요일별 추가 제한 1개
          new PopupDialog.PopupDialogBuilder(getContext())
                  .setMessage(getString(R.string.tp_sellersettingservicetime_already_weekend)).buildAndShow();
          return;
        }
      }
      String startTime = startTimeSpinner.getSelectedItem().toString();
      String endTime = endTimeSpinner.getSelectedItem().toString();


      String weeked = day.equals(options[0]) ? "allow_time_weekday" : "allow_time_weekend";
      // Colons are removed and both times joined, so items such as 09:00 and 18:00 give 09001800,
      // the eight-digit form parseTimeSlots splits on reload.
      startTime = startTime.replace(":", "");
      endTime = endTime.replace(":", "");
      String value = startTime + endTime;

      saveServiceTime(weeked, value);

      // The new row appears only after the reload, and this scroll runs right after the request is
      // sent.
      scrollView.smoothScrollBy(0, scrollView.getBottom());

    } else if (id == R.id.first_time_delete_btn) { //요일별 delete 버튼 클릭 리스너 - first

      String weeked = "allow_time_weekday";
      // 00000000 is the value showServiceTime treats as no time. The row is hidden at once, and
      // the reload keeps it hidden.
      String value = "00000000";
      saveServiceTime(weeked, value);

      firstTimeLayout.setVisibility(View.GONE);
      secondLine.setVisibility(View.GONE);

    } else if (id == R.id.second_time_delete_btn) { //요일별 delete 버튼 클릭 리스너 - second

      String weeked = "allow_time_weekend";
      String value = "00000000";
      saveServiceTime(weeked, value);

      secondTimeLayout.setVisibility(View.GONE);
      thirdLine.setVisibility(View.GONE);

    } else if (id == R.id.allow_day_btn) {
      // The arrow buttons open the matching spinner's dropdown by simulating a click on it.
      if (daySpinner != null) {
        daySpinner.performClick();
      }

    } else if (id == R.id.allow_start_time_btn) {
      if (startTimeSpinner != null) {
        startTimeSpinner.performClick();
      }
    } else if (id == R.id.allow_end_time_btn) {
      if (endTimeSpinner != null) {
        endTimeSpinner.performClick();
      }

    } else if (id == R.id.btn_default_notice) {
      // Default notice mode hides the editor and keyboard and shows the stored default text.
      // Nothing is sent until the save button is pressed.
      hideKeyboard(noticeEdit);
      noticeEdit.setVisibility(View.GONE);
      noticeTextView.setVisibility(View.VISIBLE);
      noticeTextView.setText(defaultNotice);
    } else if (id == R.id.btn_input_notice) {
      // With no custom text yet, the empty editor is shown for typing. Otherwise the saved text is
      // shown read-only and also loaded into the editor.
      if(TextUtils.isEmpty(inputNotice)) {
        noticeTextView.setVisibility(View.GONE);
        noticeEdit.setVisibility(View.VISIBLE);
      } else {
        noticeTextView.setVisibility(View.VISIBLE);
        noticeTextView.setText(inputNotice);
        noticeEdit.setText(inputNotice);
      }
    } else if (id == R.id.btn_notice_save) {
      // Save acts on the checked radio button, not on which notice view is visible.
      int checked = noticeRadioGroup.getCheckedRadioButtonId();
      if (checked == R.id.btn_input_notice) {

        // An empty editor is not saved. The popup's click handler posts showKeyboard to the
        // editor's queue, so focus and keyboard are requested after the click handling returns.
        if (noticeEdit.getText().length() == 0) {
          new PopupDialog.PopupDialogBuilder(getContext())
                  .setMessage(getString(R.string.tp_chat_input_placeholder))
                  .setListener(new PopupDialog.PopupDialogListener() {
                    @Override
                    public void onClick(View vv) {
                      noticeEdit.post(new Runnable() {
                        @Override
                        public void run() {
                          showKeyboard(noticeEdit);
                        }
                      });
                    }
                  })
                  .buildAndShow();
        } else {
          // inputNotice is set before the response arrives. The reload after saving replaces it
          // again when the response carries a two-entry seller_notice.
          inputNotice = noticeEdit.getText().toString();
          saveServiceTime("seller_notice", inputNotice);
          noticeEdit.setVisibility(View.GONE);
          noticeTextView.setText(inputNotice);
          noticeTextView.setVisibility(View.VISIBLE);
          hideKeyboard(noticeEdit);
        }
      } else {
        // Default mode sends an empty value for seller_notice.
        saveServiceTime("seller_notice", "");
      }
    } else if (id == R.id.notice_textview) {
      // Tapping the shown text edits it only in custom mode. The text is copied into the editor,
      // the cursor is placed at its end and the keyboard is shown.
      int activeButtonId = noticeRadioGroup.getCheckedRadioButtonId();
      if(activeButtonId == R.id.btn_input_notice) {
        String text = noticeTextView.getText().toString();
        noticeTextView.setVisibility(View.GONE);
        noticeEdit.setText(text);
        noticeEdit.setVisibility(View.VISIBLE);
        noticeEdit.setSelection(noticeEdit.getText().length());
        showKeyboard(noticeEdit);
      }
    }
  }

  /**
   * Returns early on a null editor. A NullPointerException, as when getActivity() returns null
   * after the fragment is detached, is logged instead of thrown.
   */
  private void showKeyboard(EditText noticeEdit) {
    if (noticeEdit == null) return;
    try {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      noticeEdit.requestFocus();
      imm.showSoftInput(noticeEdit, 0);
    } catch (NullPointerException e) {
      Logger2.error(e);
    }
  }
  /**
   * Has no null check of its own. A null editor or activity ends in the caught
   * NullPointerException and is only logged.
   */
  private void hideKeyboard(EditText edittext) {
    try {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

    } catch (NullPointerException e) {
      Logger2.error(e);
    }
  }
}
