package com.talbevel.connmod.tcpiptransport;

import com.talbevel.connmod.transportapi.SmPacketReceiver;
import com.talbevel.connmod.transportapi.SmTransport;
import com.talbevel.connmod.transportapi.SmTransportConf;
import com.talbevel.connmod.transportapi.SmTransportException;
import com.talbevel.trace.EventID;
import com.talbevel.trace.SmTrace;

import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * TCP/IP transport.
 *
 * -------------------------------
 *
 * Protocol format.
 *
 * For TCP/IP transport protocol data is transmitted in a form of packets of the following format:
 *
 * OFFS SIZE  DESCRIPTION
 * 0    2     protocol version. Major ver is in first byte, minor in second.
 * 2    4     packet size. Header included.
 * 6    4     reserved, written as zeros.
 * 10   n     application data (may be of any size).
 *
 */
public class SmTCPIPTransport implements SmTransport {

	/** max/initial sizes of receive buffer */
	private static final int TCPIP_DEFAULT_PACKET_SIZE     = 524388;
	/**
	 * Both limits count the 10-byte header. A configured maximum above this value is ignored, and
	 * this value is used in its place.
	 */
	private static final int TCPIP_MAX_BUF_SIZE             = 1049624576;

	/** transport states */
	private static final int TRANSPORT_STATE_OPENED         = 0;
	private static final int TRANSPORT_STATE_INITIALIZED    = 1;
	private static final int TRANSPORT_STATE_CLOSED         = 2;
	/**
	 * A new transport starts OPENED. create() moves it to INITIALIZED and close() moves it to
	 * CLOSED. Nothing moves it back, so a closed transport cannot be created again.
	 */
	private int state = TRANSPORT_STATE_OPENED;

	/**
	 * IP address of the other side. Set only when the transport is
	 * created by the server.
	 */
	private String remoteHostAddress = null;

	private SmTCPIPTransportConf trconf = null;
	private Socket socket = null;
	private SmPacketReceiver receiver = null;

	/** thread used for receiving */
	private volatile Thread receiverThread = null;

	/**
	 * Initial size of the receiving buffer, header included.
	 */
	int m_recvbufInitSize   = TCPIP_DEFAULT_PACKET_SIZE;

	/**
	 * Maximum size of the receiving buffer, header included.
	 */
	int m_recvbufMaxSize    = TCPIP_MAX_BUF_SIZE;

	/** recv buffer */
	private byte[] recvbuf = null;


        /**
         * Set only by the connecting create(). A transport built from an accepted socket keeps
         * false, so its receiver thread gets the "-sr" suffix.
         */
        boolean clientSide = false;

	public synchronized void create(SmTransportConf conf) throws SmTransportException
	{
		create(conf, null);
	}

	public synchronized void create(SmTransportConf conf,
                                           SmPacketReceiver packetReceiver)
                                                                   throws SmTransportException
	{
                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_CON) )
		     SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport; creating...");

		// A second create() on a live transport returns quietly and keeps the first configuration
		// and socket, even if a different conf is passed.
		if(state == TRANSPORT_STATE_INITIALIZED) {
			// already created. return.
			return;
		}

		if(state == TRANSPORT_STATE_CLOSED) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_TRANSPORTCLOSED);
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_TRANSPORTCLOSED,
                                                       errorMsg);
		}

		if(!(conf instanceof SmTCPIPTransportConf)) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_INVALIDCONF);
			errorMsg = errorMsg + ". Configuration object is not of the SmTCPIPTransportConf type.";

                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_INVALIDCONF, errorMsg);
		}

		trconf = (SmTCPIPTransportConf)conf;

		// The buffer limits are fixed before connecting, so the receiver thread started below
		// already sees the final sizes.
		setReceiveBufferParameters(trconf);

		this.clientSide = true;

		this.receiver = packetReceiver;

		try {
                   if( SmTrace.isEnabled(EventID.TR_TCPIPTR_CON) )
		      SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport; connecting to " +
								trconf.getServerAddress() + ":" +
								trconf.getServerPort());

			// Blocks until the connection is made or fails. The exception handlers below map each
			// failure to its own error code; an unresolved host and an unreachable route both give
			// code 5.
			socket = new Socket(InetAddress.getByName(trconf.getServerAddress()), trconf.getServerPort());

                        socket.setTcpNoDelay(trconf.getTcpNoDelay());
		}
		catch(UnknownHostException e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_HOSTUNREACH);
			errorMsg += " " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_HOSTUNREACH, errorMsg);
		}
                catch(BindException e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_ADDRINUSE);
			errorMsg += " " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_ADDRINUSE, errorMsg);
                }
		catch(ConnectException e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_CONNREFUSED);
			errorMsg += " " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_CONNREFUSED, errorMsg);
		}
		catch(NoRouteToHostException e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_HOSTUNREACH);
			errorMsg += " " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_HOSTUNREACH, errorMsg);
		}
		catch(Exception e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_UNKNOWN);
			errorMsg += " " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_UNKNOWN, errorMsg);
		}

		// The receiver thread is started only after the socket exists, because it reads from
		// socket as soon as it runs. Without a receiver, registerPacketReceiver() starts the
		// thread later.
		if(receiver != null) {
			receiverThread = new ReceiverThread(this, "receiver-cl");
			receiverThread.start();
		}

		state = TRANSPORT_STATE_INITIALIZED;
                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_CON) )
		   SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport; created.");
	}

	/**
	 * Used for an accepted connection. No receiver thread is started here; one starts only when a
	 * receiver is registered.
	 */
	protected synchronized void create(Socket clientSocket,
                                           SmTCPIPTransportConf conf)
	{
                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_CON) )
		    SmTrace.log(EventID.TR_TCPIPTR_CON, "TCP/IP transport; created by server...");

		socket = clientSocket;
		remoteHostAddress = socket.getInetAddress().getHostAddress();

		trconf = conf;

		setReceiveBufferParameters(trconf);

		state = TRANSPORT_STATE_INITIALIZED;
	}

	/**
	 * Sets and adjusts TCPIP transport receive buffer parameters
	 * according to configuration parameters.
	 * @param	trconf	tranport configuration.
	 * @exception	None.
	 */
	protected synchronized void setReceiveBufferParameters(SmTCPIPTransportConf trconf)
	{
		//
		// Set and validate receive buffer parameters
		//

		// Set custom/initial recv buffer size
		// zero means the default size; a negative value is added to the default size
		//
		int recvbufSize = trconf.getPacketInitSize();
		// Example: a requested size of 1000 arrives here as 1010 and is used as is. A requested
		// size of -1000 arrives as -1010, and subtracting it gives the default plus 1010.
		if( recvbufSize > 0 )
			m_recvbufInitSize = recvbufSize;
		else if( recvbufSize == 0 )
			m_recvbufInitSize = TCPIP_DEFAULT_PACKET_SIZE;
		else
			m_recvbufInitSize = TCPIP_DEFAULT_PACKET_SIZE - recvbufSize;

		// Upper boundary of the maximum size of recv buffer is TCPIP_MAX_BUF_SIZE;
		// non-positive or too big values fall back to it
		//
		recvbufSize = trconf.getPacketMaxSize();
		// Zero, negative and oversized maxima all fall back to TCPIP_MAX_BUF_SIZE, so the maximum
		// is always in 1..TCPIP_MAX_BUF_SIZE.
		if( recvbufSize > 0 && recvbufSize <= TCPIP_MAX_BUF_SIZE )
			m_recvbufMaxSize = recvbufSize;
		else
			m_recvbufMaxSize = TCPIP_MAX_BUF_SIZE;

		// Make sure the initial recv buffer size if less than or equal
		// to the maximum size of recv buffer
		//
		if( m_recvbufInitSize > m_recvbufMaxSize )
			m_recvbufInitSize = m_recvbufMaxSize;
	}

	/**
	 * Closes the transport. Calls on a closed transport have no effect.
	 */
	public synchronized void close()
	{
		if(state == TRANSPORT_STATE_CLOSED) {
			// was closed already. return.
			return;
		}

		// The state is set before the socket is closed. A re-entrant call, such as the receiver
		// thread's own close in its finally block, then returns at the check above.
		state = TRANSPORT_STATE_CLOSED;

                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_CLOSE) )
		    SmTrace.log(EventID.TR_TCPIPTR_CLOSE, "TCP/IP transport; closing...");

		// stop receiving thread. it should exit gracefully
		if(receiverThread != null) {
			// Nulling the field is how the receiver thread is stopped: its loop runs only while
			// receiverThread is that thread. Closing the socket below also makes a blocked read
			// fail, so the thread leaves its loop.
			receiverThread = null;
		}

		if(socket != null)
		{
			try {
				socket.close();
				socket = null;
			}
			catch(Exception e) {
                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
				    SmTrace.log(EventID.TR_TCPIPTR_ERR, e.getMessage());
			}
		}
	}

	// closes and notifies a receiver
	//
	private void closeAndNotify(SmTransportException ex)
	{
		close();

		// The receiver is cleared after the callback, so it is notified at most once even if
		// several paths end here.
		if(receiver != null) {
			receiver.transportClosed(this, ex);
			receiver = null;
		}
	}

	/**
	 * Sends a packet. Writing to the socket is synchronized on the socket.
	 * On a write error the transport is closed and the receiver is notified.
	 */
	public void sendPacket(byte[] data, int offset, int len) throws SmTransportException
	{
               if( SmTrace.isEnabled(EventID.TR_TCPIPTR_SEND) )
		    SmTrace.log(EventID.TR_TCPIPTR_SEND, "TCP/IP transport; sending packet...");

		if(state == TRANSPORT_STATE_CLOSED) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_TRANSPORTCLOSED);
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_TRANSPORTCLOSED,
                                                       errorMsg);
		}
		if(state != TRANSPORT_STATE_INITIALIZED) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_NOTINITIALIZED);
			errorMsg += " Cannot send packet.";

                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			throw new SmTransportException(SmTransportException.ERROR_NOTINITIALIZED, errorMsg);
		}

		int trver = trconf.getVersion();
		int trhdrsize = trconf.getHeaderLength();
		// the packet size includes the header
		int psize = len + trhdrsize;

		// if offset < trhdrsize , then we need to create a new byte array as packet
		// with room for the header
		int fulloffs;

		// When there are fewer than header-length bytes before offset, the payload is copied into
		// a new array with room for the header. Otherwise the 10 bytes before offset in the
		// caller's array are overwritten with the header.
		if(offset < trhdrsize) {
			byte[] tmpdata = new byte[len + trhdrsize];
			System.arraycopy(data, offset, tmpdata, trhdrsize, len);
			data = tmpdata;
			offset = trhdrsize;
		}

		fulloffs = offset - trhdrsize;

		// the packet header is written before the data
		data[fulloffs] = (byte)((trver >> 8) & 0xff);
                data[fulloffs + 1] = (byte)(trver & 0xff);
                data[fulloffs + 2] = (byte)((psize >> 24) & 0xff);
                data[fulloffs + 3] = (byte)((psize >> 16) & 0xff);
                data[fulloffs + 4] = (byte)((psize >> 8) & 0xff);
                data[fulloffs + 5] = (byte)(psize & 0xff);
                data[fulloffs + 6] = (byte)0;
                data[fulloffs + 7] = (byte)0;
                data[fulloffs + 8] = (byte)0;
                data[fulloffs + 9] = (byte)0;

		try {
			// Locking on the socket keeps the bytes of concurrent senders from interleaving on the
			// stream.
			synchronized(socket) {
				socket.getOutputStream().write(data, fulloffs, psize);
			}
		}
		catch(Exception e) {
			String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_UNKNOWN);
			errorMsg += " An unknown error occured while sending a message. " + e.getMessage();
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
			    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

			SmTransportException ste = new SmTransportException(SmTransportException.ERROR_UNKNOWN,
                                                                            errorMsg);

			// A failed write closes the whole transport, and the receiver learns of it through
			// transportClosed before the caller gets the same exception.
			closeAndNotify(ste);
			throw ste;
		}
	}

	public void registerPacketReceiver(SmPacketReceiver packetReceiver) throws SmTransportException
	{
		// If a receiver thread already runs, only the callback target is replaced; no second
		// thread is started.
		receiver = packetReceiver;

		if(receiverThread == null) {
			receiverThread = new ReceiverThread(this,
                            "receiver" + (clientSide == true ? "-cl" : "-sr"));

			receiverThread.start();
		}
	}

	public void unregisterPacketReceiver()
	{
		// Once the pending read returns, the receiver thread leaves its loop and its finally block
		// closes the transport without notifying anyone.
		receiverThread = null;
		receiver = null;
	}

	public SmTransportConf getConf()
	{
		return trconf;
	}

	/**
	 * Returns a remote host address.
	 *
	 * @return      remote host address
	 *
	 */
	public String getRemoteHostAddress()
	{
		return remoteHostAddress;
	}

	private static class ReceiverThread extends Thread
	{
		private final SmTCPIPTransport transport;

		public ReceiverThread(SmTCPIPTransport transport, String name)
		{
			super(name);
			this.transport = transport;
		}

		public void run()
		{
                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
			    SmTrace.log(EventID.TR_TCPIPTR_RCV, "TCP/IP transport; receiver thread started.");

			boolean closed = false;	// this flag forces transport to close
			SmTransportException ex = null;
			int trhdrsize = transport.trconf.getHeaderLength();

			if(transport.recvbuf == null) {
				// The buffer is kept on the transport, so a buffer grown by an earlier receiver
				// thread is reused by the next one.
				transport.recvbuf = new byte[transport.m_recvbufInitSize];
			}

			int recvbufLen = transport.recvbuf.length;

			Thread curThread = Thread.currentThread();
			InputStream is = null;

			try {
				is = transport.socket.getInputStream();

				// start of unprocessed data and end of received data in recvbuf
				int recvbufofs = 0;
				int recvbufend = 0;

				// the number of bytes unprocessed
				int l_unprocessedLen = 0;

				// Each cycle first waits for at least a full header. Once the header shows that a
				// packet is incomplete, it waits for the rest of that packet.
				int l_toRecvLen = trhdrsize;
				int l_recvlen = 0;

				// The loop ends when close() or unregisterPacketReceiver() replaces
				// receiverThread, at end of stream, or on a protocol error.
				while(transport.receiverThread == curThread && l_recvlen != -1 && !closed) {

					//
					// read the data
					//
					while(l_toRecvLen > 0 && l_recvlen != -1 && !closed)
					{
						// compact the buffer so it will be ready recving b bytes
						if(recvbufend + l_toRecvLen > recvbufLen) {
							// Unprocessed bytes are moved to the front when the remaining space
							// cannot hold l_toRecvLen more bytes.
							System.arraycopy(transport.recvbuf, recvbufofs,
                                                                         transport.recvbuf, 0,
                                                                         recvbufend - recvbufofs);
							recvbufend -= recvbufofs;
							recvbufofs = 0;
						}

						// extend the buffer step by step as the packet data arrives
						if(recvbufend == recvbufLen) {
							// Growth is capped at doubling per step. The long arithmetic keeps the
							// sum and product from overflowing int. Example: a full buffer of 1000
							// with 5000 still wanted grows to 2000.
							int newLen = (int)Math.min((long)recvbufend + l_toRecvLen, 2L * recvbufLen);
							byte[] tmpRecvbuf = new byte[newLen];
							System.arraycopy(transport.recvbuf, 0, tmpRecvbuf, 0, recvbufend);
							transport.recvbuf = tmpRecvbuf;
							recvbufLen = newLen;
						}

						// A read may return more than l_toRecvLen bytes. These can hold the start
						// of following packets, which the processing loop below handles.
						l_recvlen = is.read(transport.recvbuf, recvbufend, recvbufLen - recvbufend);

                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
							SmTrace.log(EventID.TR_TCPIPTR_RCV,
                                                             "TCP/IP transport; received data: len="
                                                             + l_recvlen);

						if(l_recvlen > 0) {
							// some data were received
							l_unprocessedLen += l_recvlen;
							l_toRecvLen -= l_recvlen;
							recvbufend += l_recvlen;
						}
					}

					//
					// process the data received
					//
					if(l_recvlen == -1) {
						// INVARIANT: recvlen == -1  corresponds to EOS (end of stream)
                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
							SmTrace.log(EventID.TR_TCPIPTR_RCV, "TCP/IP transport; EOF received");

						closed = true;
						ex = new SmTransportException(SmTransportException.ERROR_TRANSPORTCLOSED,
									"The connection was reset by peer.");
					}
					else {
						// start processing the packet in recvbuf.
						// The recvbufofs is the offset to remaining data. The recvbufend to first empty byte.
						boolean packetEndNotReached = false;
						while(l_unprocessedLen >= trhdrsize && !packetEndNotReached) {

							int trver = ((transport.recvbuf[recvbufofs + 0] & 0xff) << 8) |
								     (transport.recvbuf[recvbufofs + 1] & 0xff);

							// Each byte is masked so a byte with the high bit set does not
							// sign-extend into the higher bytes of len.
							int len   = ((transport.recvbuf[recvbufofs + 2] << 24) & 0xff000000) |
								    ((transport.recvbuf[recvbufofs + 3] << 16) & 0x00ff0000) |
								    ((transport.recvbuf[recvbufofs + 4] << 8) & 0x0000ff00) |
								     (transport.recvbuf[recvbufofs + 5] & 0x000000ff);

							// check the protocol version
							if(trver != transport.trconf.getVersion()) {
								String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_PROTOCOL);
								errorMsg = errorMsg +
                                                                           ". Incompatible protocol version.";

                                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
								    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

								closed = true;
								ex = new SmTransportException(
									 SmTransportException.ERROR_PROTOCOL,
                                                                         errorMsg);
								break;
							}

							// the packet size includes the header
							if(len < trhdrsize) {
								String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_PROTOCOL);
								errorMsg += ". Invalid packet size. Closing transport.";

                                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
								    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

								closed = true;
								ex = new SmTransportException(
									 SmTransportException.ERROR_PROTOCOL,
                                                                         errorMsg);
								break;
							}

							//
							// Get new block if required.
							//
							if(len > recvbufLen)
							{
								long requiredLen = len;

								// requiredLen is a long, so a length near Integer.MAX_VALUE cannot
								// overflow before this check against the configured maximum.
								if(requiredLen > transport.m_recvbufMaxSize) {
									String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_PROTOCOL);
									errorMsg += ". Packet size is bigger than maximum allowed. Closing transport.";

                                                                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
									    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

									closed = true;
									ex = new SmTransportException(
										SmTransportException.ERROR_PROTOCOL,
                                                                                errorMsg);

									break;
								}

								// try to allocate the new buffer; it grows further
								// while the rest of the packet is received.
								try {
									// Only the unprocessed bytes are copied, so they start at 0 in
									// the new array. Growth is again capped at twice the current
									// length.
									int newLen = (int)Math.min(requiredLen, 2L * recvbufLen);
									byte[] tmpRecvbuf = new byte[newLen];
									// copy old to new and reindex vars
									System.arraycopy(transport.recvbuf,
                                                                                recvbufofs, tmpRecvbuf, 0, l_unprocessedLen);

									recvbufofs = 0;
									recvbufend = l_unprocessedLen;
									transport.recvbuf = tmpRecvbuf;
									recvbufLen = newLen;
								}
								catch(Exception e) {
									String errorMsg = SmTransportException.getDefaultErrorMessage(SmTransportException.ERROR_PROTOCOL);
									errorMsg += ". Packet size too big and alloc failed. Closing transport.";

                                                                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
									    SmTrace.log(EventID.TR_TCPIPTR_ERR, errorMsg);

									closed = true;
									ex = new SmTransportException(
										 SmTransportException.ERROR_PROTOCOL,
										 errorMsg);

									break;
								}
							}

							//
							// get the full packet if available. otherwise, break
							//
							if(len > l_unprocessedLen) {
								// not all bytes of packet are available - read again
                                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
								    SmTrace.log(EventID.TR_TCPIPTR_RCV,
											"TCP/IP transport; incomplete packet detected.");

								// some part of the packet is received.
								if(recvbufofs + len < recvbufLen)
								{
									// shift point to read further
									recvbufend = recvbufofs + l_unprocessedLen;
								}
								else
								{
									// compact the buffer to read the rest of packet
									System.arraycopy(transport.recvbuf, recvbufofs,
                                                                                 transport.recvbuf, 0, l_unprocessedLen);
									recvbufend = l_unprocessedLen;
									recvbufofs = 0;
								}

								// set the len be read further
								l_toRecvLen = len - l_unprocessedLen;

								break;
							}

                                                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
								SmTrace.log(EventID.TR_TCPIPTR_RCV ,
                                                                   "Packet: ver=" +
                                                                    (trver >> 8 )+ "." +
                                                                    (trver & 0xff) + " len=" + len);

							// we have a packet; fire event
							try {
								// The receiver gets a view into recvbuf, past the header. Later
								// reads overwrite these bytes, so a receiver that keeps data must
								// copy it before returning.
								transport.receiver.packetReceived(transport.recvbuf,
                                                                                                  recvbufofs + trhdrsize, len - trhdrsize, transport);
							}
							catch (Exception e) {
								// just trace the exception in log
                                                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
									SmTrace.log(EventID.TR_TCPIPTR_ERR, "Error while notifying the receiver: " +
													     e);
							}

							// switch to another packet if any
							l_unprocessedLen  -= len;
							recvbufofs    += len;
							// The next cycle waits for the rest of a header, counting the bytes of
							// it already read; if they hold a whole one, this loop handles it directly.
							l_toRecvLen   = trhdrsize - l_unprocessedLen;
							// compress the buffer
							if(l_unprocessedLen == 0) {
							    recvbufend = 0;
							    recvbufofs   = 0;
							}

						} // processing packets in recvbuf
					}
				}
			}
			catch(Exception e) {
                                if( SmTrace.isEnabled(EventID.TR_TCPIPTR_ERR) )
					SmTrace.log(EventID.TR_TCPIPTR_ERR, "TCP/IP transport; error while reading data: " + e);

				closed = true;
				ex = new SmTransportException(SmTransportException.ERROR_UNKNOWN,
							     e.getMessage());
			}
			finally {
				if(is != null) {
					try {
						is.close();
					}
					catch(Exception e) {
						// ignore
					}
				}

				// Only failures set closed. A stop caused by replacing receiverThread closes
				// without calling transportClosed.
				if(closed) {
					transport.closeAndNotify(ex);
				}
				else {
					transport.close();
				}
			}

                        if( SmTrace.isEnabled(EventID.TR_TCPIPTR_RCV) )
			    SmTrace.log(EventID.TR_TCPIPTR_RCV, "TCP/IP transport; receiver thread finished.");
		}
	}

}
