/*
 * Shows a full-screen popup with four action rows for a call record and a cancel button; each row
 * closes the popup and opens one record screen. The constructor inflates the layout, looks up the
 * rows, sizes and styles the window, and then wires the clicks in initListener, so the popup is
 * ready to show as soon as it is built. The remark given at construction is kept for the life of
 * the popup, and only the remark row passes it on.
 */
package com.talrebex.yulu.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrebex.yulu.R;
import com.talrebex.yulu.modules.record.call.ExtractCodeActivity;
import com.talrebex.yulu.modules.record.call.NotarizationApplyActivity;
import com.talrebex.yulu.modules.record.call.RecordDetailActivity;
import com.talrebex.yulu.modules.record.call.RecordRemarksActivity;

public class MoreDialog extends PopupWindow {

    private Context         mContext;

    private View            convertView;

    private RelativeLayout  detailRl;

    private RelativeLayout  remarkRl;

    private RelativeLayout  extractCodeRl;

    private RelativeLayout  notaryRl;

    private Button          cancle;

    /**
     * Passed unchanged as the "remark" extra when the remark row opens RecordRemarksActivity; if
     * it is null, the extra holds null.
     */
    private String          remark;

    public MoreDialog(Context context, String remark) {
        this.mContext = context;
        this.remark = remark;

        this.convertView = LayoutInflater.from(mContext).inflate(R.layout.more_dialog_layout,
                null);
        setContentView(convertView);

        detailRl = (RelativeLayout) convertView.findViewById(R.id.detail_rl);
        remarkRl = (RelativeLayout) convertView.findViewById(R.id.remark_rl);
        extractCodeRl = (RelativeLayout) convertView.findViewById(R.id.extract_code_rl);
        notaryRl = (RelativeLayout) convertView.findViewById(R.id.notary_rl);

        cancle = (Button) convertView.findViewById(R.id.cancle);

        // Matching the parent in both directions makes the popup cover the whole window it is
        // shown over, with the translucent drawable below as its backdrop.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 0xB0000000 is an ARGB value: black with alpha 0xB0 (176 of 255), so the screen behind
        // stays partly visible.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        initListener();

    }

    private void initListener() {
        detailRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row dismisses before it starts its activity; these intents carry no
                // FLAG_ACTIVITY_NEW_TASK, so mContext should be an Activity.
                dismiss();
                Intent intent = new Intent(mContext, RecordDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        remarkRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Bundle bundle = new Bundle();
                // Only this row attaches data: the remark string under the key "remark".
                bundle.putString("remark", remark);
                Intent intent = new Intent(mContext, RecordRemarksActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        extractCodeRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(mContext, ExtractCodeActivity.class);
                mContext.startActivity(intent);
            }
        });

        notaryRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(mContext, NotarizationApplyActivity.class);
                mContext.startActivity(intent);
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
