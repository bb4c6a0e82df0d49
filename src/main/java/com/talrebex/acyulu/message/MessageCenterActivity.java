/*
 * Shows the stored messages as a paged list, newest first, loading PAGE_COUNT rows at a time
 * through MessageDataHandler and switching to an empty-state text view when the first page has no
 * rows. onStart rebuilds the first page each time the screen becomes visible. The scroll listener
 * records the last visible position, and reaching the bottom while the list is idle posts
 * REFLUSH_DATA so that mHandler appends the next page to messageList. Tapping a row marks it read
 * in memory and in the database before opening MessageDetailActivity.
 */
package com.talrebex.acyulu.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.core.CoreActivity;
import com.talrebex.yulu.R;

import java.util.ArrayList;

/**
 * 消息中心页面
 *
 */
public class MessageCenterActivity extends CoreActivity{
    private MessageCenterAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the rows loaded so far; the same list object is handed to the adapter, and each later
     * page is appended to it.
     */
    private ArrayList<MessageInfo> messageList;
    private TextView noContentIv;
    
    private int PAGE_START = 0; // 分页开始行数
    private int PAGE_COUNT = 10; // 每页的数量
    
    private int lastItem; // 列表最后一行的位置
    
    /**
     * Message code that mHandler treats as a request to load the page starting at PAGE_START.
     */
    private final int REFLUSH_DATA = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MessageDBManageDao(this); // opens the database the static DAO methods read
        setContentView(R.layout.activity_message);
        initView();
        initListener();
    }
    /**
     * 获取控件实例
     */
    private void initView(){
        mListView = (ListView)findViewById(R.id.message_center_lv);
        noContentIv = (TextView)findViewById(R.id.message_no_content_iv);
    }
    /**
     * 设置监听器
     */
    private void initListener(){
        // 列表项目点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 获取Model → 修改数据库消息的阅读状态 → 跳转到详情页
                MessageInfo msg = messageList.get(position);
                // Only an unread message ("1") is updated, so reopening a read one leaves the
                // database and the unread counter alone. The in-memory flag is cleared too, so the
                // row's marker can be hidden without a reload.
                if("1".equals(msg.getIsread())){
                    msg.setIsread("0");
                    MessageDataHandler.updateMsgIsRead(msg.getMsgId());
                }
                // The extra key must match the one MessageDetailActivity reads back with
                // getSerializableExtra.
                Intent detailIntent = new Intent(MessageCenterActivity.this,MessageDetailActivity.class);
                detailIntent.putExtra("detail_msg", msg);
                startActivity(detailIntent);
            }
        });
        // 列表滑动
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // A load starts only when the last visible position equals the adapter count and
            // scrolling has stopped. For example, 10 rows with first visible 4 and 6 visible give
            // lastItem 10, so PAGE_START becomes 10 and rows 10 to 19 are requested.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断列表是否到达最后一行
                if(lastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE){
                    // 从下一行开始，每页的数量都为PAGE_COUNT所以start是动态的，count为固定
                    PAGE_START = lastItem;
                    // The page is fetched when the handler processes this message, after this
                    // method returns, so the selection below is set on the rows already loaded.
                    mHandler.sendEmptyMessage(REFLUSH_DATA);
                    mListView.setSelection(lastItem-1); // 停留在最后一行，显示最新添加的数据
                }
            }
            
            // Called repeatedly while scrolling, so lastItem tracks the bottom edge; it is one
            // past the last visible index.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 记录列表最后一项的位置
                lastItem = firstVisibleItem + visibleItemCount; 
            }
        });
    }
    
    @Override
    protected void onStart() {
        // 每次进入页面都从第一页重新查询
        PAGE_START = 0;
        // Resetting to the first page discards any pages appended earlier, so read-state changes
        // made in the detail screen show up on return.
        messageList = MessageDataHandler.findMsgInfoByRow(PAGE_START, PAGE_COUNT);
        if (null == messageList || messageList.size() == 0) {
            mListView.setVisibility(View.GONE);
            noContentIv.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            noContentIv.setVisibility(View.GONE);
            // The adapter is built once and afterwards only fed the new list, which keeps the
            // ListView bound to the same adapter across restarts.
            if (null == mAdapter) {
                mAdapter = new MessageCenterAdapter(MessageCenterActivity.this, messageList, R.layout.message_center_item);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(messageList);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onStart();
    }
    
    /**
     * 自定义消息处理器，用于刷新UI元素
     */
    private Handler mHandler = new Handler(){
        // The handler is created while the activity is constructed on the main thread, so it uses
        // the UI thread's looper, and the Runnable below runs on that thread as well.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFLUSH_DATA:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once all rows have been read, the query returns an empty list, so
                        // further scrolls to the end append nothing.
                        ArrayList<MessageInfo> list = MessageDataHandler.findMsgInfoByRow(PAGE_START, PAGE_COUNT);
                        messageList.addAll(list); // ← 插入到messageList的集合中
                        mAdapter.setData(messageList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
            }
        }
    };    
}
