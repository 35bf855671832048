/*
 * Tests the channel layer end to end over loopback sockets. Server channels record every message,
 * transaction and close as a string in the shared queue got. The test then opens client channels
 * to them and compares what arrives. Replies embed the server name and the port read back from the
 * channel's own provider conf, so a test can tell which server answered. Config files are written
 * in a static block before any channel class is used, and every channel opened is closed after
 * each test. One test drives the TCP transport directly with handmade packets.
 */
package com.talbevel.connmod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.talbevel.connmod.conapi.*;
import com.talbevel.connmod.ipcprovider.SmIPCProviderConf;
import com.talbevel.connmod.ipcprovider.SmIPCServerProvider;
import com.talbevel.connmod.tcpiptransport.SmTCPIPTransportConf;
import com.talbevel.connmod.tcpiptransport.SmTCPIPTransportServer;
import com.talbevel.connmod.transportapi.*;

/**
 * Each test runs in its own thread and fails after 20 seconds, so a got.take() with nothing queued
 * fails instead of hanging the build.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ConnmodTest
{
    // SmChannel and SmTrace read config/conapi.conf and config/trace.conf under nete.ps.root once,
    // when they load, so both files are written before any test touches them.
    private static final File ROOT = new File("target/connmod-root").getAbsoluteFile();
    private static final File LOG = new File(ROOT, "trace.log");
    /**
     * Static initializers run in textual order, so this port is chosen before the static block
     * writes it into conapi.conf as the port of service 1.
     */
    private static final int CONF_PORT = freePort();

    static {
        // serviceNameTakesPortFromConapiConf opens "conf service" in lower case, so that test
        // expects this name to match regardless of case.
        write("conapi.conf", "nete.conapi.service.1.name", "Conf Service",
              "nete.conapi.service.1.port", "" + CONF_PORT);
        // traceConfWritesChannelLinesToLogFile reads the file named here. That is why LOG is
        // declared above this block.
        write("trace.conf", "nete.enableFileLog", "1", "nete.logFile", LOG.getPath(),
              "nete.conapi.logLevel", "2");
        System.setProperty("nete.ps.root", ROOT.getPath());
    }

    /**
     * keyValues alternates key and value. An odd count throws ArrayIndexOutOfBoundsException when
     * keyValues[i + 1] is read.
     */
    private static void write(String name, String... keyValues)
    {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            p.setProperty(keyValues[i], keyValues[i + 1]);
        File f = new File(ROOT, "config/" + name);
        // Creates ROOT/config if it does not exist, because FileOutputStream does not create
        // directories.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int freePort()
    {
        // Binding port 0 lets the system pick an unused port. The socket closes at once, so a
        // server can bind the port afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SmIPCProviderConf conf(final int port)
    {
        // Only the port is overridden. Every other setting comes from SmIPCProviderConf as it
        // stands.
        return new SmIPCProviderConf() {
            public int getServerPort() { return port; }
        };
    }

    /**
     * Receiver callbacks add to this queue from channel threads while the test thread blocks in
     * take(). A LinkedBlockingQueue keeps the entries in arrival order across threads.
     */
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private final List<SmChannel> clients = new ArrayList<>();
    private final List<SmServerChannel> servers = new ArrayList<>();

    @AfterEach
    void closeAll()
    {
        // Clients close before servers. Closing also runs for channels a test left open or half
        // used.
        clients.forEach(SmChannel::close);
        servers.forEach(SmServerChannel::close);
    }

    private SmChannel client(String name, int port) throws SmChannelException
    {
        SmChannel ch = new SmChannel(name, 1, conf(port));
        // A channel is recorded only after its constructor succeeds, so a failed open leaves
        // nothing to close.
        clients.add(ch);
        return ch;
    }

    /**
     * A server channel on port. Its channels put "msg:DATA" and "closed:CODE" into got, answer a
     * transaction with "name:DATA@PORT" (PORT from the channel's provider conf), as an error for
     * DATA "fail", after 200 ms for "slow", and not at all for "mute".
     */
    private void server(final String name, int port) throws SmChannelException
    {
        // One receiver instance is shared by every channel this server accepts.
        final SmMessageReceiver receiver = new SmMessageReceiver() {
            public void messageReceived(SmMessage msg, SmChannel ch) {
                got.add("msg:" + new String(msg.getData()));
            }
            public void transactionReceived(SmTransaction tr, SmChannel ch) {
                String data = new String(tr.getData());
                // No response is sent, so the client waits out its full transaction timeout.
                if (data.equals("mute"))
                    return;
                // The 200 ms sleep runs on the callback thread. It stays well inside the 5-second
                // timeout used by ask.
                if (data.equals("slow"))
                    sleep(200);
                int port = ((SmIPCProviderConf) ch.getProvider().getConf()).getServerPort();
                try {
                    // The first argument flags an error response. For "fail", the test expects
                    // isTransactionOK to be false and the reply text to be under getError.
                    ch.sendMessage(new SmTransactionResponse(data.equals("fail"),
                                                             (name + ":" + data + "@" + port).getBytes(), tr));
                }
                catch (SmChannelException e) {
                    got.add("error:" + e.getErrorCode());
                }
            }
            public void channelClosed(SmChannel ch, SmChannelException err) {
                got.add("closed:" + err.getErrorCode());
            }
        };
        // The listener runs once per accepted channel and attaches the receiver. A registration
        // failure is recorded in got, so a waiting test sees it instead of blocking.
        servers.add(new SmServerChannel(name, 1, conf(port), (srv, ch) -> {
            try {
                ch.registerMessageReceiver(receiver);
            }
            catch (SmChannelException e) {
                got.add("error:" + e.getErrorCode());
            }
        }));
    }

    private static String ask(SmChannel ch, String data) throws SmChannelException
    {
        // A timeout of 5, which transactionWaitsItsTimeoutInSecondsThenTimesOut shows to be
        // seconds.
        return new String(ch.executeTransaction(new SmTransaction(data.getBytes(), 5)).getData());
    }

    @Test
    void messageReachesServerReceiver() throws Exception
    {
        int port = freePort();
        server("A", port);
        client("A", port).sendMessage(new SmMessage("hello".getBytes()));
        assertEquals("msg:hello", got.take());
    }

    @Test
    void transactionGetsOkAndErrorResponsesCarryingItsId() throws Exception
    {
        int port = freePort();
        server("A", port);
        SmChannel cl = client("A", port);
        SmTransaction ok = new SmTransaction("ping".getBytes(), 5);
        SmTransactionResponse r = cl.executeTransaction(ok);
        assertTrue(r.isTransactionOK());
        assertEquals("A:ping@" + port, new String(r.getData()));
        // The response carries the id of the transaction it answers. The assertion on bad.getId()
        // below shows each new transaction gets its own id.
        assertEquals(ok.getId(), r.getId());

        SmTransaction bad = new SmTransaction("fail".getBytes(), 5);
        r = cl.executeTransaction(bad);
        assertFalse(r.isTransactionOK());
        assertEquals("A:fail@" + port, new String(r.getError()));
        assertNotEquals(ok.getId(), bad.getId());
        assertEquals(bad.getId(), r.getId());
    }

    @Test
    void transactionWaitsItsTimeoutInSecondsThenTimesOut() throws Exception
    {
        int port = freePort();
        server("A", port);
        SmChannel cl = client("A", port);
        // "slow" is answered after 200 ms, within the 5-second timeout. "mute" is never answered,
        // so the 1-second timeout ends in ERROR_TRANSACTIONTIMEOUT.
        assertEquals("A:slow@" + port, ask(cl, "slow"));
        SmChannelException e = assertThrows(SmChannelException.class,
            () -> cl.executeTransaction(new SmTransaction("mute".getBytes(), 1)));
        assertEquals(SmChannelException.ERROR_TRANSACTIONTIMEOUT, e.getErrorCode());
    }

    @Test
    void channelFailsWithoutListenerOrService()
    {
        // A fresh port has no listener, so opening a channel to it fails with
        // ERROR_SERVICEUNAVAIL. A name missing from conapi.conf fails earlier, with
        // ERROR_PROVIDERNOTFOUND.
        SmChannelException e = assertThrows(SmChannelException.class, () -> client("A", freePort()));
        assertEquals(SmChannelException.ERROR_SERVICEUNAVAIL, e.getErrorCode());
        e = assertThrows(SmChannelException.class, () -> new SmChannel("no such service"));
        assertEquals(SmChannelException.ERROR_PROVIDERNOTFOUND, e.getErrorCode());
        // A server provider that was never created closes quietly.
        new SmIPCServerProvider().close();
    }

    @Test
    void closingClientTellsServerChannel() throws Exception
    {
        int port = freePort();
        server("A", port);
        SmChannel cl = client("A", port);
        // The server side channel comes with the client's first packet.
        cl.sendMessage(new SmMessage("bye".getBytes()));
        // Closing right after the send still delivers the message first. The queue then holds the
        // message before the close notice.
        cl.close();
        assertEquals("msg:bye", got.take());
        assertEquals("closed:" + SmChannelException.ERROR_CHANNELCLOSED, got.take());
    }

    @Test
    void twoServerChannelsAnswerTheirOwnClients() throws Exception
    {
        int portA = freePort();
        int portB = freePort();
        server("A", portA);
        server("B", portB);
        // Each client reaches only the server on its own port, as the port in each reply shows.
        assertEquals("A:x@" + portA, ask(client("A", portA), "x"));
        assertEquals("B:x@" + portB, ask(client("B", portB), "x"));
    }

    @Test
    void serviceNameTakesPortFromConapiConf() throws Exception
    {
        // The service name given to SmChannel below gets its port, CONF_PORT, from conapi.conf.
        server("Conf", CONF_PORT);
        SmChannel cl = new SmChannel("conf service");
        clients.add(cl);
        assertEquals("Conf:x@" + CONF_PORT, ask(cl, "x"));
    }

    private static void sleep(long millis)
    {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A transport packet: version 0x0101, the length with the 10-byte header, 4 zero bytes, data. */
    private static byte[] packet(String data)
    {
        // The length is written only into its low byte, p[5]. For "a" that is 10 + 1 = 11. This
        // holds while the packet is under 256 bytes, and data.length() counts chars, so data must
        // be ASCII.
        byte[] p = new byte[10 + data.length()];
        p[0] = 1;
        p[1] = 1;
        p[5] = (byte) p.length;
        System.arraycopy(data.getBytes(), 0, p, 10, data.length());
        return p;
    }

    @Test
    void transportDeliversASmallPacketWhoseHeaderCameWithThePacketBefore() throws Exception
    {
        final int port = freePort();
        final SmPacketReceiver receiver = new SmPacketReceiver() {
            public void packetReceived(byte[] buf, int start, int length, SmTransport tr) {
                got.add(new String(buf, start, length));
            }
            public void transportClosed(SmTransport tr, SmTransportException ex) {
            }
        };
        SmTCPIPTransportServer server = new SmTCPIPTransportServer();
        server.create((srv, tr) -> {
            try {
                tr.registerPacketReceiver(receiver);
            }
            catch (SmTransportException e) {
                got.add("error:" + e.getMessage());
            }
        }, new SmTCPIPTransportConf() {
            public int getServerPort() { return port; }
            public boolean getTcpNoDelay() { return true; }
            public int getBacklog() { return 1; }
        });
        try (Socket socket = new Socket("127.0.0.1", port)) {
            OutputStream out = socket.getOutputStream();
            byte[] a = packet("a");
            byte[] b = packet("b");
            // The first read ends three bytes into b's header; b's last 8 bytes come later.
            byte[] first = new byte[a.length + 3];
            System.arraycopy(a, 0, first, 0, a.length);
            System.arraycopy(b, 0, first, a.length, 3);
            out.write(first);
            out.flush();
            assertEquals("a", got.take());
            // Sends the other 8 bytes of b: the rest of the header and its single data byte.
            out.write(b, 3, b.length - 3);
            out.flush();
            // poll returns null after 5 seconds, so a lost packet fails this assertion instead of
            // blocking.
            assertEquals("b", got.poll(5, TimeUnit.SECONDS));
        }
        finally {
            server.close();
        }
    }

    @Test
    void traceConfWritesChannelLinesToLogFile() throws Exception
    {
        int port = freePort();
        server("trace server", port);
        client("trace client", port);
        // The log is read right after the channels are created. The test expects both lines to be
        // written during construction.
        String log = new String(Files.readAllBytes(LOG.toPath()));
        assertTrue(log.contains("(CONAPI ) > Channel Server; creating to service trace server..."), log);
        assertTrue(log.contains("(CONAPI ) > Channel; creating to service trace client..."), log);
    }
}
