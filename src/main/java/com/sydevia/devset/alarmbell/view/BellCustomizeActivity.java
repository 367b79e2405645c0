/*
 * Records microphone sound to a per-device file and uploads it to the device as its custom alarm
 * sound. The record button checks the RECORD_AUDIO permission and then starts a worker thread that
 * writes AudioRecord output to voiceFile. At the same time a main-thread ticker shows the elapsed
 * time and stops at the limit. The main thread and the worker share only the volatile recording
 * flag and the file. Saving reads the whole file and sends it as Base64 JSON through
 * FunSDK.DevCmdGeneral. The answer reaches OnFunSDKResult, which closes the page with a result
 * only when the device accepts the sound.
 */
package com.sydevia.devset.alarmbell.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Records the user's own alarm sound for a device and sends it to the device, which plays it on
 * an alarm (the bell's custom voice, 550). Opened with "devId" and "chnId"; answers RESULT_OK with
 * "voiceType" 550 once the device has taken the sound. The sound is 8 kHz mono 16-bit PCM, at
 * most {@link #MAX_SECONDS} seconds, kept in the app's files dir and sent as the device config
 * {@link #CUSTOM_VOICE} (its data Base64-encoded in the JSON the device takes).
 */
public class BellCustomizeActivity extends BaseActivity {

    /**
     * Serves both as the config name sent to the device and as the key that picks out its answer
     * in OnFunSDKResult.
     */
    public static final String CUSTOM_VOICE = "CustomAlarmVoice";
    public static final int VOICE_TYPE_CUSTOM = 550;
    private static final int CMD_SET_CONFIG = 1040;
    private static final int SAMPLE_RATE = 8000;
    private static final int MAX_SECONDS = 10;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult reacts only to
     * this value.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x501;

    public XTitleBar titleBar;
    public TextView timeText;
    public Button recordButton;
    public Button saveButton;
    /**
     * One file per device and channel, kept between openings, so a sound recorded earlier can be
     * saved without recording again.
     */
    public File voiceFile;

    /**
     * The ticker runs on the main looper, so it may touch the views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the main thread clears it and the recording thread reads it on each loop.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private long recordStart;

    /** Shows the seconds recorded while recording, and stops at the limit. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // Integer division truncates, so 4.9 s of recording shows as "4s".
            long seconds = (System.currentTimeMillis() - recordStart) / 1000;
            timeText.setText(seconds + "s / " + MAX_SECONDS + "s");
            // At the limit the ticker stops the recording; the worker's byte cap would end the
            // file at the same length anyway.
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                // Re-posted every 500 ms, so the shown seconds lag by at most half a second.
                mainHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bell_customize);
        titleBar = findViewById(R.id.bell_customize_title);
        titleBar.setTitleText(FunSDK.TS("TR_Custom_Alarm_Voice"));
        titleBar.setLeftClick(this::finish);
        timeText = findViewById(R.id.tv_bell_record_time);
        recordButton = findViewById(R.id.btn_bell_record);
        saveButton = findViewById(R.id.btn_bell_save);
        recordButton.setText(FunSDK.TS("TR_Start_Record"));
        saveButton.setText(FunSDK.TS("Save"));
        recordButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        File dir = new File(getFilesDir(), "alarm_bell");
        // Creates the folder the first time; on later openings it already exists.
        dir.mkdirs();
        // Channel 0 of a device gives "<devId>_0.pcm".
        voiceFile = new File(dir, getDevId() + "_" + getChannel() + ".pcm");
        // File.length() is 0 for a missing file, so Save starts disabled until something has been
        // recorded.
        saveButton.setEnabled(voiceFile.length() > 0);
        timeText.setText(voiceFile.length() > 0 ? FunSDK.TS("TR_Recorded") : FunSDK.TS("TR_Press_To_Record"));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_bell_record) {
            // The same button toggles: a tap while recording stops it.
            if (recording) {
                stopRecording();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_RECORD_AUDIO);
            }
        } else if (id == R.id.btn_bell_save) {
            sendToDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array, as on a cancelled request, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Toast.makeText(this, FunSDK.TS("TR_No_Permission_Record_Audio"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Records from the microphone into the voice file until stopped or the limit. */
    public void startRecording() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the format is not supported.
        if (bufferSize <= 0) {
            // Fallback buffer: 8000 × 2 / 10 = 1600 bytes, i.e. 100 ms of 16-bit mono.
            bufferSize = SAMPLE_RATE * 2 / 10;
        }
        final AudioRecord audioRecord;
        try {
            // The AudioRecord constructor can throw for bad arguments; this is reported as a
            // failed recording.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            Toast.makeText(this, FunSDK.TS("TR_Record_Failed"), Toast.LENGTH_LONG).show();
            return;
        }
        // A recorder that was built but not initialized (for example when the microphone is busy)
        // is released at once so it holds no native resources.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            Toast.makeText(this, FunSDK.TS("TR_Record_Failed"), Toast.LENGTH_LONG).show();
            return;
        }
        final int size = bufferSize;
        // 8000 samples/s × 2 bytes × 10 s = 160000 bytes at most.
        final long maxBytes = (long) SAMPLE_RATE * 2 * MAX_SECONDS;
        recording = true;
        recordStart = System.currentTimeMillis();
        recordButton.setText(FunSDK.TS("TR_Stop_Record"));
        // Save stays off while the file is being rewritten, so a half-written sound cannot be
        // sent.
        saveButton.setEnabled(false);
        audioRecord.startRecording();
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[size];
            long written = 0;
            // Opening the stream truncates the previous recording right away.
            try (FileOutputStream out = new FileOutputStream(voiceFile)) {
                while (recording && written < maxBytes) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // A negative read is an AudioRecord error code and ends the loop.
                    if (read < 0) {
                        break;
                    }
                    // Trims the last chunk to the cap: with 159000 bytes written and 1600 read,
                    // only 1000 are written.
                    int n = (int) Math.min(read, maxBytes - written);
                    out.write(buffer, 0, n);
                    written += n;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The recorder is stopped and released on the worker thread that owns it, however
                // the loop ends.
                audioRecord.stop();
                audioRecord.release();
            }
        }, "bell-record");
        recordThread.start();
        mainHandler.post(ticker);
    }

    /** Ends the recording; the sound can then be saved to the device. */
    public void stopRecording() {
        // The worker sees the cleared flag once its current read returns.
        recording = false;
        // Also removes a pending tick, because stopRecording can be called from the ticker itself.
        mainHandler.removeCallbacks(ticker);
        if (recordThread != null) {
            try {
                // Waits up to one second for the worker to close the file, so the length check
                // below sees the written data.
                recordThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        recordButton.setText(FunSDK.TS("TR_Re_Record"));
        // An empty file after stopping means nothing was captured, so Save stays off and the text
        // reports the failure.
        boolean recorded = voiceFile.length() > 0;
        saveButton.setEnabled(recorded);
        timeText.setText(recorded ? FunSDK.TS("TR_Recorded") : FunSDK.TS("TR_Record_Failed"));
    }

    /** Sends the recorded sound to the device as its custom alarm voice. */
    public void sendToDevice() {
        if (recording) {
            stopRecording();
        }
        byte[] pcm;
        try {
            // The whole file is loaded; at most 160000 bytes, which become 213336 Base64
            // characters.
            pcm = Files.readAllBytes(voiceFile.toPath());
        } catch (IOException e) {
            // A read error is treated like an empty file and handled by the check below.
            pcm = new byte[0];
        }
        if (pcm.length == 0) {
            Toast.makeText(this, FunSDK.TS("TR_Press_To_Record"), Toast.LENGTH_LONG).show();
            return;
        }
        // An ordered fastjson object keeps the keys in the order they are put.
        JSONObject voice = new JSONObject(true);
        voice.put("Format", "PCM");
        voice.put("SampleRate", SAMPLE_RATE);
        voice.put("BitsPerSample", 16);
        voice.put("Channels", 1);
        // Length is the PCM byte count, not the sample count.
        voice.put("Length", pcm.length);
        voice.put("Data", Base64.encodeToString(pcm, Base64.NO_WRAP));
        String json = HandleConfigData.getSendData(CUSTOM_VOICE, "0x08", voice);
        progressDialog().showWithText(FunSDK.TS("Saving"));
        // The answer arrives in OnFunSDKResult. The progress dialog stays open until then, or
        // until the 15000 ms timeout produces an answer.
        FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), CMD_SET_CONFIG, CUSTOM_VOICE, getChannel(), 15000,
                json.getBytes(StandardCharsets.UTF_8), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only the answer to this config is handled; other SDK messages pass through untouched.
        if (msg.what == 5131 && ex != null && CUSTOM_VOICE.equals(ex.str)) {
            progressDialog().dismiss();
            // A negative arg1 is treated as the device refusing the sound, and the page stays open
            // so the user can retry.
            if (msg.arg1 >= 0) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("voiceType", VOICE_TYPE_CUSTOM);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Ends the worker's loop so the thread releases the recorder after the activity is gone;
        // the thread is not joined here.
        recording = false;
        mainHandler.removeCallbacks(ticker);
        super.onDestroy();
    }
}
