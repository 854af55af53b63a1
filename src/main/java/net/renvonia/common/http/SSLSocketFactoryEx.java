package net.renvonia.common.http;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https socket factory that presents the client certificate of keyStore and trusts the
 * certificates of trustStore.
 */
@SuppressWarnings("deprecation")
public class SSLSocketFactoryEx extends SSLSocketFactory {
	public SSLSocketFactoryEx(KeyStore keyStore, String password, KeyStore trustStore) throws Exception {
		super(keyStore, password, trustStore);
	}
}
