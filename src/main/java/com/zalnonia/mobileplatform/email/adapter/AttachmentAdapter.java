/*
 * Shows attachments in a RecyclerView. Each row gets an icon chosen from the file name, the name
 * itself, and a size read from the file on disk at bind time.
 */
package com.zalnonia.mobileplatform.email.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.email.bean.Attachment;
import com.zalnonia.mobileplatform.email.utils.IconChoose;

import java.util.List;

/**
 * 类描述：邮件详情中的附件列表，显示类型图标、文件名和大小
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    private Context context;
    /**
     * The caller's list is held directly, so the caller must notify this adapter after changing
     * it.
     */
    private List<Attachment> attachments;

    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_email_attachment, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Attachment attachment = attachments.get(position);
        holder.icon.setImageResource(IconChoose.icon(attachment.getFileName()));
        holder.name.setText(attachment.getFileName());
        // The size is measured again on every bind. File.length gives 0 for a path that does not
        // exist, and the result is then formatted by Attachment.convertStorage.
        holder.size.setText(Attachment.convertStorage(new java.io.File(attachment.getFilePath()).length()));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * Looks up the three row views once, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, size;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.attach_icon);
            name = itemView.findViewById(R.id.attach_name);
            size = itemView.findViewById(R.id.attach_size);
        }
    }
}
