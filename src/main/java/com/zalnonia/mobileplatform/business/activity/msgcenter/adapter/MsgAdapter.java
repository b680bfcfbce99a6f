/*
 * Shows a live Realm list of messages in a RecyclerView, one subtitle per row. The base adapter is
 * built with automatic updates on, so changes to the collection redraw rows, and the same
 * collection is also kept in a field for item counts and click lookups. Tapping a subtitle first
 * marks that message read through the message service and then opens a fixed URL in an external
 * viewer.
 */
package com.zalnonia.mobileplatform.business.activity.msgcenter.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.IM.IMsgService;
import com.zalnonia.mobileplatform.business.activity.IM.MsgServiceImpl;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Map;

public class MsgAdapter extends RealmRecyclerViewAdapter<MsgRealmObj, MsgAdapter.ViewHolder> {
    private final static String TAG = "MsgAdapter";

    /**
     * Same collection handed to the base class; read directly by getItemCount and openMsg, and may
     * be null.
     */
    private OrderedRealmCollection<MsgRealmObj> data;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView msgSubTitle;

        public ViewHolder(View view) {
            super(view);
            msgSubTitle = view.findViewById(R.id.msgSubTitle);
        }


    }

    public MsgAdapter(OrderedRealmCollection<MsgRealmObj> data, Map<String, String> appIconMap) {
        // Passing true turns on automatic updates, so the adapter listens to the managed
        // collection and refreshes rows itself when it changes.
        super(data, true);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_list_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder, not on every bind, so it must look up the
        // row's position when the tap happens instead of capturing one here.
        holder.msgSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMsg(holder, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgRealmObj msgObj = getItem(position);
        String msgSubTitle = msgObj.getSubTitle();
        holder.msgSubTitle.setText(msgSubTitle);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // A null or empty collection both give zero rows, so the list shows blank instead of
        // failing.
        if (data != null && !data.isEmpty()) {
            size = data.size();
        }
        return size;
    }

    private void openMsg(ViewHolder holder, View v) {
        // getAdapterPosition reflects moves and removals since the row was bound, so the tap maps
        // to the message currently shown; a row being removed or laid out again has none.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MsgRealmObj msgObj = data.get(position);
        String msgId = msgObj.getMsgId();
        IMsgService service = new MsgServiceImpl();
        // A failure to change the read status is only printed; the viewer is still opened
        // afterwards.
        try {
            service.changeMsgStatus2Read(msgId);
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.baidu.com"));
        v.getContext().startActivity(intent);
    }
}
