/*
 * Shows a dialog for naming a recording, with a 100-character limit and a live counter, plus
 * buttons to save locally, save and upload, delete, or cancel. Text and button titles are set
 * through chained setters before the dialog is first shown, because initView reads them once
 * during onCreate. With no content, the name defaults to a label followed by the stored record
 * count. The save buttons only pass the current text to the listener and leave the dialog open,
 * while delete and cancel close it. Closing follows an animated pattern: dismiss starts the out
 * animations, and the real dismissal is posted when the content animation ends.
 */
package com.talrebex.yulu.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.modules.record.scene.LocalRecordDataHandler;

public class ACRecordDialog extends Dialog implements
        View.OnClickListener {

    private DialogLinstener    mLinstener;

    private Context            context;

    private View               mDialogView;

    private AnimationSet       mModalInAnim;

    private AnimationSet       mModalOutAnim;

    private Animation          mOverlayOutAnim;

    private String             saveToLocalOnClickTitle;

    private String             saveAndUploadOnClickTitle;

    private ImageView          cancel;

    private EditText           contentTv;

    private Button             saveToLocalBtn;

    private Button             saveAndUploadBtn;

    private TextView           mWordLimitTv;

    private Button             deleteBtn;

    private String             content;

    /**
     * When true, initView hides both the cancel icon and the delete button.
     */
    private boolean            cancleHidden;

    //记录光标的位置
    private int                selectionStart;

    private int                selectionEnd;

    //记录输入的文字
    private CharSequence       temp;

    //总共的字数
    private int                sumCount = 100;

    public ACRecordDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setCancelable(true);
        this.setCanceledOnTouchOutside(false);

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
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the base Dialog.dismiss until after this animation
                        // callback returns, so the window goes away only once the out animation
                        // has finished.
                        ACRecordDialog.super.dismiss();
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
                // Alpha falls from 255 to 0 over 150 ms; at interpolatedTime 0.25 it is (int)
                // 191.25 = 191.
                ACRecordDialog.this.getWindow().getDecorView().getBackground()
                        .setAlpha((int) (255 * (1 - interpolatedTime)));
            }
        };
        mOverlayOutAnim.setDuration(150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_choose_dialog);
        initView();
    }

    private void initView() {
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        cancel = (ImageView) findViewById(R.id.cancel);
        contentTv = (EditText) findViewById(R.id.remark_et);
        saveToLocalBtn = (Button) findViewById(R.id.save_to_local_btn);
        saveAndUploadBtn = (Button) findViewById(R.id.save_and_upload_btn);
        mWordLimitTv = (TextView) findViewById(R.id.word_limit_tv);
        deleteBtn = (Button) findViewById(R.id.delete_btn);

        // The count forms the default name: with 3 stored records and no content, the field shows
        // "现场录音3".
        long count = LocalRecordDataHandler.getInstance().getRecordInfoCount();

        if (StringUtils.isEmpty(content)) {
            contentTv.setText("现场录音" + count);
        } else {
            contentTv.setText(content);
        }
        // The cursor moves to the end and the counter starts at the current length, for example
        // "5/100" for "现场录音3".
        int length = contentTv.getText().toString().length();
        contentTv.setSelection(length);
        mWordLimitTv.setText(length + "/" + sumCount);

        //按钮标题不为空时才替换默认文字
        if (!StringUtils.isEmpty(saveToLocalOnClickTitle))
            saveToLocalBtn.setText(saveToLocalOnClickTitle);

        if (!StringUtils.isEmpty(saveAndUploadOnClickTitle))
            saveAndUploadBtn.setText(saveAndUploadOnClickTitle);
        if (cancleHidden) {
            cancel.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(this);
        saveToLocalBtn.setOnClickListener(this);
        saveAndUploadBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = contentTv.getSelectionStart();
                selectionEnd = contentTv.getSelectionEnd();
                // When the text goes over sumCount, the characters from one before the selection
                // start through the selection end are removed; with 101 characters and the cursor
                // at 101, the range 100 to 101 is deleted, leaving 100.
                if (temp.length() > sumCount) {

                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contentTv.setText(s);
                    contentTv.setSelection(tempSelection);

                }
                // The counter is refreshed on every change, so deleting text also lowers it.
                mWordLimitTv.setText(s.length() + "/" + sumCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            dismiss();
            break;
        case R.id.delete_btn:
            // Delete notifies the listener if there is one, then closes the dialog even when no
            // listener is set.
            if (mLinstener != null) {
                mLinstener.deleteOnclick();
            }
            this.dismiss();
            break;
        case R.id.save_to_local_btn:
            // Both save buttons only pass the current text to the listener and do not close the
            // dialog; the listener must call dismiss if the dialog should close.
            if (mLinstener != null) {
                mLinstener.saveToLocalOnClick(contentTv.getText().toString());
            }
            break;
        case R.id.save_and_upload_btn:
            if (mLinstener != null) {
                mLinstener.saveAndUploadOnClick(contentTv.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStart() {
        // The exit fade leaves the background at alpha 0, so it is reset to 255 before the entry
        // animation runs.
        getWindow().getDecorView().getBackground().setAlpha(255);
        // The fade-out hid the content, so a shown-again dialog makes it visible again.
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
        super.onStart();
    }

    @Override
    public void dismiss() {
        // Before onCreate, mDialogView is null and dismiss does nothing; after that, it starts the
        // content out animation, whose end handler hides the content and posts the base dismiss.
        if (mDialogView != null) {
            mDialogView.startAnimation(mModalOutAnim);
            // saveToLocalBtn only hosts the 150 ms background fade; the fade changes the window
            // background, not the button.
            saveToLocalBtn.startAnimation(mOverlayOutAnim);
        }
    }

    public ACRecordDialog setClickListener(DialogLinstener linstener) {
        this.mLinstener = linstener;
        return this;
    }

    public ACRecordDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ACRecordDialog setSaveToLocalOnClickTitle(String saveToLocalOnClickTitle) {
        this.saveToLocalOnClickTitle = saveToLocalOnClickTitle;
        return this;
    }

    public ACRecordDialog setSaveAndUploadOnClickTitle(String saveAndUploadOnClickTitle) {
        this.saveAndUploadOnClickTitle = saveAndUploadOnClickTitle;
        return this;
    }

    /**
     * Takes effect only if called before the dialog is first shown, since initView reads it once.
     */
    public ACRecordDialog setCancleHidden(boolean hidden) {
        this.cancleHidden = hidden;
        return this;
    }

    public interface DialogLinstener {
        void saveToLocalOnClick(String inputText);

        void saveAndUploadOnClick(String inputText);

        void deleteOnclick();
    }

}
