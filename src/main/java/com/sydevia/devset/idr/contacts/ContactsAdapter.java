/*
 * RecyclerView adapter that shows contact names and tracks one selected row by index, with -1
 * meaning none. It keeps the list passed to its constructor, and ContactsActivity reads that same
 * list back through getContacts. setSelectedPosition redraws every row, so the check icon follows
 * the selection. Row taps and taps on the right image both reach the single OnItemClickListener
 * with the row's adapter position.
 */
package com.sydevia.devset.idr.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import java.util.List;

import qi.ContactItem;

/**
 * 联系人列表适配器
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    //联系人列表
    private List<ContactItem> contacts;
    //监听器
    private OnItemClickListener listener;
    //当前选中联系人索引
    private int selectedPosition = -1;

    /**
     * Keeps the caller's list reference, so changes made by either side are seen by both.
     */
    public ContactsAdapter(List<ContactItem> contacts) {
        this.contacts = contacts;
    }

    public List<ContactItem> getContacts() {
        return contacts;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.idrset_contracts_item, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        String contactName = contacts.get(position).name;
        holder.contactItem.setTitle(contactName);
        // Image 1 marks the selected row and 0 all others, so every row has its icon set on each
        // bind.
        holder.contactItem.setRightImage(position == selectedPosition ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the previously selected row loses its icon as well.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem contactItem;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            contactItem = itemView.findViewById(R.id.contacts_item);
            contactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // layout is being updated, and that value is passed to the listener
                        // unchanged.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
            contactItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View view) {
                    // Tapping the right image triggers the row's own click, so both areas lead to
                    // the same listener call.
                    item.performClick();
                }
            });
        }
    }
}
