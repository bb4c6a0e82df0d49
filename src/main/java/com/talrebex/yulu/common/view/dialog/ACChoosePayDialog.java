/*
 * Shows a payment choice dialog where the user toggles between two rows and then confirms or
 * cancels, with animated entry and exit. The constructor loads the in and out animations and
 * builds a fade for the window background; onCreate inflates the layout and wires the clicks, and
 * onStart plays the entry animation. The overridden dismiss only starts the out animations, and
 * the real window dismissal runs after the content animation ends. okTitle and the listener are
 * set through chained setters, and okTitle takes effect only if it is set before the dialog is
 * first shown.
 */
package com.talrebex.yulu.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.StringUtils;

public class ACChoosePayDialog extends Dialog implements
        View.OnClickListener {
    /**
     * The one-argument constructor uses SUCCESS_TYPE; whichever type is chosen is kept in
     * mAlertType.
     */
    public static int          SUCCESS_TYPE = 2;

    public static int          CHOICE_TYPE  = 3;

    private Activity           activity;

    private DialogLinstener    mLinstener;

    private Context            context;

    private View               mDialogView;

    private AnimationSet       mModalInAnim;

    private AnimationSet       mModalOutAnim;

    private Animation          mOverlayOutAnim;

    private String             okTitle;

    private Button             cancel;

    private Button             okBack;

    private RelativeLayout     weixinRl;

    private ImageView          weixinIv;

    private RelativeLayout     alipayRl;

    private ImageView          alipayIv;

    /**
     * Stays false until the user taps the alipay row, so confirming without choosing reports
     * false, the same as the weixin row.
     */
    private boolean            isAlipay;

    private int                mAlertType;

    /**
     * 默认使用支付成功类型
     * 
     * @param context
     */
    public ACChoosePayDialog(Context context) {
        this(context, SUCCESS_TYPE);
    }

    public ACChoosePayDialog(Context context, int alertType) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setCancelable(true);
        // The back key can cancel the dialog, but touches outside it cannot.
        this.setCanceledOnTouchOutside(false);
        mAlertType = alertType;
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.acly_dialog_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.acyl_dialog_modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden when the out animation ends, and the base Dialog.dismiss
                // is posted to run after this callback returns, so the window is removed only once
                // the animation has finished.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        ACChoosePayDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Fades the window background from alpha 255 to 0 over 150 ms; at interpolatedTime
                // 0.5 the alpha is (int) 127.5 = 127.
                ACChoosePayDialog.this.getWindow().getDecorView().getBackground()
                        .setAlpha((int) (255 * (1 - interpolatedTime)));
            }
        };
        mOverlayOutAnim.setDuration(150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choose_pay_dialog);
        initView();
    }

    private void initView() {
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        cancel = (Button) findViewById(R.id.cancel);
        okBack = (Button) findViewById(R.id.ok);

        weixinRl = (RelativeLayout) findViewById(R.id.weixin_rl);
        weixinIv = (ImageView) findViewById(R.id.weixin_iv);

        alipayRl = (RelativeLayout) findViewById(R.id.alipay_rl);
        alipayIv = (ImageView) findViewById(R.id.alipay_iv);

        // okTitle is read only here, during onCreate, so setOkTitle must be called before the
        // dialog is first shown; null or empty keeps the layout's text.
        if (!StringUtils.isEmpty(okTitle))
            okBack.setText(okTitle);

        cancel.setOnClickListener(this);
        okBack.setOnClickListener(this);
        weixinRl.setOnClickListener(this);
        alipayRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.weixin_rl:
            isAlipay = false;
            weixinIv.setBackgroundResource(R.mipmap.check_true);
            alipayIv.setBackgroundResource(R.mipmap.check_false);
            break;
        case R.id.cancel:
            dismiss();
            break;
        case R.id.ok:
            //回调提交订单
            if (mLinstener != null) {
                mLinstener.submitClick(isAlipay);
                this.dismiss();
            }
            break;
        case R.id.alipay_rl:
            isAlipay = true;
            weixinIv.setBackgroundResource(R.mipmap.check_false);
            alipayIv.setBackgroundResource(R.mipmap.check_true);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onStart() {
        // The exit fade leaves the background alpha at 0, so it is restored before the entry
        // animation starts.
        getWindow().getDecorView().getBackground().setAlpha(255);
        mDialogView.startAnimation(mModalInAnim);
        super.onStart();
    }
    
    @Override
    public void dismiss() {
      if (mDialogView != null) {
          mDialogView.startAnimation(mModalOutAnim);
      }
      // Starting the fade on okBack only gives it a view to run on; applyTransformation changes
      // the window background, not the button.
      okBack.startAnimation(mOverlayOutAnim);
    }

   
    public ACChoosePayDialog setClickListener(DialogLinstener linstener) {
        this.mLinstener = linstener;
        return this;
    }

    public ACChoosePayDialog setOkTitle(String okTitle) {
        this.okTitle = okTitle;
        return this;
    }

    public interface DialogLinstener {
        void submitClick(boolean isAlipay);
    }

}
