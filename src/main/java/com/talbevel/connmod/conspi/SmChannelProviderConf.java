package com.talbevel.connmod.conspi;

/**
 * This interface must be implemented by objects that hold the configuration
 * data that describes a communication channel. Depending on the transport
 * capabilities, a channel providers exposes the capabilities of the
 * underlying communication channel (protocol, data format, etc).
 * <p>
 * It is recommended to extend this interface to provide access methods to the
 * configuration information.
 *
 * @see SmChannelProvider
 */
public interface SmChannelProviderConf
{

  /**
   * Returns the id of the communication channel provider.
   *
   * @return The provider id.
   */
  public int getId ();

  /**
   * Returns the protocol version of the channel.
   *
   * @return The protocol version.
   */
  public int getVersion ();

  /**
   * Returns a description identifying the provider instance.
   *
   * @return The provider description.
   */
  public String getDescription ();

  /**
   * Returns the packet header length for the provider using this
   * configuration instance.
   *
   * @return The packet header length.
   */
  public int getHeaderLength ();

} // SmChannelProviderConf.
