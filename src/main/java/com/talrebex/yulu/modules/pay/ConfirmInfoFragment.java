/*
 * Shows the confirmation screen for the package passed in the fragment arguments, works out its
 * start and end dates from the stored end date of the current package, and runs payment through
 * Alipay or WeChat. Taps on the pay button open a method chooser, which posts a numeric message to
 * confirmHandler. The handler sends the order request. For Alipay it runs the SDK pay call on a
 * worker thread and reposts the outcome as another message. That message is reported to the
 * server, and on a success code the screen switches to the success panel. mPackagesInfo, mDialog
 * and mIWXAPI are shared by the click code and the handler; they are filled in initData or at
 * submit time before any message is sent.
 */
package com.talrebex.yulu.modules.pay;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACChoosePayDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.pay.entity.PackageListInfo;
import com.talrebex.yulu.modules.pay.entity.PayInfo;
import com.talrebex.yulu.modules.pay.entity.WeixinPayInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交订单信息页面
 */

public class ConfirmInfoFragment extends BaseFragment {
    /**
     * The four step indicators are looked up through getActivity(), not the fragment's root view,
     * so they must exist in the host activity's layout.
     */
    private TextView chooseTwo;
    private TextView chooseOne;
    private TextView chooseThree;
    private TextView chooseFour;
    private TextView mMyPayNameContent;
    private TextView mPayMoney;
    private TextView mPayStartTime;
    private TextView mPayEndTime;
    private TextView mPayPhone;
    private Button mPayButtonOk;
    private LinearLayout confirmLl;
    private LinearLayout successLl;
    private TextView useTimeTv;
    private TextView successTv;
    private Button mPaySuccessBtn;
    /**
     * Created and registered in initData; used by the WeChat install and version checks and by the
     * WeChat pay request.
     */
    private IWXAPI mIWXAPI;
    /**
     * Read from the "packageinfo" argument; its record number is the "recprod" parameter of both
     * order requests.
     */
    private PackageListInfo.PackagesList.PackagesInfo mPackagesInfo;
    /**
     * Loading dialog created when a payment method is submitted; each request callback closes it.
     */
    private Dialog mDialog;
    private String sendTime;

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_info_layout;
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        chooseTwo = (TextView) getActivity().findViewById(R.id.ac_my_pay_chooseTwo);
        chooseOne = (TextView) getActivity().findViewById(R.id.ac_my_pay_chooseOne);
        chooseThree = (TextView) getActivity().findViewById(R.id.ac_my_pay_chooseThree);
        chooseFour = (TextView) getActivity().findViewById(R.id.ac_my_pay_chooseFour);
        mMyPayNameContent = (TextView) mRootView.findViewById(R.id.my_pay_nameContent);
        mPayMoney = (TextView) mRootView.findViewById(R.id.pay_money);
        mPayStartTime = (TextView) mRootView.findViewById(R.id.pay_startTime);
        mPayEndTime = (TextView) mRootView.findViewById(R.id.pay_endTime);
        mPayPhone = (TextView) mRootView.findViewById(R.id.pay_phone);
        mPayButtonOk = (Button) mRootView.findViewById(R.id.pay_buttonOk);
        confirmLl = (LinearLayout) mRootView.findViewById(R.id.confirm_ll);
        successLl = (LinearLayout) mRootView.findViewById(R.id.success_ll);
        mPaySuccessBtn = (Button) mRootView.findViewById(R.id.ac_my_pay_success);

        // Marks step one as done and step two as the current step; the success branch of the
        // Alipay result later colours all four.
        chooseOne.setBackgroundColor(Color.parseColor("#FC6760"));
        chooseTwo.setBackgroundResource(R.mipmap.head_pay_bg);
        useTimeTv = (TextView) mRootView.findViewById(R.id.use_time_tv);
        successTv = (TextView) mRootView.findViewById(R.id.title_tv);

    }

    @Override
    protected void initData() {
        super.initData();
        mIWXAPI = WXAPIFactory.createWXAPI(getHoldingActivity(), Constants.APP_ID);
        mIWXAPI.registerApp(Constants.APP_ID);
        Bundle bundle = getArguments();
        // The fragment needs arguments carrying a parcelable under "packageinfo", because every
        // later line dereferences the result.
        mPackagesInfo = bundle.getParcelable("packageinfo");
        mMyPayNameContent.setText(mPackagesInfo.getName());
        mPayMoney.setText(mPackagesInfo.getNewprice() + "元");
        mPayPhone.setText(SharedPreferenceUtils.getUserPhone(getHoldingActivity()));

        // Duration is a numeric string: "60" shows as "60(分钟)", while "0" or a negative value
        // shows the unlimited label.
        if (Integer.parseInt(mPackagesInfo.getDuration()) > 0) {
            useTimeTv.setText(mPackagesInfo.getDuration() + "(分钟)");
        } else {
            useTimeTv.setText("不限时长");
        }
        successTv.setText(mPackagesInfo.getName());

        // Start and end dates depend on whether the current package is still running. For example,
        // with the stored end three days ahead and valid "30", start shows today+4 and end shows
        // old end+31, which is today+34. With the stored end in the past, start shows today and
        // end shows today+30. Any exception in this block is caught and discarded, so the date
        // fields then keep their layout text.
        try {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(new Date());

            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            String dataString1 = simpleDate.format(rightNow.getTime());
            String jzComboEndDate = SharedPreferenceUtils.getComboendtime(getHoldingActivity());
            // The stored end value is turned into a day-only string so that it compares with today
            // on calendar days, not hours.
            String dataString = TimeUtils.getDateYHDHMS(TimeUtils.getJzToDate
                    (jzComboEndDate), "yyyy-MM-dd");

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = df.parse(dataString);
            // Both day strings are reparsed with one pattern, so both dates sit at midnight and an
            // end date of today counts as still running.
            Date date = df.parse(dataString1);
            // Current package still running: the new one starts the day after it ends
            if (date1.getTime() >= date.getTime()) {
                // The day after the old end date becomes the start.
                Date newDate = addDate(date1, 1);
                String dataString2 = new SimpleDateFormat("yyyy-MM-dd").format
                        (newDate);
                mPayStartTime.setText(dataString2);
                // The end date lies valid+1 days past the old end, which is valid days after the
                // new start.
                Date newDate1 = addDate(date1, Integer
                        .parseInt(mPackagesInfo.getValid()) + 1);

                String dataString4 = new SimpleDateFormat("yyyy-MM-dd").format
                        (newDate1);
                sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format
                        (newDate1);

                mPayEndTime.setText(dataString4);
            } else {
                mPayStartTime.setText(dataString1);
                // rightNow still carries the current time of day, so sendTime includes it while
                // the displayed end date shows only the day.
                rightNow.add(Calendar.DAY_OF_MONTH, Integer
                        .parseInt(mPackagesInfo.getValid()));
                SimpleDateFormat simpleDate2 = new SimpleDateFormat("yyyy-MM-dd");
                String dataString3 = simpleDate2.format(rightNow.getTime());

                sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format
                        (rightNow.getTime());

                mPayEndTime.setText(dataString3);
            }
        } catch (Exception e) {

        }


    }

    @Override
    protected void initOnClick() {
        super.initOnClick();
        mPayButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser reports the method through submitClick; true selects Alipay.
                new ACChoosePayDialog(getHoldingActivity())
                        .setClickListener(new ACChoosePayDialog.DialogLinstener() {
                            @Override
                            public void submitClick(boolean isAlipay) {
                                // The dialog is created before the branch, so each early return
                                // below closes it before showing its toast.
                                mDialog = createLoadingDialog(getHoldingActivity(), "正在请求...");
                                if (isAlipay) {
                                    // Hands the Alipay order request to confirmHandler as message
                                    // 32.
                                    confirmHandler.sendEmptyMessage(32);
                                } else {
                                    // Installed first: the SDK reports API level 0 for a missing WeChat
                                    boolean installed = mIWXAPI.isWXAppInstalled();
                                    if (!installed) {
                                        closeDialog(mDialog);
                                        ToastUtils.showToast(getHoldingActivity(), "请先安装微信");
                                        return;
                                    }
                                    // Minimum WeChat API level that supports payment
                                    boolean isPaySupported = mIWXAPI.getWXAppSupportAPI() >= 570425345;
                                    if (!isPaySupported) {
                                        closeDialog(mDialog);
                                        ToastUtils.showToast(getHoldingActivity(), "您的微信版本太低，请升级到最新版再来支付");
                                        return;
                                    }
                                    // Reached only when WeChat is installed and new enough;
                                    // message 42 starts the WeChat order request.
                                    confirmHandler.sendEmptyMessage(42);
                                }
                            }
                        })
                        .show();
            }
        });

        mPaySuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the host activity is the only action after a successful payment.
                getHoldingActivity().finish();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the message posted from the Alipay worker thread is handled there, not on the worker.
     */
    private Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Alipay order request
                case 32:
                    Map<String, String> params = new HashMap<String, String>();
                    // The order is identified to the server only by the package record number.
                    params.put("recprod", mPackagesInfo.getRecordno());
                    BaseDataHandler.getInstance().alipayReq(params, new BaseCallBack<CommonResultBean<PayInfo>>
                            () {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<PayInfo> result) {
                            closeDialog(mDialog);
                            // Only code 100000 counts as success; other codes are checked for
                            // expired login before the server message is shown.
                            if (result.getResponse().getInfo().getCode() == 100000) {
                                if (result.getResponse().getContent() != null) {
                                    Gson gson = new Gson();
                                    // The content goes through JSON and back, so whatever object
                                    // the callback produced is rebuilt as a PayInfo.
                                    String PayInfoString = gson.toJson(result.getResponse().getContent());
                                    Type type = new TypeToken<PayInfo>() {
                                    }.getType();
                                    final PayInfo info = gson.fromJson(PayInfoString, type);
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // a new thread; its result string is posted back as message
                                    // 11272193.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask payTask = new PayTask(getHoldingActivity());
                                            String result = payTask.pay(info.getAlipayinfo().getReqcontent(), true);
                                            Message msg = confirmHandler.obtainMessage(11272193);
                                            msg.obj = result;
                                            confirmHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            } else {
                                // Expired-login codes send the user to LoginActivity and close
                                // this activity instead of showing the server message.
                                if (StringUtils.logininfoOverdue(result.getResponse().getInfo().getCode())) {
                                    ToastUtils.showToast(getHoldingActivity(), "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    getHoldingActivity().finish();
                                } else {
                                    ToastUtils.showToast(getHoldingActivity(), result.getResponse().getInfo().getMsg());
                                }
                            }
                        }
                    });
                    break;
                // WeChat order request
                case 42:
                    Map<String, String> weixinparams = new HashMap<String, String>();
                    weixinparams.put("recprod", mPackagesInfo.getRecordno());
                    BaseDataHandler.getInstance().weixinpayReq(weixinparams, new BaseCallBack<CommonResultBean<WeixinPayInfo>>() {
                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<WeixinPayInfo> result) {
                            closeDialog(mDialog);
                            if (result.getResponse().getInfo().getCode() == 100000) {
                                if (result.getResponse().getContent() != null) {
                                    // Registers the host activity with the application before
                                    // control passes to WeChat.
                                    BaseApplication.addActivity(getHoldingActivity());
                                    Gson gson = new Gson();
                                    String WeixinInfoString = gson.toJson(result.getResponse().getContent());
                                    WeixinPayInfo info = gson.fromJson(WeixinInfoString, WeixinPayInfo.class);
                                    // Each PayReq field is copied unchanged from the server's
                                    // weixininfo; sendReq hands it to the WeChat app, and this
                                    // fragment never switches to the success panel for this path.
                                    PayReq req = new PayReq();
                                    req.appId = info.getWeixininfo().getAppid();
                                    req.partnerId = info.getWeixininfo().getPartnerid();
                                    req.prepayId = info.getWeixininfo().getPrepayid();
                                    req.nonceStr = info.getWeixininfo().getNoncestr();
                                    req.timeStamp = info.getWeixininfo().getTimestamp();
                                    req.packageValue = info.getWeixininfo().getPackagestr();
                                    req.sign = info.getWeixininfo().getSign();
                                    mIWXAPI.sendReq(req);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                        }
                    });
                    break;
                // Alipay result returned by the pay thread
                case 11272193:
                    // The string returned by PayTask is forwarded unchanged as "rescontent".
                    String RESULT = (String) msg.obj;
                    Map<String, String> alipayparams = new HashMap<String, String>();
                    alipayparams.put("rescontent", RESULT);
                    BaseDataHandler.getInstance().alipayResult(alipayparams, new BaseCallBack<CommonResultBean>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean result) {
                            closeDialog(mDialog);
                            // On success all four step indicators are coloured and the
                            // confirmation panel is replaced by the success panel; any other code
                            // shows the failure toast.
                            if (result.getResponse().getInfo().getCode() == 100000) {
                                chooseOne.setBackgroundColor(Color.parseColor("#FC6760"));
                                chooseTwo.setBackgroundColor(Color.parseColor("#FC6760"));
                                chooseThree.setBackgroundColor(Color.parseColor("#FC6760"));
                                chooseFour.setBackgroundColor(Color.parseColor("#FC6760"));

                                confirmLl.setVisibility(View.GONE);
                                successLl.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showToast(getHoldingActivity(), "充值失败");
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Adds whole days as fixed 24-hour blocks of milliseconds: day 1 adds 86,400,000 ms, and day
     * 31 adds 2,678,400,000 ms, with the long cast keeping the product from overflowing int.
     */
    private Date addDate(Date db, long day)
            throws ParseException {
        long date = db.getTime();
        date += (long) day * 24 * 60 * 60 * 1000;
        return new Date(date);
    }

}
