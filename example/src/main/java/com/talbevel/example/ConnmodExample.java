/*
 * Runs a local round trip over the connection module and then exits. A throwaway socket picks a
 * free port, and the provider configuration returns that port. The server channel registers one
 * shared receiver on each client channel it gets. The client sends a plain message, then a
 * transaction, which the receiver echoes back. When the client closes, the server side's
 * channelClosed releases a latch, and main then closes the server.
 */
package com.talbevel.example;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.talbevel.connmod.conapi.*;
import com.talbevel.connmod.ipcprovider.SmIPCProviderConf;

/**
 * A server channel and a client channel on 127.0.0.1: the client sends a message and runs a
 * transaction, the server answers it; then both close and the program ends.
 */
public class ConnmodExample
{
    public static void main(String[] args) throws Exception
    {
        final int port;
        // Port 0 asks the system for any free port; the socket closes when the try ends, leaving
        // the port for the server channel.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Only the port is overridden; every other setting is inherited from SmIPCProviderConf.
        SmIPCProviderConf conf = new SmIPCProviderConf() {
            public int getServerPort() { return port; }
        };
        // Counted down once by channelClosed, so main knows the server side has seen the
        // disconnect.
        final CountDownLatch closed = new CountDownLatch(1);
        final SmMessageReceiver receiver = new SmMessageReceiver() {
            public void messageReceived(SmMessage msg, SmChannel ch) {
                System.out.println("server got message: " + new String(msg.getData()));
            }
            public void transactionReceived(SmTransaction tr, SmChannel ch) {
                String data = new String(tr.getData());
                System.out.println("server got transaction " + tr.getId() + ": " + data);
                try {
                    // The reply is built from the request; for example, "ping" comes back as
                    // "echo:ping".
                    ch.sendMessage(new SmTransactionResponse(false, ("echo:" + data).getBytes(), tr));
                }
                catch (SmChannelException e) {
                    System.out.println("server could not answer: " + e.getMessage());
                }
            }
            public void channelClosed(SmChannel ch, SmChannelException err) {
                System.out.println("server channel closed, code " + err.getErrorCode());
                closed.countDown();
            }
        };
        // The callback gets each new server-side channel and attaches the receiver, so its
        // handlers run for that client.
        SmServerChannel server = new SmServerChannel("echo", conf.getId(), conf, (srv, ch) -> {
            try {
                ch.registerMessageReceiver(receiver);
            }
            catch (SmChannelException e) {
                System.out.println("server could not register: " + e.getMessage());
            }
        });
        System.out.println("server listening on 127.0.0.1:" + port);

        SmChannel client = new SmChannel("echo", conf.getId(), conf);
        client.sendMessage(new SmMessage("hello".getBytes()));
        SmTransactionResponse r = client.executeTransaction(new SmTransaction("ping".getBytes(), 5));
        System.out.println("client got response " + r.getId() + ": ok=" + r.isTransactionOK()
                           + " data=" + new String(r.getData()));

        // Closing the client drops the connection, which closes the server side channel.
        client.close();
        // The wait gives up after five seconds if channelClosed never runs, so the server is still
        // closed and the program ends.
        closed.await(5, TimeUnit.SECONDS);
        server.close();
    }
}
