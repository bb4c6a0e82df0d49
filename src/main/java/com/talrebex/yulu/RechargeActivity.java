/*
 * Lists recharge packages and starts payment for the one tapped. onCreate binds the items list to
 * RecharngeAdapter and loads the packages through ApiService. Every later step goes through
 * uiHandler on the main looper: message 0 refreshes the list, while messages 1 and 2 carry a
 * package's record number and request an Alipay or a WeChat payment order for it. The adapter
 * reads the same items list, so the list is refilled in place rather than replaced.
 */
package com.talrebex.yulu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.talrebex.yulu.adapter.RecharngeAdapter;
import com.talrebex.yulu.beans.AlipayinfoVO;
import com.talrebex.yulu.beans.PackageslistVO;
import com.talrebex.yulu.beans.PageInfoVO;
import com.talrebex.yulu.beans.WeixinpayReqVO;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<PackageslistVO> items = new ArrayList<>();

    private ListView list_view_recharge;
    private RecharngeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        list_view_recharge = findViewById(R.id.list_view_recharge);
        adapter = new RecharngeAdapter(this, items, this);
        list_view_recharge.setAdapter(adapter);
        list_view_recharge.setOnItemClickListener(this);

        initRecharge();
    }

    private void initRecharge() {
        ApiService.v4QrycomboList(new HttpCallback<PackageslistVO>() {
            @Override
            public void success(PageInfoVO pageInfo, List<PackageslistVO> rows) {
                // Clearing and then adding keeps the list reference the adapter holds; an empty
                // rows list leaves the screen empty.
                items.clear();
                items.addAll(rows);
                // The refresh is posted as message 0 so that notifyDataSetChanged runs on the main
                // thread, whatever thread delivers this callback.
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void failure(int code, String message) {
                ToastUtils.show(RechargeActivity.this, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, so this relies on the list view showing the items in
        // the same order as the list.
        PackageslistVO recList = items.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择对应的支付方式");
        String[] stringItems = { "支付宝", "微信" };
        builder.setItems(stringItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first entry, Alipay; any other index takes the WeChat path. Both
                // paths pass only the package's record number to the handler, as Message.obj.
                if (which == 0) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = recList.getPackagesinfo().getRecordno();
                    uiHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = recList.getPackagesinfo().getRecordno();
                    uiHandler.sendMessage(message);
                }
            }
        });
        builder.show();
    }

    /**
     * Single dispatcher for UI work: what 0 refreshes the list, 1 requests an Alipay order, 2
     * requests a WeChat order, and any other code is ignored.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    adapter.notifyDataSetChanged();
                }
                break;
                case 1: {
                    String recordno = String.valueOf(msg.obj);

                    // The progress dialog stays up until the order request answers, and both the
                    // success and the failure path dismiss it.
                    showProgressDialog();

                    ApiService.v4alipayReq(recordno, new HttpCallback<AlipayinfoVO>() {
                        @Override
                        public void success(AlipayinfoVO v) {
                            dismissProgressDialog();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(RechargeActivity.this);
                                    // payV2 takes the signed order string from the server and
                                    // returns a result map; the second argument asks the SDK to
                                    // show its own loading indicator.
                                    Map<String, String> result = alipay.payV2(v.getReqcontent(), true);
                                    Log.i("msp", v.toString());
                                    // Only resultStatus "9000" counts as success, and any other
                                    // status shows the SDK's memo text. Comparing from the literal
                                    // side means a missing status simply counts as failure.
                                    if ("9000".equals(result.get("resultStatus"))) {
                                        ToastUtils.show(RechargeActivity.this, "充值成功");
                                    } else {
                                        ToastUtils.show(RechargeActivity.this, result.get("memo"));
                                    }
                                }
                            };
                            // run() is called directly, so the payment runs on the thread
                            // executing this success callback rather than on a new thread.
                            payRunnable.run();
                        }

                        @Override
                        public void failure(int code, String message) {
                            dismissProgressDialog();
                            ToastUtils.show(RechargeActivity.this, message);
                        }
                    });
                }
                break;
                case 2: {
                    String recordno = String.valueOf(msg.obj);

                    showProgressDialog();

                    ApiService.v4weixinpayReq(recordno, new HttpCallback<WeixinpayReqVO>() {
                        @Override
                        public void success(WeixinpayReqVO v) {
                            dismissProgressDialog();
                            String appId = "YOUR_WECHAT_APP_ID";
                            // The API object is created with the local appId, while the request
                            // below takes its appId from the server response.
                            IWXAPI api = WXAPIFactory.createWXAPI(getBaseContext(), appId);

                            PayReq request = new PayReq();
                            // Every PayReq field, including the signature, is copied from the
                            // server's WeixinpayReqVO, so the client signs nothing itself.
                            request.appId = v.getAppid();
                            request.partnerId = v.getPartnerid();
                            request.prepayId = v.getPrepayid();
                            request.packageValue = v.getPackagestr();
                            request.nonceStr = v.getNoncestr();
                            request.timeStamp = v.getTimestamp();
                            request.sign = v.getSign();
                            // sendReq only hands the request to the WeChat app; this class does
                            // not handle the payment outcome.
                            api.sendReq(request);
                        }

                        @Override
                        public void failure(int code, String message) {
                            dismissProgressDialog();
                            ToastUtils.show(RechargeActivity.this, message);
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    };
}
