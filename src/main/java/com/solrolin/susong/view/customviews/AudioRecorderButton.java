/*
 * Adds no behaviour to MyVoiceButton. It only gives the recorder screen a nested listener type of
 * its own, which extends the parent's, and a setter that takes that type and passes it straight to
 * the parent.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The press-to-record button of AudioRecordActivity: the home page's MyVoiceButton, with its
 * finish listener under this class's name.
 */
public class AudioRecorderButton extends MyVoiceButton {

    public interface AudioFinishRecorderListener extends MyVoiceButton.AudioFinishRecorderListener {
    }

    public AudioRecorderButton(Context context) {
        super(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        super.setAudioFinishRecorderListener(listener);
    }
}
