/*
 * Accepts TCP connections on a configured port and hands each one, wrapped in a new
 * SmTCPIPTransport, to the registered SmTransportListener. create checks the state and the
 * configuration, binds a ServerSocket (on all interfaces when remote access is allowed, otherwise
 * on loopback only) and then starts a ListenerThread. That thread loops on accept for as long as
 * the server's listenerThread field still points to it. close clears that field and closes the
 * socket, which unblocks the pending accept so the loop ends. The state only moves forward, from
 * CREATED to INITIALIZED to CLOSED, and the thread reads servSocket, trconf and listener without
 * locking.
 */
package com.talbevel.connmod.tcpiptransport;

import com.talbevel.connmod.transportapi.SmTransportConf;
import com.talbevel.connmod.transportapi.SmTransportException;
import com.talbevel.connmod.transportapi.SmTransportListener;
import com.talbevel.connmod.transportapi.SmTransportServer;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SmTCPIPTransportServer implements SmTransportServer {
    /**
     * Lifecycle values for state; once CLOSED is reached, no code path sets another value.
     */
    private static final int TRANSPORT_STATE_CREATED = 0;
    private static final int TRANSPORT_STATE_INITIALIZED = 1;
    private static final int TRANSPORT_STATE_CLOSED = 2;

    private ServerSocket servSocket = null;
    private SmTransportListener listener = null;
    private int state = TRANSPORT_STATE_CREATED;
    /**
     * Serves as the stop signal: close writes it under the lock, and the listener thread reads it
     * without the lock and compares it by identity, so volatile makes the cleared value visible to
     * that thread.
     */
    private volatile Thread listenerThread = null;

    /**
     * Set once by create, then read by the listener thread for every accepted connection.
     */
    SmTCPIPTransportConf trconf = null;

    /**
     * @param listener      NULL not allowed
     * @param conf          NULL not allowed
     * @throws SmTransportException    upon error
     */
    public synchronized void create(SmTransportListener listener, SmTransportConf conf) throws SmTransportException {
        // The method is synchronized, so create and close never interleave, and state is always
        // observed in a consistent step.
        if(SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
            SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; creating...");
        // A second create after success returns early without rebinding, so the new listener and
        // conf arguments are ignored.
        if(state == TRANSPORT_STATE_INITIALIZED)
            return;
        // A closed server cannot be restarted; even a server closed before it was ever created
        // lands here.
        if(state == TRANSPORT_STATE_CLOSED) {
            String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_SERVERCLOSED);
            if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);
            throw new SmTransportException(SmTransportException.ERROR_SERVERCLOSED, errorMsg);
        }
        // instanceof is also false for a null conf, so a null configuration fails with
        // ERROR_INVALIDCONF rather than a NullPointerException.
        if(!(conf instanceof SmTCPIPTransportConf)) {
            String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_INVALIDCONF);
            errorMsg = errorMsg + ". Configuration object is not of the SmTCPIPTransportConf type.";
            if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);
            throw new SmTransportException(SmTransportException.ERROR_INVALIDCONF, errorMsg);
        }
        // These fields are assigned before binding; if binding then throws, state stays CREATED
        // and create can be called again.
        trconf = (SmTCPIPTransportConf)conf;
        this.listener = listener;
        try {
            if(trconf.allowRemote()) {
                // A null bind address makes ServerSocket listen on every local address; port 0
                // gets an ephemeral port, and a backlog of 0 or less uses the library default.
                servSocket = new ServerSocket(trconf.getServerPort(), trconf.getBacklog(), null);
                if(SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
                    SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; binding server socket to " + trconf.getServerPort() + "...");
            }
            else {
                servSocket = new ServerSocket(trconf.getServerPort(), trconf.getBacklog(), InetAddress.getByName("127.0.0.1"));
                if(SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
                    SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; binding server socket to 127.0.0.1:" + trconf.getServerPort() + "...");
            }
        }
        catch(BindException be) {
            // BindException is caught before the general Exception because it is the more specific
            // type; a port already in use becomes ERROR_ADDRINUSE with the socket's message
            // appended.
            String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_ADDRINUSE);
            errorMsg += " " + be.getMessage();
            if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);
            throw new SmTransportException(SmTransportException.ERROR_ADDRINUSE, errorMsg);
        }
        catch(Exception e) {
            // Any other failure to open the socket is reported as ERROR_UNKNOWN.
            String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_UNKNOWN);
            errorMsg += " " + e.getMessage();
            if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);
            throw new SmTransportException(SmTransportException.ERROR_UNKNOWN, errorMsg);
        }
        // The thread starts only after servSocket has been bound, so its first accept never sees a
        // null socket.
        listenerThread = new ListenerThread(this);
        listenerThread.start();
        state = TRANSPORT_STATE_INITIALIZED;
    }

    public synchronized void close() {
        // Repeated calls do nothing, which makes close idempotent.
        if(state == TRANSPORT_STATE_CLOSED)
            return;
        if(SmTrace.isEnabled(EventID.TR_TCPIPTR_CLOSE))
            SmTrace.log(EventID.TR_TCPIPTR_CLOSE, "TCP/IP transport server; closing...");
        state = TRANSPORT_STATE_CLOSED;
        // Clearing the field before closing the socket ensures that, when the closed socket makes
        // the blocked accept throw, the loop check that follows the catch sees null and the thread
        // exits.
        listenerThread = null;
        if(servSocket != null) {
            try {
                servSocket.close();
                servSocket = null;
            }
            catch(Exception e) {
                // A failed close is only logged; servSocket keeps its reference.
                if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, "TCP/IP transport server; couldn't close the server socket. " + e.getMessage());
            }
        }
    }

    /**
     * A static nested class that reaches the server's package-private fields through the explicit
     * server reference.
     */
    static class ListenerThread extends Thread {
        final SmTCPIPTransportServer server;
        public ListenerThread(SmTCPIPTransportServer server) {
            super("listener");
            this.server = server;
        }
        public void run() {
            if(com.talbevel.trace.SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
                com.talbevel.trace.SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; listener thread started.");
            Thread currentThread = Thread.currentThread();
            // The loop runs once per connection; any other value, including null after close, ends
            // it after the current iteration.
            while(server.listenerThread == currentThread) {
                try {
                    SmTCPIPTransport trans;
                    Socket socket;
                    if(com.talbevel.trace.SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
                        com.talbevel.trace.SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; waiting for connection...");
					socket = server.servSocket.accept();
					if(com.talbevel.trace.SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
						com.talbevel.trace.SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; connection accepted.");
					if(com.talbevel.trace.SmTrace.isEnabled(EventID.TR_TCPIPTR_CON))
						com.talbevel.trace.SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport server; config data init " + server.trconf.getRequestedPacketInitSize() + " max " + server.trconf.getRequestedPacketMaxSize());
					 
                    // Each getter reads server.trconf at call time instead of copying its values.
                    // Methods not overridden here come from SmTCPIPTransportConf itself.
                    SmTCPIPTransportConf tconf = new SmTCPIPTransportConf() {
						 public int getServerPort() {
							 return server.trconf.getServerPort();
						 }
						 public String getServerAddress() {
							 return server.trconf.getServerAddress();
						 }
						 public boolean getTcpNoDelay() {
							 return server.trconf.getTcpNoDelay();
						 }
						 public int getBacklog() {
							 return server.trconf.getBacklog();
						 }
						 public int getRequestedPacketInitSize() {
							 return server.trconf.getRequestedPacketInitSize();
						 }
						 public int getRequestedPacketMaxSize() {
							 return server.trconf.getRequestedPacketMaxSize();
						 }
                     };
                     
                     
                    // TCP_NODELAY is set on the socket before the transport takes ownership of it.
                    socket.setTcpNoDelay(server.trconf.getTcpNoDelay());
                    trans = new SmTCPIPTransport();
                    trans.create(socket, tconf);
                    // The callback runs on the listener thread, so the next accept waits until the
                    // listener returns.
                    server.listener.transportCreated(server, trans);
                }
                catch(Exception e) {
                    // One failed connection is logged and the loop keeps accepting; after close,
                    // the accept failure also lands here before the loop check ends the thread.
                    if(SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR)) SmTrace.log(EventID.TR_TCPIPTR_ERR, "TCP/IP transport server; error while accepting connection. " + e.getMessage());
                }
            }
            if(SmTrace.isEnabled(EventID.TR_TCPIPTR_CLOSE))
                com.talbevel.trace.SmTrace.log(EventID.TR_TCPIPTR_CLOSE, "TCP/IP transport server; listener thread finished.");
        }
    }
}
