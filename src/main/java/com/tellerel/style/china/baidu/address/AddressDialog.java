/*
 * Shows a titled dialog that lists address areas in a vertical list; tapping a row reports that
 * area to a listener and then closes the dialog. Callers must call configure before the dialog is
 * shown, because onCreateView reads the title, list and listener that configure stores. The inner
 * adapter binds each area's name, tags each row view with its position, and marks the row whose
 * area id matches the preselected area. The row's click handler turns that tag back into an index
 * into the dialog's list.
 */
package com.tellerel.style.china.baidu.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.china.baidu.address.AddressResponse.AddressArea;
import com.tellerel.style.view.RowDividerDecoration;

import java.util.ArrayList;

public class AddressDialog extends DialogFragment {

    @InjectView(R.id.title)
    TextView tvTitle;
    @InjectView(R.id.list)
    RecyclerView recyclerView;

    private AddressAdapter adapter;

    private String title;
    private ArrayList<AddressArea> addresses;
    private AddressSelectionListener listener;

    private AddressArea selectedArea = null;

    /**
     * areaName may be null, and then no row is marked selected; the list is kept by reference, so
     * the adapter and the click handler share it.
     */
    public void configure(String title, ArrayList<AddressArea> addresses, AddressArea areaName, AddressSelectionListener listener) {
        this.title = title;
        this.addresses = addresses;
        this.listener = listener;
        this.selectedArea = areaName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title bar has to happen before the content is attached, so it comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_list_layout, container);

        // Fills tvTitle and recyclerView, which the following lines use straight away.
        ButterKnife.inject(this, view);

        tvTitle.setText(title);

        // The adapter gets the same list instance the dialog holds, so a row position also indexes
        // AddressDialog.this.addresses in the click handler.
        adapter = new AddressAdapter(addresses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // RowDividerDecoration
        int color = getResources().getColor(R.color.ee);
        // The divider is 1 dp thick, converted to pixels for the current screen density.
        RowDividerDecoration divider = new RowDividerDecoration(ViewUtils.dpToPx(getContext(), 1), color, false);
        recyclerView.addItemDecoration(divider);

        return view;
    }

    /*
    *  AddressAdapter
    * */

    public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<AddressArea> addresses = new ArrayList<AddressArea>();

        public AddressAdapter(ArrayList<AddressArea> addresses) {
            this.addresses = addresses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_list, parent, false);

            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AddressViewHolder) holder).bindName(addresses.get(position).name);
            ((AddressViewHolder) holder).itemView.setTag(position);

            if (selectedArea != null) {
                // Areas are matched by their areaid string, not by object identity, so a
                // separately built AddressArea with the same id still marks its row.
                if (selectedArea.areaid.equals(addresses.get(position).areaid)) {
                    ((AddressViewHolder) holder).itemView.setSelected(true);
                } else {
                    ((AddressViewHolder) holder).itemView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public AddressViewHolder(View v) {
                super(v);
                ButterKnife.inject(this, v);
                itemView.setOnClickListener(this);
            }

            /**
             * The item layout's root view must be a TextView, because the whole row view is cast
             * to one.
             */
            public void bindName(String name) {
                ((TextView) itemView).setText(name);
            }

            @Override
            public void onClick(View v) {
                try {
                    // The tag is the adapter position stored in onBindViewHolder; it selects the
                    // area from the dialog's own list.
                    Integer position = ((Integer) v.getTag()).intValue();
                    // Without a listener the tap does nothing and the dialog stays open.
                    if (position != null && listener != null) {
                        listener.onAddressSelected(AddressDialog.this.addresses.get(position));
                        // The dialog closes only after the listener has received the area.
                        dismiss();
                    }
                } catch (Exception ex) {
                    // Any failure, such as a row without a position tag, is printed and the dialog
                    // stays open.
                    ex.printStackTrace();
                }
            }
        }
    }

    /*
    * AddressSelectionListener
    * */

    public interface AddressSelectionListener {
        void onAddressSelected(AddressResponse.AddressArea address);
    }

}
