/*
 * Shows the app's cache size against total internal storage as "cache/total" and lets the user
 * clear the cache or leave the screen. ButterKnife.bind in onCreate sets the view fields and click
 * handlers, so it must run before tvDiskSize is used.
 */
package com.zalnonia.mobileplatform.business.activity.mine.disk;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.basic.FileSizeUtil;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;

public class DiskStorageActivity extends SuperActivity {

    @BindView(R.id.tv_disk_size)
    TextView tvDiskSize;
    @BindView(R.id.disk_info)
    RelativeLayout diskInfo;
    @BindView(R.id.disk_clear)
    RelativeLayout diskClear;
    @BindView(R.id.contacts_back)
    LinearLayout contactsBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disk_storage);
        ButterKnife.bind(this);
        String allSize = FileSizeUtil.formatFileSize(FileSizeUtil.getTotalInternalMemorySize(), false);
        Log.w("haha", "onCreate: " + allSize);
        // For example, a cache of "1.2M" and a total of "32G" display as "1.2M/32G".
        tvDiskSize.setText(DataCleanManager.getCacheSize(this) + "/" + allSize);
    }

    @OnClick(R.id.disk_clear)
    public void clearCache() {
        DataCleanManager.deleteCache(this);
        ToastUtils.INSTANCE.show("清除成功",this);
        String allSize = FileSizeUtil.formatFileSize(FileSizeUtil.getTotalInternalMemorySize(), false);
        // After clearing, the cache part is a fixed "0.0M" rather than a fresh measurement, while
        // the total is formatted again.
        tvDiskSize.setText("0.0M/"+allSize);
    }

    @OnClick(R.id.contacts_back)
    public void back() {
        finish();
    }
}
