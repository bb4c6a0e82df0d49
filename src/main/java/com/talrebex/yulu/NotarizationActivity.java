/*
 * Confirms revoking a record's notarization. It holds the ReclistVO passed as "recVO" and, when
 * the revoke button is pressed, marks that record and hands it back to the caller.
 */
package com.talrebex.yulu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrebex.yulu.beans.ReclistVO;

public class NotarizationActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_notarization_revoke;
    private ReclistVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notarization);
        btn_notarization_revoke = findViewById(R.id.btn_notarization_revoke);
        btn_notarization_revoke.setOnClickListener(this);
        vo = (ReclistVO) getIntent().getSerializableExtra("recVO");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_notarization_revoke) {
            Intent intent = new Intent();
            intent.putExtra("recVO", vo);
            // Setting cerflag to 1 is the change carried back to the caller in the object returned
            // under "recVO".
            vo.getRecinfo().setCerflag(1);
            // Result code 3 differs from the 1 returned by RemarkActivity and the 2 returned by
            // ShareActivity, so the code alone tells these outcomes apart.
            setResult(3, intent);
            finish();
        }
    }
}
