/*
 * Shows a see-through overlay that explains the chat room menu's settings button, laid over
 * whatever screen is below. A dimmed full-screen image sits under a swipe layout that is dragged
 * from the top edge, and the swipe progress fades that dim layer out. The close button and the
 * back key both finish the activity with a slide-up transition.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.SwipeBackLayoutV2;

/**
 * 상담방 '메뉴' > '설정버튼' 확인을 위한 레이어
 */
public class SettingGuideActivity extends Activity implements SwipeBackLayoutV2.SwipeBackListener {

    private View guideView;

    /**
     * Holds the guide content; its swipe callbacks come back to this activity through
     * onSwipeProgress.
     */
    private SwipeBackLayoutV2 swipeBackLayout;

    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is built in code before inflateGuide, because inflateGuide adds the
        // guide into the swipe layout made here.
        super.setContentView(createContentView());
        inflateGuide();
        setTransparentWindow();
    }

    private View createContentView() {
        backgroundImage = new ImageView(this);
        backgroundImage.setBackgroundColor(this.getResources().getColor(R.color.black_p50));

        swipeBackLayout = new SwipeBackLayoutV2(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.setDragEdge(SwipeBackLayoutV2.DragEdge.TOP);

        RelativeLayout layout = new RelativeLayout(this);
        // The background is added first so it is drawn under the swipe layout, which fills the
        // layout on top.
        layout.addView(backgroundImage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(swipeBackLayout);
        return layout;
    }

    @Override
    public void onSwipeProgress(float dragOffset, float dragPercent) {
        // The dim layer fades as the drag goes on: at a dragPercent of 0.25 the alpha is 0.75, and
        // at 1 it is fully clear.
        backgroundImage.setAlpha(1f - dragPercent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after finishing so the closing guide slides up and out instead of
        // using the default exit animation.
        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
    }

    private void setTransparentWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setBackground only exists from JELLY_BEAN on, so older devices clear the decor
        // background through the older setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setBackgroundDrawable(null);
        } else {
            getWindow().getDecorView().setBackground(null);
        }
    }

    /**
     * 설명 영역의 내용을 구성합니다.
     */
    private void inflateGuide() {
        // The null check keeps the guide from being added to the swipe layout twice.
        if (guideView == null) {
            guideView = LayoutInflater.from(this).inflate(R.layout.activity_setting_guide, null);
            swipeBackLayout.addView(guideView);
            TextView textContent2 = (TextView) guideView.findViewById(R.id.text_guide_content2);
            // Both content strings hold HTML markup, so they are parsed with Html.fromHtml rather
            // than set as plain text.
            textContent2.setText(Html.fromHtml(SettingGuideActivity.this.getResources().getString(R.string.tp_setting_guide_content2)));
            TextView textContent3 = (TextView) guideView.findViewById(R.id.text_guide_content3);
            textContent3.setText(Html.fromHtml(SettingGuideActivity.this.getResources().getString(R.string.tp_setting_guide_content3)));
            ImageButton btnClose = (ImageButton) guideView.findViewById(R.id.button_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
}
