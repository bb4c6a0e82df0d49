/*
 * Shows the phone's contacts in a letter-indexed, searchable list with a slide-up dial pad, and
 * places calls by asking the app's server for a number to dial. Contacts are read from the
 * Contacts provider on a background thread into SortModel rows, filtered and sorted, then handed
 * to ContactsSortAdapter on the UI thread. The static mAllContactsList holds that full list, and
 * search() builds filtered lists from either the search box or the dial pad; typing in one of the
 * two inputs clears the other. Dialed digits live in mStringBuilder, which changeNumTv keeps equal
 * in length to the shown number. mHandler runs repeated deletes, load failures and the server
 * call, whose CallLogObserver is unregistered in onDetach.
 */
package com.talrebex.yulu.modules.contact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.CustomEditText;
import com.talrebex.yulu.common.view.SideBar;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.calllog.CallLogObserver;
import com.talrebex.yulu.modules.contact.entity.ServerInfo;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A fragment whose dial-pad container is supplied from outside, so the pad can sit over the
 * holding screen rather than inside this layout.
 */
public class ContactsFragment extends BaseFragment {

    private SideBar sideBar;
    private TextView dialog;
    private CustomEditText etSearch;
    private ListView mListView;
    private PinyinComparator pinyinComparator;
    /**
     * Static and public, so every instance and any other class reading it share one full contact
     * list; initView replaces it with a new empty list each time the view is built, and
     * loadContacts refills it on the UI thread.
     */
    public static List<SortModel> mAllContactsList;
    private CharacterParser characterParser;
    private ContactsSortAdapter adapter;
    private Button flowBtn;
    private TextView mPhoneTv;
    private RelativeLayout mDial0, mDial1, mDial2, mDial3, mDial4, mDial5, mDial6, mDial7, mDial8, mDial9, mDial10, mDial11;
    private RelativeLayout addToContactBtn;
    private RelativeLayout deleteBtn;
    /**
     * Digits typed on the pad; changeNumTv and setClearText keep its length equal to mPhoneTv's
     * text, which the delete paths rely on when they cut the last character by the shown length.
     */
    private StringBuilder mStringBuilder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout noDataSwrf;
    private Dialog mDialog;
    private LinearLayout addContactTv, updateContactTv;
    private LinearLayout contactLl;
    /**
     * True while the floating button is showing and the pad is hidden; setFlowBtn, the button's
     * click handler and the scroll and text listeners read it to decide which way to toggle.
     */
    private boolean isShowFlowBtn = true;
    /**
     * Set when the list starts scrolling while the pad is open and cleared when scrolling stops;
     * setFlowBtn reads it to keep a typed number when the pad closes because of a scroll.
     */
    private boolean isScrolled;
    /**
     * Holds only the observer registered by the latest successful call request; onDetach
     * unregisters this one.
     */
    private CallLogObserver mCallLogObserver;
    private LinearLayout callPlateLl;
    private FrameLayout dialFl;
    private RelativeLayout noDataRl;
    private RelativeLayout dialRl;

    /**
     * No-argument form for the framework to recreate the fragment; it leaves dialFl unset.
     */
    public ContactsFragment() {

    }

    /**
     * The only place dialFl is assigned; hideFlowBtn, showFlowBtn and setFlowBtn all show or hide
     * this view.
     */
    @SuppressLint("ValidFragment")
    public ContactsFragment(FrameLayout dialFl) {
        this.dialFl = dialFl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_contacts;
    }

    @Override
    protected void initData() {
        mStringBuilder = new StringBuilder();
        // The loading dialog is created before the load starts so that loadContacts, or message 1
        // on failure, finds it in mDialog and closes it. addContacts runs first, on this thread;
        // the entry it inserts is later dropped from the list by loadContacts, which removes that
        // exact number.
        if (permissionReq()) {
            mDialog = createLoadingDialog(getHoldingActivity(), "正在加载中...");
            addContacts();
            loadContacts();
        } else {
            // Without permission nothing is loaded and mAllContactsList stays empty; the dialog's
            // OK handler does nothing.
            new ACYLDialog(getHoldingActivity(), ACYLDialog.SUCCESS_TYPE).setContent("由于您拒绝示例助手授予特殊权限,所以导致此功能不可用，若想恢复此功能，请前往系统设置界面授予权限", true).setClickListener(new ACYLDialog.DialogLinstener() {
                @Override
                public void OkClick(boolean isTrue) {

                }
            }).show();
        }
    }

    @Override
    protected void initOnClick() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted to mHandler so it runs on the UI thread after the current
                // gesture is handled; loadContacts must start there because it clears views before
                // starting its thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (permissionReq()) {
                            loadContacts();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        noDataSwrf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (permissionReq()) {
                            loadContacts();
                        }
                        // This spinner is stopped at once. The main list's spinner is stopped when
                        // loading finishes, when message 1 arrives, or at once without permission.
                        noDataSwrf.setRefreshing(false);

                    }
                });

            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Typing a non-empty query while the pad is open closes the pad through
                // setFlowBtn.
                if (!isShowFlowBtn) {
                    if (s.length() != 0) {
                        setFlowBtn(dialFl);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                String content = etSearch.getText().toString();
                if (content.length() > 0) {
                    // Search text and a dialed number are never both active: setClearText empties
                    // the pad, which also resets the list, and the filtered list below replaces
                    // that reset.
                    setClearText();
                    // With no contacts loaded there is nothing to filter, so only the
                    // add-or-update panel is shown and both refresh layouts are hidden.
                    if (mAllContactsList != null && mAllContactsList.size() > 0) {
                        adapter.updateListView(search(content));
                    } else {
                        contactLl.setVisibility(View.VISIBLE);
                        noDataSwrf.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);

                    }
                } else {
                    contactLl.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    // An emptied query clears every row's searchKey before the full list is shown
                    // again, so no row keeps the mark from the last search.
                    if (mAllContactsList.size() > 0) {
                        for (int i = 0; i < mAllContactsList.size(); i++) {
                            mAllContactsList.get(i).searchKey = null;
                        }
                        adapter.updateListView(mAllContactsList);
                    } else {
                        noDataSwrf.setVisibility(View.VISIBLE);
                    }
                }
                // Each change of query jumps back to the top, since old positions do not map onto
                // the new list.
                mListView.setSelection(0);

            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAllContactsList != null && mAllContactsList.size() > 0) {
                    // The adapter looks up the first row of the touched letter's section; -1 means
                    // no row has that letter, and the list is left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);

                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any start of scrolling hides the soft keyboard; if the pad is open it is also
                // closed, and isScrolled being true keeps a typed number and its filtered list in
                // place.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //当前是滚动状态，关闭软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getHoldingActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (!isShowFlowBtn) {
                        isScrolled = true;
                        setFlowBtn(dialFl);
                    }
                } else {
                    isScrolled = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count check keeps getItem within the adapter's current list, which may be
                // shorter than the view's range after a filter.
                if (adapter != null && adapter.getCount() > firstVisibleItem) {
                    // The side-bar letter is read from the shown (possibly filtered) list at the
                    // first visible position.
                    LogUtils.e("first = " + ((SortModel) adapter.getItem(firstVisibleItem)).sortLetters);
                    sideBar.setTouchIndex(((SortModel) adapter.getItem(firstVisibleItem)).sortLetters);
                }
            }
        });

        flowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pad directly without going through setFlowBtn, so dialFl is made
                // visible inside hideFlowBtn.
                isShowFlowBtn = false;
                hideFlowBtn();
            }
        });
        mDial0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringBuilder.append(Object) adds the tag's string form, so each key's text
                // comes from the tag set on its view in the layout; changeNumTv then shows it and
                // filters the list.
                mStringBuilder.append(mDial0.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial1.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial2.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial3.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial4.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial5.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial6.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial7.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial8.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial9.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial10.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        mDial11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringBuilder.append(mDial11.getTag());
                changeNumTv(mStringBuilder.toString());
            }
        });
        addContactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search box wins over the dialed number: its text with blanks removed is used
                // when non-empty, otherwise the shown number, otherwise an empty string.
                String phone = "";
                if (!StringUtils.isEmpty(StringUtils.replaceBlank(etSearch.getText().toString()))) {
                    phone = StringUtils.replaceBlank(etSearch.getText().toString());
                } else if (!StringUtils.isEmpty(mPhoneTv.getText().toString())) {
                    phone = mPhoneTv.getText().toString();
                }
                // Each setType call replaces the previous MIME type, so the intent is sent with
                // the raw_contact directory type.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");

                // When StringUtils reports Chinese or English characters the text is passed as the
                // new contact's name; anything else is passed as a mobile number.
                if (StringUtils.isContainChinese(phone) || StringUtils.isContainEnglish(phone)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, ContactsContract.Contacts.Data.DATA1);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, phone);
                } else {
                    // 往intent里面新增移动号码
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                }

                startActivity(intent);
            }
        });
        updateContactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same source order as the add button: search text without blanks first,
                // then the shown number.
                String phone = "";
                if (!StringUtils.isEmpty(StringUtils.replaceBlank(etSearch.getText().toString()))) {
                    phone = StringUtils.replaceBlank(etSearch.getText().toString());
                } else if (!StringUtils.isEmpty(mPhoneTv.getText().toString())) {
                    phone = mPhoneTv.getText().toString();
                }

                // ACTION_INSERT_OR_EDIT lets the user pick an existing contact to add the number
                // to or create a new one; the number goes in as a work phone.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

                intent.setType("vnd.android.cursor.item/person");
                intent.setType("vnd.android.cursor.item/contact");
                intent.setType("vnd.android.cursor.item/raw_contact");
                // 往intent里面新增工作号码
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                startActivity(intent);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character by the shown text's length, e.g. "1380" gives
                // delete(3, 4) and leaves "138"; this relies on the builder and the display having
                // equal length.
                if (mStringBuilder.length() > 0 && mPhoneTv.getText().length() > 0) {
                    mStringBuilder.delete(mPhoneTv.getText().length() - 1, mPhoneTv.getText().length());
                    changeNumTv(mStringBuilder.toString());
                }
            }
        });
        deleteBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Starts the repeating delete in message 0; returning false leaves the long press
                // unconsumed.
                mHandler.sendEmptyMessage(0);
                return false;
            }
        });
        deleteBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger removes pending message 0, which is what ends the repeating
                // delete started by a long press.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeMessages(0);
                }
                return false;
            }
        });

        // An empty listener makes the panel clickable, so taps on it are consumed rather than
        // passed to the views behind it.
        dialRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Created with no Looper argument as a field, so it is bound to the thread that builds the
     * fragment, the UI thread, and every case below runs there; it is also passed to
     * ContactsSortAdapter and CallLogObserver.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each run deletes one character and schedules itself again after 100 ms, so
                // holding delete erases about ten characters a second until the number is empty or
                // the finger lifts.
                case 0:
                    if (mStringBuilder.length() > 0 && mPhoneTv.getText().length() > 0) {
                        mStringBuilder.delete(mPhoneTv.getText().length() - 1, mPhoneTv.getText().length());
                        changeNumTv(mStringBuilder.toString());
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        mHandler.removeMessages(0);
                    }
                    break;
                case 1:
                    // Message 1 is sent by loadContacts when the query returns a null or empty
                    // cursor or the load throws; it stops both the spinner and the loading dialog.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mDialog != null) {
                        closeDialog(mDialog);
                    }
                    ToastUtils.showToast(getHoldingActivity(), "未获得读取联系人权限 或 未获得联系人数据");
                    break;
                // Reached through dial(), with the number to call in msg.obj; it is sent to the
                // server under the key "oppno", and the number actually dialed is the one the
                // server returns.
                case Constants.CALL_PHONE:
                    //直接拨号
                    if (!SystemUtils.isNetWorkConnected(getHoldingActivity())) {
                        ToastUtils.showToast(getHoldingActivity(), "请检查网络设置");
                        return;
                    }
                    final String phone = (String) msg.obj;
                    final Map<String, String> map = new HashMap<>();
                    map.put("oppno", phone);
                    BaseDataHandler.getInstance().call(map, new BaseCallBack<CommonResultBean<ServerInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            ToastUtils.showToast(getHoldingActivity(), "请求失败，请稍后重试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<ServerInfo> serverInfoCommonResultBean) {
                            // Only the success code with non-null content leads to a call; any
                            // other code goes to the login check below, and success with null
                            // content does nothing.
                            if (serverInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                if (serverInfoCommonResultBean.getResponse().getContent() != null) {
                                    // Before dialing, the shown number is cleared, the full list
                                    // is shown again and an open pad is closed.
                                    setClearText();
                                    contactLl.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                    if (!isShowFlowBtn) {
                                        setFlowBtn(dialFl);
                                    }
                                    // The content is turned into JSON and parsed back as
                                    // ServerInfo, which converts whatever object the response
                                    // holds into that type before its server number is read.
                                    Gson mGson = new Gson();
                                    String json = mGson.toJson(serverInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<ServerInfo>() {
                                    }.getType();
                                    ServerInfo info = mGson.fromJson(json, type);
                                    LogUtils.e("response = " + info.getServerinfo().getServerno());

                                    // The observer is registered on CallLogObserver.uri with
                                    // descendants included before the call starts, so it can see
                                    // the call-log change the call produces; it gets mHandler and
                                    // the original number.
                                    mCallLogObserver = new CallLogObserver(mHandler, getHoldingActivity(), phone);
                                    getHoldingActivity().getContentResolver().registerContentObserver(CallLogObserver.uri, true,
                                            mCallLogObserver);
                                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + info.getServerinfo().getServerno()));
                                    startActivity(intent);
                                }
                            } else {
                                // When StringUtils.logininfoOverdue accepts the code, the login
                                // screen is opened and the holding activity is closed; otherwise
                                // the server's own message is shown.
                                if (StringUtils.logininfoOverdue(serverInfoCommonResultBean.getResponse().getInfo().getCode())) {
                                    ToastUtils.showToast(getHoldingActivity(), "登录信息已失效，请重新登录");
                                    startActivity(LoginActivity.class);
                                    getHoldingActivity().finish();
                                } else {
                                    ToastUtils.showToast(getHoldingActivity(), serverInfoCommonResultBean.getResponse().getInfo().getMsg());
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    private void changeNumTv(String numStr) {
        // Text size shrinks as the number grows: up to 12 chars 30sp, 13–14 chars 25sp, 15–17
        // chars 20sp. At 18 or more the view keeps its previous text and the buffer is cut back
        // to it, so buffer and display stay the same.
        if (numStr.length() <= 12) {
            mPhoneTv.setTextSize(30f);
            mPhoneTv.setText(numStr);
        } else if (numStr.length() > 12 & numStr.length() < 15) {
            mPhoneTv.setTextSize(25f);
            mPhoneTv.setText(numStr);
        } else if (numStr.length() >= 15 & numStr.length() < 18) {
            mPhoneTv.setTextSize(20f);
            mPhoneTv.setText(numStr);
        } else {
            mStringBuilder.setLength(mPhoneTv.getText().length());
        }

        if (numStr.length() != 0) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            mPhoneTv.setTextSize(16f);
            deleteBtn.setVisibility(View.GONE);
        }

        // The shown text is read rather than numStr, because at 18 or more characters the display
        // keeps its earlier number and that is what gets filtered.
        String content = mPhoneTv.getText().toString();
        if (content.length() > 0) {
            // Clearing the search box fires its watcher, which resets the list; the filter below
            // then runs after it and wins.
            if (!StringUtils.isEmpty(etSearch.getText().toString()))
                etSearch.setText("");
            if (mAllContactsList != null && mAllContactsList.size() > 0) {
                adapter.updateListView(search(content));
            } else {
                noDataSwrf.setVisibility(View.GONE);
                contactLl.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);

            }
        } else {
            // An empty number restores the full list with cleared searchKey marks, or the no-data
            // view when no contacts are loaded.
            if (mAllContactsList.size() > 0) {
                for (int i = 0; i < mAllContactsList.size(); i++) {
                    mAllContactsList.get(i).searchKey = null;
                }
                contactLl.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                adapter.updateListView(mAllContactsList);
            } else {
                noDataSwrf.setVisibility(View.VISIBLE);
                contactLl.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
        mListView.setSelection(0);

    }

    /**
     * Toggles between two states. From button shown it opens the pad and starts hideFlowBtn; from
     * pad open it hides dialFl, clears the number and restores the full list when the number is
     * empty, or when the search box is empty and the close did not come from scrolling, then
     * slides the button back.
     */
    public void setFlowBtn(View view) {
        if (isShowFlowBtn) {
            isShowFlowBtn = false;
            view.setVisibility(View.VISIBLE);
            hideFlowBtn();
        } else {
            isShowFlowBtn = true;
            view.setVisibility(View.GONE);
            if (StringUtils.isEmpty(mPhoneTv.getText().toString()) || (StringUtils.isEmpty(etSearch.getText().toString()) && !isScrolled)) {
                setClearText();
                contactLl.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            showFlowBtn();
        }

    }

    /**
     * Sends nothing when no number is shown; otherwise posts CALL_PHONE with the shown number, so
     * the network check and the request run in mHandler.
     */
    public void dial() {
        String dialPhone = mPhoneTv.getText().toString();
        if (dialPhone.length() > 0) {
            Message msg = mHandler.obtainMessage(Constants.CALL_PHONE);
            msg.obj = dialPhone;
            mHandler.sendMessage(msg);
        }

    }

    public void setClearText() {
        // Does nothing when the number is already empty; otherwise it empties the builder by the
        // shown length, then changeNumTv("") resets the text size to 16sp, hides delete and
        // restores the full list or the no-data view.
        if (mPhoneTv.getText().length() != 0) {
            mStringBuilder.delete(0, mPhoneTv.getText().length());
            mPhoneTv.setText("");
            changeNumTv(mPhoneTv.getText().toString());
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void hideFlowBtn() {
        callPlateLl.setVisibility(View.VISIBLE);
        dialFl.setVisibility(View.VISIBLE);
        // Moves the button down by its height plus its bottom edge, past the bottom of its parent,
        // while the pad slides up to its resting position; both run together over 800 ms.
        ObjectAnimator animator1 = transtation(flowBtn, flowBtn.getHeight() + flowBtn.getBottom());
        ObjectAnimator animator2 = transtation(callPlateLl, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    private void showFlowBtn() {
        // dialFl is hidden at once, while the pad slides down by its own height and the button
        // returns to its resting position over 800 ms.
        dialFl.setVisibility(View.GONE);
        ObjectAnimator animator1 = transtation(flowBtn, 0f);
        ObjectAnimator animator2 = transtation(callPlateLl, callPlateLl.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    @Override
    protected void initView(View view) {
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        // The side bar is given this TextView to use while letters are touched.
        sideBar.setTextView(dialog);
        etSearch = (CustomEditText) view.findViewById(R.id.et_search);
        mListView = (ListView) view.findViewById(R.id.lv_contacts);
        flowBtn = (Button) view.findViewById(R.id.flow_btn);
        callPlateLl = (LinearLayout) view.findViewById(R.id.call_plate_ll);
        mPhoneTv = (TextView) view.findViewById(R.id.phone_tv);
        // 16sp matches the size changeNumTv sets for an empty number, so the display starts as if
        // just cleared.
        mPhoneTv.setTextSize(16f);
        mDial0 = (RelativeLayout) view.findViewById(R.id.dial_0);
        mDial1 = (RelativeLayout) view.findViewById(R.id.dial_1);
        mDial2 = (RelativeLayout) view.findViewById(R.id.dial_2);
        mDial3 = (RelativeLayout) view.findViewById(R.id.dial_3);
        mDial4 = (RelativeLayout) view.findViewById(R.id.dial_4);
        mDial5 = (RelativeLayout) view.findViewById(R.id.dial_5);
        mDial6 = (RelativeLayout) view.findViewById(R.id.dial_6);
        mDial7 = (RelativeLayout) view.findViewById(R.id.dial_7);
        mDial8 = (RelativeLayout) view.findViewById(R.id.dial_8);
        mDial9 = (RelativeLayout) view.findViewById(R.id.dial_9);
        mDial10 = (RelativeLayout) view.findViewById(R.id.dial_10);
        mDial11 = (RelativeLayout) view.findViewById(R.id.dial_11);
        addToContactBtn = (RelativeLayout) view.findViewById(R.id.add_to_contact_btn);
        deleteBtn = (RelativeLayout) view.findViewById(R.id.delete_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        contactLl = (LinearLayout) view.findViewById(R.id.contact_ll);
        addContactTv = (LinearLayout) view.findViewById(R.id.add_contact_tv);
        updateContactTv = (LinearLayout) view.findViewById(R.id.update_contact_tv);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));
        noDataRl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        noDataSwrf = (SwipeRefreshLayout) view.findViewById(R.id.no_data_swrf);
        dialRl = (RelativeLayout) view.findViewById(R.id.dial_rl);
        noDataSwrf.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue));

        if (mAllContactsList == null) {
            mAllContactsList = new ArrayList<SortModel>();
        }
        characterParser = CharacterParser.getInstance();
        // The static list is always replaced here, so a rebuilt view starts with no contacts until
        // loadContacts fills it.
        mAllContactsList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);

    }

    //获取联系人列表
    private void loadContacts() {
        // Clearing both inputs first resets the list, so the freshly loaded rows are not shown
        // through a stale query.
        if (!StringUtils.isEmpty(mPhoneTv.getText().toString())) {
            setClearText();
        }
        if (!StringUtils.isEmpty(etSearch.getText().toString())) {
            etSearch.setText("");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor phoneCursor = null;
                try {
                    // The rows are read into a list of this thread's own; the shown list is
                    // replaced with it on the UI thread, where the adapter reads it.
                    final List<SortModel> contacts = new ArrayList<SortModel>();
                    // From API 19 the query also asks for phonebook_label and uses it as the
                    // section letter; older levels derive the letter from the sort key or the
                    // name.
                    if (Build.VERSION.SDK_INT >= 19) {
                        String[] projection = new String[]{
                                "display_name",
                                "data1",
                                "sort_key",
                                "phonebook_label",
                                "photo_id"};
                        ContentResolver resolver = getHoldingActivity().getContentResolver();
                        // Rows come back ordered by sort_key with localized collation; the list is
                        // still sorted again with pinyinComparator on the UI thread.
                        phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED ASC");
                        // A null or empty cursor ends the thread through message 1, which stops
                        // the spinner and closes the dialog; the shown list is left untouched.
                        if (phoneCursor == null || phoneCursor.getCount() == 0) {
                            mHandler.sendEmptyMessage(1);
                            return;
                        }
                        int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex("data1");
                        int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex("display_name");
                        int SORT_KEY_INDEX = phoneCursor.getColumnIndex("sort_key");
                        int PHONEBOOK_LABEL = phoneCursor.getColumnIndex("phonebook_label");
                        int PHOTO_ID = phoneCursor.getColumnIndex("photo_id");
                        if (phoneCursor.getCount() > 0) {
                            while (phoneCursor.moveToNext()) {
                                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                                // Numbers are reduced to digits, so "+86 138-0000" becomes
                                // "861380000"; rows with no digits left are skipped.
                                phoneNumber = get_StringNum(phoneNumber);
                                if (TextUtils.isEmpty(phoneNumber))
                                    continue;
                                phoneCursor.getLong(PHOTO_ID);
                                //姓名
                                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                String sortKey = phoneCursor.getString(SORT_KEY_INDEX);
                                String book = phoneCursor.getString(PHONEBOOK_LABEL);
                                SortModel sortModel = new SortModel(contactName, phoneNumber, sortKey, null);
                                // A null or empty label becomes "#", so every row has a non-null
                                // section letter.
                                if (book == null) {
                                    book = "#";
                                } else {
                                    if (book.equals("#")) {
                                        book = "#";
                                    } else if (book.equals("")) {
                                        book = "#";
                                    }
                                }
                                sortModel.sortLetters = book;
                                // The token is built from the sort key, e.g. "zhang 张 san 三"
                                // gives "zs" and "zhangsan".
                                sortModel.sortToken = parseSortKey(sortKey);
                                sortModel.firstLetter = PinYin.getPinYinHeadChar(contactName);
                                contacts.add(sortModel);
                            }
                        }
                    } else {
                        String[] projection = new String[]{
                                "display_name",
                                "data1",
                                "sort_key",
                                "photo_id"};
                        ContentResolver resolver = getHoldingActivity().getContentResolver();
                        phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED ASC");
                        if (phoneCursor == null || phoneCursor.getCount() == 0) {
                            mHandler.sendEmptyMessage(1);
                            return;
                        }
                        int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex("data1");
                        int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex("display_name");
                        int SORT_KEY_INDEX = phoneCursor.getColumnIndex("sort_key");
                        int PHOTO_ID = phoneCursor.getColumnIndex("photo_id");
                        if (phoneCursor.getCount() > 0) {
                            while (phoneCursor.moveToNext()) {
                                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                                phoneNumber = get_StringNum(phoneNumber);
                                if (TextUtils.isEmpty(phoneNumber))
                                    continue;
                                phoneCursor.getLong(PHOTO_ID);
                                //姓名
                                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                String sortKey = phoneCursor.getString(SORT_KEY_INDEX);
                                SortModel sortModel = new SortModel(contactName, phoneNumber, sortKey, null);
                                // The letter comes from the sort key's first character; only a
                                // null or blank sort key falls back to the name's pinyin, and both
                                // give "#" for anything other than A–Z.
                                String sortLetters = getSortLetterBySortKey(sortKey);
                                if (sortLetters == null) {
                                    sortLetters = getSortLetter(contactName);
                                }
                                sortModel.sortLetters = sortLetters;
                                sortModel.sortToken = parseSortKey(sortKey);
                                sortModel.firstLetter = PinYin.getPinYinHeadChar(contactName);
                                contacts.add(sortModel);
                            }
                        }
                    }

                    phoneCursor.close();

                    // 过滤服务号码及10、11、12开头的号码
                    if (contacts.size() > 0) {
                        for (int i = 0; i < contacts.size(); i++) {
                            if (contacts.get(i).number.equals("90000000") || contacts.get(i).number.startsWith("10") || contacts.get(i).number.startsWith("11") || contacts.get(i).number.startsWith("12")) {
                                contacts.remove(i);
                                i--;
                            }
                        }
                    }

                    // The shown list and the views are changed on the UI thread. The list is
                    // cleared only once the cursor has rows, so an empty result never wipes the
                    // previous contacts.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The list is cleared and refilled in place, so the adapter built on
                            // this same list object sees the new rows.
                            if (mAllContactsList.size() > 0) {
                                mAllContactsList.clear();
                            }
                            mAllContactsList.addAll(contacts);
                            if (mAllContactsList != null && mAllContactsList.size() > 0) {
                                noDataSwrf.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataSwrf.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                            Collections.sort(mAllContactsList, pinyinComparator);

                            // The adapter is built once, on the first successful load, with the
                            // shared list and mHandler; later loads pass the list through
                            // updateListView.
                            if (adapter == null) {
                                adapter = new ContactsSortAdapter(getActivity(), mAllContactsList, mHandler);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.updateListView(mAllContactsList);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mDialog != null) {
                                closeDialog(mDialog);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure while querying or reading rows is reported through message 1 on
                    // the UI thread.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                } finally {
                    // Also closes the cursor when it had no rows or reading them threw.
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            }
        }).start();
    }

    //添加服务号码到联系人
    private void addContacts() {
        String name = "";
        // Looks up this fixed number and inserts it as a contact only when the lookup finds no
        // display name, so repeated calls from initData do not add duplicates.
        String number = "90000000";
        Uri mPersonPhone = Uri
                .parse("content://com.android.contacts/data/phones/filter/"
                        + number);
        ContentResolver lookupResolver = getContext().getContentResolver();
        String[] projection = {"display_name"};
        Cursor cursor = lookupResolver.query(mPersonPhone, projection, null, null,
                null);
        if (cursor == null) return; // no Contacts provider: nothing to look up or insert into
        // Reads only the first row's name and breaks; an empty cursor leaves name as "" and leads
        // to the insert.
        while (cursor.moveToFirst()) {
            name = cursor.getString(0);// 读取名字
            break;
        }
        cursor.close();
        if (StringUtils.isEmpty(name)) {
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            // Inserting empty values creates a raw contact, and ContentUris.parseId takes its id
            // from the returned URI; both data rows below are tied to it through raw_contact_id.
            long contactId = ContentUris.parseId(resolver.insert(uri, values));
            uri = Uri.parse("content://com.android.contacts/data");
            // 向data表插入name数据
            values.put("raw_contact_id", contactId);
            values.put("mimetype",
                    "vnd.android.cursor.item/name");
            // In the name row data2 is the given-name column, so the contact is stored with this
            // given name only.
            values.put("data2", "示例助手");
            resolver.insert(uri, values);
            // 向data表插入电话数据
            values.clear();
            values.put("raw_contact_id", contactId);
            values.put(
                    "mimetype",
                    "vnd.android.cursor.item/phone_v2");
            // In a phone row data2 is the type and data1 the number; type 2 is the mobile type.
            values.put("data2", "2");
            values.put("data1", "90000000");
            resolver.insert(uri, values);
        }
    }

    /**
     * 名字拼音截取首字母
     */
    private String getSortLetter(String name) {
        String sortLetter = "#";
        if (name != null) {
            // Only the first character of the pinyin form is used and upper-cased; a result
            // outside A–Z, such as a digit, leaves "#".
            String sortString = PinYin.getPinYin(name).substring(0, 1).toUpperCase(Locale.CHINESE);
            if (sortString.matches("[A-Z]"))//只提取字母作为分类依据
            {
                sortLetter = sortString.toUpperCase(Locale.CHINESE);
            }
        }
        return sortLetter;
    }

    /**
     * SortKey截取首字母，SortKey为空时返回null
     */
    private String getSortLetterBySortKey(String sortKey) {
        String sortLetter = "#";
        // Null or blank sort keys return null so the caller can fall back to the name; otherwise
        // e.g. " li 李 si 四" trims to "l" and gives "L", while a key starting with "1" gives "#".
        if (sortKey != null && !"".equals(sortKey.trim())) {
            String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
            if (sortString.matches("[A-Z]"))//只提取字母作为分类依据
            {
                sortLetter = sortString.toUpperCase(Locale.CHINESE);
            }
        } else {
            return null;
        }
        return sortLetter;
    }

    /*
     * 数字/字母/中文
     * */
    private List<SortModel> search(String str) {
        List<SortModel> filterList = new ArrayList<>();// 过滤后的list
        // The pattern accepts a first character that is a digit, '/' or '+', e.g. "+86 138" takes
        // this branch and is matched as "+86138" against simpleNumber, while the name is tried
        // with the raw text.
        if (str.matches("^([0-9]|[/+]).*"))//如果是以数字、/或者+开头
        {
            //清除电话号码中的"-"和空白后再匹配
            String strTmp = str.replaceAll("\\-|\\s", "");
            for (SortModel sortModle : mAllContactsList) {
                if (sortModle.number != null && sortModle.name != null) {//联系人的号码和名字都不为空时
                    if (sortModle.simpleNumber.contains(strTmp)
                            || sortModle.name.contains(str)) {
                        // The contains check skips a row already in the result; each match gets
                        // the query as its searchKey.
                        if (!filterList.contains(sortModle)) {
                            sortModle.searchKey = str;
                            filterList.add(sortModle);
                        }
                    }
                }
            }
        } else//如果不是以数字、/或者+开头
        {
            // 将半角&替换为全角＆
            char[] strChar = str.toCharArray();
            for (int i = 0; i < strChar.length; i++) {
                if (strChar[i] == '&') {
                    strChar[i] = '＆';
                }
            }
            str = new String(strChar);
            for (SortModel sortModle : mAllContactsList) {
                if (sortModle.number != null && sortModle.name != null) {//联系人的号码和名字都不为空时
                    // 将半角&替换为全角＆
                    char[] nameChar = PinYin.getPinYinHeadChar(sortModle.name).toCharArray();
                    for (int i = 0; i < nameChar.length; i++) {
                        if (nameChar[i] == '&') {
                            nameChar[i] = '＆';
                        }
                    }
                    String name = new String(nameChar);
                    //对字符串不区分大小写的检索
                    if (sortModle.name.toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || sortModle.sortKey
                            .toLowerCase(Locale.CHINESE).replace(" ", "")
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || sortModle.sortToken.simpleSpell
                            .toLowerCase(Locale.CHINESE).contains(
                                    str.toLowerCase(Locale.CHINESE))
                            || sortModle.sortToken.wholeSpell
                            .toLowerCase(Locale.CHINESE).contains(
                                    str.toLowerCase(Locale.CHINESE))
                            || PinYin.getPinYinHeadChar(sortModle.name).contains(str.toLowerCase(Locale.CHINESE))
                            || PinYin.getPinYins(sortModle.name).contains(str.toLowerCase(Locale.CHINESE))
                            || name.contains(str.toLowerCase(Locale.CHINESE))) {
                        // A one-character query that StringUtils.onlyAZ accepts is narrowed to
                        // contacts whose pinyin initials contain it, so it does not match letters
                        // inside a full spelling; longer queries keep every match.
                        if (str.length() == 1 && StringUtils.onlyAZ(str)) {
                            if (PinYin.getPinYinHeadChar(sortModle.name).contains(str.toLowerCase(Locale.CHINESE))) {
                                if (!filterList.contains(sortModle)) {
                                    sortModle.searchKey = str;
                                    filterList.add(sortModle);
                                }
                            }
                        } else {
                            if (!filterList.contains(sortModle)) {
                                sortModle.searchKey = str;
                                filterList.add(sortModle);
                            }
                        }
                    }
                }
            }
        }
        // An empty result shows the add-or-update panel in place of the list, so callers only need
        // to hand the result to the adapter.
        if (filterList.size() > 0) {
            contactLl.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            contactLl.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        return filterList;
    }

    /**
     * Matches one or more characters in U+4E00–U+9FA5, the common CJK ideograph range, and is used
     * to split sort keys around Chinese characters.
     */
    String chReg = "[\\u4E00-\\u9FA5]+";

    /**
     * SortKey截取拼写
     */
    public SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // With no CJK characters the key is one piece, e.g. "Tom Lee" becomes "TomLee" and
            // adds "T" to the initials and "TomLee" to the full spelling; empty pieces from a
            // leading CJK run are skipped.
            String[] enStrs = sortKey.replace(" ", "").split(chReg);
            for (String item : enStrs) {
                if (item.length() > 0) {
                    token.simpleSpell += item.charAt(0);
                    token.wholeSpell += item;
                }
            }
        }
        return token;
    }
    public String get_StringNum(String str) {
        // Keeps chars 48–57, i.e. '0'–'9'. Null, or input with no digits, returns "".
        str = str != null ? str.trim() : null;
        String digits = "";
        if (str != null && !"".equals(str)) {
            for (int i = 0; i < str.length(); i++) {
                // For example "(010) 12-34" keeps 0, 1, 0, 1, 2, 3, 4 and returns "0101234"; a
                // number with no digits returns "" and loadContacts then skips the row.
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                    digits += str.charAt(i);
                }
            }
        }
        return digits;
    }

    private ObjectAnimator transtation(View view, float tranY) {
        // With one value the animator runs from the view's current translationY to tranY, so
        // repeated toggles start from wherever the last animation left the view.
        return ObjectAnimator.ofFloat(view, "translationY", tranY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the observer from the latest successful call request is held in the field, and it
        // is unregistered as the fragment leaves its activity.
        if (mCallLogObserver != null) {
            getHoldingActivity().getContentResolver().unregisterContentObserver(mCallLogObserver);
        }
    }
}
