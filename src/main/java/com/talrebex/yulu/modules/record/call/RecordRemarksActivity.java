/*
 * Lets the user edit the remark of one call recording and submit it to the server. handleIntent
 * reads the recording from the "call_rec_detail" extra, and initData pre-fills the editor from it,
 * so initData depends on that extra having been read first. A text watcher caps input at sumCount
 * characters and keeps the counter current. The commit button validates the text, shows a loading
 * dialog and posts UPDATE_REMARK to RemarkHandler, which sends the file number and text through
 * BaseDataHandler. Back, the title back view and a successful save all finish with RESULT_OK.
 */
package com.talrebex.yulu.modules.record.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * 文件描述：修改备注页面
 */

public class RecordRemarksActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.add_content)
    EditText mAddContent;
    @BindView(R.id.word_limit_tv)
    TextView mWordLimitTv;

    @BindView(R.id.commit)
    Button mCommit;

    @BindView(R.id.parent_ll)
    LinearLayout parentLl;

    /**
     * Character limit, also the denominator of the counter, e.g. "37/100".
     */
    private int sumCount = 100;

    /**
     * Captured in beforeTextChanged and checked against sumCount in afterTextChanged.
     */
    private CharSequence temp;//监听前的文本

    private int selectionStart;
    private int selectionEnd;
    private RemarkHandler mRemarkHandler;
    private Dialog mDialog;

    private CallRecordInfo.Reclist.Recinfo mRecinfo;

    @Override
    public int getLayoutId() {
        return R.layout.remark_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.remark));

        if (mRemarkHandler == null) {
            mRemarkHandler = new RemarkHandler(this);
        }
        // Only an existing remark is pre-filled; the cursor goes to its end and the counter shows
        // its length, e.g. "hello" gives "5/100".
        if (!StringUtils.isEmpty(mRecinfo.getRemark())) {
            mAddContent.setText(mRecinfo.getRemark());
            mAddContent.setSelection(mRecinfo.getRemark().length());
            mWordLimitTv.setText(mRecinfo.getRemark().length()+"/"+sumCount);
        }
    }
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mRecinfo=getIntentExtra().getParcelable("call_rec_detail");

    }
    @Override
    public void initClick() {
        mHeadTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                RecordRemarksActivity.this.finish();
            }
        });
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the background dismisses the soft keyboard opened by the editor.
                imm.hideSoftInputFromWindow(parentLl.getWindowToken(), 0);//隐藏键盘
            }
        });
        mAddContent.addTextChangedListener(remarkWatcher);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verify();
            }
        });
    }


    /**
     * 备注修改的判断
     */
    private void verify(){
        String remarks=mAddContent.getText().toString();

        // There are three outcomes: empty text is rejected, text equal to a non-empty saved remark
        // is rejected as unchanged, and anything else is submitted. When no remark was saved, any
        // non-empty text counts as a change.
        if(StringUtils.isEmpty(remarks)){
            ToastUtils.showToast(getApplicationContext(),"请输入备注");
        }else if(!StringUtils.isEmpty(mRecinfo.getRemark())&&remarks.equals(mRecinfo.getRemark())){
            ToastUtils.showToast(getApplicationContext(),"备注信息未做任何修改");
        }else {
            mDialog = createLoadingDialog(RecordRemarksActivity.this, "正在修改中...");
            // The request is started from handleMessage, not here; the dialog is kept in mDialog
            // so the request callbacks can close it.
            mRemarkHandler.sendEmptyMessage(Constants.UPDATE_REMARK);
        }
    }


    private TextWatcher remarkWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mAddContent.getSelectionStart();
            selectionEnd = mAddContent.getSelectionEnd();
            if (temp.length() > sumCount) {
                // Removes the character just before the cursor: typing a 101st character at the
                // end leaves the cursor at 101, so the range 100..101 is deleted and 100
                // characters remain.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mAddContent.setText(s);
                mAddContent.setSelection(tempSelection);
            }
            // Runs on every edit, so the counter always reflects the current length.
            mWordLimitTv.setText(s.length()+"/"+sumCount);
        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, is consumed; it finishes with RESULT_OK
        // whether or not anything was saved.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A non-static inner class, so it reaches mRecinfo, mAddContent and mDialog of the enclosing
     * activity directly.
     */
    class RemarkHandler extends Handler {
        private WeakReference<RecordRemarksActivity> mWeakReference;

        public RemarkHandler(RecordRemarksActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<RecordRemarksActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWeakReference == null)
                return;
            switch (msg.what) {
                case Constants.UPDATE_REMARK:
                    // The remark is read from the editor when the message is handled, not when
                    // commit was pressed.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fileno",mRecinfo.getFileno());
                    map.put("remark", mAddContent.getText().toString());
                    BaseDataHandler.getInstance().updateRemark(map, new BaseCallBack<CommonResultBean>() {

                        @Override
                        protected void onFailure(Call call, Exception e) {
                            // When the request fails, the dialog closes and the user stays on the
                            // page to retry.
                            closeDialog(mDialog);
                            ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                            closeDialog(mDialog);
                            // Any code other than success or expired login only closes the dialog
                            // and leaves the page open without a message.
                            if (commonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                setResult(RESULT_OK);
                                RecordRemarksActivity.this.finish();
                            } else if (StringUtils.logininfoOverdue(commonResultBean.getResponse().getInfo().getCode())) {
                                ToastUtils.showToast(RecordRemarksActivity.this, "登录信息已失效，请重新登录");
                                startActivity(LoginActivity.class);
                                RecordRemarksActivity.this.finish();
                            }
                        }
                    });
                    break;
            }
        }
    }

}
