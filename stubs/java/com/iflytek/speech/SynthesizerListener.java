// Stand-in for the iFlytek speech SDK's SynthesizerListener (not served by any registry): only the members this app implements.
package com.iflytek.speech;

import android.os.RemoteException;

/**
 * Progress of one synthesis started with {@link SpeechSynthesizer#startSpeaking}.
 */
public interface SynthesizerListener {

    void onSpeakBegin() throws RemoteException;

    void onSpeakPaused() throws RemoteException;

    void onSpeakResumed() throws RemoteException;

    void onSpeakProgress(int progress) throws RemoteException;

    void onBufferProgress(int progress) throws RemoteException;

    void onCompleted(int code) throws RemoteException;

    /**
     * Base class the app extends to implement the listener.
     */
    public static abstract class Stub implements SynthesizerListener {

        public Stub() {
        }
    }
}
