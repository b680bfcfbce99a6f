/*
 * Adapts a list of device entries to rows showing the device name, marking the one whose device id
 * equals this phone's id as "本机". The phone's id is read once when the adapter is built, and a tap
 * on any row passes that row's bound position to a listener set through setOnIndexClickListener.
 */
package com.zalnonia.mobileplatform.business.activity.mine.safe.devices;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.basic.Listener.ClickListener;
import com.zalnonia.mobileplatform.bean.MOADevicesBean;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;

import java.util.ArrayList;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.DevicesViewHolder> {

    private ArrayList<MOADevicesBean.DeviceListBean> data;
    private ClickListener.OnIndexClickListener onIndexClickListener;
    /**
     * Read once in the constructor and compared with each row's device id during binding.
     */
    String devicesId;

    public DevicesAdapter(ArrayList<MOADevicesBean.DeviceListBean> data) {
        this.data = data;
        devicesId = PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext());
    }

    @NonNull
    @Override
    public DevicesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_devices, viewGroup, false);
        return new DevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DevicesViewHolder devicesViewHolder, final int position) {
        MOADevicesBean.DeviceListBean bean = data.get(position);
        devicesViewHolder.tvTitle.setText(bean.getDeviceName());
        // The device id is compared against this phone's id; only a match shows the "本机" label.
        if (bean.getDeviceId().equals(devicesId)) {
            devicesViewHolder.tvSubtite.setVisibility(View.VISIBLE);
            devicesViewHolder.tvSubtite.setText("本机");
        } else {
            // Rows are recycled, so the label must be hidden again here or a reused row could keep
            // a previous "本机".
            devicesViewHolder.tvSubtite.setVisibility(View.INVISIBLE);
        }

        devicesViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which is the row's index in data when
                // it was bound.
                onIndexClickListener.onClick(position);
            }
        });
    }

    public void setOnIndexClickListener(ClickListener.OnIndexClickListener onClickListener) {
        this.onIndexClickListener = onClickListener;
    }


    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which is held as given rather
        // than rebuilt.
        return data.size();
    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSubtite;

        public DevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtite = itemView.findViewById(R.id.tv_sub_text);
        }
    }
}
