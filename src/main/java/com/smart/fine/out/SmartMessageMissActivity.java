/*
 * Shows a screen that leads the user to one of two system settings pages, picked by the "source"
 * string extra of the launching intent. The disable button closes the screen. The enable button
 * opens the matching settings page, then closes the screen.
 */
package com.smart.fine.out;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.smart.fine.R;

/**
 * 欢迎界面
 */
public class SmartMessageMissActivity extends AppCompatActivity {

    private TextView btn_disable;
    private TextView btn_enable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_page);
        initViews();
        btn_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartMessageMissActivity.this.finish();
            }
        });
        btn_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "usage" opens the usage access settings and the exact value "notificaion" opens
                // the notification listener settings. Any other or missing value opens nothing,
                // yet the screen still closes.
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);

                } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    startActivity(new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
                SmartMessageMissActivity.this.finish();
            }
        });
    }

    private void initViews(){
        btn_disable=(TextView)findViewById(R.id.btn_disable);
        btn_enable =(TextView)findViewById(R.id.btn_enable);
    }
}
