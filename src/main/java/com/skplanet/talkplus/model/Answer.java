/*
 * Holds one answer's number and text, built directly, from a JSON object, or from a Parcel through
 * CREATOR.
 */
package com.skplanet.talkplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Answer implements Parcelable {

    private String number;
    private String text;

    public Answer(String number, String text) {
        this.number = number;
        this.text = text;
    }

    /**
     * Both keys are required: a missing "no" or "answer" makes getString throw JSONException and
     * no object is returned.
     */
    public Answer(JSONObject jsonObject) throws JSONException {
        this.number = jsonObject.getString("no");
        this.text = jsonObject.getString("answer");
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, or the fields
        // come back swapped.
        dest.writeString(this.number);
        dest.writeString(this.text);
    }

    protected Answer(Parcel in) {
        this.number = in.readString();
        this.text = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild Answer instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
