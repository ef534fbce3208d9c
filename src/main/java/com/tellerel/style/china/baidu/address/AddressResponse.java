/*
 * Models a reply from an address service: a status, a message and a list of areas, each with an
 * id, a name and a parent id. Success is judged by the message alone.
 */
package com.tellerel.style.china.baidu.address;

import android.text.TextUtils;

import com.tellerel.style.model.BaseJsonObject;

import java.util.ArrayList;

public class AddressResponse extends BaseJsonObject{
    public static final  String S_OK = "ok";
    public String status;
    public String msg;
    public ArrayList<AddressArea> result = new ArrayList<AddressArea>();

    public boolean isOk() {
        // A null or empty message counts as failure, as does any text other than "ok".
        return !TextUtils.isEmpty(msg) && msg.equals(S_OK);
    }

    public void cleanUp() {
        // Empties the list in place, so any holder of this same list sees it empty too.
        result.clear();
    }

    public static class AddressArea extends BaseJsonObject {
        public String areaid;
        public String name;
        public String parentid;

        public AddressArea() {
            // A newly built area has empty strings rather than nulls.
            areaid = "";
            name = "";
            parentid = "";
        }
    }
}
