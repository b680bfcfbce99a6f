/*
 * Binds a list of messages to rows and reports clicks. A tap sends the message and its position to
 * the item listener, and a long press sends the row view and its position to the long-click
 * listener. removeItem drops a row from the shared list with a removal animation.
 */
package com.zalnonia.mobileplatform.email.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.email.bean.DetailEmail;
import com.zalnonia.mobileplatform.email.utils.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 类描述：邮件列表，显示发件人、主题、时间、正文预览、附件和未读标记
 */
public class MailListAdapter extends RecyclerView.Adapter<MailListAdapter.Holder> {
    private ArrayList<DetailEmail> emails;
    private OnItemClickListener<DetailEmail> listener;
    private OnLongClickListener longClickListener;

    public interface OnLongClickListener {
        void onLongClick(View view, int index);
    }

    public MailListAdapter(ArrayList<DetailEmail> emails) {
        this.emails = emails;
    }

    public void setOnItemClickListener(OnItemClickListener<DetailEmail> listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The list belongs to the caller, so the item is removed from it too; every row after position
     * moves up by one.
     */
    public void removeItem(int position) {
        emails.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DetailEmail email = emails.get(position);
        // A null sender shows as empty. Only the text before the first "<" is kept, so Team
        // followed by an angle-bracketed address shows as "Team " with its trailing space.
        String from = email.getEmail_from() == null ? "" : email.getEmail_from();
        // 只显示 "<" 之前的名称
        holder.from.setText(from.contains("<") ? from.substring(0, from.indexOf("<")) : from);
        holder.subject.setText(email.getSubject());
        // Formats with the device's default time zone and locale; for example, a message at 9:05
        // on March 2 shows as 03-02 09:05.
        holder.time.setText(email.getEmail_time() == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(email.getEmail_time()));
        holder.content.setText(email.getTextContent() == null ? "" : email.getTextContent());
        holder.attach.setVisibility(email.isAttachs() ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the marker's space so rows stay aligned, unlike the attachment marker,
        // which collapses with GONE.
        holder.unread.setVisibility(email.isFlag() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it reflects any removals since binding; -1,
            // returned once the row is no longer in the adapter, is skipped.
            int index = holder.getAdapterPosition();
            if (listener != null && index >= 0) {
                listener.onClick(emails.get(index), index);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (longClickListener != null && index >= 0) {
                longClickListener.onLongClick(v, index);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView from, subject, time, content, attach, unread;

        Holder(View itemView) {
            super(itemView);
            from = itemView.findViewById(R.id.mail_from);
            subject = itemView.findViewById(R.id.mail_subject);
            time = itemView.findViewById(R.id.mail_time);
            content = itemView.findViewById(R.id.mail_content);
            attach = itemView.findViewById(R.id.mail_attach);
            unread = itemView.findViewById(R.id.mail_unread);
        }
    }
}
