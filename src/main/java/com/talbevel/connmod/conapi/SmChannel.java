/*
 * Provides a duplex message channel between two components, built on an IPC provider, carrying
 * both one-way messages and blocking request/response transactions. A static initializer maps
 * lowercase service names to provider configurations read from conapi.conf files, and falls back
 * to four fixed entries when no file loads. The client constructors look a service up in that map
 * and open an SmIPCProvider. sendMessageImpl frames outgoing data with a 19-byte header, and the
 * inner PacketReceiver parses incoming frames, passing messages and transactions to the registered
 * SmMessageReceiver or completing a pending transaction. executeTransaction, the receiver and
 * close coordinate through the transactions table and each transaction's monitor.
 */
package com.talbevel.connmod.conapi;

import com.talbevel.connmod.conspi.SmChannelProvider;
import com.talbevel.connmod.conspi.SmChannelProviderConf;
import com.talbevel.connmod.conspi.SmChannelProviderException;
import com.talbevel.connmod.conspi.SmPacketReceiver;
import com.talbevel.connmod.ipcprovider.SmIPCProvider;
import com.talbevel.connmod.ipcprovider.SmIPCProviderConf;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 *  Represents a channel.
 *
 *  To connect to a server, a client active side creates
 *  a channel to the server object that wants to provide
 *  subordinate
 *  services.
 *  The server active side receives a channel when a client connects
 *  to the server object.
 *
 *  The channel provides a duplex communication mechanism
 *  between two components.
 */
public class SmChannel {
    /**
     * Base protocol version. Frames carry VERSION+1 (0x101), and incoming frames with any other
     * version are dropped.
     */
    static final int    VERSION = 0x100;

    /**
     * Size of the channel header in bytes: 2 version + 4 length + 1 type + 4 flags + 4 id + 4
     * timeout = 19, matching the offsets below and the format parsed in packetReceived.
     */
    static final int    HEADERLEN = 19;

    /**
     * Default requested initial packet size: 512 KB of payload plus the header, 524288 + 19 =
     * 524307 bytes. loadSetting also uses it when a service sets no positive expected size.
     */
    private static final int CONAPI_DEFAULT_INIT_PACKET = 512*1024+HEADERLEN;
    private static final int  CONAPI_PROTOCOL_VERSION = VERSION+1;
    /**
     * Fallback configuration for "hosted service", installed by the static initializer only when
     * no configuration file loads. The three below differ from it only in port. Each reports a max
     * packet size of 0, the same value loadSetting keeps when no positive maximum is configured.
     */
    private static final SmIPCProviderConf HSC_IPCPROVIDER_CONF =
                new SmIPCProviderConf() {
            public int getServerPort() {
                return 44447;
            }
            public int getRequestedPacketInitSize() {
                return CONAPI_DEFAULT_INIT_PACKET;
            }
            public int getRequestedPacketMaxSize() {
                return 0;
            }
        };
    private static final SmIPCProviderConf AFF_IPCPROVIDER_CONF =
                new SmIPCProviderConf() {
            public int getServerPort() {
                return 44448;
            }
            public int getRequestedPacketInitSize() {
                return CONAPI_DEFAULT_INIT_PACKET;
            }
            public int getRequestedPacketMaxSize() {
                return 0;
            }
        };
    private static final SmIPCProviderConf MONAGENT_IPCPROVIDER_CONF =
                new SmIPCProviderConf() {
            public int getServerPort() {
                return 44449;
            }
            public int getRequestedPacketInitSize() {
                return CONAPI_DEFAULT_INIT_PACKET;
            }
            public int getRequestedPacketMaxSize() {
                return 0;
            }
        };
    private static final SmIPCProviderConf MON_IPCPROVIDER_CONF =
                new SmIPCProviderConf() {
            public int getServerPort() {
                return 44450;
            }
            public int getRequestedPacketInitSize() {
                return CONAPI_DEFAULT_INIT_PACKET;
            }
            public int getRequestedPacketMaxSize() {
                return 0;
            }
        };

    /**
     * Maps lowercase service names to SmIPCProviderConf objects. It is filled only by the static
     * initializer and read by getProviderConf.
     */
    private static Hashtable    serviceToProviderHash = new Hashtable();

    /**
     * Parses one properties file and adds an entry for each service whose name is not already
     * mapped, returning false if opening or parsing throws. Keys have the form
     * nete.conapi.service.<id>.<field>. The fields read are name, port, host, allowRemote,
     * maxpacketsize and expectedpacketsize, and the pseudo id ALL supplies size defaults.
     */
    private static boolean loadSetting(String properties) {
        if (SmTrace.isEnabled(EventID.TR_CONAPI_CON))
            SmTrace.log(EventID.TR_CONAPI_CON,
                        "Init: loading provider configurations from " +
                        properties);

        boolean br = true;
        InputStream is = null;
        try {
            is = new FileInputStream(properties);
            Properties p = new Properties();
            p.load(is);

            String  pfx = "nete.conapi.service.";
            // Defaults for every service: a service without its own expectedpacketsize or
            // maxpacketsize takes the ALL value, or "0" when ALL is missing too.
            String defaultExpectedSize =
                p.getProperty(pfx + "ALL" + ".expectedpacketsize", "0");
            String defaultMaxSize =
                p.getProperty(pfx + "ALL" + ".maxpacketsize", "0");
            // Each service has several keys, so the loop meets a service id once per key. The
            // first visit builds the entry, and the containsKey check turns later visits into
            // no-ops.
            for (Enumeration en = p.propertyNames();
                 en.hasMoreElements(); ) {

                String key = (String)en.nextElement();
                if (!key.startsWith(pfx))
                    continue;

                // Finds the dot that ends the service id; for nete.conapi.service.db1.port the id
                // is db1. A key with no dot after the prefix has no field part and is skipped with
                // a warning.
                int index = key.indexOf(".", pfx.length());
                if (index == -1) {
                    if (SmTrace.isEnabled(EventID.TR_CONAPI_WRN))
                        SmTrace.log(EventID.TR_CONAPI_WRN,
                                    "Init: failed to get service id from " +
                                    key);
                    continue;
                }

                String sId = key.substring(pfx.length(), index);
                // ALL only carries defaults and never becomes a service entry.
                if (sId.equals("ALL"))
                    continue;

                String service = p.getProperty(pfx + sId + ".name");
                // Names compare case-insensitively because both stored and looked-up names are
                // lowercased. A name already present, from an earlier key or an earlier file,
                // keeps its first configuration. A missing name property makes toLowerCase throw,
                // which the catch below turns into a false result; entries added before that stay.
                if (serviceToProviderHash.containsKey(service.toLowerCase()))
                    continue;

                // A missing or non-numeric port throws NumberFormatException, which ends the load
                // of this file like any other exception.
                int port = Integer.parseInt(p.getProperty(pfx + sId + ".port"));
                String host = p.getProperty(pfx + sId + ".host");
                String rhost = p.getProperty(pfx + sId + ".allowRemote");
                // Remote access is on only for the text "true" in any letter case; any other
                // value, or no value, means false.
                final boolean allowRemote = ((rhost != null) &&
                                            (rhost.equalsIgnoreCase("true")));

                // Sizes are configured in KB and converted to bytes with the header added, so 64
                // becomes 64*1024+19 = 65555. For the maximum, zero or negative values are kept as
                // they are.
                int maxPacketSize = Integer.parseInt(
                                      p.getProperty(pfx + sId +
                                                    ".maxpacketsize",
                                                    defaultMaxSize));
                // convert value from KB to B
                if (maxPacketSize > 0) {
                    maxPacketSize *= 1024;
                    maxPacketSize += HEADERLEN;
                }
                final int maxPacket = maxPacketSize;

                // Unlike the maximum, a zero or negative expected size falls back to
                // CONAPI_DEFAULT_INIT_PACKET instead of being passed through.
                int expectedSize = Integer.parseInt(
                                      p.getProperty(pfx + sId +
                                                    ".expectedpacketsize",
                                                    defaultExpectedSize));
                // convert value from KB to B
                if (expectedSize > 0) {
                    expectedSize *= 1024;
                    expectedSize += HEADERLEN;
                }
                else
                    expectedSize = CONAPI_DEFAULT_INIT_PACKET;

                final int initPacket = expectedSize;

                // The anonymous configuration captures the parsed values. port and host are
                // effectively final locals, as capture by an inner class requires.
                SmIPCProviderConf providerConf = new SmIPCProviderConf() {
                    public int getServerPort() {
                        return port;
                    }
                    public String getServerHost() {
                        // An absent host property yields the loopback address.
                        return (host == null)? "127.0.0.1":host;
                    }
                    public boolean allowRemote() {
                        return allowRemote;
                    }
                    public int getRequestedPacketInitSize() {
                        return initPacket;
                    }
                    public int getRequestedPacketMaxSize() {
                        return maxPacket;
                    }
                };

                serviceToProviderHash.put(service.toLowerCase(), providerConf);

                if (SmTrace.isEnabled(EventID.TR_CONAPI_CON))
                    SmTrace.log(EventID.TR_CONAPI_CON,
                                "Init: configuration of " + service +
                                " is loaded.");
            }
        }
        catch (Exception e) {
            // Any failure, including a missing file, a malformed number or a missing name, makes
            // the result false, and the caller may then install defaults.
            br = false;
            if (SmTrace.isEnabled(EventID.TR_CONAPI_WRN))
                SmTrace.log(EventID.TR_CONAPI_WRN,
                            "Init: failed to load conf file, " +
                            e.getMessage());
        }
        finally {
            // The stream is closed on every path; a failure to close is ignored because the result
            // is already decided.
            try { if (is != null) is.close(); }
            catch (Exception se) {}
        }

        return br;
    }

    static {
        // br becomes true if either file loads, and envDefined records whether at least one root
        // property is set.
        boolean br = false;

        int envDefined = 0;
        String pathS = System.getProperty("nete.ps.root");
        if (pathS == null) {
            if (SmTrace.isEnabled(EventID.TR_CONAPI_CON))
                SmTrace.log(EventID.TR_CONAPI_CON, "Init: nete.ps.root is undefined.");
        }
        else {
            envDefined = 1;
            // The ps.root file is read first. For a service name present in both files, its
            // configuration wins, because loadSetting never replaces an existing name.
            br |= loadSetting(pathS + File.separatorChar +
                              "config" + File.separatorChar +
                              "conapi.conf");
        }

        pathS = System.getProperty("nete.wa.root");
        if (pathS == null) {
            if (SmTrace.isEnabled(EventID.TR_CONAPI_CON))
                SmTrace.log(EventID.TR_CONAPI_CON, "Init: nete.wa.root is undefined.");
        }
        else {
            envDefined = 1;
            br |= loadSetting(pathS + File.separatorChar +
                              "config" + File.separatorChar +
                              "conapi.conf");
        }

        // Missing both roots is logged as an error but does not stop initialization. The defaults
        // below are then installed because br is still false.
        if (envDefined == 0) {
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR,
                         "Init: at least one of nete.ps.root and nete.wa.root has to be defined.");
        }

        // Defaults are added only when neither file loaded, and only for names not already mapped,
        // so a partial load that returned false keeps its entries. If even one file loads, these
        // four names stay unmapped unless a file defines them.
        if (br == false) {
            if (SmTrace.isEnabled(EventID.TR_CONAPI_WRN))
                SmTrace.log(EventID.TR_CONAPI_WRN,
                            "Init: failed to load configuration, " +
                            "setting up defaults.");
            if (serviceToProviderHash.get("hosted service") == null)
                serviceToProviderHash.put("hosted service", HSC_IPCPROVIDER_CONF);
            if (serviceToProviderHash.get("affiliate service") == null)
                serviceToProviderHash.put("affiliate service", AFF_IPCPROVIDER_CONF);
            if (serviceToProviderHash.get("monitoring agent") == null)
                serviceToProviderHash.put("monitoring agent", MONAGENT_IPCPROVIDER_CONF);
            if (serviceToProviderHash.get("monitor") == null)
                serviceToProviderHash.put("monitor", MON_IPCPROVIDER_CONF);
        }
    }

    /**
     *  Returns the provider configuration for
     *  a named service.
     *
     *  @param serviceName the named service
     *  @return the provider's configuration
     */
    static final SmIPCProviderConf getProviderConf(String serviceName) {
        // A null name yields null. Otherwise the lookup is case-insensitive because the keys were
        // stored lowercased.
        SmIPCProviderConf conf = null;
        if (serviceName != null)
            conf = (SmIPCProviderConf)
                    serviceToProviderHash.get(serviceName.toLowerCase());

        return conf;
    }

    /**
     * Returns -1 when the service is unknown or the name is null, and otherwise the id reported by
     * the configuration.
     */
    static final int getProviderId(String serviceName) {
        int providerId = -1;
        SmIPCProviderConf conf = getProviderConf(serviceName);
        if (conf != null)
            providerId = conf.getId();

        return providerId;
    }

    /**
     * A channel starts INITIALIZED and moves to CLOSED once, in close(). Sending, executing and
     * registering check for CLOSED.
     */
    private static final int    CHANNEL_STATE_INITIALIZED   = 0;
    private static final int    CHANNEL_STATE_CLOSED        = 1;

    /**
     * Copied from the SmIPCProvider at construction and returned by getId.
     */
    private int                  id                     = -1;
    private int                  state                  = CHANNEL_STATE_INITIALIZED;
    private SmChannelProvider    provider               = null;
    /**
     * Pending transactions keyed by Integer id. An entry lives from just before sending until
     * executeTransaction returns, so a response packet can find its waiting transaction.
     */
    private Hashtable            transactions           = null;

    /**
     * Application receiver for messages, incoming transactions and the closed notification. It may
     * be null, and those events are then dropped.
     */
    private SmMessageReceiver    receiver               = null;

    private SmPacketReceiver     pkreceiver             = null;


    /**
     * Next transaction id. It is incremented under the channel's monitor, so concurrent
     * executeTransaction calls get distinct ids starting at 0.
     */
    private int                  currId                 = 0;
    /**
     * True for channels built by the public constructors. False means server is set, and close()
     * releases the channel back to it.
     */
    private boolean              clientSide             = false;
    private SmServerChannel      server                 = null;

  /**
    *  Creates a Channel object for the client side
    *  of a channel.
    *
    *  @param serviceName the server name
    *  @exception SmChannelException in case of an error.
    */
    public SmChannel(String serviceName) throws SmChannelException  {
        this(serviceName, null);
    }

  /**
    *  Creates a Channel object for the client side
    *  of a channel.
    *  The receiver argument becomes the default
    *  message receiver, which will be notified
    *  about incoming messages or transactions. Incoming
    *  transaction responses are forwarded directly to the
    *  appropriate blocking transaction thread.
    *
    *  @param serviceName the server name
    *  @param receiver the default message receiver
    *  @exception SmChannelException in case of an error.
    */
    public SmChannel(String serviceName, SmMessageReceiver receiver)
                       throws SmChannelException
    {
        // Looks up both the id and the configuration by name. For an unknown name the
        // configuration is null, and the four-argument constructor then throws
        // ERROR_PROVIDERNOTFOUND.
        this(serviceName, getProviderId(serviceName),
             getProviderConf(serviceName), receiver);
    }

  /**
    *  Creates a Channel object for the client side
    *  of a channel. Provider configuration needs to
    *  be passed as the last parameter.
    *
    *  @param serviceName the server name
    *  @param providerId the provider id
    *  @param conf the provider configuration
    *  @exception SmChannelException in case of an error.
    */
    public SmChannel(String serviceName, int providerId,
                     SmChannelProviderConf conf)
                           throws SmChannelException  {
        this(serviceName, providerId, conf, null);
    }
  /**
    *  Creates a Channel object for the client side
    *  of a channel.
    *  The receiver argument becomes the default
    *  message receiver, which will be notified
    *  about incoming messages or transactions. Incoming
    *  transaction responses are forwarded directly to the
    *  appropriate blocking transaction thread.
    *
    *  @param serviceName the server name
    *  @param providerId the provider id
    *  @param conf the provider configuration
    *  @param receiver the default message receiver
    *  @exception SmChannelException in case of an error.
    */
    public SmChannel(String serviceName, int providerId,
                     SmChannelProviderConf conf,
                     SmMessageReceiver receiver)
                   throws SmChannelException
    {
        if (SmTrace.isEnabled(EventID.TR_CONAPI_CON)) {
            SmTrace.log(EventID.TR_CONAPI_CON,
                        "Channel; creating to service " + serviceName +
                        "...");
        }

        String errMsg = null;

        // Reached for unknown service names, since getProviderConf returns null for them.
        if (conf == null) {
            // error code 0: missing provider configuration
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_PROVIDERNOTFOUND);
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_PROVIDERNOTFOUND, errMsg);
        }

        // The client side always uses an SmIPCProvider, and the cast to read the id below relies
        // on that.
        provider = new SmIPCProvider();

        try {
            pkreceiver = new PacketReceiver();
            // Any exception from creating the provider becomes ERROR_SERVICEUNAVAIL, with the
            // cause's message appended.
            provider.create(conf, pkreceiver);
        }
        catch (Exception e) {
            // error code 3: connection failure
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SERVICEUNAVAIL);
            errMsg +=  " " + e.getMessage();
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_SERVICEUNAVAIL, errMsg);
        }

        id = ((SmIPCProvider)provider).getId();
        this.receiver = receiver;
        // The table is created only after the provider succeeds; close() and packetReceived both
        // use it.
        transactions = new Hashtable();
        clientSide = true;
        state = CHANNEL_STATE_INITIALIZED;
    }

  /**
    *  Creates a Channel object for a server side
    *  of a channel
    *
    *  @param server server channel
    *  @param provider the underlying provider
    */
    SmChannel(SmServerChannel server, SmChannelProvider provider) {
        // Server-side channels receive a provider that already exists and keep clientSide false,
        // so close() later calls server.releaseChannel.
        if (SmTrace.isEnabled(EventID.TR_CONAPI_CON))
            SmTrace.log(EventID.TR_CONAPI_CON, "Channel; creating by server...");

        this.server = server;
        this.provider = provider;

        pkreceiver = new PacketReceiver();
        try {
            // A failed registration is only logged, and the channel is still built.
            this.provider.registerPacketReceiver(pkreceiver);
        }
        catch (Exception e) {
            String msg = e.getMessage();
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, msg);
        }

        // The provider must be an SmIPCProvider; any other type makes this cast throw
        // ClassCastException.
        id = ((SmIPCProvider)this.provider).getId();
        transactions = new Hashtable();
        state = CHANNEL_STATE_INITIALIZED;
    }


    /** Closes the channel.
      *
      */
    public synchronized void close() {

        // Repeated calls return at once, so the cleanup runs once. The method is synchronized on
        // the channel, like the receiver registration methods.
        if (state == CHANNEL_STATE_CLOSED)
            return;

        if (SmTrace.isEnabled(EventID.TR_CONAPI_CLOSE))
            SmTrace.log(EventID.TR_CONAPI_CLOSE, "Channel; closing...");

        // Set first, so packetReceived and the public send methods reject work from this point on.
        state = CHANNEL_STATE_CLOSED;

        // A server-side channel is released from its server channel and drops the reference.
        if (clientSide == false) {
            server.releaseChannel(this);
            server = null;
        }


        // The packet receiver is unregistered before the provider is closed. provider is then set
        // to null, so getProvider returns null afterwards.
        if (provider != null) {
            provider.unregisterPacketReceiver();
            provider.close();
            provider = null;
        }

        // Cancels every pending transaction with status CANCELED, waking each blocked
        // executeTransaction, which then throws ERROR_SENDERROR. Holding the Hashtable's own lock
        // blocks its put and remove calls, so the woken threads' removals wait until the
        // enumeration ends.
        synchronized(transactions) {
            for (Enumeration en = transactions.elements();
                                        en.hasMoreElements();)  {

                SmTransaction transaction = (SmTransaction)en.nextElement();
                // status 2: canceled
                cancelTransaction(transaction, SmTransaction.TRANSACTION_STATUS_CANCELED);
            }
        }
    }

    /** Sends an application message.
      *
      *  @param msg to be sent
      *
      *  @exception SmChannelException in case of an error.
     */
    public void sendMessage(SmMessage msg) throws SmChannelException {
        if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
            SmTrace.log(EventID.TR_CONAPI_SEND, "Channel; sending a message..");

        String errMsg = null;

        if (state == CHANNEL_STATE_CLOSED)  {
            // error code 4: channel closed
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_CHANNELCLOSED);
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_CHANNELCLOSED, errMsg);
        }


        // A message with no data is rejected before any bytes are built, because sendMessageImpl
        // reads its length.
        if ((msg == null) || (msg.getData() == null)) {
            // error code 7: general error
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
            errMsg += " Cannot send null message.";
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                                           errMsg);
        }

        // Frames and sends the message; send failures come back as ERROR_SENDERROR.
        sendMessageImpl(msg);
    }


    /** Sends a transaction message and waits for a response.
      *
      *  @param tr to be sent
      *  @return a transaction response on successful transaction
      *
      *  @exception SmChannelException in case of an error.
    */
    public SmTransactionResponse executeTransaction(SmTransaction tr)
                                   throws SmChannelException
    {
        // Checked before the id is taken, so a closed channel never registers a transaction.
        if (state == CHANNEL_STATE_CLOSED)  {
            String errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_CHANNELCLOSED);
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_CHANNELCLOSED, errMsg);
        }

        String errMsg = null;

        if ((tr == null) || (tr.getData() == null)) {
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
            errMsg += " Cannot send null transaction.";
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                                        errMsg);
        }
        // state 2: completed
        if (tr.getState() == SmTransaction.TRANSACTION_STATE_COMPLETED) {
            // A transaction that already got a response, timed out or was canceled cannot be sent
            // again, because its state stays COMPLETED.
            errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
            errMsg += " This transaction is already completed.";
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                                        errMsg);
        }

        SmTransactionResponse response = null;
        int trId = -1;
            synchronized(this) {
                // Ids run 0, 1, 2, … per channel. The response carries the same id back, so
                // packetReceived can find this transaction.
                trId = currId++;
            }
            tr.setId(trId);
            Integer key = new Integer(trId);

            if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
                SmTrace.log(EventID.TR_CONAPI_SEND,
                            "Channel; sending a transaction id=" +
                            tr.getId() + "...");

            // Registered before sending, so a response that arrives quickly still finds the
            // transaction in the table.
            transactions.put(key, tr);

            try {
                sendMessageImpl(tr);

                // It is possible that the response has been
                // received before we get here, so we
                // handle it in waitForTransactionResponse
                waitForTransactionResponse(tr);
            }
            finally {
                // The entry goes whatever the end: a response, a time-out, a cancel or a failed
                // send.
                transactions.remove(key);
            }

            // status 1: timed out
            if (tr.getStatus() == SmTransaction.TRANSACTION_STATUS_TIMEDOUT) {
                // error code 5: timeout
                errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_TRANSACTIONTIMEOUT);
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

                throw new SmChannelException(SmChannelException.ERROR_TRANSACTIONTIMEOUT,
                                                            errMsg);
            }

            // status 2: canceled
            if (tr.getStatus() == SmTransaction.TRANSACTION_STATUS_CANCELED) {
                errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
                errMsg += " Transaction has been canceled.";
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

                throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                                    errMsg);
            }

            // A response set by packetReceived comes with status OK; a null here means the
            // transaction completed without one.
            response = tr.getResponse();

            if (response == null) {
                errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
                errMsg += " Null response.";
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

                throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                            errMsg);
            }
            if (SmTrace.isEnabled(EventID.TR_CONAPI_RCV))
                SmTrace.log(EventID.TR_CONAPI_RCV, "Channel; transaction response received.");

            // The response may be an error response, built from frame type 3 with its exception
            // flag set.
            return response;
    }

    /** Registers a particular receiver.
      *
      * @param listener message receiver
      *
      *  @exception SmChannelException in case of an error.
    */
    public synchronized void registerMessageReceiver(SmMessageReceiver listener)
                                            throws SmChannelException
    {
        if (state == CHANNEL_STATE_CLOSED)  {
            String errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_CHANNELCLOSED);
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_CHANNELCLOSED, errMsg);
        }

        if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
           SmTrace.log(EventID.TR_CONAPI_SEND, "Channel; registering receiver...");


        // Replaces the receiver, and later packets go to the new one. Null is accepted and acts
        // like unregistering.
        receiver = listener;
    }

    /** Unregisters a particular receiver.
      *
    */
    public synchronized void unregisterMessageReceiver() {

        // On a closed channel this does nothing.
        if (state == CHANNEL_STATE_CLOSED)
            return;

        if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
            SmTrace.log(EventID.TR_CONAPI_SEND, "Channel; unregistering receiver...");


        receiver = null;
    }

  /**
    *  Returns the underlying provider.
    *
    *  @return the underlying provider
    */
    public SmChannelProvider getProvider() {
       return provider;
    }

    /** Does nothing; the response is left to the garbage collector.
     *
     * @param response transaction response
     */
    public void freeTransactionResponse(SmTransactionResponse response) {
    }




    //*********************************************************
    //                                                        *
    //       Receiver implementation                          *
    //                                                        *
    //*********************************************************

    private class PacketReceiver implements SmPacketReceiver {

        /**
         * Called by the provider for each incoming packet, with the frame in data from offset for
         * lg bytes. It checks the frame, decodes the header fields in order and dispatches by
         * type: 4 to messageReceived, 1 to transactionReceived, and 2 or 3 to the pending
         * transaction with the same id. Any other type is logged and dropped.
         */
        public void packetReceived(byte []data, int offset,
                                   int lg, SmChannelProvider provider)  {
            if (SmTrace.isEnabled(EventID.TR_CONAPI_RCV))
                SmTrace.log(EventID.TR_CONAPI_RCV, "Channel; notified about incoming packet.");

            // Packets that arrive after close() are dropped.
            if (state == CHANNEL_STATE_CLOSED) {
                if (SmTrace.isEnabled(EventID.TR_CONAPI_WRN))
                    SmTrace.log(EventID.TR_CONAPI_WRN,
                                "Channel; cannot process the packet, "
                                + "the channel is closed.");
                return;
            }

            //
            //  FORMAT :  2B version
            //            4B length
            //            1B type
            //            4B flags
            //            4B id
            //            4B timeout
            //            NB data
            //

            if (data == null || offset < 0 || lg < HEADERLEN ||
                lg > data.length - offset) {
                // Reached when the buffer is null, the offset is negative, the frame is shorter
                // than the 19-byte header, or the frame runs past the end of the array.
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, "Received packet with invalid length." +
                                     " Ignoring the packet.");
                return;
            }

            int start=offset;
            // The version is big-endian in the first two bytes; the sender writes 0x01, 0x01,
            // giving 0x101.
            int version =  ((data[start] & 0xff) << 8) | (data[start+1] & 0xff);
            start += 2;

            if (version != CONAPI_PROTOCOL_VERSION) {
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, "Received packet with incompatible version." +
                                     " Ignoring the packet.");
                return;
            }

            // The length field is big-endian and counts the header as well as the payload.
            int dataLength = (data[start] << 24) & 0xff000000 |
                                (data[start+1] << 16) & 0x00ff0000 |
                                (data[start+2] << 8) & 0x0000ff00 |
                                (data[start+3] & 0x000000ff);
            start += 4;

            // A 100-byte payload arrives with length 119, and subtracting 19 gives 100. That value
            // must not exceed lg - 19, which keeps the copy below inside the frame.
            dataLength -=HEADERLEN;

            if (dataLength < 0 || dataLength > lg - HEADERLEN) {
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR, "Received packet with invalid data length." +
                                     " Ignoring the packet.");
                return;
            }

            int type = data[start] & 0xff;
            start += 1;

            // This field is reserved in order to be able to add more fields
            // in the message header in future when the version changes
            start += 4;

            // Transaction id, big-endian. For responses it is the id this side assigned in
            // executeTransaction.
            int id =  ((data[start] & 0xff) << 24) |
                        ((data[start+1] & 0xff) << 16) |
                        ((data[start+2] & 0xff) << 8) |
                        (data[start+3] & 0xff);

            start += 4;

            // The sender puts the transaction timeout here
            int timeout =  ((data[start] & 0xff) << 24) |
                             ((data[start+1] & 0xff) << 16) |
                             ((data[start+2] & 0xff) << 8) |
                             (data[start+3] & 0xff);

            // start now points at offset + 19, the first payload byte.
            start += 4;

            // The payload is copied into its own array of exactly dataLength bytes, possibly zero,
            // so the objects built below do not share data's storage.
            byte [] messageData = new byte[dataLength];
            System.arraycopy(data, start, messageData, 0, dataLength);

            // As in a pipe, peer-to-peer
            if (type == 4) {
                // The sender's id is kept on the message. With no receiver registered, the message
                // is dropped.
                SmMessage msg = new SmMessage(messageData);
                msg.setId(id);
                if (receiver != null)
                    receiver.messageReceived(msg, SmChannel.this);
            }
            // This is a transaction message
            else if (type == 1) {
                // An incoming transaction keeps the sender's timeout and id. With no receiver
                // registered, it is dropped.
                SmTransaction tr = new SmTransaction(messageData,
                                                     timeout);
                tr.setId(id);
                if (receiver != null)
                    receiver.transactionReceived(tr, SmChannel.this);
            }
            // 2 is a transaction response, 3 an error response
            else  if (type == 2 ||
                      type == 3 ) {

                // Type 3 marks the response as an exception.
                boolean isException = (type == 3);

                SmTransactionResponse response = new SmTransactionResponse(isException,
                                                            messageData, id);

                //
                //   On the reception side, the request type contains Id set by the other side.
                //   Use this Id to get transaction
                //
                Integer key = new Integer(id);
                // A response for an id that is not pending, for example after executeTransaction
                // has returned, finds nothing here and is logged and dropped.
                SmTransaction tr = (SmTransaction)transactions.get(key);
                if (tr == null) {
                    if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                        SmTrace.log(EventID.TR_CONAPI_ERR,
                                    "Cannot process transaction response; "
                                    + "no waiting transaction found.");
                    return;
                }

                //
                //  synchronize state changing w.r.t the
                //  cancel operation and receiver.
                //
                synchronized (tr) {
                   //
                   // No need to process the message reply
                   //
                   if (tr.getState() == SmTransaction.TRANSACTION_STATE_COMPLETED)  {

                       if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                           SmTrace.log(EventID.TR_CONAPI_ERR,
                               "Cannot process transaction response; "
                               + "the transaction is already completed. "
                               + "Dropping the response.");
                       return;
                   }


                   //
                   //  Pass the response to the transaction
                   //  to wake up the waiting thread
                   //
                   tr.setResponse(response);
                   // Completing under tr's monitor and then calling notifyAll wakes the thread in
                   // waitForTransactionResponse. The state check above, and the same check in
                   // cancelTransaction, let only the first of response, timeout or cancel set the
                   // outcome.
                   tr.setState(SmTransaction.TRANSACTION_STATE_COMPLETED);
                   tr.setStatus(SmTransaction.TRANSACTION_STATUS_OK);
                   tr.notifyAll();

                }
            }
            else {
                if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                    SmTrace.log(EventID.TR_CONAPI_ERR,
                                "Channel; cannot process the received message,"
                                + " unknown message type.");
            }
        }


        /**
         * Invoked when the provider closes. The channel is closed first, which cancels pending
         * transactions, and then the receiver learns of it through channelClosed with an
         * ERROR_CHANNELCLOSED exception.
         */
        public void providerClosed(SmChannelProvider provider,
                                   SmChannelProviderException exc) {

          if (SmTrace.isEnabled(EventID.TR_CONAPI_CLOSE))
               SmTrace.log(EventID.TR_CONAPI_CLOSE,
                           "Channel; received notification about provider closing. "
                           + exc.getMessage());

            // close the channel
            SmChannel.this.close();
            // Built after close(), which does not clear receiver, so the registered receiver still
            // gets this notification before the reference is dropped.
            SmChannelException e =
                new SmChannelException(SmChannelException.ERROR_CHANNELCLOSED,
                                 "Provider closed. " + exc.getMessage());
            // notify application through SmMessageReceiver interface
            if (receiver != null)
                receiver.channelClosed(SmChannel.this, e);

            // we clean the reference here to conrecurrent notification
            // of channel closed
            receiver = null;
        }
    }


    //*********************************************************
    //                                                        *
    //       Private package methods                          *
    //                                                        *
    //*********************************************************


    /**
     * Marks the transaction as completed with the given status
     * and wakes up the waiting thread
     * @param tr transaction to cancel
     * @param status new status
     */
    private void cancelTransaction(SmTransaction tr, int status) {
        // Shared by close(), which passes CANCELED, and by waitForTransactionResponse, which
        // passes TIMEDOUT.
        if (SmTrace.isEnabled(EventID.TR_CONAPI_RCV))
            SmTrace.log(EventID.TR_CONAPI_RCV, "Channel; cancelling transaction id="
                                         + tr.getId());

        synchronized (tr) {
            // A transaction already completed keeps its first outcome, so a late cancel or timeout
            // cannot overwrite a received response.
            if (tr.getState() != SmTransaction.TRANSACTION_STATE_COMPLETED) {
                tr.setState(SmTransaction.TRANSACTION_STATE_COMPLETED);
                tr.setStatus(status);
                try { tr.notifyAll(); } catch (Exception e) {}
            }
        }
    }

    /**
     * Byte offsets of the header fields, counted from the start of the header: version 0, length
     * 2, type 6, flags 7, id 11, timeout 15, and the payload at 19.
     */
    private static final int	OFFSET_VERSION	 = 0;
    private static final int	OFFSET_LENGTH	 = OFFSET_VERSION+2;
    private static final int	OFFSET_TYPE		 = OFFSET_LENGTH+4;
    private static final int	OFFSET_FLAGS	 = OFFSET_TYPE+1;
    private static final int	OFFSET_ID		 = OFFSET_FLAGS+4;
    private static final int	OFFSET_TIMEOUT	 = OFFSET_ID+4;

    /**
     * Builds one buffer with room for the provider and transport headers, then the 19-byte channel
     * header, then the payload. It hands the provider the part from the channel header on. It
     * reads provider, which close() sets to null.
     */
    private void sendMessageImpl(SmMessage message) throws SmChannelException {

        byte [] messageData = message.getData();
        int length = messageData.length;

        int headerLength = HEADERLEN;
        int providerHeadersLength = provider.getConf().getHeaderLength();
        int transportHeadersLength = provider.getTransport().getConf().getHeaderLength();

        // Value of the length field, header included; for a 100-byte payload it is 119.
        int dataLength = headerLength + length;
        // With provider and transport header lengths of 8 and 4 and a 100-byte payload, the buffer
        // is 8+4+19+100 = 131 bytes, the header starts at 12 and the payload at 31.
        byte []data = new byte[providerHeadersLength + transportHeadersLength + headerLength+length];

        System.arraycopy(messageData, 0, data,
                         providerHeadersLength + transportHeadersLength + headerLength, length);
        //
        // Fill in the proper headers
        //

        int start = providerHeadersLength + transportHeadersLength;

	    // Fields are written big-endian, the order in which packetReceived reads them.
	    data[start+OFFSET_VERSION]     = (byte)((CONAPI_PROTOCOL_VERSION>>8)&0xff);
	    data[start+OFFSET_VERSION + 1] = (byte)(CONAPI_PROTOCOL_VERSION&0xff);

	    data[start+OFFSET_LENGTH]      = (byte)((dataLength>>24)&0xff);
	    data[start+OFFSET_LENGTH + 1]  = (byte)((dataLength>>16)&0xff);
	    data[start+OFFSET_LENGTH + 2]  = (byte)((dataLength>>8)&0xff);
	    data[start+OFFSET_LENGTH + 3]  = (byte)(dataLength&0xff);


        // The type byte decides how packetReceived on the other side dispatches the frame.
        data[start+OFFSET_TYPE] = (byte)message.getType();
	    // The four flag bytes are always zero, and the receiver skips them.
	    data[start+OFFSET_FLAGS]    = 0;
        data[start+OFFSET_FLAGS+1 ] = 0;
        data[start+OFFSET_FLAGS+2 ] = 0;
        data[start+OFFSET_FLAGS+3 ] = 0;


	    // The cast to byte keeps the low eight bits of each shift, so no mask is needed for the
	    // upper bytes.
	    data[start+OFFSET_ID]    = (byte)(message.getId()>>24);
	    data[start+OFFSET_ID+1 ] = (byte)(message.getId()>>16);
        data[start+OFFSET_ID+2 ] = (byte)(message.getId()>>8);
        data[start+OFFSET_ID+3 ] = (byte)(message.getId()&0xff);

        // Plain messages send a timeout of zero. Transactions send their own timeout, which the
        // peer copies into the SmTransaction it builds.
        int timeoutInSeconds = 0;
        if (message instanceof SmTransaction)  {
            timeoutInSeconds = ((SmTransaction)message).getTimeout();
        }

	    data[start+OFFSET_TIMEOUT]    = (byte)(timeoutInSeconds>>24);
	    data[start+OFFSET_TIMEOUT+1]  = (byte)(timeoutInSeconds>>16);
	    data[start+OFFSET_TIMEOUT+2]  = (byte)(timeoutInSeconds>>8);
	    data[start+OFFSET_TIMEOUT+3]  = (byte)(timeoutInSeconds&0xff);

        try {
            // The offset skips the space reserved for the provider and transport headers, so the
            // provider gets dataLength bytes: the channel header and the payload.
            provider.sendPacket(data, providerHeadersLength + transportHeadersLength,
                                dataLength);
        }
        catch (Exception e) {
            String errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
            errMsg +=  " " + e.getMessage();
            if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

            throw new SmChannelException(SmChannelException.ERROR_SENDERROR, errMsg);
        }
    }

    /**
     * Blocks the caller until packetReceived completes the transaction, close() cancels it, or the
     * timeout passes. Everything runs under tr's monitor, which wait releases while the thread is
     * blocked.
     */
    private void waitForTransactionResponse(SmTransaction tr)
                                throws SmChannelException
    {
        if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
            SmTrace.log(EventID.TR_CONAPI_SEND, "Channel; waiting for transaction response...");

       synchronized (tr) {

           //
           // No need to process the message reply
           //
           if (tr.getState() == SmTransaction.TRANSACTION_STATE_COMPLETED)  {
               // The response or a cancel came in before this thread took the monitor, so there is
               // nothing to wait for.
               if (SmTrace.isEnabled(EventID.TR_CONAPI_SEND))
                   SmTrace.log(EventID.TR_CONAPI_SEND,
                                "Channel; no need to wait for the transaction respose. "
                                + "The transaction is already completed.");
               return;
           }

           // state 1: waiting for the response
           tr.setState(SmTransaction.TRANSACTION_STATE_WAITING);
           try {
               int timeout = tr.getTimeout();
               // The timeout is in seconds, as the header sends it; Object.wait counts milliseconds.
               // A timeout of zero or less waits with no limit, until a response arrives or close
               // cancels the transaction.
               if (timeout > 0)
                   tr.wait(timeout * 1000L);
               else
                   tr.wait();

               // Returning from wait without a completed state is treated as a timeout.
               // cancelTransaction sets status TIMEDOUT, which executeTransaction turns into
               // ERROR_TRANSACTIONTIMEOUT.
               if (tr.getState() != SmTransaction.TRANSACTION_STATE_COMPLETED) {
                   // The transaction has timed out
                   cancelTransaction(tr, SmTransaction.TRANSACTION_STATUS_TIMEDOUT);
               }
           }
           catch (Exception e) {
               // An exception from wait, such as InterruptedException, becomes ERROR_SENDERROR.
               // The caller's finally still removes the table entry.
               String errMsg = SmChannelException.getDefaultErrorMessage(SmChannelException.ERROR_SENDERROR);
               errMsg += " An error occured while waiting for transaction. " + e.getMessage();
               if (SmTrace.isEnabled(EventID.TR_CONAPI_ERR))
                   SmTrace.log(EventID.TR_CONAPI_ERR, errMsg);

               throw new SmChannelException(SmChannelException.ERROR_SENDERROR,
                                            errMsg);
           }
        }
    }

    /**
     * Returns the provider id recorded at construction; it is unchanged by close().
     */
    public int getId() {
        return id;
    }
}
