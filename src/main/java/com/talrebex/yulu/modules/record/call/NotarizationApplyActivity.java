/*
 * Screen where the user requests or withdraws notarization for one call recording. handleIntent
 * stores the recording from the intent, and initData sets the text and color of the single action
 * button from its cerflag. A tap posts a NOTARY message, and NotaryHandler turns it into a
 * userRecCer request with the fileno and the flipped flag. A successful reply closes the screen
 * with RESULT_OK, and an expired login leads to LoginActivity.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class NotarizationApplyActivity extends BaseActivity {

    /**
     * NotarizationApplyActivity_ViewBinding assigns these fields directly, so they stay
     * package-visible.
     */
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.apply_process)
    Button mApplyProcess;
    @BindView(R.id.notary_btn)
    Button mNotaryBtn;
    private NotaryHandler mNotaryHandler;
    /**
     * Holds the latest loading dialog; the request callback closes whatever it holds when the
     * reply arrives.
     */
    private Dialog mDialog;
    /**
     * The recording read from the "call_rec_detail" extra; initData and the handler both read its
     * cerflag and fileno.
     */
    private CallRecordInfo.Reclist.Recinfo mRecinfo;

    @Override
    public int getLayoutId() {
        return R.layout.notarization_apply_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.notary));
        mNotaryHandler = new NotaryHandler(this);
        // cerflag "1" shows the apply label on the normal background. Every other value shows the
        // withdraw label on the red background.
        if (mRecinfo.getCerflag().equals("1")) {
            mNotaryBtn.setText(getResources().getText(R.string.apply_notary));
            mNotaryBtn.setBackgroundResource(R.drawable.button_selector);
        } else {
            mNotaryBtn.setText(getResources().getText(R.string.unapply_notary));
            mNotaryBtn.setBackgroundResource(R.drawable.button_red_selector);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mRecinfo = getIntentExtra().getParcelable("call_rec_detail");
    }

    @Override
    public void initClick() {
        mHeadTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mApplyProcess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the process description screen without passing any recording data.
                startActivity(NortaryProcessActivity.class);
            }
        });

        mNotaryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is stored before the message is posted so the callback can close it.
                mDialog = createLoadingDialog(NotarizationApplyActivity.this, "请稍后...");
                mNotaryHandler.sendEmptyMessage(Constants.NOTARY);
            }
        });
    }

    /**
     * Handles messages on the Looper of the thread that created it in initData, and reads mRecinfo
     * and mDialog straight from the activity.
     */
    class NotaryHandler extends Handler {
        private WeakReference<NotarizationApplyActivity> mWeakReference;

        public NotaryHandler(NotarizationApplyActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<NotarizationApplyActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    case Constants.NOTARY://公证申请
                        // The flag flips: stored "2" sends "1", and stored "1" sends "2". Any
                        // other stored value sends an empty string.
                        String cerflag = "";
                        if (mRecinfo.getCerflag().equals("2")) {
                            cerflag = "1";
                        } else if (mRecinfo.getCerflag().equals("1")) {
                            cerflag = "2";
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fileno", mRecinfo.getFileno());
                        map.put("cerflag", cerflag);
                        BaseDataHandler.getInstance().userRecCer(map,
                                new BaseCallBack<CommonResultBean>() {
                                    @Override
                                    protected void onFailure(Call call, Exception e) {
                                        closeDialog(mDialog);
                                        ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                                    }

                                    @Override
                                    protected void onSuccess(Call call, Response response, CommonResultBean result) {
                                        closeDialog(mDialog);
                                        // On success the screen closes at once instead of
                                        // refreshing the button. Codes other than success and
                                        // expired login only close the dialog.
                                        if (result.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                            setResult(RESULT_OK);
                                            finish();
                                        } else if (StringUtils.logininfoOverdue(result.getResponse().getInfo().getCode())) {
                                            ToastUtils.showToast(NotarizationApplyActivity.this, "登录信息已失效，请重新登录");
                                            startActivity(LoginActivity.class);
                                            finish();
                                        }
                                    }
                                });
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed and returns RESULT_OK; repeats from a held key
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause for Umeng page-duration tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
