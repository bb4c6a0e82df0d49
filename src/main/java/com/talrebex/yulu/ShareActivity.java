/*
 * Shows an access link for a record and offers ways to pass it on. onCreate reads the ReclistVO
 * under "recVO" and the AcccodeinfoVO under "acccodeinfo", then displays the link, built as URL
 * plus access code, together with its end time. One click handler covers copying, the share panel,
 * SMS, hiding the share frame and setting the record's access status, which returns the record to
 * the caller with result code 2.
 */
package com.talrebex.yulu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.yulu.beans.AcccodeinfoVO;
import com.talrebex.yulu.beans.ReclistVO;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_url;
    private TextView tv_expirt_time;

    private Button btn_share_copy;
    private Button btn_share_s;
    private Button btn_share_del;
    private Button btn_share_cancel;
    private Button btn_icon_weixin_comment;
    private Button btn_icon_weixin;
    private Button btn_icon_sms;

    private LinearLayout ll_share_button_frame;
    private LinearLayout ll_share_frame;

    private ReclistVO vo;
    private AcccodeinfoVO acccodeinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        tv_url = findViewById(R.id.tv_url);
        tv_expirt_time = findViewById(R.id.tv_expirt_time);

        btn_share_copy = findViewById(R.id.btn_share_copy);
        btn_share_copy.setOnClickListener(this);

        btn_share_s = findViewById(R.id.btn_share_s);
        btn_share_s.setOnClickListener(this);

        btn_share_del = findViewById(R.id.btn_share_del);
        btn_share_del.setOnClickListener(this);

        btn_share_cancel = findViewById(R.id.btn_share_cancel);
        btn_share_cancel.setOnClickListener(this);

        btn_icon_weixin_comment = findViewById(R.id.btn_icon_weixin_comment);
        btn_icon_weixin_comment.setOnClickListener(this);

        btn_icon_weixin = findViewById(R.id.btn_icon_weixin);
        btn_icon_weixin.setOnClickListener(this);

        btn_icon_sms = findViewById(R.id.btn_icon_sms);
        btn_icon_sms.setOnClickListener(this);

        ll_share_button_frame = findViewById(R.id.ll_share_button_frame);
        ll_share_frame = findViewById(R.id.ll_share_frame);


        vo = (ReclistVO) getIntent().getSerializableExtra("recVO");
        acccodeinfo = (AcccodeinfoVO) getIntent().getSerializableExtra("acccodeinfo");
        tv_url.setText(acccodeinfo.getUrl() + acccodeinfo.getAcccode());
        tv_expirt_time.setText(acccodeinfo.getEndtime());
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on each click from the same two fields shown in tv_url, so the copied and shared
        // text match what is on screen.
        String text = acccodeinfo.getUrl() + acccodeinfo.getAcccode();
        if (v.getId() == R.id.btn_share_copy) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The button label changes to confirm the copy, and nothing in this class resets it
            // later.
            clip.setText(text);
            btn_share_copy.setText("已复制");
        } else if (v.getId() == R.id.btn_share_s) {
            // The UMeng share panel offers WeChat, WeChat Moments and SMS. The listener ignores
            // every outcome, so nothing on screen changes after sharing.
            new ShareAction(this).withText(text).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                }
            }).open();
        } else if (v.getId() == R.id.btn_share_del) {
            Intent intent = new Intent();
            intent.putExtra("recVO", vo);
            // Setting accstatus to 1 is the change handed back in the returned record, and result
            // code 2 identifies this outcome to the caller.
            vo.getRecinfo().setAccstatus(1);
            setResult(2, intent);
            finish();
        } else if (v.getId() == R.id.btn_share_cancel) {
            // Cancel swaps the panels back: the button row becomes visible and the share frame is
            // removed from the layout.
            ll_share_button_frame.setVisibility(View.VISIBLE);
            ll_share_frame.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_icon_sms) {
            // ACTION_SENDTO with a bare smsto: URI opens an SMS app with no recipient, and the
            // sms_body extra prefills the message.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the UMeng SDK complete shares that went through other apps
        // launched from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
