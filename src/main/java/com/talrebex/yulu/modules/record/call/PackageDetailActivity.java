/*
 * Fetches the user's package (combo) list and shows it in a pull-to-refresh RecyclerView, or a
 * no-data panel when nothing comes back. initData sets up the views, the loading dialog and
 * PackageHandler, then sends COMBO_INFO_GET; a swipe refresh sends the same message. The handler
 * issues the request through BaseDataHandler, and both request callbacks end in updateUi. updateUi
 * switches the list and panel visibility, creates or refreshes the adapter, and clears the dialog
 * and the refresh spinner. mPackageDetailInfos is the shared list that the success callback
 * replaces and updateUi reads.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.record.call.entity.PackageDetailInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PackageDetailActivity extends BaseActivity{
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_rl)
    RelativeLayout noDataRl;


    /**
     * List shown by the adapter. Only a successful response with content replaces it; otherwise it
     * is kept, so a failed refresh still shows the previous entries.
     */
    private List<PackageDetailInfo.ComboList> mPackageDetailInfos;

    /**
     * Created on the first updateUi call and reused after that through setData.
     */
    private PackageDetailAdapter mPackageDetailAdapter;

    private PackageHandler mPackageHandler;
    private Dialog mDialog;
    /**
     * Kept as a field because updateUi passes this same manager to the adapter it creates.
     */
    private LinearLayoutManager linearLayoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.package_detail_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.package_detail));
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
        // Starts empty, so the first adapter built by updateUi has a list even if the first
        // request fails.
        if (mPackageDetailInfos == null)
            mPackageDetailInfos = new ArrayList<>();

        // The handler must exist before the message below is sent and before the refresh listener
        // from initClick can post to it.
        mPackageHandler = new PackageHandler(this);
        // Held in a field so the request callbacks and updateUi can close it.
        mDialog = createLoadingDialog(this,"正在加载中...");
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 19: load the package list
        mPackageHandler.sendEmptyMessage(Constants.COMBO_INFO_GET);
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);

        // A refresh posts a runnable that sends the same COMBO_INFO_GET message, so refreshes go
        // through the same load path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPackageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPackageHandler.sendEmptyMessage(Constants.COMBO_INFO_GET);
                    }
                });
            }
        });
    }

    /**
     * Turns messages into network requests; only COMBO_INFO_GET starts a request, and any other
     * message code is ignored.
     */
    class PackageHandler extends Handler{
        private WeakReference<PackageDetailActivity> mReference;

        public PackageHandler(PackageDetailActivity activity) {
            if (mReference == null)
                mReference = new WeakReference<PackageDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference != null){
                switch (msg.what){
                    case Constants.COMBO_INFO_GET:
                        // The callback bodies read and write the enclosing activity's fields and
                        // views directly.
                        BaseDataHandler.getInstance().comboinfoGet(new BaseCallBack<CommonResultBean<PackageDetailInfo>>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                // On failure the dialog and spinner are cleared, and updateUi
                                // redraws from whatever list is already held before the error
                                // toast is shown.
                                closeDialog(mDialog);
                                mSwipeRefreshLayout.setRefreshing(false);
                                updateUi();
                                ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean<PackageDetailInfo> packageDetailInfoCommonResultBean) {
                                // Only the success code can replace the list. The content is
                                // turned into JSON with Gson and parsed back as PackageDetailInfo
                                // to give a typed entity.
                                if (packageDetailInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE){
                                    if (packageDetailInfoCommonResultBean.getResponse().getContent() != null){
                                        Gson gson = new Gson();
                                        String response_content = gson.toJson(packageDetailInfoCommonResultBean.getResponse().getContent());
                                        Type type = new TypeToken<PackageDetailInfo>() {}.getType();
                                        PackageDetailInfo packageDetailInfo = gson.fromJson(response_content,type);
                                        mPackageDetailInfos = packageDetailInfo.getCombolist();
                                    }
                                }else {
                                    // For other codes, a login-expired code shows a toast, opens
                                    // LoginActivity and finishes this screen. Any other failure
                                    // code leaves the list unchanged and shows no message.
                                    if (StringUtils.logininfoOverdue(packageDetailInfoCommonResultBean.getResponse().getInfo().getCode())){
                                        ToastUtils.showToast(PackageDetailActivity.this, "登录信息已失效，请重新登录");
                                        startActivity(LoginActivity.class);
                                        finish();
                                    }


                                }
                                // Runs after every success response, including the branches that
                                // keep the old list.
                                updateUi();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Picks the visible view from the list size: for example, 3 entries show the recycler and hide
     * the panel, while 0 entries or a null list show the panel instead.
     */
    private void updateUi(){
        if (mPackageDetailInfos != null && mPackageDetailInfos.size() > 0){
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // The first call builds the adapter with loading-more turned off. Later calls pass the
        // list to setData because the list object may have been replaced.
        if (mPackageDetailAdapter == null){
            mPackageDetailAdapter = new PackageDetailAdapter(mPackageDetailInfos);
            mPackageDetailAdapter.setLoadingMore(false);
            mPackageDetailAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mPackageDetailAdapter);
        }else {
            mPackageDetailAdapter.setData(mPackageDetailInfos);
        }
        // Closing here means both the first load and every refresh end with the dialog and spinner
        // cleared.
        closeDialog(mDialog);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume, and the pause below, to MobclickAgent alongside the base lifecycle
        // calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
