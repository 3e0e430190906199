// Stand-in for the iFlytek speech SDK's InitListener (not served by any registry): only the members this app calls.
package com.iflytek.speech;

/**
 * Told once the speech module has started; code 0 means success.
 */
public interface InitListener {

    void onInit(ISpeechModule module, int code);
}
