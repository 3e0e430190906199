/*
 * Keeps the driver app's JSON text channel to the server alive and acts on what the server sends.
 * Netty idle events make it send a PING that carries the driver id and the current latitude and
 * longitude. Each inbound line is parsed into a NettySendMsg and routed by its msgType. ASK
 * payloads go to MessageThread, and PUSH payloads become an OrderApply that is either shown in
 * PickPushAllotWindow or posted as a notification. Driver and location come from the MyApplication
 * singleton, and errors or an inactive channel call GpsService.openTcpchannel to reconnect.
 */
package com.huawei.bocar_driver.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.push.MessageThread;
import com.huawei.bocar_driver.service.GpsService;
import com.huawei.bocar_driver.window.PickPushAllotWindow;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

/**
 * Netty 客户端handler
 */
public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    /**
     * 应答类型：ping，ask，push
     */
    private static final String PING = "PING";
    /**
     * Only these three values are matched against an incoming msgType; an ASK payload is queued as
     * text, and a PUSH payload is decoded as an order.
     */
    private static final String ASK = "ASK";
    private static final String PUSH = "PUSH";

    /**
     * 过滤指定类型的事件
     * 客户端向服务端发送 PING 消息。
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only IdleStateEvent is handled, and super is never called, so other user events stop
        // here and are not passed to later handlers.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                // No write for the idle period, so a PING is sent to keep the link busy and to
                // report position. The appended newline ends the JSON as one text line.
                case WRITER_IDLE:
                    NettySendMsg sendMsg = new NettySendMsg();
                    sendMsg.setSource("D");
                    sendMsg.setMsgType("PING");
                    // This branch sends the bare driver id as the client id, while the READER_IDLE
                    // branch prefixes it with "D".
                    sendMsg.setClientID(String.valueOf(MyApplication.getInstance().getDriver().getId()));
                    sendMsg.setMessage(MyApplication.getInstance().getBdLocation().getLatitude() + "," + MyApplication.getInstance().getBdLocation().getLongitude());
                    ctx.writeAndFlush(JSON.toJSON(sendMsg) + "\n");
                    Log.d("netty", "send ping to server----WRITER_IDLE------经纬度：" + MyApplication.getInstance().getBdLocation().getLatitude() + "," + MyApplication.getInstance().getBdLocation().getLongitude());
                    Log.d("netty", "----------list----------" + MyApplication.activityList.size());
                    break;
                // No read for the idle period; the same kind of PING is written so traffic flows
                // on the channel again.
                case READER_IDLE:
                    NettySendMsg sendMsg1 = new NettySendMsg();
                    sendMsg1.setSource("D");
                    sendMsg1.setMsgType(PING);
                    sendMsg1.setClientID("D" + MyApplication.getInstance().getDriver().getId());
                    sendMsg1.setMessage(MyApplication.getInstance().getBdLocation().getLatitude() + "," + MyApplication.getInstance().getBdLocation().getLongitude());
                    ctx.writeAndFlush(JSON.toJSON(sendMsg1) + "\n");
                    Log.d("netty", "send ping to server---READER_IDLE-------");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ChannelHandler回调此方法来处理传入消息。
     * 客户端初始化连接或者客户端发送消息后，服务端响应的数据被该handler接收并处理
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        Log.d("netty", "msg=>" + msg);
        Log.d("netty", "connect server  ---------开始接收数据---------");
        // A parse failure is swallowed and leaves this null, so a malformed line is dropped
        // without closing the channel.
        NettySendMsg nettySendMsg = null;
        try {
            nettySendMsg = JSON.parseObject(msg, NettySendMsg.class);
        }
        catch (Exception e) {
        }
        if (nettySendMsg == null)
            return;
        // A msgType other than the three constants matches no case and does nothing.
        switch (nettySendMsg.getMsgType()) {
            case PING:
                //接收 PING 应答（服务端发来的）
                Log.d("netty", "receive ping from server----------");
                // Parses the same text again; the result only feeds the log line.
                NettySendMsg nettySendMsg3 = JSON.parseObject(msg, NettySendMsg.class);
                Log.d("netty", "receive ping from server----------" + nettySendMsg3.toString());
                break;
            case ASK:
                Log.d("netty", "receive push from server----------");
                NettySendMsg nettySendMsg2 = JSON.parseObject(msg, NettySendMsg.class);
                Log.d("netty", "receive push from server----------" + nettySendMsg2.getMessage());
                if(nettySendMsg2.getMessage()!=null){
                    // Only a non-null ASK payload is handed to the MessageThread singleton, as the
                    // raw string.
                    MessageThread.getInstance().add(nettySendMsg2.getMessage());
                }
                break;
            case PUSH:
                Log.d("netty", "----------receive push from server----------");
                NettySendMsg nettySendMsg1 = JSON.parseObject(msg, NettySendMsg.class);
                if(nettySendMsg1.getMessage()!=null){
                    // The message field holds a second JSON document, which is decoded into the
                    // order.
                    OrderApply orderApply = JSON.parseObject(nettySendMsg1.getMessage(), OrderApply.class);
                    Log.d("netty", "----------list----------" + MyApplication.activityList.size());
                    // With activities listed and the screen on, the allotment window is shown at
                    // once. With the screen off, or with an empty activityList, the order becomes
                    // a notification instead.
                    if (MyApplication.activityList.size() > 0) {
                        PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        //屏幕已经打开，弹出对话框
                        if (isScreenOn){
                            PickPushAllotWindow pickPushAllotWindow = new PickPushAllotWindow(MyApplication.getInstance(),orderApply);
                            pickPushAllotWindow.show();
                        }else {
                            // An explicit broadcast limited to this package, carrying the
                            // OrderApply as an extra; it is sent when the notification is tapped.
                            Intent intent = new Intent("com.huawei.bocar_driver.action.DUTY_HINT").setPackage(MyApplication.getInstance().getPackageName());
                            intent.putExtra("OrderApply", orderApply);
                            notice(MyApplication.getInstance(), intent, MyApplication.getInstance().getString(R.string.msgpush_title), orderApply.getOrderApplyAllotId());
                        } }
                    else {
                        Intent intent = new Intent("com.huawei.bocar_driver.action.DUTY_HINT").setPackage(MyApplication.getInstance().getPackageName());
                        intent.putExtra("OrderApply", orderApply);
                        notice(MyApplication.getInstance(), intent, MyApplication.getInstance().getString(R.string.msgpush_title), orderApply.getOrderApplyAllotId());
                    }
                }
                break;
        }
        ReferenceCountUtil.release(nettySendMsg.getMsgType());
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.d("netty","----------channelActive----------");
        // Tests the channel right after activation. If it is not active, the channel is closed and
        // a new connection is opened through GpsService with the fixed port and host.
        if(!ctx.channel().isActive()){
            Log.d("netty","----channelActive------channelUnactive----------");
            ctx.close();
            //重连
            GpsService.openTcpchannel(12312, "203.0.113.10");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super passes the exception on to the next handler; a new connection is then opened, and
        // this channel is not closed here.
        super.exceptionCaught(ctx, cause);
        Log.d("netty","----------exceptionCaught----------");
        Log.d("netty","----------channelUnactive1----------"+cause);
        //重连
        GpsService.openTcpchannel(12312, "203.0.113.10");
    }

    /**
     * 设置通知
     */
    private void notice(Context context, Intent notificationIntent, String title, int notificationId) {
        //获取通知系统服务
        NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 注册通道 ID 和 通道名称
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the importance the user chose,
            // so calling this on every notification keeps the "default" id valid for the builder
            // below.
            NotificationChannel mChannel = new NotificationChannel("default", "默认通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        // The order's allotment id is the request code, so orders with different ids get separate
        // PendingIntents; FLAG_CANCEL_CURRENT replaces an earlier one with the same id.
        PendingIntent notificationIntent2 = PendingIntent
                .getBroadcast(MyApplication.getInstance(), notificationId,
                        notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default");
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(notificationIntent2);
        // The notification id is fixed at 1, so a new order's notification replaces any earlier
        // one still shown.
        notificationManager.notify(1, mBuilder.build());
    }

}
