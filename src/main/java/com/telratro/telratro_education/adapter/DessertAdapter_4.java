/*
 * Shows a paged list of DataModel rows in a RecyclerView, where a null entry in the list stands
 * for a loading row drawn with an indeterminate progress bar. The constructor attaches a scroll
 * listener to the given RecyclerView. When the last visible row comes within five of the end, it
 * calls the OnLoadMoreListener and sets isLoading, which blocks further requests until setLoaded
 * is called. The caller changes the list, for example through add and remove, then calls setLoaded
 * to re-arm the trigger. Data rows are bound much as in DessertAdapter_3 but from
 * LABEL_ITEM_LEVL_1 and LABEL_ITEM_LEVL_2, and clicks report the adapter position at the moment of
 * the tap.
 */
package com.telratro.telratro_education.adapter;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.model.DataModel;

import java.util.List;

public class DessertAdapter_4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Returned by getItemViewType for a non-null entry and used by onCreateViewHolder to inflate
     * item_dessert_2.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Returned for a null list entry; such entries get the progress-bar layout.
     */
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private List<DataModel> mDataset;
    /**
     * True from the moment a load-more request fires until the caller calls setLoaded.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row must reach before more data is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    protected ItemListener mListener;
    private Activity mactivity;

    public DessertAdapter_4(Context context, List<DataModel> mDataset, RecyclerView rv, ItemListener mListener) {
        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException. The
        // activity is the source of the inflater in onCreateViewHolder.
        this.mactivity = (Activity) context;
        this.mDataset = mDataset;
        this.mListener = mListener;
        // The RecyclerView must already have a LinearLayoutManager set when the adapter is
        // constructed, since the manager is read once here and cast.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items, a last visible position of 15 gives 20 <= 20 and triggers a
                // request, while 14 gives 20 <= 19 and does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so the trigger stays off until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });

    }

    public void add(int position, DataModel item) {
        // Position must be between 0 and the list size. Inserting null adds a loading row, because
        // getItemViewType maps null to VIEW_TYPE_LOADING.
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(DataModel item) {
        // The item must be in the list. indexOf finds the first equal element; an absent item
        // gives -1, and remove(-1) throws IndexOutOfBoundsException.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType produces only these two types.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mactivity).inflate(R.layout.item_dessert_2, parent, false);
            return new ViewHolderRow(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mactivity).inflate(R.layout.item_progressbar, parent, false);
            return new ViewHolderLoading(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderRow) {
            DataModel dataModel = mDataset.get(position);
            ViewHolderRow Rholder = (ViewHolderRow) holder;
            //// set level 1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // LABEL_ITEM_LEVL_1 is rendered as HTML; on API 24 and later the
                // FROM_HTML_MODE_LEGACY overload is used.
                Rholder.mName.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_1, Html.FROM_HTML_MODE_LEGACY));
            } else {
                Rholder.mName.setText(Html.fromHtml(dataModel.LABEL_ITEM_LEVL_1));
            }

            // rating
            if (dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
                // In rating mode COLOR_ITEM holds the rating as text, for example "4" for four
                // stars. Non-numeric text throws NumberFormatException.
                final float rating = Float.parseFloat(dataModel.COLOR_ITEM);
                Rholder.showrating.setRating(rating);
                Rholder.showrating.setEnabled(false);
                Rholder.showrating.setVisibility(View.VISIBLE);
            } else {
                Rholder.showrating.setVisibility(View.GONE);
            }
            // check box
            if (dataModel.IS_CHECK_BOX) {
                Rholder.checkBox.setVisibility(View.VISIBLE);
                // State and enabled flag come from the model on every bind, replacing whatever a
                // recycled view last showed.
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
            // Cancels any pending remote load and empties the image before any branch runs, so a
            // label that matches no mode and is not a URL leaves the image blank.
            Glide.clear(Rholder.mFirstLetter);
            Rholder.mFirstLetter.setImageDrawable(null);
            if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.LABEL_ITEM_LEVL_3.equals("Rating") || dataModel.LABEL_ITEM_LEVL_3.equals("Lettre") || dataModel.LABEL_ITEM_LEVL_3.equals("") ) {

                String letter_;
                if (dataModel.LABEL_ITEM_LEVL_3.equals("Numérotation") || dataModel.IS_CHECK_BOX ||  dataModel.LABEL_ITEM_LEVL_3.equals("Rating")) {
                    // Shows the 1-based position: position 4 gives "5".
                    letter_ = "" + numero;
                } else {
                    // Takes the first character of the raw LABEL_ITEM_LEVL_1 string. An empty
                    // label throws StringIndexOutOfBoundsException.
                    letter_ = String.valueOf(dataModel.LABEL_ITEM_LEVL_1.charAt(0));
                }

                // A fresh random material colour is drawn on every bind.
                int color = ColorGenerator_new.getRandomColor();
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(letter_, color);
                Rholder.mFirstLetter.setImageDrawable(drawable);

            } else {
                if (dataModel.LABEL_ITEM_LEVL_3.startsWith("http://") || dataModel.LABEL_ITEM_LEVL_3.startsWith("https://")) {

                    int img ;
                    // A non-zero IMAGE_SRC_ITEM is used as the placeholder resource; 0 falls back
                    // to the app logo.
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
                            .into(Rholder.mFirstLetter);


                }
            }

            // Resets to the layout's original background first, since a recycled row may still
            // hold another row's colour.
            Rholder.itemsLayout.setBackgroundDrawable(Rholder.defaultBackground);
            // check_box
            if (dataModel.IS_CHECK_BOX) {
                ColorGenerator generator = ColorGenerator.MATERIAL;
                generator.getRandomColor();

                if (dataModel.COLOR_ITEM.startsWith("#")) {
                    // COLOR_ITEM must be "#RRGGBB" or "#AARRGGBB" here; other text starting with
                    // "#" makes Color.parseColor throw IllegalArgumentException.
                    Rholder.itemsLayout.setBackgroundColor(Color.parseColor(dataModel.COLOR_ITEM + ""));
                }
            } else {
                if (dataModel.COLOR_ITEM.startsWith("#")) {
                    Rholder.itemsLayout.setBackgroundColor(Color.parseColor(dataModel.COLOR_ITEM));
                }
            }


            // Kept so the click handlers can pass the bound model to the listener.
            Rholder.item = dataModel;
            // Cached at bind; click callbacks read the current adapter position.
            Rholder.position = Rholder.getAdapterPosition();
        } else if (holder instanceof ViewHolderLoading) {
            ViewHolderLoading Lholder = (ViewHolderLoading) holder;
            // A loading row only needs its spinner put into indeterminate mode.
            Lholder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mDataset == null) ? 0 : mDataset.size();
    }

    /**
     * Holds the child views of a data row and forwards taps on the row and on its check box to
     * mListener.
     */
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
            // Captured once so each bind can restore it before applying a COLOR_ITEM colour.
            defaultBackground = itemsLayout.getBackground();
            mName = (TextView) itemView.findViewById(R.id.txt_name);
            mDescription = (TextView) itemView.findViewById(R.id.txt_desc);
            mFirstLetter = (ImageView) itemView.findViewById(R.id.txt_firstletter);
            showrating = (RatingBar) itemView.findViewById(R.id.ratingBar);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition is read at click time, so the value follows inserts
                        // and removes. It is RecyclerView.NO_POSITION while a layout update is
                        // pending.
                        mListener.onCheckBoxClick(itemView, item, getAdapterPosition(), context);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // After the listener runs, the check box is toggled only if the model enables it.
                // This programmatic change does not call onCheckBoxClick.
                mListener.onItemClick(view, item, getAdapterPosition(), context);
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
     * Holder for the null-entry loading row; it only exposes the progress bar.
     */
    private class ViewHolderLoading extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewHolderLoading(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.itemProgressbar);

        }
    }


    /**
     * Can be set after construction, because the scroll listener reads this field on every scroll
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks the position of the loading row.
        return mDataset.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Must be called after each load finishes, or the scroll listener will never request more
     * data.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public interface ItemListener {
        void onItemClick(View v, DataModel obj, int position, Context context_);

        void onCheckBoxClick(View v, DataModel obj, int position, Context context_);

    }

    /**
     * Called from the scroll listener at most once per loading cycle.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
