/*
 * Screen listing stored push messages in the order PushDaoManager returns them, with
 * pull-to-refresh, delete on long press and live reload. Every list change goes through
 * PushMessageHandler. Message 0 re-reads all rows and shows either the list or the empty view.
 * Constants.DELETE_MSG deletes the row at index. initData sends the first load and registers
 * MessageReceiver, which sends message 0 whenever PushIntentService broadcasts a new push;
 * onDestroy unregisters it. Long presses arrive from PushMessageAdapter in onItemClick, which
 * stores the position and sends the delete message once the user confirms.
 */
package com.talrebex.yulu.modules.mine.push;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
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
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;
import com.talrebex.yulu.modules.record.call.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends BaseActivity implements OnItemClick {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_data_rl)
    RelativeLayout noDataRl;

    /**
     * Each reload replaces this with a new list, so the adapter has to be handed the current list
     * after every change.
     */
    private List<PushMessageInfo> mPushMessageInfos;
    private PushMessageAdapter mPushMessageAdapter;
    private PushMessageHandler mPushMessageHandler;
    private LinearLayoutManager linearLayoutManager;
    private MessageReceiver receiver;
    private Dialog mDialog;
    /**
     * Position of the row that was long-pressed. onItemClick writes it and the delete message
     * reads it, so it refers to the list as it stood at the moment of the press.
     */
    private int index;

    @Override
    public int getLayoutId() {
        return R.layout.push_message_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.message));

        // The null guards keep objects that already exist if initData runs more than once.
        if (mPushMessageInfos == null) {
            mPushMessageInfos = new ArrayList<>();
        }

        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(this);
        }

        if (mPushMessageHandler == null) {
            mPushMessageHandler = new PushMessageHandler(this);
        }

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue),
                getResources().getColor(R.color.blue));

        // The dialog stays up until updateUi closes it after the first load.
        mDialog = createLoadingDialog(this, "正在加载...");
        // The first load takes the same handler path as every later reload.
        mPushMessageHandler.sendEmptyMessage(0);

        // Registered after the first load is queued, so a broadcast that arrives early only
        // triggers one more reload.
        registerBroadCast();

    }

    @Override
    public void initClick() {
        initBackButton(PushMessageActivity.this, mHeadTitleBack);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting first queues the reload behind any pending handler messages instead of
                // running it inside the refresh callback.
                mPushMessageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPushMessageHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }


    /**
     * Built in initData on that thread's looper. It reads and writes the activity's fields
     * directly, so each message runs its database call and its view updates on that thread.
     */
    class PushMessageHandler extends Handler {

        private WeakReference<PushMessageActivity> mWeakReference;

        public PushMessageHandler(PushMessageActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<PushMessageActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    case 0:

                        // The old list is emptied before the field is pointed at the freshly read
                        // list; PushDaoManager returns an empty list, never null, for an empty
                        // table.
                        if (mPushMessageInfos.size() > 0) {
                            mPushMessageInfos.clear();
                        }
                        mPushMessageInfos = PushDataHandler.getInstance().getAllPushInfo();

                        if (mPushMessageInfos != null && mPushMessageInfos.size() > 0) {
                            noDataRl.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataRl.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                        }
                        // Runs in both branches, so the loading dialog is closed and the refresh
                        // spinner stopped even when the table is empty.
                        updateUi();

                        break;
                    case Constants.DELETE_MSG:
                        // The stored index must still be in range. The row's database id, not its
                        // position, selects what is deleted from the table.
                        PushMessageInfo messageInfo = mPushMessageInfos.get(index);
                        PushDataHandler.getInstance().deletePushInfo(messageInfo.getId());

                        // The row is removed from the list in place instead of reloading, so the
                        // other rows keep their order.
                        mPushMessageInfos.remove(index);
                        mPushMessageAdapter.setData(mPushMessageInfos);

                        if (mPushMessageInfos != null && mPushMessageInfos.size() > 0) {
                            noDataRl.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataRl.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                        }

                        break;

                }
            }
        }
    }

    private void updateUi() {

        // The first load builds the adapter and wires up the RecyclerView. Adding the item
        // decoration only here keeps spacing from being added again on every reload.
        if (mPushMessageAdapter == null) {

            mPushMessageAdapter = new PushMessageAdapter(this, mPushMessageInfos, this);
            mPushMessageAdapter.setLoadingMore(false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setOnScrollListener(mPushMessageAdapter.getLoadingScrollListener());

            mPushMessageAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.margin_large),
                    (int) getResources().getDimension(R.dimen.margin_middle)));
            mRecyclerView.setAdapter(mPushMessageAdapter);
        } else {

            // Later reloads hand the new list to the existing adapter.
            mPushMessageAdapter.setData(mPushMessageInfos);
        }
        closeDialog(mDialog);
        // Stops the pull-to-refresh spinner after both the initial load and a pull.
        mSwipeRefreshLayout.setRefreshing(false);


    }

    @Override
    public void onItemClick(int id, int position) {

        switch (id) {
            // Only long presses on parent_ll lead to deletion, and the dialog asks for
            // confirmation before the delete message is sent.
            case R.id.parent_ll:
                index = position;
                ACYLDialog dialog = new ACYLDialog(PushMessageActivity.this, ACYLDialog.CHOICE_TYPE);
                dialog.setContent("确定删除本条消息?", false).setClickListener(new ACYLDialog.DialogLinstener() {
                    @Override
                    public void OkClick(boolean isTrue) {
                        if (isTrue) {
                            mPushMessageHandler.sendEmptyMessage(Constants.DELETE_MSG);
                        }
                    }
                }).show();
                break;

        }
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any action other than the push broadcast is ignored.
            if (intent.getAction().equals("com.talrebex.yulu.notification")) {
                mPushMessageHandler.sendEmptyMessage(0);
            }

        }
    }

    @Override
    public void onSeekBarChange(int progress) {

    }


    /**
     * Gives every row lrspace on the left and right and tbspace below, but adds tbspace above only
     * the first row, so the gap between rows is not doubled. Example with tbspace 12: the first
     * row gets 12 above and 12 below, the second row gets 0 above, leaving 12 between them.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int lrspace;
        private int tbspace;

        public SpacesItemDecoration(int left_right_space, int top_bottom_space) {
            this.lrspace = left_right_space;
            this.tbspace = top_bottom_space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = lrspace;
            outRect.right = lrspace;
            outRect.bottom = tbspace;


            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = tbspace;
            } else {
                outRect.top = 0;
            }
        }
    }


    /**
     * 注册广播
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talrebex.yulu.notification");

        receiver = new MessageReceiver();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initData registered, so broadcasts stop reaching this
        // screen once it is destroyed.
        unregisterReceiver(receiver);
    }
}
