package com.smart.fine.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.fine.R;
import com.smart.fine.base.SmartMessageBaseRvAdapter;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.service.SmartMessageAppService;
import com.smart.fine.widget.SmartMessagePieView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows total clicks, a pie chart and a list of clicked apps, all taken from the service's
 * analysis list, and rebuilt on each resume once the service is bound.
 */
public class SmartMessageStatistic extends Fragment {

    @BindView(R.id.tv_click_count)
    TextView tvClickCount;
    @BindView(R.id.pv_content)
    SmartMessagePieView pvContent;
    private RecyclerView mClickApps;

    private SmartMessageAppService mService;

    private List<SmartMessageAppBean> mAnalysis = new ArrayList<>();

    private ServiceConnection sc;

    private SmartMessageBaseRvAdapter mAdapter;
    Unbinder unbinder;

    /**
     * Sum of useCount over mAnalysis; counts 3, 5 and 2 give 10.
     */
    private long mClickCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        mClickApps = (RecyclerView) view.findViewById(R.id.rv_click_apps);
        // A recreated view binds again below, so the connection of the earlier view is released.
        if (sc != null) {
            getActivity().unbindService(sc);
        }
        sc = new ServiceConnection() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                mService = ((SmartMessageAppService.AppBinder) iBinder).getService();
                mAnalysis = mService.getAnalysis();
                init();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // onServiceConnected arrives later on the main thread, after ButterKnife.bind below, so
        // tvClickCount and pvContent are bound when init uses them.
        getActivity().bindService(new Intent(getActivity(),
                SmartMessageAppService.class),
                sc, Context.BIND_AUTO_CREATE);
        unbinder=ButterKnife.bind(this,view);
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        // mService is null before the first connection; after it, every resume reloads the
        // analysis and rebuilds the chart and adapter.
        if (mService != null) {
            mAnalysis = mService.getAnalysis();
            init();
        }
    }

    private void refreshClickCount() {
        // Reset first, because init runs again on every resume.
        this.mClickCount = 0;
        for (SmartMessageAppBean bean : mAnalysis) {
            this.mClickCount += bean.getUseCount();
        }
    }

    private void init() {
        refreshClickCount();
        pvContent.setParts(getParts());
        mClickApps.setLayoutManager(new LinearLayoutManager(getContext()));
        mClickApps.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SmartMessageBaseRvAdapter(mAnalysis, R.layout.item_app_click) {

            @Override
            public void onBindViewHolder(SmartMessageBaseRvAdapter.ViewHolder holder, int position) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_app);
                TextView name = (TextView) holder.getView(R.id.tv_name);
                TextView count = (TextView) holder.getView(R.id.tv_count);
                SmartMessageAppBean bean = mAnalysis.get(position);
                icon.setImageDrawable(bean.getIcon());
                name.setText(bean.getName());
                count.setText("x "+bean.getUseCount());
            }
        };
        mAdapter.setOnItemClickListener(new SmartMessageBaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String packageName = mAnalysis.get(position).getPackageName();
                startTargetActivity(getContext(), packageName);
                AppUseAnalysis.clickApp(getContext(), packageName);
                // The shown counts come from each bean's useCount, which clickApp does not change,
                // so this redraw keeps the old numbers.
                mAdapter.notifyDataSetChanged();
            }
        });
        mClickApps.setAdapter(mAdapter);
        // Uses the total computed by refreshClickCount at the start of init.
        tvClickCount.setText(String.valueOf(this.mClickCount));
    }

    /**
     * One slice per analysed app, in list order; an empty analysis gives an empty array.
     */
    private long[] getParts() {
        long[] parts = new long[mAnalysis.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = mAnalysis.get(i).getUseCount();
        }
        return parts;
    }

    private void startTargetActivity(Context context, String packageName) {
        // Null when the app has no launcher entry or was uninstalled after the scan.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sc is set in onCreateView; this unbind pairs with the bind made there.
        if (sc != null) {
            getActivity().unbindService(sc);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the ButterKnife.bind in onCreateView.
        unbinder.unbind();
    }
}
