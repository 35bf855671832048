package com.talbevel.connmod.transportapi;

/**
 * Callback for packets arriving on a transport and for its closing. Packet data lies in buf from
 * startPos for length bytes.
 */
public interface SmPacketReceiver {
	
	/**
     * @param buf Buffer with packet data
     * @param startPos Data start position within the buffer
     * @param length Data length within the buffer
     * @param transport Transport object where the packet was received
     */
    public void packetReceived(byte[] buf, int startPos, int length, SmTransport transport);

    /**
     * @param transport Transport object that is closed
     * @param ex NULL if normally closed; non-NULL with error data
     */
    public void transportClosed(SmTransport transport, SmTransportException ex);
    
}
