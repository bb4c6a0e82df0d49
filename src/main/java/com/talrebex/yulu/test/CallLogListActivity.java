/*
 * Test screen that reads the device call log off the main thread and lists it in a RecyclerView.
 * initData starts an AsyncQueryHandler query for seven columns. onQueryComplete walks the cursor
 * and, for each row, appends a CallLogInfo to mList, attaches the adapter and listeners, and logs
 * every column. mHandler is handed to the adapter and also delays the load-more result.
 */
package com.talrebex.yulu.test;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.modules.calllog.CallLogInfo;
import com.talrebex.yulu.modules.calllog.CallLogListAdapter;

import java.util.ArrayList;

public class CallLogListActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created when the activity is constructed, so runnables posted to it run on that thread's
     * looper, which is normally the UI thread.
     */
    private Handler mHandler = new Handler();
    private CallLogListAdapter mCallLogListAdapter;
    /**
     * Backing list for the adapter; rows are appended to it while the cursor is read.
     */
    private ArrayList<CallLogInfo> mList;

    @Override
    public int getLayoutId() {
        return R.layout.call_list_layout;
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();

        // The order here is relied on: onQueryComplete reads the columns by index 0 to 6, so
        // inserting or reordering entries changes which value each getter returns.
        String strColumns[] = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_MATCHED_NUMBER,
                CallLog.Calls.CACHED_FORMATTED_NUMBER,
                CallLog.Calls.CACHED_NORMALIZED_NUMBER,
        };

        MyAsyncHandler asyncHandler = new MyAsyncHandler(getContentResolver());
        // No selection is given, so every call log row is returned, ordered by _id descending; the
        // token and cookie are not read in onQueryComplete.
        asyncHandler.startQuery(0, null, CallLog.Calls.CONTENT_URI, strColumns, null, null,
                "_id desc");
    }

    @Override
    public void initClick() {

    }

    /**
     * An inner class, so the callback can reach mList, mRecyclerView and mHandler;
     * AsyncQueryHandler delivers onQueryComplete on the thread that created it.
     */
    class MyAsyncHandler extends AsyncQueryHandler {

        public MyAsyncHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // With a null cursor the list stays empty and no adapter is ever attached.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String strNumber = cursor.getString(0);
                    long lDate = cursor.getLong(1);
                    int iType = cursor.getInt(2);
                    String strCachedName = cursor.getString(3);
                    String strCachedMatchNumber = cursor.getString(4);
                    String strCachedFormattedNumber = cursor.getString(5);
                    String strCachedNormalizedNumber = cursor.getString(6);

                    // Only the number and the cached matched number are kept; date, type, name and
                    // the other number forms appear only in the log line.
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.setNumber(strNumber);
                    callLogInfo.setCachedMatchNumber(strCachedMatchNumber);

                    mList.add(callLogInfo);

                    // This setup runs once per row, and each pass replaces the previous layout
                    // manager, adapter and listeners, so the ones built on the final row are the
                    // ones left attached.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                            (CallLogListActivity.this);
                    mRecyclerView.setLayoutManager(linearLayoutManager);

                    mCallLogListAdapter = new CallLogListAdapter(CallLogListActivity.this, mList, mHandler);
                    mCallLogListAdapter.setLoadingMore(true);
                    mRecyclerView.setOnScrollListener(mCallLogListAdapter.getLoadingScrollListener());

                    mRecyclerView.setAdapter(mCallLogListAdapter);

                    mCallLogListAdapter.setLinearLayoutManager(linearLayoutManager);
                    mCallLogListAdapter.setLoadingMoreListener(new BaseRecyclerAdapter.LoadingMoreListener() {
                        @Override
                        public void onLoading() {
                            // The result is applied 2000 ms later on mHandler; tempInfo is a fresh
                            // empty list, so the check always takes the setLoadingAll branch.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<CallLogInfo> tempInfo = new ArrayList<>();

                                    if (tempInfo.size() == 0) {
                                        mCallLogListAdapter.setLoadingAll();
                                    } else {
                                        mCallLogListAdapter.setData(mList);
                                    }
                                }
                            }, 2000);
                        }
                    });

                    // Logs all seven columns for each row, including those not stored in
                    // CallLogInfo.
                    LogUtils.e(" number = " + strNumber + " date = " + lDate + " type = " + iType +
                            " cached number = " + strCachedName +
                            " cachedMatchNumber = " + strCachedMatchNumber +
                            " cachedFormattedNumber = " + strCachedFormattedNumber +
                            " cachedNormalizedNumber = " + strCachedNormalizedNumber
                    );
                }

                // Closed only after every row has been read; this callback owns the cursor.
                cursor.close();
            }
        }
    }
}
