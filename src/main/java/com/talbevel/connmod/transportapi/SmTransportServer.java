package com.talbevel.connmod.transportapi;

/**
 * A server is created once and closed once. The TCP/IP server cannot be restarted after close.
 */
public interface SmTransportServer {
	
	/**
	 * @param listener SmTransportListener object that will be notified
     * about new transports created by this server; must not be NULL
     * @param conf Transport configuration object that will be used
     * to create SmTransport objects
	 * @throws SmTransportException upon error
	 */
	public void create(SmTransportListener listener, SmTransportConf conf) throws SmTransportException;
	
	public void close();
	
}
