package br.eti.ns.cloud;

/**
 * NsCloudUpdateCallbackHandler Callback class, Users can extend this class and
 * implement their own receiveResult and receiveError methods.
 */
public abstract class NsCloudUpdateCallbackHandler {


    /**
     * Constructor
     */
    public NsCloudUpdateCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Constructor
     */
    public NsCloudUpdateCallbackHandler() {
        this.clientData = null;
    }

    /**
     * Get the client data
     */

    public Object getClientData() {
        return clientData;
    }


    /**
     * Call back method for the isUpdateAvailable method;
     * override this method for handling normal response from isUpdateAvailable operation
     */
    public void receiveResultisUpdateAvailable(
            IsUpdateAvailableResponse result
    ) {}

    /**
     * Error handler;
     * override this method for handling error response from isUpdateAvailable operation
     */
    public void receiveErrorisUpdateAvailable(Exception e) {}


    /**
     * Opaque value given at construction and returned unchanged by getClientData; null when the
     * no-argument constructor is used.
     */
    protected Object clientData;

}
