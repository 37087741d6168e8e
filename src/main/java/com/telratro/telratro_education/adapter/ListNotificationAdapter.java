/*
 * Shows notification messages in a RecyclerView and hands a tapped one to a listener. Each bind
 * writes the sender's name, the subject and the date as plain text. It then starts a Glide load of
 * the sender's image into a round view and stores the model in the holder, whose click handler
 * passes it on.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.model.ListNotificationModel;

import java.util.ArrayList;

/**
 * The inbox of NotificationActivity: one item_notification per message (sender's photo and name,
 * subject, date). A tap hands the message to ItemListener.
 */
public class ListNotificationAdapter extends RecyclerView.Adapter<ListNotificationAdapter.NotificationVh> {
    private Context context;
    /**
     * Held by reference; the adapter reads it on every count and bind.
     */
    private ArrayList<ListNotificationModel> notifications;
    protected ItemListener mListener;

    public ListNotificationAdapter(Context context, ArrayList<ListNotificationModel> notifications, ItemListener mListener) {
        this.context = context;
        this.notifications = notifications;
        this.mListener = mListener;
    }

    @Override
    public NotificationVh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationVh(view);
    }

    @Override
    public void onBindViewHolder(NotificationVh holder, int position) {
        ListNotificationModel notification = notifications.get(position);
        // First and last name are joined with one space; a null part prints as "null".
        holder.nom.setText(notification.PRENOM_EDITEUR + " " + notification.NOM_EDITEUR);
        holder.objet.setText(notification.OBJET_MESSAGE);
        holder.date.setText(notification.DATE_EDITION);
        // The profile icon shows while the URL loads. DiskCacheStrategy.ALL keeps both the source
        // image and the round version on disk.
        Glide.with(context)
                .load(notification.IMG_URL)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
        // The click handler reads this field, so a tap reports the notification last bound to this
        // holder.
        holder.item = notification;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (notifications == null) ? 0 : notifications.size();
    }

    public class NotificationVh extends RecyclerView.ViewHolder implements View.OnClickListener {
        ListNotificationModel item;
        private ImageView image;
        private TextView nom;
        private TextView objet;
        private TextView date;

        /**
         * Every row view is its own click target.
         */
        NotificationVh(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.notificationImageView);
            nom = (TextView) itemView.findViewById(R.id.notificationNomView);
            objet = (TextView) itemView.findViewById(R.id.notificationObjetView);
            date = (TextView) itemView.findViewById(R.id.notificationDateView);
        }

        @Override
        public void onClick(View view) {
            // With no listener a tap is silently dropped.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(ListNotificationModel item);
    }
}
