/*
 * One instance per folder, kept by getInstance, records into a fresh file on each prepareAudio
 * call. release ends a recording and keeps its path, while cancel ends it and deletes the file.
 * isPrepared marks a started recorder and decides whether release may call stop. The listener
 * hears only of a successful start.
 */
package com.solrolin.susong.rest.manager;

import android.media.MediaRecorder;

import com.solrolin.susong.model.utils.system.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records voice notes with MediaRecorder into files of one folder, one new file per recording.
 */
public class AudioManager {
    private static AudioManager mInstance;
    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStateListener mListener;

    /**
     * Told when the recorder has started.
     */
    public interface AudioStateListener {
        void wellPrepared();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    public static synchronized AudioManager getInstance(String dir) {
        // A different folder replaces the shared instance, so only one manager is kept at a time.
        if (mInstance == null || !mInstance.mDir.equals(dir)) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    public void prepareAudio() {
        try {
            isPrepared = false;
            File dir = new File(mDir);
            dir.mkdirs();
            // A random UUID name keeps each recording from overwriting earlier ones.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            // The calls run in the order MediaRecorder requires: source, format, encoder, file,
            // then prepare and start; any other order throws IllegalStateException, which is
            // caught below.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set only after start succeeds, so release never calls stop on a recorder that didn't
            // start.
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.error(AudioManager.class.getSimpleName(), e);
            // On failure the recorder is released, but mCurrentFilePath still names the file,
            // which may be empty or absent.
            release();
        }
    }

    /**
     * Stops the recording and keeps its file.
     */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                if (isPrepared) {
                    // stop throws a RuntimeException when nothing has been recorded yet, e.g.
                    // right after start; it is logged and the recorder is still released.
                    mMediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                LogUtils.error(AudioManager.class.getSimpleName(), e);
            }
            // The recorder is freed and dropped, so the next prepareAudio makes a new one.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isPrepared = false;
    }

    /**
     * Stops the recording and deletes its file.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            // Cleared so that getCurrentFilePath gives null after a cancel, while after release it
            // keeps the last path.
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
