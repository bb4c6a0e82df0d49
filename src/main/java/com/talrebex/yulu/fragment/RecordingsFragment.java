/*
 * Shows a paged, searchable list of call recordings and handles the actions on each row: playback,
 * remark editing, sharing, notarization and deletion confirmed by password. ApiService callbacks
 * post integer codes to uiHandler, so list redraws, download progress and dialogs all run on the
 * main thread. Playback state lives in the static CacheData fields and is keyed by the row
 * position in CacheData.position, where -1 means nothing is playing. onStart starts a one-second
 * Timer whose ticks refresh the playing row, and onStop stops playback and cancels that timer.
 * Rows edited in other activities are merged back by file number in onActivityResult.
 */
package com.talrebex.yulu.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrebex.yulu.BaseFragment;
import com.talrebex.yulu.NotarizationActivity;
import com.talrebex.yulu.R;
import com.talrebex.yulu.RechargeActivity;
import com.talrebex.yulu.RemarkActivity;
import com.talrebex.yulu.ShareActivity;
import com.talrebex.yulu.adapter.RecordingsAdapter;
import com.talrebex.yulu.beans.AcccodeinfoVO;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.PageInfoVO;
import com.talrebex.yulu.beans.ReclistVO;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.service.MediaService;
import com.talrebex.yulu.service.ProgressListener;
import com.talrebex.yulu.utils.CheckUtils;
import com.talrebex.yulu.utils.DiaLogUtils;
import com.talrebex.yulu.utils.FileUtils;
import com.talrebex.yulu.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * Implements View.OnClickListener so the adapter, which is built with this fragment, can route row
 * button clicks and the load-more row to onClick.
 */
public class RecordingsFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView list_view_recordings;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchEditText;
    private RecordingsAdapter adapter;
    private Timer timer;
    private ProgressDialog progress;
    private MediaService mediaService;
    /**
     * Last page number reported by the server; the load-more row requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * The adapter is built with this same list instance, so initData changes it in place and then
     * posts message 0 to redraw. Index i holds the row whose view tag is i + 1.
     */
    private List<ReclistVO> itemDatas = new ArrayList<>();
    /**
     * Phone-number filter sent with every page query, including load-more pages. It is set only by
     * message 999 and is null until then.
     */
    private String searchContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recordings, container, false);
        View contactHead = View.inflate(getActivity(), R.layout.contact_search_head, null);
        searchEditText = (EditText) contactHead.findViewById(R.id.et_contact_search);
        searchEditText.setHint("被叫号码搜索");
        // Loads page 1 before the adapter exists. The success path redraws only through uiHandler
        // message 0, and that message is handled after onCreateView returns, by which time adapter
        // is assigned.
        initData(1);

        mediaService = new MediaService(uiHandler);
        adapter = new RecordingsAdapter(getActivity(), itemDatas, this, uiHandler);
        list_view_recordings = (RecyclerView) view.findViewById(R.id.list_view_recordings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        list_view_recordings.setLayoutManager(linearLayoutManager);
        list_view_recordings.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the reload finishes; the reload
                // then replaces the list starting from page 1.
                swipeRefreshLayout.setRefreshing(false);
                initData(1);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is made on each start because a cancelled Timer cannot be rescheduled. It
        // fires immediately and then every 1000 ms on its own thread, so it only posts message 88
        // and leaves all view work to uiHandler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 88;
                uiHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback with message 5 so audio does not continue while the fragment is stopped,
        // then cancels the tick timer.
        uiHandler.sendEmptyMessage(5);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Bound to the main looper, so timer ticks and network callbacks that post here touch views
     * and the MediaPlayer on the UI thread. Codes: 0 redraw list, 1 close download dialog, 3
     * redraw the playing row and start, 5 stop, 88 playback tick, 99 download percent in arg1, 100
     * recharge prompt, 999 new search text in obj.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } else if (msg.what == 3) {
                adapter.notifyItemChanged(CacheData.position, 1);
                mediaService.start();
            } else if (msg.what == 5) {//结束播放
                mediaService.destoryMediaPlayer();
                // The old position is saved before being reset to -1 so that row can still be
                // redrawn in its stopped state.
                int oldposition = CacheData.position;
                CacheData.position = -1;
                CacheData.restPlayer();
                adapter.notifyItemChanged(oldposition, 1);
            } else if (msg.what == 88) {//播放录音的时候使用
                // Counts only while something is actually playing, so currentDuration grows by one
                // per one-second tick; for example, 30 ticks of playback give 30. currentPosition
                // and totalPosition are read from the MediaPlayer in milliseconds.
                if (CacheData.position != -1 && mediaService.getMediaPlayer() != null && mediaService.getMediaPlayer().isPlaying()) {
                    CacheData.currentDuration += 1;
                    CacheData.currentPosition = mediaService.getMediaPlayer().getCurrentPosition();
                    CacheData.totalPosition = mediaService.getMediaPlayer().getDuration();
                    adapter.notifyItemChanged(CacheData.position, 1);
                }
            } else if (msg.what == 99) {
                if (progress != null)
                    progress.setProgress(msg.arg1);
            } else if (msg.what == 100) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Shown when share or notarization fails with the server error code that triggers
                // the recharge prompt; the positive button opens RechargeActivity.
                builder.setTitle("只有付费用户才能使用此服务，马上充值开启服务？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else if (msg.what == 999) {
                // A null object clears the filter; any other object is turned into text by string
                // concatenation. The list is then reloaded from page 1.
                if (msg.obj == null) {
                    searchContext = "";
                } else {
                    searchContext = "" + msg.obj;
                }
                initData(1);
            }
        }
    };

    /**
     * Page 1 replaces the list and higher pages append to it.
     */
    private void initData(final int page) {
        // Stops current playback before reloading, because after the list changes the playing
        // position may point at a different recording.
        if (CacheData.position > 0)
            uiHandler.sendEmptyMessage(5);
        ApiService.v4recQry(page, searchContext, new HttpCallback<ReclistVO>() {
            @Override
            public void success(PageInfoVO pageInfoVO, List<ReclistVO> list) {
                if (page == 1)
                    itemDatas.clear();
                // A page-1 load clears the list first, so this check only matches there when the
                // total is zero (the emptied list is redrawn). Example: total 20 with 20 rows already
                // loaded means the next page shows the toast and nothing is appended.
                if (pageInfoVO.getTotalcount() == itemDatas.size()) {
                    uiHandler.sendEmptyMessage(0);
                    ToastUtils.show(getActivity(), "数据已加载完毕");
                } else {
                    itemDatas.addAll(list);
                    // Takes the page number from the server response rather than from the
                    // requested page.
                    currentPage = pageInfoVO.getCurrentpage();
                    uiHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(int errorCode,String msg) {
                // Error 110042 empties the list so earlier rows are not left on screen. Every
                // failure still shows the server message.
                if (errorCode==110042){
                    itemDatas.clear();
                    uiHandler.sendEmptyMessage(0);
                }
                ToastUtils.show(getActivity(), msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The load-more row is handled first and returns before any row tag is read.
        if (v.getId() == R.id.tv_loading) {
            initData(currentPage + 1);
            return;
        }

        // Row buttons carry their adapter position as the tag, and the list index is one less; for
        // example, tag 3 selects itemDatas.get(2).
        final Integer position = Integer.parseInt(v.getTag().toString());
        final ReclistVO recVO = itemDatas.get(position - 1);
        if (v.getId() == R.id.btn_recordings_player) {
            if (!CheckUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                ToastUtils.show(getActivity(), "没有存储权限");
                return;
            }
            // Resets the shared playback counters before deciding what to do. Tapping the playing
            // row again stops it, and tapping any other row switches playback to that row.
            CacheData.restPlayer();
            if (CacheData.position == position) {
                uiHandler.sendEmptyMessage(5);
                return;
            } else {
                // Redraws the previously marked row before CacheData.position moves to the tapped
                // row.
                adapter.notifyItemChanged(CacheData.position, 1);
                CacheData.position = position;
                // Downloads are kept in the talrebex_recordings directory under their file number,
                // so playing the same recording again finds the file and skips the network.
                final String filePath = FileUtils.createDir(getContext(), "talrebex_recordings") + "/" + recVO.getRecinfo().getFileno();
                final File destFile = new File(filePath);
                if (destFile.exists()) {
                    mediaService.startPlay(destFile);
                } else {
                    // Closes any earlier download dialog so that only one dialog is tracked in
                    // progress.
                    if (progress != null) {
                        progress.dismiss();
                        progress = null;
                    }
                    progress = DiaLogUtils.progressDialog(getActivity());
                    ApiService.v4recDown(recVO.getRecinfo().getFileno(), new ProgressListener() {
                        @Override
                        public void onProgress(long progress, long total, boolean done) {
                            // Computes the percent in long arithmetic before the cast; for
                            // example, 512 of 2048 bytes gives 51200 / 2048 = 25. The value is
                            // posted as message 99 for the main thread.
                            int progres = (int) ((progress * 100) / total);
                            Message message = new Message();
                            message.what = 99;
                            message.arg1 = progres;
                            uiHandler.sendMessage(message);
                        }
                    }, new HttpCallback<Response>() {
                        @Override
                        public void success(Response result) {
                            // The stream is saved to the file before playback starts from it.
                            FileUtils.saveToFile(result.body().byteStream(), destFile);
                            uiHandler.sendEmptyMessage(1);//消失進度條
                            mediaService.startPlay(destFile);
                        }

                        @Override
                        public void failure(int errorCode,String msg) {
                            uiHandler.sendEmptyMessage(1);//消失進度條
                            ToastUtils.show(getActivity(), msg);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.rl_recordings_remark) {
            Intent intent = new Intent(getActivity(), RemarkActivity.class);
            intent.putExtra("recVO", recVO);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.rl_recordings_share) {
            // An accstatus of 1 asks for confirmation first, and any other value shares straight
            // away. The status is passed to the server unchanged inside share.
            if (recVO.getRecinfo().getAccstatus() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("确定分享后可生成一条链接收听本条录音").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(recVO);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                share(recVO);
            }
        } else if (v.getId() == R.id.rl_recordings_notarization) {
            // A cerflag of 1 asks for confirmation first, and any other value goes straight to
            // notarization, which sends the flag to the server.
            if (recVO.getRecinfo().getCerflag() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("是否需要申办公证").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("申办", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notarization(recVO);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                notarization(recVO);
            }
        } else if (v.getId() == R.id.rl_recordings_del) {
            final EditText et = new EditText(getActivity());
            et.setHint("删除需要输入密码");
            // Masks the typed password.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("是否删除当前记录").setView(et).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String password = et.getText().toString();
                    // An empty password is rejected locally without calling the server.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.show(getActivity(), "密码不能为空");
                        return;
                    }
                    showProgressDialog();
                    ApiService.v4recAlter(recVO.getRecinfo().getFileno(), password, new HttpCallback<Object>() {
                        @Override
                        public void success(Object result) {
                            dismissProgressDialog();
                            // Reloads from page 1 after deletion. This also sends stop (message 5)
                            // when CacheData.position is above zero.
                            initData(1);
                        }

                        @Override
                        public void failure(int errorCode,String msg) {
                            dismissProgressDialog();
                            ToastUtils.show(getActivity(), msg);
                        }
                    });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Requests an access code for the recording. On success the local copy is marked accstatus 2
     * and is sent with the code to ShareActivity under request 2. Failure 230026 shows the
     * recharge prompt instead of a toast.
     */
    public void share(final ReclistVO recVO) {
        showProgressDialog();
        ApiService.v4recAcccode(recVO.getRecinfo().getAccstatus(), recVO.getRecinfo().getFileno(), new HttpCallback<AcccodeinfoVO>() {
            @Override
            public void success(AcccodeinfoVO result) {
                dismissProgressDialog();
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                recVO.getRecinfo().setAccstatus(2);
                intent.putExtra("recVO", recVO);
                intent.putExtra("acccodeinfo", result);
                startActivityForResult(intent, 2);
            }

            @Override
            public void failure(int errorCode,String msg) {
                dismissProgressDialog();
                if (errorCode == 230026){
                    Message message = new Message();
                    message.what = 100;
                    uiHandler.sendMessage(message);
                    return;
                }
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    /**
     * Follows the same flow as share: cerflag is sent to the server and set to 2 locally on
     * success, then NotarizationActivity opens under request 3. Failure 230027 shows the recharge
     * prompt.
     */
    public void notarization(final ReclistVO recVO) {
        showProgressDialog();
        ApiService.v4recCer(recVO.getRecinfo().getCerflag(), recVO.getRecinfo().getFileno(), new HttpCallback<Object>() {
            @Override
            public void success(Object result) {
                dismissProgressDialog();
                Intent intent = new Intent(getActivity(), NotarizationActivity.class);
                recVO.getRecinfo().setCerflag(2);
                intent.putExtra("recVO", recVO);
                startActivityForResult(intent, 3);
            }

            @Override
            public void failure(int errorCode,String msg) {
                dismissProgressDialog();
                if (errorCode == 230027){
                    Message message = new Message();
                    message.what = 100;
                    uiHandler.sendMessage(message);
                    return;
                }
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code. Codes 1 to 3 mean the returned recVO
        // carries edits.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
            ReclistVO recVO = (ReclistVO) data.getSerializableExtra("recVO");
            // Copies remark, accstatus and cerflag onto the row with the same file number,
            // updating only the first match, then redraws the whole list.
            for (ReclistVO reclistVO : itemDatas) {
                if (reclistVO.getRecinfo().getFileno().equals(recVO.getRecinfo().getFileno())) {
                    reclistVO.getRecinfo().setRemark(recVO.getRecinfo().getRemark());
                    reclistVO.getRecinfo().setAccstatus(recVO.getRecinfo().getAccstatus());
                    reclistVO.getRecinfo().setCerflag(recVO.getRecinfo().getCerflag());
                    break;
                }
            }
            uiHandler.sendEmptyMessage(0);
        }
    }
}
