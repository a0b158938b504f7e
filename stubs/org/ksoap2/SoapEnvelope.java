// Stand-in for ksoap2's SoapEnvelope: only the SOAP version constant the app uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
