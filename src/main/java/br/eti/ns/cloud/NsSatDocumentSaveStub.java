/*
 * Sends documents to the satSaveDocument operation at the base URL plus "NsSatDocumentSave". The
 * request becomes its SOAP element and CloudSoap.call posts it. The reply is parsed into a
 * SatSaveDocumentResponse.
 */
package br.eti.ns.cloud;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

/**
 * Cliente do servico de documentos NsSatDocumentSave. O endereco vem da propriedade de sistema
 * nssat.cloud.url (base) + "NsSatDocumentSave".
 */
public class NsSatDocumentSaveStub extends Stub implements NsSatDocumentSave {

    public NsSatDocumentSaveStub() throws AxisFault {
        _serviceClient = CloudSoap.createServiceClient("NsSatDocumentSave");
    }

    @Override
    public SatSaveDocumentResponse satSaveDocument(SatSaveDocument satSaveDocument) throws RemoteException {
        OMElement response = CloudSoap.call(_serviceClient, "satSaveDocument", satSaveDocument.toOMElement());
        try {
            return SatSaveDocumentResponse.Factory.parse(response.getXMLStreamReader());
        } catch (Exception e) {
            // Parse errors are rethrown as an AxisFault.
            throw AxisFault.makeFault(e);
        }
    }

    @Override
    public void startsatSaveDocument(SatSaveDocument satSaveDocument, final NsSatDocumentSaveCallbackHandler callback)
            throws RemoteException {
        // Each call starts its own thread and nothing waits on it. The result, or any exception
        // including network faults, goes only to the callback.
        new Thread(() -> {
            try {
                callback.receiveResultsatSaveDocument(satSaveDocument(satSaveDocument));
            } catch (Exception e) {
                callback.receiveErrorsatSaveDocument(e);
            }
        }).start();
    }
}
