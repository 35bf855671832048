package com.talbevel.connmod.transportapi;

/**
 * Transport configuration. Redeclaring equals here documents intent only; an implementation keeps
 * Object's identity check unless it overrides it.
 */
public interface SmTransportConf {
	
	/**
	 * 
	 * @return Transport ID, which allows a client to construct the
	 * right Transport configuration object.
	 */
	public int getId();
	
	/**
	 * 
	 * @return Version of the transport that provided the config
	 */
	public int getVersion();
	
	/**
	 * 
	 * @return Human readable string related to the Transport provider.
	 */
	public String getDescription();
	
	/**
	 * 
	 * @return Length of the header in bytes that is transported at the
	 * beginning of each packet sent using this Transport.
	 */
	public int getHeaderLength();
	
	/**
	 * @param conf Another transport configuration object to be compared
	 * with the current one.
	 * @return true if the two configuration objects are the same; false
	 * otherwise.
	 */
	public boolean equals(Object conf);
	
}
