/*
 * "Mine" tab showing the user's phone, call minutes, days left on the package and the newest
 * unread message, with links to settings, usage, package, payment, messages and card recharge.
 * Posting what 17 to mHandler starts userInfoGet, and its success callback fills the minutes and
 * days views and saves the package end time. initData posts 17 once and registers MessageReceiver.
 * The receiver, onResume and onHiddenChanged refresh the unread marker through getUnreadMsg. The
 * receiver registered on the holding activity in initData is unregistered from the same activity
 * in onDestroy, so those two calls stay paired.
 */
package com.talrebex.yulu.modules.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.mine.push.PushDataHandler;
import com.talrebex.yulu.modules.mine.push.PushMessageActivity;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.talrebex.yulu.modules.record.call.PackageDetailActivity;
import com.talrebex.yulu.modules.record.call.UsageLogActivity;
import com.talrebex.yulu.modules.register.entity.RegisterInfo;
import com.talrebex.yulu.modules.setting.SettingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class MineFragment extends BaseFragment {

    // 设置
    private RelativeLayout mSetingRl;
    // 通话记录
    private RelativeLayout mRecordLengthRl;
    // 套餐使用情况
    private RelativeLayout mPackageDaysRl;
    // 充值
    private Button rechargeBtn;
    // 消息中心
    private RelativeLayout messageRl;
    // 电话
    private TextView userPhoneTv;
    // 时长(min)
    private TextView addDurationTv;
    // 剩余天数
    private TextView restDaysTv;
    // 未读消息小红点
    private ImageView unReadMsgIv;
    // 广播接收器
    private MessageReceiver receiver;
    // 充值卡充值
    private Button rechargeableCardBtn;
    // 未读消息标题
    private TextView unReadMsgTv;

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment. Only what 17
     * is handled, and each 17 sends a fresh userInfoGet request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新数据
                case 17:
                    BaseDataHandler.getInstance().userInfoGet(new BaseCallBack<CommonResultBean<RegisterInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<RegisterInfo> registerInfoCommonResultBean) {
                            // Views change only when the code is 100000 and the content is
                            // non-null. Any other code goes to the logininfoOverdue check below.
                            if (registerInfoCommonResultBean.getResponse().getInfo().getCode() == 100000) {
                                if (registerInfoCommonResultBean.getResponse().getContent() != null) {
                                    // Converts the content to JSON and back to obtain a typed
                                    // RegisterInfo, whatever object type getContent returns.
                                    Gson mGson = new Gson();
                                    String json = mGson.toJson(registerInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<RegisterInfo>() {
                                    }.getType();
                                    RegisterInfo info = mGson.fromJson(json, type);
                                    String oruttime = info.getV4info().getOruttime();
                                    String combotime = info.getV4info().getComboendtime();
                                    // The end time is saved before any parsing, so it is stored
                                    // even if the number or date parsing below fails.
                                    SharedPreferenceUtils.setComboendtime(getHoldingActivity(), combotime);
                                    LogUtils.e("oruttime = " + oruttime + " combotime = " + combotime);

                                    // oruttime is divided by 60 with integer division. For
                                    // example, 125 shows 2, 59999 shows 999, and 60000 gives 1000,
                                    // which shows "999+". parseInt throws on a non-numeric value,
                                    // and because this is outside the try, the exception leaves
                                    // onSuccess.
                                    int total = Integer.parseInt(oruttime);
                                    if (total / 60 > 999) {
                                        addDurationTv.setText("999+");
                                    } else {
                                        addDurationTv.setText(String.valueOf(total / 60));
                                    }

                                    //剩余天数
                                    try {
                                        // Any exception in this block, such as a combotime that
                                        // TimeUtils cannot convert or a parse failure, is caught.
                                        // restDaysTv then keeps its previous text.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(new Date());
                                        // Both dates are formatted to yy/MM/dd and parsed back,
                                        // which drops the time of day so their difference is a
                                        // whole number of days.
                                        String NowtTime = new SimpleDateFormat("yy/MM/dd").format(calendar.getTime());
                                        String ComboEndTime = TimeUtils.getNewDateYHD(TimeUtils.getJzToDate(combotime));
                                        DateFormat df = new SimpleDateFormat("yy/MM/dd");
                                        Date date = df.parse(ComboEndTime);
                                        Date date1 = df.parse(NowtTime);
                                        long day = 0;
                                        //大于0 是正数  小于0 是复数
                                        if ((date.getTime() - date1.getTime()) / (1000 * 3600 * 24) > 0) {
                                            day = (date.getTime() - date1.getTime()) / (60 * 60 * 1000 * 24);
                                        } else {
                                            // An ended package has no days left.
                                            day = 0;
                                        }

                                        // Caps the text at "999+", the same way as the minutes.
                                        if (day > 999) {
                                            restDaysTv.setText("999+");
                                        } else {
                                            restDaysTv.setText(String.valueOf(day));
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // Only codes that logininfoOverdue accepts show the toast and open
                                // login, and the fragment stays in place. Other codes change
                                // nothing.
                                if (StringUtils.logininfoOverdue(registerInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                    ToastUtils.showToast(getHoldingActivity(), "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    /**
     * Returns a fragment with no arguments; all its data comes from preferences and the network.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Views are looked up by hand here. initData, initOnClick and getUnreadMsg use these
        // fields.
        mSetingRl = (RelativeLayout) view.findViewById(R.id.seting_rl);
        mRecordLengthRl = (RelativeLayout) view.findViewById(R.id.record_length_rl);
        mPackageDaysRl = (RelativeLayout) view.findViewById(R.id.package_days_rl);
        userPhoneTv = (TextView) view.findViewById(R.id.user_phone_tv);
        addDurationTv = (TextView) view.findViewById(R.id.add_duration_tv);
        restDaysTv = (TextView) view.findViewById(R.id.rest_days_tv);
        rechargeBtn = (Button) view.findViewById(R.id.recharge_btn);
        messageRl = (RelativeLayout) view.findViewById(R.id.message_rl);
        unReadMsgIv = (ImageView) view.findViewById(R.id.un_read_msg_iv);
        rechargeableCardBtn = (Button) view.findViewById(R.id.rechargeable_card_btn);
        unReadMsgTv = (TextView) view.findViewById(R.id.un_read_msg_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The phone number comes from local preferences, not from the userInfoGet response.
        userPhoneTv.setText(SharedPreferenceUtils.getUserPhone(getHoldingActivity()));
        mHandler.sendEmptyMessage(17);
        registerBroadCast();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible again refreshes the unread marker and user info; hiding does
        // nothing.
        if (!hidden) {
            getUnreadMsg();
            mHandler.sendEmptyMessage(17);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume refreshes only the unread marker; user info is reloaded through 17 instead.
        getUnreadMsg();
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadCast(){
        // This action string must match the one tested in MessageReceiver.onReceive.
        IntentFilter filter = new IntentFilter("com.talrebex.yulu.notification");
        receiver = new MessageReceiver();
        getHoldingActivity().registerReceiver(receiver, filter);
    }

    /**
     * 是否存在未读消息
     */
    private void getUnreadMsg(){
        // The red dot shows only when the unread count is above 0.
        if (PushDataHandler.getInstance().getUnreadMsgCount() > 0){
            unReadMsgIv.setVisibility(View.VISIBLE);
        } else {
            unReadMsgIv.setVisibility(View.GONE);
        }

        PushMessageInfo info = PushDataHandler.getInstance().getNewUnreadMsgInfo();
        // A null message or an empty title clears the text.
        if (info != null && !StringUtils.isEmpty(info.getTitle())){
            String unreadMsg = info.getTitle();
            // Keeps the first 10 UTF-16 units. For example, a 15-character title shows its first
            // 10 characters.
            if (unreadMsg.length() > 10){
                unreadMsg = unreadMsg.substring(0, 10);
            }
            unReadMsgTv.setText(unreadMsg);
        } else {
            unReadMsgTv.setText("");
        }
    }
    @Override
    protected void initOnClick() {
        super.initOnClick();
        mSetingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingActivity.class);
            }
        });

        mRecordLengthRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UsageLogActivity.class);
            }
        });

        mPackageDaysRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PackageDetailActivity.class);
            }
        });
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PayActivity.class);
            }
        });
        messageRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PushMessageActivity.class);
            }
        });
        rechargeableCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RechargeCardActivity.class);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same holding activity that registerBroadCast used.
        getHoldingActivity().unregisterReceiver(receiver);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update the views
     * directly.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.talrebex.yulu.notification")){
                getUnreadMsg();
            }
        }
    }
}
