/*
 * Displays one message passed in by the caller. onCreate reads the serialized MsglistVO under the
 * "vo" extra and fills the title, alarm time and content views from its nested message info.
 */
package com.talrebex.yulu;

import android.os.Bundle;
import android.widget.TextView;

import com.talrebex.yulu.beans.MsglistVO;

public class MessageDetailActivity extends BaseActivity {
    private TextView tv_message_title;
    private TextView tv_message_time;
    private TextView tv_message_content;
    private MsglistVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        tv_message_title = findViewById(R.id.tv_message_title);
        tv_message_time = findViewById(R.id.tv_message_time);
        tv_message_content = findViewById(R.id.tv_message_content);

        // The launching Intent must carry this extra, because the fields below are read from it
        // without any checks.
        vo = (MsglistVO) getIntent().getSerializableExtra("vo");

        tv_message_title.setText(vo.getMsginfo().getMsgtitle());
        tv_message_time.setText(vo.getMsginfo().getAlarmtime());
        tv_message_content.setText(vo.getMsginfo().getMsgcontent());
    }
}
