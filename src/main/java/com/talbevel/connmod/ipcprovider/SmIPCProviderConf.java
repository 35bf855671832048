package com.talbevel.connmod.ipcprovider;

import com.talbevel.connmod.conspi.SmChannelProviderConf;

public abstract class SmIPCProviderConf implements SmChannelProviderConf
{

  public int getId () { return 1; }
  public int getVersion () { return 0x0101; }
  public String getDescription () { return "IPC provider"; }
  public int getHeaderLength ()
  {
    // The fields total 19 bytes, which must match the byte order written in
    // SmIPCProvider.sendMessageImpl.
    return 2 +  /* protocol version   two bytes  */
           4 +  /* packet length      four bytes */
           5 +  /* packet type        five bytes */
           4 +  /* unused             four bytes */
           4 ;  /* provider id        four bytes */
  } // getHeaderLength

  /**
   * By default, the host is the loopback address and remote connections are refused.
   */
  public static final String DEFAULT_HOST = "127.0.0.1";

  public abstract int getServerPort ();
  public String getServerHost () { return DEFAULT_HOST; }
  public boolean allowRemote ()  { return false; }
  /**
   * Returns the requested packet initial size. Returns zero by default.
   *
   * @return The requested packet initial size.
   */
  public int getRequestedPacketInitSize () { return 0; }

  /**
   * Returns the requested packet maximal size. Returns zero by default.
   *
   * @return The requested packet maximal size.
   */
  public int getRequestedPacketMaxSize () { return 0; }

  /**
   * Returns the packet initial size. Returns zero if no initial size is
   * requested. A positive requested size is increased by the packet header
   * size, a negative one is decreased by it.
   *
   * @return The packet initial size.
   */
  public int getPacketInitSize ()
  {
    int size = 0;
    int requestedSize = getRequestedPacketInitSize ();
    // The header is added in the direction of the sign: a request of 1000 gives 1019, -1000 gives
    // -1019, and 0 stays 0.
    if (requestedSize > 0)
      size = requestedSize + getHeaderLength ();
    else if (requestedSize == 0)
      size = 0;
    else size = requestedSize - getHeaderLength ();
    return size;
  } // getPacketInitSize

  /**
   * Returns the packet maximal size. A positive requested size is increased
   * by the packet header size, other values are returned unchanged.
   *
   * @return The packet maximal size.
   */
  public int getPacketMaxSize ()
  {
    int requestedSize = getRequestedPacketMaxSize ();
    // A request of 4096 gives 4115. Zero and negative requests are returned unchanged.
    if (requestedSize > 0)
      requestedSize += getHeaderLength ();
    return requestedSize;
  } // getPacketMaxSize

} // SmIPCProviderConf
