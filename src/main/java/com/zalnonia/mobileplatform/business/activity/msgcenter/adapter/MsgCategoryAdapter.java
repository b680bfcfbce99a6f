/*
 * Lists message categories from a live Realm collection, each row showing an app icon, the newest
 * message's title, subtitle and formatted time, and an unread badge. The icon URL comes from
 * looking up the category's app id in a map given at construction, and Glide loads it into the
 * row. Tapping the title or subtitle opens MsgActivity for that category, passing its category and
 * app id as extras. The context used by Glide and by the launch intent is stored each time a
 * holder is inflated, so binding relies on onCreateViewHolder having run before it.
 */
package com.zalnonia.mobileplatform.business.activity.msgcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.msgcenter.MsgActivity;
import com.zalnonia.mobileplatform.common.utils.DateUtil;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Map;

public class MsgCategoryAdapter extends RealmRecyclerViewAdapter<MsgCategoryRealmObj, MsgCategoryAdapter.ViewHolder> {
    private static final String TAG = "MsgCategoryAdapter";

    private OrderedRealmCollection<MsgCategoryRealmObj> data;
    /**
     * Maps app id to icon URL; a category whose app id has no entry gets a null URL.
     */
    private Map<String, String> appIconMap ;
    /**
     * Taken from the inflated row in onCreateViewHolder; all rows of one RecyclerView share this
     * context.
     */
    private Context context;
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView msgAppIcon;
        TextView newMsgTitle;
        TextView newMsgTime;
        TextView newMsgSubTitle;
        TextView msgBarNum;

        public ViewHolder(View view) {
            super(view);
            msgAppIcon = view.findViewById(R.id.msg_bar_iv);
            newMsgTitle = view.findViewById(R.id.newMsgTitle);
            newMsgTime = view.findViewById(R.id.msgCreateTime);
            newMsgSubTitle = view.findViewById(R.id.newMsgSubTitle);
            msgBarNum = view.findViewById(R.id.msg_bar_num);
        }


    }

    public MsgCategoryAdapter(OrderedRealmCollection<MsgCategoryRealmObj> data, Map<String, String> appIconMap) {
        // Passing true turns on automatic updates, so changes to the managed collection refresh
        // rows without manual notify calls.
        super(data, true);
        this.appIconMap = appIconMap;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_category_item_layout, parent, false);
        context = view.getContext();
        final ViewHolder holder = new ViewHolder(view);
        // Title and subtitle both route to the same handler; the icon and badge have no click
        // listener.
        holder.newMsgTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMsgActivity(holder, v);
            }
        });

        holder.newMsgSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMsgActivity(holder, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgCategoryRealmObj category = getItem(position);
        // getNewMsg must not be null here: the time, title and subtitle of the row all come from
        // the category's latest message.
        long createTime = category.getNewMsg().getCreateTime();
        String dateStr = DateUtil.INSTANCE.getMsgDateFormat(createTime);
        String iconUrl = appIconMap.get(category.getAppId());
        Glide.with(context).load(iconUrl).into(holder.msgAppIcon);
        holder.newMsgTitle.setText(category.getNewMsg().getTitle());
        holder.newMsgTime.setText(dateStr);
        holder.newMsgSubTitle.setText(category.getNewMsg().getSubTitle());

        TextView msgBar = holder.msgBarNum;
        Logger.d(TAG, msgBar.toString());
        int barNum = category.getUnreadCount();
        Logger.d(TAG, barNum + "");
        Logger.d(TAG, (barNum > 0) + "");
        // Example: an unread count of 3 shows the badge with the text "3"; 0 or a negative count
        // hides it with GONE so it takes no space in the row.
        if (barNum > 0) {
            msgBar.setVisibility(View.VISIBLE);
            msgBar.setText(String.valueOf(barNum));
        } else {
            msgBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty collection yields zero rows instead of an exception.
        if (data != null && !data.isEmpty()) {
            size = data.size();
        }
        return size;
    }

    private void openMsgActivity(ViewHolder holder, View v) {
        // The position is read at tap time because the listener was attached once when the holder
        // was created and the row may have moved since.
        int position = holder.getAdapterPosition();
        MsgCategoryRealmObj category = data.get(position);
        // The receiving activity gets the category and app id under the keys "msgCategory" and
        // "appId".
        Intent intent = new Intent(context, MsgActivity.class);
        intent.putExtra("msgCategory", category.getMsgCategory());
        intent.putExtra("appId", category.getAppId());
        v.getContext().startActivity(intent);
    }
}
