/*
 * Shows a full-screen share panel whose rows each close the panel and pass the title, content, url
 * and a fixed logo image to one share route in ShareUtils, or prefill a text message. The
 * constructor stores the share data and callback, inflates the layout, styles the window and wires
 * the clicks, so every value is fixed at construction and read later inside the listeners. Only
 * the weiXinShare and qqShare calls receive the callback; the other routes report nothing back
 * through it.
 */
package com.talrebex.yulu.common.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.callback.IShareCallBack;
import com.talrebex.yulu.common.utils.ShareUtils;
import com.talrebex.yulu.common.utils.ToastUtils;

public class ShareDialog extends PopupWindow {

    private Context         mContext;

    private View            convertView;

    private RelativeLayout  wechatRl;

    private RelativeLayout  wechatMomentsRl;

    private RelativeLayout  sinaRl;

    private RelativeLayout  qqRl;

    private RelativeLayout  shortMsgRl;

    private Button          cancle;

    private String          title;

    private String          url;

    private String          content;

    /**
     * A fixed image address sent with every share route except the text message; no constructor
     * argument changes it.
     */
    private String          imageUrl = "https://www.recording.example/images/public/logo_old.png";

    private IShareCallBack  mIShareCallBack;

    public ShareDialog(Context context, String title, String content, String url,
            IShareCallBack shareCallBack) {
        this.mContext = context;
        this.title = title;
        this.url = url;
        this.content = content;

        mIShareCallBack = shareCallBack;
        this.convertView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_layout,
                null);
        setContentView(convertView);

        wechatRl = (RelativeLayout) convertView.findViewById(R.id.wechat_rl);
        wechatMomentsRl = (RelativeLayout) convertView.findViewById(R.id.wechat_moments_rl);
        sinaRl = (RelativeLayout) convertView.findViewById(R.id.sina_rl);
        qqRl = (RelativeLayout) convertView.findViewById(R.id.qq_rl);
        shortMsgRl = (RelativeLayout) convertView.findViewById(R.id.short_msg_rl);

        cancle = (Button) convertView.findViewById(R.id.cancle);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        initListener();
    }

    /**
     * 激活相关监听
     */
    private void initListener() {
        wechatRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The first argument is what separates the two weiXinShare rows: true here, false
                // for the moments row below; all other arguments are the same for both.
                ShareUtils.getInstance().weiXinShare(true, mContext, 4,
                        mIShareCallBack, title, content, url, imageUrl);
            }
        });

        wechatMomentsRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                ShareUtils.getInstance().weiXinShare(false, mContext, 4,
                        mIShareCallBack, title, content, url, imageUrl);
            }
        });

        sinaRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Only title and url reach this route, joined with no separator, so a title "A"
                // and a url "u" become "Au"; content and the callback are not passed.
                ShareUtils.getInstance().sinaShare(mContext, title + url, imageUrl);
            }
        });

        qqRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Unlike weiXinShare, this call takes url before content, so keep the argument
                // order when editing either call.
                ShareUtils.getInstance().qqShare(mContext, mIShareCallBack, title, url, content,
                        imageUrl);
            }
        });

        shortMsgRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Here url is used as the extraction code inside the message text, not as a link
                // to share.
                String strContent = "您申请的录音提取码为："+ url + " ，凭该提取码可在www.recording.example官网公开查询、下载本条通话录音，请妥善保管。客服电话:400-000-0000【示例科技】";
                // ACTION_VIEW with the mms-sms type and an sms_body extra opens a messaging app
                // with the text already filled in; NEW_TASK lets this start from a non-Activity
                // context.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra("sms_body", strContent);
                sendIntent.setType("vnd.android-dir/mms-sms");  
                try {
                    mContext.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    // no messaging app on the phone takes this type
                    ToastUtils.showToast(mContext, "未找到短信应用");
                }
            }
        });
        
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
