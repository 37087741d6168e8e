/*
 * Lists the messages of one conversation in a RecyclerView, with no click handling. Each bind
 * renders the HTML content and the date, then aligns the row by Message.isMine. The user's own
 * messages are end-aligned with the photo hidden. Other messages are start-aligned, with the
 * sender's photo loaded by Glide into a round view.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.model.Message;

import java.util.List;

/**
 * A conversation in item_message rows: the current user's messages on the right without a photo,
 * the other person's on the left with the sender's photo. The content is HTML.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageVh> {
    private Context context;
    private List<Message> messages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessageVh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageVh(view);
    }

    @Override
    public void onBindViewHolder(MessageVh holder, int position) {
        Message message = messages.get(position);
        // Android N and later take the legacy HTML mode flag; earlier versions use the
        // one-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Prefixing "" renders null content as the text "null".
            holder.contenu.setText(Html.fromHtml("" + message.getContenu(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.contenu.setText(Html.fromHtml("" + message.getContenu()));
        }
        holder.date.setText(message.getDate());

        if (message.isMine()) {
            // Gravity is set on each bind in both branches, because a recycled row may have been
            // aligned the other way.
            holder.layout.setGravity(Gravity.END);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.layout.setGravity(Gravity.START);
            // Made visible again because a recycled holder may have hidden it for one of the
            // user's own messages.
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(message.getImgUrl())
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (messages == null) ? 0 : messages.size();
    }

    /**
     * No click listener is attached, so message rows do not react to taps.
     */
    public class MessageVh extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView image;
        private TextView contenu;
        private TextView date;

        MessageVh(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.messageItemLayout);
            image = (ImageView) itemView.findViewById(R.id.messageImageView);
            contenu = (TextView) itemView.findViewById(R.id.messageContenuView);
            date = (TextView) itemView.findViewById(R.id.messageDateView);
        }
    }
}
