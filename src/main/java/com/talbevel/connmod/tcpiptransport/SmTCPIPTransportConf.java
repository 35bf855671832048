package com.talbevel.connmod.tcpiptransport;

import com.talbevel.connmod.transportapi.SmTransportConf;

/**
 * Configuration of the TCP/IP transport.
 */
public abstract class SmTCPIPTransportConf implements SmTransportConf {

	/**
	 * Default socket address.
	 */
	public static final String DEFAULT_HOST = "127.0.0.1";

	/**
	 * Returns transport id.
	 *
	 * @return	transport id
	 * @exception	none
	 */
	public int getId() { return 1; }

	/**
	 * Returns transport version.
	 *
	 * @return	transport version
	 * @exception	none
	 */
	public int getVersion() { return 0x0101; }

	/**
	 * Returns transport description.
	 *
	 * @return	transport description
	 * @exception	none
	 */
	public String getDescription() {
		return "TCP/IP transport";
	}

	/**
	 * Returns the size of a packet header, in bytes, used by this transport.
	 *
	 * @return	packet header size
	 * @exception	none
	 */
	public int getHeaderLength() {
		// Must match the header layout written by sendPacket: 2 version bytes, 4 size bytes and 4
		// reserved bytes.
		return 10;
	}

	/**
	 * Returns true if this configuration object is equal to the given object.
	 *
	 * @return      true if and only if getId(), getVersion(), etc. return equal values
	 *         	for this and given objects; false otherwise
	 * @exception   none
	 */
	public boolean equals(Object obj) {
		if(this == obj)
			return true;

		if(obj == null || !(obj instanceof SmTCPIPTransportConf))
			return false;

		SmTCPIPTransportConf tp = (SmTCPIPTransportConf)obj;

		// Addresses compare case-insensitively, so host names differing only in letter case are
		// equal. A subclass returning a null address makes this throw.
		return ((getId() == tp.getId()) && (getVersion() == tp.getVersion()) &&
			(getHeaderLength() == tp.getHeaderLength()) &&
			(getServerPort() == tp.getServerPort()) &&
			(getServerAddress().equalsIgnoreCase(tp.getServerAddress())) &&
			(getPacketInitSize() == tp.getPacketInitSize()) &&
			(getPacketMaxSize() == tp.getPacketMaxSize()) &&
			(getTcpNoDelay() == tp.getTcpNoDelay())
			);
	}

	/**
	 * Returns the server's socket's port number.
	 *
	 * @return 	server's port number
	 * @exception	none
	 */
	public abstract int getServerPort();

	/**
	 * Returns the server's socket's name or address.
	 *
	 * @return 	server's socket's name or address
	 * @exception	none
	 */
	public String getServerAddress() {
		// Used by equals() and by the connecting create(). Subclasses override it to reach a host
		// other than the local loopback.
		return DEFAULT_HOST;
	}

	/**
	 * @return value of the TCP_NODELAY socket option.
	 */
	public abstract boolean getTcpNoDelay();

	/**
	 * @return accept backlog of the server's socket.
	 */
	public abstract int getBacklog();

	/**
	 * @return true if the server may accept clients from non-local hosts.
	 */
	public boolean allowRemote() {
		return false;
	}


	/**
	 * Returns the requested initial packet size, header not included.
	 *
	 * @return		requested size in bytes if positive; zero for the default
	 *					initial size; a negative value is added to the default
	 *					initial size.
	 *
	 * @exception	None.
	 */
	public int getRequestedPacketInitSize() { return 0; }

	/**
	 * Returns the requested maximum packet size, header not included.
	 *
	 * @return		maximum size in bytes if positive; zero or negative
	 *					for the default maximum size.
	 *
	 * @exception	None.
	 */
	public int getRequestedPacketMaxSize() { return 0; }

	/**
	 * Returns the initial size of the recv buffer: the requested initial
	 * size extended by the header length, or zero for the default size.
	 *
	 * @exception	None.
	 */
	public int getPacketInitSize()
	{
		// Example: a requested 500 gives 510, -500 gives -510, and 0 stays 0. The transport then
		// treats 0 as its default and a negative value as an amount added to that default.
		int initSize = getRequestedPacketInitSize();

		if( initSize > 0 )
			initSize += getHeaderLength();	// requested init size is positive; add header length
		else if( initSize < 0 )
			initSize -= getHeaderLength();	// requested init size is negative; subtract header length

		return initSize;
	}

	/**
	 * Returns the maximum size of the recv buffer: the requested maximum
	 * size plus the header length if positive, otherwise the requested value.
	 *
	 * @exception	None.
	 */
	public int getPacketMaxSize()
	{
		// correct recv buffer size by adding header length
		//
		int maxSize = getRequestedPacketMaxSize();

        // Zero and negative values are passed on unchanged, so the transport falls back to its own
        // maximum.
        if( maxSize > 0 )
			maxSize += getHeaderLength();

		return maxSize;
	}

}
