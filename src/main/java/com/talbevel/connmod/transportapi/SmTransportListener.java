package com.talbevel.connmod.transportapi;

// Interface that is implemented by client to listen to events generated
// by Transport Server
public interface SmTransportListener {
	
	/**
	 * @param server Transport Server object that produced the event
     * @param transport Newly created Transport object
	 */
	public void transportCreated(SmTransportServer server, SmTransport transport);
	
}
