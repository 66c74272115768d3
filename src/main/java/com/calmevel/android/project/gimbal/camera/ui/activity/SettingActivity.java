/*
 * Settings screen with two IP fields, for TCP and RTSP, loaded from the private "config"
 * preferences, with fixed defaults when a key is absent. Each save button writes only its own
 * field back under its own key and commits it at once. The back icon finishes the activity.
 */
package com.calmevel.android.project.gimbal.camera.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.camera.IpEditText;

//setting页面
public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rtsp_ip)
    IpEditText rtspIp;
    @BindView(R.id.save_rtsp)
    Button rtsp_btn;
    @BindView(R.id.tcp_ip)
    IpEditText tcpIp;
    @BindView(R.id.save_tcp)
    Button tcp_btn;

    /**
     * One editor, shared by both save buttons.
     */
    SharedPreferences.Editor ip_editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(v -> {
            finish();
        });

        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        ip_editor = sharedPreferences.edit();
        // The second argument is the value shown when nothing has been saved yet under that key.
        String tcpip_str = sharedPreferences.getString("tcp_ip", "192.168.144.200");
        String rtspip_str = sharedPreferences.getString("rtsp_ip", "192.168.144.108");
        tcpIp.setText(tcpip_str);
        rtspIp.setText(rtspip_str);


        // commit writes synchronously on the UI thread, so only the TCP value is stored by this
        // button.
        tcp_btn.setOnClickListener(v -> {
            // 存入数据
            ip_editor.putString("tcp_ip", tcpIp.getText());
            // 提交修改
            ip_editor.commit();

        });

        // Saves only the RTSP field, under "rtsp_ip", committed at once like the TCP button.
        rtsp_btn.setOnClickListener(v -> {
            // 存入数据
            ip_editor.putString("rtsp_ip", rtspIp.getText());
            // 提交修改
            ip_editor.commit();

        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
