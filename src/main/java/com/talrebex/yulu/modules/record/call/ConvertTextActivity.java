/*
 * Shows the speech-to-text transcription of a recording next to a player for that recording, and
 * lets the user edit and resubmit the text. handleIntent reads the record type, the record and the
 * transcription from the intent, and initData fills the views from them, so it must run
 * afterwards. The commit button first switches the text box to editing, then sends the text
 * through transfer_edit. Playback goes through playHandler: download() either plays the cached
 * file or asks for a download, and download callbacks in turn send the dialog and play messages.
 * Playback stops in onStop.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.download.DownloadCallBack;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonRecordResultBean;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.talrebex.yulu.modules.record.call.entity.UploadRecordListInfo;
import com.talrebex.yulu.modules.record.scene.entity.TransferResultInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 转写的文本的上传和接受
 */

public class ConvertTextActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key for the TransferResultInfo parcelable, whose data supplies the transferid
     * sent on commit and the text shown in the box.
     */
    public static final String RECORD_INFO = "RECORD_INFO";
    /**
     * Intent extra key for the int record type, where 0 is a scene record and 1 a call record.
     */
    public static final String RECORD_TYPE = "RECORD_TYPE";

    /**
     * Folder for cached call recordings, placed under external storage when it is mounted and
     * under the data directory otherwise.
     */
    public static final String PLAY_YULU_DIC = "/talrebex/record/acyulu/";
    @BindView(R.id.ancunyulu_head)
    RelativeLayout ancunyulu_head;
    private TransferResultInfo mTrasnferInfo;
    /**
     * Filled only when type is 1 and stays null otherwise, which is why onFinish checks it before
     * resetting progress.
     */
    private CallRecordInfo.Reclist.Recinfo mRecinfo;
    /**
     * Filled only when type is 0.
     */
    private UploadRecordListInfo.Data mSceneData;
    @BindView(R.id.et_trasnfer_content)
    EditText mTrasnferContent;
    @BindView(R.id.btn_commit)
    Button mCommit;
    /**
     * Loading dialog for the edit request, closed in both the failure and the success callback.
     */
    private Dialog mDialog;
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.calling_number_tv)
    TextView mCallingNumberTv;
    @BindView(R.id.called_number_tv)
    TextView mCalledNumberTv;
    @BindView(R.id.record_play)
    ImageView record_play;
    @BindView(R.id.seek_bar)
    SeekBar seek_bar;
    @BindView(R.id.start_record_tv)
    TextView start_record_tv;
    @BindView(R.id.end_record_tv)
    TextView end_record_tv;
    /**
     * Record type from the intent; it picks the cache folder, the file name, the download message
     * and whether the caller/called header is shown.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.convert_text_layout;
    }

    @Override
    public void initClick() {
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData makes the box non-focusable, so the first tap always takes the else
                // branch and only later taps submit.
                if(mTrasnferContent.isFocusable()) {//文本框 可编辑
                    String remark = mTrasnferContent.getText().toString();
                    if (StringUtils.isEmpty(remark)) {
                    }
                    // The dialog is created before the request so both callbacks can close it.
                    mDialog = createLoadingDialog(ConvertTextActivity.this, "请稍后...");
                    Map<String, String> map = new HashMap<>();
                    // Needs mTrasnferInfo and its data to be non-null, as read in handleIntent.
                    map.put("transferid", mTrasnferInfo.getData().getTransferid());
                    map.put("content", remark);
                    BaseDataHandler.getInstance().transfer_edit(map, new BaseCallBack<CommonRecordResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(ConvertTextActivity.this, "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonRecordResultBean result) {
                            closeDialog(mDialog);
                            // Only the success code closes the screen; any other code shows the
                            // server's message and keeps the edited text for another try.
                            if (result.getResponse().getCode() == Constants.REQUEST_RECORD_SUCCESS_CODE) {
                                ToastUtils.showToast(getApplicationContext(),"修改成功！");
                                finish();
                            } else {
                                ToastUtils.showToast(ConvertTextActivity.this,result.getResponse().getMessage());
                            }
                        }
                    });
                } else {//文本框 不可编辑
                    // Makes the box editable and focused so the keyboard opens on it.
                    mCommit.setText("提交");
                    mTrasnferContent.setFocusable(true);
                    mTrasnferContent.setFocusableInTouchMode(true);
                    mTrasnferContent.requestFocus();
                    // The keyboard is toggled on a Timer thread 200 ms after focus is requested.
                    // The flags are 0 for showing and HIDE_NOT_ALWAYS for hiding.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 200);
                }
            }
        });
        record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });
    }

    /**
     * Resolves the local file for the current record into playFile, then plays it if it is
     * present, or otherwise starts the download that matches the type, asking first when on mobile
     * data.
     */
    public void download() {
        File file;
        // A scene record (type 0) is kept by its file name in the scene folder, as the scene list
        // keeps it, and is downloaded by message 39; a call record (type 1) by its file number.
        String dir = type == 0 ? "/talrebex/record/scene/" : PLAY_YULU_DIC;
        // The data directory is used only when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + dir);
        } else {
            file = new File(Environment.getDataDirectory() + dir);
        }
        // Creates the folder so a download has somewhere to write.
        if (!file.exists()) {
            file.mkdirs();
        }
        // playFile is shared with playHandler, which reads it for both downloading and playing, so
        // it has to be set before any message is sent.
        playFile = type == 0 ? new File(file, mSceneData.getFilename()) : new File(file, mRecinfo.getFileno());
        if (playFile.exists()) {
            playHandler.sendEmptyMessage(Constants.RECORD_START_PLAY);
        } else {
            // With no cached file and no network there is nothing to play, so the method returns
            // after a toast.
            if (!SystemUtils.isNetWorkConnected(this)) {
                ToastUtils.showToast(this, "请检查网络设置");
                return;
            }
            if (SystemUtils.isMobileNetWork(this)) {
                String content = "录音首次收听前需加载且需消耗一定的网络流量，当前网络环境为移动网络，" +
                        "建议在Wifi环境下加载时长较长的通话录音，是否确认在当前网络模式下加载？";
                new ACYLDialog(this, ACYLDialog.SUCCESS_TYPE).setContent(content, false).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        // Only the confirm choice starts the download; cancelling does nothing.
                        if (isTrue)
                            playHandler.sendEmptyMessage(type == 0 ? Constants.LIVE_RECORD_DOWNLOAD : Constants.RECORD_DOWNLOAD);
                    }
                }).show();
            } else {
                playHandler.sendEmptyMessage(type == 0 ? Constants.LIVE_RECORD_DOWNLOAD : Constants.RECORD_DOWNLOAD);
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = getIntentExtra().getInt(RECORD_TYPE);
        if (type == 0) {
            mSceneData = getIntentExtra().getParcelable("call_rec_detail");
        } else if (type == 1) {
            mRecinfo = getIntentExtra().getParcelable("call_rec_detail");
        }
        mTrasnferInfo = getIntentExtra().getParcelable(RECORD_INFO);

    }

    @Override
    public void initData() {
        // Duration is a string of seconds parsed to int; for "65" the end label is formatted by
        // TimeUtils from 65 and the seek bar max becomes 65000, so the stored progress uses the
        // same millisecond scale.
        mHeadTitleBack.setText(getResources().getText(R.string.convert_txt));
        start_record_tv.setText("00:00");
        if (type == 1) {
            ancunyulu_head.setVisibility(View.VISIBLE);
            mCallingNumberTv.setText(mRecinfo.getCallerno());
            mCalledNumberTv.setText(mRecinfo.getCalledno());
            end_record_tv.setText(TimeUtils.intForPlayTime(Integer.parseInt(mRecinfo.getDuration())));
            // max first, so the progress is not clamped to the previous max
            seek_bar.setMax(Integer.parseInt(mRecinfo.getDuration()) * 1000);
            seek_bar.setProgress(mRecinfo.getProgress());
        } else {
            // Scene records have no caller or called number, so the header is hidden.
            ancunyulu_head.setVisibility(View.GONE);
            end_record_tv.setText(TimeUtils.intForPlayTime(Integer.parseInt(mSceneData.getDuration())));
            seek_bar.setMax(Integer.parseInt(mSceneData.getDuration()) * 1000);
            seek_bar.setProgress(mSceneData.getProgress());
        }
        mTrasnferContent.setText(mTrasnferInfo.getData().getContent());
        seek_bar.setOnSeekBarChangeListener(this);
        // Starts in view mode, which the commit button's first branch relies on.
        mTrasnferContent.setFocusable(false);
        mCommit.setText("编辑");
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during field initialisation, so its messages and posted runnables run there; playback and
     * download callbacks reach the views only through it.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.RECORD_START_PLAY:
                    // Each listener callback goes through playHandler, by message or by post,
                    // before touching the play button or the seek bar.
                    AcMediaManage.getInstance().startPlay(new AcMediaManage.OnProgressListener() {
                        @Override
                        public void onProgress(String startTime, int progress) {
                            synchronized (this) {
                                Message msg = playHandler.obtainMessage();
                                msg.what = Constants.RECORD_PLAY_UPDATE;
                                // arg1 carries the progress and obj the time text, both read by
                                // RECORD_PLAY_UPDATE.
                                msg.arg1 = progress;
                                msg.obj = startTime;
                                playHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onFinish() {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    record_play.setSelected(false);
                                    // Only call records keep a progress value to reset.
                                    if (mRecinfo != null) mRecinfo.setProgress(0);
                                }
                            });
                        }

                        @Override
                        public void onPause() {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    record_play.setSelected(false);
                                }
                            });

                        }

                        @Override
                        public void onStart() {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    record_play.setSelected(true);
                                }
                            });
                        }
                    }, playFile, 0);
                    break;
                case Constants.RECORD_DOWNLOAD:
                    Map<String, String> map = new HashMap<>();
                    // Call recordings are requested by file number and written into playFile, the
                    // same name download() checks for.
                    map.put("fileno", mRecinfo.getFileno());
                    BaseDataHandler.getInstance().userRecDownload(map, playFile, new DownloadCallBack() {
                        @Override
                        public void onStart() {
                            // The progress dialog is built by message, on the handler's thread.
                            playHandler.sendEmptyMessage(Constants.RECORD_DIALOG);
                        }


                        @Override
                        public void onError(final String msg) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    ToastUtils.showToast(ConvertTextActivity.this, msg);
                                }
                            });
                        }

                        @Override
                        public void onFinish(File file) {
                            dismiss();
                            // Once downloaded, the same file is played through RECORD_START_PLAY.
                            playHandler.sendEmptyMessage(Constants.RECORD_START_PLAY);
                        }

                        @Override
                        public void onProgress(final int progress) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setIndeterminate(true);
                                    dialog.setProgress(progress);
                                }
                            });
                        }
                    });
                    break;
                case Constants.RECORD_DIALOG:
                    // Each RECORD_DIALOG replaces the dialog field, and dismiss() closes whichever
                    // dialog is current.
                    dialog = new ProgressDialog(ConvertTextActivity.this);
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
                case Constants.LIVE_RECORD_DOWNLOAD:
                    Map<String, String> params = new HashMap<>();
                    // Scene recordings are requested by id, while the file name is used only for
                    // the local path.
                    params.put("fileid", mSceneData.getId());
                    BaseDataHandler.getInstance().liveRecDownload(params, playFile, new DownloadCallBack() {
                        @Override
                        public void onStart() {
                            playHandler.sendEmptyMessage(Constants.RECORD_DIALOG);
                        }


                        @Override
                        public void onError(final String msg) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    ToastUtils.showToast(ConvertTextActivity.this, msg);
                                }
                            });
                        }

                        @Override
                        public void onFinish(File file) {
                            dismiss();
                            // Completion sends LIVE_RECORD_START_PLAY, which in this handler shows
                            // a toast.
                            playHandler.sendEmptyMessage(Constants.LIVE_RECORD_START_PLAY);
                        }

                        @Override
                        public void onProgress(final int progress) {
                            playHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setIndeterminate(true);
                                    dialog.setProgress(progress);
                                }
                            });
                        }
                    });
                    break;
                case Constants.RECORD_PLAY_UPDATE:
                    seek_bar.setProgress(msg.arg1);
                    // Shows the time text, two spaces, then the raw progress value.
                    start_record_tv.setText(msg.obj + "  " + msg.arg1);
                    break;
                case Constants.LIVE_RECORD_START_PLAY:
                    ToastUtils.showToast(getApplicationContext(), "现场录音开始播放！");
                    break;
            }
        }
    };
    private ProgressDialog dialog;
    private File playFile;

    /**
     * The dialog exists only after a download has started, hence the null check.
     */
    private void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The seek bar listener methods are empty, so dragging the bar does not change playback.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
        AcMediaManage.getInstance().stopPlay();

    }
}
