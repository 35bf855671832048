package com.talbevel.connmod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.talbevel.connmod.conapi.*;
import com.talbevel.connmod.ipcprovider.SmIPCProviderConf;

@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ConnmodTest
{
    // SmChannel and SmTrace read config/conapi.conf and config/trace.conf under nete.ps.root once,
    // when they load, so both files are written before any test touches them.
    private static final File ROOT = new File("target/connmod-root").getAbsoluteFile();
    private static final File LOG = new File(ROOT, "trace.log");
    private static final int CONF_PORT = freePort();

    static {
        write("conapi.conf", "nete.conapi.service.1.name", "Conf Service",
              "nete.conapi.service.1.port", "" + CONF_PORT);
        write("trace.conf", "nete.enableFileLog", "1", "nete.logFile", LOG.getPath(),
              "nete.conapi.logLevel", "2");
        System.setProperty("nete.ps.root", ROOT.getPath());
    }

    private static void write(String name, String... keyValues)
    {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            p.setProperty(keyValues[i], keyValues[i + 1]);
        File f = new File(ROOT, "config/" + name);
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
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SmIPCProviderConf conf(final int port)
    {
        return new SmIPCProviderConf() {
            public int getServerPort() { return port; }
        };
    }

    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private final List<SmChannel> clients = new ArrayList<>();
    private final List<SmServerChannel> servers = new ArrayList<>();

    @AfterEach
    void closeAll()
    {
        clients.forEach(SmChannel::close);
        servers.forEach(SmServerChannel::close);
    }

    private SmChannel client(String name, int port) throws SmChannelException
    {
        SmChannel ch = new SmChannel(name, 1, conf(port));
        clients.add(ch);
        return ch;
    }

    /**
     * A server channel on port. Its channels put "msg:DATA" and "closed:CODE" into got, answer a
     * transaction with "name:DATA@PORT" (PORT from the channel's provider conf), as an error for
     * DATA "fail", and not at all for "mute".
     */
    private void server(final String name, int port) throws SmChannelException
    {
        final SmMessageReceiver receiver = new SmMessageReceiver() {
            public void messageReceived(SmMessage msg, SmChannel ch) {
                got.add("msg:" + new String(msg.getData()));
            }
            public void transactionReceived(SmTransaction tr, SmChannel ch) {
                String data = new String(tr.getData());
                if (data.equals("mute"))
                    return;
                int port = ((SmIPCProviderConf) ch.getProvider().getConf()).getServerPort();
                try {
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
        return new String(ch.executeTransaction(new SmTransaction(data.getBytes(), 5000)).getData());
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
        SmTransaction ok = new SmTransaction("ping".getBytes(), 5000);
        SmTransactionResponse r = cl.executeTransaction(ok);
        assertTrue(r.isTransactionOK());
        assertEquals("A:ping@" + port, new String(r.getData()));
        assertEquals(ok.getId(), r.getId());

        SmTransaction bad = new SmTransaction("fail".getBytes(), 5000);
        r = cl.executeTransaction(bad);
        assertFalse(r.isTransactionOK());
        assertEquals("A:fail@" + port, new String(r.getError()));
        assertNotEquals(ok.getId(), bad.getId());
        assertEquals(bad.getId(), r.getId());
    }

    @Test
    void unansweredTransactionTimesOut() throws Exception
    {
        int port = freePort();
        server("A", port);
        SmChannel cl = client("A", port);
        SmChannelException e = assertThrows(SmChannelException.class,
            () -> cl.executeTransaction(new SmTransaction("mute".getBytes(), 300)));
        assertEquals(SmChannelException.ERROR_TRANSACTIONTIMEOUT, e.getErrorCode());
    }

    @Test
    void channelFailsWithoutListenerOrService()
    {
        SmChannelException e = assertThrows(SmChannelException.class, () -> client("A", freePort()));
        assertEquals(SmChannelException.ERROR_SERVICEUNAVAIL, e.getErrorCode());
        e = assertThrows(SmChannelException.class, () -> new SmChannel("no such service"));
        assertEquals(SmChannelException.ERROR_PROVIDERNOTFOUND, e.getErrorCode());
    }

    @Test
    void closingClientTellsServerChannel() throws Exception
    {
        int port = freePort();
        server("A", port);
        SmChannel cl = client("A", port);
        // The server side channel comes with the client's first packet.
        cl.sendMessage(new SmMessage("bye".getBytes()));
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
        assertEquals("A:x@" + portA, ask(client("A", portA), "x"));
        assertEquals("B:x@" + portB, ask(client("B", portB), "x"));
    }

    @Test
    void serviceNameTakesPortFromConapiConf() throws Exception
    {
        server("Conf", CONF_PORT);
        SmChannel cl = new SmChannel("conf service");
        clients.add(cl);
        assertEquals("Conf:x@" + CONF_PORT, ask(cl, "x"));
    }

    @Test
    void traceConfWritesChannelLinesToLogFile() throws Exception
    {
        int port = freePort();
        server("trace server", port);
        client("trace client", port);
        String log = new String(Files.readAllBytes(LOG.toPath()));
        assertTrue(log.contains("(CONAPI ) > Channel Server; creating to service trace server..."), log);
        assertTrue(log.contains("(CONAPI ) > Channel; creating to service trace client..."), log);
    }
}
