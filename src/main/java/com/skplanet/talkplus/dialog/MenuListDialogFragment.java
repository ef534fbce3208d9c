/*
 * Presents a titled list of text menu items in a dialog fragment and reports the tapped item's
 * text to a listener. newInstance drops empty entries and stores the title and the remaining items
 * in the fragment's arguments, so they survive fragment re-creation. onCreateDialog reads them
 * back in initViews to fill the header and a ListView backed by MenuListAdapter. Tapping an item
 * calls the listener set through setListener; the close button or a touch outside the dialog
 * dismisses it.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.skplanet.talkplus.R;

import java.util.ArrayList;

public class MenuListDialogFragment extends DialogFragment {

    TextView titleView;
    OnMenuItemClickListener listener;
    MenuListAdapter adapter;
    ImageButton closeButton;

    /**
     * Argument keys that newInstance uses to write the bundle and initViews uses to read it.
     */
    static final String ARG_TITLE = "title";
    static final String ARG_MENU_LIST = "menu_list";

    public void showDialog(FragmentManager manager) {
        // Adds the fragment through the given manager under an empty tag.
        super.show(manager, "");
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public static MenuListDialogFragment newInstance(String title, ArrayList<String> menu_list){
        MenuListDialogFragment dialog = new MenuListDialogFragment();

        Bundle b = new Bundle();
        b.putString(ARG_TITLE, title);
        // TextUtils.isEmpty treats null and "" alike, so an input of ["Copy", "", null, "Delete"]
        // is stored as ["Copy", "Delete"], and ListView positions index into this filtered list.
        ArrayList<String> filterList = new ArrayList<String>();
        for(String text : menu_list) {
            if(!TextUtils.isEmpty(text)) {
                filterList.add(text);
            }
        }
        b.putStringArrayList(ARG_MENU_LIST, filterList);

        dialog.setArguments(b);
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.menulist_dialog);
        dialog.setCanceledOnTouchOutside(true);

        initViews(dialog);

        return dialog;
    }
    
    private void initViews(Dialog dialog) {    	
    	String title = getArguments().getString(ARG_TITLE);
		// The same list instance goes to the adapter and to the click handler, so a position from
		// the ListView maps straight to its menu text.
		final ArrayList<String> menu_list = getArguments().getStringArrayList(ARG_MENU_LIST);
			        
        titleView = (TextView) dialog.findViewById(R.id.dialog_header_title);
        titleView.setText(title);
        
        closeButton = (ImageButton) dialog.findViewById(R.id.btn_close);
        View line = dialog.findViewById(R.id.menu_list_dlg_line);
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();					
			}
		});

        ListView listView = (ListView) dialog.findViewById(R.id.menu_list);
        adapter = new MenuListAdapter(getActivity());
        adapter.setItems(menu_list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The listener comes from setListener and is not restored on re-creation, so a tap
            	// with no listener set does nothing.
            	if (listener != null) {
            		listener.onItemSelected(menu_list.get(position));
            	}
            }
        });
	}

	public class MenuListAdapter extends BaseAdapter {
        /**
         * Starts empty; setItems replaces this reference with the list passed in rather than
         * copying it.
         */
        ArrayList<String> items = new ArrayList<String>();
        private Context context;

        public MenuListAdapter(Context context){
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so only the position identifies an item.
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            MenuItemViewHolder holder;
            View v = convertView;
            // Rows are recycled: a new row is inflated and its TextView cached in a holder tag
            // only when convertView is null; otherwise the cached holder is reused.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.menulist_dialog_item, null);

                holder = new MenuItemViewHolder();

                TextView textView = (TextView)v.findViewById(R.id.menu_item_textview);
                holder.textView = textView;

                v.setTag(holder);

            } else {
                holder = (MenuItemViewHolder)v.getTag();
            }

            TextView textView =  holder.textView;
            String string = items.get(pos);
            textView.setText(string);

            return v;
        }

        public void addItem(String item){
            items.add(item);
        }

        public void setItems(ArrayList<String> items){
            this.items = items;
            // Tells the ListView to query getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        /**
         * Inflates popup_menulist_item without a parent and returns the layout-params height of
         * its first child: a pixel size from the XML, or a negative constant for match_parent or
         * wrap_content.
         */
        public int getItemHeight(){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup baseLayout = (ViewGroup) vi.inflate(R.layout.popup_menulist_item, null);
            return baseLayout.getChildAt(0).getLayoutParams().height;
        }
    }

    public class MenuItemViewHolder {
        public TextView textView;
    }

    public interface OnMenuItemClickListener {
        public void onItemSelected(String menuItem);
    }
}
