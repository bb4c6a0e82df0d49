/*
 * Shows a confirm dialog with a message, an OK button and an optional cancel button, animating the
 * content in when shown and out when closed. Callers set the message, OK title and listener
 * through chained setters before the dialog is shown, because initView copies those fields into
 * the views once in onCreate. Either button reports the choice to the listener and then calls
 * dismiss, which only starts the out animations. The out animation's end callback hides the
 * content and performs the real close. A separate 150 ms animation fades the window background,
 * and onStart sets it back to full alpha.
 */
package com.talrebex.yulu.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.StringUtils;

public class ACYLDialog extends Dialog implements OnClickListener {

	private View mDialogView;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	private Animation mOverlayOutAnim;
	private Context context;
	private String content;
	private String okTitle;
	private DialogLinstener mLinstener;
	private boolean hideCancelBtn;
	private Button okBack;
	private Button cancel;
	private TextView contentTv;
	public static int SUCCESS_TYPE = 2;
	public static int CHOICE_TYPE  = 3;
	private Activity activity;
	private int mAlertType;

	public ACYLDialog(Context context) {
		this(context,SUCCESS_TYPE);
	}

	public ACYLDialog(Context context, int alertType){
		super(context, R.style.MyDialogStyle);
		this.context = context;
		// The back key closes the dialog, but touching outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		mAlertType = alertType;
		// The casts require each loaded animation resource to be an AnimationSet.
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.acly_dialog_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.acyl_dialog_modal_out);

        mModalOutAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the content first keeps it from reappearing once the animation is over.
                mDialogView.setVisibility(View.GONE);
                // The real close is posted, so it runs only after this animation callback has
                // returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This calls Dialog.dismiss directly, because this class's dismiss only
                        // starts the animation and would start it again.
                        ACYLDialog.super.dismiss();
                    }
                });
            }
        });

        // fades the window background out while the dialog closes
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1, so alpha runs from 255 to 0; for example, at
                // 0.5 it is (int)127.5 = 127.
                getWindow().getDecorView().getBackground().setAlpha((int)(255 * (1 - interpolatedTime)));
            }
        };

        mOverlayOutAnim.setDuration(150l);
		
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_delect_dialog);
		initView();
	}
	private void initView() {
		mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
		cancel = (Button) findViewById(R.id.cancel);
		
		contentTv = (TextView) findViewById(R.id.content_tv);
		// When StringUtils reports the content empty, the layout's own text stays.
		if(!StringUtils.isEmpty(content))contentTv.setText(content);
		if(hideCancelBtn)cancel.setVisibility(View.GONE);
		okBack = (Button) findViewById(R.id.ok_back);
		if(!StringUtils.isEmpty(okTitle))okBack.setText(okTitle);
		cancel.setOnClickListener(this);
		okBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both branches notify the listener before dismissing, so the listener runs while the
		// dialog is still on screen.
		switch (v.getId()) {
		case R.id.cancel:
			if(mLinstener!=null){
				mLinstener.OkClick(false);
			}
			dismiss();
			break;
		case R.id.ok_back:
			if(mLinstener!=null){
				mLinstener.OkClick(true);
			}
			dismiss();
			break;
		}
	}
	
	@Override
	protected void onStart() {
		getWindow().getDecorView().getBackground().setAlpha(255);
		// mDialogView is set in onCreate, which runs before onStart. The fade-out hid it, so a
		// shown-again dialog makes it visible again.
		mDialogView.setVisibility(View.VISIBLE);
		mDialogView.startAnimation(mModalInAnim);
		super.onStart();
	}

	 @Override
    public void dismiss() {
        if (mDialogView != null) {
            mDialogView.startAnimation(mModalOutAnim);
            // The OK button only hosts the overlay animation, whose transformation changes the
            // window background and leaves the button as it is.
            okBack.startAnimation(mOverlayOutAnim);
        }
    }
	 
	
	public interface DialogLinstener{
		void OkClick(boolean isOkClick);
	}

	public ACYLDialog setClickListener(DialogLinstener linstener){
		this.mLinstener = linstener;
		return this;
	}
	
	/**
	 * This must be called before the dialog is first shown, since the values are applied only in
	 * onCreate.
	 */
	public ACYLDialog setContent(String content , boolean hideCancleBtn){
		this.content = content ;
		this.hideCancelBtn = hideCancleBtn;
		return this;
	}
	
	
	public ACYLDialog setOkTitle(String okTitle){
		this.okTitle = okTitle ;
		return this;
	}
}
