/*
 * Shows the account's usage detail entries in a pull-to-refresh list. initData sets up the list
 * and sends Constants.ACCOUNT_DETAIL to a UsageHandler, and a swipe refresh sends the same
 * message. The handler requests the details through BaseDataHandler, and the callback replaces
 * mUsageLogInfoList with the parsed entries. Success and failure both end in updateUi, which
 * switches between the list and the empty view, builds the adapter or hands it the new list, and
 * clears the loading dialog and refresh spinner. A code judged as an expired login opens
 * LoginActivity and finishes this screen.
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
import com.talrebex.yulu.modules.record.call.entity.UsageLogInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UsageLogActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_data_rl)
    RelativeLayout noDataRl;

    /**
     * Rows for the adapter. Each successful fetch replaces the whole list rather than changing it
     * in place, so updateUi must pass the new reference to the adapter.
     */
    private List<UsageLogInfo.DetailList> mUsageLogInfoList;
    private Dialog mDialog;
    private LinearLayoutManager linearLayoutManager;
    private UsageLogAdapter mUsageLogAdapter;
    /**
     * Created in initData. The refresh listener dereferences it, so it must exist before any
     * refresh fires.
     */
    private UsageHandler mUsageHandler;

    @Override
    public int getLayoutId() {
        return R.layout.usage_log_layout;
    }

    @Override
    public void initData() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue),
                getResources().getColor(R.color.blue));
        mUsageHandler = new UsageHandler(UsageLogActivity.this);

        mDialog = BaseActivity.createLoadingDialog(this, "正在加载中...");

        // Ensures an empty list is in place before the first fetch, so updateUi shows the empty
        // view if that request fails.
        if (mUsageLogInfoList == null) {
            mUsageLogInfoList = new ArrayList<>();
        }

        mHeadTitleBack.setText(getResources().getText(R.string.usage_log));
        linearLayoutManager = new LinearLayoutManager(UsageLogActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Starts the first fetch through the handler, the same path a pull-to-refresh takes.
        mUsageHandler.sendEmptyMessage(Constants.ACCOUNT_DETAIL);
    }

    @Override
    public void initClick() {
        initBackButton(UsageLogActivity.this, mHeadTitleBack);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting a Runnable only delays sending the message until the handler's queue
                // reaches it. The request itself still starts in handleMessage.
                mUsageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUsageHandler.sendEmptyMessage(Constants.ACCOUNT_DETAIL);
                    }
                });
            }
        });
    }

    /**
     * Runs after every response, success or failure, so the spinner and dialog are cleared even
     * when no data arrived. Example: a null or empty list hides the RecyclerView and shows
     * noDataRl.
     */
    private void updateUi() {
        if (mUsageLogInfoList != null && mUsageLogInfoList.size() > 0) {
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        } else {
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // The adapter is built on the first call only. Later calls pass the current list to
        // setData, because mUsageLogInfoList may now be a different object.
        if (mUsageLogAdapter == null) {
            mUsageLogAdapter = new UsageLogAdapter(mUsageLogInfoList);
            mUsageLogAdapter.setLoadingMore(false);
            mUsageLogAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mUsageLogAdapter);
        } else {
            mUsageLogAdapter.setData(mUsageLogInfoList);
        }
        closeDialog(mDialog);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Routes work by msg.what. Only ACCOUNT_DETAIL starts a request, and any other code falls to
     * the empty default.
     */
    class UsageHandler extends Handler {
        private WeakReference<UsageLogActivity> mReference;

        public UsageHandler(UsageLogActivity activity) {
            if (mReference == null) {
                mReference = new WeakReference<UsageLogActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference == null) {

                return;
            }
            switch (msg.what) {

                case Constants.ACCOUNT_DETAIL:
                    //查询用量明细
                    BaseDataHandler.getInstance().accnewDetail(new BaseCallBack<CommonResultBean<UsageLogInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            updateUi();
                            ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<UsageLogInfo>
                                usageLogInfoCommonResultBean) {
                            // Only the success code parses content. A success with null content
                            // leaves the previous list in place.
                            if (usageLogInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                if (usageLogInfoCommonResultBean.getResponse().getContent() != null) {

                                    // The round trip through JSON converts the content object into
                                    // a typed UsageLogInfo, whatever its runtime type.
                                    Gson mGson = new Gson();
                                    String json = mGson.toJson(usageLogInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<UsageLogInfo>() {
                                    }.getType();
                                    UsageLogInfo info = mGson.fromJson(json, type);

                                    mUsageLogInfoList = info.getDetaillist();

                                }
                            } else {
                                // Codes accepted by StringUtils.logininfoOverdue end this screen
                                // and open login. Any other failure code shows the server's
                                // message.
                                if (StringUtils.logininfoOverdue(usageLogInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                    ToastUtils.showToast(UsageLogActivity.this, "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), usageLogInfoCommonResultBean.getResponse().getInfo()
                                            .getMsg());
                                }

                            }
                            // Reached for every response that arrives in onSuccess, including
                            // error codes, so the dialog and spinner are cleared here as well.
                            updateUi();

                        }
                    });
                    break;


                default:

                    break;
            }
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking for the analytics SDK; onPause below ends it.
        MobclickAgent.onResume(UsageLogActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(UsageLogActivity.this);
    }
}
