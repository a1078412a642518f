package br.eti.ns.cloud;

import java.rmi.RemoteException;

/**
 * NsCloudUpdate java interface
 */
public interface NsCloudUpdate {

    /**
     * Calls the isUpdateAvailable operation synchronously.
     *
     * @param isUpdateAvailable0
     */

    public IsUpdateAvailableResponse isUpdateAvailable(
            IsUpdateAvailable isUpdateAvailable0)
            throws RemoteException;

    /**
     * Starts the isUpdateAvailable operation asynchronously; the outcome is delivered to the callback.
     *
     * @param isUpdateAvailable0
     */
    public void startisUpdateAvailable(

            IsUpdateAvailable isUpdateAvailable0,

            final NsCloudUpdateCallbackHandler callback)

            throws RemoteException;
}
