// Stand-in for ksoap2's SoapSerializationEnvelope: holds the request object and the parsed reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When true, parameter elements are written in the request's namespace (.NET style). */
    public boolean dotNet;
    public Object bodyOut;
    /** The reply body's first element, set by HttpTransportSE.call. */
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written, whatever the version. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply, or null when there is none. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject o = (SoapObject) bodyIn;
        return o.getPropertyCount() == 0 ? null : o.getProperty(0);
    }
}
