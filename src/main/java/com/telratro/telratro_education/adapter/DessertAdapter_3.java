/*
 * Binds a list of DataModel_3 entries to rows inflated from item_dessert_2. Each row shows a title
 * and a description taken from TBL_STRING_1, an optional read-only rating bar, an optional check
 * box and a leading round image. LABEL_ITEM_LEVL_3 picks how that image is made: a numbered or
 * lettered TextDrawable, a remote picture loaded through Glide when the label is an http(s) URL,
 * or nothing. COLOR_ITEM holds either the rating value or a "#" colour for the row background.
 * Taps on the row and on the check box go to the ItemListener given to the constructor, together
 * with the bound model, the position cached at bind time and the adapter's context.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.telratro.telratro_education.model.DataModel_3;

import java.util.List;

public class DessertAdapter_3 extends RecyclerView.Adapter<DessertAdapter_3.DessertVh> {
    private Context context;
    /**
     * The caller's list is kept by reference, so later changes to it need a matching notify call
     * before the RecyclerView sees them.
     */
    private List<DataModel_3> desserts;
    /**
     * May be null, in which case both click paths do nothing.
     */
    protected ItemListener mListener;

    public DessertAdapter_3(Context context, List<DataModel_3> desserts, DessertAdapter_3.ItemListener mListener) {
        this.context = context;
        this.desserts = desserts;
        this.mListener = mListener;
    }

    @Override
    public DessertVh onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Uses the parent's layout params but passes false because RecyclerView attaches the row
        // itself.
        final View view = inflater.inflate(R.layout.item_dessert_2, parent, false);
        return new DessertVh(view);
    }

    @Override
    public void onBindViewHolder(DessertVh holder, int position) {
        DataModel_3 dataModel = desserts.get(position);
        //// set level 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // TBL_STRING_1 must have at least five entries, since indexes 2 and 4 are read. On API
            // 24 and later the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
            // devices only have the one-argument form.
            holder.mName.setText(Html.fromHtml(dataModel.TBL_STRING_1[2], Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.mName.setText(Html.fromHtml(dataModel.TBL_STRING_1[2]));
        }

        // rating
        if (dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
            // In this mode COLOR_ITEM holds the rating as text, so "3.5" shows three and a half
            // stars. A non-numeric value throws NumberFormatException.
            final float rating = Float.parseFloat(dataModel.COLOR_ITEM);
            holder.showrating.setRating(rating);
            // Disabled so the bar only displays the value and the user cannot change it.
            holder.showrating.setEnabled(false);
            holder.showrating.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled holder may still show the bar from an earlier
            // row.
            holder.showrating.setVisibility(View.GONE);
        }
        // check box
        if (dataModel.IS_CHECK_BOX) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Checked state and enabled state are reapplied from the model on every bind, which
            // overwrites any toggle left on a recycled view.
            holder.checkBox.setChecked(dataModel.SET_CHECKED_CHECK_BOX);
            holder.checkBox.setEnabled(dataModel.ENABLE_CHECK_BOX);


        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // set level 2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mDescription.setText(Html.fromHtml(dataModel.TBL_STRING_1[4], Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.mDescription.setText(Html.fromHtml(dataModel.TBL_STRING_1[4]));
        }

        // set level 3
        int numero = position + 1;
        ColorGenerator ColorGenerator_new = ColorGenerator.MATERIAL;
        // These four label values, including the empty string, select the TextDrawable badge; any
        // other label falls through to the URL check.
        if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.LABEL_ITEM_LEVL_3.equals("Rating") || dataModel.LABEL_ITEM_LEVL_3.equals("Lettre") || dataModel.LABEL_ITEM_LEVL_3.equals("") ) {

            String letter_;
            if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.IS_CHECK_BOX ||  dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
                // The badge shows the 1-based row number: position 0 gives "1", position 9 gives
                // "10".
                letter_ = "" + numero;
            } else {
                // Takes the first character of the raw, unparsed TBL_STRING_1[2], not of the
                // rendered text. An empty string throws StringIndexOutOfBoundsException.
                letter_ = String.valueOf(dataModel.TBL_STRING_1[2].charAt(0));
            }

            // A new random material colour is drawn on every bind, so a row's badge colour can
            // change when it is scrolled back into view.
            int color = ColorGenerator_new.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter_, color);
            // Cancels any Glide request still aimed at this recycled ImageView, so a late remote
            // image cannot replace the badge.
            Glide.clear(holder.mFirstLetter);
            holder.mFirstLetter.setImageDrawable(drawable);

        } else {
            // A label that matches no mode and is not an http(s) URL clears mFirstLetter.
            if (dataModel.LABEL_ITEM_LEVL_3.startsWith("http://") || dataModel.LABEL_ITEM_LEVL_3.startsWith("https://")) {

                int img ;
                // IMAGE_SRC_ITEM is treated as a drawable resource id, with 0 meaning none; the
                // chosen id is the placeholder shown while the URL loads. The request also loads a
                // half-size thumbnail first and caches both the source and the transformed image
                // on disk.
                if (dataModel.IMAGE_SRC_ITEM != 0) {
                    img = dataModel.IMAGE_SRC_ITEM;
                }else {
                    img = R.drawable.logo_telratro_education_512;
                }
                // load the remote image as a round bitmap

                Glide.with(context)
                        .load(dataModel.LABEL_ITEM_LEVL_3)
                        .crossFade()
                        .thumbnail(0.5f)
                        .placeholder(img)
                        .bitmapTransform(new CircleTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mFirstLetter);


            } else {
                // Cancels any pending load and empties the view, so no image from a previous row
                // stays visible.
                Glide.clear(holder.mFirstLetter);
                holder.mFirstLetter.setImageDrawable(null);
            }
        }


        // Restores the background captured in the holder constructor before any colour is applied,
        // because a recycled row may still carry another row's colour.
        holder.itemsLayout.setBackgroundDrawable(holder.defaultBackground);
        // check_box
        if (dataModel.IS_CHECK_BOX) {
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // The returned colour is not stored.
            generator.getRandomColor();

            // The background is set only when COLOR_ITEM starts with "#"; otherwise the layout
            // keeps its default background. Color.parseColor accepts #RRGGBB or #AARRGGBB and
            // throws IllegalArgumentException on anything else.
            if (dataModel.COLOR_ITEM.startsWith("#")) {
                holder.itemsLayout.setBackgroundColor(Color.parseColor(dataModel.COLOR_ITEM + ""));
            }
        } else {
            if (dataModel.COLOR_ITEM.startsWith("#")) {
                // For example "#4caf50" colours the row; a rating such as "3.5" does not start
                // with "#", so rating rows keep the default background.
                holder.itemsLayout.setBackgroundColor(Color.parseColor(dataModel.COLOR_ITEM));
            }
        }

        // The holder keeps the model and position for its click callbacks. Those callbacks receive
        // this bind-time position, not a fresh lookup.
        holder.item = dataModel;
        holder.position = holder.getAdapterPosition();

    }

    @Override
    public int getItemCount() {
        // A null list is reported as an empty adapter.
        return (desserts == null) ? 0 : desserts.size();
    }


    /**
     * Looks up the row's child views once and forwards taps on the row and on its check box to
     * mListener.
     */
    public class DessertVh extends RecyclerView.ViewHolder implements View.OnClickListener {
        DataModel_3 item;
        int position;
        private TextView mName;
        private TextView mDescription;
        private ImageView mFirstLetter;
        private CheckBox checkBox;
        private RatingBar showrating;
        private LinearLayout itemsLayout;
        /**
         * Captured once from the inflated layout, so onBindViewHolder can reset to it after
         * applying a colour.
         */
        private Drawable defaultBackground;

        DessertVh(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            itemsLayout = (LinearLayout) itemView.findViewById(R.id.itemsLayout);
            defaultBackground = itemsLayout.getBackground();
            mName = itemView.findViewById(R.id.txt_name);
            mDescription = itemView.findViewById(R.id.txt_desc);
            mFirstLetter = itemView.findViewById(R.id.txt_firstletter);
            showrating = itemView.findViewById(R.id.ratingBar);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the whole row view, not the check box, along with the item and
                        // position stored at the last bind.
                        mListener.onCheckBoxClick(itemView, item, position, context);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The listener is called first; after that the check box is toggled only when the
                // model allows it. setChecked does not fire the check box's click listener, so
                // onCheckBoxClick is not called here. The toggle changes only the view, so the
                // next bind restores the state from SET_CHECKED_CHECK_BOX unless the model was
                // updated.
                mListener.onItemClick(view, item, position, context);
                // toggle the check box
                if (item.ENABLE_CHECK_BOX) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }

                }
            }
        }
    }


    /**
     * Both callbacks receive the clicked view, the bound model, its position and the adapter's
     * context.
     */
    public interface ItemListener {
        void onItemClick(View v, DataModel_3 obj, int position, Context context_);

        void onCheckBoxClick(View v, DataModel_3 obj, int position, Context context_);

    }


}
