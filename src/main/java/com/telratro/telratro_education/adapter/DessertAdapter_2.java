/*
 * Renders DataModel rows in a RecyclerView, with each row's look driven by its string fields.
 * LABEL_ITEM_LEVL_3 picks a rating bar, a number or letter badge, a remote round image or nothing.
 * COLOR_ITEM gives a rating or a background colour, and the check box flags decide the box's
 * state. Each holder keeps the bound DataModel and its position. Both its row click and its check
 * box click pass these to the same ItemListener, together with the adapter's Context.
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
import com.telratro.telratro_education.model.DataModel;

import java.util.List;

/**
 * The row binding and ItemListener of DessertAdapter_4, without the endless scrolling: binds
 * DataModel rows into item_dessert_2. A null list counts as empty.
 */
public class DessertAdapter_2 extends RecyclerView.Adapter<DessertAdapter_2.ViewHolderRow> {
    private Context context;
    private List<DataModel> mDataset;
    /**
     * May be null; row and check box taps then do nothing, including the automatic toggle.
     */
    protected ItemListener mListener;

    public DessertAdapter_2(Context context, List<DataModel> mDataset, ItemListener mListener) {
        this.context = context;
        this.mDataset = mDataset;
        this.mListener = mListener;
    }

    @Override
    public ViewHolderRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dessert_2, parent, false);
        return new ViewHolderRow(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderRow Rholder, final int position) {
        // Rows read LABEL_ITEM_LEVL_1 (title), LABEL_ITEM_LEVL_2 (description) and
        // LABEL_ITEM_LEVL_3 (badge mode or image URL).
        DataModel dataModel = mDataset.get(position);
        //// set level 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the two-argument Html.fromHtml with legacy mode is used; older
            // versions only have the one-argument form, which the next branch calls.
            Rholder.mName.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_1, Html.FROM_HTML_MODE_LEGACY));
        } else {
            Rholder.mName.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_1));
        }

        // rating
        if (dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
            // "Rating" rows carry a numeric rating in COLOR_ITEM.
            final float rating = Float.parseFloat(dataModel.COLOR_ITEM);
            Rholder.showrating.setRating(rating);
            // Disabled so the bar displays the value without letting the user change it.
            Rholder.showrating.setEnabled(false);
            Rholder.showrating.setVisibility(View.VISIBLE);
        } else {
            Rholder.showrating.setVisibility(View.GONE);
        }
        // check box
        if (dataModel.IS_CHECK_BOX) {
            // Visibility, checked state and enabled state are all reset on every bind, because a
            // recycled holder still carries the previous row's values.
            Rholder.checkBox.setVisibility(View.VISIBLE);
            Rholder.checkBox.setChecked(dataModel.SET_CHECKED_CHECK_BOX);
            Rholder.checkBox.setEnabled(dataModel.ENABLE_CHECK_BOX);
        } else {
            Rholder.checkBox.setVisibility(View.GONE);
        }

        // set level 2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rholder.mDescription.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            Rholder.mDescription.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_2));
        }

        // set level 3
        int numero = position + 1;
        ColorGenerator ColorGenerator_new = ColorGenerator.MATERIAL;
        // Clearing first cancels a pending Glide load left on a recycled view, so it cannot
        // overwrite the badge or the null image set below.
        Glide.clear(Rholder.mFirstLetter);
        // Text badge modes; any other label is tried as an image URL below.
        if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.LABEL_ITEM_LEVL_3.equals("Rating") || dataModel.LABEL_ITEM_LEVL_3.equals("Lettre") || dataModel.LABEL_ITEM_LEVL_3.equals("")) {

            String letter_;
            // Numbers take priority over letters for check box rows. A "Lettre" row with
            // IS_CHECK_BOX at position 4 shows "5"; the same row without a box shows the first
            // character of LABEL_ITEM_LEVL_1.
            if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.IS_CHECK_BOX || dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
                letter_ = "" + numero;
            } else {
                // LABEL_ITEM_LEVL_1 must be non-empty or charAt(0) throws.
                letter_ = String.valueOf(dataModel.LABEL_ITEM_LEVL_1.charAt(0));
            }

            // A new random MATERIAL colour is picked on each bind, so a row's badge colour can
            // change when it is scrolled out and back.
            int color = ColorGenerator_new.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter_, color);
            Rholder.mFirstLetter.setImageDrawable(drawable);

        } else if (dataModel.LABEL_ITEM_LEVL_3.startsWith("http://") || dataModel.LABEL_ITEM_LEVL_3.startsWith("https://")) {

            int img;
            // 0 means no drawable was given, so the app logo is the placeholder while the URL
            // loads.
            if (dataModel.IMAGE_SRC_ITEM != 0) {
                img = dataModel.IMAGE_SRC_ITEM;
            } else {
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
                    .into(Rholder.mFirstLetter);
        } else {
            // Unknown labels leave the badge empty rather than showing a recycled row's image.
            Rholder.mFirstLetter.setImageDrawable(null);
        }

        // Only "#"-prefixed values are parsed as colours.
        if (dataModel.COLOR_ITEM.startsWith("#")) {
            Rholder.itemsLayout.setBackgroundColor(Color.parseColor(dataModel.COLOR_ITEM));
        } else {
            // Restores the background captured when the holder was created, so a recycled row
            // loses a colour set for an earlier row.
            Rholder.itemsLayout.setBackgroundDrawable(Rholder.defaultBackground);
        }

        // Stored for the click handlers, which have no other access to the bound model.
        Rholder.item = dataModel;
        // Cached for click callbacks until the next bind.
        Rholder.position = Rholder.getAdapterPosition();
    }

    @Override
    public int getItemCount() {
        return (mDataset == null) ? 0 : mDataset.size();
    }

    public class ViewHolderRow extends RecyclerView.ViewHolder implements View.OnClickListener {

        DataModel item;
        int position;
        private TextView mName;
        private TextView mDescription;
        private CheckBox checkBox;
        private RatingBar showrating;
        private ImageView mFirstLetter;
        private LinearLayout itemsLayout;
        private Drawable defaultBackground;

        public ViewHolderRow(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemsLayout = (LinearLayout) itemView.findViewById(R.id.itemsLayout);
            // Read before any bind, so it holds the layout's own background and not a colour from
            // a row.
            defaultBackground = itemsLayout.getBackground();
            mName = (TextView) itemView.findViewById(R.id.txt_name);
            mDescription = (TextView) itemView.findViewById(R.id.txt_desc);
            mFirstLetter = (ImageView) itemView.findViewById(R.id.txt_firstletter);
            showrating = (RatingBar) itemView.findViewById(R.id.ratingBar);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            // Check box clicks reach only onCheckBoxClick, with the row view.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the model and position from the last bind. The box's checked
                        // state has already flipped by the time this runs.
                        mListener.onCheckBoxClick(itemView, item, position, context);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, item, position, context);
                // toggle the check box after onItemClick, only for enabled boxes
                if (item.ENABLE_CHECK_BOX) {
                    // setChecked does not fire the box's click listener, so a row tap reaches
                    // onItemClick only, never onCheckBoxClick.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }
    }

    /**
     * Both callbacks receive the same four values: the clicked view, the bound model, its cached
     * position and the adapter's Context.
     */
    public interface ItemListener {
        void onItemClick(View v, DataModel obj, int position, Context context_);

        void onCheckBoxClick(View v, DataModel obj, int position, Context context_);
    }
}
