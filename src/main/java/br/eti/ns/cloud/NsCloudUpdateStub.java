/*
 * Calls the update service's isUpdateAvailable operation on a client aimed at the base URL plus
 * "NsCloudUpdate". The request becomes its SOAP element and is sent through CloudSoap.call, and
 * the reply is parsed into an IsUpdateAvailableResponse. The asynchronous variant runs the same
 * blocking call on a new thread and reports to the callback.
 */
package br.eti.ns.cloud;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;

/**
 * Cliente do servico de atualizacao NsCloudUpdate. O endereco vem da propriedade de sistema
 * nssat.cloud.url (base) + "NsCloudUpdate".
 */
public class NsCloudUpdateStub extends Stub implements NsCloudUpdate {

    public NsCloudUpdateStub() throws AxisFault {
        _serviceClient = CloudSoap.createServiceClient("NsCloudUpdate");
    }

    @Override
    public IsUpdateAvailableResponse isUpdateAvailable(IsUpdateAvailable isUpdateAvailable0) throws RemoteException {
        OMElement response = CloudSoap.call(_serviceClient, "isUpdateAvailable", isUpdateAvailable0.toOMElement());
        try {
            return IsUpdateAvailableResponse.Factory.parse(response.getXMLStreamReader());
        } catch (Exception e) {
            // Parse failures reach the caller as an AxisFault, which is a RemoteException, as the
            // signature requires.
            throw AxisFault.makeFault(e);
        }
    }

    @Override
    public void startisUpdateAvailable(IsUpdateAvailable isUpdateAvailable0, final NsCloudUpdateCallbackHandler callback)
            throws RemoteException {
        new Thread(() -> {
            try {
                callback.receiveResultisUpdateAvailable(isUpdateAvailable(isUpdateAvailable0));
            } catch (Exception e) {
                callback.receiveErrorisUpdateAvailable(e);
            }
        }).start();
    }
}
