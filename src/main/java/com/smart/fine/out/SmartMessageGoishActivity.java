/*
 * Shows the total number of app uses reported by SmartMessageAppService. onCreate looks up the
 * views, wires the buttons and binds to the service. Once connected, the callback adds up
 * getUseCount over the returned beans and writes the sum into text_times. The cancel button only
 * closes this screen, while the back image and the system back key both close it and open the home
 * screen. onDestroy releases the binding.
 */
package com.smart.fine.out;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.fine.R;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.service.SmartMessageAppService;

import java.util.ArrayList;
import java.util.List;

public class SmartMessageGoishActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView text_times;
    /**
     * Sum of getUseCount over mAnalysis, computed again on each connection.
     */
    private long mClickCount = 0;
    private List<SmartMessageAppBean> mAnalysis = new ArrayList<SmartMessageAppBean>();
    private ServiceConnection sc;
    private SmartMessageAppService mService;
    private ImageView img_cancel;
    private RelativeLayout relative_ad_10;
    private RelativeLayout relative_ad_11;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_page);
        // Must run before the listeners are set, since img_cancel and img_back stay null until
        // initViews assigns them.
        initViews();
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        sc = new ServiceConnection(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((SmartMessageAppService.AppBinder)service).getService();
                mAnalysis = mService.getAnalysis();
                // Reset before summing so that a second connection does not add onto the old
                // total; for example, beans with 3 and 5 uses give 8.
                mClickCount = 0;
                for(SmartMessageAppBean bean:mAnalysis){
                    mClickCount +=bean.getUseCount();
                }
                // Concatenating with an empty string turns the long total into text.
                text_times.setText(""+ mClickCount);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; until onServiceConnected runs,
        // text_times shows only what the layout gives it.
        bindService(new Intent(this,SmartMessageAppService.class), sc, BIND_AUTO_CREATE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                // The home intent is launched with FLAG_ACTIVITY_NEW_TASK so the launcher opens in
                // its own task.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
            }
        });
    }

    private void initViews(){
        img_cancel=(ImageView)findViewById(R.id.img_cancel);
        text_times=(TextView)findViewById(R.id.text_times);
        relative_ad_10=(RelativeLayout)findViewById(R.id.relative_ad_10);
        relative_ad_11=(RelativeLayout)findViewById(R.id.relative_ad_11);
        img_back =(ImageView)findViewById(R.id.img_back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sc is assigned in onCreate before bindService, so here it is set whenever onCreate has
        // finished.
        if(sc != null){
            unbindService(sc);
        }
    }

}
