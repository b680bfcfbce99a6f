/*
 * Backs a grid of attachments with its own list. appendToList and clearPositionList change that
 * list and refresh the grid, and getView shows each item's file name with a matching icon.
 */
package com.zalnonia.mobileplatform.email.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.email.bean.Attachment;
import com.zalnonia.mobileplatform.email.utils.IconChoose;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：写邮件界面的附件网格
 */
public class GridViewAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list = new ArrayList<>();

    public GridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null items are ignored, so this method never adds a null entry to the grid.
     */
    public void appendToList(T t) {
        if (t == null) {
            return;
        }
        list.add(t);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it skip notifyDataSetChanged.
     */
    public List<T> getList() {
        return list;
    }

    /**
     * An index outside 0 to count-1 throws IndexOutOfBoundsException from the list.
     */
    public void clearPositionList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_grid, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.grid_icon);
        TextView name = convertView.findViewById(R.id.grid_name);
        T t = list.get(position);
        // Items that are not Attachment objects show their string form; for example, a plain path
        // string appears exactly as written.
        String fileName = t instanceof Attachment ? ((Attachment) t).getFileName() : String.valueOf(t);
        icon.setImageResource(IconChoose.icon(fileName));
        name.setText(fileName);
        return convertView;
    }
}
