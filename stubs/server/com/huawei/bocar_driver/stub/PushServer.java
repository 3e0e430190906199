// Replacement for the push server the app's netty client (NettyClientBootstrap, NettyClientHandler)
// talks to, for tests and the start console: a TCP server on loopback, one UTF-8 JSON object a line.
// The client says nothing on connect; a driver becomes known by the PINGs it sends when idle
// ({"clientID":"42" or "D42","message":"lat,lon","msgType":"PING","source":"D"}), which are answered
// with a PING. The backend (PushCalls) sends ASK and PUSH messages through it to drivers' channels.
package com.huawei.bocar_driver.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GlobalEventExecutor;

public class PushServer {

	/** The push server running on this machine, for the backend's calls to send through. */
	private static volatile PushServer running;

	private final ObjectMapper mapper = new ObjectMapper();
	private final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
	/** Driver id of each channel, learnt from its PINGs. */
	private final Map<Channel, Integer> drivers = new ConcurrentHashMap<>();
	/** Last reported position ("lat,lon") of each driver. */
	public final Map<Integer, String> positions = new ConcurrentHashMap<>();
	/** Every line received, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<>());
	/** Number of connections accepted so far. */
	private volatile int accepted;
	private EventLoopGroup group;
	private Channel server;

	public static PushServer get() {
		return running;
	}

	public void start() throws InterruptedException {
		group = new NioEventLoopGroup(1);
		server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						accepted++;
						channels.add(ch);
						ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024),
								new StringDecoder(CharsetUtil.UTF_8), new StringEncoder(CharsetUtil.UTF_8),
								new Handler());
					}
				}).bind("127.0.0.1", 0).sync().channel();
		running = this;
	}

	public void stop() {
		if (running == this) {
			running = null;
		}
		channels.close().awaitUninterruptibly();
		if (server != null) {
			server.close().awaitUninterruptibly();
			group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).awaitUninterruptibly();
			server = null;
		}
	}

	public int getPort() {
		return ((java.net.InetSocketAddress) server.localAddress()).getPort();
	}

	public int getAccepted() {
		return accepted;
	}

	public int getOpen() {
		return channels.size();
	}

	/** Writes {"msgType":type,"message":message} to every channel of the driver; returns how many. */
	public int send(int driverId, String msgType, String message) {
		int sent = 0;
		for (Map.Entry<Channel, Integer> e : drivers.entrySet()) {
			if (e.getValue() == driverId && e.getKey().isActive()) {
				write(e.getKey(), msgType, message);
				sent++;
			}
		}
		return sent;
	}

	/** Writes the message to every channel whose driver is known; returns how many. */
	public int sendToAll(String msgType, String message) {
		int sent = 0;
		for (Channel ch : drivers.keySet()) {
			if (ch.isActive()) {
				write(ch, msgType, message);
				sent++;
			}
		}
		return sent;
	}

	/** Resets every connection (as a failing network or a server restart would). */
	public void reset() {
		for (Channel ch : channels) {
			ch.config().setOption(ChannelOption.SO_LINGER, 0);
			ch.close().awaitUninterruptibly();
		}
	}

	/** One line a connection: the driver it belongs to and the last position. */
	public String describe() {
		StringBuilder sb = new StringBuilder("push server: " + accepted + " accepted, " + channels.size() + " open");
		for (Channel ch : channels) {
			Integer id = drivers.get(ch);
			sb.append("\n  ").append(ch.remoteAddress()).append(id == null ? " (no PING yet)"
					: " driver " + id + " at " + positions.get(id));
		}
		return sb.toString();
	}

	private void write(Channel ch, String msgType, String message) {
		ObjectNode msg = mapper.createObjectNode();
		msg.put("msgType", msgType);
		if (message != null) {
			msg.put("message", message);
		}
		ch.writeAndFlush(msg.toString() + "\n");
	}

	private class Handler extends SimpleChannelInboundHandler<String> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, String line) throws Exception {
			received.add(line);
			JsonNode msg = mapper.readTree(line);
			if ("PING".equals(msg.path("msgType").asText())) {
				// clientID is "42" on the client's writer-idle PING and "D42" on its reader-idle one
				String id = msg.path("clientID").asText().replaceFirst("^D", "");
				if (id.matches("\\d+")) {
					drivers.put(ctx.channel(), Integer.valueOf(id));
					positions.put(Integer.valueOf(id), msg.path("message").asText());
				}
				write(ctx.channel(), "PING", null);
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			drivers.remove(ctx.channel());
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			ctx.close();
		}
	}
}
