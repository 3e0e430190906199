/*
 * Keeps one shared download manager that starts, tracks, pauses, cancels and deletes file
 * downloads, either as a normal download through MPFileDownloader or as a breakpoint download
 * through Downloader. Each running download is stored in downloadingMap under a key built from its
 * URL and params, and a repeat start for the same key only swaps the listener. The manager
 * registers itself as each downloader's manager listener, so progress, success, failure and cancel
 * events come back here and are routed to the listener of the matching map entry; the end events
 * also drop that entry. Factories, the error handler and the thread pool are set on the instance
 * before starting, and every getInstance call clears the factories and the error handler, so
 * setters must come after it. Stored download records are read through DownloadDao and removed
 * through the downloaders' static delete methods.
 */
package com.huawei.mjet.request.download;

import android.content.Context;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.breakpoints.Downloader;
import com.huawei.mjet.request.download.breakpoints.IBPGetFileSizeRunnableFactory;
import com.huawei.mjet.request.download.breakpoints.IBPRunnableFactory;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.IRunnableFactory;
import com.huawei.mjet.request.download.normal.MPFileDownloader;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理器
 *
 */
public class MPDownloadManager implements IDownloadManager,IDownloadListener
{
	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * 普通下载
	 */
	public static final int NORMAL_DOWNLOAD = 1;
	
	/**
	 * 断点下载
	 */
	public static final int BREADPOINT_DOWNLOAD = 0;
	
	/**
	 * 初始状态
	 */
    public static final int INIT = 0;
    
    /**
     * 正在下载
     */
    public static final int DOWNLOADING = 1;
    
    /**
     * 下载成功
     */
    public static final int SUCCESS = 2;
    
    /**
     * 下载错误
     */
    public static final int FAILURE = 3;
    
    /**
     * 下载暂停
     */
    public static final int PAUSE = 4;
    
    /**
     * 下载地址错误
     */
    public static final int SOURCE_ERROR = 5;
    
    /**
     * 下载取消
     */
    public static final int CANCEL = 6;
    
    /**
     * get方式下载
     */
    public static final String REQUEST_GET = "GET";
    
    /**
     * post方式下载
     */
    public static final String REQUEST_POST = "POST";
    
    /**
     * Set through setContext or getInstance(Context); the start methods refuse to run and report a
     * failure while it is null.
     */
    protected Context mContext;
    /**
     * Passed to each new Downloader at breakpoint start and read at that moment, so a change
     * affects only later downloads.
     */
    private int threadCount = 1; 
    /**
     * First argument of the lazily built thread pool, so it has effect only while no pool exists:
     * before the first start, or after exitDownload.
     */
    private int thread_work_num = 1;
    /**
     * Handed to each new downloader; cleared by every getInstance call.
     */
    protected IHttpErrorHandler errorInterface;
    //普通下载工厂
    private IRunnableFactory runanbleFactory;
    //断点下载工厂
    private IBPRunnableFactory BPRunnableFactory;
    /**
     * Used for non-EDM breakpoint downloads; the EDM pair below is chosen instead when isEDM is
     * true.
     */
    private IBPGetFileSizeRunnableFactory fileSizeRunnableFacotry;
    
    //EDM模式下的断点下载工厂
    private IBPRunnableFactory BPEDMRunnableFactory;
    /**
     * Unlike the non-EDM factories, the two EDM factories are not cleared by resetConfiguration,
     * so they survive getInstance calls.
     */
    private IBPGetFileSizeRunnableFactory edmFileSizeRunnableFacotry;
    
    //保存当前正在下载的文件的缓存key值
    protected HashMap<String, Object> downloadingMap = new HashMap<String, Object>();
    /**
     * Shared by all downloaders; built on the first start if none was set, and destroyed and
     * nulled by exitDownload.
     */
    private MPPriorityThreadPool threadPool = null;
    
    /**
     * Protected, so only subclasses and the same package can construct it; the shared instance
     * comes from getInstance.
     */
    protected MPDownloadManager(){
    	
    }
    
    /**
     * Holder idiom: the JVM creates the single instance when this holder class is first loaded.
     */
    private static class SingletonHolder
	{
		private static MPDownloadManager downloadManager = new MPDownloadManager();
	}
	
	/**
	 * Resets the configuration through getInstance() before storing the context, so factories and
	 * an error handler set earlier are lost.
	 */
	public static MPDownloadManager getInstance(Context context)
	{
		getInstance().setContext(context);
		return SingletonHolder.downloadManager;
	}
	
    /**
     * Every call clears the normal and non-EDM breakpoint factories and the error handler;
     * configure them after obtaining the instance and before starting downloads.
     */
    public static synchronized MPDownloadManager getInstance() {
    	SingletonHolder.downloadManager.resetConfiguration();
        return SingletonHolder.downloadManager;
    }
    
    private void resetConfiguration()
    {
    	this.BPRunnableFactory = null;
    	this.runanbleFactory = null; 
    	this.errorInterface = null;
    	this.fileSizeRunnableFacotry = null;
    }
	
	/**
	 * Logs an error but still returns null when no context has been set; callers check the result
	 * themselves.
	 */
	protected Context getContext()
	{
		if(mContext == null)
		{
			LogTools.e(LOG_TAG, "[Method:getContext]  Please invoke setContext...");
		}
		return mContext;
	}
	
	@Override
	public void setContext(Context context)
	{
		this.mContext = context;
		if(mContext == null)
		{
			LogTools.e(LOG_TAG, "[Method:setContext]  setContext(null)");
		}
	}
    
	@Override
	public void setThreadCount(int count) {
		threadCount = count;
	}


	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setThreadWorkerCount(int)
	 */
	@Override
	public void setThreadWorkerCount(int count) {
		thread_work_num = count;
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setHttpErrorHandler(com.huawei.mjet.request.error.IHttpErrorHandler)
	 */
	@Override
	public void setHttpErrorHandler(IHttpErrorHandler errorHandler)
	{
		this.errorInterface = errorHandler;
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setBPRunnableFactory(com.huawei.mjet.request.download.breakpoints.IBPRunnableFactory)
	 */
	@Override
	public void setBPRunnableFactory(IBPRunnableFactory factory)
	{
		this.BPRunnableFactory = factory;
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setBPGetFileSizeRunnableFactory(com.huawei.mjet.request.download.breakpoints.IBPGetFileSizeRunnableFactory)
	 */
	@Override
	public void setBPGetFileSizeRunnableFactory(IBPGetFileSizeRunnableFactory factory)
	{
		this.fileSizeRunnableFacotry = factory;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setRunnableFactory(com.huawei.mjet.request.download.normal.IRunnableFactory)
	 */
	@Override
	public void setRunnableFactory(IRunnableFactory factory)
	{
		this.runanbleFactory = factory;
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#setThreadPool(com.huawei.mjet.request.threadpool.MPPriorityThreadPool)
	 */
	@Override
	public void setThreadPool(MPPriorityThreadPool threadPool)
	{
		// Only later starts use this pool; a null value makes the next start build a default one.
		this.threadPool = threadPool;
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#startDownload(java.lang.String, java.lang.String, java.lang.String, com.huawei.mjet.request.download.IDownloadListener)
	 */
	@Override
	public void startDownload(String urlString, String requestType, String savePath,IDownloadListener listener)
	{
		// Delegates with null params and an empty type, ending at the full overload with priority
		// 5.
		startDownload(urlString, null, requestType, savePath, "",listener);
	}
	
	
	@Override
	public void startDownload(String urlString, String params, String requestType, String savePath,IDownloadListener listener)
	{
		startDownload(urlString, params, requestType, savePath, "",listener);
	}
	
	
	@Deprecated
	public void startDownload(String urlString, String requestType, String savePath,int priority,IDownloadListener listener)
	{
		startDownload(urlString, null, requestType, savePath, "",priority,listener);
	}
	
	@Override
	public void startDownload(String urlString, String params, String requestType, String savePath,int priority,IDownloadListener listener)
	{
		startDownload(urlString, params, requestType, savePath, "",priority,listener);
	}
	
	
	@Override
	public void startDownload(String urlString, String params, String requestType, String savePath,
			String type,IDownloadListener listener)
	{
		// 5 is the default priority for normal downloads.
		startDownload(urlString, params, requestType, savePath, type,5,listener);
	}
	
	/**
	 * Starts a normal download unless one with the same key is running. The order is: dedupe by
	 * key, check the context, build the pool if needed, register the downloader in downloadingMap,
	 * then start it, so callbacks fired during the download can find their listener. Unlike the
	 * breakpoint path, priority is passed on without a range check and the LoadInfo gets a random
	 * id.
	 */
	@Override
	public void startDownload(String urlString, String params, String requestType, String savePath,
			String type,int priority,final IDownloadListener listener)
	{
		String downKey = getDownloaderCacheKey(urlString,params);
		// Example: a second call for url U with params P while U+P is running just points the
		// running downloader at the new listener; no second download starts.
		if(downloadingMap.containsKey(downKey))
		{
			updateDownloadLister(downKey, listener);
			LogTools.p(LOG_TAG, "[Method:startDownload]  This file is dowloading....update listener...");
			return;
		}
		
		if(getContext() == null)
		{
			LogTools.e(LOG_TAG, "[Method:startDownload]  context is null,can not start to donwload.");
			if(listener !=null)
			{
				// The failure goes straight to the given listener, not through the manager, since
				// nothing was registered.
				listener.downloadFailure(getDownloaderCacheKey(urlString,params),MPErrorMsgEnum.SYSTEM_ERROR.code, "context is null.");
			}
			return;
		}
		if(threadPool == null)
		{
			// Lazily built pool with core size thread_work_num, then 10, 3 and a millisecond unit;
			// rejected tasks are only logged, so this handler sends no callback for a rejected
			// download.
			threadPool = new MPPriorityThreadPool(thread_work_num, 10, 3, TimeUnit.MILLISECONDS, new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
					LogTools.e(LOG_TAG, "[Method:rejectedExecution]");
				}
			});
		}
		MPFileDownloader downloader = new MPFileDownloader(getContext(), threadPool, errorInterface);
		downloader.setDownloadListener(listener);
		downloader.setManagerListener(this);
		downloader.setRunanbleFactory(runanbleFactory);
		downloader.setPriority(priority);
		downloadingMap.put(downKey, downloader);
		LoadInfo loadinfo= new LoadInfo();
		loadinfo.setUrlstring(urlString);
		loadinfo.setParams(params);
		loadinfo.setRequestType(requestType);
		loadinfo.setSavePath(savePath);
		loadinfo.setType(type);
		// A fresh random id on every start.
		loadinfo.setId(UUID.randomUUID().toString());
		//开始下载
		downloader.startDownload(loadinfo);
	}
	
	/* (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#cancelDownload(java.lang.String)
	 */
	@Override
	public void cancelDownload(String urlString) {
		// Null params gives the same key as a start made without params.
		cancelDownload(urlString, null);
	}
	
	/**
	 * Cancels a normal download or pauses a breakpoint one, whichever type is stored under the
	 * key, then drops the entry; the cancel callback below runs whether or not the key was found.
	 */
	@Override
	public void cancelDownload(String urlString,String params)
	{
		// Built directly with StringUtils rather than getDownloaderCacheKey, so a subclass
		// override of that method does not change this lookup.
		String downInfo = StringUtils.getUrlWithParams(urlString,params);
		if(downloadingMap.containsKey(downInfo))
		{
			Object downloader = downloadingMap.get(downInfo);
			if(downloader instanceof MPFileDownloader)
			{
				((MPFileDownloader)downloader).cancelDownload();
			}else if(downloader instanceof Downloader)
			{
				((Downloader)downloader).pause();
			}
			downloadingMap.remove(downInfo);
			LogTools.p(LOG_TAG, "[Method:cancelDownload]  The download is canceled.."+downInfo);
		}
		//回调取消接口
		downloadCanceled(downInfo);
	}
	
	/**
	 * 开始断点下载
	 * @param urlString
	 * @param requestType
	 * @param savePath
	 */
	@Deprecated
	public void startBPDownload(String urlString, String requestType, String savePath) {
		// Deprecated path: no listener and file size 0; through the chained overloads it ends with
		// priority 5 and EDM off.
		startBPDownload(urlString, null, requestType, 0, savePath, null);
	}
	
	/**
	 * 开始断点下载
	 */
	@Override
	public void startBPDownload(String urlString, String params, String requestType, String savePath,IDownloadListener listener) {
		startBPDownload(urlString, params, requestType, 0, savePath, listener);
	}
	
	@Deprecated
	public void startBPDownload(String urlString, String requestType, String savePath,int priority,IDownloadListener listener)
	{
		// Passes file size 0 and isEdm false.
		startBPDownload(urlString, null, requestType, 0, savePath,priority,listener,false);
	}
	
	@Override
	public void startBPDownload(String urlString, String params, String requestType, String savePath,int priority,IDownloadListener listener,boolean isEdm)
	{
		startBPDownload(urlString, params, requestType, 0, savePath,priority,listener,isEdm);
	}
	
	@Override
	public void startBPDownload(String urlString, String params, String requestType,
			long fileSize, String savePath, IDownloadListener iDownloadListener) {
		startBPDownload(urlString, params, requestType,fileSize, savePath, null, iDownloadListener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#startBPDownload(java.lang.String, java.lang.String, java.lang.String, long, java.lang.String, int, com.huawei.mjet.request.download.IDownloadListener, boolean)
	 */
	@Override
	public void startBPDownload(String urlString, String params, String requestType,
			long fileSize, String savePath, int priority,
			IDownloadListener iDownloadListener,boolean isEdm) {
		startBPDownload(urlString, params, requestType,fileSize, savePath, null, priority, iDownloadListener,isEdm);
	}
	
	@Override
	public void startBPDownload(String urlString, String params, String requestType,
			long fileSize, String savePath,String type, IDownloadListener iDownloadListener) {
		// The type-taking overload fixes priority 5 and EDM off.
		startBPDownload(urlString, params, requestType,fileSize, savePath, type,5, iDownloadListener,false);
	}
	
	/**
	 * Starts a breakpoint download through Downloader, with the same dedupe and context checks as
	 * startDownload. isEDM selects the EDM factory pair and turns on setSkipMd5Checking. A
	 * priority outside 1..10, such as 0 or 11, is logged and not applied to the downloader.
	 * fileSize is stored in LoadInfo as given; 0 is what the shorter overloads pass.
	 */
	@Override
	public void startBPDownload(final String urlString, String params, String requestType,
			long fileSize, String savePath,String type,int priority, IDownloadListener iDownloadListener,
			boolean isEDM) {
		String downKey = getDownloaderCacheKey(urlString,params);
		if(downloadingMap.containsKey(downKey))
		{
			updateDownloadLister(downKey, iDownloadListener);
			LogTools.p(LOG_TAG, "[Method:startBPDownload]  This file is dowloading....update listener...");
			return;
		}
		if(getContext() == null)
		{
			LogTools.e(LOG_TAG, "[Method:startBPDownload]  context is null,can not start to donwload.");
			if(iDownloadListener !=null)
			{
				iDownloadListener.downloadFailure(getDownloaderCacheKey(urlString,params),MPErrorMsgEnum.SYSTEM_ERROR.code, "context is null.");
			}
			return;
		}
		if(threadPool == null)
		{
			// Built without a rejection handler, unlike the pool made by the normal path.
			threadPool = new MPPriorityThreadPool(thread_work_num, 10, 3, TimeUnit.MILLISECONDS);
		}
		//断点下载
		final Downloader downloader = new Downloader(getContext(),threadCount, threadPool, errorInterface);
		downloader.setDownloadListener(iDownloadListener);
		downloader.setManagerListener(this);
		downloader.setSkipMd5Checking(isEDM);
		// When isEDM is true and no EDM factory was set, null is passed on as is.
		downloader.setBPRunnableFactory(isEDM?BPEDMRunnableFactory:BPRunnableFactory);
		downloader.setBPGetFileSizeRunnableFactory(isEDM?edmFileSizeRunnableFacotry:fileSizeRunnableFacotry);
		if(priority<1 || priority>10)
		{
			LogTools.e(LOG_TAG, "[Method:startBPDownload]  priority out of range..");
		}else
		{
			downloader.setPriority(priority);
		}
		downloadingMap.put(downKey, downloader);
		
		//开始下载
		LoadInfo loadinfo = new LoadInfo();
		loadinfo.setUrlstring(urlString);
		loadinfo.setRequestType(requestType);
		loadinfo.setParams(params);
		loadinfo.setFileSize(fileSize);
		loadinfo.setSavePath(savePath);
		loadinfo.setType(type);
		downloader.startDownload(loadinfo);
	}
	
	/**
	 * 更新下载监听器
	 * @param downKey
	 * @param listener
	 */
	private void updateDownloadLister(String downKey,IDownloadListener listener)
	{
		// Does nothing when the key is absent; otherwise replaces the listener on whichever
		// downloader type is stored.
		if(downloadingMap.containsKey(downKey))
		{
			Object downloader=downloadingMap.get(downKey);
			if(downloader instanceof Downloader)
			{
				((Downloader)downloader).setDownloadListener(listener);
			}else if(downloader instanceof MPFileDownloader)
			{
				((MPFileDownloader)downloader).setDownloadListener(listener);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#pauseBPDownload(java.lang.String)
	 */
	@Override
	public void pauseBPDownload(String downloadUrl)
	{
		pauseBPDownload(downloadUrl, null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#pauseBPDownload(java.lang.String, java.lang.String)
	 */
	@Override
	public void pauseBPDownload(String downloadUrl,String params)
	{
		// Mirror of cancelDownload: a breakpoint download is paused and a normal one cancelled,
		// then the entry is dropped and the cancel callback runs even if nothing matched.
		String downInfo = StringUtils.getUrlWithParams(downloadUrl,params);
		if(downloadingMap.containsKey(downInfo))
		{
			Object downloader=downloadingMap.get(downInfo);
			if(downloader instanceof Downloader)
			{
				((Downloader)downloader).pause();
			}else if(downloader instanceof MPFileDownloader)
			{
				((MPFileDownloader)downloader).cancelDownload();
			}
			downloadingMap.remove(downInfo);
			LogTools.p(LOG_TAG, "[Method:pauseBPDownload]  The download is pause.."+downInfo);
		}
		//回调取消接口
		downloadCanceled(downInfo);
	}
	
	/**
	 * 恢复一个下载
	 * @param urlstring
	 * @param params
	 * @param listener
	 */
	@Deprecated
	public void resumeBPDownload(String urlstring,String params,IDownloadListener listener)
	{
		// Passes an empty request type and save path; if the key is still running, only the
		// listener changes.
		startBPDownload(urlstring, params, "", "", listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#deleteDownload(java.lang.String)
	 */
	@Override
	public boolean deleteDownload(String urlString) {
		return deleteDownload(urlString, null);

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#deleteDownload(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean deleteDownload(String urlString,String params) {
		// Returns true only when a stored LoadInfo exists, its saved file was deleted, and the
		// record removal threw no DbException. Example: a record whose file is already gone still
		// has its record removed, but the result is false.
		boolean isDelete = false;
		LoadInfo info = getDownloadInfo(urlString, params);
		if(info !=null)
		{
			String file_path = info.getSavePath();
			File saveFile=new File(file_path);
			boolean fileDeleted = false;
			if(saveFile.exists())
				fileDeleted = saveFile.delete();
			try {
				if(getContext() !=null)
				{
					// getIsBreakPoints equal to BREADPOINT_DOWNLOAD (0) picks the breakpoint
					// store; any other value, such as NORMAL_DOWNLOAD (1), picks the normal one.
					if(info.getIsBreakPoints()==BREADPOINT_DOWNLOAD)
					{
						Downloader.delete(getContext(), urlString, params);
					}else
					{
						MPFileDownloader.delete(getContext(),urlString,params);
					}
				}
				isDelete = fileDeleted;
			} catch (DbException e) {
				LogTools.e(e);
			}
		}
		return isDelete;
	}
	
	/**
	 * Pauses breakpoint downloads and cancels normal ones, reporting each as canceled while its
	 * entry is still in the map, so its listener is reached before the entry is removed.
	 */
	@Override
	public void pauseAllDownload()
	{
		// 回调中会从downloadingMap中移除，因此遍历key的副本
		for(String key :new ArrayList<String>(downloadingMap.keySet()))
		{
			Object downloader=downloadingMap.get(key);
			if(downloader instanceof Downloader)
			{
				((Downloader)downloader).pause();
			}else if(downloader instanceof MPFileDownloader)
			{
				((MPFileDownloader)downloader).cancelDownload();
			}
			//回调取消接口
			downloadCanceled(key);
		}
		// Clears anything left over, including entries the callbacks did not remove.
		downloadingMap.clear();
	}
	
	/**
	 * After this, the next start builds a new pool with the current thread_work_num.
	 */
	@Override
	public void exitDownload() {
		pauseAllDownload();
		if(threadPool !=null)
			threadPool.destory();
		threadPool = null;
		LogTools.p(LOG_TAG, "[Method:exitDownload]  exit....");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#getDownloadListByType(java.lang.String)
	 */
	@Override
	public List<LoadInfo> getDownloadListByType(String type)
	{
		// Never returns null: no context, a DbException or a null DAO result all give an empty
		// list.
		List<LoadInfo> loadInfos = null;
		try {
			if(getContext() !=null)
				loadInfos = DownloadDao.getInstance(getContext()).getAllLoadInfosByType(type);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(),e);
		}
		if(loadInfos == null)
		{
			loadInfos = new ArrayList<LoadInfo>();
		}
		return loadInfos;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadManager#getDownloadInfo(java.lang.String, java.lang.String)
	 */
	@Override
	public LoadInfo getDownloadInfo(String urlString,String params)
	{
		// Returns null when there is no context, when the DAO throws, or when it returns null.
		try {
			if(getContext() !=null)
				return DownloadDao.getInstance(getContext()).getLoadInfo(urlString, params);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * True only while the key is in downloadingMap, that is from a start until a success, failure,
	 * cancel or pause removes it.
	 */
	public boolean isDownloading(String urlString,String params) {
		String downKey = getDownloaderCacheKey(urlString,params);
		if(downloadingMap.containsKey(downKey))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Key used by the start methods and isDownloading; cancel and pause call the same StringUtils
	 * method directly.
	 */
	protected String getDownloaderCacheKey(String urlString,String params)
	{
		return StringUtils.getUrlWithParams(urlString,params);
	}

	/**
	 * Forwards progress only when the reported URL matches a registered downloader whose listener
	 * can be read.
	 */
	@Override
	public void downloadProgress(String fileUrl, int percentage,long fileSize) 
	{
		LogTools.i(LOG_TAG, "[Method:downloadProgress]  progress:"+percentage);
		IDownloadListener tmplistener = getDownloadListener(fileUrl);
		if(tmplistener !=null)
			tmplistener.downloadProgress(fileUrl, percentage,fileSize);
	}

	/**
	 * 下载成功回调
	 * @param fileUrl
	 */
	@Override
	public void downloadSuccess(String fileUrl) 
	{
		LogTools.p(LOG_TAG, "[Method:downloadSuccess]  download success...."+fileUrl);
		// The listener is read before the entry is removed, because after removal
		// getDownloadListener finds nothing.
		IDownloadListener tmpListener=getDownloadListener(fileUrl);
		//从缓存中移除
		removeDownloadFromCache(fileUrl);
		if(tmpListener !=null)
		{
			LogTools.p(LOG_TAG, "[Method:downloadSuccess]  mDownloadListener called...");
			tmpListener.downloadSuccess(fileUrl);
		}else 
		{
			LogTools.e(LOG_TAG, "[Method:downloadSuccess]  mDownloadListener is null,Please call setDownloadListener before start download..");
		}
	}

	@Override
	public void downloadFailure(String fileUrl, int errorCode, String errorMsg)
	{
		LogTools.p(LOG_TAG, "[Method:downloadFailure]  download failure,errorCode:"+errorCode+",errorMsg:"+errorMsg);
		IDownloadListener tmpListener=getDownloadListener(fileUrl);
		//从缓存中移除
		removeDownloadFromCache(fileUrl);
		if(tmpListener !=null)
		{
			LogTools.i(LOG_TAG, "[Method:downloadFailure]  invoke callback...");
			tmpListener.downloadFailure(fileUrl, errorCode, errorMsg);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mjet.request.download.IDownloadListener#downloadCanceled(java.lang.String)
	 */
	@Override
	public void downloadCanceled(String fileUrl)
	{
		LogTools.p(LOG_TAG, "[Method:downloadCanceled]  download canceled.....");
		IDownloadListener tmpListener=getDownloadListener(fileUrl);
		//从缓存中移除
		removeDownloadFromCache(fileUrl);
		if(tmpListener !=null)
		{
			tmpListener.downloadCanceled(fileUrl);
		}
	}
	
	private void removeDownloadFromCache(String fileUrl)
	{
		// Uses the one-argument key, so the fileUrl a downloader reports must equal the key stored
		// at start for the entry to be found and removed.
		String removeKey = getDownloaderCacheKey(fileUrl);
		if(downloadingMap.containsKey(removeKey))
		{
			downloadingMap.remove(removeKey);
			LogTools.p(LOG_TAG, "[Method:removeDownloadFromCache]  cacheKey:"+removeKey);
		}else 
		{
			LogTools.p(LOG_TAG, "[Method:removeDownloadFromCache]  not contains this cacheKey:"+removeKey);
		}
	}
	
	/**
	 * Identity mapping for callback URLs; a subclass overriding the two-argument form must keep
	 * both producing equal keys, or callbacks stop matching.
	 */
	protected String getDownloaderCacheKey(String url)
	{
		return url;
	}
	
	/**
	 * 根据文件的URL获取下载器
	 * @param fileUrl
	 * @return
	 */
	private Object getDownloader(String fileUrl)
	{
		String downKey = getDownloaderCacheKey(fileUrl);
		if(downloadingMap.containsKey(downKey))
			return downloadingMap.get(downKey);
		return null;
	}
	
	/**
	 * 获取下载过程中的回调函数
	 * @param fileUrl
	 * @return
	 */
	private IDownloadListener getDownloadListener(String fileUrl)
	{
		// Returns null when no entry exists or the stored downloader does not implement
		// IGetDownloadListener.
		Object downloader = getDownloader(fileUrl);
		if(downloader instanceof IGetDownloadListener)
			return ((IGetDownloadListener)downloader).getDowloadListener();
		return null;
	}

	public IBPRunnableFactory getBPEDMRunnableFactory() {
		return BPEDMRunnableFactory;
	}

	/**
	 * 设置EDM模式下的断点下载工厂
	 * @param BPEDMRunnableFactory
	 */
	public void setBPEDMRunnableFactory(IBPRunnableFactory BPEDMRunnableFactory) {
		this.BPEDMRunnableFactory = BPEDMRunnableFactory;
	}

	public IBPGetFileSizeRunnableFactory getEdmFileSizeRunnableFacotry() {
		return edmFileSizeRunnableFacotry;
	}

	/**
	 * 设置EDM模式下的获取文件大小工厂
	 * @param edmFileSizeRunnableFacotry
	 */
	public void setEdmFileSizeRunnableFacotry(
			IBPGetFileSizeRunnableFactory edmFileSizeRunnableFacotry) {
		this.edmFileSizeRunnableFacotry = edmFileSizeRunnableFacotry;
	}
}
