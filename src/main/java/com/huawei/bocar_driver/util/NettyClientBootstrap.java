/*
 * Opens the push connection with Netty. Each instance records host and port and starts a connect
 * at once, while the event loop group and the live channel are static and shared by all instances
 * under the class lock. Incoming bytes are split into lines, decoded as UTF-8 and passed to
 * NettyClientHandler; outgoing strings are encoded as UTF-8. A new instance closes the previous
 * channel before connecting, and the channel field is set only when a connect succeeds.
 */
package com.huawei.bocar_driver.util;

import android.util.Log;

import com.huawei.bocar_driver.PreferencesWrapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * Netty 客户端：连接推送服务器，按行收发UTF-8 JSON消息，空闲时由NettyClientHandler发送PING。
 * 推送服务器地址取自设置项 push_host / push_port（未设置时取系统属性 bocar.push.host /
 * bocar.push.port，默认 127.0.0.1:12312）。
 */
public class NettyClientBootstrap {

    private static final String TAG = "netty";

    public static final String PUSH_HOST_KEY = "push_host";
    public static final String PUSH_PORT_KEY = "push_port";

    /** 读空闲、写空闲时间（秒），到时发送PING */
    private static final int READER_IDLE_SECONDS = 60;
    /**
     * Writer idle at 30 seconds comes before reader idle at 60, so on a silent link the write-idle
     * event fires first.
     */
    private static final int WRITER_IDLE_SECONDS = 30;

    /** 单行消息的最大长度 */
    private static final int MAX_LINE_LENGTH = 64 * 1024;

    /** 所有连接共用一个事件循环组，重连时不再新建线程 */
    private static EventLoopGroup group;

    /** 当前的推送通道，同一时刻只保留一条 */
    private static Channel channel;

    private final int port;
    private final String host;

    /**
     * 发起连接后立即返回，不等待连接完成（重连由事件循环线程调用，不能阻塞该线程）
     */
    public NettyClientBootstrap(int port, String host) throws InterruptedException {
        this.port = port;
        this.host = host;
        start();
    }

    /** 推送服务器地址 */
    public static String getHost() {
        return PreferencesWrapper.getInstance().getPreferenceStringValue(PUSH_HOST_KEY,
                System.getProperty("bocar.push.host", "127.0.0.1"));
    }

    /** 推送服务器端口 */
    public static int getPort() {
        // parseInt throws NumberFormatException when the stored port is not a whole number, e.g.
        // "12 312".
        return Integer.parseInt(PreferencesWrapper.getInstance().getPreferenceStringValue(PUSH_PORT_KEY,
                System.getProperty("bocar.push.port", "12312")));
    }

    private void start() {
        synchronized (NettyClientBootstrap.class) {
            if (group == null) {
                // A single event-loop thread serves the single channel.
                group = new NioEventLoopGroup(1);
            }
            // 关闭旧通道再重连，避免通道泄漏
            if (channel != null) {
                // close is asynchronous: the old channel may still be closing while the new
                // connect starts.
                channel.close();
                // The field stays null until the new connect succeeds, and a failed connect leaves
                // it null.
                channel = null;
            }
        }
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // The third argument 0 turns off the all-idle timer, leaving only the read
                        // and write timers.
                        ch.pipeline().addLast(new IdleStateHandler(READER_IDLE_SECONDS, WRITER_IDLE_SECONDS, 0));
                        // Splits on \n or \r\n and drops the delimiter; a line over 64 KB raises
                        // TooLongFrameException and is discarded.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_LINE_LENGTH));
                        ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                        // Only incoming data is framed into lines, so whoever writes must append
                        // the line end to each message.
                        ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new NettyClientHandler());
                    }
                });
        Log.d(TAG, "connect server " + host + ":" + port);
        bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // On failure only a log line is written; nothing is retried here.
                if (future.isSuccess()) {
                    synchronized (NettyClientBootstrap.class) {
                        // Set under the class lock so that a later start() on another thread sees
                        // it and closes it.
                        channel = future.channel();
                    }
                    Log.d(TAG, "connect server success " + host + ":" + port);
                } else {
                    Log.d(TAG, "connect server failed " + host + ":" + port + " " + future.cause());
                }
            }
        });
    }
}
