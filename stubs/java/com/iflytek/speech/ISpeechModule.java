// Stand-in for the iFlytek speech SDK's ISpeechModule (not served by any registry): only what this app uses.
package com.iflytek.speech;

/**
 * A speech module, handed to {@link InitListener#onInit} when it is ready.
 */
public interface ISpeechModule {
}
