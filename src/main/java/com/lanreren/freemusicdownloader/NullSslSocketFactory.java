/*
 * An SSLSocketFactory that offers no cipher suites and opens no connections. Both suite methods
 * return empty arrays, and each of its five createSocket overloads returns null instead of a
 * socket, whatever host, address, port or existing socket it is given.
 */
package com.lanreren.freemusicdownloader;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public final class NullSslSocketFactory extends SSLSocketFactory {
    @Override
    public final String[] getDefaultCipherSuites() {

        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {

        return new String[0];
    }

    @Override
    public final Socket createSocket(String str, int i) {
        return null;
    }

    @Override
    public final Socket createSocket(String str, int i, InetAddress inetAddress, int i2) {
        return null;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int i) {
        return null;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress,
                                     int i, InetAddress inetAddress2, int i2) {
        return null;
    }

    @Override
    public final Socket createSocket(Socket socket, String str, int i, boolean z) {
        return null;
    }
}
