/*
 * Owns the client's socket links and drives login. connect() stores the credentials and starts
 * ConnectTask, which opens one main socket under protocol version 1, or else an auth socket and a
 * data socket, each read by a FrameDecoder thread. Once the sockets are open, a message to
 * notifyHandler sends the login request. Server replies arrive through the listener methods
 * registered with EventDispatcher under handlerKey; they copy fields into SessionState, chain
 * further requests through MessageSender and fan events out to the LifecycleListener map.
 * onDisconnected clears the connection flags and closes the socket streams, and StateCheckHandler
 * calls it when ConnectionMonitor reports no usable network.
 */
package com.evvevik.connection;

import android.os.Handler;

import com.evvevik.dispatch.callbacks.AccountListener;
import com.evvevik.dispatch.callbacks.GatewayListener;
import com.evvevik.dispatch.callbacks.HoldingListener;
import com.evvevik.dispatch.callbacks.JournalListener;
import com.evvevik.dispatch.callbacks.KlineListener;
import com.evvevik.dispatch.callbacks.LifecycleListener;
import com.evvevik.dispatch.callbacks.PositionListener;
import com.evvevik.dispatch.callbacks.StatementListener;
import com.evvevik.dispatch.callbacks.WarningListener;
import com.evvevik.dispatch.config.NetworkConfig;
import com.evvevik.dispatch.messages.base.DisconnectPushMessage;
import com.evvevik.dispatch.messages.responses.AccountResponse;
import com.evvevik.dispatch.messages.responses.DetailedAccountResponse;
import com.evvevik.dispatch.messages.responses.ItemListResponse;
import com.evvevik.dispatch.messages.responses.ItsVerifyResponse;
import com.evvevik.dispatch.messages.responses.ResponseHeader;
import com.evvevik.dispatch.messages.responses.SessionInfoResponse;
import com.evvevik.dispatch.messages.responses.SsmErrorResponse;
import com.evvevik.dispatch.transport.FrameDecoder;
import com.evvevik.dispatch.transport.PacketReader;
import com.evvevik.exception.RequestException;
import com.evvevik.holder.ExceptionHolder;
import com.evvevik.network.session.SessionState;
import com.evvevik.util.codec.CharRotator;
import com.evvevik.util.registry.ConnectionMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the listener interfaces so one singleton receives every reply of the login and
 * session sequence; the casts in the constructor pick which interface each EventDispatcher
 * registration uses.
 */
public final class ConnectionManager implements AccountListener, GatewayListener, HoldingListener,
        JournalListener, KlineListener, PositionListener, StatementListener, WarningListener {

    /**
     * Built eagerly when the class initialises, so the handlers created in the constructor bind to
     * the Looper of whichever thread first touches this class, and that thread must have a Looper
     * because the no-argument Handler constructor requires one.
     */
    private static ConnectionManager instance = new ConnectionManager();
    /**
     * Lifecycle listeners keyed by a caller-chosen byte; each fan-out method walks the keys and
     * calls one callback on each entry.
     */
    private ConcurrentHashMap<Byte, LifecycleListener> handlers = null;
    /**
     * Key under which this instance subscribes to, and later unsubscribes from, EventDispatcher
     * streams; SessionNotifier uses 125 for its own subscription.
     */
    private byte handlerKey = 126;
    private InputStream mainIn = null;
    /**
     * Package-visible so PendingLoginHandler can write the raw token packet straight to the main
     * socket.
     */
    OutputStream mainOut = null;
    private PrintWriter mainWriter = null;
    private Socket mainSocket = null;
    private FrameDecoder mainReader = null;
    private Thread mainThread = null;
    private Thread mainPacketThread = null;
    private InputStream authIn = null;
    private OutputStream authOut = null;
    private PrintWriter authWriter = null;
    private Socket authSocket = null;
    private FrameDecoder authReader = null;
    private Thread authThread = null;
    private InputStream dataIn = null;
    private OutputStream dataOut = null;
    private PrintWriter dataWriter = null;
    private Socket dataSocket = null;
    private FrameDecoder dataReader = null;
    private Thread dataThread = null;
    /**
     * Set by restoreSession after a matching DisconnectPushMessage; cleared at the start of each
     * connectChannels and by clearReady.
     */
    private boolean ready = false;
    private boolean gotUserInfo = false;
    private boolean authConnected = false;
    private boolean gotSessionInfo = false;
    private boolean dataConnected = false;
    private boolean mainConnected = false;
    /**
     * Cleared by each connectChannels; onUpdate(ResponseHeader) posts the login message only while
     * it is false.
     */
    private boolean posted = false;
    /**
     * Runs PendingLoginHandler, which builds the login request from the pending fields below.
     */
    Handler notifyHandler = null;
    private Runnable connectTask = null;
    private Handler retryHandler = null;
    /**
     * Login arguments held between connect() and the login message; PendingLoginHandler resets
     * them once sent, and a failed ResponseHeader resets some of them.
     */
    String pendingAddress = null;
    String pendingPort = null;
    String pendingToken = null;
    String pendingExtra1 = null;
    String pendingExtra2 = null;
    /**
     * When both loginUser and loginPassword are non-null, protocol version 1 reads the main socket
     * with a PacketReader and PendingLoginHandler first sends a HashedTimestampToken; connect()
     * sets both to null.
     */
    String loginUser = null;
    String loginPassword = null;
    String pendingExtra3 = null;

    /**
     * Creates the two handlers and the reusable connect task, hands retryHandler to
     * ConnectionMonitor so network-state messages reach StateCheckHandler, and subscribes this
     * instance to six reply streams under handlerKey.
     */
    private ConnectionManager() {
        this.handlers = new ConcurrentHashMap<Byte, LifecycleListener>();
        this.retryHandler = new StateCheckHandler(this);
        ConnectionMonitor.getInstance().addHandler(retryHandler);
        this.notifyHandler = new PendingLoginHandler(this);
        this.connectTask = new ConnectTask(this);
        EventDispatcher.getInstance().addSessionListener(this.handlerKey, (StatementListener) this);
        EventDispatcher.getInstance().addLoginListener(this.handlerKey, (KlineListener) this);
        EventDispatcher.getInstance().addResponseListener(this.handlerKey, (WarningListener) this);
        EventDispatcher.getInstance().addSessionResponseListener(this.handlerKey, (PositionListener) this);
        EventDispatcher.getInstance().addAccountListener(this.handlerKey, (GatewayListener) this);
        EventDispatcher.getInstance().addExchangeListener(this.handlerKey, (AccountListener) this);
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * Calls onPause2 on every listener; used after both the successful item list reply and the
     * SsmErrorResponse.
     */
    private synchronized void notifyHandlersOfEvent() {
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onPause2();
        }
    }

    /**
     * Calls onResume2 on every listener; reached when the gateway rejects the connection in
     * onUpdate(ResponseHeader).
     */
    private synchronized void refreshHandlers() {
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onResume2();
        }
    }

    /**
     * Also calls onPause2 on each listener; used by onUpdate(ItsVerifyResponse) when a reconnect
     * is pending, so listeners get the same callback as after the item list reply.
     */
    private synchronized void refreshLoginHandlers() {
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onPause2();
        }
    }

    /**
     * Calls onOpen2 on every listener once onUpdate(SessionInfoResponse) has stored the profile
     * fields.
     */
    private synchronized void notifyHandlersUpdate() {
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onOpen2();
        }
    }

    /**
     * Marks the manager ready and calls onClose2 on every listener; reached only when a
     * DisconnectPushMessage names the stored gateway host and token.
     */
    private synchronized void restoreSession() {
        this.ready = true;
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onClose2();
        }
    }

    /**
     * Removing an absent key does nothing.
     */
    public final void removeHandler(byte key) {
        this.handlers.remove(key);
    }

    /**
     * ConcurrentHashMap rejects nulls, so a null handler throws NullPointerException; reusing a
     * key replaces the earlier listener, so each key holds at most one.
     */
    public final void addHandler(byte key, LifecycleListener handler) {
        this.handlers.put(key, handler);
    }

    /**
     * Forgets all handshake progress first, then compares the pushed ids with SessionState. The
     * session is kept through restoreSession only if the session id equals the stored gateway host
     * and the account id equals the stored token; any mismatch tears the links down. Example:
     * stored host "h1" and token "t1" with a push of ("h1", "t2") leads to onDisconnected.
     */
    @Override
    public final void onUpdate(DisconnectPushMessage response) {
        this.gotUserInfo = false;
        this.gotSessionInfo = false;
        this.dataConnected = false;
        this.authConnected = false;
        if (response.getSessionId().equals(SessionState.getInstance().getGatewayHost())
                && response.getAccountId().equals(SessionState.getInstance().getToken())) {
            this.ready = true;
            restoreSession();
        } else {
            onDisconnected();
        }
    }

    /**
     * A successful gateway reply switches the main socket to framed reading and marks it
     * connected. It derives the key by CharRotator.rotate of the returned token, stores that one
     * value as both public and private key, then posts the login message unless posted is set. A
     * failed reply drops the stored login arguments and tells listeners through onResume2.
     */
    @Override
    public final void onUpdate(ResponseHeader response) {
        if (response.getSuccess()) {
            // In the login-token path connectChannels started only a PacketReader, so framed
            // reading of the main socket begins here.
            this.mainReader = new FrameDecoder(this.mainIn);
            mainThread = new Thread(this.mainReader);
            mainThread.start();
            this.mainConnected = true;
            NetworkConfig.fallbackKey = CharRotator.rotate(response.getToken());
            SessionState.getInstance().setPublicKey(NetworkConfig.fallbackKey);
            SessionState.getInstance().setPrivateKey(NetworkConfig.fallbackKey);
            // PendingLoginHandler has already cleared loginUser and loginPassword after sending
            // the token, so this message takes its ordinary login-request branch.
            if (!posted) {
                this.notifyHandler.sendEmptyMessage(0);
            }
        } else {
            // Address, port and token become empty strings, while extra1 and the login pair become
            // null; pendingExtra2 and pendingExtra3 keep their values.
            this.pendingAddress = "";
            this.pendingPort = "";
            this.pendingToken = "";
            this.pendingExtra1 = null;
            this.loginUser = null;
            this.loginPassword = null;
            response.getCode();

            refreshHandlers();
        }
    }

    /**
     * Error reply: drops the order and quote subscriptions, stores a null server list and calls
     * onPause2 on listeners, the same as the successful ItemListResponse path.
     */
    @Override
    public final void onUpdate(SsmErrorResponse response) {
        EventDispatcher.getInstance().removeOrderListener(handlerKey);
        EventDispatcher.getInstance().removeQuoteListener(handlerKey);
        SessionState.getInstance().setServerList((ArrayList) null);
        notifyHandlersOfEvent();
    }

    /**
     * Drops the same order and quote subscriptions, then stores the received items as the server
     * list.
     */
    @Override
    public final void onUpdate(ItemListResponse response) {
        EventDispatcher.getInstance().removeOrderListener(handlerKey);
        EventDispatcher.getInstance().removeQuoteListener(handlerKey);
        SessionState.getInstance().setServerList(response.getItems());
        notifyHandlersOfEvent();
    }

    /**
     * Records the verified account: the token comes from the account id, the gateway host from the
     * session id and the region from the host. Account type "0" sets authenticated, "1" clears it,
     * and any other value leaves the previous flag. MessageSender is stopped and restarted with
     * start2 before any follow-up request.
     */
    @Override
    public final void onUpdate(ItsVerifyResponse response) {
        this.gotSessionInfo = true;
        SessionState.getInstance().setToken(response.getAccountId());
        SessionState.getInstance().setGatewayHost(response.getSessionId());
        SessionState.getInstance().setRegion(response.getHost());
        if ("0".equals(response.getAccountType())) {
            SessionState.getInstance().setAuthenticated(true);
        } else if ("1".equals(response.getAccountType())) {
            SessionState.getInstance().setAuthenticated(false);
        }
        MessageSender.getInstance().stop();
        MessageSender.getInstance().start2();
        // If a reconnect is pending (set by a SessionInfoResponse on channel "1"), listeners get
        // onPause2 and no margin request goes out. Otherwise this instance subscribes to order and
        // quote replies under handlerKey and asks for margin data.
        if (SessionState.getInstance().isReconnectPending()) {
            refreshLoginHandlers();
        } else {
            EventDispatcher.getInstance().addOrderListener(handlerKey, (JournalListener) this);
            EventDispatcher.getInstance().addQuoteListener(handlerKey, (HoldingListener) this);
            MessageSender.getInstance().sendMarginRequest();
        }
    }

    /**
     * Dispatches on the channel string. "1" marks a reconnect pending and sends a verify request,
     * and "0" sends the same request without that mark. Any other value is treated as a profile
     * reply: its fields are copied into SessionState and then onOpen2 fires. Example: channel "2"
     * stores the session id as the gateway host and the user id as the token.
     */
    @Override
    public final void onUpdate(SessionInfoResponse response) {
        if (response.getChannel().equals("1")) {
            SessionState.getInstance().setReconnectPending(true);
            MessageSender.getInstance().sendVerifyRequest(response.getUserId(), response.getToken(),
                    response.getSessionId());
        } else if (response.getChannel().equals("0")) {
            MessageSender.getInstance().sendVerifyRequest(response.getUserId(), response.getToken(),
                    response.getSessionId());
        } else {
            SessionState.getInstance().setGatewayHost(response.getSessionId());
            SessionState.getInstance().setToken(response.getUserId());
            SessionState.getInstance().setRegion(response.getToken());
            SessionState.getInstance().setUserId(response.getHost());
            SessionState.getInstance().setDisplayName(response.getChannel());
            SessionState.getInstance().setAvatarUrl(response.getRegion());
            SessionState.getInstance().setProfileUrl(response.getClientVersion());
            notifyHandlersUpdate();
        }
    }

    /**
     * Stores the account identity and replaces SessionState's channel ids with the reply's codes;
     * clearing before addAll keeps repeated replies from accumulating. It applies the same "0"/"1"
     * authenticated rule as the verify reply, then sends a verify request with the account id,
     * host name and request ref.
     */
    @Override
    public final void onUpdate(AccountResponse response) {
        this.gotUserInfo = true;
        SessionState.getInstance().setToken(response.getAccountId());
        SessionState.getInstance().setGatewayHost(response.getRequestRef());
        SessionState.getInstance().setRegion(response.getHostName());
        SessionState.getInstance().getChannelIds().clear();
        SessionState.getInstance().getChannelIds().addAll(response.getCodes());
        if ("0".equals(response.getStatus())) {
            SessionState.getInstance().setAuthenticated(true);
        } else if ("1".equals(response.getStatus())) {
            SessionState.getInstance().setAuthenticated(false);
        }
        MessageSender.getInstance().sendVerifyRequest(response.getAccountId(), response.getHostName(),
                response.getRequestRef());
    }

    /**
     * Goes straight to the subscribed state without a verify round. It stores identity and profile
     * strings, empties the channel ids instead of filling them, subscribes to order and quote
     * replies and requests margin data, as the non-reconnect branch of onUpdate(ItsVerifyResponse)
     * does.
     */
    @Override
    public final void onWarning(DetailedAccountResponse response) {
        SessionState.getInstance().setToken(response.getAccountId());
        SessionState.getInstance().setGatewayHost(response.getRequestRef());
        SessionState.getInstance().setRegion(response.getHostName());
        if ("0".equals(response.getStatus())) {
            SessionState.getInstance().setAuthenticated(true);
        } else if ("1".equals(response.getStatus())) {
            SessionState.getInstance().setAuthenticated(false);
        }
        SessionState.getInstance().setServerName(response.getExtra());
        SessionState.getInstance().setNickname(response.getMessage());
        SessionState.getInstance().setHomeUrl(response.getPayload());
        SessionState.getInstance().getChannelIds().clear();
        EventDispatcher.getInstance().addOrderListener(handlerKey, (JournalListener) this);
        EventDispatcher.getInstance().addQuoteListener(handlerKey, (HoldingListener) this);
        MessageSender.getInstance().sendMarginRequest();
    }

    /**
     * Clears PacketSink, keeps the arguments for PendingLoginHandler and returns at once; the
     * sockets open on a new thread running the shared ConnectTask. username maps to pendingToken,
     * password to pendingExtra1, and the two extras to pendingExtra2 and pendingExtra3. Nulling
     * loginUser and loginPassword steers connectChannels away from the PacketReader path.
     */
    public final void connect(String host, String port, String username, String password, String extra1,
                              String extra2) {
        PacketSink.getInstance().clear();
        this.pendingAddress = host;
        this.pendingPort = port;
        this.pendingToken = username;
        this.pendingExtra1 = password;
        this.loginUser = null;
        this.loginPassword = null;
        this.pendingExtra2 = extra1;
        this.pendingExtra3 = extra2;
        new Thread(connectTask).start();
    }

    /**
     * Maps a channel byte to its writer: 1 is auth, 2 is data, 3 is main, and anything else gives
     * null. The result is also null while that channel has not been opened or has been closed.
     */
    public final PrintWriter getWriter(byte mode) {
        if (mode == 2) {
            return this.dataWriter;
        }
        if (mode == 1) {
            return this.authWriter;
        }
        if (mode == 3) {
            return this.mainWriter;
        }
        return null;
    }

    /**
     * Resets ready and posted, then opens the links for the configured protocol. Each failure path
     * prints the stack trace, clears that link's connected flag and throws the shared default
     * RequestException from ExceptionHolder, which ConnectTask turns into onDisconnected.
     */
    public final void connectChannels() throws RequestException {
        this.ready = false;
        this.posted = false;
        // Protocol version 1 uses a single main socket to the fallback host and port; any other
        // version uses separate auth and data sockets.
        if (NetworkConfig.protocolVersion == 1) {
            // Releases any earlier main socket and stops MessageSender before the new socket
            // replaces it.
            closeMain();
            try {
                this.mainSocket = new Socket(NetworkConfig.fallbackHost, NetworkConfig.fallbackPort);
                this.mainIn = new BufferedInputStream(this.mainSocket.getInputStream(),
                        NetworkConfig.bufferSize);
                this.mainOut = new BufferedOutputStream(this.mainSocket.getOutputStream(),
                        NetworkConfig.bufferSize);
                this.mainWriter = new PrintWriter(this.mainOut);
                // With both login fields set, a PacketReader reads the main socket and
                // mainConnected stays false until onUpdate(ResponseHeader) succeeds. Without them
                // the socket is framed and marked connected at once.
                if (this.loginUser != null && this.loginPassword != null) {
                    PacketReader reader = new PacketReader(this.mainIn);
                    this.mainPacketThread = new Thread(reader);
                    this.mainPacketThread.start();
                } else {
                    this.mainReader = new FrameDecoder(this.mainIn);
                    this.mainThread = new Thread(this.mainReader);
                    this.mainThread.start();
                    this.mainConnected = true;
                }
            } catch (UnknownHostException ignored) {
                ignored.printStackTrace();
                this.mainConnected = false;
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (IOException e) {
                this.mainConnected = false;
                e.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (Exception ignored2) {
                this.mainConnected = false;
                ignored2.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            }
            return;
        }
        // The auth socket opens before the data socket; if auth fails, the method throws before
        // touching the data link, leaving the old data link and its flag as they were.
        try {
            closeAuth();
            try {
                this.authSocket = new Socket(NetworkConfig.serverHost, NetworkConfig.serverPort);
                this.authIn = new BufferedInputStream(this.authSocket.getInputStream(),
                        NetworkConfig.bufferSize);
                this.authOut = new BufferedOutputStream(this.authSocket.getOutputStream(),
                        NetworkConfig.bufferSize);
                this.authWriter = new PrintWriter(this.authOut);
                this.authReader = new FrameDecoder(this.authIn);
                this.authThread = new Thread(this.authReader);
                this.authThread.start();
                this.authConnected = true;
            } catch (UnknownHostException e2) {
                e2.printStackTrace();
                this.authConnected = false;
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (IOException e3) {
                this.authConnected = false;
                e3.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (Exception e4) {
                this.authConnected = false;
                e4.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            }
            // Releases any earlier data link before the new socket replaces it; unlike closeAuth
            // just before, this close does not stop MessageSender.
            closeData();
            try {
                this.dataSocket = new Socket(NetworkConfig.backupHost, NetworkConfig.backupPort);
                this.dataIn = new BufferedInputStream(this.dataSocket.getInputStream(),
                        NetworkConfig.bufferSize);
                this.dataOut = new BufferedOutputStream(this.dataSocket.getOutputStream(),
                        NetworkConfig.bufferSize);
                this.dataWriter = new PrintWriter(this.dataOut);
                this.dataReader = new FrameDecoder(this.dataIn);
                this.dataThread = new Thread(this.dataReader);
                this.dataThread.start();
                this.dataConnected = true;
            } catch (UnknownHostException e5) {
                e5.printStackTrace();
                this.dataConnected = false;
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (IOException e6) {
                this.dataConnected = false;
                e6.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            } catch (Exception e7) {
                this.dataConnected = false;
                e7.printStackTrace();
                throw ExceptionHolder.getInstance().getDefaultException();
            }
        } catch (RequestException e8) {
            throw e8;
        }
    }

    /**
     * Uses the same byte mapping as getWriter (1 auth, 2 data, 3 main, else null) but returns the
     * buffered raw stream, for callers that write bytes instead of text.
     */
    public final OutputStream getOutputStream(byte mode) {
        if (mode == 2) {
            return this.dataOut;
        }
        if (mode == 1) {
            return this.authOut;
        }
        if (mode == 3) {
            return this.mainOut;
        }
        return null;
    }

    /**
     * Closes the links that connectChannels opens for the current protocol version: main alone for
     * version 1, otherwise data and then auth.
     */
    public final void closeChannels() {
        if (NetworkConfig.protocolVersion == 1) {
            closeMain();
        } else {
            closeData();
            closeAuth();
        }
    }

    /**
     * Synchronized like the fan-out methods, so these callbacks do not interleave with theirs. It
     * clears all three flags before notifying, so isConnected() already reports false inside
     * onResume2, and only then closes the sockets.
     */
    public final synchronized void onDisconnected() {
        this.authConnected = false;
        this.dataConnected = false;
        this.mainConnected = false;
        for (Byte key : this.handlers.keySet()) {
            handlers.get(key).onResume2();
        }
        closeChannels();
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void clearReady() {
        this.ready = false;
    }

    /**
     * True when both the auth and data links are up, or when the main link is up. Example: auth
     * true, data false and main false gives false; main true alone gives true.
     */
    public final boolean isConnected() {
        return (this.authConnected && this.dataConnected) || this.mainConnected;
    }

    public final boolean isAuthConnected() {
        return this.authConnected;
    }

    public final boolean isDataConnected() {
        return this.dataConnected;
    }

    public final boolean isMainConnected() {
        return this.mainConnected;
    }

    /**
     * Stops MessageSender and the reader, then interrupts the thread before closing the streams.
     * Close errors are swallowed and each field is nulled regardless, so a repeat call only stops
     * MessageSender again. mainConnected is left for callers to update.
     */
    private void closeMain() {
        MessageSender.getInstance().stop();
        if (this.mainReader != null) {
            this.mainReader.stop();
            this.mainReader = null;
        }
        if (this.mainThread != null) {
            this.mainThread.interrupt();
            this.mainThread = null;
        }
        if (this.mainIn != null) {
            try {
                this.mainIn.close();
            } catch (IOException ignored) {
            }
            this.mainIn = null;
        }
        // PrintWriter.close also closes the wrapped mainOut, so the close below is a second close
        // of the same stream.
        if (this.mainWriter != null) {
            try {
                this.mainWriter.close();
            } catch (Exception ignored2) {
            }
            this.mainWriter = null;
        }
        if (this.mainOut != null) {
            try {
                this.mainOut.close();
            } catch (IOException ignored3) {
            }
            this.mainOut = null;
        }
    }

    /**
     * Uses the same teardown order as closeMain for the auth link, including stopping
     * MessageSender; authConnected is left for callers to update.
     */
    private void closeAuth() {
        MessageSender.getInstance().stop();
        if (this.authReader != null) {
            this.authReader.stop();
            this.authReader = null;
        }
        if (this.authThread != null) {
            this.authThread.interrupt();
            this.authThread = null;
        }
        if (this.authIn != null) {
            try {
                this.authIn.close();
            } catch (IOException ignored) {
            }
            this.authIn = null;
        }
        if (this.authWriter != null) {
            this.authWriter.close();
            this.authWriter = null;
        }
        if (this.authOut != null) {
            try {
                this.authOut.close();
            } catch (IOException ignored2) {
            }
            this.authOut = null;
        }
    }

    /**
     * Unlike the other two, this does not stop MessageSender and closes the writer before the
     * input stream; as elsewhere, close errors are ignored and each field is set to null.
     */
    private void closeData() {
        if (this.dataReader != null) {
            this.dataReader.stop();
            this.dataReader = null;
        }
        if (this.dataThread != null) {
            this.dataThread.interrupt();
            this.dataThread = null;
        }
        if (this.dataWriter != null) {
            this.dataWriter.close();
            this.dataWriter = null;
        }
        if (this.dataIn != null) {
            try {
                this.dataIn.close();
            } catch (IOException ignored) {
            }
            this.dataIn = null;
        }
        if (this.dataOut != null) {
            try {
                this.dataOut.close();
            } catch (IOException ignored2) {
            }
            this.dataOut = null;
        }
    }

}
