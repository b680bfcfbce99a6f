/*
 * Shows the app version and lets the user go back or start an update check, which is handed to
 * checkVersion inherited from SuperActivity.
 */
package com.zalnonia.mobileplatform.business.activity.mine.versionInfo;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;

public class VersionInfoActivity extends SuperActivity {

    @BindView(R.id.ver_textView)
    TextView verTextView;
    @BindView(R.id.contacts_back)
    LinearLayout contactsBack;
    @BindView(R.id.check_ver_tv)
    TextView checkVerTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        ButterKnife.bind(this);
        // The version text is a fixed literal set here on each create.
        verTextView.setText("1.0.0");
    }

    @OnClick(R.id.contacts_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.detection_version)
    public void checkUpdate() {
        checkVersion(this);

    }
}
