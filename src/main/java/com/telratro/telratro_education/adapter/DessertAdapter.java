/*
 * Shows Dessert records in a RecyclerView and reports taps on a row to an ItemListener.
 * onCreateViewHolder inflates one row layout per holder. onBindViewHolder fills the title, the
 * joined text lines, a round image or letter badge and an optional read-only rating, then stores
 * the record in the holder. The holder's click handler reads that stored record, so a tap reports
 * whatever was bound last.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.model.Dessert;

import java.util.List;

/**
 * Binds Dessert rows into item_dessert_2: the title, then the value, amount and service type on
 * separate lines. An image URL is drawn round with Glide; otherwise a round badge with the title's
 * first letter, in the row's "#" colour when it has one. A rating above 0 shows the rating bar.
 */
public class DessertAdapter extends RecyclerView.Adapter<DessertAdapter.DessertVh> {
    private Context context;
    private List<Dessert> desserts;
    /**
     * May be null; taps are then ignored.
     */
    protected ItemListener mListener;

    public DessertAdapter(Context context, List<Dessert> desserts, ItemListener mListener) {
        this.context = context;
        this.desserts = desserts;
        this.mListener = mListener;
    }

    @Override
    public DessertVh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dessert_2, parent, false);
        return new DessertVh(view);
    }

    @Override
    public void onBindViewHolder(DessertVh holder, int position) {
        Dessert dessert = desserts.get(position);
        holder.mName.setText(dessert.getTitle());

        // Joins description, montant and typeService, skipping null or empty parts, with a newline
        // only between kept parts: "Cours", null, "Mensuel" gives "Cours\nMensuel".
        StringBuilder description = new StringBuilder();
        for (String part : new String[]{dessert.getDescription(), dessert.getMontant(), dessert.getTypeService()}) {
            if (part != null && !part.isEmpty()) {
                if (description.length() > 0) description.append("\n");
                description.append(part);
            }
        }
        holder.mDescription.setText(description.toString());

        // Prefixing "" turns a null value into the text "null", which matches neither URL prefix
        // nor "#", so it gets a random-colour badge.
        String couleurOuImage = "" + dessert.getCouleurOuImage();
        if (couleurOuImage.startsWith("http://") || couleurOuImage.startsWith("https://")) {
            Glide.with(context)
                    .load(couleurOuImage)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.logo_telratro_education_512)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mFirstLetter);
        } else {
            // Color.parseColor throws IllegalArgumentException for a "#" value it cannot read,
            // such as "#12".
            int color = couleurOuImage.startsWith("#") ? Color.parseColor(couleurOuImage) : ColorGenerator.MATERIAL.getRandomColor();
            String title = "" + dessert.getTitle();
            // A null title becomes "null" and shows "n". An empty title shows the 1-based
            // position, so position 2 shows "3".
            String letter = title.isEmpty() ? "" + (position + 1) : String.valueOf(title.charAt(0));
            // Cancels any image load still pending on this recycled view, so a late URL image
            // cannot replace the badge.
            Glide.clear(holder.mFirstLetter);
            holder.mFirstLetter.setImageDrawable(TextDrawable.builder().buildRound(letter, color));
        }

        // Ratings of 0 or below hide the bar. A shown bar is disabled, so it only displays the
        // note.
        if (dessert.getNote() > 0) {
            holder.showrating.setRating(dessert.getNote());
            holder.showrating.setEnabled(false);
            holder.showrating.setVisibility(View.VISIBLE);
        } else {
            holder.showrating.setVisibility(View.GONE);
        }
        // This adapter never uses the layout's check box.
        holder.checkBox.setVisibility(View.GONE);

        holder.item = dessert;
    }

    @Override
    public int getItemCount() {
        return (desserts == null) ? 0 : desserts.size();
    }

    public class DessertVh extends RecyclerView.ViewHolder implements View.OnClickListener {
        Dessert item;
        private TextView mName;
        private TextView mDescription;
        private ImageView mFirstLetter;
        private RatingBar showrating;
        private CheckBox checkBox;

        /**
         * The whole row is the click target, and the holder itself handles the tap.
         */
        DessertVh(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mName = (TextView) itemView.findViewById(R.id.txt_name);
            mDescription = (TextView) itemView.findViewById(R.id.txt_desc);
            mFirstLetter = (ImageView) itemView.findViewById(R.id.txt_firstletter);
            showrating = (RatingBar) itemView.findViewById(R.id.ratingBar);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(Dessert item);
    }
}
