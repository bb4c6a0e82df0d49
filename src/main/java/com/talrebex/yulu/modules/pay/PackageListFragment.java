/*
 * Shows the user's purchasable packages in a pull-to-refresh list and opens a confirmation screen
 * for the one chosen. Every load goes through packageHandler: initData and each swipe refresh send
 * a PACKAGE_LIST message, whose handler calls BaseDataHandler.userComboList. The callback replaces
 * mPackagesLists and calls updateUi, which switches between the list and the empty view, builds or
 * refreshes the adapter, and stops the loading dialog and refresh spinner. updateUi uses the views
 * found in initView, so they must be set before a response arrives. A recharge-button click on a
 * row reaches onItemClick, which swaps in a ConfirmInfoFragment that carries that row's package
 * info.
 */
package com.talrebex.yulu.modules.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.pay.entity.PackageListInfo;
import com.talrebex.yulu.modules.record.call.OnItemClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PackageListFragment extends BaseFragment implements OnItemClick{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private PackageListAdapter mPackageListAdapter;
    private RelativeLayout noDataRl;
    /**
     * Rows the adapter shows. initData creates it empty, and a successful response with content
     * replaces it with the parsed list. onItemClick indexes it by adapter position.
     */
    private List<PackageListInfo.PackagesList> mPackagesLists;
    /**
     * Created in initData and closed by updateUi and by onFailure.
     */
    private Dialog mDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.package_list_layout;
    }


    @Override
    protected void initView(View view){
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getHoldingActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        noDataRl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
    }

    @Override
    protected void initData() {
        super.initData();
        if(mPackagesLists==null){
            mPackagesLists=new ArrayList<>();
        }
        // Created before the first request so that updateUi can close it when the result arrives.
        mDialog = createLoadingDialog(getHoldingActivity(),"加载中...");
        // First load when the fragment opens; it uses the same message the refresh listener sends.
        packageHandler.sendEmptyMessage(Constants.PACKAGE_LIST);

        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh takes the same PACKAGE_LIST path as the first load and is queued on
                // packageHandler's looper.
                packageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        packageHandler.sendEmptyMessage(Constants.PACKAGE_LIST);
                    }
                });
            }
        });
    }

    private void updateUi(){
        // A null or empty list shows the no-data view and hides the recycler.
        if(mPackagesLists!=null && mPackagesLists.size()>0){
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // The adapter is built once, on the first result, with this fragment as its click target.
        // Later results are passed in through setData.
        if(mPackageListAdapter==null){
            mPackageListAdapter = new PackageListAdapter(mPackagesLists,this);
            mPackageListAdapter.setLoadingMore(false);
            mPackageListAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mPackageListAdapter);
        }else{
            mPackageListAdapter.setData(mPackagesLists);
        }
        // Both the success and failure paths reach this, so the dialog and spinner stop in either
        // case.
        closeDialog(mDialog);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the request starts on that thread.
     */
    private Handler packageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Constants.PACKAGE_LIST:
                    BaseDataHandler.getInstance().userComboList(new BaseCallBack<CommonResultBean<PackageListInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            // On failure the list is left as it was and the screen is redrawn from
                            // it.
                            updateUi();
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<PackageListInfo> packageListInfoCommonResultBean) {
                            // The list is replaced only when the code equals REQUEST_SUCCESS_CODE
                            // and content is non-null. A success with null content keeps the
                            // previous rows.
                            if(packageListInfoCommonResultBean.getResponse().getInfo().getCode()==Constants.REQUEST_SUCCESS_CODE){
                                if(packageListInfoCommonResultBean.getResponse().getContent() != null){
                                    Gson gson = new Gson();
                                    // The content is serialized back to JSON and parsed with a
                                    // PackageListInfo TypeToken, so whatever object the callback
                                    // produced for it becomes a typed PackageListInfo.
                                    String json = gson.toJson(packageListInfoCommonResultBean.getResponse().getContent());
                                    LogUtils.e("json = " + json);
                                    Type type = new TypeToken<PackageListInfo>(){}.getType();
                                    PackageListInfo info = gson.fromJson(json,type);
                                    mPackagesLists = info.getPackageslist();
                                }
                            }else if(StringUtils.logininfoOverdue(packageListInfoCommonResultBean.getResponse().getInfo().getCode())){
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }
                            // Runs for every response code. Codes that match neither branch leave
                            // the list unchanged.
                            updateUi();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onItemClick(int id, int position) {
        switch (id){
            case R.id.recharge_btn:
                // Replaces whatever occupies id_container, which is PayActivity's fragment
                // container. No back-stack entry is added.
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                ConfirmInfoFragment confirmInfoFragment = new ConfirmInfoFragment();
                Bundle bundle = new Bundle();
                // position comes from the adapter and indexes mPackagesLists directly. The package
                // is passed under the key "packageinfo".
                bundle.putParcelable("packageinfo",mPackagesLists.get(position).getPackagesinfo());
                confirmInfoFragment.setArguments(bundle);
                transaction.replace(R.id.id_container,confirmInfoFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Seek-bar events are part of OnItemClick, but this list has no seek bar to report.
     */
    @Override
    public void onSeekBarChange(int progress) {
    }
}
