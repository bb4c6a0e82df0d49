/*
 * Shows, creates and withdraws a shareable access code for one call recording. handleIntent stores
 * the recording passed in the intent, and initData uses its access status to choose which buttons
 * show. Every server request goes through ExtractHandler as an EXTRACT_CODE message whose obj is
 * an action string, and the handler sends the recording's fileno and that action to userRecCode. A
 * successful reply with content fills in the code text and expiry date; a successful reply without
 * content closes the screen with RESULT_OK. Copy and share both read the displayed code text, so
 * neither does anything until a request has filled it.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.callback.IShareCallBack;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.ShareDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.contact.ContactsFragment;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.record.call.entity.AcccodeInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExtractCodeActivity extends BaseActivity {

    /**
     * ExtractCodeActivity_ViewBinding assigns these fields directly, so they cannot be private;
     * parent_ll is also the anchor for the share popup.
     */
    @BindView(R.id.parent_ll)
    LinearLayout mParentLl;
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.extract_code_content)
    TextView mExtractCodeContent;
    @BindView(R.id.valid_until)
    TextView mValidUntil;
    @BindView(R.id.copy_extract_code)
    Button mCopyExtractCode;
    @BindView(R.id.share)
    Button mShare;
    @BindView(R.id.apply_extract_code)
    Button mApplyExtractCode;
    @BindView(R.id.unapply_extract_code)
    Button mUnapplyExtractCode;
    /**
     * Created in initData; every click that needs the server posts its action through this
     * handler.
     */
    private ExtractHandler mExtractHandler;
    /**
     * Holds the most recent loading dialog. Each request overwrites it, and the request callback
     * closes whatever it holds when the reply arrives.
     */
    private Dialog mDialog;
    /**
     * Legacy text clipboard, fetched once in initData and used only by the copy button.
     */
    ClipboardManager cm;
    /**
     * The recording read from the "call_rec_detail" extra. initData, sharing and every request
     * read it, so handleIntent must have set it first.
     */
    private CallRecordInfo.Reclist.Recinfo mRecinfo;
    /**
     * Set after the first copy and never reset, so later taps on the copy button do nothing while
     * this activity instance lives.
     */
    private boolean iscopy;

    @Override
    public int getLayoutId() {
        return R.layout.extract_code_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.extract_code));
        mExtractHandler = new ExtractHandler(this);
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Status "2" starts with empty texts and only the apply button. Status "1" shows the
        // withdraw button and requests at once with action "2", whose reply fills in the code and
        // expiry. Any other status leaves the buttons as the layout defines them.
        if (mRecinfo.getAccstatus().equals("2")) {
            mExtractCodeContent.setText("");
            mValidUntil.setText("");
            mApplyExtractCode.setVisibility(View.VISIBLE);
            mUnapplyExtractCode.setVisibility(View.GONE);
        } else if (mRecinfo.getAccstatus().equals("1")) {
            // The dialog is stored before the message is sent so that the request callback has one
            // to close.
            mDialog = createLoadingDialog(this, "请稍后...");
            mApplyExtractCode.setVisibility(View.GONE);
            mUnapplyExtractCode.setVisibility(View.VISIBLE);
            Message msg = mExtractHandler.obtainMessage(Constants.EXTRACT_CODE);
            msg.obj = "2";
            mExtractHandler.sendMessage(msg);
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
                // The back arrow and the hardware back key both return RESULT_OK, whatever
                // happened on this screen.
                setResult(RESULT_OK);
                finish();
            }
        });

        mCopyExtractCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty code text means no code has been obtained yet, because only a successful
                // reply writes this view.
                if (StringUtils.isEmpty(mExtractCodeContent.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请先申请提取");
                } else {
                    if (iscopy == false) {
                        cm.setText(mExtractCodeContent.getText().toString());
                        iscopy = true;
                        // Graying the button is the only visible sign that the copy has already
                        // happened.
                        mCopyExtractCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });


        mShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mExtractCodeContent.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请先申请提取");
                } else {
                    //通话录音分享
                    String title;
                    // For called number 13800000000 with no contact match, the title is
                    // 与13800000000的通话录音. With a match it becomes 与<name>(13800000000)的通话录音.
                    String name = getContactNameByPhoneNumber(mRecinfo.getCalledno());
                    if (StringUtils.isEmpty(name)) {
                        title = "与" + mRecinfo.getCalledno() + "的通话录音";
                    } else {
                        title = "与" + name + "(" + mRecinfo.getCalledno() + ")的通话录音";
                    }
                    String content = "在线收听通话内容，录音具有法律效力";
                    // The shared link is the displayed text, which is the URL and code joined
                    // together by the request callback. The share callbacks only log the outcome.
                    ShareDialog shareDialog = new ShareDialog(ExtractCodeActivity.this, title, content, mExtractCodeContent.getText().toString(),
                            new IShareCallBack() {
                                @Override
                                public void onShareSuccess() {
                                    LogUtils.e("onShareSuccess");
                                }

                                @Override
                                public void onShareFailed() {
                                    LogUtils.e("onShareFailed");
                                }

                                @Override
                                public void onShareCancel() {
                                    LogUtils.e("onShareCancel");
                                }
                            });
                    shareDialog.showAtLocation(mParentLl, Gravity.CENTER, 0, 0);
                }
            }
        });

        mApplyExtractCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog = createLoadingDialog(ExtractCodeActivity.this, " 请稍后...");
                Message msg = mExtractHandler.obtainMessage(Constants.EXTRACT_CODE);
                // The apply button sends action "1". The withdraw button sends "3", and opening
                // the screen with status "1" sends "2".
                msg.obj = "1";
                mExtractHandler.sendMessage(msg);
            }
        });

        mUnapplyExtractCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog = createLoadingDialog(ExtractCodeActivity.this, " 请稍后...");
                Message msg = mExtractHandler.obtainMessage(Constants.EXTRACT_CODE);
                // Same path as apply but with action "3". If the successful reply carries no
                // content, onSuccess closes the screen with RESULT_OK.
                msg.obj = "3";
                mExtractHandler.sendMessage(msg);
            }
        });


    }

    // 根据手机号查找联系人
    private String getContactNameByPhoneNumber(String phoneNumber) {
        // 如果有此号码则返回名字，否则返回空字符串
        if (ContactsFragment.mAllContactsList != null && ContactsFragment.mAllContactsList.size() > 0) {
            // Linear scan of the static contact list shared with ContactsFragment, where the first
            // match wins. Each stored number goes through StringUtils.replaceBlank before the
            // exact comparison, but phoneNumber is compared as given.
            for (int i = 0; i < ContactsFragment.mAllContactsList.size(); i++) {
                String phone = StringUtils.replaceBlank(ContactsFragment.mAllContactsList.get(i).number);
                if (phone.equals(phoneNumber)) {
                    return ContactsFragment.mAllContactsList.get(i).name;
                }
            }
        }
        return "";
    }

    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * created it, which is the thread running initData. It reads mRecinfo, mDialog and the views
     * straight from the enclosing activity.
     */
    class ExtractHandler extends Handler {
        private WeakReference<ExtractCodeActivity> mWeakReference;

        public ExtractHandler(ExtractCodeActivity acticity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<ExtractCodeActivity>(acticity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    case Constants.EXTRACT_CODE://用户请求录音提取码
                        // The sender always puts a String action in obj; the value is sent to the
                        // server unchanged as "acccodeact".
                        String acccodeact = (String) msg.obj;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fileno", mRecinfo.getFileno());
                        map.put("acccodeact", acccodeact);
                        BaseDataHandler.getInstance().userRecCode(map,
                                new BaseCallBack<CommonResultBean<AcccodeInfo>>() {

                                    @Override
                                    protected void onFailure(Call call, Exception e) {
                                        closeDialog(mDialog);
                                        ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                                    }

                                    @Override
                                    protected void onSuccess(Call call, Response response, CommonResultBean<AcccodeInfo> result) {
                                        closeDialog(mDialog);
                                        // Only the success code updates the screen. An
                                        // expired-login code sends the user to LoginActivity, and
                                        // any other code just closes the dialog and shows nothing.
                                        if (result.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                            if (result.getResponse().getContent() != null) {
                                                // Content is serialized back to JSON and parsed as
                                                // AcccodeInfo, so the fields are read from that type
                                                // whatever object getContent returns.
                                                Gson gson = new Gson();
                                                String str = gson.toJson(result.getResponse().getContent());
                                                Type type = new TypeToken<AcccodeInfo>() {
                                                }.getType();
                                                AcccodeInfo mAcccodeInfo = gson.fromJson(str, type);
                                                // After a code is obtained, only withdrawal is
                                                // offered.
                                                mApplyExtractCode.setVisibility(View.GONE);
                                                mUnapplyExtractCode.setVisibility(View.VISIBLE);
                                                // The displayed value is the URL followed directly
                                                // by the access code, with no separator. Copy and
                                                // share use this combined string.
                                                mExtractCodeContent.setText(mAcccodeInfo.getAcccodeinfo().getUrl() + mAcccodeInfo.getAcccodeinfo().getAcccode());
                                                // The expiry endtime is converted by
                                                // TimeUtils.getJzToDate and then formatted by
                                                // getNewDateYHDHMS for display.
                                                mValidUntil.setText(TimeUtils.getNewDateYHDHMS(TimeUtils.getJzToDate(mAcccodeInfo.getAcccodeinfo().getEndtime())));
                                            } else {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        } else if (StringUtils.logininfoOverdue(result.getResponse().getInfo().getCode())) {
                                            ToastUtils.showToast(ExtractCodeActivity.this, "登录信息已失效，请重新登录");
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
        // Only the first back event (repeat count 0) is consumed. Repeats from a held key go to
        // the default handling.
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
        // Paired with the onPause call so the Umeng analytics SDK can track the time this page is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
