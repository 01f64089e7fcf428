package net.lanvevan.pushserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push gateway of ZSJmt's message service (the TCP server that net.lanvevan.message2.client.NettyClient
 * connects to), which cannot be had: a netty server on 127.0.0.1:18621 (the registerTCP setting of
 * res/raw/app_config.xml) speaking one JSON object per line, UTF-8:
 * <pre>
 *   client: {"type":"register","accessToken":"...","cid":"..."}
 *   server: {"type":"registered","userId":"..."}, or {"type":"error","message":"..."} and the connection is closed
 *   server: {"type":"message", the fields of middlelib LinkMessageBean}
 * </pre>
 * The gateway issues the access tokens: the business server (JmtServer, sys/getSysInterfaceConfig) asks for one for the
 * logged-in user and hands it to the app with the gateway's address. A connection registered with a token the gateway
 * issued (and that token's cid) gets the user's messages: those pushed for the user wait in the user's queue until a
 * connection of the user is registered and are then written to it, oldest first.
 */
public final class PushServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18621;

    private static PushServer instance;

    private final SecureRandom random = new SecureRandom();
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    /** access token -> {userId, cid} */
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    /** userId -> its registered connections */
    private final Map<String, Set<Channel>> online = new HashMap<>();
    private long seq;

    private PushServer() throws InterruptedException {
        new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024), new StringDecoder(CharsetUtil.UTF_8),
                                new StringEncoder(CharsetUtil.UTF_8), new Connection());
                    }
                })
                .bind(HOST, PORT).sync();
    }

    // ---------------------------------------------------------------- Java API for tests, the runner and JmtServer

    /** Starts the gateway on 127.0.0.1:18621, or returns the one already running. */
    public static synchronized PushServer start() {
        if (instance == null) {
            try {
                instance = new PushServer();
            } catch (Exception e) {
                throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, e);
            }
        }
        return instance;
    }

    /** Forgets the tokens and queued messages and closes the connections. */
    public synchronized void reset() {
        tokens.clear();
        queues.clear();
        for (Set<Channel> channels : online.values()) {
            for (Channel c : channels) c.close();
        }
        online.clear();
    }

    /** A connection token for the user, asked for by the business server: {accessToken, cid}. */
    public synchronized String[] issueToken(String userId) {
        String[] token = {hex(16), "C" + hex(6)};
        tokens.put(token[0], new String[]{userId, token[1]});
        return token;
    }

    /**
     * Queues a message for the user and delivers it at once if the user is connected. The message holds the
     * LinkMessageBean fields the sender fills (content, contentType, fromName, ...); the gateway stamps msgId, toUserId
     * and dateTime. Returns the msgId.
     */
    public synchronized String push(String userId, JsonObject message) {
        JsonObject m = message.deepCopy();
        String msgId = "PM" + (++seq) + hex(4);
        m.addProperty("type", "message");
        m.addProperty("msgId", msgId);
        m.addProperty("toUserId", userId);
        m.addProperty("dateTime", System.currentTimeMillis());
        List<JsonObject> queue = queues.get(userId);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(userId, queue);
        }
        queue.add(m);
        deliver(userId);
        return msgId;
    }

    // ---------------------------------------------------------------- connections

    private void deliver(String userId) {
        Set<Channel> channels = online.get(userId);
        if (channels == null || channels.isEmpty() || !queues.containsKey(userId)) return;
        for (JsonObject m : queues.remove(userId)) {
            for (Channel c : channels) c.writeAndFlush(m + "\n");
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** One client connection, bound to a user once it registers. */
    private final class Connection extends SimpleChannelInboundHandler<String> {
        private String userId;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            JsonObject request;
            try {
                request = JsonParser.parseString(line).getAsJsonObject();
            } catch (RuntimeException e) {
                fail(ctx, "请求格式错误");
                return;
            }
            if (!"register".equals(str(request, "type"))) {
                fail(ctx, "未知请求");
                return;
            }
            synchronized (PushServer.this) {
                String[] owner = tokens.get(String.valueOf(str(request, "accessToken")));
                if (owner == null || !owner[1].equals(str(request, "cid"))) {
                    fail(ctx, "连接令牌无效");
                    return;
                }
                leave(ctx.channel());
                userId = owner[0];
                if (!online.containsKey(userId)) online.put(userId, new HashSet<Channel>());
                online.get(userId).add(ctx.channel());
                JsonObject reply = new JsonObject();
                reply.addProperty("type", "registered");
                reply.addProperty("userId", userId);
                ctx.writeAndFlush(reply + "\n");
                deliver(userId);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (PushServer.this) {
                leave(ctx.channel());
            }
        }

        /** The connection no longer receives the messages of the user it was registered for. */
        private void leave(Channel channel) {
            Set<Channel> channels = userId == null ? null : online.get(userId);
            if (channels != null) channels.remove(channel);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }

        private void fail(ChannelHandlerContext ctx, String message) {
            JsonObject reply = new JsonObject();
            reply.addProperty("type", "error");
            reply.addProperty("message", message);
            ctx.writeAndFlush(reply + "\n").addListener(ChannelFutureListener.CLOSE);
        }
    }
}
