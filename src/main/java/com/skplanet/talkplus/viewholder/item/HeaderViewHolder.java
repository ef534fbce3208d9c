/*
 * Holds a section header's text view and sets its text.
 */
package com.skplanet.talkplus.viewholder.item;

import android.view.View;
import android.widget.TextView;

import com.skplanet.talkplus.R;

public class HeaderViewHolder {

    public TextView headerText;


    public void findViews(View view){
        headerText = (TextView)view.findViewById(R.id.header_textview);
    }



    /**
     * findViews must run first, else headerText is null.
     */
    public void setHeaderText(String text){
        headerText.setText(text);
    }


}
