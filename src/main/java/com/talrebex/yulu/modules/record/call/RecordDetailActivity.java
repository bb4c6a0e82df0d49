/*
 * Shows the details of one call recording handed in through the launching intent, lets the user
 * edit its remark (limited to 100 characters), and lets the user request a notarization or an
 * extraction code for it. handleIntent stores the record in mRecinfo, which initData then needs in
 * order to fill the views, and initClick attaches the listeners. Button actions create a loading
 * dialog in mDialog and post a message to DetailHandler. DetailHandler sends the request through
 * BaseDataHandler, updates mRecinfo, and may open a follow-up screen with request code 0. When
 * such a screen returns RESULT_OK, onActivityResult refetches the record's status and relabels
 * both buttons.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.talrebex.yulu.modules.record.call.entity.AcccodeInfo;
import com.talrebex.yulu.modules.record.call.entity.CallRecDetailInfo;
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

/**
 * Leaving through the title's back view or through the back key both set RESULT_OK before
 * finishing, so the caller sees the same result either way.
 */
public class RecordDetailActivity extends BaseActivity {


    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.parent_ll)
    LinearLayout parentLl;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.record_length_tv)
    TextView mRecordLengthTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.add_content)
    EditText mAddContent;
    @BindView(R.id.word_limit_tv)
    TextView mWordLimitTv;
    @BindView(R.id.calling_number_tv)
    TextView mCallingNumberTv;
    @BindView(R.id.called_number_tv)
    TextView mCalledNumberTv;
    @BindView(R.id.bid_notary_btn)
    Button mBidNotaryBtn;
    @BindView(R.id.bid_extract_code_btn)
    Button mBidExtractCodeBtn;
    @BindView(R.id.remark_btn)
    Button mRemarkBtn;
    @BindView(R.id.record_expire_tv)
    TextView mRecordExpireTv;
    /**
     * The record being shown. Request callbacks and the refresh in onActivityResult update it in
     * place, and it is passed as the "call_rec_detail" parcelable to NotarizationApplyActivity and
     * ExtractCodeActivity.
     */
    private CallRecordInfo.Reclist.Recinfo mRecinfo;
    /**
     * Created in initData. Every button action posts to it, so it must exist before any click is
     * handled.
     */
    private DetailHandler mDetailHandler;
    /**
     * The loading dialog for the request in progress. Each action overwrites it just before
     * posting a message, and that request's callbacks close it whether the request succeeds or
     * fails.
     */
    private Dialog mDialog;
    private CharSequence temp;//监听前的文本
    private int selectionStart;//光标开始位置
    private int selectionEnd;//光标结束位置
    //最大输入长度
    private int sumCount = 100;


    @Override
    public int getLayoutId() {
        return R.layout.record_detail_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Uses the same "call_rec_detail" key that this screen uses when passing the record on. If
        // the extra is missing, getParcelable returns null and initData fails at its first use of
        // mRecinfo.
        mRecinfo = getIntentExtra().getParcelable("call_rec_detail");

    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.detail));
        // The no-argument Handler constructor binds to the current thread's Looper. Because this
        // runs on the UI thread, handleMessage also runs there and may touch views.
        mDetailHandler = new DetailHandler(this);
        mCallingNumberTv.setText(mRecinfo.getCallerno());
        mCalledNumberTv.setText(mRecinfo.getCalledno());
        // A cerflag of "1" shows the request label. Any other value, "2" included, shows "view
        // notarization". The flag must not be null, since equals is called on it.
        if (mRecinfo.getCerflag().equals("1")) {
            mBidNotaryBtn.setText(getResources().getText(R.string.bid_notary));
        } else {
            mBidNotaryBtn.setText("查看公证");
        }
        // Only an accstatus of "1" means a code already exists and shows the "view code" label.
        // Every other value shows the request label. The same rule is applied again after a
        // refresh in onActivityResult.
        if (mRecinfo.getAccstatus().equals("1")) {
            mBidExtractCodeBtn.setText("查看提取码");
        } else {
            mBidExtractCodeBtn.setText(getResources().getText(R.string.bid_extract_code));
        }
        // Begin and end times pass through TimeUtils.getJzToDate and are then formatted by
        // getNewDateYHDHMS. The expiry time below goes through the same steps.
        mStartTimeTv.setText(TimeUtils.getNewDateYHDHMS(TimeUtils.getJzToDate(mRecinfo.getBegintime())));
        mEndTimeTv.setText(TimeUtils.getNewDateYHDHMS(TimeUtils.getJzToDate(mRecinfo.getEndtime())));
        // Exact whole minutes print minutes only, with no hour part: 120 gives "2分", 3600 gives
        // "60分", and 0 gives "0分". The duration must be a decimal integer string, otherwise
        // Integer.valueOf throws NumberFormatException.
        if (Integer.valueOf(mRecinfo.getDuration()) % 60 == 0) {
            mRecordLengthTv.setText(String.valueOf(Integer.valueOf(mRecinfo.getDuration()) / 60) + "分");
        } else {
            // Minutes are counted within the hour: for 3725, 3725 / 60 = 62 and 62 % 60 = 2.
            String m = String.valueOf(Integer.valueOf(mRecinfo.getDuration()) / 60 % 60);
            String s = String.valueOf(Integer.valueOf(mRecinfo.getDuration()) % 60);
            String h=String.valueOf(Integer.valueOf(mRecinfo.getDuration())/3600);
            // Under a minute prints seconds only, e.g. 45 gives "45秒". Otherwise 125 gives "2分5秒",
            // and from an hour on 3725 gives "1时2分5秒" (minutes taken within the hour).
            if (Integer.valueOf(mRecinfo.getDuration()) / 60==0){
                mRecordLengthTv.setText(String.valueOf(mRecinfo.getDuration())+"秒");
            }else if (Integer.valueOf(mRecinfo.getDuration())/60>=60){
                mRecordLengthTv.setText(h+"时"+m + "分" + s + "秒");
            }else {
                mRecordLengthTv.setText(m + "分" + s + "秒");
            }

        }
        //录音过期时间
        mRecordExpireTv.setText(TimeUtils.getNewDateYHDHMS(TimeUtils.getJzToDate(mRecinfo.getRecendtime())));
        // A stored remark is placed in the field with the caret at its end, and the counter shows
        // its length. For example, a 12-character remark shows "12/100". An empty or null remark
        // leaves both views as the layout defines them.
        if (!StringUtils.isEmpty(mRecinfo.getRemark())) {
            mAddContent.setText(mRecinfo.getRemark());
            mAddContent.setSelection(mRecinfo.getRemark().length());
            mWordLimitTv.setText(mRecinfo.getRemark().length() + "/" + sumCount);
        }
        mAddContent.setFocusable(true);
    }

    @Override
    public void initClick() {
        // Tapping the background hides the soft keyboard for this window.
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentLl.getWindowToken(), 0);
            }
        });
        mHeadTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets RESULT_OK even when nothing changed, matching onKeyDown.
                setResult(RESULT_OK);
                RecordDetailActivity.this.finish();
            }
        });

        //设置最大输入字数
        mAddContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Keeps the sequence seen before the edit. afterTextChanged compares its length
                // with sumCount to decide whether to trim.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text is longer than sumCount, the character just before the caret (from
                // selectionStart - 1 to selectionEnd) is deleted, the text is written back to the
                // field, and the caret is placed again. The counter is updated after every edit,
                // trimmed or not.
                selectionStart = mAddContent.getSelectionStart();
                selectionEnd = mAddContent.getSelectionEnd();
                if (temp.length() > sumCount) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    mAddContent.setText(editable);
                    mAddContent.setSelection(tempSelection);
                }
                mWordLimitTv.setText(editable.length() + "/" + sumCount);
            }
        });
        mRemarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is only sent if verify accepts it.
                verify();
            }
        });
        // For a paid user (payFlag "1"), a cerflag of "1" asks for confirmation and then posts
        // NOTARY. A cerflag of "2" opens NotarizationApplyActivity directly, and any other cerflag
        // does nothing. A free user gets an upgrade prompt instead.
        mBidNotaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申办公证
                //查询是否是付费套餐用户
                if (SharedPreferenceUtils.getpayFlag(RecordDetailActivity.this).equals("1")) {
                    //是付费套餐用户可以申办公证
                    if (mRecinfo.getCerflag().equals("1")) {
                        //可以申办
                        ACYLDialog acylDialog = new ACYLDialog(RecordDetailActivity.this, ACYLDialog.SUCCESS_TYPE);
                        acylDialog.setContent("您确定将该录音提交至公证机构申办公证吗？", false).setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue) {
                                    // The dialog is created before the message is posted, so the
                                    // NOTARY callbacks have a dialog to close.
                                    mDialog = createLoadingDialog(RecordDetailActivity.this, " 请稍后...");
                                    Message msg = mDetailHandler.obtainMessage(Constants.NOTARY);
                                    // This string is sent as the request's cerflag parameter.
                                    msg.obj = "2";
                                    mDetailHandler.sendMessage(msg);
                                }

                            }
                        }).show();

                    } else if (mRecinfo.getCerflag().equals("2")) {
                        //说明可以申请公证
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("call_rec_detail", mRecinfo);
                        // Request code 0 sends the returning result into the refresh in
                        // onActivityResult.
                        startActivityForResult(NotarizationApplyActivity.class, bundle, 0);

                    }

                } else {
                    //免费套餐用户
                    String content = "您当前是免费套餐用户，暂不能申办公证，只有付费套餐用户才可以申办公证，是否升级为付费套餐用户？";
                    // Confirming the upgrade prompt opens PayActivity without asking for a result,
                    // so nothing on this screen is refreshed afterwards.
                    ACYLDialog acylDialog = new ACYLDialog(RecordDetailActivity.this, ACYLDialog.SUCCESS_TYPE);
                    acylDialog.setOkTitle("立即升级").setContent(content, false).setClickListener(new ACYLDialog.DialogLinstener() {
                        @Override
                        public void OkClick(boolean isTrue) {
                            if (isTrue) {
                                startActivity(PayActivity.class);
                            }
                        }
                    }).show();
                }


            }
        });
        // For a paid user, an accstatus of "1" opens ExtractCodeActivity to show the existing
        // code. A value of "2" asks for confirmation and posts EXTRACT_CODE, and any other value
        // does nothing. A free user gets the upgrade prompt.
        mBidExtractCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请提取码
                //查询是否是付费套餐用户
                if (SharedPreferenceUtils.getpayFlag(RecordDetailActivity.this).equals("1")) {
                    //是付费套餐用户可以申办提取码
                    if (mRecinfo.getAccstatus().equals("1")) {
                        //已有提取码，直接查看
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("call_rec_detail", mRecinfo);
                        // Uses request code 0, the same code as the notarization screen, so both
                        // returns trigger the same refresh.
                        startActivityForResult(ExtractCodeActivity.class, bundle, 0);
                    } else if (mRecinfo.getAccstatus().equals("2")) {
                        //可以申请提取码
                        ACYLDialog acylDialog = new ACYLDialog(RecordDetailActivity.this, ACYLDialog.SUCCESS_TYPE);
                        acylDialog.setContent("凭提取码可在官网公开查询、验证本条通话录音，确定申请？", false).setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isTrue) {
                                if (isTrue) {
                                    mDialog = createLoadingDialog(RecordDetailActivity.this, " 请稍后...");
                                    Message msg = mDetailHandler.obtainMessage(Constants.EXTRACT_CODE);
                                    // This string is sent as the request's acccodeact parameter.
                                    msg.obj = "1";
                                    mDetailHandler.sendMessage(msg);
                                }

                            }
                        }).show();

                    }

                } else {
                    //免费套餐用户
                    String content = "您当前是免费套餐用户，暂不能申请提取码，只有付费套餐用户才可以申请提取码，是否升级为付费套餐用户？";
                    ACYLDialog acylDialog = new ACYLDialog(RecordDetailActivity.this, ACYLDialog.SUCCESS_TYPE);
                    acylDialog.setOkTitle("立即升级").setContent(content, false).setClickListener(new ACYLDialog.DialogLinstener() {
                        @Override
                        public void OkClick(boolean isTrue) {
                            if (isTrue) {
                                startActivity(PayActivity.class);
                            }
                        }
                    }).show();
                }

            }
        });
    }

    /**
     * An inner (non-static) class, so every case reads the enclosing activity's mRecinfo,
     * mAddContent and mDialog directly. Each case builds a parameter map keyed by the record's
     * fileno, calls BaseDataHandler, and closes mDialog first in both callbacks.
     */
    class DetailHandler extends Handler {
        private WeakReference<RecordDetailActivity> mWeakReference;

        public DetailHandler(RecordDetailActivity activity) {
            // mWeakReference has no initializer, so it is null here and the constructor always
            // sets it.
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<RecordDetailActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                // msg.what selects the request. Message types not listed here are ignored.
                switch (msg.what) {
                    case Constants.UPDATE_REMARK:
                        //修改备注
                        Map<String, String> map = new HashMap<>();
                        map.put("fileno", mRecinfo.getFileno());
                        // The remark is read from the field when the message is handled, not when
                        // verify checked it.
                        map.put("remark", mAddContent.getText().toString());
                        BaseDataHandler.getInstance().updateRemark(map, new BaseCallBack<CommonResultBean>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                // On a network failure the dialog is closed and a generic toast is
                                // shown. mRecinfo keeps its old remark.
                                RecordDetailActivity.closeDialog(mDialog);
                                ToastUtils.showToast(RecordDetailActivity.this.getApplicationContext(), "请求失败，请稍后再试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                                RecordDetailActivity.closeDialog(mDialog);
                                // An expired login shows a toast, opens LoginActivity and finishes
                                // this screen. Any other code toasts the server message; a saved
                                // remark (100000) also becomes the one verify compares with.
                                if (StringUtils.logininfoOverdue(commonResultBean.getResponse().getInfo().getCode())) {
                                    //是  需要登出
                                    ToastUtils.showToast(RecordDetailActivity.this, "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    RecordDetailActivity.this.finish();
                                } else {
                                    if (commonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                        // Uses the text that was actually sent, taken from the
                                        // map, so a change made in the field while the request ran
                                        // is not recorded as saved.
                                        mRecinfo.setRemark(map.get("remark"));
                                    }
                                    ToastUtils.showToast(RecordDetailActivity.this.getApplicationContext(), commonResultBean.getResponse().getInfo().getMsg());
                                }
                            }
                        });
                        break;
                    case Constants.NOTARY:
                        //提交至公证机构申办公证
                        String cerflag = (String) msg.obj;
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("fileno", mRecinfo.getFileno());
                        map1.put("cerflag", cerflag);
                        BaseDataHandler.getInstance().userRecCer(map1, new BaseCallBack<CommonResultBean>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                RecordDetailActivity.closeDialog(mDialog);
                                ToastUtils.showToast(RecordDetailActivity.this, "请求失败，请稍后再试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                                RecordDetailActivity.closeDialog(mDialog);
                                // On success the local cerflag becomes "2" and the application
                                // screen opens. An expired login goes to LoginActivity. For any
                                // other code, the dialog is closed and nothing else is shown.
                                if (commonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                    //字段修改成功
                                    mRecinfo.setCerflag("2");
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("call_rec_detail", mRecinfo);
                                    startActivityForResult(NotarizationApplyActivity.class, bundle, 0);
                                } else if (StringUtils.logininfoOverdue(commonResultBean.getResponse().getInfo().getCode())) {
                                    //是  需要登出
                                    ToastUtils.showToast(RecordDetailActivity.this, "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    RecordDetailActivity.this.finish();
                                }
                            }
                        });

                        break;
                    case Constants.EXTRACT_CODE:
                        //申办提取码
                        String acccodeact = (String) msg.obj;
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("fileno", mRecinfo.getFileno());
                        map2.put("acccodeact", acccodeact);
                        BaseDataHandler.getInstance().userRecCode(map2, new BaseCallBack<CommonResultBean<AcccodeInfo>>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                RecordDetailActivity.closeDialog(mDialog);
                                ToastUtils.showToast(RecordDetailActivity.this, "请求失败，请稍后再试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean<AcccodeInfo> acccodeInfoCommonResultBean) {
                                RecordDetailActivity.closeDialog(mDialog);
                                if (acccodeInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                    //字段修改成功
                                    if (acccodeInfoCommonResultBean.getResponse().getContent() != null) {
                                        // Serializing the content and parsing it back as
                                        // AcccodeInfo turns whatever object the callback produced
                                        // into the typed class. A null content skips everything
                                        // except closing the dialog.
                                        Gson gson = new Gson();
                                        String jsonStr = gson.toJson(acccodeInfoCommonResultBean.getResponse().getContent());
                                        Type jsonType = new TypeToken<AcccodeInfo>() {
                                        }.getType();
                                        AcccodeInfo acccodeInfo = gson.fromJson(jsonStr, jsonType);
                                        //将提取码保存至录音信息中
                                        mRecinfo.setAcccode(acccodeInfo.getAcccodeinfo().getAcccode());
                                        //更新accstatus字段
                                        mRecinfo.setAccstatus("1");

                                        mRecinfo.setAccendtime(acccodeInfo.getAcccodeinfo().getEndtime());
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("call_rec_detail", mRecinfo);
                                        startActivityForResult(ExtractCodeActivity.class, bundle, 0);

                                    }
                                } else if (StringUtils.logininfoOverdue(acccodeInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                    //是  需要登出
                                    ToastUtils.showToast(RecordDetailActivity.this, "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    RecordDetailActivity.this.finish();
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

    /**
     * Rejects an empty remark and one equal to the record's remark (as loaded, or as last saved).
     * Only then does it show the loading dialog and post message 22.
     */
    private void verify() {
        // An empty field is rejected first. A remark that matches the stored one is rejected only
        // when the stored one is not empty.
        String content = mAddContent.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast(RecordDetailActivity.this.getApplicationContext(), "请输入备注");
        } else if (!StringUtils.isEmpty(mRecinfo.getRemark()) && content.equals(mRecinfo.getRemark())) {
            ToastUtils.showToast(RecordDetailActivity.this.getApplicationContext(), "备注信息未做任何修改");
        } else {
            // The dialog is assigned before posting, so the UPDATE_REMARK callbacks close this
            // dialog.
            mDialog = createLoadingDialog(this, "正在修改中...");
            mDetailHandler.sendEmptyMessage(Constants.UPDATE_REMARK);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 0, so a return from either one triggers this refetch
        // by fileno.
        if (resultCode == RESULT_OK && requestCode == 0) {
            //刷新数据
            Map<String, String> map = new HashMap<>();
            map.put("fileno", mRecinfo.getFileno());
            // A failed refresh is ignored without any message, and the buttons keep their current
            // labels.
            BaseDataHandler.getInstance().userRecInfo(map, new BaseCallBack<CommonResultBean<CallRecDetailInfo>>() {
                @Override
                protected void onFailure(Call call, Exception e) {

                }

                @Override
                protected void onSuccess(Call call, Response response, CommonResultBean<CallRecDetailInfo> callRecDetailInfoCommonResultBean) {
                    if (callRecDetailInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                        //请求成功
                        if (callRecDetailInfoCommonResultBean.getResponse().getContent() != null) {
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(callRecDetailInfoCommonResultBean.getResponse().getContent());
                            Type jsonType = new TypeToken<CallRecDetailInfo>() {
                            }.getType();
                            // Only accstatus and cerflag are copied from the fresh record. The
                            // labels then follow the same rules as in initData.
                            CallRecDetailInfo callRecDetailInfo = gson.fromJson(jsonStr, jsonType);
                            mRecinfo.setAccstatus(callRecDetailInfo.getRecinfo().getAccstatus());
                            mRecinfo.setCerflag(callRecDetailInfo.getRecinfo().getCerflag());
                            if (mRecinfo.getCerflag().equals("1")) {
                                mBidNotaryBtn.setText(getResources().getText(R.string.bid_notary));
                            } else {
                                mBidNotaryBtn.setText("查看公证");
                            }
                            if (mRecinfo.getAccstatus().equals("1")) {
                                mBidExtractCodeBtn.setText("查看提取码");
                            } else {
                                mBidExtractCodeBtn.setText(getResources().getText(R.string.bid_extract_code));
                            }

                        }
                    } else if (StringUtils.logininfoOverdue(callRecDetailInfoCommonResultBean.getResponse().getInfo().getCode())) {
                        //是  需要登出
                        ToastUtils.showToast(RecordDetailActivity.this, "登录信息已失效，请重新登录");
                        startActivity(LoginActivity.class);
                        RecordDetailActivity.this.finish();
                    }

                }
            });

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here (repeat count 0). Returning true consumes the
        // event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            RecordDetailActivity.this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng's MobclickAgent expects onResume and onPause calls in pairs for each screen, so
        // the two overrides below must stay together.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
