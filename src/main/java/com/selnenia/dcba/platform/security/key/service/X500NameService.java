/*
 * Builds X.500 subject names from six common attributes and reads them back. create adds an RDN
 * for each non-null value in a fixed order (C, ST, L, O, OU, CN) and turns the Bouncy Castle name
 * into an X500Principal through its DER encoding. Name parses a principal back and keeps the first
 * value of each of those attributes.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.AbstractPKI;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public class X500NameService {
	public static X500Name get(X500Principal principal) {
		// Parses the RFC 2253 string form of the principal into a Bouncy Castle name.
		return new X500Name(principal.getName());
	}

	public static X500Principal create(String country, String state, String locality, String organization,
									   String organizationalUnit, String commonName) throws PKIException {
		try {
			// Going through the DER bytes carries over the attribute order the builder chose. An
			// IOException from the encoding is wrapped in PKIException.
			return new X500Principal(createX509(country, state, locality, organization, organizationalUnit,
				commonName).getEncoded());
		} catch (IOException e) {
			throw new PKIException(e);
		}
	}

	private static X500Name createX509(String country, String state, String locality, String organization,
									   String organizationalUnit, String commonName) {
		// A null value is left out entirely, but an empty string still adds an attribute. With
		// only country "FR" and common name "svc", the name holds two RDNs: C, then CN.
		X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
		if (country != null)
			builder.addRDN(BCStyle.C, country);
		if (state != null)
			builder.addRDN(BCStyle.ST, state);
		if (locality != null)
			builder.addRDN(BCStyle.L, locality);
		if (organization != null)
			builder.addRDN(BCStyle.O, organization);
		if (organizationalUnit != null)
			builder.addRDN(BCStyle.OU, organizationalUnit);
		if (commonName != null)
			builder.addRDN(BCStyle.CN, commonName);
		return builder.build();
	}

	/**
	 * Immutable snapshot of six subject attributes; each field is null when the name lacks that
	 * attribute.
	 */
	public static class Name {
		// Country
		private final String c;
		// State or Province Name
		private final String st;
		private final String l;
		private final String o;
		private final String ou;
		private final String cn;

		public Name(X500Principal principal) {
			X500Name name = X500NameService.get(principal);
			c = get(name, BCStyle.C);
			st = get(name, BCStyle.ST);
			l = get(name, BCStyle.L);
			o = get(name, BCStyle.O);
			ou = get(name, BCStyle.OU);
			cn = get(name, BCStyle.CN);
		}

		/**
		 * Reads the subject of the wrapped certificate, not its issuer.
		 */
		public Name(AbstractPKI certificate) {
			this(certificate.getCertificate().getSubjectX500Principal());
		}

		/**
		 * When an attribute repeats, only the first RDN counts, and within a multi-valued RDN only
		 * its first value. valueToString renders that value as text, escaping special characters.
		 */
		private static String get(X500Name name, ASN1ObjectIdentifier id) {
			RDN[] rdns = name.getRDNs(id);
			if (rdns.length <= 0)
				return null;
			return IETFUtils.valueToString(rdns[0].getFirst().getValue());
		}

		public String getC() {
			return c;
		}

		public String getSt() {
			return st;
		}

		public String getL() {
			return l;
		}

		public String getO() {
			return o;
		}

		public String getOu() {
			return ou;
		}

		public String getCn() {
			return cn;
		}
	}
}
