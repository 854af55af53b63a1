package net.renvonia.common.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * Loads the key and trust stores of https with client certificates.
 */
public class SSLContextFactory {
	private static final SSLContextFactory INSTANCE = new SSLContextFactory();

	public static SSLContextFactory getInstance() {
		return INSTANCE;
	}

	/** The client's key and certificate from a PKCS12 stream. */
	public KeyStore loadPKCS12KeyStore(InputStream stream, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(stream, password == null ? null : password.toCharArray());
		return keyStore;
	}

	/** A trust store of the one or more PEM certificates in the stream. */
	public KeyStore loadPEMTrustStore(InputStream stream) throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		int i = 0;
		for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(stream)) {
			trustStore.setCertificateEntry("ca" + i++, certificate);
		}
		return trustStore;
	}
}
