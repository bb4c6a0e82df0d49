/*
 * Edits a record's remark. The text box is prefilled from the ReclistVO passed as "recVO". On
 * submit, the new text goes to the server with the record's file number, and once the server
 * accepts it the updated object is returned to the caller with result code 1.
 */
package com.talrebex.yulu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrebex.yulu.beans.ReclistVO;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.utils.ToastUtils;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_remark_content;
    private Button btn_remark_submit;
    private ReclistVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        et_remark_content = findViewById(R.id.et_remark_content);
        btn_remark_submit = findViewById(R.id.btn_remark_submit);
        btn_remark_submit.setOnClickListener(this);

        vo = (ReclistVO) getIntent().getSerializableExtra("recVO");
        et_remark_content.setText(vo.getRecinfo().getRemark());
    }

    @Override
    public void onClick(View v) {
        String remark = et_remark_content.getText().toString();
        // Empty text is ignored without any message, so a remark cannot be cleared on this screen.
        if (TextUtils.isEmpty(remark)) {
            return;
        }

        // The object is updated before the request is sent, so it already holds the new text when
        // the success callback returns it.
        vo.getRecinfo().setRemark(remark);

        ApiService.v4recRemark(vo.getRecinfo().getFileno(), remark, new HttpCallback<Object>() {
            @Override
            public void success(Object object) {
                Intent intent = new Intent();
                intent.putExtra("recVO", vo);
                setResult(1,intent);
                finish();
            }

            @Override
            public void failure(int code, String message) {
                // On failure the screen stays open, so the user can try again.
                ToastUtils.show(RemarkActivity.this, message);
            }
        });
    }
}
