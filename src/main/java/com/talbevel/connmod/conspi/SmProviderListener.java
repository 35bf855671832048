package com.talbevel.connmod.conspi;

/**
 * The provider listener interface is implemented by object that receives
 * notification when new providers are created.
 * <p>
 * An instance of the SmServerChannelProvider must be started in order to
 * receive notifications.
 */
public interface SmProviderListener
{

  /**
   * This method is called on the provider listener each time a server provider
   * creates a new channel provider.
   *
   * @param  service   The service corresponding to the created provider.
   * @param  provider  The newly created channel provider.
   */
  public void providerCreated
    (SmServerChannelProvider service, SmChannelProvider provider);

} // SmProviderListener.
