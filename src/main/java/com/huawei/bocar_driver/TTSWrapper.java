/*
 * Speaks text through an iFlytek SpeechSynthesizer held by a lazily created single instance. The
 * constructor builds the synthesizer and applies voice settings read from PreferencesWrapper.
 * speak reapplies those settings before each utterance, so preference changes take effect on the
 * next call, and retries once on a background thread when the first start call fails.
 * checkSpeechServiceInstall tells whether the speech cloud service package is installed on the
 * device.
 */
package com.huawei.bocar_driver;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;

import java.util.List;

public class TTSWrapper
{
    private static final String TAG = "TTSWrapper";
    
    public static TTSWrapper instance;
    
    /**
     * Only logs the init result code; speak does not wait for init to finish.
     */
    private InitListener mTtsInitListener = new InitListener()
    {
        
        @Override
        public void onInit(ISpeechModule arg0, int code)
        {
            Log.d(TAG, "InitListener init() code = " + code);
            
        }
    };
    
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener.Stub()
        {
            
            @Override
            public void onSpeakResumed()
                throws RemoteException
            {
            }
            
            @Override
            public void onSpeakProgress(int arg0)
                throws RemoteException
            {
                
            }
            
            @Override
            public void onSpeakPaused()
                throws RemoteException
            {
                
            }
            
            @Override
            public void onSpeakBegin()
                throws RemoteException
            {
            }
            
            @Override
            public void onCompleted(int code)
                throws RemoteException
            {
                
            }
            
            @Override
            public void onBufferProgress(int arg0)
                throws RemoteException
            {
                
            }
        };
    
    private SpeechSynthesizer mTts;
    
    /**
     * Created on the first call; later calls return the same instance and therefore the same
     * synthesizer.
     */
    public static TTSWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new TTSWrapper();
        }
        return instance;
    }
    
    private TTSWrapper()
    {
        mTts = new SpeechSynthesizer(MyApplication.getInstance(), mTtsInitListener);
        setParam();
    }
    
    /**
     * Each setting reads its preference with a default: engine "local", voice "xiaoyan", and
     * speed, pitch and volume "50".
     */
    private void setParam()
    {
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", PreferencesWrapper.getInstance().getPreferenceStringValue("engine_preference", "local"));
        // 设置合成发音人
        if (PreferencesWrapper.getInstance().getPreferenceStringValue("engine_preference", "local")
            .equalsIgnoreCase("local"))
        {
            mTts.setParameter("voice_name", PreferencesWrapper.getInstance().getPreferenceStringValue(
                "role_cn_preference",
                "xiaoyan"));
        }
        else
        {
            mTts.setParameter("voice_name", PreferencesWrapper.getInstance().getPreferenceStringValue(
                "role_cn_preference",
                "xiaoyan"));
            
        }
        // 设置合成语速
        mTts.setParameter("speed",
            PreferencesWrapper.getInstance().getPreferenceStringValue("speed_preference", "50"));
        
        // 设置合成音调
        mTts.setParameter("pitch",
            PreferencesWrapper.getInstance().getPreferenceStringValue("pitch_preference", "50"));
        
        // 设置合成音量
        mTts.setParameter("volume",
            PreferencesWrapper.getInstance().getPreferenceStringValue("volume_preference", "50"));
        
    }
    
    public void speak(final String msg)
    {
        // Speech is on unless the "tts" preference is false, which defaults to true.
        if (PreferencesWrapper.getInstance().getPreferenceBooleanValue("tts", true))
        {
            
            setParam();
            
            
            
            // A nonzero return from startSpeaking is taken as a failed start.
            if (mTts.startSpeaking(msg, mTtsListener) != 0)
            {
                // The retry runs off the caller's thread so the 500 ms pause does not block it; it
                // reapplies the parameters and tries once more, ignoring the result.
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e)
                        {
                            
                            e.printStackTrace();
                        }
                        
                        setParam();
                        mTts.startSpeaking(msg, mTtsListener);
                    }
                }.start();
            }
            
        }
    }
    
    /**
     * Stops any current speech before releasing the synthesizer.
     */
    protected void destory()
    {
        if (null != mTts)
        {
            mTts.stopSpeaking(mTtsListener);
            mTts.destory();
        }
    }
    
    
    public boolean checkSpeechServiceInstall()
    {
        // 检查是否安装语音云服务
        final PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
        
        // Flag 0 asks for basic package info only, which is enough to compare package names.
        List<PackageInfo> pakageInfos = mPackageManager.getInstalledPackages(0);
        
        for (int i = 0; i < pakageInfos.size(); i++)
        {
            PackageInfo packageInfo = pakageInfos.get(i);
            // Only an exact package name match counts as installed.
            if (packageInfo.packageName.equals("com.iflytek.speechcloud"))
            {
                return true;
                
            }
        }
        
        return false;
    }
}
