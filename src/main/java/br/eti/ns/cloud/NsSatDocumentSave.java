package br.eti.ns.cloud;

import java.rmi.RemoteException;

/**
 * NsSatDocumentSave java interface
 */

public interface NsSatDocumentSave {


    /**
     * Salvar dados do sat fiscal
     *
     * @param satSaveDocument
     * @throws RemoteException java.rmi.RemoteException
     */

    public SatSaveDocumentResponse satSaveDocument(

        SatSaveDocument satSaveDocument)
        throws RemoteException
    ;

    /**
     * Salvar dados do sat fiscal, de forma assincrona
     *
     * @param satSaveDocument
     * @param callback
     */
    public void startsatSaveDocument(

        SatSaveDocument satSaveDocument,

        final NsSatDocumentSaveCallbackHandler callback)

        throws RemoteException;


}
