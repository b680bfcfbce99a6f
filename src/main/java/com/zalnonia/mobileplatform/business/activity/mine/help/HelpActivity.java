/*
 * Shows the help layout; its only behaviour is that the contacts_back view closes the screen.
 */
package com.zalnonia.mobileplatform.business.activity.mine.help;

import android.os.Bundle;
import android.view.View;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;

/**
 * 帮助中心
 */
public class HelpActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Uses the same contacts_back id as the other settings screens.
        findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
