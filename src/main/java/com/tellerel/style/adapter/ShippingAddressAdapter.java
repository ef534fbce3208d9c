/*
 * Lists the shipping addresses as rows 0 to n−1 and the shop-pickup row as row n, reporting
 * choices to an AddressListener. Selecting an address writes isChecked into the ShippingAddress
 * objects of the list given to setAddresses, then redraws. The pickup row keeps its last confirmed
 * phone in visitPhone, so a rebind refills the field.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.n18.order.AddressFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 배송지 선택 : the user's shipping addresses (choose or edit one), then one row for picking the
 * order up at the shop, which asks for a phone number instead of an address.
 */
public class ShippingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ADDRESS = 0;
    private static final int TYPE_VISIT = 1;

    public interface AddressListener {
        void onAddressSelected(ShippingAddress address);

        void onAddressEdit(ShippingAddress address);

        void onVisitMerchant(String phone);
    }

    private final Activity activity;
    private final AddressListener listener;
    /**
     * Starts empty, so before setAddresses the list shows only the pickup row; any list given
     * later must be non-null.
     */
    private List<ShippingAddress> addresses = new ArrayList<ShippingAddress>();
    private String visitPhone;

    public ShippingAddressAdapter(Activity activity, AddressListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The given list itself is kept, so selection changes the isChecked of the caller's items.
     */
    public void setAddresses(List<ShippingAddress> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setVisitPhone(String phone) {
        this.visitPhone = phone;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last address belong to the pickup row: with 2 addresses, positions 0
        // and 1 are addresses and 2 is pickup.
        return position < addresses.size() ? TYPE_ADDRESS : TYPE_VISIT;
    }

    @Override
    public int getItemCount() {
        // One more than the number of addresses, so the pickup row shows even when there are no
        // addresses.
        return addresses.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_VISIT) {
            return new VisitMerchantHolder(inflater.inflate(R.layout.item_visit_merchant, parent, false));
        }
        return new AddressHolder(inflater.inflate(R.layout.item_shipping_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Address rows index the list by their own position, which works because the pickup row
        // comes last.
        if (holder instanceof VisitMerchantHolder) {
            ((VisitMerchantHolder) holder).bind();
        } else {
            ((AddressHolder) holder).bind(addresses.get(position));
        }
    }

    class AddressHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView recipient;
        final TextView phone;
        final TextView address;
        final View edit;

        AddressHolder(View view) {
            super(view);
            check = (CheckBox) view.findViewById(R.id.address_check);
            recipient = (TextView) view.findViewById(R.id.address_recipient);
            phone = (TextView) view.findViewById(R.id.address_phone);
            address = (TextView) view.findViewById(R.id.address_text);
            edit = view.findViewById(R.id.address_edit);
        }

        void bind(final ShippingAddress item) {
            check.setChecked(item.isChecked);
            recipient.setText(item.recipient);
            phone.setText(item.phone);
            address.setText(AddressFormatter.formatAddress(item));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 하나만 선택
                    for (ShippingAddress a : addresses) {
                        // Compares by identity, so only the tapped object is checked even when two
                        // addresses hold equal data.
                        a.isChecked = a == item;
                    }
                    // Redraws every row, so the previously checked box is cleared before the
                    // listener reacts.
                    notifyDataSetChanged();
                    listener.onAddressSelected(item);
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddressEdit(item);
                }
            });
        }
    }

    public class VisitMerchantHolder extends RecyclerView.ViewHolder {
        final EditText phone;
        final View confirm;

        VisitMerchantHolder(View view) {
            super(view);
            phone = (EditText) view.findViewById(R.id.visit_phone);
            confirm = view.findViewById(R.id.visit_confirm);
        }

        void bind() {
            // Refills the field from the last confirmed phone, which is null until one is given.
            phone.setText(visitPhone);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text is stored before the listener is notified, so a later
                    // rebind shows it; an empty field sends an empty string.
                    visitPhone = phone.getText().toString().trim();
                    listener.onVisitMerchant(visitPhone);
                }
            });
        }
    }
}
