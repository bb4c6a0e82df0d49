/*
 * Shows two paged lists of recordings, call recordings and uploaded scene recordings, on one
 * screen, with two buttons that swap which list is visible. Most network requests, downloads,
 * playback starts and row updates run as messages on recordHandler, keyed by the codes below. Row
 * taps arrive through onItemClick, which stores the chosen row in index or sceneIndex, and the
 * handler cases read that field later, so it must be set before the message is handled. Playback
 * goes from a play message to a local file check, then an optional download with a progress
 * dialog, then AcMediaManage, whose progress callbacks come back as messages that redraw the row.
 * Activities opened with request code 0 return to onActivityResult, which refetches the row at
 * index, and a broadcast receiver reloads the scene list.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.callback.IShareCallBack;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.ShareDialog;
import com.talrebex.yulu.common.view.dialog.ACRecordDialog;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.download.DownloadCallBack;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonRecordResultBean;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.talrebex.yulu.modules.record.call.entity.AcccodeInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecDetailInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.talrebex.yulu.modules.record.call.entity.UploadRecordListInfo;
import com.talrebex.yulu.modules.record.scene.entity.TransferResultInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnItemClick so that both adapters, which are built with this fragment as their
 * listener, report row taps to onItemClick and seek-bar releases to onSeekBarChange.
 */
public class RecordManagerFragment extends BaseFragment implements OnItemClick {
    // Handler message codes
    private static final int RECORD_QUERY = 16;
    /**
     * Sends the notary flag for the row at index. The flag string travels in msg.obj, and the
     * notary tap sends "2".
     */
    private static final int RECORD_CER_FLAG = 23;
    /**
     * Requests an extract code for the row at index. The action string travels in msg.obj, and the
     * extract-code tap sends "1".
     */
    private static final int RECORD_ACC_CODE = 24;
    /**
     * Starts playback of a call row. The row position travels in arg1, and the handler then copies
     * it into index and mPlayRecord.
     */
    private static final int CALL_RECORD_PLAY = 25;
    /**
     * Starts the player on playFile for the call row at index. It is sent either when the file is
     * already on disk or when a download finishes.
     */
    private static final int INIT_PLAY_AUDIO = 26;
    /**
     * Downloads the call recording named by mPlayRecord into playFile, so both must be set by
     * CALL_RECORD_PLAY first.
     */
    private static final int DOWNLOAD_AUDIO = 27;
    /**
     * Redraws the playing call row. Progress travels in arg1 and the play-time text in obj.
     */
    private static final int ADAPTER_UPDATE_PLAY_PROGRESS = 28;
    /**
     * Builds and shows the download progress dialog. Both the call and the scene download
     * callbacks send it from onStart.
     */
    private static final int CREAT_PROGRESS_DIALOG = 29;
    private static final int DELETE_RECORD = 30;
    /**
     * Loads page livePage of the scene list. Page 1 replaces the rows and later pages append to
     * them.
     */
    private static final int LIVE_QUERY = 35;
    private static final int SCENE_RECORD_PLAY = 36;
    private static final int INIT_SCENE_PLAY_AUDIO = 37;
    private static final int ADAPTER_SCENE_UPDATE_PLAY_PROGRESS = 38;
    private static final int DOWNLOAD_SCENE_AUDIO = 39;
    private static final int DELETE_SCENE_RECORD = 40;
    /**
     * Sends an edited scene remark. The text travels in obj and the row position in arg1, so this
     * case does not use sceneIndex.
     */
    private static final int SCENE_RECORD_REMARK = 41;

    /**
     * This button and the next swap the two lists by toggling the visibility of their swipe
     * layouts and exchanging button styles.
     */
    private Button mCallRecordBtn;
    private Button mSceneRecordBtn;
    /**
     * Besides holding the call list, its visibility tells onSeekBarChange which list is on show.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the rows of the call list. A page-1 response replaces the object and later pages
     * append to it, so the adapter is handed the current object through setData after each load.
     */
    private List<CallRecordInfo.Reclist> mCallRecordInfos;
    /**
     * Created on the first call to updateCallRecordUi, which runs after the first RECORD_QUERY
     * response or failure.
     */
    private CallRecordAdapter mCallRecordAdapter;
    /**
     * Used by the adapter for load-more, and by the playback progress callback to test whether the
     * playing row is on screen.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shown in place of the call list whenever that list has no rows.
     */
    private RelativeLayout noDataRl;

    private RelativeLayout sceneNoDataRl;
    private SwipeRefreshLayout sceneSwipeRefreshLayout;
    private RecyclerView sceneRecyclerView;
    private LinearLayoutManager sceneLinearLayoutManager;
    /**
     * Created on the first call to updateLiveRecordUi, in the same way as the call adapter.
     */
    private SceneUploadRecordAdapter mSceneUploadRecordAdapter;
    /**
     * Holds the rows of the scene list. Like the call list, it is replaced on page 1 and appended
     * to on later pages.
     */
    private List<UploadRecordListInfo.Data> mUploadRecordListInfos;

    /**
     * Anchor view for the share popup.
     */
    private LinearLayout mParentLl;

    /**
     * The loading dialog currently on show. Each request that opens one assigns it here, and
     * closeDialog(mDialog) closes whichever dialog was assigned last.
     */
    private Dialog mDialog;

    /**
     * Holds the call row object chosen by the last CALL_RECORD_PLAY, not a position.
     * DOWNLOAD_AUDIO takes the fileno from it, and progress updates are written onto it.
     */
    private CallRecordInfo.Reclist mPlayRecord;
    /**
     * The row that list actions and returning activities refer to. It stays -1 until a row is
     * tapped. It is set by play, delete, detail, remark, extract-code and notary taps, and read by
     * RECORD_CER_FLAG, RECORD_ACC_CODE, DELETE_RECORD and onActivityResult. A delete, or a first
     * page that replaces the list, keeps it within the list.
     */
    private int index = -1;
    /**
     * The local file for the current playback. Both the call and the scene play paths set it, and
     * download and player start read it, so the most recent play message decides its value.
     */
    private File playFile;
    /**
     * The scene row chosen by the last SCENE_RECORD_PLAY. DOWNLOAD_SCENE_AUDIO sends its id.
     */
    private UploadRecordListInfo.Data mData;

    /**
     * Sent as "currentpage". Pull-to-refresh and returning with the update flag reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Sent as "index" for the scene list. Refresh and the upload broadcast reset it to 1, and
     * load-more increments it.
     */
    private int livePage = 1;

    /**
     * True until the scene tab is first opened. That first switch triggers the initial scene load,
     * and later loads come from refresh, load-more or the broadcast.
     */
    private boolean isLiveRecordFirstRefresh = true;

    /**
     * The scene-list counterpart of index. It is set by scene play and scene delete, and stays -1
     * until one of those happens. A delete, or a first page that replaces the list, keeps it
     * within the list.
     */
    private int sceneIndex = -1;
    /**
     * The download progress dialog. It is rebuilt for each download by CREAT_PROGRESS_DIALOG and
     * closed through dismiss().
     */
    private ProgressDialog dialog;
    /**
     * Registered in initData and unregistered in onDestroyView.
     */
    private UploadReceiver receiver;



    @Override
    protected int getLayoutId() {
        return R.layout.record_manager_layout;
    }

    public static RecordManagerFragment newInstance() {
        return new RecordManagerFragment();
    }

    /**
     * Binds the views of both lists. Each RecyclerView gets its own LinearLayoutManager, because
     * one layout manager cannot be attached to two RecyclerViews.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mCallRecordBtn = (Button) view.findViewById(R.id.call_record_btn);
        mSceneRecordBtn = (Button) view.findViewById(R.id.scene_record_btn);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Both colour arguments are the same blue, so the refresh spinner shows a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
        linearLayoutManager = new LinearLayoutManager(getHoldingActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        noDataRl = (RelativeLayout) view.findViewById(R.id.no_data_rl);

        sceneNoDataRl = (RelativeLayout) view.findViewById(R.id.scene_no_data_rl);
        sceneRecyclerView = (RecyclerView) view.findViewById(R.id.scene_recycler_view);
        sceneSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.scene_swipe_refresh_layout);
        sceneSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
        sceneLinearLayoutManager = new LinearLayoutManager(getHoldingActivity());
        sceneRecyclerView.setLayoutManager(sceneLinearLayoutManager);

        mParentLl = (LinearLayout) view.findViewById(R.id.parent_ll);
    }

    /**
     * The row lists are created only when null, so rows loaded earlier are kept if this runs
     * again. Only the call list is loaded here, and the scene list waits for its tab.
     */
    @Override
    protected void initData() {
        super.initData();
        if (mCallRecordInfos == null) {
            mCallRecordInfos = new ArrayList<>();

        }
        if (mUploadRecordListInfos == null) {
            mUploadRecordListInfos = new ArrayList<>();
        }
        // This dialog is closed by updateCallRecordUi, or by the failure branch of RECORD_QUERY.
        mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "正在加载中...");
        recordHandler.sendEmptyMessage(RECORD_QUERY);
        //registerBroadcast
        registerBroadCast();
    }

    /**
     * On hide, resets the progress display of the chosen row in each list and stops the shared
     * player. On show, reloads page 1 of the call list if BaseApplication.isUpdateRecord has been
     * set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The reset targets the row at index, the last call row tapped, and the size check
            // keeps the get call inside a non-empty list.
            if (mCallRecordInfos != null && index != -1 && mCallRecordInfos.size() > 0) {
                CallRecordInfo.Reclist record = mCallRecordInfos.get(index);
                CallRecordInfo.Reclist.Recinfo info = record.getRecinfo();
                info.setProgress(0);
                info.setPlayTime("00:00");
                record.setRecinfo(info);
                mCallRecordAdapter.notifyItemChanged(index, mPlayRecord);
                AcMediaManage.getInstance().stopPlay();
            }
            if (mUploadRecordListInfos != null && sceneIndex != -1 && mUploadRecordListInfos.size() > 0) {
                UploadRecordListInfo.Data data = mUploadRecordListInfos.get(sceneIndex);
                data.setProgress(0);
                data.setPlayTime("00:00");
                mSceneUploadRecordAdapter.notifyItemChanged(sceneIndex, data);
                AcMediaManage.getInstance().stopPlay();
            }
        } else {
            // The flag is cleared before the query, so showing the fragment again without a new
            // change does not reload a second time.
            if (BaseApplication.isUpdateRecord) {
                BaseApplication.isUpdateRecord=false;
                page = 1;
                recordHandler.sendEmptyMessage(RECORD_QUERY);
            }

        }


    }

    @Override
    protected void initOnClick() {
        super.initOnClick();
        // The page reset runs in a runnable posted to recordHandler, the same queue in which
        // RECORD_QUERY reads page, so the page-1 response replaces the list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recordHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        recordHandler.sendEmptyMessage(RECORD_QUERY);
                    }
                });

            }
        });


        // Switching to the call list stops the shared player if a scene row has been chosen, then
        // shows the call list and swaps the button styles.
        mCallRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is shared by both lists, so a single stopPlay ends whatever is
                // playing. The scene row's progress display is left as it is.
                if (mUploadRecordListInfos != null && sceneIndex != -1 && mUploadRecordListInfos.size() > 0) {
                    AcMediaManage.getInstance().stopPlay();
                }
                sceneSwipeRefreshLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mCallRecordBtn.setBackgroundResource(R.drawable.button_selector_2);
                mCallRecordBtn.setTextColor(getResources().getColor(R.color.white));
                mSceneRecordBtn.setBackgroundResource(R.drawable.button_white_selector_2);
                mSceneRecordBtn.setTextColor(getResources().getColor(R.color.blue));
            }
        });
        // Switching to the scene list stops the player if a call row has been chosen, and loads
        // the scene list the first time the tab is opened.
        mSceneRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCallRecordInfos != null && index != -1 && mCallRecordInfos.size() > 0) {
                    AcMediaManage.getInstance().stopPlay();
                }

                sceneSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);

                if (isLiveRecordFirstRefresh) {
                    isLiveRecordFirstRefresh = false;
                    // A new loading dialog replaces mDialog. updateLiveRecordUi or the LIVE_QUERY
                    // failure branch closes it.
                    mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "正在加载中...");
                    recordHandler.sendEmptyMessage(LIVE_QUERY);
                }

                mCallRecordBtn.setBackgroundResource(R.drawable.button_white_selector_3);
                mCallRecordBtn.setTextColor(getResources().getColor(R.color.blue));
                mSceneRecordBtn.setBackgroundResource(R.drawable.button_selector_3);
                mSceneRecordBtn.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Unlike the call list's refresh, this one sends LIVE_QUERY straight away instead of
        // posting a runnable.
        sceneSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                livePage = 1;
                recordHandler.sendEmptyMessage(LIVE_QUERY);
            }
        });

    }

    /**
     * Runs after each call-list response, including failures. It toggles the no-data view, builds
     * the adapter on the first call and hands it the current list on later ones, re-attaches the
     * load-more listener, then stops the loading dialog and the refresh spinner.
     */
    private void updateCallRecordUi() {

        if (mCallRecordInfos != null && mCallRecordInfos.size() > 0) {
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        if (mCallRecordAdapter == null) {
            mCallRecordAdapter = new CallRecordAdapter(getHoldingActivity(), mCallRecordInfos, this);
            // The 15-row threshold is checked only when the adapter is built. For example, a first
            // page of 12 rows turns load-more off and a first page of 15 turns it on.
            if (mCallRecordInfos.size() >= 15) {
                mCallRecordAdapter.setLoadingMore(true);
            } else {
                mCallRecordAdapter.setLoadingMore(false);
            }
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The scroll listener comes from the adapter, which is also given the layout manager.
            // The listener set below is what the adapter calls when more rows are wanted.
            mRecyclerView.setOnScrollListener(mCallRecordAdapter.getLoadingScrollListener());
            mCallRecordAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mCallRecordAdapter);

        } else {
            mCallRecordAdapter.setData(mCallRecordInfos);
        }

        // Replaced on every call. It increments page and queues RECORD_QUERY, so the next response
        // is appended to the list.
        mCallRecordAdapter.setLoadingMoreListener(new BaseRecyclerAdapter.LoadingMoreListener() {
            @Override
            public void onLoading() {
                recordHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        recordHandler.sendEmptyMessage(RECORD_QUERY);
                    }
                });
            }
        });

        closeDialog(mDialog);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The scene-list counterpart of updateCallRecordUi, following the same order of steps with the
     * scene views, the scene adapter and livePage.
     */
    private void updateLiveRecordUi() {

        if (mUploadRecordListInfos != null && mUploadRecordListInfos.size() > 0) {
            sceneNoDataRl.setVisibility(View.GONE);
            sceneRecyclerView.setVisibility(View.VISIBLE);
        } else {
            sceneNoDataRl.setVisibility(View.VISIBLE);
            sceneRecyclerView.setVisibility(View.GONE);
        }

        if (mSceneUploadRecordAdapter == null) {
            mSceneUploadRecordAdapter = new SceneUploadRecordAdapter(mUploadRecordListInfos, this);
            // As for the call list, 15 or more first-page rows turn load-more on. The check runs
            // only when the adapter is first built.
            if (mUploadRecordListInfos.size() >= 15) {
                mSceneUploadRecordAdapter.setLoadingMore(true);
            } else {
                mSceneUploadRecordAdapter.setLoadingMore(false);
            }
            ((SimpleItemAnimator) sceneRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            sceneRecyclerView.setOnScrollListener(mSceneUploadRecordAdapter.getLoadingScrollListener());
            mSceneUploadRecordAdapter.setLinearLayoutManager(sceneLinearLayoutManager);
            sceneRecyclerView.setAdapter(mSceneUploadRecordAdapter);

        } else {
            mSceneUploadRecordAdapter.setData(mUploadRecordListInfos);
        }

        // Increments livePage and queues LIVE_QUERY, so the next scene response is appended to the
        // list.
        mSceneUploadRecordAdapter.setLoadingMoreListener(new BaseRecyclerAdapter.LoadingMoreListener() {
            @Override
            public void onLoading() {
                recordHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        livePage++;
                        recordHandler.sendEmptyMessage(LIVE_QUERY);
                    }
                });
            }
        });

        closeDialog(mDialog);

        sceneSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. Messages are handled one at a time in that queue, which orders the reads and
     * writes of page, index, playFile and the row lists between cases.
     */
    private Handler recordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Requests page `page` of the call list. On success and on any server code, the
                // flow ends in updateCallRecordUi.
                case RECORD_QUERY:{
                    Map<String, String> map = new HashMap<>();
                    map.put("currentpage",""+page);
                    BaseDataHandler.getInstance().recordQuery(map, new BaseCallBack<CommonResultBean<CallRecordInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            mSwipeRefreshLayout.setRefreshing(false);
                            updateCallRecordUi();
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<CallRecordInfo> callRecordInfoCommonResultBean) {
                            // The content is turned back into JSON and parsed as CallRecordInfo,
                            // which gives typed row objects whatever form the deserialised content
                            // holds.
                            if (callRecordInfoCommonResultBean.getResponse().getInfo().getCode()==Constants.REQUEST_SUCCESS_CODE){
                                if (callRecordInfoCommonResultBean.getResponse().getContent()!=null){
                                    Gson mGson = new Gson();
                                    String mStr = mGson.toJson(callRecordInfoCommonResultBean.getResponse().getContent());
                                    Type mType = new TypeToken<CallRecordInfo>(){}.getType();
                                    CallRecordInfo callRecordInfo = mGson.fromJson(mStr, mType);
                                    if (callRecordInfo.getReclist() != null && callRecordInfo.getReclist().size() > 0) {
                                        // Logs only the called number of the first row, and only
                                        // when there is at least one row.
                                        LogUtils.e("response = "+callRecordInfo.getReclist().get(0).getRecinfo().getCalledno());
                                    }
                                    // When page is greater than totalcount, no rows are taken and
                                    // the list keeps its rows; the screen is still updated, so the
                                    // loading dialog closes and an empty list shows the no-data view.
                                    if (callRecordInfo.getPageinfo().getTotalcount()<page) {
                                        updateCallRecordUi();
                                        return;
                                    }
                                    if (callRecordInfo.getReclist() != null && callRecordInfo.getReclist().size() > 0) {
                                        // Appends only when the list already has rows and the page
                                        // is not 1. For example, page 3 with 15 rows on a 30-row
                                        // list gives 45 rows, while page 1 replaces the list.
                                        if (mCallRecordInfos != null && mCallRecordInfos.size() > 0 && page != 1) {
                                            mCallRecordInfos.addAll(callRecordInfo.getReclist());
                                        } else {
                                            mCallRecordInfos = callRecordInfo.getReclist();
                                            // For example, index 20 with a new 15-row list becomes
                                            // 14, and -1 stays -1 because min(-1, n) is -1.
                                            index = Math.min(index, mCallRecordInfos.size() - 1);
                                        }
                                    }
                                }
                            }else if (StringUtils.logininfoOverdue(callRecordInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }
                            updateCallRecordUi();
                        }
                    });
                    break;
                }
                // Sends the fileno of the row at index with the flag. On success it marks the
                // row's cerflag "2" locally and opens NotarizationApplyActivity with request code
                // 0, so onActivityResult refreshes the row on return.
                case RECORD_CER_FLAG:{
                    String flag = (String) msg.obj;
                    Map<String, String> map4 = new HashMap<>();
                    map4.put("fileno", mCallRecordInfos.get(index).getRecinfo().getFileno());
                    map4.put("cerflag", flag);
                    BaseDataHandler.getInstance().userRecCer(map4, new BaseCallBack<CommonResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                            // The dialog is closed before the code is checked, so it also closes
                            // when the server refuses. Codes that are neither success nor
                            // login-expired produce no message.
                            closeDialog(mDialog);
                            if (commonResultBean.getResponse().getInfo().getCode()==Constants.REQUEST_SUCCESS_CODE){
                                CallRecordInfo.Reclist reclist = mCallRecordInfos.get(index);
                                reclist.getRecinfo().setCerflag("2");
                                mCallRecordInfos.set(index, reclist);
                                mCallRecordAdapter.notifyItemChanged(index);
                                Bundle bundle4 = new Bundle();
                                bundle4.putParcelable("call_rec_detail", mCallRecordInfos.get(index).getRecinfo());
                                startActivityForResult(NotarizationApplyActivity.class, bundle4, 0);
                            }else if (StringUtils.logininfoOverdue(commonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }
                        }
                    });
                    break;
                }
                // Sends the fileno of the row at index with the action string, then copies the
                // returned code and end time into that row.
                case RECORD_ACC_CODE:{
                    String acccodeact = (String) msg.obj;
                    Map<String, String> map3 = new HashMap<>();
                    map3.put("fileno", mCallRecordInfos.get(index).getRecinfo().getFileno());
                    map3.put("acccodeact", acccodeact);
                    BaseDataHandler.getInstance().userRecCode(map3, new BaseCallBack<CommonResultBean<AcccodeInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<AcccodeInfo> acccodeInfoCommonResultBean) {
                            closeDialog(mDialog);
                            if (acccodeInfoCommonResultBean.getResponse().getInfo().getCode()==Constants.REQUEST_SUCCESS_CODE){
                                if (acccodeInfoCommonResultBean.getResponse().getContent()!=null){
                                    Gson gson = new Gson();
                                    String jsonStr = gson.toJson(acccodeInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<AcccodeInfo>(){}.getType();
                                    AcccodeInfo acccodeInfo = gson.fromJson(jsonStr, type);
                                    CallRecordInfo.Reclist reclist = mCallRecordInfos.get(index);
                                    CallRecordInfo.Reclist.Recinfo recinfo = reclist.getRecinfo();
                                    // Setting accstatus to "1" makes the next extract-code tap on
                                    // this row open ExtractCodeActivity directly, without asking
                                    // again.
                                    recinfo.setAcccode(acccodeInfo.getAcccodeinfo().getAcccode());
                                    recinfo.setAccstatus("1");
                                    recinfo.setAccendtime(acccodeInfo.getAcccodeinfo().getEndtime());
                                    mCallRecordInfos.set(index, reclist);
                                    mCallRecordAdapter.notifyItemChanged(index);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("call_rec_detail", mCallRecordInfos.get(index).getRecinfo());
                                    // Request code 0 routes the return through onActivityResult,
                                    // which refetches this row.
                                    startActivityForResult(ExtractCodeActivity.class, bundle, 0);
                                }
                            }else if (StringUtils.logininfoOverdue(acccodeInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }
                        }
                    });
                    break;
                }
                // This case has no braces, so its map lives in the switch's scope. It does not
                // clash with the RECORD_QUERY map because that one is declared inside braces.
                case LIVE_QUERY:
                    Map<String, String> map = new HashMap<>();
                    map.put("index", "" + livePage);
                    BaseDataHandler.getInstance().liveRecordList(map, new BaseCallBack<CommonRecordResultBean<UploadRecordListInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            sceneSwipeRefreshLayout.setRefreshing(false);
                            updateLiveRecordUi();
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean<UploadRecordListInfo> uploadRecordListInfoCommonRecordResultBean) {
                            // Scene responses use a different envelope: a separate success
                            // constant and getResult instead of info and content. The parsed body
                            // must then also carry code 0 before any rows are taken.
                            if (uploadRecordListInfoCommonRecordResultBean.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE && uploadRecordListInfoCommonRecordResultBean.getResponse().getResult() != null) {
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(uploadRecordListInfoCommonRecordResultBean.getResponse().getResult());
                                Type type = new TypeToken<UploadRecordListInfo>() {
                                }.getType();
                                UploadRecordListInfo uploadRecordListInfo = gson.fromJson(jsonStr, type);
                                if (uploadRecordListInfo.getCode() == 0) {
                                    // No rows are taken when pagesize is below livePage, for
                                    // example pagesize 2 with livePage 3. The screen is still
                                    // updated, so the dialog closes.
                                    if (uploadRecordListInfo.getPageinfo().getPagesize() < livePage) {
                                        updateLiveRecordUi();
                                        return;
                                    }
                                    if (uploadRecordListInfo.getData() != null && uploadRecordListInfo.getData().size() > 0) {
                                        // Appends when the list has rows and livePage is not 1,
                                        // and replaces it otherwise. On replacement sceneIndex is
                                        // clamped in the same way as index.
                                        if (mUploadRecordListInfos.size() > 0 && livePage != 1) {
                                            mUploadRecordListInfos.addAll(uploadRecordListInfo.getData());
                                        } else {
                                            mUploadRecordListInfos = uploadRecordListInfo.getData();
                                            sceneIndex = Math.min(sceneIndex, mUploadRecordListInfos.size() - 1);
                                        }
                                    }
                                }
                            }
                            updateLiveRecordUi();
                        }
                    });
                    break;
                // If the player reports a different row position than the tapped one, that row's
                // display is reset to zero and the player stopped. Tapping the same row skips the
                // reset and goes on to start it again.
                case CALL_RECORD_PLAY:{
                    int position = msg.arg1;
                    int playIndex = AcMediaManage.getInstance().getPosition();
                    if (-1 != playIndex && playIndex != position) {
                        CallRecordInfo.Reclist record = mCallRecordInfos.get(playIndex);
                        CallRecordInfo.Reclist.Recinfo info = record.getRecinfo();
                        info.setProgress(0);
                        info.setPlayTime("00:00");
                        record.setRecinfo(info);
                        mCallRecordAdapter.notifyItemChanged(playIndex, info);
                        AcMediaManage.getInstance().stopPlay();
                    }
                    // mPlayRecord and index are set before any download. DOWNLOAD_AUDIO,
                    // INIT_PLAY_AUDIO and ADAPTER_UPDATE_PLAY_PROGRESS all read them later instead
                    // of taking the position again.
                    mPlayRecord = mCallRecordInfos.get(position);
                    index = position;

                    File file;
                    // Recordings are stored in an app folder on external storage when it is
                    // mounted, and under the data directory otherwise. The folder is created if it
                    // is missing.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        file = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/acyulu/");
                    } else {
                        file = new File(Environment.getDataDirectory() + "/talrebex/record/acyulu/");
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file is named by the row's fileno. isInsideDir rejects a name whose
                    // canonical path leaves the folder, for example one containing "../", and then
                    // nothing plays.
                    File recordFile = new File(file, mPlayRecord.getRecinfo().getFileno());
                    if (!isInsideDir(file, recordFile)) {
                        break;
                    }
                    playFile = recordFile;
                    // A file already on disk plays at once. Otherwise the download needs a
                    // network: with none a toast is shown, on mobile data a confirmation comes
                    // first, and on other networks the download starts directly.
                    if (playFile.exists()) {
                        recordHandler.sendEmptyMessage(INIT_PLAY_AUDIO);
                    } else {
                        if (!SystemUtils.isNetWorkConnected(getHoldingActivity())) {
                            ToastUtils.showToast(getHoldingActivity(), "请检查网络设置");
                        } else {
                            if (SystemUtils.isMobileNetWork(getHoldingActivity())) {
                                String content = "录音首次收听前需加载且需消耗一定的网络流量，当前网络环境为移动网络，建议在Wifi环境下加载时长较长的通话录音，是否确认在当前网络模式下加载？";
                                new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                                    @Override
                                    public void OkClick(boolean isTrue) {
                                        if (isTrue){
                                            recordHandler.sendEmptyMessage(DOWNLOAD_AUDIO);
                                        }
                                    }
                                }).show();
                            } else {
                                recordHandler.sendEmptyMessage(DOWNLOAD_AUDIO);
                            }
                        }
                    }
                    break;
                }
                // Closes any download dialog, then starts the player on playFile with index as its
                // position. The start, pause and finish callbacks post their row redraws to
                // recordHandler.
                case INIT_PLAY_AUDIO:
                    dismiss();
                    AcMediaManage.getInstance().startPlay(new AcMediaManage.OnProgressListener() {
                        @Override
                        public void onStart() {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallRecordAdapter.notifyItemChanged(index);
                                }
                            });
                        }

                        @Override
                        public void onPause() {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallRecordAdapter.notifyItemChanged(index);
                                }
                            });

                        }

                        @Override
                        public void onFinish() {

                            // When playback finishes, the row at index goes back to zero progress
                            // and "00:00", using mPlayRecord as the change payload.
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CallRecordInfo.Reclist record = mCallRecordInfos.get(index);
                                    CallRecordInfo.Reclist.Recinfo info = record.getRecinfo();
                                    info.setProgress(0);
                                    info.setPlayTime("00:00");
                                    record.setRecinfo(info);
                                    mCallRecordAdapter.notifyItemChanged(index, mPlayRecord);
                                }
                            });


                        }

                        @Override
                        public void onProgress(String playTime, int progress) {
                            // Locks on the listener object. A progress message is sent only while
                            // the row lies between the first visible and the last completely
                            // visible rows; for example, with rows 3 to 8 on screen and index 10,
                            // nothing is sent.
                            synchronized (this){
                                if (index >= linearLayoutManager.findFirstVisibleItemPosition() && index <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                                    Message msg1 = recordHandler.obtainMessage();
                                    msg1.what = ADAPTER_UPDATE_PLAY_PROGRESS;
                                    msg1.arg1 = progress;
                                    msg1.obj = playTime;
                                    recordHandler.sendMessage(msg1);
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Error text is shown through showToastOnUi, anchored on the call list
                            // view.
                            ToastUtils.showToastOnUi(getHoldingActivity(), mRecyclerView, error);
                        }
                    }, playFile, index);
                    break;
                // Downloads the recording for mPlayRecord's fileno into playFile. The callbacks
                // open the progress dialog, report progress, and on finish start playback through
                // INIT_PLAY_AUDIO.
                case DOWNLOAD_AUDIO:{
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("fileno", mPlayRecord.getRecinfo().getFileno());
                    BaseDataHandler.getInstance().userRecDownload(map2, playFile, new DownloadCallBack() {
                        @Override
                        public void onStart() {
                            recordHandler.sendEmptyMessage(CREAT_PROGRESS_DIALOG);
                        }

                        @Override
                        public void onError(final String error) {
                            // Errors are posted to recordHandler, so the dialog closes and the
                            // toast shows from the handler's queue.
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    ToastUtils.showToast(getHoldingActivity(), error);
                                }
                            });
                        }

                        @Override
                        public void onFinish(File file) {
                            dismiss();
                            recordHandler.sendEmptyMessage(INIT_PLAY_AUDIO);
                        }

                        @Override
                        public void onProgress(final int progress) {
                            // Progress runnables share a queue with the CREAT_PROGRESS_DIALOG
                            // message that onStart sends, so the dialog is created before any
                            // progress that comes after onStart.
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setIndeterminate(true);
                                    dialog.setProgress(progress);
                                }
                            });
                        }
                    });
                    break;
                }
                // A spinner dialog with a maximum of 100 that cannot be cancelled, so it stays up
                // until dismiss() runs on finish or error. Each download builds a new one and
                // replaces the field.
                case CREAT_PROGRESS_DIALOG:{
                    dialog = new ProgressDialog(getContext());
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setTitle("下载");
                    dialog.setMessage("录音下载中，请稍后...");
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setIndeterminate(false);
                    dialog.setCancelable(false);
                    dialog.setMax(100);
                    dialog.setProgress(0);
                    dialog.show();
                    break;
                }
                // Progress is applied to mPlayRecord, the row fixed by the last CALL_RECORD_PLAY,
                // not to a position carried in the message.
                case ADAPTER_UPDATE_PLAY_PROGRESS:{
                    String playTime = (String) msg.obj;
                    int progress = msg.arg1;
                    // The play time and progress are written onto mPlayRecord's info, and the row
                    // is then redrawn at index with mPlayRecord as the payload.
                    CallRecordInfo.Reclist.Recinfo info = mPlayRecord.getRecinfo();
                    info.setProgress(progress);
                    info.setPlayTime(playTime);
                    mPlayRecord.setRecinfo(info);
                    mCallRecordAdapter.notifyItemChanged(index, mPlayRecord);
                    break;
                }
                // Sends the fileno of the row at index. On success it deletes the cached file if
                // it lies inside the folder, removes the row, rebinds the rows below it, and shows
                // the no-data view if the list becomes empty.
                case DELETE_RECORD:{
                    mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "请稍后...");
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("fileno", mCallRecordInfos.get(index).getRecinfo().getFileno());
                    BaseDataHandler.getInstance().userRecAlter(map1, new BaseCallBack<CommonResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                            closeDialog(mDialog);
                            if (commonResultBean.getResponse().getInfo().getCode()==Constants.REQUEST_SUCCESS_CODE){
                                File file;
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    file = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/acyulu/");
                                } else {
                                    file = new File(Environment.getDataDirectory() + "/talrebex/record/acyulu/");
                                }
                                if (file.exists()){
                                    File deleteFile = new File(file,mCallRecordInfos.get(index).getRecinfo().getFileno());
                                    // The file is deleted only when it exists and its canonical
                                    // path stays inside the recordings folder.
                                    if (deleteFile.exists() && isInsideDir(file, deleteFile)){
                                        deleteFile.delete();
                                    }
                                }
                                mCallRecordAdapter.notifyItemRemoved(index);
                                mCallRecordInfos.remove(index);
                                // The rows below move up and are rebound, so their taps carry their new positions.
                                mCallRecordAdapter.notifyItemRangeChanged(index, mCallRecordInfos.size() - index);
                                // For example, deleting row 4 of 5 leaves 4 rows, and index
                                // becomes min(4, 3) = 3.
                                index = Math.min(index, mCallRecordInfos.size() - 1);
                                if (mCallRecordInfos!=null&&mCallRecordInfos.size()==0){
                                    noDataRl.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }else if (StringUtils.logininfoOverdue(commonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }else {
                                // Any other code leaves the list as it is and shows a failure
                                // toast.
                                ToastUtils.showToast(getHoldingActivity(),"删除失败，请稍后重试");
                            }
                        }
                    });
                    break;
                }
                // The scene version of CALL_RECORD_PLAY. It uses a separate scene folder, names
                // the file by the row's filename, and downloads with DOWNLOAD_SCENE_AUDIO.
                case SCENE_RECORD_PLAY:{
                    int pos = msg.arg1;
                    int scePlayIndex = AcMediaManage.getInstance().getPosition();
                    if (-1 != scePlayIndex && scePlayIndex != pos) {
                        UploadRecordListInfo.Data data = mUploadRecordListInfos.get(scePlayIndex);
                        data.setProgress(0);
                        data.setPlayTime("00:00");
                        mSceneUploadRecordAdapter.notifyItemChanged(scePlayIndex, data);
                        AcMediaManage.getInstance().stopPlay();
                    }
                    // mData and sceneIndex are set before any download. The scene download and
                    // player-start cases read them instead of taking the position again.
                    mData = mUploadRecordListInfos.get(pos);
                    sceneIndex = pos;
                    File localPath;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        localPath = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/scene/");
                    } else {
                        localPath = new File(Environment.getDataDirectory() + "/talrebex/record/scene/");
                    }
                    if (!localPath.exists()) {
                        localPath.mkdirs();
                    }
                    // The same containment check as for call files. A filename that leads outside
                    // the scene folder stops the case before playFile is changed.
                    File sceneFile = new File(localPath, mData.getFilename());
                    if (!isInsideDir(localPath, sceneFile)) {
                        break;
                    }
                    playFile = sceneFile;
                    if (playFile.exists()) {
                        recordHandler.sendEmptyMessage(INIT_SCENE_PLAY_AUDIO);
                    } else {
                        if (!SystemUtils.isNetWorkConnected(getHoldingActivity())) {
                            ToastUtils.showToast(getHoldingActivity(), "请检查网络设置");
                        } else {
                            if (SystemUtils.isMobileNetWork(getHoldingActivity())) {
                                String content = "录音首次收听前需加载且需消耗一定的网络流量，当前网络环境为移动网络，建议在Wifi环境下加载时长较长的通话录音，是否确认在当前网络模式下加载？";
                                new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                                    @Override
                                    public void OkClick(boolean isTrue) {
                                        if (isTrue){
                                            recordHandler.sendEmptyMessage(DOWNLOAD_SCENE_AUDIO);
                                        }
                                    }
                                }).show();
                            } else {
                                recordHandler.sendEmptyMessage(DOWNLOAD_SCENE_AUDIO);
                            }
                        }
                    }
                    break;
                }
                // Downloads the scene recording with the row id sent as "fileid", then starts it
                // through INIT_SCENE_PLAY_AUDIO when the download finishes.
                case DOWNLOAD_SCENE_AUDIO: {
                    Map<String, String> map6 = new HashMap<>();
                    map6.put("fileid", mData.getId());
                    BaseDataHandler.getInstance().liveRecDownload(map6, playFile, new DownloadCallBack() {

                        @Override
                        public void onStart() {
                            recordHandler.sendEmptyMessage(CREAT_PROGRESS_DIALOG);
                        }

                        @Override
                        public void onError(final String error) {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    ToastUtils.showToast(getHoldingActivity(), error);

                                }
                            });

                        }

                        @Override
                        public void onFinish(File file) {
                            dismiss();
                            recordHandler.sendEmptyMessage(INIT_SCENE_PLAY_AUDIO);
                        }

                        @Override
                        public void onProgress(final int progress) {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setIndeterminate(true);
                                    dialog.setProgress(progress);
                                }
                            });
                        }
                    });
                    break;

                }
                // Starts the player on playFile with sceneIndex as its position. Its callbacks
                // redraw the scene row at sceneIndex.
                case INIT_SCENE_PLAY_AUDIO:
                    dismiss();
                    AcMediaManage.getInstance().startPlay(new AcMediaManage.OnProgressListener() {
                        @Override
                        public void onStart() {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSceneUploadRecordAdapter.notifyItemChanged(sceneIndex);
                                }
                            });

                        }

                        @Override
                        public void onPause() {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSceneUploadRecordAdapter.notifyItemChanged(sceneIndex);
                                }
                            });

                        }

                        @Override
                        public void onFinish() {
                            recordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When playback finishes, the scene row at sceneIndex goes
                                    // back to zero progress and "00:00".
                                    UploadRecordListInfo.Data data = mUploadRecordListInfos.get(sceneIndex);
                                    data.setProgress(0);
                                    data.setPlayTime("00:00");
                                    mSceneUploadRecordAdapter.notifyItemChanged(sceneIndex, data);
                                }
                            });
                        }

                        @Override
                        public void onProgress(String playTime, int progress) {
                            synchronized (this){
                                // Same visibility filter as for call playback, using the scene
                                // list's layout manager and sceneIndex.
                                if (sceneIndex>=sceneLinearLayoutManager.findFirstVisibleItemPosition()&&sceneIndex<=sceneLinearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                                    Message msg = recordHandler.obtainMessage();
                                    msg.what = ADAPTER_SCENE_UPDATE_PLAY_PROGRESS;
                                    msg.arg1 = progress;
                                    msg.obj = playTime;
                                    recordHandler.sendMessage(msg);
                                }
                            }


                        }

                        @Override
                        public void onError(String error) {
                            ToastUtils.showToastOnUi(getHoldingActivity(), mRecyclerView, error);
                        }
                    }, playFile, sceneIndex);
                    break;
                // Unlike the call case, this reads the row from the list at sceneIndex instead of
                // holding a row object.
                case ADAPTER_SCENE_UPDATE_PLAY_PROGRESS:{
                    String scenePlayTime = (String) msg.obj;
                    int sceneProgress = msg.arg1;
                    UploadRecordListInfo.Data data = mUploadRecordListInfos.get(sceneIndex);
                    data.setProgress(sceneProgress);
                    data.setPlayTime(scenePlayTime);
                    mSceneUploadRecordAdapter.notifyItemChanged(sceneIndex, data);
                    break;
                }
                // Deletes the scene row at sceneIndex on the server, then removes its local file
                // if it lies inside the scene folder, and then the row.
                case DELETE_SCENE_RECORD:{
                    mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "请稍后...");
                    Map<String, String> map7 = new HashMap<>();
                    map7.put("fileid", mUploadRecordListInfos.get(sceneIndex).getId());
                    BaseDataHandler.getInstance().liveRecDelete(map7, new BaseCallBack<CommonRecordResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean commonRecordResultBean) {
                            closeDialog(mDialog);
                            if (commonRecordResultBean.getResponse().getCode()==Constants.REQUEST_RECORD_SUCCESS_CODE){
                                File localPath;
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    localPath = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/scene/");
                                } else {
                                    localPath = new File(Environment.getDataDirectory() + "/talrebex/record/scene/");
                                }
                                if (localPath.exists()){
                                    File deleteFile = new File(localPath,mUploadRecordListInfos.get(sceneIndex).getFilename());
                                    if (deleteFile.exists() && isInsideDir(localPath, deleteFile)){
                                        deleteFile.delete();
                                    }
                                }
                                mUploadRecordListInfos.remove(sceneIndex);
                                mSceneUploadRecordAdapter.notifyItemRemoved(sceneIndex);
                                mSceneUploadRecordAdapter.notifyItemRangeChanged(sceneIndex, mUploadRecordListInfos.size() - sceneIndex);
                                // For example, deleting the last of 3 rows at sceneIndex 2 leaves
                                // 2 rows and sceneIndex becomes 1. An empty list gives -1.
                                sceneIndex = Math.min(sceneIndex, mUploadRecordListInfos.size() - 1);
                                if (mUploadRecordListInfos!=null&&mUploadRecordListInfos.size()==0){
                                    sceneNoDataRl.setVisibility(View.VISIBLE);
                                    sceneRecyclerView.setVisibility(View.GONE);
                                }
                                ToastUtils.showToast(getHoldingActivity(),"删除成功");
                            }else {
                                ToastUtils.showToast(getHoldingActivity(),"删除失败，请稍后重试");
                            }
                        }
                    });
                    break;
                }
                // The row object is looked up before the request and captured, so the new remark
                // is written onto that object when the server accepts it.
                case SCENE_RECORD_REMARK:{
                    Map<String, String> map8 = new HashMap<>();
                    String remark = (String) msg.obj;
                    int position = msg.arg1;
                    final UploadRecordListInfo.Data uploadInfo = mUploadRecordListInfos.get(position);
                    map8.put("fileid", uploadInfo.getId());
                    map8.put("remark", remark);
                    BaseDataHandler.getInstance().liveRecRemark(map8, new BaseCallBack<CommonRecordResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(),"请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean commonRecordResultBean) {
                            closeDialog(mDialog);
                            // Codes other than success close the dialog without a message.
                            if (commonRecordResultBean.getResponse().getCode()==Constants.REQUEST_RECORD_SUCCESS_CODE){
                                uploadInfo.setRemark(remark);
                                mUploadRecordListInfos.set(position,uploadInfo);
                                mSceneUploadRecordAdapter.notifyItemChanged(position,uploadInfo);
                                ToastUtils.showToast(getHoldingActivity(),"修改成功");
                            }
                        }
                    });
                    break;
                }
            }

        }
    };

    /**
     * Dispatches on the id of the view tapped inside a row. Cases that act later store the
     * position in index or sceneIndex first, and the play cases pass it in the message instead.
     */
    @Override
    public void onItemClick(int id, final int position) {
        switch (id) {
            // A tap on this view asks for delete confirmation. index is set before the dialog, and
            // DELETE_RECORD is sent only on confirmation.
            case R.id.parent_ll:{
                index =position;
                new ACYLDialog(getHoldingActivity(),ACYLDialog.CHOICE_TYPE).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        if (isTrue){
                            recordHandler.sendEmptyMessage(DELETE_RECORD);
                        }
                    }
                }).show();
                break;
            }
            // index is not set here. CALL_RECORD_PLAY takes the position from arg1 and sets it.
            case R.id.play_btn:{
                Message msg = recordHandler.obtainMessage();
                msg.what = CALL_RECORD_PLAY;
                msg.arg1 = position;
                recordHandler.sendMessage(msg);
                break;
            }
            // Opens the detail screen with request code 0, so a RESULT_OK return refetches the row
            // at index.
            case R.id.detail_rl:
                index = position;
                Bundle bundle = new Bundle();
                bundle.putParcelable("call_rec_detail", mCallRecordInfos.get(position).getRecinfo());
                startActivityForResult(RecordDetailActivity.class, bundle, 0);
                break;
            case R.id.remark_rl:
                index = position;
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("call_rec_detail", mCallRecordInfos.get(position).getRecinfo());
                startActivityForResult(RecordRemarksActivity.class, bundle1, 0);
                break;
            // Needs payFlag "1". With accstatus "1" the existing code is shown; with "2" a
            // confirmation leads to RECORD_ACC_CODE; other values do nothing. Without payFlag "1"
            // an upgrade prompt offers PayActivity.
            case R.id.extract_code_rl:{
                index = position;
                if (SharedPreferenceUtils.getpayFlag(getHoldingActivity()).equals("1")){
                    if (mCallRecordInfos.get(position).getRecinfo().getAccstatus().equals("1")){
                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelable("call_rec_detail", mCallRecordInfos.get(position).getRecinfo());
                        startActivityForResult(ExtractCodeActivity.class, bundle2, 0);
                    }else if (mCallRecordInfos.get(position).getRecinfo().getAccstatus().equals("2")){
                        new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent("凭提取码可在官网公开查询、验证本条通话录音，确定申请？",false).setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue){
                                    // The dialog is assigned before the message is sent, so
                                    // RECORD_ACC_CODE's callbacks close this one.
                                    mDialog = BaseFragment.createLoadingDialog(getHoldingActivity()," 请稍后...");
                                    Message msg = recordHandler.obtainMessage(RECORD_ACC_CODE);
                                    msg.obj = "1";
                                    recordHandler.sendMessage(msg);
                                }
                            }
                        }).show();
                    }
                }else {
                    String content = "您当前是免费套餐用户，暂不能申请提取码，只有付费套餐用户才可以申请提取码，是否升级为付费套餐用户？";
                    new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setOkTitle("立即升级").setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                        @Override
                        public void OkClick(boolean isTrue) {
                            if (isTrue){
                                startActivity(PayActivity.class);
                            }
                        }
                    }).show();
                }
                break;
            }
            // Needs payFlag "1". With cerflag "1" a confirmation leads to RECORD_CER_FLAG with
            // "2"; with "2" the application form opens directly; other values do nothing.
            case R.id.notary_rl:{
                index = position;
                if (SharedPreferenceUtils.getpayFlag(getHoldingActivity()).equals("1")){
                    if (mCallRecordInfos.get(position).getRecinfo().getCerflag().equals("1")){
                        new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent("您确定将该录音提交至公证机构申办公证吗？",false).setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue){
                                    mDialog = BaseFragment.createLoadingDialog(getHoldingActivity()," 请稍后...");
                                    Message msg = recordHandler.obtainMessage(RECORD_CER_FLAG);
                                    msg.obj = "2";
                                    recordHandler.sendMessage(msg);
                                }
                            }
                        }).show();
                    }else if (mCallRecordInfos.get(position).getRecinfo().getCerflag().equals("2")){

                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelable("call_rec_detail", mCallRecordInfos.get(position).getRecinfo());
                        startActivityForResult(NotarizationApplyActivity.class, bundle2, 0);
                    }
                }else {
                    String content = "您当前是免费套餐用户，暂不能申办公证，只有付费套餐用户才可以申办公证，是否升级为付费套餐用户？";
                    new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setOkTitle("立即升级").setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                        @Override
                        public void OkClick(boolean isTrue) {
                            if (isTrue){
                                startActivity(PayActivity.class);
                            }
                        }
                    }).show();
                }
                break;
            }
            // After confirmation, converts the call row using type 1 and its recinfo.
            case R.id.call_convert_txt_rl:{
                String content = "转文字为免费试用功能，正确率可能会有偏差错误的地方可通过编辑功能进行修正!";
                new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        if (isTrue){
                            convertText(1,mCallRecordInfos.get(position).getRecinfo(),null);
                        }
                    }
                }).show();
                break;
            }
            // sceneIndex is not set here. SCENE_RECORD_PLAY takes the position from arg1.
            case R.id.scene_play_btn:{
                Message sceMsg = recordHandler.obtainMessage();
                sceMsg.what = SCENE_RECORD_PLAY;
                sceMsg.arg1 = position;
                recordHandler.sendMessage(sceMsg);
                break;
            }
            // Opens the remark editor prefilled with the row's remark. The left button only closes
            // it, while the right one rejects empty or unchanged text and otherwise sends
            // SCENE_RECORD_REMARK with the text and position.
            case R.id.scene_remark_rl:{
                final ACRecordDialog dialog = new ACRecordDialog(getHoldingActivity());
                dialog.setContent(mUploadRecordListInfos.get(position).getRemark()).setSaveToLocalOnClickTitle("取消").setSaveAndUploadOnClickTitle("确定").setCancleHidden(true).setClickListener(new ACRecordDialog.DialogLinstener() {

                    @Override
                    public void saveToLocalOnClick(String remark) {
                        dialog.dismiss();
                    }

                    @Override
                    public void saveAndUploadOnClick(String remark) {
                        if (StringUtils.isEmpty(remark)) {
                            ToastUtils.showToastOnUi(getHoldingActivity(), mRecyclerView, "请输入备注信息");
                        } else if (mUploadRecordListInfos.get(position).getRemark().equals(remark)) {
                            ToastUtils.showToastOnUi(getHoldingActivity(), mRecyclerView, "备注信息未做任何修改");
                        } else {
                            dialog.dismiss();
                            mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "请稍后...");
                            Message msg = recordHandler.obtainMessage(SCENE_RECORD_REMARK);
                            msg.obj = remark;
                            msg.arg1 = position;
                            recordHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void deleteOnclick() {


                    }
                }).show();
                break;
            }
            // After confirmation, converts the scene row using type 0 and its data object.
            case R.id.scene_convert_txt_rl:{
                String content = "转文字为免费试用功能，正确率可能会有偏差错误的地方可通过编辑功能进行修正!";
                new ACYLDialog(getHoldingActivity(),ACYLDialog.SUCCESS_TYPE).setContent(content,false).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        if (isTrue){
                            convertText(0,null,mUploadRecordListInfos.get(position));
                        }
                    }
                }).show();
                break;
            }
            // Shows the share popup centred over mParentLl. Its callbacks only write to the log.
            case R.id.scene_share_rl:{
                ShareDialog shareDialog = new ShareDialog(getHoldingActivity(), "title", "全国首个录音公证电话、录音保全、法律依据、录音证据取证平台", "url地址",new IShareCallBack() {
                    @Override
                    public void onShareSuccess() {
                        LogUtils.e("onShareSuccess");

                    }

                    @Override
                    public void onShareFailed() {
                        LogUtils.e("onShareFailed");

                    }

                    @Override
                    public void onShareCancel() {
                        LogUtils.e("onShareCancel");

                    }
                });
                shareDialog.showAtLocation(mParentLl, Gravity.CENTER,0,0);
                break;
            }
            // Sets sceneIndex before confirmation, and DELETE_SCENE_RECORD reads it when the user
            // agrees.
            case R.id.scene_delete_rl:{
                sceneIndex =position;
                new ACYLDialog(getHoldingActivity(),ACYLDialog.CHOICE_TYPE).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        if (isTrue){
                            recordHandler.sendEmptyMessage(DELETE_SCENE_RECORD);
                        }
                    }
                }).show();
                break;
            }
        }
    }

    //转写
    public void convertText(final int recordingType, final CallRecordInfo.Reclist.Recinfo recinfo, final UploadRecordListInfo.Data sceneData){
        // Opens its own loading dialog, which both callbacks close.
        mDialog = createLoadingDialog(getHoldingActivity(), "请稍后...");
        Map<String, String> map = new HashMap<>();
        if (recordingType==0){
            map.put("recordid", sceneData.getId());
        }else if (recordingType==1){
            map.put("recordid", recinfo.getFileno());
        }
        map.put("recordingType", ""+recordingType);
        BaseDataHandler.getInstance().transfer_text(map, new BaseCallBack<CommonRecordResultBean<TransferResultInfo>>() {
            @Override
            protected void onFailure(Call call, Exception e) {
                closeDialog(mDialog);
                ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后再试");
            }

            @Override
            protected void onSuccess(Call call, Response response, CommonRecordResultBean<TransferResultInfo> result) {
                closeDialog(mDialog);
                if (result.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(result.getResponse().getResult());
                    Type type = new TypeToken<TransferResultInfo>() {}.getType();
                    TransferResultInfo resultInfo = gson.fromJson(jsonStr, type);
                    Bundle bundle = new Bundle();
                    bundle.putInt("RECORD_TYPE",recordingType);
                    bundle.putParcelable("RECORD_INFO",resultInfo);
                    if (recordingType==0){
                        bundle.putParcelable("call_rec_detail", sceneData);
                    }else if (recordingType==1){
                        bundle.putParcelable("call_rec_detail", recinfo);
                    }
                    startActivity(ConvertTextActivity.class,bundle);
                } else {
                    ToastUtils.showToast(getHoldingActivity(), result.getResponse().getMessage());
                }

            }
        });
    }

    /**
     * Duration must be a decimal integer string, or parseInt throws NumberFormatException. It is
     * multiplied by 1000: for example, "75" becomes 75000. The released seek bar is in the list on
     * show, so only that list's chosen row gives the duration.
     */
    @Override
    public void onSeekBarChange(int progress) {

        // The visibility test picks the list on show, so a release on the call list does not seek
        // using a scene row's duration.
        if (mCallRecordInfos != null && -1 != index && mSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            int duration = Integer.parseInt(mCallRecordInfos.get(index).getRecinfo().getDuration());
            AcMediaManage.getInstance().speed(progress, duration * 1000);
        }


        if (mUploadRecordListInfos != null && -1 != sceneIndex && sceneSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            int duration = Integer.parseInt(mUploadRecordListInfos.get(sceneIndex).getDuration());
            AcMediaManage.getInstance().speed(progress, duration * 1000);

        }

    }

    /**
     * Runs only for RESULT_OK with request code 0, the code used by every startActivityForResult
     * here. It refetches the row at index and copies its remark, accstatus and cerflag into the
     * list. A failed request changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is the static Activity constant, read here through the instance.
        if (getHoldingActivity().RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    Map<String, String> map = new HashMap<>();
                    map.put("fileno", mCallRecordInfos.get(index).getRecinfo().getFileno());
                    BaseDataHandler.getInstance().userRecInfo(map, new BaseCallBack<CommonResultBean<CallRecDetailInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {

                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<CallRecDetailInfo> callRecDetailInfoCommonResultBean) {
                            if (callRecDetailInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                if (callRecDetailInfoCommonResultBean.getResponse().getContent() != null) {
                                    Gson gson = new Gson();
                                    String jsonStr = gson.toJson(callRecDetailInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<CallRecDetailInfo>() {
                                    }.getType();
                                    CallRecDetailInfo callRecDetailInfo = gson.fromJson(jsonStr, type);
                                    // The updated row is redrawn at index with itself as the
                                    // payload. Other fields of the row are left as they were.
                                    CallRecordInfo.Reclist callRecordInfo = mCallRecordInfos.get(index);
                                    callRecordInfo.getRecinfo().setRemark(callRecDetailInfo.getRecinfo().getRemark());
                                    callRecordInfo.getRecinfo().setAccstatus(callRecDetailInfo.getRecinfo().getAccstatus());
                                    callRecordInfo.getRecinfo().setCerflag(callRecDetailInfo.getRecinfo().getCerflag());
                                    mCallRecordInfos.set(index, callRecordInfo);
                                    mCallRecordAdapter.notifyItemChanged(index, callRecordInfo);
                                }
                            } else if (StringUtils.logininfoOverdue(callRecDetailInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(getHoldingActivity(),"登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                getHoldingActivity().finish();
                            }
                        }
                    });
                    break;

            }
        }
    }

    /**
     * Registers on the host activity for one action. onDestroyView must unregister the same
     * receiver object.
     */
    private void registerBroadCast(){
        IntentFilter filter = new IntentFilter("com.talrebex.yulu.UPDATE_UPLOAD_RECORD");
        receiver = new UploadReceiver();
        getHoldingActivity().registerReceiver(receiver,filter);
    }

    /**
     * Null-safe, because a player start can run before any download has built the progress dialog.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Adding the separator
     * rejects sibling folders that share a prefix, for example dir /a/scene and file /a/scene2/x,
     * and a file equal to the folder itself. An IOException returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the shared player whenever the fragment stops, without resetting any row's
        // progress display.
        AcMediaManage.getInstance().stopPlay();
    }

    /**
     * initData registers the upload receiver for each new view, so it is let go with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getHoldingActivity().unregisterReceiver(receiver);
    }



    /**
     * Inner class, so it can reach livePage and recordHandler. On the matching action it reloads
     * page 1 of the scene list.
     */
    class UploadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one.
            if (intent.getAction().equals("com.talrebex.yulu.UPDATE_UPLOAD_RECORD")){
                livePage = 1;
                recordHandler.sendEmptyMessage(LIVE_QUERY);
            }
        }

    }



}
