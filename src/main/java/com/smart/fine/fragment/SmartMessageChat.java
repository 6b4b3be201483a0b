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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.fine.R;
import com.smart.fine.base.SmartMessageBaseRvAdapter;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.service.SmartMessageAppService;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of the chat apps held by SmartMessageAppService; a tap launches the app and
 * then records the click.
 */
public class SmartMessageChat extends Fragment {

    private RecyclerView mAppListView;

    private SmartMessageAppService mService;

    private List<SmartMessageAppBean> mAppList = new ArrayList<>();

    /**
     * Kept so onDestroy can unbind with the same connection object.
     */
    private ServiceConnection sc;

    private SmartMessageBaseRvAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);  //view的结构就是page_app_list
        mAppListView = (RecyclerView) view.findViewById(R.id.rv_app_list);
        // A recreated view binds again below, so the connection of the earlier view is released.
        if (sc != null) {
            getActivity().unbindService(sc);
        }
        sc = new ServiceConnection() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is an AppBinder because this binds in-process to
                // SmartMessageAppService.
                mService = ((SmartMessageAppService.AppBinder) iBinder).getService();
                mAppList = mService.getAppList();
                // init runs only after the service connects, so the grid stays empty until then.
                init();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
		// BIND_AUTO_CREATE starts the service if needed; onServiceConnected arrives later on the
		// main thread, after this view has been returned.
		getActivity().bindService(new Intent(getActivity(), SmartMessageAppService.class), sc, Context.BIND_AUTO_CREATE);
        return view;
    }

	private void init() {
		mAppListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAppListView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SmartMessageBaseRvAdapter(mAppList, R.layout.item_app_icon) {
            @Override
            public void onBindViewHolder(SmartMessageBaseRvAdapter.ViewHolder holder, int position) {
                TextView name = (TextView)holder.getView(R.id.tv_name);
                ImageView icon = (ImageView) holder.getView(R.id.iv_app);
                SmartMessageAppBean bean = mAppList.get(position);
                name.setText(bean.getName());
                icon.setImageDrawable(bean.getIcon());
            }
        };
        adapter.setOnItemClickListener(new SmartMessageBaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String packageName = mAppList.get(position).getPackageName();
                // Launch comes first; an app that can no longer be launched still has the tap
                // counted.
                startTargetActivity(getContext(), packageName);
				AppUseAnalysis.clickApp(getContext(), packageName);
                // Redraws the grid; click counts live in preferences and do not reorder this list.
                adapter.notifyDataSetChanged();
            }
        });
        mAppListView.setAdapter(adapter);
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

}
