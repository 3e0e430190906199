/*
 * Runs one background thread that uploads stored car track points to the server in batches.
 * autoRun creates and starts the thread once. Each pass, while the driver is logged in, reads the
 * first ten rows from CarTrackDBAdapter, posts them as JSON, and blocks on locked until the
 * listener's onComplete notifies it, then sleeps 30 seconds. Rows are deleted only in onSuccess,
 * so a batch that fails stays in the database for the next pass.
 */
package com.huawei.bocar_driver;

import com.huawei.bocar_driver.M.DB.form.CarTrackForm;
import com.huawei.bocar_driver.P.DB.form.CarTrackDBAdapter;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.IRequestListener;

import java.util.HashMap;
import java.util.List;

public class UploadLocationThreadWrapper extends Thread
{
private static transient UploadLocationThreadWrapper instance;
    
    public static void autoRun()
    {
        if (instance == null)
        {
            // 双重检查，只创建并启动一个上传线程
            synchronized (UploadLocationThreadWrapper.class)
            {
                if (instance == null)
                {
                    instance = new UploadLocationThreadWrapper();
                    instance.start();
                }
            }
        }
    }
    
    private final CarTrackDBAdapter mCarTrackDB = new CarTrackDBAdapter(MyApplication.getInstance());
    
    /**
     * Batch shared between run and the listener: onSuccess deletes exactly these rows, so it must
     * not be replaced until the upload completes.
     */
    private List<CarTrackForm> mCarTrack;
    
    private final Object locked = new Object();
    
    public void run()
    {
        while (true)
        {
            // Either kind of login allows uploading; otherwise the pass only sleeps.
            if (MyApplication.getInstance().isLogin() || MyApplication.getInstance().isLoginProject())
            {
                
                mCarTrack = mCarTrackDB.getFirst10Data();
                if (mCarTrack != null)
                {
                    // The request is sent while holding locked, and onComplete must take the same
                    // lock to notify, so a completion cannot be signalled before wait has released
                    // the lock.
                    synchronized (locked)
                    {
                        
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("param", Common.writeValueAsString(mCarTrack));
                        HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getTrackUrl(
                            "app/driver/car_track_list"), params, mListener);
                        
                        // 等待通知，直到一次上传完成
                        try
                        {
                            locked.wait();
                        }
                        catch (InterruptedException e)
                        {
                            
                            e.printStackTrace();
                        }
                        
                    }
                }
            }
            
            try
            {
                // 30000 ms is 30 seconds between passes, whether or not a batch was sent.
                sleep(30000);
            }
            catch (InterruptedException e)
            {
                
                e.printStackTrace();
            }
        }
    }
    
    private final IRequestListener mListener = new IRequestListener()
        {
            
            @Override
            public void onSuccess(String response)
            {
                
                // Deletes by row id only the rows just sent, so points stored during the upload
                // stay for the next batch.
                for (CarTrackForm r : mCarTrack)
                {
                    mCarTrackDB.delete(r.getId());
                }
            }
            
            @Override
            public void onPrepare()
            {
                
            }
            
            @Override
            public void onException(Exception e)
            {
                
            }
            
            @Override
            public void onError(String response)
            {
                
            }
            
            @Override
            public void onComplete()
            {
                
                synchronized (locked)
                {
                    // Wakes the wait in run; without this notify the loop would stay blocked after
                    // the first upload.
                    locked.notify();
                }
                
            }
        };
}
