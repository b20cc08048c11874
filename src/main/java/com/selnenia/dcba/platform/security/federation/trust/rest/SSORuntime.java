/*
 * Runs IdP-initiated SAML single sign-on at runtime through the IDPInitiatedSSOProfile bean.
 * SSOSignin checks the application's and, for app 4, the user's SSOStatus, then either redirects
 * to the Salesforce login page or has processSSO write the SAML response into the servlet
 * response. SSOSigninTest builds a context for a chosen user and calls processSSO without sending,
 * which leaves the encoded assertion and peer URL in instance fields. sendSSOTest then POSTs that
 * assertion over HTTPS, checking server certificates against the JVM default trust store.
 * isSSOEnabledByUserName checks a Salesforce connector result for a federation identifier key.
 */
package com.selnenia.dcba.platform.security.federation.trust.rest;

import com.selnenia.dcba.platform.connectors.MapRespone;
import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.service.TenantApplicationService;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.security.sso.context.SSOConstants;
import com.selnenia.dcba.platform.security.sso.exception.SAMLMessageProcessException;
import com.selnenia.dcba.platform.security.sso.exception.SSOProfileException;
import com.selnenia.dcba.platform.security.sso.profile.IDPInitiatedSSOProfile;
import com.selnenia.dcba.platform.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.ws.message.encoder.MessageEncodingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * This class provides SSO operations, at run time, in intra-As environment.
 */

@Path("/SSORuntime")
@Service
@Component
@Scope("perrequest")
public class SSORuntime extends AbstractResource {

    private static final Log log = LogFactory.getLog(SSORuntime.class);
    public static String ERRORFLAG = "<Error>";


    /**
     * Injected request and response are handed to the profile, which reads the request and writes
     * the SAML response.
     */
    @Context
    HttpServletRequest request;

    @Context
    HttpServletResponse response;

    @Autowired
    SFDCConnector sfdcConnector;

    public void setSfdcConnector(SFDCConnector sfdcConnector) {
        this.sfdcConnector = sfdcConnector;
    }

    /**
     * Supplies the application-level SSOStatus parameter checked by SSOSignin.
     */
    @Context
    TenantApplicationService tenantApplicationService;

    @Context
    UserRoleService userRoleService;

    /**
     * Set only by processSSO on its non-sending path when the profile is ready to send;
     * SSOSigninTest reads both right after that call.
     */
    String targetUrl = null;
    String assertionString = null;

    @GET
    @Path("/signin/appId/{appId}")
    @Consumes(value = MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.TEXT_HTML)
    public Response SSOSignin(@PathParam("appId") int appId) {

        // The authenticated user comes from the execution context; null means no one is signed in,
        // which becomes an error response below.
        UserContext userContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);

        try {

            if (userContext == null)
                throw new IllegalStateException("SSO signin : User authentication is required!");


            String ssoStatus = tenantApplicationService.getTenantApplicationsParam(userContext.getTenantId(), appId, "SSOStatus");

            TenantUser user = userRoleService.getUserByUserId(userContext.getUserId());
            TenantUserParam userSsoStatus = user.getParameter("SSOStatus");

            // "" + 'A' is "A". Example: app status "A" for app 7 goes to processSSO; for app 4 the
            // user's own SSOStatus must also be "A"; any other value redirects to the login page.
            if (!StringUtils.equals(ssoStatus,"" + 'A')||
            		( appId == 4 && !StringUtils.equals(userSsoStatus.getParameterValue(),"" + 'A'))) {
                return createRedirectResponse("https://login.salesforce.com");
            } else {
                // With send true the profile writes the SAML response directly to the servlet
                // response; the boolean result is not used.
                processSSO(userContext, appId, true);

            }
        } catch (Throwable th) {
            // Catching Throwable turns every failure, including the missing-user
            // IllegalStateException, into an error response.
            String msg = "SSO signin :processSSO(id)   error occurred while processing SSO " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(ERRORFLAG, th);
        }

        // The real SSO payload has already gone out through the servlet response; this only
        // completes the JAX-RS call.
        return createResponse("");
    }

    @GET
    @Path("/signinTest")
    @Consumes(value = MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.APPLICATION_JSON)
    public Response SSOSigninTest(@QueryParam("appId") Integer appId, @QueryParam("userId") Integer userId) {
        //Permission check
        if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_APPLICATION)) {
            throw new AuthorizationException("User not authorized to invoke the requested operation");
        }
        Map<String, Boolean> map = new HashMap<String, Boolean>();

        // Both ids must be present and non-negative; for example appId 3 with userId -1 takes the
        // else branch.
        if (appId != null && userId != null && appId >= 0 && userId >= 0) {
            try {
                UserRoleDao userdao = DCBAApplicationContext.getBean(UserRoleDao.class);
                TenantUser user = userdao.getTenantUser(userId);
                // The context is built for the target user, not the caller, so the test asserts
                // that user's identity.
                UserContext userContext = new UserContext(user.getTenantId(), userId);
                // With send false nothing is sent here; assertionString and targetUrl are filled
                // for sendSSOTest.
                processSSO(userContext, appId, false);
            } catch (Exception e) {
                String msg = "Single Sign On test failed : " + e.getMessage();
                map.put("success", false);
                return createErrorResponse(msg);
            }
            /*
            * Send test
            */
            if (!sendSSOTest(assertionString, targetUrl)) {
                String msg = "SSOSigninTest() :Failed to send SSO.";
                map.put("success", false);
                return createErrorResponse(msg);
            }
            map.put("success", true);
            return createResponse(map);
        } else {
            String msg = ERRORFLAG + " SSOSigninTest() : Exception occurred while retrieving appId and userId. ";
            return createErrorResponse(msg);
        }
    }

    /**
     * Initialises the profile for the user and app, then either sends the SAML response at once
     * or, for tests, encodes it into fields. It returns true on every normal completion; failures
     * are raised as exceptions.
     */
    private boolean processSSO(UserContext userContext, int appId, boolean send) throws SSOProfileException, SAMLMessageProcessException {
        userContext.getTenantId();

        IDPInitiatedSSOProfile idpInitiatedSSOProfile = DCBAApplicationContext.getBean(IDPInitiatedSSOProfile.class);
        if (idpInitiatedSSOProfile == null) {
            throw new SSOProfileException("Failed to retrieve profile bean!!");
        }
        try {
            // init must run before createSSOSAMLContext, because the context is built for that
            // user and app.
            idpInitiatedSSOProfile.init(userContext, appId);
            idpInitiatedSSOProfile.createSSOSAMLContext();
        } catch (Exception e) {
            throw new SAMLMessageProcessException("SSOSignin() : Exception occurred while creating saml context : " + e.getMessage(), e);
        }
        String peerIdentityId = null;
        peerIdentityId = idpInitiatedSSOProfile.getCurrentPeerIdentity();
        // A null or empty peer identity means no service provider was resolved, so neither path
        // runs.
        if (peerIdentityId != null && !peerIdentityId.isEmpty()) {
            if (send) {
                try {
                    idpInitiatedSSOProfile.handleSamlResponseAndSend(request, response);
                } catch (Exception e) {
                    throw new SAMLMessageProcessException("SSOSignin() : Failed in handling message encoding: " + e.getMessage());
                }
            } else {
                try {
                    // The test path handles the response without the send step and encodes the
                    // message itself only when getReady2Send reports true.
                    idpInitiatedSSOProfile.handleSamlResponse(request, response);
                } catch (Exception e) {
                    throw new SAMLMessageProcessException("SSOSignin() : Failed in handling message encoding: " + e.getMessage());
                }
                if (idpInitiatedSSOProfile.getReady2Send()) {

                    SAMLMessageContext messageContecxt = idpInitiatedSSOProfile.getSAMLMessageContext();

                    try {
                        assertionString = idpInitiatedSSOProfile.encodeMessage(messageContecxt);
                    } catch (MessageEncodingException e) {
                        throw new SAMLMessageProcessException("SSOSignin() : Failed in handling message encoding: " + e.getMessage());
                    }
                    if (assertionString == null) {
                        throw new SAMLMessageProcessException("Failed in handling message encoding.");
                    }
                    // The peer endpoint location becomes the POST target for sendSSOTest.
                    targetUrl = messageContecxt.getPeerEntityEndpoint().getLocation();
                    if (targetUrl == null) {
                        throw new SAMLMessageProcessException("Failed in retrieving peer URL.");
                    }
                }
            }
        } else {
            throw new SSOProfileException("DCBA.SSO: Unknown peer identity.");
        }
        return true;
    }

    /**
     * This method sends SSO to SP.
     *
     * @param samlResponseString a string in which SAML response is encoded.
     * @param targetUrl          where the SAML response would be sent to.
     * @return boolean value which indicates the success or failure of this operation.
     */
    private boolean sendSSOTest(String samlResponseString, String targetUrl) {
        // An empty assertion fails the test before any connection is made.
        if (StringUtil.isEmpty(samlResponseString)) {
            return false;
        }
        HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
        httpClient.getHostConfiguration();

        MySSLProtocolSocketFactory protocolSocketFactory = null;
        try {
            protocolSocketFactory = new MySSLProtocolSocketFactory();
        } catch (Exception e1) {
            createErrorResponse("Failed to send sso test!!");
            log.error("SSOSignin() : Exception occurred while creating socket to connect to peer " + e1.getMessage());
            return false;
        }
        Protocol protocol = new Protocol("https", protocolSocketFactory, 443);
        // Protocol.registerProtocol is static, so from here on every commons-httpclient "https"
        // request in this JVM uses this socket factory, not just this test.
        Protocol.registerProtocol("https", protocol);

        System.out.println("\nTarget URL === " + targetUrl);

        PostMethod postMethod = new PostMethod(targetUrl);

        // The assertion travels as the SAMLResponse form field of the POST.
        postMethod.addParameter("SAMLResponse", samlResponseString);

        String httpString = httpClient.toString();
        System.out.println("\nBegin httpString  ===========================");
        System.out.println(httpString);
        System.out.println("\nEnd httpString  ===========================");

        // Stays -1 only when executeMethod throws, and that path returns early.
        int protocolRequestResult = -1;
        try {
            protocolRequestResult = httpClient.executeMethod(postMethod);
        } catch (Exception e) {
            createErrorResponse("Failed to handle SAML Response!!");
            log.error("SSOSignin() : Exception occurred while handling sso assertion: " + e.getMessage());
            postMethod.releaseConnection();
            return false;
        }
        try {

            System.out.println("result body: " + postMethod.getResponseBodyAsString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Headers are read before releaseConnection, which frees the connection for reuse.
        Header locationHeader = postMethod.getResponseHeader("Location");
        String idpLocation = locationHeader != null ? locationHeader.getValue() : null;
        postMethod.releaseConnection();

        System.out.println("IdP location: " + idpLocation);

        // Cookies come from the client state, so they include any the peer set on this POST.
        Cookie[] cookies = httpClient.getState().getCookies();
        System.out.println("# cookies: " + cookies.length);

        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();
            System.out.println("cookie: " + cookieName);
        }

        // Example: a 302 with one cookie passes; a 200, or a 302 that sets no cookies, fails.
        if ((302 == protocolRequestResult) && (cookies.length > 0)) {
            return true;
        }
        return false;
    }


    /**
     * Socket factory whose own createSocket overloads use an SSLContext backed by MyTrustManager
     * and remember the last SSL session.
     */
    private static class MySSLProtocolSocketFactory extends SSLProtocolSocketFactory {

        private static final Log LOG = LogFactory.getLog(MySSLProtocolSocketFactory.class);

        /**
         * SSLContext.getInstance may throw NoSuchAlgorithmException in this initializer, which the
         * constructor declares.
         */
        private SSLContext sslContext = SSLContext.getInstance("SSL");
        /**
         * Overwritten by each socket this class builds itself, so it holds only the most recent
         * session.
         */
        private SSLSession sslSession;

        public MySSLProtocolSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
            super();
            TrustManager trustManager = new MyTrustManager();
            TrustManager[] trustManagers = new TrustManager[]{trustManager};

            // Null key managers mean no client certificate is offered; null SecureRandom selects
            // the default source.
            this.sslContext.init(null, trustManagers, null);
        }

        public SSLSession getSSLSession() {
            return this.sslSession;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
            LOG.debug("create socket(host,port,clientHost,clientPort): " + host + ":" + port);

            // This overload and createSocket(host, port) defer to the superclass, so their sockets
            // do not come from sslContext.
            return super.createSocket(host, port, clientHost, clientPort);
        }

        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            LOG.debug("create socket (socket, host, port, autoClose): " + host + ":" + port);

            Socket resultSocket = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            LOG.debug("result socket type: " + resultSocket.getClass().getName());

            SSLSocket sslSocket = (SSLSocket) resultSocket;
            // SSLSocket.getSession starts the handshake if needed, so the server certificate is
            // checked here.
            this.sslSession = sslSocket.getSession();

            return resultSocket;
        }

        public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
            LOG.debug("create socket");

            // An unconnected socket lets the connection timeout apply; a timeout of 0 in
            // Socket.connect waits without limit.
            Socket resultSocket = this.sslContext.getSocketFactory().createSocket();
            resultSocket.bind(new InetSocketAddress(clientHost, clientPort));
            resultSocket.connect(new InetSocketAddress(host, port), params.getConnectionTimeout());
            resultSocket.setSoTimeout(params.getSoTimeout());
            SSLSocket sslSocket = (SSLSocket) resultSocket;
            this.sslSession = sslSocket.getSession();

            return resultSocket;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            LOG.debug("create socket (host, port): " + host + ":" + port);

            return super.createSocket(host, port);
        }
    }

    /**
     * Delegates server certificate checks to the JVM default trust manager; the other two methods
     * throw because this manager only serves outgoing client connections.
     */
    private static class MyTrustManager implements X509TrustManager {

        private static final Log LOG = LogFactory.getLog(MyTrustManager.class);

        // JVM default trust manager that server certificates are checked against
        private final X509TrustManager defaultTrustManager;

        MyTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JVM's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager returned is used; the KeyStoreException below covers the
            // case where none is returned.
            for (TrustManager candidate : factory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    found = (X509TrustManager) candidate;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No default X509TrustManager available");
            }
            this.defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            LOG.error("checkClientTrusted");
            throw new UnsupportedOperationException();
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            LOG.debug("check server trusted");
            LOG.debug("auth type: " + authType);
            // Any CertificateException from the default manager propagates and fails the
            // handshake.
            this.defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            LOG.error("getAcceptedIssuers");
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns true only when the connector's map holds a key equal, ignoring case, to the
     * federation identifier constant; a connector exception, a null response, or a null or empty
     * map all give false.
     */
    public boolean isSSOEnabledByUserName(String userName, Integer tenantId) {

        // The initial true is overwritten on every path that reaches the return.
        boolean flag = true;

        SFDCConnector sfdcConn = DCBAApplicationContext.getBean(SFDCConnector.class);
        MapRespone resp = null;

        try {
            resp = sfdcConn.isSSOEnabledByUserName(userName, tenantId);
        } catch (DCBAException e) {
            return false;
        }

        if (resp != null && resp.getMap() != null && !resp.getMap().isEmpty()) {
            flag = false;
            Set<Entry<String, String>> entries = resp.getMap().entrySet();
            for (Entry<String, String> entry : entries) {
                // Example: a map whose keys are "a" and "b", neither matching the constant, leaves
                // flag false.
                if (SSOConstants.SFDCFEDERATIONIDENTIFIER.equalsIgnoreCase(entry.getKey())) {
                    flag = true;
                    break;
                }
            }
        } else {
            flag = false;
        }

        return flag;
    }

}
