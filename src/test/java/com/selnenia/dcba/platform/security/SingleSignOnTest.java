/*
 * Checks single sign-on through the REST API as the administrator: creating, downloading and
 * cancelling a tenant's certificate, saving an SFDC EE subscription (application 4) that must
 * store a credential and federation metadata, and signing in to the service provider run by
 * SalesforceStandInListener. Two tests call CAService and SAMLUtil directly instead. ssoTenant
 * chains the steps: it makes a certificate, subscribes with it, and writes the stored certificate
 * into the listener's CERTS folder so the provider can check responses signed with it; user then
 * adds users with the SFUserName and SSOStatus parameters sign-in reads.
 */
package com.selnenia.dcba.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.security.federation.metadata.saml.SAMLUtil;
import com.selnenia.dcba.platform.security.key.Constants;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.service.CAService;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.SalesforceStandInListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.impl.EntitiesDescriptorBuilder;
import org.w3c.dom.Element;

/**
 * The SSO trust setup (tenant certificates, credential and metadata) and the IdP-initiated sign-in
 * into SFDC EE, whose service provider is the Salesforce stand-in.
 */
public class SingleSignOnTest {

	/**
	 * One administrator session shared by every test of the class, opened once by logIn.
	 */
	private static Client admin;

	@BeforeClass
	public static void logIn() throws Exception {
		admin = Client.login("admin", "admin123");
	}

	/** Creates the tenant's certificate, held in the administrator's session; returns its serial. */
	private static String newCertificate(int tenantId) throws Exception {
		Client.Reply r = admin.post("/api/SSO/new?tenantId=" + tenantId, null);
		assertEquals(r.body, 200, r.status);
		// The serial is later compared with the parsed certificate's BigInteger serial as a
		// string, so it is answered in decimal.
		return r.json().get("serial").getTextValue();
	}

	private static X509Certificate certificate(Client.Reply r) throws Exception {
		// The reply body is the certificate's PEM text, parsed by the JDK X.509 factory.
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(r.body.getBytes("UTF-8")));
	}

	/** Subscribes the tenant to SFDC EE with SSO on and the pending certificate of that serial. */
	private static void subscribe(int tenantId, String serial) throws Exception {
		Client.Reply r = admin.post("/api/tenants/" + tenantId + "/applications",
				Fixtures.subscription(tenantId, 4, "SSOCertSerial", serial, "SSOStatus", "A"));
		assertEquals(r.body, 200, r.status);
	}

	/** A tenant with SSO into SFDC EE whose stored certificate the stand-in trusts. */
	private static int ssoTenant() throws Exception {
		int tenantId = Fixtures.tenant("A");
		subscribe(tenantId, newCertificate(tenantId));
		// Reads the certificate the subscription stored, by tenant and application, not the
		// pending one by serial.
		byte[] pem = admin.get("/api/SSO/certificate?tenantId=" + tenantId + "&appId=4").body.getBytes("UTF-8");
		// The provider checks signatures against the files in CERTS, so this one must exist before
		// any sign-in of the tenant.
		OutputStream out = new FileOutputStream(new File(SalesforceStandInListener.CERTS, "tenant-" + tenantId + ".pem"));
		out.write(pem);
		out.close();
		return tenantId;
	}

	/** A user of the tenant, password pw-1, with the Salesforce user name and SSO status given. */
	private static int user(int tenantId, String login, String sfUserName, String ssoStatus) throws Exception {
		// Several users of one tenant share its Authenticated role: it is reused when an earlier
		// call made it, and created otherwise.
		Object roleId = Db.value("select role_id from tenant_role where tenant_id = ? and role_name = 'Authenticated'", tenantId);
		int userId = Fixtures.user(tenantId, login, "pw-1", "A",
				roleId == null ? Fixtures.role(tenantId, 1, "Authenticated") : ((Number) roleId).intValue());
		String sql = "insert into tenant_user_param (user_id, parameter_name, parameter_value, created_by, created_ts, version_number)"
				+ " values (?, ?, ?, 1, now(), 1)";
		Db.update(sql, userId, "SFUserName", sfUserName);
		Db.update(sql, userId, "SSOStatus", ssoStatus);
		return userId;
	}

	@Test
	public void createsAndDownloadsEachTenantsCertificate() throws Exception {
		// Two tenants, so each certificate's subject is checked against its own tenant.
		for (int tenantId : new int[] { Fixtures.tenant("A"), Fixtures.tenant("A") }) {
			String serial = newCertificate(tenantId);
			// A pending certificate downloads by serial, and its serial number must equal the one
			// creation answered.
			X509Certificate cert = certificate(admin.get("/api/SSO/certificate?serial=" + serial));
			assertEquals(serial, cert.getSerialNumber().toString());
			// the link that creating answers with downloads it too
			Client.Reply created = admin.post("/api/SSO/new?tenantId=" + tenantId, null);
			assertEquals(created.json().get("serial").getTextValue(),
					certificate(admin.get("/api" + created.json().get("downloadLink").getTextValue())).getSerialNumber().toString());
			// The subject carries the tenant's SAML path; for tenant 7 it contains /sso/saml-7.
			assertTrue(cert.getSubjectDN().getName(), cert.getSubjectDN().getName().contains("/sso/saml-" + tenantId));
		}
	}

	@Test
	public void aCaCreatedUnderAnotherIsSignedByIt() throws Exception {
		CAService service = new CAService();
		// The root signs itself; the CA created under it must name the root as issuer, and verify
		// throws unless its signature checks against the root's public key.
		CA issuer = service.createRoot(2048, "US", "CA", "", "dcba", "dcba", Fixtures.unique("issuer"), Constants.DEFAULT_CA_DURATION);
		X509Certificate cert = service.create(issuer, 2048, "US", "CA", "", "dcba", "dcba", Fixtures.unique("sub"),
				Constants.DEFAULT_CA_DURATION).getCertificate();
		assertEquals(issuer.getCertificate().getSubjectX500Principal(), cert.getIssuerX500Principal());
		cert.verify(issuer.getCertificate().getPublicKey());
	}

	@Test
	public void marshallsAnUnsignedFederation() throws Exception {
		// An empty EntitiesDescriptor with only Name set; marshalling it unsigned must keep that
		// attribute.
		EntitiesDescriptor federation = new EntitiesDescriptorBuilder().buildObject();
		federation.setName("SSODELLFED-1");
		Element element = new SAMLUtil().marshallUnSignedElement(federation, "UTF-8");
		assertEquals("SSODELLFED-1", element.getAttribute("Name"));
	}

	@Test
	public void cancellingDropsThePendingCertificate() throws Exception {
		String serial = newCertificate(Fixtures.tenant("A"));
		// Cancelling removes the pending certificate, so its download by serial then fails with
		// the service's message.
		assertEquals(200, admin.post("/api/SSO/cancelSSOUpdate?serial=" + serial, null).status);
		Client.Reply r = admin.get("/api/SSO/certificate?serial=" + serial);
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("No certificate found."));
	}

	@Test
	public void savingTheSubscriptionStoresTheCredentialAndMetadata() throws Exception {
		int tenantId = Fixtures.tenant("A");
		String serial = newCertificate(tenantId);
		subscribe(tenantId, serial);

		Object tenantAppId = Db.value("select tenant_app_id from tenant_app where tenant_id = ? and app_id = 4", tenantId);
		// The credential name is the federation prefix, the tenant id, C and the tenant id again:
		// SSODELLFED-7C7 for tenant 7.
		assertEquals("SSODELLFED-" + tenantId + "C" + tenantId,
				Db.value("select credential_name from tenant_credential where tenant_app_id = ?", tenantAppId));
		String metadata = (String) Db.value("select metadata from tenant_federation where tenant_app_id = ?", tenantAppId);
		// The metadata must name the tenant's entity and point at the provider URL taken from the
		// sfdc.standin.url system property.
		assertTrue(metadata, metadata.contains("entityID=\"https://www.cloudapps.example/sso/saml-" + tenantId + "\"")
				&& metadata.contains("Location=\"" + System.getProperty("sfdc.standin.url") + "\""));
		Matcher validUntil = Pattern.compile("validUntil=\"([^\"]+)\"").matcher(metadata);
		// validUntil must parse as a date after now, so the stored metadata is not already
		// expired.
		assertTrue(metadata, validUntil.find() && new DateTime(validUntil.group(1)).isAfterNow());
		X509Certificate stored = certificate(admin.get("/api/SSO/certificate?tenantId=" + tenantId + "&appId=4"));
		assertEquals(serial, stored.getSerialNumber().toString());
	}

	@Test
	public void signInPostsASignedResponseForTheUsersSalesforceName() throws Exception {
		int tenantId = ssoTenant();
		String on = Fixtures.unique("sso");
		String off = Fixtures.unique("sso");
		user(tenantId, on, "alice@standin.example.com", "A");
		user(tenantId, off, "bob@standin.example.com", "I");

		// The regex takes the form's action URL and its Base64 SAMLResponse value, in that order.
		String page = Client.login(on, "pw-1").get("/api/SSORuntime/signin/appId/4").body;
		Matcher form = Pattern.compile("action=\"([^\"]*)\".*name=\"SAMLResponse\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, form.find());
		assertEquals(System.getProperty("sfdc.standin.url"), form.group(1));
		String response = new String(Base64.decodeBase64(form.group(2)), "UTF-8");
		// The NameID must be the user's SFUserName, not the platform login.
		assertTrue(response, response.contains(">alice@standin.example.com</saml2:NameID>"));
		// Posts the response to the provider as a browser would, without following redirects, so
		// the 302 and its sid cookie show the provider accepted it.
		HttpURLConnection sp = (HttpURLConnection) new URL(form.group(1)).openConnection();
		sp.setInstanceFollowRedirects(false);
		sp.setDoOutput(true);
		sp.getOutputStream().write(("SAMLResponse=" + URLEncoder.encode(form.group(2), "UTF-8")).getBytes("UTF-8"));
		assertEquals(302, sp.getResponseCode());
		assertTrue(sp.getHeaderField("Set-Cookie").startsWith("sid="));

		Client.Reply r = Client.login(off, "pw-1").get("/api/SSORuntime/signin/appId/4");
		assertEquals(303, r.status);
		assertEquals("https://login.salesforce.com", r.header("Location"));
	}

	@Test
	public void signinTestPassesOnTheProvidersAnswer() throws Exception {
		int tenantId = ssoTenant();
		int known = user(tenantId, Fixtures.unique("sso"), "bob@standin.example.com", "A");
		int unknown = user(tenantId, Fixtures.unique("sso"), "nobody@standin.example.com", "A");

		// signinTest runs the sign-in for the given user on the administrator's behalf and passes
		// on the provider's answer: success for a name it knows.
		assertEquals("{\"success\":true}", admin.get("/api/SSORuntime/signinTest?appId=4&userId=" + known).body);
		Client.Reply r = admin.get("/api/SSORuntime/signinTest?appId=4&userId=" + unknown);
		// A name the provider does not know turns into a 500 carrying the runtime's message.
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("Failed to send SSO"));
	}
}
