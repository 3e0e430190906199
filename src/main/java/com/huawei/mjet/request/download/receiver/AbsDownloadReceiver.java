/*
 * Filters an HTTP response before a download is written. receiveHttpResult sends statuses other
 * than 200 or 206, and responses whose format header reads json, to onRequestError, and hands
 * every other response to the subclass's receiveDownloadResult. Error responses are also passed to
 * the parent DefaultHttpReceiver. The runnable set by bindRunnable is kept for subclasses, and
 * static helpers report whether external storage is mounted and how many bytes are free on a path.
 */
package com.huawei.mjet.request.download.receiver;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

public abstract class AbsDownloadReceiver extends DefaultHttpReceiver {

    private Context context;
    /**
     * Set by bindRunnable and null until then.
     */
    private AbsDownloadRunnable runable;
    
    public AbsDownloadReceiver(Context context, IHttpErrorHandler errorHandler) {
        super(context,errorHandler);
        this.context = context;
    }
    
    @Override
    public MPHttpResult receiveHttpResult(MPHttpMethod method, MPHttpResult result) {
        // A null method or result skips all handling and is returned as is.
        if(method!=null && result!=null){
            int statusCode = result.getResponseCode();
            // 200 OK or 206 Partial Content
            if (((statusCode != 200) && (statusCode != 206))) {
                // The subclass hears of the error first, then the parent's handling result is
                // returned, so no download data is read.
                onRequestError(result.getResponseCode(), result.getResult().toString());            
                return super.receiveHttpResult(method,result);
            }
            
            Map<String, List<String>> headers = method.getHeaderFields();
            if (headers != null) {
                LogTools.p(LOG_TAG, "[Method:receiveHttpResult] headers:" + headers.toString());
            }
            
            //此判断:是否有错误接收的响应数据
            boolean hasError = isHasError(method);
            
            // For a json body the parent parses the error code and message; if it yields null, the
            // generic server exception code is reported with the raw result text. Either way the
            // original result is returned below.
            if(hasError){
                MPHttpResult errMpHttpResult = super.receiveHttpResult(method,result);
                if(errMpHttpResult!=null){
                    int respondCode = errMpHttpResult.getResponseCode();
                    String respondResult = errMpHttpResult.getResult();
                    
                    LogTools.e(LOG_TAG,"[Method:receiveHttpResult]  occured error,code:"+respondCode+",msg:"+respondResult);
                    onRequestError(respondCode, respondResult);
                }else{
                    onRequestError(MPErrorMsgEnum.SERVER_EXCEPTION.code, result.getResult().toString());
                }
            }else{
                return receiveDownloadResult(method,result);
            }
        }
        return result;
    }
    
    /**
     * 绑定的运行线程
     * @param runnable
     */
    public void bindRunnable(AbsDownloadRunnable runnable){
        this.runable = runnable;
    }
    
    protected AbsDownloadRunnable getBindRunable(){
        return runable;
    }
    
    @Override
    public Context getContext() {
        return this.context;
    }
    
    /**
     * Reads only the first value for an exactly matching key; a null map, absent key or empty list
     * all give an empty string, so callers can compare it without a null check.
     */
    protected String getHeaderField(String fieldKey, Map<String, List<String>> headers) {
        String fieldValue = "";
        if (headers != null) {
            if (headers.containsKey(fieldKey)) {
                List<String> datas = headers.get(fieldKey);
                if (datas.size() > 0) {
                    fieldValue = datas.get(0);
                }
            }
        }
        return fieldValue;
    }
    
    protected boolean isHasError(MPHttpMethod method) {
        String fieldValue = getHeaderField("format",method.getHeaderFields());
        
        // True exactly when the first format header value is json, which marks a body carrying an
        // error instead of file data.
        boolean isOK = fieldValue.equals("json")?true:false;
        return isOK;
    }
    
    protected static boolean isSdcardWritable() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        } else {
            return false;
        }
    }
    
    @SuppressWarnings("deprecation")
    protected static long getAvailableBytes(String sdcardPath) {
        StatFs statFs = new StatFs(sdcardPath);
        // Four blocks are held back. Example: 1000 free blocks of 4096 bytes give 996 * 4096 =
        // 4,079,616 bytes; fewer than four free blocks gives a negative result.
        long blockCount = statFs.getAvailableBlocks() - 4L;
        long availableByte = statFs.getBlockSize() * blockCount;
        return availableByte;
    }
    
    /**
     * Called only for 200 or 206 responses without a json format header; its return value becomes
     * receiveHttpResult's result.
     */
    protected abstract MPHttpResult receiveDownloadResult(MPHttpMethod method,MPHttpResult result);

    /**
     * Receives either the HTTP status with the raw body, or the code and message parsed from a
     * json error body.
     */
    protected abstract void onRequestError(int respondCode, String respondResult);
}
