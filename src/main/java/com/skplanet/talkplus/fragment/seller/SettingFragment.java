/*
 * Shows the settings menu as an expandable list and forwards the chosen item to the host activity.
 * onCreate fills a SettingAdapter with two items under the empty group key, so the list has one
 * group whose header row is hidden. onCreateView attaches the adapter, expands every group and
 * consumes group clicks so nothing collapses. A child click passes the item's id, 5 or 6, to
 * SettingListener.onSettingSelected, and an isSellerSetting intent extra selects id 0 once.
 */
package com.skplanet.talkplus.fragment.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SettingFragment extends Fragment {
  /**
   * Built at field initialisation, so onCreate can add items before any view exists.
   */
  SettingAdapter adapter = new SettingAdapter();


  ExpandableListView listView;

  SettingListener listener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both items share the group key "", and the boolean decides whether the child row shows its
    // arrow.
    adapter.addItem("", 5, getResources().getString(R.string.tp_setting_block_seller), true);
    adapter.addItem("", 6, getResources().getString(R.string.tp_version), false);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_setting, container, false);

    listView = (ExpandableListView) v.findViewById(R.id.setting_list);
    listView.setAdapter(adapter);
    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // id comes from getChildId, which returns SettingItem.id, so the listener gets 5 or 6
        // rather than the row position. Returning false leaves the click unconsumed.
        listener.onSettingSelected((int) id);
        return false;
      }
    });
    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes every group click, so the expanded groups cannot be collapsed by
        // tapping.
        return true;
      }
    });

    // Runs in a Runnable handed to ThreadUtil.post. When the activity's intent has isSellerSetting
    // true, the extra is reset to false on that same intent so later view creations skip this, and
    // setting 0 is selected.
    ThreadUtil.post(new Runnable() {
      @Override
      public void run() {
        Intent intent = getActivity().getIntent();
        boolean sellerSetting = intent.getBooleanExtra("isSellerSetting",false);
        if(sellerSetting) {
          intent.putExtra("isSellerSetting",false);
          listener.onSettingSelected(0);
        }
      }
    });


    // Expanded after setAdapter, because expandGroup works on the adapter's groups.
    expandAllGroups();
    adapter.notifyDataSetChanged();
    return v;
  }



  protected void expandAllGroups() {
    for(int i=0; i<adapter.getGroupCount(); i++) {
      listView.expandGroup(i);
    }
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must implement SettingListener, or this cast throws ClassCastException.
    listener = (SettingListener) context;

  }

  class SettingAdapter extends BaseExpandableListAdapter {
    /**
     * A LinkedHashMap keeps insertion order, so group positions follow the first addItem call for
     * each key.
     */
    private HashMap<String, ArrayList<SettingItem>> groups = new LinkedHashMap<>();

    /**
     * Appends to an existing group's list or starts a new one. put stores the list under its key
     * again, which keeps the key's original position in the LinkedHashMap.
     */
    public void addItem(String group, int id, String text, Boolean arrowVisible) {
      ArrayList<SettingItem> items = null;
      if(groups.containsKey(group)) {
        items = groups.get(group);
      } else {
        items = new ArrayList<SettingItem>();
      }

      items.add(new SettingItem(id, text, arrowVisible));
      groups.put(group, items);
    }

    private int resolveGroupIndex(int idx) {
      //여기서는 grouping 하지 않음.
      Iterator it = groups.keySet().iterator();
      int _idx = 0;
      while (it.hasNext()) {
        if(idx == _idx) {
          return _idx;
        }
        _idx++;
      }

      return 0;
    }

    @Override
    public int getGroupCount() {
      return groups.size();
    }
    /**
     * Walks the keys in insertion order to the resolved position and returns that group's list, or
     * null when the position is past the end.
     */
    private ArrayList itemsForGroup(int groupPosition) {
      int _groupPosition = resolveGroupIndex(groupPosition);

      Iterator it = groups.keySet().iterator();
      int idx = 0;
      ArrayList items = null;
      while (it.hasNext()) {
        String id = (String) it.next();
        if(idx == _groupPosition) {
          items = groups.get(id);
          break;
        }
        idx++;
      }
      return items;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      ArrayList items = itemsForGroup(groupPosition);
      return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

      Iterator it = groups.keySet().iterator();
      String key = "";
      int idx = 0;
      while (it.hasNext()) {
        key = (String) it.next();
        if(groupPosition == idx) {
          break;
        }
        idx++;
      }
      return key;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

      ArrayList items = itemsForGroup(groupPosition);
      if(items != null) {
        // Positions beyond the list fall through to null.
        if(childPosition <= (items.size() -1) ) {
          return items.get(childPosition);
        }
      }
      return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Casts the child found by getChild and returns the id given to addItem.
      SettingItem item = (SettingItem) getChild(groupPosition, childPosition);
      return item.id;
    }

    @Override
    public boolean hasStableIds() {
      // Ids are item ids, not positions, and are reported as unstable.
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      GroupHolder holder;
      String headerText = (String) getGroup(groupPosition);
      View v = convertView;


      if(v == null) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.tp_item_store_group, null);

        // An empty key hides the group row's layout, which is how the single "" group gets no
        // visible header. A recycled view with an empty key is returned as is.
        if(!TextUtils.isEmpty(headerText)) {
          holder = new GroupHolder();
          holder.label = (TextView) v.findViewById(R.id.group_id);
          holder.label.setText(headerText);
          v.setTag(holder);
        } else {
          LinearLayout groupLayout = (LinearLayout) v.findViewById(R.id.layout_group);
          groupLayout.setVisibility(View.GONE);
        }
      } else {
        if (!TextUtils.isEmpty(headerText)) {
          holder = (GroupHolder) v.getTag();
          holder.label.setText(headerText);
        }
      }
      return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      SettingItem item = (SettingItem) getChild(groupPosition, childPosition);
      if (convertView == null) {
        LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.fragment_seller_setting_item, null);
        ChildHolder holder = new ChildHolder();
        holder.title = (TextView) convertView.findViewById(R.id.text_title);
        holder.title.setText(item.text);
        holder.arrow = (ImageView) convertView.findViewById(R.id.image_arrow);
        // Shown only for items added with arrowVisible true. Recycled rows reset both title and
        // arrow, so no state carries over.
        holder.arrow.setVisibility(item.arrowVisible ? View.VISIBLE : View.GONE);
        convertView.setTag(holder);
      } else {
        ChildHolder holder = (ChildHolder) convertView.getTag();
        holder.title.setText(item.text);
        holder.arrow.setVisibility(item.arrowVisible ? View.VISIBLE : View.GONE);
      }
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    class GroupHolder {
      public TextView label;

    }

    class ChildHolder {
      public TextView title;
      public ImageView arrow;
    }

    class SettingItem {
      int id;
      String text;
      Boolean arrowVisible;

      public SettingItem(int id, String text, Boolean arrowVisible) {
        this.id = id;
        this.text = text;
        this.arrowVisible = arrowVisible;
      }
    }
  }
}
