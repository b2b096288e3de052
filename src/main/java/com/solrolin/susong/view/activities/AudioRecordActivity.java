/*
 * Records a voice note with an AudioRecorderButton. When recording ends, it passes the clip's
 * length and file path to SendOrderActivity and closes itself, so the recorder is not left on the
 * back stack.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solrolin.susong.R;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.AudioRecorderButton;
import com.zhy.autolayout.AutoLayoutActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AudioRecordActivity extends AutoLayoutActivity{

    @ViewInject(id=R.id.btn_record)
    private AudioRecorderButton mRecordButton;
    private TitleBarManager mTitleBarManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_record);
        mTitleBarManager = TitleBarManager.newInstance(this,null);
        mTitleBarManager.showLeftIcon(R.mipmap.hk_back_white);
        mTitleBarManager.showTbTitle("语音描述");

        // The injected button field is filled from the layout set above, so this call has to
        // follow setContentView and come before any use of mRecordButton.
        FinalActivity.initInjectedView(this);

        mRecordButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                Intent intent = new Intent(AudioRecordActivity.this,SendOrderActivity.class);
                Bundle bundle = new Bundle();
                // The length is truncated, not rounded: 3.7 seconds is sent as "3". Both extras
                // travel as strings, so a null path arrives as the text "null".
                bundle.putString("time",""+(int)seconds);
                bundle.putString("filePath",""+filePath);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }


}
