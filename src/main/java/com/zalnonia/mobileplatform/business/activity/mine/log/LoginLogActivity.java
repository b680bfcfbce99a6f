/*
 * Lists the account's login records. onCreate wires the back view and a RecyclerView whose adapter
 * reads directly from the logs field, then requests the records with Api.loginlogs. On success the
 * list contents are replaced on the UI thread and the empty-state text is shown or hidden; on
 * error the message is only toasted.
 */
package com.zalnonia.mobileplatform.business.activity.mine.log;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.LogBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.common.utils.DateUtil;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import java.util.ArrayList;

/**
 * 登录日志：本账号的登录记录（时间、设备）
 */
public class LoginLogActivity extends SuperActivity {

    /**
     * Shared by the request callback and LogAdapter, and in the code shown it is changed only
     * inside runOnUiThread, on the same thread where the adapter reads it.
     */
    private final ArrayList<LogBean> logs = new ArrayList<>();
    private LogAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_log);
        findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = findViewById(R.id.login_log_empty);
        RecyclerView list = findViewById(R.id.login_log_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogAdapter();
        list.setAdapter(adapter);

        // The request runs after the adapter is attached, so the list shows zero rows until the
        // records arrive.
        Api.loginlogs(new PlatformCallBack<ArrayList<LogBean>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.INSTANCE.show(message, LoginLogActivity.this);
            }

            @Override
            public void onSuccess(final ArrayList<LogBean> data) {
                // Posts back to the UI thread before touching the list, the views or the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces rather than appends, so a null payload leaves an empty list and
                        // makes emptyText visible.
                        logs.clear();
                        if (data != null) {
                            logs.addAll(data);
                        }
                        emptyText.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * A non-static inner class, so it can read the activity's logs field directly.
     */
    private class LogAdapter extends RecyclerView.Adapter<LogHolder> {

        @NonNull
        @Override
        public LogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LogHolder holder, int position) {
            LogBean bean = logs.get(position);
            // The login time is passed to DateUtil.stampToDate as its decimal string.
            holder.time.setText(DateUtil.stampToDate(String.valueOf(bean.getLoginTime())));
            holder.device.setText(bean.getDeviceModel() + "  " + bean.getDeviceId());
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }
    }

    /**
     * Caches the two TextViews so that binding a row does not search the item view again.
     */
    private static class LogHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView device;

        LogHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.login_log_time);
            device = itemView.findViewById(R.id.login_log_device);
        }
    }
}
