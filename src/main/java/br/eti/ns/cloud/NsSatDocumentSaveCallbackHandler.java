package br.eti.ns.cloud;

/**
 * NsSatDocumentSaveCallbackHandler Callback class, Users can extend this class and implement
 * their own receiveResult and receiveError methods.
 */
public abstract class NsSatDocumentSaveCallbackHandler {



    /**
     * Opaque value handed back unchanged by getClientData. This class never reads it. It is null
     * when the no-argument constructor is used.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     *
     * @param clientData Object mechanism by which the user can pass in user data
     *                   that will be avilable at the time this callback is called.
     */
    public NsSatDocumentSaveCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public NsSatDocumentSaveCallbackHandler() {
        this.clientData = null;
    }

    /**
     * Get the client data
     */

    public Object getClientData() {
        // Returns whatever the constructor received, which may be null. The result and error
        // methods do nothing unless a subclass overrides them.
        return clientData;
    }

    /**
     * call back method for satSaveDocument method
     * override this method for handling normal response from satSaveDocument operation
     */
    public void receiveResultsatSaveDocument(
        SatSaveDocumentResponse result
    ) {
    }

    /**
     * Error handler
     * override this method for handling error response from satSaveDocument operation
     */
    public void receiveErrorsatSaveDocument(Exception e) {
    }

}
