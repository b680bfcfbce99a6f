/*
 * Supplies rows for the mail side menu from a list of folder names. It uses a view holder so
 * inflated rows are reused, and picks each row's icon from its name. The row at selectedPosition
 * gets a highlighted background.
 */
package com.zalnonia.mobileplatform.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;

import java.util.ArrayList;

/**
 * 类描述：侧拉界面的适配器
 */
public class LeftMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> leftList;
    /**
     * Starts at 0 and nothing in this class changes it, so the first row is the highlighted one.
     */
    private int selectedPosition = 0;
    private Context context;

    public LeftMenuAdapter(ArrayList<String> leftList, Context mContext) {

        super();
        this.leftList = leftList;
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return leftList.size();
    }

    @Override
    public Object getItem(int position) {
        return leftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_email_leftmenu, null);
            holder.menu_img = convertView.findViewById(R.id.menu_img);
            holder.menu_txt = convertView.findViewById(R.id.menu_txt);
            // The holder is kept as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //当前点击条目的背景颜色
        if (this.selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.moonwhite));
        }
        //设置条目显示的图片以及文字
        String leftText = leftList.get(position);
        // The folder icon is the fallback when no name rule matches.
        int leftImg = R.drawable.wenjianjia;
        // Rules are checked in order and the first match wins. Some names must match exactly,
        // while the subscription and deleted tests only need a substring, so a name containing
        // both of those substrings gets the subscription icon.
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

        return convertView;
    }

    class Holder {
        ImageView menu_img;
        TextView menu_txt;
    }
}
