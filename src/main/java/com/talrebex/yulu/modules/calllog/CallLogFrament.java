/*
 * Shows the phone's call log on a home tab. loadCallLog starts a background query through
 * AsyncQueryHandler, and onQueryComplete, which runs on the main thread, turns the cursor rows
 * into CallLogInfo objects. updateUi then switches between the list and the empty view. The first
 * result creates and wires the adapter, and later results are passed to it with setData. mList
 * always holds the latest completed query.
 */
package com.talrebex.yulu.modules.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseFragment;

import java.util.ArrayList;

/**
 * Home tab 2: the phone's call log, newest first. Loaded when the tab is first shown and again
 * each time it is shown, so calls made from the other tabs appear.
 */
public class CallLogFrament extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RelativeLayout noDataRl;

    /**
     * Created on the thread that creates the fragment and handed to the adapter at construction.
     */
    private Handler mHandler = new Handler();
    private CallLogListAdapter mCallLogListAdapter;
    private ArrayList<CallLogInfo> mList;
    private LinearLayoutManager linearLayoutManager;

    public static CallLogFrament newInstance() {
        return new CallLogFrament();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.call_log_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noDataRl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
    }

    @Override
    protected void initData() {
        super.initData();
        mList = new ArrayList<>();
        // Created once and shared between the RecyclerView and the adapter in updateUi.
        linearLayoutManager = new LinearLayoutManager(getHoldingActivity());
        loadCallLog();
    }

    /**
     * Fires when a transaction shows or hides this fragment, not when it is first added, so
     * initData covers the first load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCallLog();
        }
    }

    /**
     * Each call creates a new query handler. If queries overlap, the one that completes last
     * decides what the list shows.
     */
    private void loadCallLog() {
        // The cursor is read by position in onQueryComplete, so this order (number, date, type,
        // name) must match the indexes 0 to 3 used there.
        String strColumns[] = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME,
        };
        // Rows arrive in onQueryComplete on the UI thread; newest (highest _id) first.
        new CallLogQueryHandler(getHoldingActivity().getContentResolver()).startQuery(0, null,
                CallLog.Calls.CONTENT_URI, strColumns, null, null, "_id desc");
    }

    class CallLogQueryHandler extends AsyncQueryHandler {

        public CallLogQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Once the fragment is detached, its views and activity are no longer usable, so the
            // result is dropped, but the cursor is still closed.
            if (!isAdded()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // A new list replaces mList instead of the old one being cleared; a null cursor yields
            // an empty list and the empty view.
            ArrayList<CallLogInfo> list = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.setNumber(cursor.getString(0));
                    callLogInfo.setDate(cursor.getLong(1));
                    callLogInfo.setType(cursor.getInt(2));
                    // CACHED_NAME can be null for numbers without a cached contact name.
                    callLogInfo.setName(cursor.getString(3));
                    list.add(callLogInfo);
                }
                cursor.close();
            }
            mList = list;
            updateUi();
        }
    }

    private void updateUi() {
        if (mList.size() > 0) {
            noDataRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataRl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // The adapter is built only once, on the first result; later loads reuse it through
        // setData.
        if (mCallLogListAdapter == null) {
            mCallLogListAdapter = new CallLogListAdapter(getHoldingActivity(), mList, mHandler);
            mCallLogListAdapter.setLoadingMore(false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setOnScrollListener(mCallLogListAdapter.getLoadingScrollListener());
            mCallLogListAdapter.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mCallLogListAdapter);
        } else {
            mCallLogListAdapter.setData(mList);
        }
    }
}
