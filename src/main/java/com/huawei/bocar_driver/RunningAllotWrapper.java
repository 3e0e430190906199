/*
 * Keeps the driver's in-progress orders in two cached lists, one of ordinary allots and one of
 * project orders, each stored through CacheDataUtil under its own key. The add and remove methods
 * write to those lists, and isRunning treats the driver as busy while either list holds an entry.
 * getGpsDisByAllotNumber gets an order's distance by subtracting a start reading, saved under the
 * order number, from the current GPS total, and reports an exception event when that start reading
 * is zero. checkAllRunningAllots asks the server about each cached ordinary allot and ends any
 * whose status is no longer "S".
 */
package com.huawei.bocar_driver;

import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.util.CacheDataUtil;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.s00308600.asfactory.bmobcn.ExceptionEventLogBO;
import com.huawei.s00308600.asfactory.util.SJUtil;
import com.huawei.s00308600.asfactory.yytrace.SJGpsDisApi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RunningAllotWrapper
{
    private static final String TAG = "RunningAllotWrapper";
    
    private final String RUNNING_ALLOTS = "running_allots";
    
    private final String RUNNING_PROJECT_ALLOTS = "running_project_allots";
    
    /**
     * Shared by every instance and reused for each missing-start report, so its fields are
     * overwritten on each call rather than a new event being built.
     */
    static ExceptionEventLogBO exceptionEventLogBO = new ExceptionEventLogBO();
    
    public boolean isRunning()
    {
        int allotNumber = getRunningAllots().size();
        int projectAllotNumber = getRunningProjectOrderAllots().size();
        
        // Sizes are folded to 0 or 1 only to test for emptiness; for example 3 ordinary allots and
        // 0 project orders give 1 and 0, so the method returns true.
        allotNumber = allotNumber == 0 ? 0 : 1;
        
        projectAllotNumber = projectAllotNumber == 0 ? 0 : 1;
        
        if (allotNumber == 0 && projectAllotNumber == 0)
        {
            
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public List<OrderAllot> getRunningAllots()
    {
        CacheDataUtil<OrderAllot> cacheDataUtil = new CacheDataUtil<OrderAllot>();
        // A new CacheDataUtil is made on each call, and the array class tells it what element type
        // the list stored under running_allots holds.
        return cacheDataUtil.getList(RUNNING_ALLOTS, OrderAllot[].class);
        
    }
    
    public List<ProjectOrder> getRunningProjectOrderAllots()
    {
        CacheDataUtil<ProjectOrder> cacheDataUtil = new CacheDataUtil<ProjectOrder>();
        return cacheDataUtil.getList(RUNNING_PROJECT_ALLOTS, ProjectOrder[].class);
        
    }
    
    /**
     * Linear scan comparing ids; returns the first match, or null when the list is empty or no
     * entry has that id.
     */
    public ProjectOrder getRunningProjectAllotById(int id)
    {
        // 加载包车拼车单
        List<ProjectOrder> runningProjectOrders = getRunningProjectOrderAllots();
        
        for (ProjectOrder runningProjectOrder : runningProjectOrders)
        {
            if (runningProjectOrder.getId() == id)
            {
                return runningProjectOrder;
                
            }
        }
        
        return null;
    }
    
    public double getGpsDisByAllotNumber(String allotNumber)
    {
        
        // The start reading is looked up by the order number itself, and a value of zero is
        // treated as no start recorded.
        float startDis = SJUtil.getFloat(MyApplication.getInstance(), allotNumber);
        // After the event is reported the distance is still computed, so with a zero start the
        // result equals the whole current GPS total.
        if (0 == startDis)
        {
            exceptionEventLogBO.title = "点击结束时未取到该单起始里程";
            exceptionEventLogBO.detail =
                allotNumber + "-说明该单在旧版里面点击的开始,然后装新版后点击的结束，或者同为新版在一个手机上点开始，在另外一个手机上点的结束";
            exceptionEventLogBO.time = new Date().toString();
            SJGpsDisApi.getInstance().reportExceptionEvent(exceptionEventLogBO);
        }
        
        double endDistance = SJGpsDisApi.getGpsDis();
        
        // Example: a start of 12.5 and a current total of 20.0 give 7.5.
        return endDistance - startDis;
        
    }
    
    /**
     * 错误事件上报接口
     * 
     * @param title 错误事件title
     */
    private void reportServiceStatus(String title)
    {
        ExceptionEventLogBO singleExceptionEventLog = new ExceptionEventLogBO();
        singleExceptionEventLog.title = title;
        singleExceptionEventLog.detail = "";
        singleExceptionEventLog.time = new Date().toString();
        SJGpsDisApi.getInstance().reportExceptionEvent(singleExceptionEventLog);
    }
    
    /**
     * Saves the given list as a whole under running_allots, unlike the single-item save used by
     * addRunningAllots.
     */
    public void updateRunningAllots(List<OrderAllot> runningAllots)
    {
        CacheDataUtil<OrderAllot> cacheDataUtil = new CacheDataUtil<OrderAllot>();
        cacheDataUtil.save(RUNNING_ALLOTS, runningAllots);
    }
    
    public void addRunningAllots(OrderAllot da)
    {
        // The check only decides whether to log that this is the first running order; the order is
        // saved either way.
        if (!isRunning())
        {
            MyLog.d(TAG, "this is first runnign allot");
            MyLog.d(TAG, "switch to allot interval and start!");
        }
        CacheDataUtil<OrderAllot> cacheDataUtil = new CacheDataUtil<OrderAllot>();
        // Single-item save with the array class, adding one order to the list kept under
        // running_allots.
        cacheDataUtil.save(RUNNING_ALLOTS, OrderAllot[].class, da);
        
        MyLog.d(TAG, "add to runnign allot");
        
    }
    
    public void removeRunningAllots(OrderAllot da)
    {
        {
            
            MyLog.d(TAG, "current runnign allot size:" + getRunningAllots().size());
            CacheDataUtil<OrderAllot> cacheDataUtil = new CacheDataUtil<OrderAllot>();
            // Entries are matched by the order id turned into a string.
            cacheDataUtil.remove(RUNNING_ALLOTS, OrderAllot[].class, "" + da.getId());
            
            MyLog.d(TAG, "remove size:" + getRunningAllots().size());
            
            // Checked after the removal, so the message is logged when this was the last running
            // order of either kind.
            if (!isRunning())
            {
                MyLog.d(TAG, "switch to normal interval and start!");
            }
        }
    }
    
    public void addRunningAllots(ProjectOrder da)
    {
        if (!isRunning())
        {
            MyLog.d(TAG, "this is first runnign allot");
            MyLog.d(TAG, "switch to allot interval and start!");
            
        }
        CacheDataUtil<ProjectOrder> cacheDataUtil = new CacheDataUtil<ProjectOrder>();
        // Same as the ordinary add but under running_project_allots; isRunning counts this list
        // too, so a project order alone keeps the driver busy.
        cacheDataUtil.save(RUNNING_PROJECT_ALLOTS, ProjectOrder[].class, da);
        
        MyLog.d(TAG, "add to runnign allot");
        
    }
    
    public void removeRunningAllots(ProjectOrder da)
    {
        
        {
            
            MyLog.d(TAG, "current runnign allot size:" + getRunningAllots().size());
            CacheDataUtil<ProjectOrder> cacheDataUtil = new CacheDataUtil<ProjectOrder>();
            // The size logs around this call count ordinary allots, not project orders.
            cacheDataUtil.remove(RUNNING_PROJECT_ALLOTS, ProjectOrder[].class, "" + da.getId());
            
            MyLog.d(TAG, "remove size:" + getRunningAllots().size());
            
            if (!isRunning())
            {
                MyLog.d(TAG, "switch to normal interval and start!");
            }
            
        }
    }
    
    public void checkAllRunningAllots()
    {
        List<OrderAllot> runningAllots = getRunningAllots();
        
        // Nothing to ask the server about when the cache returns null or an empty list.
        if (runningAllots == null || runningAllots.size() < 1)
        {
            return;
        }
        for (final OrderAllot da : runningAllots)
        {
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(da.getId()));
            
            // One asynchronous request per cached allot; this method returns before any reply
            // arrives, and each listener keeps its own final da to end.
            HttpUtils
                .getContentAsync(
                    MyApplication.getInstance(),
                    MyApplication.getInstance().getUrl("app/driver/allot_detail.do"),
                    params,
                    new RequestListener(MyApplication.getInstance(), false)
                    {
                        @Override
                        public void onSuccess(String obj)
                        {
                            
                            JsonParser<OrderAllot> parserAllots = new JsonParser<OrderAllot>();
                            // When parsing gives null the order is left running.
                            OrderAllot allot = parserAllots.parserEntity(obj, OrderAllot.class);
                            
                            if (allot != null)
                            {
                                //S	服务中, any other status means the order has ended
                                if (!"S".equals(allot.getStatus()))
                                {
                                    
                                    // Ends the order as loaded from the cache, not the freshly
                                    // parsed copy.
                                    MyApplication.endOrder(da);
                                }
                            }
                        }
                        
                    });
            
        }
        
        return;
    }
}
