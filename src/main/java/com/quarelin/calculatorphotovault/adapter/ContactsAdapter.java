/*
 * Shows a list of Contact records in a RecyclerView, one contact_list_row per item with the name
 * and a generated avatar. The list passed to the constructor is the backing store: getItemCount
 * and onBindViewHolder read it, and swap refills it in place before redrawing everything. Each
 * bind attaches a fresh click handler that passes that row's Contact to the caller's
 * OnItemClickListener.
 */
package com.quarelin.calculatorphotovault.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.quarelin.calculatorphotovault.R;
import com.quarelin.calculatorphotovault.database.Contact;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    private List<Contact> contacts;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Contact item);
    }



    public ContactsAdapter(List<Contact> contacts, OnItemClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.contact_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(contacts.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * The constructor's list object is cleared and refilled rather than replaced, so a caller
     * still holding that list sees the new contents.
     */
    public void swap(List<Contact> list){
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_contact_name;
        public ImageView img_contact;

        public ContactViewHolder(View view) {
            super(view);
            txt_contact_name = (TextView) view.findViewById(R.id.txt_contact_name);
            img_contact = (ImageView) view.findViewById(R.id.img_contact);
        }

        public void bind(final Contact item, final OnItemClickListener listener) {
            txt_contact_name.setText(item.get_name());

            int color = a_2.b.a();
            // avatar drawn from the first letter of the name
            Drawable mDrawableBuilder = com.a.a.a_2.a().a(item.get_name().substring(0, 1), color);
            img_contact.setImageDrawable(mDrawableBuilder);

            // Holders are recycled, so a new handler is needed on each bind. It captures this
            // item, so a click on a reused row reports the contact shown now, not one bound
            // earlier.
            itemView.setOnClickListener(new ContactClick(listener, item));
        }
        class ContactClick implements View.OnClickListener{
            final ContactsAdapter.OnItemClickListener listener;
            final Contact contact;
            ContactClick(OnItemClickListener listener, Contact contact) {
                this.listener = listener;
                this.contact = contact;

            }

            @Override
            public void onClick(View view) {
                listener.onItemClick(contact);
            }
        }
    }
}
