/*
 * The contract for one packet connection: create it from a configuration, with or without a
 * receiver, send byte ranges, swap the receiver, and close it.
 */
package com.talbevel.connmod.transportapi;

public interface SmTransport {
	
	public void create(SmTransportConf conf, SmPacketReceiver receiver) throws SmTransportException;
	
	public void create(SmTransportConf conf) throws SmTransportException;
	
	public void close();
	
	public void sendPacket(byte[] buf, int startPos, int length) throws SmTransportException;
	
	public void registerPacketReceiver(SmPacketReceiver pr) throws SmTransportException;
	
	public void unregisterPacketReceiver();
	
	public SmTransportConf getConf();
	
}
