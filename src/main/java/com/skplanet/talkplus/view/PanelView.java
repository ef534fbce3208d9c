/*
 * Inflates the attach panel and fills its grid with menu slots, each a chat category with an icon
 * and a label. Which six slots appear depends on AppSettings: one set for open or broadcast chat,
 * another for single chat, and none if neither mode is on. PanelAdapter holds the slots and draws
 * each cell through a recycled ViewHolder. A tapped cell's category goes to the
 * AttachMenuListener, which the host sets with setAttachMenuListener.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.SellerSlot;
import com.skplanet.talkplus.model.message.ChatCategory;

import java.util.ArrayList;

/**
 * 이미지, 카메라 등 메세지 부가 서비스 요청용 패널 
 *
 */
public class PanelView extends FrameLayout {
	/**
	 * Kept so init, which each constructor calls last, can reach the inflater and string
	 * resources; the adapter receives the same context.
	 */
	Context     context;
    GridView    gridView ;
    PanelAdapter adapter ;
    /**
     * Must be set before the user can tap a cell, because the click handler calls it without
     * checking for null.
     */
    AttachMenuListener attachMenuListener;

    public void setAttachMenuListener(AttachMenuListener attachMenuListener) {
        this.attachMenuListener = attachMenuListener;
    }

    public PanelView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    
    /**
     * Builds the view tree, then fills the adapter, then wires the click handler. The grid and
     * adapter must exist before the edit-mode return, so the layout preview still shows an empty
     * grid.
     */
    private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout as a child of the panel, so the
		// findViewById below can find grid_panel.
		inflater.inflate(R.layout.partial_attach_panel, this);
		
		gridView = (GridView) findViewById(R.id.grid_panel);
		adapter = new PanelAdapter(context);
		gridView.setAdapter(adapter);
		
		// In the layout editor, the app settings and string lookups are skipped, and no click
		// handler is attached.
		if( isInEditMode() ) {
		    return;
		}

		// The branches are exclusive and open or broadcast mode is checked first, so if both tests
		// would pass, the single-chat set is never added. Each branch adds exactly six slots in
		// display order.
		if(AppSettings.isOpenOrBroadcast()) {
            //사진, 카메라, 사이즈, 주문, 교환, 기타 메뉴 추가
            adapter.addItem(new SellerSlot(ChatCategory.photos, R.drawable.chat_icon_photo, context.getString(R.string.tp_panel_photo)));
            adapter.addItem(new SellerSlot(ChatCategory.camera, R.drawable.chat_icon_camera, context.getString(R.string.tp_panel_camera)));
            adapter.addItem(new SellerSlot(ChatCategory.size,        R.drawable.chat_icon_size,    context.getString(R.string.tp_panel_size)));
            adapter.addItem(new SellerSlot(ChatCategory.order,       R.drawable.chat_icon_order,   context.getString(R.string.tp_panel_order)));
            adapter.addItem(new SellerSlot(ChatCategory.exchange,    R.drawable.chat_icon_cancel,context.getString(R.string.tp_panel_exchange)));
            adapter.addItem(new SellerSlot(ChatCategory.other, R.drawable.chat_icon_inquiry, context.getString(R.string.tp_panel_other)));
        } else if(AppSettings.isSingleChat()) {
            adapter.addItem(new SellerSlot(ChatCategory.photos, R.drawable.chat_icon_photo, context.getString(R.string.tp_panel_photo)));
            adapter.addItem(new SellerSlot(ChatCategory.camera, R.drawable.chat_icon_camera, context.getString(R.string.tp_panel_camera)));
            adapter.addItem(new SellerSlot(ChatCategory.coupon,        R.drawable.chat_icon_coupon,context.getString(R.string.tp_panel_coupon)));
            adapter.addItem(new SellerSlot(ChatCategory.seller_order,  R.drawable.chat_icon_order, context.getString(R.string.tp_panel_seller_order)));
            adapter.addItem(new SellerSlot(ChatCategory.text, R.drawable.chat_icon_comment, context.getString(R.string.tp_panel_text)));
            adapter.addItem(new SellerSlot(ChatCategory.seller_other,       R.drawable.chat_icon_inquiry, context.getString(R.string.tp_panel_seller_other)));
        }

		// addItem only appends to the list, so this one call tells the grid to redraw after all
		// the slots are added.
		adapter.notifyDataSetChanged();
		
		//이벤트 설정
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the adapter's list, so the slot matches the
				// order it was added in init.
				SellerSlot info = (SellerSlot) adapter.getItem(position);
				if(info != null) {
					attachMenuListener.onMenuSelected(info.getSeller());
				}
			}
		});
	}
    
    public static interface AttachMenuListener {
        public void onMenuSelected(ChatCategory menu) ;
    }
    
    /**
     * A plain list adapter: the cell count is the list size, and the item id is the position.
     */
    class PanelAdapter extends BaseAdapter
    {
        ArrayList<SellerSlot> items = new ArrayList<>();
        Context context;
        
        public PanelAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SellerSlot info = items.get(position);
            ViewHolder holder;
            
            // A null convertView means no row can be recycled, so a new cell is inflated and its
            // children are looked up once. Otherwise the cached holder is reused.
            if(convertView == null) { //처음 접근시
                LayoutInflater inflater = 
                		(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout params in the item's root XML are not
                // applied from a parent, and the GridView adds the view itself.
                convertView = inflater.inflate(R.layout.tp_item_panel, null);

                //자식 뷰 홀더 생성
                holder = new ViewHolder();
                holder.icon  = (ImageView) convertView.findViewById(R.id.image_item);
                holder.label = (TextView)  convertView.findViewById(R.id.text_item);
                // The holder is stored in the tag so a recycled cell skips findViewById. Both
                // paths then set the icon from the slot's getCount() resource id and the label
                // from getText().
                convertView.setTag(holder);
            } else { //이후 접근시
                holder = (ViewHolder) convertView.getTag();
            }
            
            //자식들에 데이터 채움
            holder.icon.setImageResource(info.getCount());
            holder.label.setText(info.getText());
            
            return convertView;
        }
        
        //항목 추가 메서드
        public void addItem(SellerSlot info)
        {
            // Does not call notifyDataSetChanged; a caller adding items after the grid is shown
            // must notify the adapter itself.
            items.add(info);
        }
    }
    
    class ViewHolder {
        public ImageView icon ;
        public TextView  label ;
    }
}
