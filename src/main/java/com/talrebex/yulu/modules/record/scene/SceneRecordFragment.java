/*
 * Drives an on-site audio recording screen in which one toggle button starts, pauses and continues
 * a recording through SceneRecorderHandler, while a one-second Runnable on sceneHandler counts and
 * shows the elapsed seconds. The audition and save buttons unlock only while paused, after the
 * recorder callbacks have set filePath. Saving opens a dialog that stores a LocalRecordInfo
 * locally, uploads it in two chained sceneHandler messages (apply for an id, then send the file),
 * or deletes the file. Audition goes through the shared AcMediaManage player, whose callbacks swap
 * icons and post progress text back to the handler. The paths share duration, filePath, the two
 * recording flags and mLocalRecordInfo, which must be set before MSG_APPLY_LOCAL_UPLOAD_INFO is
 * sent.
 */
package com.talrebex.yulu.modules.record.scene;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.callback.ISceneRecordCallBack;
import com.talrebex.yulu.common.utils.DigestUtils;
import com.talrebex.yulu.common.utils.FileUtils;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACRecordDialog;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonRecordResultBean;
import com.talrebex.yulu.modules.record.call.AcMediaManage;
import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordApplyInfo;
import com.talrebex.yulu.modules.record.scene.entity.RecordUploadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @类描述：现场录音fragment
 */
public class SceneRecordFragment extends BaseFragment {

    /**
     * Shows the elapsed recording seconds, and during an audition the progress time string
     * delivered through UPDATE_PLAY_PROGRESS.
     */
    private TextView mSceneRecordTimeTv;
    /**
     * Toggle button; it is selected while recording and deselected by pauseRecord.
     */
    private Button mSceneRecordBtn;
    /**
     * Audition button, enabled only while a recording is paused.
     */
    private ImageView mAuditionIv;
    /**
     * Save button, enabled only while a recording is paused.
     */
    private ImageView mSaveIv;
    /**
     * Its background must be an AnimationDrawable, because initData casts it and the cast would
     * throw otherwise.
     */
    private ImageView recordMoveIv;
    /**
     * Started while recording or playing and stopped on pause, finish or playback end.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Built by the save-and-upload branch and read by both upload message cases, so it must exist
     * before MSG_APPLY_LOCAL_UPLOAD_INFO is handled.
     */
    private LocalRecordInfo mLocalRecordInfo;

    /**
     * Loading dialog opened when the upload apply starts; each failure branch closes it, and so
     * does any response to the file upload.
     */
    private Dialog mDialog;
    /**
     * Replaced by every start or continue; pause and stop go through static SceneRecorderHandler
     * methods rather than this instance.
     */
    private SceneRecorderHandler mSceneRecorder;

    /**
     * Whole seconds recorded, where -1 means no tick yet: the immediate first tick makes it 0, so
     * after ticks at 0 s, 1 s and 2 s it holds 2. It is stored as the record's duration.
     */
    private int duration;
    /** 现场录音的输出文件 */
    private String filePath;
    /** 录音的录制时间 */
    private long recordingTime;
    /** 录音录制时长 */
    private String recordLength;

    /** 是否在录音 */
    private boolean sceneRecording;
    /** 是否在暂停录音 */
    private boolean pauseRecording;
    /** The pending one-second tick of the recording time; a pause drops it. */
    private Runnable tick;

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment for this screen.
        return R.layout.scene_record_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds the widgets used by the click handlers and the message handler below.
        mSceneRecordTimeTv = (TextView) view.findViewById(R.id.scene_record_time_tv);
        mAuditionIv = (ImageView) view.findViewById(R.id.audition_iv);
        mSceneRecordBtn = (Button) view.findViewById(R.id.scene_record_btn);
        mSaveIv = (ImageView) view.findViewById(R.id.save_iv);
        recordMoveIv = (ImageView) view.findViewById(R.id.record_move_iv);
    }

    @Override
    protected void initData() {
        super.initData();
        // Nothing has been recorded yet, and filePath is only filled by a recorder pause or finish
        // callback, so audition and save stay off.
        mAuditionIv.setEnabled(false);
        mSaveIv.setEnabled(false);

        // Cached once so that every start and stop acts on the same drawable.
        mAnimationDrawable = (AnimationDrawable) recordMoveIv.getBackground();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is hidden, an active recording is paused with the same UI changes as
        // the toggle's pause branch, so it can be continued later instead of running unseen.
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (sceneRecording) {
                // 暂停录音
                mAnimationDrawable.stop();
                mAuditionIv.setEnabled(true);
                mSaveIv.setEnabled(true);
                mAuditionIv.setBackgroundResource(R.mipmap.scene_play);
                mSaveIv.setBackgroundResource(R.mipmap.scene_finish);
                pauseRecord();
            }
            // A paused audition (state 1) is stopped too, so the shared player is free for the
            // other tabs.
            if (isPlaying || 1 == AcMediaManage.getInstance().getIsPlay()) {
                // 停止播放
                AcMediaManage.getInstance().stopPlay();
            }
        }
    }

    @Override
    protected void initOnClick() {
        // Wires the record toggle, audition and save buttons.
        super.initOnClick();
        // 开始录音按钮
        mSceneRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while recording pauses it, which unlocks audition and save with their
                // active icons.
                if (sceneRecording) {// 当录音进行中, 按下该按钮, 暂停录音
                    mAuditionIv.setEnabled(true);
                    mSaveIv.setEnabled(true);
                    mAnimationDrawable.stop();
                    mAuditionIv.setBackgroundResource(R.mipmap.scene_play);
                    mSaveIv.setBackgroundResource(R.mipmap.scene_finish);
                    pauseRecord();
                } else {// 当录音暂停, 按下该按钮,开始录音
                    // Audition and save are locked again while recording, because the file is
                    // still being written.
                    mAuditionIv.setEnabled(false);
                    mSaveIv.setEnabled(false);
                    mAnimationDrawable.start();
                    mAuditionIv.setBackgroundResource(R.mipmap.scene_play_default);
                    mSaveIv.setBackgroundResource(R.mipmap.scene_finish_default);
                    // pauseRecording tells a continue from a fresh start; stopRecord clears it, so
                    // the press after a save or delete begins a new file.
                    if (pauseRecording) {
                        startContinueRecord();
                    } else {
                        startRecord();
                    }
                }
            }
        });

        // 试听录音
        mAuditionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Playback goes through the handler message so that it runs in handleMessage
            	// alongside the progress updates.
            	sceneHandler.sendEmptyMessage(MSG_PLAY_LOCAL);
            }
        });

        // 保存录音
        mSaveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops an active or paused audition before the save dialog opens.
                if(isPlaying || 1 == AcMediaManage.getInstance().getIsPlay()) {
                    AcMediaManage.getInstance().stopPlay();
                }
                // With no file yet, an empty path or a missing file, the press does nothing.
                if (!StringUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // Takes the last path segment: for "/a/b/scene_x.mp3" it yields "scene_x.mp3",
                    // and a path without a slash is kept whole because -1 + 1 is 0.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
                            filePath.length());
                    if (file.exists()) {
                        final ACRecordDialog dialog = new ACRecordDialog(getHoldingActivity());
                        dialog.setClickListener(new ACRecordDialog.DialogLinstener() {
                            @Override
                            public void saveToLocalOnClick(String remark) {
                                if(StringUtils.isEmpty(remark)){
                                    ToastUtils.showToastOnUi(getHoldingActivity(), mSaveIv, "请输入备注信息");
                                } else {
                                    dialog.dismiss();
                                    LocalRecordInfo info = new LocalRecordInfo();
                                    info.setDuration(duration);
                                    info.setFileSize(FileUtils.getFileSize(filePath));
                                    info.setRemark(remark);
                                    info.setFileName(fileName);
                                    info.setLocalUrl(filePath);
                                    info.setUploadStatus(0);
                                    LocalRecordDataHandler.getInstance().insertLocalRecordInfo(info);
                                    ToastUtils.showToast(getHoldingActivity(), "保存成功");
                                    // Stops the recorder before the reset so the next toggle press
                                    // starts a new file rather than continuing this one.
                                    stopRecord();
                                    // 重置录制界面
                                    duration = -1;
                                    filePath = "";
                                    mSceneRecordTimeTv.setText("00:00:00");
                                    mAuditionIv.setEnabled(false);
                                    mSaveIv.setEnabled(false);
                                    mAuditionIv.setBackgroundResource(R.mipmap.scene_play_default);
                                    mSaveIv.setBackgroundResource(R.mipmap.scene_finish_default);
                                    mSceneRecordBtn.setEnabled(true);

                                    // Opens the list of saved recordings once the record is
                                    // inserted.
                                    startActivity(SceneRecordListActivity.class);
                                }
                            }

                            @Override
                            public void saveAndUploadOnClick(String remark) {
                                if(StringUtils.isEmpty(remark)){
                                    ToastUtils.showToastOnUi(getHoldingActivity(), mSaveIv, "请输入备注信息");
                                } else {
                                    dialog.dismiss();
                                    mLocalRecordInfo = new LocalRecordInfo();
                                    mLocalRecordInfo.setDuration(duration);
                                    mLocalRecordInfo.setFileSize(FileUtils.getFileSize(filePath));
                                    mLocalRecordInfo.setRemark(remark);
                                    mLocalRecordInfo.setFileName(fileName);
                                    mLocalRecordInfo.setLocalUrl(filePath);
                                    mLocalRecordInfo.setUploadStatus(1); // 表示正在上传
                                    mLocalRecordInfo.setUploadTime(TimeUtils.getSysTime());

                                    if(!SystemUtils.isNetWorkConnected(getHoldingActivity())){
                                        // 没有网络连接
                                        ToastUtils.showToastOnUi(getHoldingActivity(), mSceneRecordBtn, "请检查网络设置");
                                    } else {
                                        // On mobile data the user must confirm first; only a
                                        // positive answer sends the apply message.
                                        if(SystemUtils.isMobileNetWork(getHoldingActivity())){
                                            String content = "当前使用移动数据网络上传录音，将消耗流量，继续使用数据网络上传吗？";
                                            new ACYLDialog(getHoldingActivity(), ACYLDialog.SUCCESS_TYPE)
                                                    .setContent(content, false)
                                                    .setClickListener(new ACYLDialog.DialogLinstener() {
                                                        @Override
                                                        public void OkClick(boolean isTrue) {
                                                            if (isTrue) {
                                                    sceneHandler.sendEmptyMessage(MSG_APPLY_LOCAL_UPLOAD_INFO);
                                                            }
                                                        }
                                                    }).show();
                                        }else {
                                        // On a non-mobile connection the upload starts at once.
                                        sceneHandler.sendEmptyMessage(MSG_APPLY_LOCAL_UPLOAD_INFO);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void deleteOnclick() {
                                File file = new File(filePath);
                                if (!StringUtils.isEmpty(filePath) && file.exists()){
                                    file.delete();
                                    stopRecord();
                                    // 重置录制界面
                                    duration = -1;
                                    filePath = "";
                                    mSceneRecordTimeTv.setText("00:00:00");
                                    mAuditionIv.setEnabled(false);
                                    mSaveIv.setEnabled(false);
                                    mAuditionIv.setBackgroundResource(R.mipmap.scene_play_default);
                                    mSaveIv.setBackgroundResource(R.mipmap.scene_finish_default);
                                    mSceneRecordBtn.setEnabled(true);

                                    ToastUtils.showToast(getHoldingActivity(), "删除成功");
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * 开始录音
     */
    private void startRecord() {
        sceneRecording = true;
        pauseRecording = false;
        mSceneRecordBtn.setSelected(true);
        duration = -1;
        // Kept as the recording's start; continuing does not change it, and the upload sends it as
        // recordingtime.
        recordingTime = System.currentTimeMillis();
        mSceneRecorder = new SceneRecorderHandler(getHoldingActivity(), new ISceneRecordCallBack() {
            @Override
            public void onStart(int bufferSize, int hz) {
                // If a pause came before the recorder reported its start, no tick loop is begun.
                if (sceneRecording) {
                    // Posted with no delay, so the first run moves duration from -1 to 0 and shows
                    // zero straight away.
                    sceneHandler.post(tick = new Runnable() {
                        @Override
                        public void run() {
                            if(sceneRecording){
                                // The tick loop ends once pause or stop clears sceneRecording,
                                // because each run checks the flag before reposting; a pause also
                                // drops the pending tick, so a quick continue runs one loop only.
                                duration ++;
                                mSceneRecordTimeTv.setText(TimeUtils.format(duration * 1000));// 显示录制时长
                                sceneHandler.postDelayed(this, 1000);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecording(byte[] bytes, int byteCount) {

            }

            // The path reported on pause is what the audition and save buttons later use.
            @Override
            public void onPause(String path) {
                filePath = path;
            }

            @Override
            public void onFinish(String path) {
                // The path reported on finish replaces any earlier one.
                filePath = path;
            }

            @Override
            public void onError(String msg, int code) {
                // Errors are sent as a what-0 message so the toast is shown from sceneHandler's
                // handleMessage.
                Message message = sceneHandler.obtainMessage(0);
                message.obj = msg;
                sceneHandler.sendMessage(message);
            }
        }, getFilePath());
        mSceneRecorder.startRun();
    }
    
    /***
     * 暂停录音后，再次按下录音按钮重新开始录音
     */
    private void startContinueRecord(){
        sceneRecording = true;
        pauseRecording = false;
        mSceneRecordBtn.setSelected(true);
        mSceneRecorder = new SceneRecorderHandler(getHoldingActivity(), new ISceneRecordCallBack() {
            @Override
            public void onStart(int bufferSize, int hz) {
                if (sceneRecording) {
                    // The first tick comes a second after the resume, as the count already holds
                    // the seconds recorded before the pause.
                    sceneHandler.postDelayed(tick = new Runnable() {
                        @Override
                        public void run() {
                            if (sceneRecording){
                                duration ++;
                                mSceneRecordTimeTv.setText(TimeUtils.format(duration * 1000));// 显示录制时长
                                sceneHandler.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onRecording(byte[] bytes, int byteCount) {

            }

            @Override
            public void onPause(String path) {
                filePath = path;
                // Only this continue callback fills recordLength, from the paused file.
                recordLength = TimeUtils.getRecorderDuration(path);

            }

            @Override
            public void onFinish(String path) {
                filePath = path;
            }

            @Override
            public void onError(String msg, int code) {
                Message message = sceneHandler.obtainMessage(0);
                message.obj = msg;
                sceneHandler.sendMessage(message);
            }
        }, SceneRecorderHandler.getFilePath());
        mSceneRecorder.startRun();
    }

    /** 停止录音 */
    private void stopRecord() {
        // Clearing sceneRecording ends the tick loop at its next run; stopRecord does not remove
        // the pending tick itself.
        SceneRecorderHandler.stopRun();
        sceneRecording = false;
        pauseRecording = false;
    }

    /** 暂停录音 */
    private void pauseRecord() {
        // The flag is cleared and the pending tick removed, so the count freezes where it is:
        // paused 2.5 s into a fresh recording, it has ticked three times and shows 2.
        SceneRecorderHandler.pauseRun();
        sceneRecording = false;
        sceneHandler.removeCallbacks(tick);
        pauseRecording = true;
        mSceneRecordBtn.setSelected(false);
        // Redraws the frozen count, since the drawn time may be a playback progress string.
        mSceneRecordTimeTv.setText(TimeUtils.format(duration * 1000));// 显示录制时长

    }

    /** 获取录音文件路径 */
    private String getFilePath() {
        // The name uses the device's default locale, and two starts within the same second get the
        // same name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sDateFormat.format(new Long(System.currentTimeMillis()));
        File dirFile;
        // Uses external storage when it is mounted, and otherwise the system root directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/talrebex/record/scene/");
        } else {
            dirFile = new File(Environment.getRootDirectory().getPath() + "/talrebex/record/scene/");
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // Yields "<dir>/scene_<timestamp>.mp3".
        return dirFile.getPath() + "/scene_" + date + ".mp3";
    }
    /** 播放,终止播放的标志 */
    private boolean isPlaying;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment, and all recording, upload and playback UI updates run through handleMessage there.
     */
    private Handler sceneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Shared error channel: recorder errors and upload server messages both arrive here as
            // a toast text in obj.
            case 0:
                String errMsg = (String) msg.obj;
                ToastUtils.showToast(getHoldingActivity(), errMsg);
                break;
            case MSG_APPLY_LOCAL_UPLOAD_INFO: // 联网请求上传申请
                // Dialog stays open while the apply request and the file upload run.
                mDialog = BaseFragment.createLoadingDialog(getHoldingActivity(), "正在上传中...");
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", mLocalRecordInfo.getFileName());  // 录音文件名
                // SHA-1 hex digest of the recorded file, sent so the file content can be
                // identified.
                String fileSig = DigestUtils.sha1Hex(new File(mLocalRecordInfo.getLocalUrl()));
                map.put("signature", fileSig); // 文件SHA1签名
                map.put("remark", mLocalRecordInfo.getRemark()); //备注
                // The start of the recording, formatted with Locale.ENGLISH, so its output does not
                // depend on the device locale.
                map.put("recordingtime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(recordingTime));
                map.put("duration", String.valueOf(mLocalRecordInfo.getDuration())); //时长

                BaseDataHandler.getInstance().liveRecordUploadApply(map, new BaseCallBack<CommonRecordResultBean<RecordApplyInfo>>() {
                    @Override
                    protected void onFailure(Call call, Exception e) {
                        closeDialog(mDialog);
                        ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                    }
                    @Override
                    protected void onSuccess(Call call, Response response, CommonRecordResultBean<RecordApplyInfo> recordApplyInfoCommonRecordResultBean) {
                        // Only a success code with a non-null result goes on; any other response
                        // just closes the dialog without a message.
                        if (recordApplyInfoCommonRecordResultBean.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                            if (recordApplyInfoCommonRecordResultBean.getResponse().getResult() != null) {
                                // Re-serializes the result and parses it as RecordApplyInfo, which
                                // gives a typed object whatever form getResult returned.
                                Gson gson = new Gson();
                                String json = gson.toJson(recordApplyInfoCommonRecordResultBean.getResponse().getResult());
                                Type jsonType = new TypeToken<RecordApplyInfo>() {}.getType();
                                RecordApplyInfo info = gson.fromJson(json, jsonType);
                                LogUtils.e("code = " + info.getCode());
                                if (info.getCode() == 0) {
                                    String applyId = info.getData().getApplyid(); // 上传申请ID
                                    LogUtils.e("applyId = " + applyId);
                                    // Chains to the file upload with the apply id in obj; the
                                    // loading dialog is left open for that step.
                                    Message message = sceneHandler.obtainMessage(MSG_UPLOAD_LOCAL_RECORD);
                                    message.obj = applyId;
                                    sceneHandler.sendMessage(message);
                                } else {
                                    closeDialog(mDialog);
                                    ToastUtils.showToast(getHoldingActivity(), info.getMessage());
                                }
                            } else {
                                closeDialog(mDialog);
                            }
                        } else {
                            closeDialog(mDialog);
                        }
                    }
                });
                break;
            case MSG_UPLOAD_LOCAL_RECORD: //上传录音文件
                String applyId = (String) msg.obj;
                Map<String, String> uploadMap = new HashMap<String,String>();
                uploadMap.put("applyid", applyId); // 录音申请上传的ID
                // The upload sends the local file path together with the granted apply id.
                uploadMap.put("filePath",mLocalRecordInfo.getLocalUrl());
                BaseDataHandler.getInstance().liveRecordUpload(uploadMap,new BaseCallBack<CommonRecordResultBean<RecordUploadInfo>>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                closeDialog(mDialog);
                                ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonRecordResultBean<RecordUploadInfo> recordUploadInfoCommonRecordResultBean) {
                                // The dialog closes first on every success response, whatever its
                                // code.
                                closeDialog(mDialog);
                                LogUtils.e("code upload = " + recordUploadInfoCommonRecordResultBean.getResponse().getCode());
                                if (recordUploadInfoCommonRecordResultBean.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                                    if (recordUploadInfoCommonRecordResultBean.getResponse().getResult() != null) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(recordUploadInfoCommonRecordResultBean.getResponse().getResult());
                                        Type jsonType = new TypeToken<RecordUploadInfo>() {}.getType();
                                        RecordUploadInfo info = gson.fromJson(json, jsonType);
                                        if (info.getCode() == 0) {
                                            // On code 0 the screen is reset and the record, now
                                            // carrying the server file id, is stored locally.
                                            stopRecord();
                                            // 重置录制界面
                                            duration = -1;
                                            filePath = "";
                                            mSceneRecordTimeTv.setText("00:00:00");
                                            mAuditionIv.setEnabled(false);
                                            mSaveIv.setEnabled(false);
                                            mAuditionIv.setBackgroundResource(R.mipmap.scene_play_default);
                                            mSaveIv.setBackgroundResource(R.mipmap.scene_finish_default);
                                            mSceneRecordBtn.setEnabled(true);

                                            mLocalRecordInfo.setFileId(info.getData().getFileid()); // 录音文件ID
                                            // The record is inserted only here, so an upload that
                                            // fails leaves nothing stored locally through this
                                            // branch.
                                            LocalRecordDataHandler.getInstance().insertLocalRecordInfo(mLocalRecordInfo);

                                            new ACYLDialog(getHoldingActivity(), ACYLDialog.SUCCESS_TYPE)
                                                    .setContent("上传成功,查看路径:我的录音->现场录音", true)
                                                    .setClickListener(new ACYLDialog.DialogLinstener() {
                                                        @Override
                                                        public void OkClick(boolean isTrue) {
                                                            if (isTrue) {
                                                                // 发广播更新界面
                                                                Intent broadcast = new Intent("com.talrebex.yulu.UPDATE_UPLOAD_RECORD");
                                                                // Broadcast only when the user confirms the success
                                                                // dialog, telling any registered receiver to refresh
                                                                // its list.
                                                                getHoldingActivity().sendBroadcast(broadcast);
                                                            }
                                                        }
                                                    }).show();
                                        } else {
                                            ToastUtils.showToast(getHoldingActivity(), info.getMessage());
                                        }
                                    }
                                } else {
                                    // A non-success server code is routed to case 0, which shows
                                    // the server message as a toast.
                                    Message msg = sceneHandler.obtainMessage(0);
                                    msg.obj = recordUploadInfoCommonRecordResultBean.getResponse().getMessage();
                                    sceneHandler.sendMessage(msg);
                                }
                            }
                        });
                break;
            case MSG_PLAY_LOCAL: //试听录音
                // An empty filePath gives a File that does not exist, so an audition before any
                // pause ends here with a toast.
                final File file = new File(filePath);
                if (!file.exists()){
                    ToastUtils.showToast(getHoldingActivity(),"文件不存在");
                    // Returning leaves handleMessage at once, skipping the player setup.
                    return;
                }
                AcMediaManage.getInstance().setLongRecordTime(true);
                // Player callbacks mirror its state in isPlaying, the animation and the icons.
                AcMediaManage.getInstance().startPlay(new AcMediaManage.OnProgressListener() {
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onProgress(String time, int progress) {
                        // Progress time strings are posted back through the handler to update the
                        // time text.
                        Message msg = sceneHandler.obtainMessage(UPDATE_PLAY_PROGRESS);
                        msg.obj = time;
                        sceneHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFinish() {
						// On finish or pause the record button is enabled again and the play icon
						// restored.
						isPlaying = false;
						mAnimationDrawable.stop();
						mSceneRecordBtn.setEnabled(true);
						mAuditionIv.setBackgroundResource(R.mipmap.scene_play);
                    }

                    @Override
                    public void onPause() {
						isPlaying = false;
						mAnimationDrawable.stop();
						mSceneRecordBtn.setEnabled(true);
						mAuditionIv.setBackgroundResource(R.mipmap.scene_play);
                    }

                    @Override
                    public void onStart() {
						// Playback disables the record button so no recording can start during an
						// audition.
						isPlaying = true;
						mAnimationDrawable.start();
						mSceneRecordBtn.setEnabled(false);
						mAuditionIv.setBackgroundResource(R.mipmap.scene_play_pause);
                    }
                },file,1);
                break;
            case UPDATE_PLAY_PROGRESS:
                String time = (String) msg.obj;
                mSceneRecordTimeTv.setText(time);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Message codes handled by sceneHandler; each differs from 0, which is the error case.
     */
    private static final int MSG_APPLY_LOCAL_UPLOAD_INFO = 33;
    private static final int MSG_UPLOAD_LOCAL_RECORD = 34;
    private static final int MSG_PLAY_LOCAL = 36;
    private static final int UPDATE_PLAY_PROGRESS = 38;

    /**
     * Factory used to create the fragment without arguments.
     */
    public static SceneRecordFragment newInstance() {
        return new SceneRecordFragment();
    }
}
