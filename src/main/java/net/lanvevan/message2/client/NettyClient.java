/*
 * Shared TCP client on Netty that connects to the address from ServerConfig, sends raw byte arrays
 * and reports connect failures to a ClientListener. connect builds a fresh event loop group and
 * bootstrap on each call and blocks until the attempt finishes. On failure it reports status -1
 * and calls reconnect, which sleeps and calls connect again until retryCount is used up.
 * setReceiver must come before connect, because the receiver goes to the handler and is called on
 * failure.
 */
package net.lanvevan.message2.client;

import android.text.TextUtils;

import com.obbevo.baselib.util.log.DebugLog;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import net.lanvevan.message2.ServerConfig;
import net.lanvevan.message2.listener.ClientListener;

public class NettyClient {
	private EventLoopGroup group;
	private Channel channel;
	private Bootstrap bootstrap;
	private static NettyClient instance = new NettyClient();
	private boolean connected = false;
	/**
	 * Attempts left; with the defaults, 50 retries at 5000 ms each sleep about 250 seconds in
	 * total.
	 */
	private int retryCount = 50;
	private long retryDelayMs = 5000;

	private ClientListener receiver;

	public static NettyClient getInstance(){
		return instance;
	}

	public synchronized NettyClient connect(){
		if(connected){
			return this;
		}
		// With no stored ip, no group or bootstrap is created and nothing is reported.
		if(TextUtils.isEmpty(ServerConfig.getIp())){
			return this;
		}
		group = new NioEventLoopGroup();
		DebugLog.log("ip==" + ServerConfig.getIp() + " port==" + ServerConfig.getPort());
		bootstrap = new Bootstrap()
				.group(group)
				.option(ChannelOption.SO_KEEPALIVE, true)
				.channel(NioSocketChannel.class)
				.remoteAddress(ServerConfig.getIp(),
							ServerConfig.getPort())
			.handler(new net.lanvevan.message2.handler.ClientHandler(receiver));
		try {
			bootstrap.connect().addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete( ChannelFuture future) {
					onConnectComplete(future);
				}
				public void onConnectComplete(ChannelFuture channelFuture){
					if (channelFuture.isSuccess()) {
						connected = true;
						channel = channelFuture.channel();
					} else {
						connected = false;
					}
				}
			}).sync();
		}catch (Exception e){
			DebugLog.warn(e.getMessage());
			receiver.onStatus(-1);
			// Retrying from inside this catch nests each new connect call within the previous one
			// instead of looping.
			reconnect();
		}
		return this;
	}

	public void shutdown(){
		if(null != group){
			group.shutdownGracefully();
		}
	}

	public void reconnect(){
		// Once retries reach zero, or a connection exists, only the group is shut down; after
		// setRetryCount(0) the first failure stops at once without waiting.
		if(!connected && retryCount > 0){
			retryCount--;
			try {
				Thread.sleep(retryDelayMs);
			} catch (InterruptedException e) {

			}
			DebugLog.warn("重新连接");

			// The old group is released first because connect always creates a new one.
			shutdown();
			connect();
		}else{
			shutdown();
		}
	}


	/**
	 * 若未连接，则不发送并且返回false
	 */
	public boolean send(byte[] bytes,  ChannelFutureListener l){
		if(channel == null || !connected){
			return false;
		}
		// The bytes are copied, so the caller may reuse its array at once.
		ByteBuf byteBuf = Unpooled.copiedBuffer(bytes);
		channel.writeAndFlush(byteBuf).addListener(l);
		return true;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isConnected(){
		return connected;
	}
	/**
	 * Clearing the flag makes send refuse and lets connect build a new connection.
	 */
	public void setConnected(boolean b) {
		connected = b;
	}
	public void setReceiver(ClientListener client){
		receiver = client;
	}
}
