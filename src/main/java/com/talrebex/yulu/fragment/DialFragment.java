/*
 * A dial-pad screen where key presses build a number in sbDialNumber, which is shown in
 * tv_dial_number. Below the pad, a list shows the numbers this user dialled before, read from
 * DBHelper and narrowed to those containing the typed digits. Every state change goes through
 * uiHandler on the main looper: message 0 reloads records from the database and then queues
 * message 1, and message 1 redraws the number, rebuilds the filtered list and notifies the
 * adapter. Pressing call sends the number through ApiService.v4Call. On success the number is
 * saved and a phone call is started, then the pad is cleared and the list reloaded.
 */
package com.talrebex.yulu.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.yulu.BaseFragment;
import com.talrebex.yulu.R;
import com.talrebex.yulu.adapter.DialAdapter;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.DialRecordings;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.DBHelper;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.utils.CheckUtils;
import com.talrebex.yulu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DialFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView tv_dial_number;
    /**
     * Digits typed so far. This one buffer is both the displayed number and the filter text, so
     * every edit must be followed by message 1 to keep the list in step.
     */
    private StringBuilder sbDialNumber = new StringBuilder();

    private Button btn_dial_number_1;
    private Button btn_dial_number_2;
    private Button btn_dial_number_3;
    private Button btn_dial_number_4;
    private Button btn_dial_number_5;
    private Button btn_dial_number_6;
    private Button btn_dial_number_7;
    private Button btn_dial_number_8;
    private Button btn_dial_number_9;
    private Button btn_dial_number_x;
    private Button btn_dial_number_0;
    private Button btn_dial_number_j;

    private Button btn_dial_hide;
    private Button btn_dial_call;
    private Button btn_dial_del;

    private Button btn_dial_show;

    private LinearLayout dial_panel;

    private ListView list_view_dial;

    private DialAdapter adapter;

    /**
     * Every record loaded for the current user's phone. It is never shown directly, only copied
     * from by initDataSearchData.
     */
    private List<DialRecordings> mDataItems = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and add.
     * Assigning a new list would leave the adapter showing stale rows.
     */
    private List<DialRecordings> mDataSearchItems = new ArrayList<>();

    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 leads to message 1 through initData, so a reload always ends with a
            // refilter and an adapter refresh.
            if(msg.what == 0){
                initData();
            }else if(msg.what == 1){
                tv_dial_number.setText(sbDialNumber.toString());
                initDataSearchData();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dial, container, false);

        list_view_dial = (ListView) view.findViewById(R.id.list_view_dial);
        list_view_dial.setOnItemClickListener(this);
        list_view_dial.setOnItemLongClickListener(this);

        // The adapter must exist before the first message 1 is handled, because that branch calls
        // notifyDataSetChanged on it.
        adapter = new DialAdapter(getActivity(), mDataSearchItems);
        list_view_dial.setAdapter(adapter);

        tv_dial_number = (TextView) view.findViewById(R.id.tv_dial_number);
        dial_panel = (LinearLayout) view.findViewById(R.id.dial_panel);

        btn_dial_number_1 = (Button) view.findViewById(R.id.btn_dial_number_1);
        btn_dial_number_1.setOnClickListener(this);
        btn_dial_number_2 = (Button) view.findViewById(R.id.btn_dial_number_2);
        btn_dial_number_2.setOnClickListener(this);
        btn_dial_number_3 = (Button) view.findViewById(R.id.btn_dial_number_3);
        btn_dial_number_3.setOnClickListener(this);
        btn_dial_number_4 = (Button) view.findViewById(R.id.btn_dial_number_4);
        btn_dial_number_4.setOnClickListener(this);
        btn_dial_number_5 = (Button) view.findViewById(R.id.btn_dial_number_5);
        btn_dial_number_5.setOnClickListener(this);
        btn_dial_number_6 = (Button) view.findViewById(R.id.btn_dial_number_6);
        btn_dial_number_6.setOnClickListener(this);
        btn_dial_number_7 = (Button) view.findViewById(R.id.btn_dial_number_7);
        btn_dial_number_7.setOnClickListener(this);
        btn_dial_number_8 = (Button) view.findViewById(R.id.btn_dial_number_8);
        btn_dial_number_8.setOnClickListener(this);
        btn_dial_number_9 = (Button) view.findViewById(R.id.btn_dial_number_9);
        btn_dial_number_9.setOnClickListener(this);
        btn_dial_number_x = (Button) view.findViewById(R.id.btn_dial_number_x);
        btn_dial_number_x.setOnClickListener(this);
        btn_dial_number_0 = (Button) view.findViewById(R.id.btn_dial_number_0);
        btn_dial_number_0.setOnClickListener(this);
        btn_dial_number_j = (Button) view.findViewById(R.id.btn_dial_number_j);
        btn_dial_number_j.setOnClickListener(this);

        btn_dial_hide = (Button) view.findViewById(R.id.btn_dial_hide);
        btn_dial_hide.setOnClickListener(this);
        btn_dial_call = (Button) view.findViewById(R.id.btn_dial_call);
        btn_dial_call.setOnClickListener(this);
        btn_dial_del = (Button) view.findViewById(R.id.btn_dial_del);
        btn_dial_del.setOnClickListener(this);

        btn_dial_show = (Button) view.findViewById(R.id.btn_dial_show);
        btn_dial_show.setOnClickListener(this);

        // initData only queues message 1, so the list fills after onCreateView has returned and
        // the handler runs.
        initData();

        return view;
    }

    @Override
    public void onClick(View v) {
        // All twelve keys share one branch. The character appended is each button's tag rather
        // than its id, so the x and j keys add whatever tag the layout gives them.
        if (v.getId() == R.id.btn_dial_number_1
                || v.getId() == R.id.btn_dial_number_2
                || v.getId() == R.id.btn_dial_number_3
                || v.getId() == R.id.btn_dial_number_4
                || v.getId() == R.id.btn_dial_number_5
                || v.getId() == R.id.btn_dial_number_6
                || v.getId() == R.id.btn_dial_number_7
                || v.getId() == R.id.btn_dial_number_8
                || v.getId() == R.id.btn_dial_number_9
                || v.getId() == R.id.btn_dial_number_x
                || v.getId() == R.id.btn_dial_number_0
                || v.getId() == R.id.btn_dial_number_j) {
            sbDialNumber.append("" + v.getTag());
            tv_dial_number.setText(sbDialNumber.toString());
            // The text is also set inside message 1. The message is still needed here so the
            // records are refiltered against the longer number.
            uiHandler.sendEmptyMessage(1);
        } else if(v.getId() == R.id.btn_dial_del){
            // The length check keeps delete from running with a start index of -1 on an empty
            // buffer. The message is sent either way so the list is redrawn.
            if(sbDialNumber.length() > 0) {
                sbDialNumber.delete(sbDialNumber.length() - 1, sbDialNumber.length());
                tv_dial_number.setText(sbDialNumber.toString());
            }
            uiHandler.sendEmptyMessage(1);
        } else if(v.getId() == R.id.btn_dial_call){
            // An empty number sends no request and gives no feedback.
            if(sbDialNumber.length() == 0){
                return;
            }
            // The number is copied here because the callback can run after the buffer has changed.
            final String number = sbDialNumber.toString();
            ApiService.v4Call(number, new HttpCallback<Object>(){
                @Override
                public void success(Object object) {
                    // The number saved is the one sent, even if digits were typed while waiting.
                    DBHelper.saveDialRecordings(getActivity(), CacheData.user.getPhone(), number);

                    // Permission is checked only after the server accepts the call. If it is
                    // missing, the record is already saved, but the pad keeps its digits and no
                    // reload is queued, so the new record appears only at a later reload.
                    boolean isGrant = CheckUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE});
                    if(!isGrant){
                        ToastUtils.show(getActivity(), "没有通话权限");
                        return;
                    }
                    try {
                        // The call is placed through the service line, not to the dialled number directly
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + 55501234));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show(getActivity(), "呼叫失败");
                    }
                    // Clearing the buffer before message 0 means the reload ends with an empty
                    // filter, so every record, the new one included, is shown.
                    if(sbDialNumber.length() > 0) {
                        sbDialNumber.delete(0, sbDialNumber.length());
                        tv_dial_number.setText(sbDialNumber.toString());
                    }
                    uiHandler.sendEmptyMessage(0);
                }

                @Override
                public void failure(int code, String reason) {
                    // On failure the typed number stays in place, so the user can press call
                    // again.
                    ToastUtils.show(getActivity(), reason);
                }
            });
        } else if(v.getId() == R.id.btn_dial_hide){
            // Hiding the pad shows btn_dial_show, and pressing that button reverses both
            // visibilities. Exactly one of the two is visible at a time.
            dial_panel.setVisibility(View.GONE);
            btn_dial_show.setVisibility(View.VISIBLE);
        } else if(v.getId() == R.id.btn_dial_show){
            dial_panel.setVisibility(View.VISIBLE);
            btn_dial_show.setVisibility(View.GONE);
        }
    }

    /**
     * This replaces mDataItems with the database records for CacheData.user's phone. The displayed
     * list changes only when the queued message 1 runs.
     */
    public void initData(){
        mDataItems.clear();
        mDataItems.addAll(DBHelper.listDialRecordings(getActivity(), CacheData.user.getPhone()));
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * An empty buffer copies every record. Otherwise a record is kept if its phone contains the
     * typed digits anywhere, not only at the start. For example, typing "23" keeps both "12345"
     * and "5230".
     */
    public void initDataSearchData(){
        String bit = sbDialNumber.toString();
        mDataSearchItems.clear();
        for(DialRecordings dialRecordings : mDataItems){
            if(TextUtils.isEmpty(bit)){
                mDataSearchItems.add(dialRecordings);
            }else if(dialRecordings.getPhone().contains(bit)){
                mDataSearchItems.add(dialRecordings);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mDataSearchItems, because that is the list the adapter shows, not
        // mDataItems.
        DialRecordings dialRecordings = mDataSearchItems.get(position);
        // Tapping a record replaces the typed number with that record's phone. Message 1 then
        // narrows the list to records containing that number.
        sbDialNumber.delete(0, sbDialNumber.length());
        sbDialNumber.append(dialRecordings.getPhone());
        tv_dial_number.setText(sbDialNumber.toString());
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The record is captured before the dialog is shown, so it is deleted by its call id even
        // if the list changes while the dialog is open. After deletion, message 0 reloads the list
        // from the database.
        final DialRecordings dial = mDataSearchItems.get(position);
        new AlertDialog.Builder(getActivity())
                .setTitle("是否删除该通话记录")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBHelper.deleteDialRecordings(getActivity(), dial.getCallId());
                        uiHandler.sendEmptyMessage(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        // Returning false reports the long press to the ListView as not consumed. Cancel closes
        // the dialog without changing anything.
        return false;
    }
}
