// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry): only the members this app calls.
// It hands the text to Android's TextToSpeech and reports progress to the SynthesizerListener.
package com.iflytek.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeechSynthesizer implements ISpeechModule {

    private static final String TAG = "SpeechSynthesizer";

    /** Values of "speed", "pitch" and "volume" run from 0 to 100; 50 is the engine's normal. */
    private final Map<String, String> params = new HashMap<String, String>();

    private final Map<String, SynthesizerListener> listeners = new ConcurrentHashMap<String, SynthesizerListener>();

    private final TextToSpeech tts;

    private boolean ready;

    /** Text asked for before the engine was ready; spoken once it is. */
    private String pendingText;
    private SynthesizerListener pendingListener;

    private int utteranceSeq;

    public SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                String text;
                SynthesizerListener listener;
                synchronized (SpeechSynthesizer.this) {
                    ready = status == TextToSpeech.SUCCESS;
                    text = pendingText;
                    listener = pendingListener;
                    pendingText = null;
                    pendingListener = null;
                }
                if (initListener != null) {
                    initListener.onInit(SpeechSynthesizer.this, status == TextToSpeech.SUCCESS ? 0 : status);
                }
                if (ready && text != null) {
                    speak(text, listener);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SynthesizerListener listener = listeners.get(utteranceId);
                try {
                    if (listener != null) {
                        listener.onSpeakBegin();
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "onSpeakBegin", e);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                completed(utteranceId, 0);
            }

            @Override
            public void onError(String utteranceId) {
                completed(utteranceId, TextToSpeech.ERROR);
            }
        });
    }

    public boolean setParameter(String key, String value) {
        synchronized (params) {
            params.put(key, value);
        }
        return true;
    }

    /**
     * @return 0 when the text was accepted, otherwise an error code
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        synchronized (this) {
            if (!ready) {
                pendingText = text;
                pendingListener = listener;
                return 0;
            }
        }
        return speak(text, listener);
    }

    public void stopSpeaking(SynthesizerListener listener) {
        tts.stop();
        listeners.values().remove(listener);
    }

    public void destory() {
        listeners.clear();
        tts.shutdown();
    }

    private int speak(String text, SynthesizerListener listener) {
        tts.setSpeechRate(level("speed") / 50f);
        tts.setPitch(level("pitch") / 50f);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, level("volume") / 100f));
        String utteranceId;
        synchronized (this) {
            utteranceId = "utterance" + (++utteranceSeq);
        }
        if (listener != null) {
            listeners.put(utteranceId, listener);
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, utteranceId);
        if (result != TextToSpeech.SUCCESS) {
            listeners.remove(utteranceId);
        }
        return result;
    }

    private void completed(String utteranceId, int code) {
        SynthesizerListener listener = listeners.remove(utteranceId);
        try {
            if (listener != null) {
                listener.onCompleted(code);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "onCompleted", e);
        }
    }

    private float level(String key) {
        String value;
        synchronized (params) {
            value = params.get(key);
        }
        try {
            return value == null ? 50f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 50f;
        }
    }
}
