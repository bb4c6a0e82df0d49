/*
 * Collects a feedback text and an optional contact address and sends them to the server. A
 * TextWatcher caps the content at sumCount characters and keeps a live counter, and the chooser
 * row opens a dialog whose ChooseAdapter lists mFeedInfos and, on a tap, marks one entry selected
 * and posts message 0 to FeedBackHandler, which updates the chooser's icon, title and the address
 * hint. The submit button runs verify, which opens a loading dialog and posts Constants.FEED_BACK;
 * the handler builds the request, and its callback closes that dialog and then finishes, redirects
 * to login or shows the server message. initData must run before any of this, since it creates the
 * handler and the option list the later steps use.
 */
package com.talrebex.yulu.modules.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.talrebex.yulu.modules.setting.entity.FeedInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.choose_tv)
    TextView mChooseTv;
    @BindView(R.id.add_content)
    EditText mAddContent;
    @BindView(R.id.word_limit_tv)
    TextView mWordLimitTv;
    @BindView(R.id.add_email)
    EditText mAddEmail;
    @BindView(R.id.commit)
    Button mCommit;
    @BindView(R.id.choose_rl)
    RelativeLayout mChooseRl;
    @BindView(R.id.parent_ll)
    LinearLayout parentLl;
    /**
     * 记录输入编辑框变化之前的内容
     */
    private CharSequence temp;

    /**
     * 监听编辑框中光标的位置
     */
    private int selectionStart;
    /**
     * Cursor bounds read in afterTextChanged; when the text goes over sumCount, the character just
     * before selectionStart is the one removed.
     */
    private int selectionEnd;

    /**
     * 限制输入的字数
     */
    private int sumCount = 100;
    /**
     * 模拟弹框数据
     */
    private String[] items = {"邮箱"};
    /**
     * The chooser dialog last built by showSingleAlertDialog; the adapter's row click dismisses
     * it.
     */
    private AlertDialog alertDialog;
    private int[] images = {R.mipmap.email};
    /**
     * Options shared by reference with ChooseAdapter; the selected flags a row tap sets stay in
     * this list across dialog openings, and the handler reads entries from it by index.
     */
    private ArrayList<FeedInfo> mFeedInfos;
    private ChooseAdapter mChooseAdapter;
    /**
     * Overwritten with msg.arg1 whenever the handler receives message 0.
     */
    private int index = 0;//默认选中索引
    /**
     * Loading dialog created by verify before the request is posted and closed by both request
     * callbacks.
     */
    private Dialog mDialog;
    private FeedBackHandler mFeedBackHandler;

    @Override
    public int getLayoutId() {
        return R.layout.feed_back_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.feed_back));

        // The no-argument Handler constructor binds to the current thread's looper, here the UI
        // thread, so the view updates in handleMessage run there.
        mFeedBackHandler = new FeedBackHandler(this);

        // The null check keeps an existing list, and the entry below is appended to it; it starts
        // selected so the first dialog shows its radio button checked.
        if (mFeedInfos == null) {
            mFeedInfos = new ArrayList<>();
        }
        FeedInfo feedInfo = new FeedInfo();
        feedInfo.setTitle("邮箱");
        feedInfo.setResId(R.mipmap.email);
        feedInfo.setSelected(true);
        feedInfo.setHintContent("请输入邮箱地址");
        mFeedInfos.add(feedInfo);
    }

    @Override
    public void initClick() {
        initBackButton(this,mHeadTitleBack);

        // Tapping the background hides the soft keyboard for the window that holds parentLl.
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建并初始化输入法管理器
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentLl.getWindowToken(), 0);
            }
        });
        mAddContent.addTextChangedListener(new TextWatcher() {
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
                // Over the limit, the character just before the cursor is deleted and the text
                // written back: with 100 characters and one more typed at the end, the cursor sits
                // at 101 and delete(100, 101) removes that character.
                if (temp.length() > sumCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText runs this watcher again on the shortened text before the cursor
                    // position is restored.
                    mAddContent.setText(s);
                    mAddContent.setSelection(tempSelection);
                }
                // Counter is shown as current length over the limit, for example 37/100.
                mWordLimitTv.setText(s.length() + "/" + sumCount);
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });
        mChooseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                showSingleAlertDialog();
            }
        });
    }

    /**
     * 校验
     */
    private void verify() {
        String content = mAddContent.getText().toString();

        // Only the content is required; the address field is optional and is read later by the
        // handler.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入反馈意见");
        } else {
            // The loading dialog is stored before the message is posted so both request callbacks
            // can close it; the request itself is built in the handler on a later pass of the
            // looper.
            mDialog = createLoadingDialog(this, "正在提交中...");
            mFeedBackHandler.sendEmptyMessage(Constants.FEED_BACK);
        }
    }

    /**
     * 模拟弹框
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showSingleAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.ac_choose_dialog, null);
        builder.setView(view);

        ListView listView = view.findViewById(R.id.list_view);
        // A fresh adapter wraps the same mFeedInfos list, so a selection made in an earlier dialog
        // shows again; the new AlertDialog replaces alertDialog, which the adapter dismisses on a
        // tap.
        mChooseAdapter = new ChooseAdapter(mFeedInfos, mFeedBackHandler);
        listView.setAdapter(mChooseAdapter);
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Runs both deferred UI steps of the screen: message 0 applies a chosen option and
     * Constants.FEED_BACK sends the form.
     */
    class FeedBackHandler extends Handler {

        private WeakReference<FeedBackActivity> mWeakReference;

        public FeedBackHandler(FeedBackActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<FeedBackActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    // Message 0 comes from a ChooseAdapter row tap with arg1 holding the row
                    // position; arg1 0 shows entry 0's icon, title and address hint.
                    case 0:
                        index = msg.arg1;
                        //改变上边默认第一个item的显示状态
                        Drawable top = getResources().getDrawable(mFeedInfos.get(index).getResId());
                        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        mChooseTv.setCompoundDrawables(top, null, null, null);
                        mChooseTv.setText(mFeedInfos.get(index).getTitle());
                        mAddEmail.setHint(mFeedInfos.get(index).getHintContent());
                        break;
                    // Constants.FEED_BACK cannot equal 0, or this switch would not compile with
                    // two equal case labels.
                    case Constants.FEED_BACK:
                        // feedcontent is always sent with blanks removed by
                        // StringUtils.replaceBlank; email is added only when the address field is
                        // non-empty.
                        Map<String, String> feedMaps = new HashMap<String, String>();
                        feedMaps.put("feedcontent", StringUtils.replaceBlank(mAddContent.getText().toString()));
                        if (!StringUtils.isEmpty(mAddEmail.getText().toString())) {
                            feedMaps.put("email", StringUtils.replaceBlank(mAddEmail.getText().toString()));
                        }
                        // Both callbacks call closeDialog(mDialog) first, so the loading dialog is
                        // closed whatever the outcome.
                        BaseDataHandler.getInstance().feedBack(feedMaps, new BaseCallBack<CommonResultBean>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                closeDialog(mDialog);
                                ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean feedInfo) {
                                closeDialog(mDialog);
                                // Three outcomes by response code: the success code finishes the
                                // screen, a code that StringUtils.logininfoOverdue accepts opens
                                // LoginActivity and finishes, and any other code shows the
                                // server's message and keeps the form open for another try.
                                if (feedInfo.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                    ToastUtils.showToast(getApplicationContext(), "提交成功");
                                    finish();
                                } else if (StringUtils.logininfoOverdue(feedInfo.getResponse().getInfo().getCode())) {
                                    ToastUtils.showToast(FeedBackActivity.this,"登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    finish();
                                }else{
                                    ToastUtils.showToast(getApplicationContext(), feedInfo.getResponse().getInfo().getMsg());
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Lists the options in the chooser dialog and reports a tap to the handler instead of changing
     * the screen's views itself.
     */
    class ChooseAdapter extends BaseAdapter {
        private ArrayList<FeedInfo> mFeedDatas;
        private FeedBackHandler mFeedBackHandler;

        public ChooseAdapter(ArrayList<FeedInfo> feedInfos, FeedBackHandler feedBackHandler) {
            mFeedDatas = feedInfos;
            mFeedBackHandler = feedBackHandler;
        }

        @Override
        public int getCount() {
            return mFeedDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mFeedDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null, and either way initData rebinds it for this position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.choose_item, null);
                viewHolder.emailTv = (TextView) convertView.findViewById(R.id.email_tv);
                viewHolder.mRadioButton = (RadioButton) convertView.findViewById(R.id.email_rb);
                viewHolder.parentRl = (RelativeLayout) convertView.findViewById(R.id.parent_rl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            initData(viewHolder, position);

            return convertView;
        }

        private void initData(final ViewHolder holder, final int position) {
            holder.emailTv.setText(mFeedDatas.get(position).getTitle());
            // Reads the flag from mFeedInfos, the same list showSingleAlertDialog passes in as
            // mFeedDatas.
            if (mFeedInfos.get(position).isSelected()) {
                holder.mRadioButton.setChecked(true);
            } else {
                holder.mRadioButton.setChecked(false);
            }
            // A tap on the radio button is forwarded to the row, so both targets run the one
            // selection handler below.
            holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.parentRl.performClick();
                }
            });
            holder.parentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag and then setting the tapped one leaves exactly one
                    // option selected.
                    for (int i = 0; i < mFeedDatas.size(); i++) {
                        FeedInfo feedInfo = mFeedDatas.get(i);
                        feedInfo.setSelected(false);
                    }
                    mFeedDatas.get(position).setSelected(true);
                    ChooseAdapter.this.notifyDataSetChanged();
                    // The dialog is dismissed before the message is posted; the handler updates
                    // the chooser row on its next pass through the looper.
                    alertDialog.dismiss();
                    //传递消息到Hanlder
                    Message msg = mFeedBackHandler.obtainMessage(0);
                    msg.arg1 = position;
                    mFeedBackHandler.sendMessage(msg);
                }
            });
        }

        /**
         * Caches the three row views so a recycled row skips findViewById.
         */
        class ViewHolder {
            private TextView emailTv;
            private RadioButton mRadioButton;
            private RelativeLayout parentRl;
        }
    }
    /**
     * 友盟统计页面打开
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟统计页面关闭
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
