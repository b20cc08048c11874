/*
 * Provides REST endpoints under /SSO that manage a tenant's SSO trust certificate. createSSO has
 * TrustManagerImpl build a CA for the tenant and parks it in the HTTP session under "SSO_CONFIG_"
 * plus its serial, so it is pending rather than stored. getSSOCertificate returns either that
 * pending certificate, found by serial, or the stored one read from the tenant application's
 * credential keystore. cancelSSOUpdate drops the pending session entry, and deleteSSO only ever
 * answers with an error. Every endpoint first requires the UPDATE_APPLICATION permission.
 */
package com.selnenia.dcba.platform.security.federation.trust.rest;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.security.federation.service.TenantCredentialService;
import com.selnenia.dcba.platform.security.federation.trust.TrustManagerImpl;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.service.PEMHandler;
import com.selnenia.dcba.platform.security.sso.exception.SSOProfileException;
import com.sun.jersey.core.spi.factory.ResponseBuilderImpl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * This resource contains operations to manage the SSO trust of a tenant.
 * It includes creating a trust certificate, cancelling a pending SSO update,
 * deleting a SSO and downloading the SSO certificate.
 */
@Path("/SSO")
@Service
@Component
@Scope("perrequest")
public class SSOResource extends AbstractResource {

    /**
     * Shared logger for every endpoint's failure messages.
     */
    private static final Log log = LogFactory.getLog(SSOResource.class);
    /**
     * Marker passed as the first argument to createErrorResponse by createSSO and deleteSSO.
     */
    public static String ERRORFLAG = "<Error>";

    /**
     * This method creates a new trust certificate for the tenant and keeps it in the session.
     *
     * @param tenantId - the tenant Id of this SSO
     * @return response holding a map whose keys are "downloadLink" and "serial".
     */
    @POST
    @Path("/new")
    @Consumes(value = MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.APPLICATION_JSON)
    public Response createSSO(@QueryParam("tenantId") Integer tenantId, @Context HttpServletRequest request) {
        TrustManagerImpl trustManager = DCBAApplicationContext.getBean(TrustManagerImpl.class);

        //Permission check
        if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION)) {
            // Thrown before the try block, so it is not turned into an error response and reaches
            // the framework instead.
            throw new AuthorizationException("User not authorized to invoke the requested operation");
        }

        // Security.addProvider returns -1 without adding anything when the provider is already
        // installed, so repeated calls do not stack duplicate providers.
        Security.addProvider(new BouncyCastleProvider());

        try {
            if (null == tenantId)
                throw new IllegalArgumentException("Tenant App ID can not be null");

            CA ca = trustManager.createCert(tenantId);
            if (ca == null)
                throw new SSOProfileException("Failed in creating trust for tenant: " + tenantId);

            // The serial is the only link to this pending certificate: getSSOCertificate and
            // cancelSSOUpdate rebuild the same key from it, and only within this session.
            request.getSession().setAttribute("SSO_CONFIG_" + ca.getSerial(), ca);
            HashMap<String, String> map = new HashMap<String, String>();
            // For example, tenant 12 and serial "ABC" give
            // "/SSO/certificate?tenantId=12&serial=ABC".
            map.put("downloadLink", "/SSO/certificate?tenantId=" + String.valueOf(tenantId) + "&serial=" + ca.getSerial());
            map.put("serial", ca.getSerial());
            return createResponse(map);
        } catch (Throwable th) {
            // Any failure, including the null tenant check above, is logged and returned as an
            // error response instead of being thrown.
            String msg = "SAMLTrustResource:createSSO(tenantId,trustName) : " + th.getClass().getName() + " occurred while creating trust: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(ERRORFLAG, th);
        }
    }

    /**
     * This method deletes the SSO configuration information in the session;
     *
     * @return an empty OK response.
     */
    @POST
    @Path("/cancelSSOUpdate")
    public Response cancelSSOUpdate(@QueryParam("serial") String serial, @Context HttpServletRequest request) {
        if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION)) {
            throw new AuthorizationException("User not authorized to invoke the requested operation");
        }
        // Removing a key that is not present does nothing, so cancelling an unknown or already
        // cancelled serial still answers OK.
        request.getSession().removeAttribute("SSO_CONFIG_" + serial);
        return Response.ok().build();
    }

    /**
     * Deleting a SSO trust is not enabled; this method always returns an error response.
     *
     * @param tenantId which trust would be deleted.
     * @return error response.
     */
    @DELETE
    @Produces(value = MediaType.APPLICATION_JSON)
    @Path("/{tenantId}/trustName/{trustName}")
    public Response deleteSSO(@PathParam("tenantId") Integer tenantId, @PathParam("trustName") String trustName) {
        //Permission check
        if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION)) {
            throw new AuthorizationException("User not authorized to invoke the requested operation");
        }

        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("success", false);

        try {
            if (null == tenantId)
                throw new IllegalArgumentException("Tenant ID can not be null");

            // Every valid request reaches this throw, so both a null tenant and a real tenant end
            // in the catch block below.
            throw new UnsupportedOperationException("Delete trust function has not been enabled. ");
        } catch (Throwable th) {
            String msg = "SAMLTrustResource:deleteSSO(id) : " + th.getClass().getName() + " occurred while deleting SSO trust: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);

            return createErrorResponse(ERRORFLAG, th);
        }
    }

    /**
     * This method returns the SSO certificate, either the pending one kept in the session
     * under the given serial, or the stored one of the given tenant and application.
     *
     * @param tenantId which certificate is downloaded.
     * @return - javax.ws.rs.core.response
     */
    @GET
    @Path("/certificate")
    public Response getSSOCertificate(@QueryParam("tenantId") Integer tenantId, @QueryParam("serial") String serial,
                                      @QueryParam("appId") Integer appId, @Context HttpServletRequest request) throws Exception {
        if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION))
            throw new AuthorizationException("User not authorized to invoke the requested operation");

        ResponseBuilderImpl impl = new ResponseBuilderImpl();
        byte[] certBytes = null;

        // A non-empty serial takes the pending session path, and tenantId and appId are then
        // ignored.
        if (!StringUtils.isEmpty(serial)) {
            CA ca = (CA) request.getSession().getAttribute("SSO_CONFIG_" + serial);
            if (ca == null)
                return createErrorResponse("No certificate found.");
            // The pending certificate's data string is sent as is, encoded with the platform
            // default charset.
            certBytes = ca.getData().getBytes();
        } else {
            if (appId == null)
                return createErrorResponse("No certificate found.");

            TenantCredentialService service = DCBAApplicationContext.getBean(TenantCredentialService.class);

            TenantApplicationDao dao = DCBAApplicationContext.getBean(TenantApplicationDao.class);
            // The tenant application row supplies the tenantAppId that keys the stored credential.
            TenantApplication ta = dao.getByTenantIdAndAppId(tenantId, appId);

            TenantCredential tc = service.getCredentialByTenantAppId(ta.getTenantAppId());
            if (tc == null)
                return createErrorResponse("No certificate found.");

            impl.type("application/x-x509-ca-cert");
            byte[] bytes = tc.getCredentialContent();

            // The stored credential is a JKS keystore opened with the shared SSO keystore
            // password, and the certificate is read from the alias "ca".
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(new ByteArrayInputStream(bytes), DCBAConstants.SSO_KEY_STORE_PASSWORD.toCharArray());
            X509Certificate cert = (X509Certificate) ks.getCertificate("ca");
            // Converted to PEM text through PEMHandler before its bytes become the response body.
            certBytes = PEMHandler.export(cert).getBytes();
        }

        impl.type("application/x-x509-ca-cert");
        // Makes clients save the body as the file sso_certificate.cer instead of displaying it.
        impl.header("content-disposition", "attachment; filename = sso_certificate.cer");
        impl.entity(new ByteArrayInputStream(certBytes));

        // Keystore and certificate errors are not caught here; they propagate out of the method.
        return impl.build();
    }
}
