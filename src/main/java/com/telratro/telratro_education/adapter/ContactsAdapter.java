/*
 * Binds DataModel rows to item_dessert_2 cards and filters them by a text query. contactList is
 * the full list given to the constructor, and contactListFiltered is the list that is bound and
 * counted. Both start as the same list, and each filter pass replaces the second. Taps on a card
 * or its check box report the row at that position in the filtered list to the
 * ContactsAdapterListener.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.model.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact cards in item_dessert_2: LABEL_ITEM_LEVL_1 (name), LABEL_ITEM_LEVL_2 (e-mail or detail),
 * LABEL_ITEM_LEVL_3 (photo URL, IMAGE_SRC_ITEM as placeholder; otherwise a letter badge) and the
 * check box of the three booleans. getFilter() keeps the rows whose two labels contain the query.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private List<DataModel> contactList;
    private List<DataModel> contactListFiltered;
    private ContactsAdapterListener listener;

    public ContactsAdapter(Context context, List<DataModel> contactList, ContactsAdapterListener listener) {
        this.context = context;
        this.contactList = contactList;
        // Both fields refer to the caller's list at first; the filtered one changes only when a
        // filter result is published.
        this.contactListFiltered = contactList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dessert_2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DataModel contact = contactListFiltered.get(position);
        holder.name.setText(contact.LABEL_ITEM_LEVL_1);
        holder.description.setText(contact.LABEL_ITEM_LEVL_2);
        // The rating bar of the shared layout is always hidden in this adapter.
        holder.ratingBar.setVisibility(View.GONE);

        String imageUrl = "" + contact.LABEL_ITEM_LEVL_3;
        // Only http and https URLs are loaded as photos; any other value, including "null" from a
        // null label, gets a letter badge.
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            Glide.with(context)
                    .load(imageUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(contact.IMAGE_SRC_ITEM != 0 ? contact.IMAGE_SRC_ITEM : R.drawable.logo_telratro_education_512)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);
        } else {
            // Cancels any Glide load still pending on this recycled holder, so an earlier photo
            // cannot replace the badge.
            Glide.clear(holder.thumbnail);
            String name = "" + contact.LABEL_ITEM_LEVL_1;
            // The badge shows the name's first character, or the 1-based position when the name is
            // empty; for example, position 4 shows "5".
            String letter = name.isEmpty() ? "" + (position + 1) : String.valueOf(name.charAt(0));
            // A random colour is picked on each bind, so a badge can change colour when its row is
            // bound again.
            holder.thumbnail.setImageDrawable(TextDrawable.builder().buildRound(letter, ColorGenerator.MATERIAL.getRandomColor()));
        }

        // Visibility, checked state and enabled state are set on every bind, because holders are
        // reused across rows.
        if (contact.IS_CHECK_BOX) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(contact.SET_CHECKED_CHECK_BOX);
            holder.checkBox.setEnabled(contact.ENABLE_CHECK_BOX);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Only values starting with "#" are parsed, and they must be a colour Color.parseColor
        // accepts. Other rows get back the background saved in the holder, undoing a colour left
        // from an earlier row.
        if (contact.COLOR_ITEM != null && contact.COLOR_ITEM.startsWith("#")) {
            holder.itemsLayout.setBackground(new ColorDrawable(Color.parseColor(contact.COLOR_ITEM)));
        } else {
            holder.itemsLayout.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list given to the constructor was null.
        return (contactListFiltered == null) ? 0 : contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both query and labels are lower-cased with Locale.ROOT for a case-insensitive
                // substring match. An empty query, or a null source list, publishes the full list
                // unchanged.
                String query = charSequence == null ? "" : charSequence.toString().toLowerCase(Locale.ROOT);
                List<DataModel> filtered;
                if (query.isEmpty() || contactList == null) {
                    filtered = contactList;
                } else {
                    filtered = new ArrayList<>();
                    for (DataModel row : contactList) {
                        if (("" + row.LABEL_ITEM_LEVL_1).toLowerCase(Locale.ROOT).contains(query)
                                || ("" + row.LABEL_ITEM_LEVL_2).toLowerCase(Locale.ROOT).contains(query)) {
                            filtered.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the bound list and redraws all rows; positions reported by clicks refer
                // to this filtered list.
                contactListFiltered = (List<DataModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemsLayout;
        private TextView name;
        private TextView description;
        private ImageView thumbnail;
        private RatingBar ratingBar;
        private CheckBox checkBox;
        private Drawable defaultBackground;

        public MyViewHolder(final View view) {
            super(view);
            itemsLayout = (LinearLayout) view.findViewById(R.id.itemsLayout);
            // Saved before any bind changes it, so onBindViewHolder can restore it for rows
            // without a colour.
            defaultBackground = itemsLayout.getBackground();
            name = (TextView) view.findViewById(R.id.txt_name);
            description = (TextView) view.findViewById(R.id.txt_desc);
            thumbnail = (ImageView) view.findViewById(R.id.txt_firstletter);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // laid out; such clicks are ignored.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onContactSelected(contactListFiltered.get(position));
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        // Reports the whole card view rather than the check box, with the position
                        // in the filtered list.
                        listener.onCheckBoxClick(view, contactListFiltered.get(position), position, context);
                    }
                }
            });
        }
    }

    /**
     * Callbacks the hosting screen implements: one for a tap on a card, one for a tap on its check
     * box.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(DataModel contact);

        void onCheckBoxClick(View view, DataModel contact, int position, Context context);
    }
}
