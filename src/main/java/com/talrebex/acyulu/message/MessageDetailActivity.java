/*
 * Displays one message passed in the "detail_msg" extra and closes at once if the extra is
 * missing. The operator field, parsed as an integer, chooses the action. Values 1 to 4 turn the
 * button into a shortcut to registration, payment, login or the home screen, with payment and home
 * going to login while Constant.ACCESSID is empty. Value 5 shows an image taken from the URL, 6
 * shows the URL as an underlined link, and any other value hides all three action views. Shortcut
 * buttons start the target screen and finish this one, so Back does not return here.
 */
package com.talrebex.acyulu.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.core.Constant;
import com.talrebex.core.CoreActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.R;
import com.talrebex.yulu.modules.register.RegisterActivity;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息详情
 */
public class MessageDetailActivity extends CoreActivity{
    private TextView msgHttpLinkTv, msgContent,msgTime,msgTitle ;
    private ImageView mImageView;
    private MessageInfo msgInfo;
    private Button btn;
    private static int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        msgInfo = (MessageInfo) getIntent().getSerializableExtra("detail_msg");
        if(msgInfo == null){
            // finish() only schedules closing, so the else branch is what keeps the views from
            // being bound to a null message.
            finish();
        }else{
        	mImageView = (ImageView)findViewById(R.id.msg_imageView);
        	msgHttpLinkTv = (TextView)findViewById(R.id.msg_http_tv);
            msgTitle = (TextView)findViewById(R.id.msg_detail_title_tv);
            msgTitle.setText(msgInfo.getTitle());
            msgTime = (TextView)findViewById(R.id.msg_detail_time_tv);
            msgTime.setText(format(msgInfo.getTime()));
            msgContent = (TextView)findViewById(R.id.msg_detail_content_tv);
            msgContent.setText(msgInfo.getContext());
            btn = (Button)findViewById(R.id.btn);
            msgHttpLinkTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
					// Opens the whole URL in any app that handles ACTION_VIEW. A missing handler
					// or a null URL throws and is caught, so the tap then does nothing.
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setData(Uri.parse(msgInfo.getUrl()));
					startActivity(it);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					// For a URL of the form A@B, the part before "@" is the link target and the
					// part after it is the image; with no "@", the whole string is used here.
					String mUrl = msgInfo.getUrl().split("@")[0];
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setData(Uri.parse(mUrl));
					startActivity(it);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
            
            if(msgInfo.getOperator() != null && !"".equals(msgInfo.getOperator())){
            	// A non-numeric operator makes parseInt throw NumberFormatException; a null or
            	// empty operator maps to 0 and so to the default branch.
            	type = Integer.parseInt(msgInfo.getOperator());
            }else{
            	type = 0;
            }
            switch (type) {
			case 1:
				btn.setText("立即去注册");
				btnClick(new Intent(this, RegisterActivity.class));
				msgHttpLinkTv.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				break;
			case 2:
				btn.setText("立即去充值");
				 // When Constant.ACCESSID is empty, the button leads to LoginActivity instead of
				 // PayActivity; case 4 does the same for HomeActivity.
				 if(!"".equals(Constant.ACCESSID)){
					 btnClick(new Intent(this, PayActivity.class));
	            	}else{
	            		btnClick(new Intent(this, LoginActivity.class));
	            	}
				msgHttpLinkTv.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				break;
			case 3:
				btn.setText("立即去登录");
				btnClick(new Intent(this, LoginActivity.class));
				msgHttpLinkTv.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				break;
			case 4:
				btn.setText("立即去拨号");
				 if(!"".equals(Constant.ACCESSID)){
					 btnClick(new Intent(this, HomeActivity.class));
	            	}else{
	            		btnClick(new Intent(this, LoginActivity.class));
	            	}
				msgHttpLinkTv.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				break;
			case 5:
			       try {
			    	   // Index 1 is the text after the first "@". Without an "@" the lookup
			    	   // throws, the catch hides the image, and the screen shows only title, time
			    	   // and content.
			    	   String img = msgInfo.getUrl().split("@")[1];
			    	   Glide.with(this).load(Uri.parse(img)).into(mImageView);
			       }catch (Exception e) {
			    	   mImageView.setVisibility(View.GONE);
			    	   e.printStackTrace();
			       }
			    msgHttpLinkTv.setVisibility(View.GONE);
				btn.setVisibility(View.GONE);
				break;
			case 6:
				 // With a null URL, the link view stays visible and keeps whatever text the layout
				 // gives it.
				 if (null != msgInfo && null != msgInfo.getUrl()) {
					 msgHttpLinkTv.setText(Html.fromHtml("<u>" + msgInfo.getUrl() + "</u>"));
		            }
				  btn.setVisibility(View.GONE);
				  mImageView.setVisibility(View.GONE);
				break;
			default:
				// Also reached for operator 0 and any number outside 1 to 6.
				btn.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				msgHttpLinkTv.setVisibility(View.GONE);
				break;
			}
        }
        
    }
    /**自定义时间格式*/
    private CharSequence format(long time){
        Date date = new Date(time);
        // Same pattern as MessageCenterAdapter.format, so the list and the detail screen show the
        // same time text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    
	/**
	 * Sets the button's only listener around the captured Intent; finishing right after
	 * startActivity removes this screen from the back stack.
	 */
	private void btnClick(final Intent mIntent) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDetailActivity.this.startActivity(mIntent);
				MessageDetailActivity.this.finish();
			}
		});
	}
}
