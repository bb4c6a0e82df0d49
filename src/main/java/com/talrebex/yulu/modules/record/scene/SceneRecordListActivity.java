/*
 * Shows the locally stored scene recordings in a list, first dropping any entry whose audio file
 * no longer exists, and lets the user upload, annotate, delete and play each one. Row clicks from
 * the adapter arrive in onItemClick, which deletes rows directly but posts the other actions to
 * mRecordHandler, with the row index in arg1. An upload takes two network calls: an apply request
 * returns an apply id, and a second message uploads the file, with mLocalRecordInfo shared between
 * the two steps. Playback goes through the AcMediaManage singleton, and mPlayRecord and sceneIndex
 * track the playing row so that progress, seeks and row removals reach the right row.
 */
package com.talrebex.yulu.modules.record.scene;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.DigestUtils;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACRecordDialog;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonRecordResultBean;
import com.talrebex.yulu.modules.record.call.AcMediaManage;
import com.talrebex.yulu.modules.record.call.OnItemClick;
import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordApplyInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordUploadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 现场录音列表
 */
public class SceneRecordListActivity extends BaseActivity implements OnItemClick {

    /**
     * Header text view that initClick also turns into the back button.
     */
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Placeholder shown in place of the RecyclerView whenever the list is empty.
     */
    @BindView(R.id.no_data_rl)
    RelativeLayout noDataRl;
    /**
     * Loading dialog shared by every flow; each flow that shows a new one replaces this reference,
     * and the flow's last step closes it.
     */
    private Dialog mDialog;
    /**
     * Kept as a field so playback progress can check which rows are on screen.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created once, on the first call to updateLocalRecordUi, and given new data on later calls.
     */
    private SceneRecordListAdapter mSceneRecordListAdapter;
    /**
     * Rows backing the adapter; the row indices carried in handler messages and passed to
     * onItemClick refer to this list. Refresh and page loads replace it with a new list object.
     */
    private List<LocalRecordInfo> mRecordInfoList;
    /**
     * Result of the latest page load in RECORD_QUERY, before it is merged into mRecordInfoList.
     */
    private List<LocalRecordInfo> mRecordInfoTemp;
    /**
     * Scratch list of entries whose file is missing. They are collected here during a scan and
     * removed from the loaded list afterwards.
     */
    private List<LocalRecordInfo> mRecordInfoTempList;
    /**
     * Record being uploaded. Set by LIVE_RECORD_UPLOAD_APPLY and read again by LIVE_RECORD_UPLOAD,
     * so a second upload started before LIVE_RECORD_UPLOAD runs would replace it.
     */
    private LocalRecordInfo mLocalRecordInfo;
    /**
     * Page counter checked by RECORD_QUERY. A value of 0 makes a loaded page replace the list
     * instead of being appended.
     */
    private int page = 0;
    private long pageCount = 0;
    /**
     * RECORD_QUERY returns early without loading whenever this is smaller than page.
     */
    private int pageSize;
    /**
     * File resolved by LIVE_RECORD_PLAY and handed to the player by LIVE_RECORD_START_PLAY, so the
     * two messages must run in that order.
     */
    private File playFile;
    /**
     * Entry chosen for playback. Removals compare rows to it by reference, and indexOf on it
     * recomputes sceneIndex.
     */
    private LocalRecordInfo mPlayRecord;
    /**
     * Row index of the item last sent to the player. -1 until something has been played, and
     * onSeekBarChange ignores seeks while it is -1. After a row is removed it is the row being
     * played, or -1 when that row was the one removed.
     */
    private int sceneIndex = -1;


    @Override
    public int getLayoutId() {
        return R.layout.scene_record_list_layout;
    }

    /**
     * Loads the current page from LocalRecordDataHandler, deletes the stored entries whose audio
     * file is gone, drops them from the list and then shows the result.
     */
    @Override
    public void initData() {
        mHeadTitleBack.setText("本地录音");
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (null == mRecordInfoList) {
            mRecordInfoList = new ArrayList<>();
        }
        if (null == mRecordInfoTemp) {
            mRecordInfoTemp = new ArrayList<>();
        }
        if (null == mRecordInfoTempList) {
            mRecordInfoTempList = new ArrayList<>();
        }
        mDialog = createLoadingDialog(this, "正在加载中...");
        // Replaces the list created just above, so the handler's result becomes the adapter's
        // data.
        mRecordInfoList = LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage();
        if (mRecordInfoList.size() > 0) {
            int len = mRecordInfoList.size();
            // Missing entries are collected rather than removed inside the loop; removing while
            // looping up to the original size would shift the indices, skip the following entry
            // and run past the end.
            for (int i = 0; i < len; i++) {
                String filePath = mRecordInfoList.get(i).getLocalUrl();
                File file = new File(filePath);
                if (!file.exists()) {
                    LocalRecordDataHandler.getInstance().deleteLocalRecordById(mRecordInfoList.get(i).getId());
                    mRecordInfoTempList.add(mRecordInfoList.get(i));
                }
            }
        }

        // remove(Object) takes out the first element matching each collected entry, so the indices
        // shifting here does no harm.
        if (mRecordInfoTempList.size() > 0) {
            int len = mRecordInfoTempList.size();
            for (int i = 0; i < len; i++) {
                mRecordInfoList.remove(mRecordInfoTempList.get(i));
            }
            // Cleared so the next scan starts with an empty scratch list.
            mRecordInfoTempList.clear();
        }
        updateLocalRecordUi();
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);
        // Pull-to-refresh reloads the current page from the store and prunes missing files the
        // same way initData does, except that the stored entries are deleted in the second loop.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mRecordInfoList.size() > 0) {
                    mRecordInfoList.clear();
                }
                // The cleared list is replaced by a new one, so an adapter still holding the old
                // list sees it empty until setData runs.
                mRecordInfoList = LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage();
                if (mRecordInfoList.size() > 0) {
                    int len = mRecordInfoList.size();
                    for (int i = 0; i < len; i++) {
                        String filePath = mRecordInfoList.get(i).getLocalUrl();
                        File file = new File(filePath);
                        if (!file.exists()) {
                            mRecordInfoTempList.add(mRecordInfoList.get(i));
                        }
                    }
                }

                if (mRecordInfoTempList.size() > 0) {
                    int len = mRecordInfoTempList.size();
                    for (int i = 0; i < len; i++) {
                        mRecordInfoList.remove(mRecordInfoTempList.get(i));
                        LocalRecordDataHandler.getInstance().deleteLocalRecordById(mRecordInfoTempList.get(i).getId());
                    }
                    mRecordInfoTempList.clear();
                }
                // Also stops the refresh spinner and closes the loading dialog.
                updateLocalRecordUi();
            }
        });
    }

    /**
     * Common end point of every load: toggles the empty view, binds or rebinds the adapter, closes
     * mDialog and stops the refresh spinner.
     */
    private void updateLocalRecordUi() {
        if (mRecordInfoList == null || mRecordInfoList.size() <= 0) {
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (null == mSceneRecordListAdapter) {
            mSceneRecordListAdapter = new SceneRecordListAdapter(mRecordInfoList, this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The adapter supplies its own scroll listener, and it needs the layout manager set on
            // the next line.
            mRecyclerView.setOnScrollListener(mSceneRecordListAdapter.getLoadingScrollListener());
            mSceneRecordListAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mSceneRecordListAdapter);
        } else {
            mSceneRecordListAdapter.setData(mRecordInfoList);
        }
        closeDialog(mDialog);
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * id is the clicked view's resource id and position is the row index in mRecordInfoList.
     */
    @Override
    public void onItemClick(int id, final int position) {
        Message mesg;
        switch (id) {
            case R.id.scene_upload_rl://上传
                // Without a connection nothing is sent. On mobile data the user must confirm
                // before the upload request is posted.
                if (!SystemUtils.isNetWorkConnected(this)) {
                    ToastUtils.showToastOnUi(this, mRecyclerView, "请检查网络设置");
                } else {
                    // On mobile data the upload message is posted only after the user confirms in
                    // the dialog. Other connections post it straight away.
                    if (SystemUtils.isMobileNetWork(this)) {
                        String content = "当前使用移动数据网络上传录音，将消耗流量，继续使用数据网络上传吗？";
                        new ACYLDialog(this, ACYLDialog.SUCCESS_TYPE)
                                .setContent(content, false).setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue) {
                                    Message mesg = mRecordHandler.obtainMessage(Constants.LIVE_RECORD_UPLOAD_APPLY);
                                    mesg.arg1 = position;
                                    mRecordHandler.sendMessage(mesg);
                                }
                            }
                        }).show();
                    } else {
                        mesg = mRecordHandler.obtainMessage(Constants.LIVE_RECORD_UPLOAD_APPLY);
                        mesg.arg1 = position;
                        mRecordHandler.sendMessage(mesg);
                    }
                }
                break;
            case R.id.scene_remark_rl://备注
                // The remark dialog's save-to-local button is relabelled cancel and its
                // save-and-upload button is relabelled confirm, so confirm is what stores the
                // remark.
                final ACRecordDialog dialog = new ACRecordDialog(this);
                dialog.setContent(mRecordInfoList.get(position).getRemark())
                        .setSaveToLocalOnClickTitle("取消")
                        .setSaveAndUploadOnClickTitle("确定")
                        .setCancleHidden(true)
                        .setClickListener(new ACRecordDialog.DialogLinstener() {

                            @Override
                            public void saveToLocalOnClick(String remark) {
                                dialog.dismiss();
                            }

                            @Override
                            public void saveAndUploadOnClick(String remark) {
                                // An empty remark and an unchanged remark are both rejected while
                                // the dialog stays open. Only a changed remark closes it and saves
                                // it through LIVE_REMARK_RECORD.
                                if (StringUtils.isEmpty(remark)) {
                                    ToastUtils.showToastOnUi(SceneRecordListActivity.this, mRecyclerView, "请输入备注信息");
                                } else {
                                    if (mRecordInfoList.get(position).getRemark().equals(remark)) {
                                        ToastUtils.showToastOnUi(SceneRecordListActivity.this, mRecyclerView, "备注信息未做任何修改");
                                    } else {
                                        dialog.dismiss();
                                        // This loading dialog is closed by LIVE_REMARK_RECORD once the
                                        // remark is stored.
                                        mDialog = createLoadingDialog(SceneRecordListActivity.this, "请稍后...");
                                        Message mesg = mRecordHandler.obtainMessage(Constants.LIVE_REMARK_RECORD);
                                        mesg.obj = remark;
                                        mesg.arg1 = position;
                                        mRecordHandler.sendMessage(mesg);
                                    }
                                }

                            }

                            @Override
                            public void deleteOnclick() {
                            }
                        }).show();
                break;
            case R.id.scene_delete_rl://删除
                // Delete runs only after the user confirms. It removes the audio file, the stored
                // entry and the list row, in that order.
                new ACYLDialog(this, ACYLDialog.CHOICE_TYPE)
                        .setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue) {
                                    File localPath;
                                    // Recordings live under talrebex/record/scene on external storage
                                    // when it is mounted, otherwise under the data directory.
                                    // Playback uses the same choice.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        localPath = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/scene/");
                                    } else {
                                        localPath = new File(Environment.getDataDirectory() + "/talrebex/record/scene/");
                                    }
                                    if (localPath.exists()) {
                                        // The file is found by file name under the fixed
                                        // directory, not by the row's local path.
                                        File file = new File(localPath, mRecordInfoList.get(position).getFileName());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }

                                    // The stored entry is removed whether or not a file was found
                                    // to delete.
                                    LocalRecordDataHandler.getInstance().deleteLocalRecordById(mRecordInfoList.get(position).getId());
                                    // A deleted row that is playing stops; sceneIndex and the
                                    // player's position follow the row that plays as rows move up.
                                    if (mRecordInfoList.get(position) == mPlayRecord) AcMediaManage.getInstance().stopPlay();
                                    mRecordInfoList.remove(position);
                                    mSceneRecordListAdapter.notifyItemRemoved(position);
                                    // Rows after the removed one are rebound so their positions
                                    // stay current. With 5 rows and position 1 deleted, the size
                                    // becomes 4 and rows 1 to 3 are rebound.
                                    mSceneRecordListAdapter.notifyItemRangeChanged(position, mRecordInfoList.size() - position);
                                    // indexOf gives -1 when mPlayRecord was the removed row or
                                    // nothing has been played.
                                    sceneIndex = mRecordInfoList.indexOf(mPlayRecord);
                                    // The player's stored position is moved only while it holds
                                    // one, so later progress and stop calls use the row's new
                                    // index.
                                    if (sceneIndex != -1 && AcMediaManage.getInstance().getPosition() != -1) AcMediaManage.getInstance().setPosition(sceneIndex);
                                    if (mRecordInfoList != null && mRecordInfoList.size() == 0) {
                                        noDataRl.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }).show();
                break;
            case R.id.scene_play_btn://播放
                // Playing is routed through the handler so the same path handles stopping any row
                // that is already playing.
                mesg = mRecordHandler.obtainMessage(Constants.LIVE_RECORD_PLAY);
                mesg.arg1 = position;
                mRecordHandler.sendMessage(mesg);
                break;
            default:
                break;
        }

    }

    /**
     * Seeks apply to the row in sceneIndex. The duration is multiplied by 1000 before being
     * passed, so a duration of 90 is passed as 90000.
     */
    @Override
    public void onSeekBarChange(int progress) {
        if (mRecordInfoList == null || -1 == sceneIndex) {
            return;
        }
        int duration = mRecordInfoList.get(sceneIndex).getDuration();
        AcMediaManage.getInstance().speed(progress, duration * 1000);
    }

    /**
     * Messages: RECORD_QUERY loads a page, LIVE_RECORD_UPLOAD_APPLY requests an upload id,
     * LIVE_RECORD_UPLOAD uploads the file, LIVE_RECORD_PLAY prepares playback,
     * LIVE_RECORD_START_PLAY starts it, LIVE_RECORD_PLAY_UPDATE shows progress, LIVE_REMARK_RECORD
     * saves a remark. The arg1 field carries a row index.
     */
    private Handler mRecordHandler = new Handler() {

        // Runs on the thread that created the handler, which is the activity's main thread, so the
        // list and the adapter are only touched here.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.RECORD_QUERY:
                    // page and pageSize are compared first; when pageSize is smaller, the dialog
                    // and spinner are closed and nothing loads.
                    if (pageSize < page) {
                        closeDialog(mDialog);
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Each page load prunes missing files the same way initData does before the
                    // rows are merged.
                    mRecordInfoTemp = LocalRecordDataHandler.getInstance().getLocalRecordInfoByCurPage();
                    if (mRecordInfoTemp.size() > 0) {
                        int len = mRecordInfoTemp.size();
                        for (int i = 0; i < len; i++) {
                            String filePath = mRecordInfoTemp.get(i).getLocalUrl();
                            File file = new File(filePath);
                            if (!file.exists()) {
                                LocalRecordDataHandler.getInstance().deleteLocalRecordById(mRecordInfoTemp.get(i).getId());
                                mRecordInfoTempList.add(mRecordInfoTemp.get(i));
                            }
                        }
                    }

                    if (mRecordInfoTempList.size() > 0) {
                        int len = mRecordInfoTempList.size();
                        for (int i = 0; i < len; i++) {
                            mRecordInfoTemp.remove(mRecordInfoTempList.get(i));
                        }
                    }

                    // With page 0, or an empty list, the loaded rows replace the list; otherwise
                    // they are appended. For example, 10 rows loaded on page 2 are added after the
                    // existing rows.
                    if (mRecordInfoTemp != null && mRecordInfoTemp.size() > 0) {
                        if (mRecordInfoList.size() > 0 && page != 0) {
                            mRecordInfoList.addAll(mRecordInfoTemp);
                        } else {
                            mRecordInfoList = mRecordInfoTemp;
                        }
                    }
                    updateLocalRecordUi();
                    break;
                case Constants.LIVE_RECORD_UPLOAD_APPLY://上传申请
                    // This dialog stays open through both upload steps and is closed by whichever
                    // callback ends the flow.
                    mDialog = createLoadingDialog(SceneRecordListActivity.this, "正在上传...");
                    final int posi = msg.arg1;
                    // Stored in a field because LIVE_RECORD_UPLOAD reads it again to get the file
                    // path and to record the result.
                    mLocalRecordInfo = mRecordInfoList.get(posi);
                    Map<String, String> map = new HashMap<>();
                    map.put("name", mLocalRecordInfo.getFileName());
                    // The SHA-1 hex digest of the file's contents is sent as the signature,
                    // together with the name, remark, recording time and duration.
                    String fileSig = DigestUtils.sha1Hex(new File(mLocalRecordInfo.getLocalUrl()));
                    map.put("signature", fileSig);
                    map.put("remark", mLocalRecordInfo.getRemark());
                    map.put("recordingtime", mLocalRecordInfo.getAddTime());
                    map.put("duration", String.valueOf(mLocalRecordInfo.getDuration()));
                    BaseDataHandler.getInstance().liveRecordUploadApply(map, new BaseCallBack<CommonRecordResultBean<RecordApplyInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(SceneRecordListActivity.this, "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean<RecordApplyInfo> recordApplyInfoCommonRecordResultBean) {
                            // Success needs three things: the outer response code, a non-null
                            // result and an inner code of 0. Each failure closes the dialog and
                            // shows the message of the level that failed.
                            if (recordApplyInfoCommonRecordResultBean.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                                if (recordApplyInfoCommonRecordResultBean.getResponse().getResult() != null) {
                                    // The result is serialised back to JSON and parsed as
                                    // RecordApplyInfo to get a typed object from the generic
                                    // result.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(recordApplyInfoCommonRecordResultBean.getResponse().getResult());
                                    Type type = new TypeToken<RecordApplyInfo>() {
                                    }.getType();
                                    RecordApplyInfo info = gson.fromJson(json, type);
                                    LogUtils.e("code = " + info.getCode());
                                    if (info.getCode() == 0) {
                                        String applyId = info.getData().getApplyid();
                                        LogUtils.e("applyId = " + applyId);
                                        // The upload continues in LIVE_RECORD_UPLOAD with the apply
                                        // id and the same row. The loading dialog is left open, and
                                        // LIVE_RECORD_UPLOAD's callbacks close it.
                                        Message message = mRecordHandler.obtainMessage(Constants.LIVE_RECORD_UPLOAD);
                                        message.obj = applyId;
                                        message.arg1 = posi;
                                        mRecordHandler.sendMessage(message);
                                    } else {
                                        closeDialog(mDialog);
                                        ToastUtils.showToast(SceneRecordListActivity.this, info.getMessage());
                                    }
                                } else {
                                    closeDialog(mDialog);
                                    ToastUtils.showToast(SceneRecordListActivity.this, recordApplyInfoCommonRecordResultBean.getResponse().getMessage());
                                }
                            } else {
                                closeDialog(mDialog);
                                ToastUtils.showToast(SceneRecordListActivity.this, recordApplyInfoCommonRecordResultBean.getResponse().getMessage());
                            }
                        }
                    });
                    break;
                case Constants.LIVE_RECORD_UPLOAD://上传录音、
                    // The apply id comes from the apply step through obj; arg1 is the same row
                    // index.
                    final String applyId = (String) msg.obj;
                    final int uploadPosition = msg.arg1;
                    Map<String, String> uploadMap = new HashMap<>();
                    uploadMap.put("applyid", applyId);
                    // The file path comes from mLocalRecordInfo, set in LIVE_RECORD_UPLOAD_APPLY, not
                    // from the row index uploadPosition.
                    uploadMap.put("filePath", mLocalRecordInfo.getLocalUrl());
                    BaseDataHandler.getInstance().liveRecordUpload(uploadMap, new BaseCallBack<CommonRecordResultBean<RecordUploadInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(SceneRecordListActivity.this, "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean<RecordUploadInfo> recordUploadInfoCommonRecordResultBean) {
                            // The dialog closes first, so every success path ends with it closed,
                            // including server-side errors.
                            closeDialog(mDialog);
                            LogUtils.e("code upload = " + recordUploadInfoCommonRecordResultBean.getResponse().getCode());
                            if (recordUploadInfoCommonRecordResultBean.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                                if (recordUploadInfoCommonRecordResultBean.getResponse().getResult() != null) {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(recordUploadInfoCommonRecordResultBean.getResponse().getResult());
                                    Type type = new TypeToken<RecordUploadInfo>() {
                                    }.getType();
                                    RecordUploadInfo info = gson.fromJson(json, type);
                                    if (info.getCode() == 0) {
                                        // The record is given the server's file id, marked with
                                        // upload status 1, removed from this list and then
                                        // persisted with that state.
                                        mLocalRecordInfo.setFileId(info.getData().getFileid());
                                        mLocalRecordInfo.setUploadStatus(1);
                                        // Same rule as a delete for the row that plays.
                                        if (mRecordInfoList.get(uploadPosition) == mPlayRecord) AcMediaManage.getInstance().stopPlay();
                                        mRecordInfoList.remove(uploadPosition);
                                        mSceneRecordListAdapter.notifyItemRemoved(uploadPosition);
                                        mSceneRecordListAdapter.notifyItemRangeChanged(uploadPosition, mRecordInfoList.size() - uploadPosition);
                                        sceneIndex = mRecordInfoList.indexOf(mPlayRecord);
                                        if (sceneIndex != -1 && AcMediaManage.getInstance().getPosition() != -1) AcMediaManage.getInstance().setPosition(sceneIndex);
                                        // Runs after the row is removed, but mLocalRecordInfo
                                        // still points to the uploaded record.
                                        LocalRecordDataHandler.getInstance().updateLocalRecordInfo(mLocalRecordInfo);

                                        if (mRecordInfoList != null && mRecordInfoList.size() == 0) {
                                            noDataRl.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                        new ACYLDialog(SceneRecordListActivity.this, ACYLDialog.SUCCESS_TYPE)
                                                .setContent("上传成功,查看路径:我的录音->现场录音", true)
                                                .setClickListener(new ACYLDialog.DialogLinstener() {
                                                    @Override
                                                    public void OkClick(boolean isTrue) {
                                                        if (isTrue) {
                                                            // The broadcast is sent only when the user confirms
                                                            // the success dialog.
                                                            Intent intent = new Intent("com.talrebex.yulu.UPDATE_UPLOAD_RECORD");
                                                            sendBroadcast(intent);
                                                        }
                                                    }
                                                }).show();
                                    } else {
                                        ToastUtils.showToast(SceneRecordListActivity.this, info.getMessage());
                                    }
                                } else {
                                    ToastUtils.showToast(SceneRecordListActivity.this, recordUploadInfoCommonRecordResultBean.getResponse().getMessage());
                                }
                            } else {
                                ToastUtils.showToast(SceneRecordListActivity.this, recordUploadInfoCommonRecordResultBean.getResponse().getMessage());
                            }
                        }
                    });

                    break;
                case Constants.LIVE_RECORD_PLAY://播放

                    // If the player holds a different row, that row's progress is reset to 0 and
                    // 00:00 on screen and playback stops before the new row is chosen.
                    int pos = msg.arg1;
                    int scePlayIndex = AcMediaManage.getInstance().getPosition();
                    if (-1 != scePlayIndex && scePlayIndex != pos) {
                        LocalRecordInfo data = mRecordInfoList.get(scePlayIndex);
                        data.setProgress(0);
                        data.setPlayTime("00:00");
                        mSceneRecordListAdapter.notifyItemChanged(scePlayIndex, data);
                        AcMediaManage.getInstance().stopPlay();
                    }
                    mPlayRecord = mRecordInfoList.get(pos);
                    // sceneIndex is updated even when the file turns out to be missing. In that
                    // case LIVE_RECORD_START_PLAY is never sent and nothing plays.
                    sceneIndex = pos;
                    File localPath;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        localPath = new File(Environment.getExternalStorageDirectory() + "/talrebex/record/scene/");
                    } else {
                        localPath = new File(Environment.getDataDirectory() + "/talrebex/record/scene/");
                    }
                    // The directory is created when missing, though a newly created directory
                    // cannot contain the file.
                    if (!localPath.exists()) {
                        localPath.mkdirs();
                    }
                    // Like delete, the file is found by file name under the fixed directory rather
                    // than by the row's local path.
                    playFile = new File(localPath, mPlayRecord.getFileName());
                    if (playFile.exists()) {
                        mRecordHandler.sendEmptyMessage(Constants.LIVE_RECORD_START_PLAY);
                    }
                    break;
                case Constants.LIVE_RECORD_START_PLAY:
                    // The player is given the file and the row index, which getPosition later
                    // returns and removals update through setPosition.
                    AcMediaManage.getInstance().startPlay(new AcMediaManage.OnProgressListener() {
                        @Override
                        public void onError(String error) {
                            ToastUtils.showToastOnUi(SceneRecordListActivity.this, mRecyclerView, error);
                        }

                        @Override
                        public void onProgress(String time, int progress) {
                            synchronized (this) {
                                // Progress is forwarded only while the playing row lies between
                                // the first visible row and the last completely visible row. Rows
                                // off screen skip those updates until a later tick.
                                if (sceneIndex >= linearLayoutManager.findFirstVisibleItemPosition()
                                        && sceneIndex <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                                    Message msg = mRecordHandler.obtainMessage();
                                    msg.what = Constants.LIVE_RECORD_PLAY_UPDATE;
                                    msg.arg1 = progress;
                                    msg.obj = time;
                                    mRecordHandler.sendMessage(msg);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Player callbacks post to the handler so that list and adapter
                            // changes happen on the main thread.
                            mRecordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sceneIndex == -1) return; // the row played was removed
                                    LocalRecordInfo data = mRecordInfoList.get(sceneIndex);
                                    data.setProgress(0);
                                    data.setPlayTime("00:00");
                                    mSceneRecordListAdapter.notifyItemChanged(sceneIndex, data);
                                }
                            });
                        }

                        @Override
                        public void onPause() {
                            mRecordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rebinds the whole row, with no payload, so it can show the
                                    // paused or playing state.
                                    mSceneRecordListAdapter.notifyItemChanged(sceneIndex);
                                }
                            });
                        }

                        @Override
                        public void onStart() {
                            mRecordHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSceneRecordListAdapter.notifyItemChanged(sceneIndex);
                                }
                            });
                        }
                    }, playFile, sceneIndex);
                    break;
                case Constants.LIVE_RECORD_PLAY_UPDATE:
                    // The position and time are stored on the record itself, so the adapter reads
                    // them from the data when it rebinds.
                    String scenePlayTime = (String) msg.obj;
                    int sceprogress = msg.arg1;
                    LocalRecordInfo data = mRecordInfoList.get(sceneIndex);
                    data.setProgress(sceprogress);
                    data.setPlayTime(scenePlayTime);
                    // The record is passed as the payload, so the adapter can update only the
                    // progress part of the row.
                    mSceneRecordListAdapter.notifyItemChanged(sceneIndex, data);
                    break;
                case Constants.LIVE_REMARK_RECORD://保存备注信息
                    String remark = (String) msg.obj;
                    int remarkPosition = msg.arg1;
                    // The record is changed in place and then persisted, so the list and the store
                    // hold the same remark.
                    LocalRecordInfo info = mRecordInfoList.get(remarkPosition);
                    info.setRemark(remark);
                    mRecordInfoList.set(remarkPosition, info);
                    LocalRecordDataHandler.getInstance().updateLocalRecordInfo(info);
                    mSceneRecordListAdapter.notifyItemChanged(remarkPosition, info);
                    // Closes the dialog opened when the remark was confirmed.
                    closeDialog(mDialog);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the activity is no longer visible, so no progress callbacks
        // arrive for a hidden list.
        AcMediaManage.getInstance().stopPlay();
    }
}
