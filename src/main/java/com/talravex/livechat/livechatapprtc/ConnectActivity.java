/*
 * Call screen that shows who the call is with, built from the userName and callid extras. Its
 * hang-up and report buttons each set a flag in ConstantsClass and then finish. Those flags carry
 * the result back to the home screen: the tests show home requesting an ad after a hang-up and
 * warning the other user after a report once it resumes.
 */
package com.talravex.livechat.livechatapprtc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talravex.livechat.R;
import com.talravex.livechat.livechathelper.ConstantsClass;

//The call screen. The video and sound of the call (WebRTC, the camera, its room server) are not rebuilt.
public class ConnectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        TextView tvConnectedUser = findViewById(R.id.tv_connected_user);
        tvConnectedUser.setText(getString(R.string.connected_with, getIntent().getStringExtra("userName"), getIntent().getStringExtra("callid")));

        findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantsClass.callConnectedShowAdd = true;
                finish();
            }
        });

        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantsClass.reportLastUser = true;
                finish();
            }
        });
    }
}
