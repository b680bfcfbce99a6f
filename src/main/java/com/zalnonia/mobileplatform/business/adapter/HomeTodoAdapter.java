/*
 * Shows either to-do items or announcements in one row layout, and the type given at construction
 * picks which. Type 1 counts and binds the news list. Type 0 counts and binds the to-do list, and
 * any other type also counts the to-do list. Both lists are the caller's own objects, held without
 * copying. Whatever the caller adds or clears appears after it calls notifyDataSetChanged. Taps
 * are passed on by position to the listener set with setOnItemClickListener.
 */
package com.zalnonia.mobileplatform.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.home.HomeNewsBean;
import com.zalnonia.mobileplatform.bean.home.TodoBean;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

import java.util.List;

public class HomeTodoAdapter extends RecyclerView.Adapter<HomeTodoAdapter.ItemViewHolder>{

    private List<TodoBean> todoBeanList;
    private List<HomeNewsBean> newsBeanList;
    private Context mContext;

    private AppInfoDao mADao;

    /**
     * Fixed for the adapter's lifetime: 1 means announcements, 0 means to-dos.
     */
    private int type = 0;
    public HomeTodoAdapter(List<TodoBean> mDataList,List<HomeNewsBean> newsBeanList, Context mContext,int type) {
        this.todoBeanList = mDataList;
        this.newsBeanList = newsBeanList;
        this.mContext = mContext;
        this.type = type;

        mADao = new AppInfoDao(mContext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_todo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Only the list matching the type is counted, so the other list may stay empty or even
        // hold stale data without effect.
        int count;
        if(type == 1){
            count = newsBeanList.size();
        }else{
            count = todoBeanList.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        if(type == 0){
            TodoBean bean = todoBeanList.get(position);
            holder.mTitle.setText(bean.getSubject());
            holder.mCreateDate.setText(bean.getEndDate());
            holder.mDocIcon.setImageResource(R.drawable.document);
            // The urgency label is hidden explicitly for to-do rows, since a recycled holder could
            // keep it from an announcement row.
            holder.mUrgency.setVisibility(View.GONE);
        }else if(type == 1){
            HomeNewsBean newsBean = newsBeanList.get(position);
            holder.mTitle.setText(newsBean.getSubject());
            holder.mCreateDate.setText(newsBean.getPublishDate());
            holder.mDocIcon.setImageResource(R.drawable.icon_xinxi);

            // Only the exact string "1" marks an announcement as urgent. The else branch resets
            // recycled rows.
            if(newsBean.getUrgency().equals("1")){
                holder.mUrgency.setVisibility(View.VISIBLE);
            }else{
                holder.mUrgency.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on each bind and captures the bound position. The listener
        // field is called without a null check, so setOnItemClickListener must run before any row
        // can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(position);
            }
        });
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * Set after construction; read only inside row click handlers.
     */
    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only sets values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mCreateDate;
        TextView mUrgency;
        ImageView mDocIcon;

        LinearLayout mListLine;
        LinearLayout mLinear;
        public ItemViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.home_data_title);
            mCreateDate = itemView.findViewById(R.id.home_data_create_date);
            mUrgency = itemView.findViewById(R.id.urgency);
            mDocIcon = itemView.findViewById(R.id.home_data_icon);

            mLinear = itemView.findViewById(R.id.home_data_list_title_linear);
            mListLine = itemView.findViewById(R.id.list_line);
        }
    }
}
