/*
 * Shows per-app usage from SmartMessageAppService as a pie chart, a running total and a list.
 * onCreate finds the views, binds to the service, sets up the toolbar and starts a timer. When the
 * service connects, the callback stores its list (an empty one if it returns null) and calls init.
 * init computes the total, then either builds the adapter the first time or refreshes the existing
 * one. The timer, the back key and the toolbar's up button each finish this screen and open
 * SmartMessageMain. onDestroy cancels the timer and unbinds.
 */
package com.smart.fine.out;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.fine.R;
import com.smart.fine.activity.SmartMessageMain;
import com.smart.fine.base.SmartMessageBaseRvAdapter;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.service.SmartMessageAppService;
import com.smart.fine.widget.SmartMessagePieView;

import java.util.ArrayList;
import java.util.List;

public class SmartMessageJoinActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SmartMessagePieView mQuickPieView;
    private TextView mClickCountShow;
    private RecyclerView mClickApps;
    /**
     * Sum of getUseCount over mAnalysis, set by refreshClickCount.
     */
    private long mClickCount;
    /**
     * Replaced on each connection; onBindViewHolder reads this field and not a captured copy, so
     * it follows the newest list.
     */
    private List<SmartMessageAppBean> mAnalysis = new ArrayList<SmartMessageAppBean>();

    /**
     * Stays null until the first init; init uses it to tell first setup apart from refresh.
     */
    private SmartMessageBaseRvAdapter mAdapter;
    private ServiceConnection sc;
    private SmartMessageAppService mService;
    /**
     * Created while the activity is constructed on the main thread, so the posted Runnable runs on
     * the main thread.
     */
    private Handler handler=new Handler();
    private RelativeLayout relative_ad_12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_page);

        initViews();
        sc = new ServiceConnection() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((SmartMessageAppService.AppBinder) service).getService();
                mAnalysis = mService.getAnalysis();
                // Guards against a null list so that init, getParts and the adapter always have a
                // list to work with.
                if (mAnalysis == null) {
                    mAnalysis = new ArrayList<SmartMessageAppBean>();
                }
                init();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, SmartMessageAppService.class), sc, BIND_AUTO_CREATE);
        // toolbar is only set by initViews, so this has to come after that call.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After 10000 ms (10 s) this screen closes and opens SmartMessageMain, whether or not the
        // service has connected, unless it was left before; onDestroy drops the timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent in = new Intent(SmartMessageJoinActivity.this,
                        SmartMessageMain.class);
                startActivity(in);
            }
        }, 10000);


    }

    private void initViews() {
        mQuickPieView = (SmartMessagePieView) findViewById(R.id.pv_content);
        mClickCountShow = (TextView) findViewById(R.id.tv_click_count);
        mClickApps = (RecyclerView) findViewById(R.id.rv_click_apps);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Runs on each service connection, after mAnalysis has been replaced.
     */
    private void init() {
        refreshClickCount();
        // On a later connection only the data is refreshed: the list is redrawn and the pie and
        // total are updated.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mQuickPieView.setParts(getParts());
            mClickCountShow.setText(String.valueOf(mClickCount));

        } else {
            //根据使用次数生成颜色饼图
            mQuickPieView.setParts(getParts());
            mClickApps.setLayoutManager(new LinearLayoutManager(this));
            mClickApps.setItemAnimator(new DefaultItemAnimator());
            // Binds each row from mAnalysis at the same position: icon, name and use count.
            mAdapter = new SmartMessageBaseRvAdapter(mAnalysis, R.layout.item_app_click) {
                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    ImageView icon = (ImageView) holder.getView(R.id.iv_app);
                    TextView name = (TextView) holder.getView(R.id.tv_name);
                    TextView count = (TextView) holder.getView(R.id.tv_count);
                    SmartMessageAppBean bean = mAnalysis.get(position);
                    icon.setImageDrawable(bean.getIcon());
                    name.setText(bean.getName());
                    // A use count of 4 is shown as "4 x".
                    count.setText(bean.getUseCount() + " x");
                }
            };
            mClickApps.setAdapter(mAdapter);
            mClickCountShow.setText(String.valueOf(mClickCount));

            relative_ad_12=(RelativeLayout)findViewById(R.id.new_nav);
        }
    }

    /**
     * Adds up the use counts; for counts 2, 3 and 5 the total is 10, and it stays 0 for an empty
     * or null list.
     */
    private void refreshClickCount() {
        mClickCount = 0;
        if (mAnalysis != null) {
            for (SmartMessageAppBean bean : mAnalysis) {
                mClickCount += bean.getUseCount();
            }
        }
    }

    /**
     * Gives one pie slice value per app, in list order; counts 2, 3 and 5 give [2, 3, 5], and a
     * null list gives an empty array.
     */
    private long[] getParts() {
        long[] parts;
        if (mAnalysis != null) {
            parts = new long[mAnalysis.size()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = mAnalysis.get(i).getUseCount();
            }
        } else {
            parts = new long[0];
        }
        return parts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled on the action bar in onCreate.
            case android.R.id.home:
                finish();
                Intent in = new Intent(SmartMessageJoinActivity.this,
                        SmartMessageMain.class);
                startActivity(in);
                break;

            default:
                break;
        }
        // Returns true for every item, including those the switch ignores, so no item is passed
        // on.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the default back handling never runs and
        // SmartMessageMain opens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent in = new Intent(SmartMessageJoinActivity.this,
                    SmartMessageMain.class);
            startActivity(in);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the 10 s Runnable, so it cannot
        // finish this screen or start SmartMessageMain after destruction.
        handler.removeCallbacksAndMessages(null);
        if (sc != null) {
            unbindService(sc);
        }
    }
}
