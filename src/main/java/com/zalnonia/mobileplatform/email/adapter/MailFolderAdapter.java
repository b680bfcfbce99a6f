/*
 * Lists mail folders for the side menu. Each folder's name becomes a display label, the label
 * chooses an icon, and a row click hands the folder and its current adapter position to the
 * registered listener.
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
import com.zalnonia.mobileplatform.email.utils.OnItemClickListener;

import java.util.ArrayList;

import javax.mail.Folder;

/**
 * 类描述：侧拉菜单的邮件文件夹列表，图标规则与LeftMenuAdapter相同，INBOX显示为收件箱
 */
public class MailFolderAdapter extends RecyclerView.Adapter<MailFolderAdapter.Holder> {
    private Context context;
    private ArrayList<Folder> folders;
    private OnItemClickListener<Folder> listener;

    public MailFolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener<Folder> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_email_leftmenu, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Folder folder = folders.get(position);
        // The label, not the raw name, drives the icon choice below, so INBOX gets the inbox icon
        // through its Chinese label.
        String leftText = "INBOX".equals(folder.getName()) ? "收件箱" : folder.getName();
        // Names that match no rule keep this default folder icon.
        int leftImg = R.drawable.wenjianjia;
        if ("收件箱".equals(leftText)) {
            leftImg = R.drawable.inbox;
        } else if ("草稿箱".equals(leftText)) {
            leftImg = R.drawable.caogao;
        } else if (leftText.contains("订阅")) {
            leftImg = R.drawable.dingyue;
        } else if ("垃圾邮件".equals(leftText)) {
            leftImg = R.drawable.laji;
        } else if (leftText.contains("删除")) {
            leftImg = R.drawable.shanchu;
        } else if ("已发送".equals(leftText)) {
            leftImg = R.drawable.yifasong;
        }
        holder.menu_img.setImageResource(leftImg);
        holder.menu_txt.setText(leftText);
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks; the folder passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(folder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView menu_img;
        TextView menu_txt;

        Holder(View itemView) {
            super(itemView);
            menu_img = itemView.findViewById(R.id.menu_img);
            menu_txt = itemView.findViewById(R.id.menu_txt);
        }
    }
}
