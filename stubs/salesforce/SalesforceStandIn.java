/*
 * Stand-in for Salesforce's partner SOAP API and SAML service provider, for development and tests
 * of this platform. Not Salesforce code: written from what the platform's connector and SSO code
 * call, and nothing more. Plain JDK 17, no dependencies; run it as
 *
 *   java stubs/salesforce/SalesforceStandIn.java [port] [seedfile] [certdir]
 *
 * (defaults: 8089, stubs/salesforce/seed.properties, stubs/salesforce/certs). It listens on the
 * loopback address only. certdir holds the trusted IdP certificates (X.509, PEM or DER, one or more
 * per file); it is read again at each SAML POST, so a certificate can be dropped in at any time.
 *
 *   POST /services/Soap/u/{version}[/{orgId}]  partner SOAP calls: login, getUserInfo,
 *        describeGlobal, query, queryMore, create, update, resetPassword
 *   POST / and /saml                           SAML 2.0 HTTP-POST assertion consumer
 *   GET  /home.jsp                             names the user of the "sid" cookie's session
 *
 * All data lives in memory, seeded from the seed file (see seed.properties for its format).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SalesforceStandIn {

    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    static final String SAMLP_NS = "urn:oasis:names:tc:SAML:2.0:protocol";
    static final String SAML_SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";

    /** What the stand-in knows of an object: its fields, in describe order, and the write rules. */
    record SType(String name, String keyPrefix, String label, String labelPlural, List<String> fields,
            List<String> readOnly, List<String> required, Map<String, String> defaults,
            Map<String, String> references, Map<String, String> unique) {
    }

    static final Map<String, SType> TYPES = new LinkedHashMap<>();
    static final Set<String> BOOLEANS = Set.of("IsActive", "ForecastEnabled", "ReceivesAdminInfoEmails",
            "ReceivesInfoEmails", "UserPermissionsCallCenterAutoLogin");

    static {
        add(new SType("Profile", "00e", "Profile", "Profiles",
                List.of("Id", "Name", "Description", "UserLicenseId", "UserType"),
                List.of("Id"), List.of("Name"), Map.of(), Map.of(), Map.of()));
        add(new SType("UserRole", "00E", "Role", "Roles",
                List.of("Id", "Name", "DeveloperName", "ParentRoleId"),
                List.of("Id"), List.of("Name"), Map.of(), Map.of("ParentRoleId", "UserRole"), Map.of()));
        add(new SType("User", "005", "User", "Users",
                List.of("Id", "AccountId", "Alias", "CallCenterId", "City", "CommunityNickname", "CompanyName",
                        "ContactId", "Country", "Department", "Division", "Email", "EmailEncodingKey",
                        "EmployeeNumber", "Extension", "Fax", "FederationIdentifier", "FirstName",
                        "ForecastEnabled", "IsActive", "LanguageLocaleKey", "LastLoginDate", "LastName",
                        "LocaleSidKey", "ManagerId", "MobilePhone", "Name", "OfflineTrialExpirationDate", "Phone",
                        "PostalCode", "ProfileId", "ReceivesAdminInfoEmails", "ReceivesInfoEmails", "State",
                        "Street", "TimeZoneSidKey", "Title", "Username", "UserPermissionsCallCenterAutoLogin",
                        "UserRoleId", "UserType"),
                List.of("Id", "Name", "LastLoginDate"),
                List.of("Username", "LastName", "Email", "Alias", "CommunityNickname", "TimeZoneSidKey",
                        "LocaleSidKey", "EmailEncodingKey", "ProfileId", "LanguageLocaleKey"),
                Map.of("IsActive", "true", "ForecastEnabled", "false", "ReceivesAdminInfoEmails", "false",
                        "ReceivesInfoEmails", "false", "UserPermissionsCallCenterAutoLogin", "false",
                        "UserType", "Standard"),
                ordered("ProfileId", "Profile", "UserRoleId", "UserRole", "ManagerId", "User"),
                ordered("Username", "DUPLICATE_USERNAME", "CommunityNickname", "DUPLICATE_COMM_NICKNAME")));
    }

    static void add(SType t) {
        TYPES.put(t.name(), t);
    }

    /** The type of that name, which the API takes in any case, or null. */
    static SType type(String name) {
        return TYPES.values().stream().filter(t -> t.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A map of key, value, key, value... that keeps its order, so checks run in a fixed order. */
    static Map<String, String> ordered(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A SOAP fault as the partner API sends it; row and column are set for query faults only. */
    static class Fault extends Exception {
        final String faultType;
        final String code;
        final int column;

        Fault(String faultType, String code, String message, int column) {
            super(message);
            this.faultType = faultType;
            this.code = code;
            this.column = column;
        }

        Fault(String faultType, String code, String message) {
            this(faultType, code, message, -1);
        }
    }

    /** A record that cannot be saved, or a SAML login refused (code and field are null then). */
    static class Rejected extends Exception {
        final String code;
        final String field;

        Rejected(String code, String field, String message) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    final Map<String, TreeMap<String, Map<String, String>>> db = new HashMap<>();
    final Map<String, Set<String>> permissions = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** Open query cursors: each holds the rendered records of one query. */
    final Map<String, List<String>> cursors = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final File certDir;
    String orgId;
    String orgName;
    String currency;
    int batchSize;
    /**
     * Sent to clients as sessionSecondsValid, but sessions in this stub never expire. Salesforce
     * ends a session after its timeout.
     */
    int sessionSeconds;
    long sequence;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File seed = new File(args.length > 1 ? args[1] : "stubs/salesforce/seed.properties");
        File certs = new File(args.length > 2 ? args[2] : "stubs/salesforce/certs");
        SalesforceStandIn standIn = new SalesforceStandIn(seed, certs);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Salesforce stand-in on port " + port + ", org " + standIn.orgId + ", seed " + seed
                + ", certificates in " + certs);
    }

    SalesforceStandIn(File seedFile, File certDir) throws IOException {
        this.certDir = certDir;
        Properties seed = new Properties();
        try (InputStream in = new FileInputStream(seedFile)) {
            seed.load(in);
        }
        orgId = seed.getProperty("org.Id", "00D000000000001");
        orgName = seed.getProperty("org.Name", "Stand-in Org");
        currency = seed.getProperty("org.Currency", "USD");
        // The default page in this stub is 2 rows, while Salesforce's default query batch is 500
        // and never goes below 200.
        batchSize = Integer.parseInt(seed.getProperty("query.batchSize", "2"));
        sessionSeconds = Integer.parseInt(seed.getProperty("org.SessionSeconds", "7200"));
        Map<String, Map<String, String>> records = new TreeMap<>();
        for (String key : seed.stringPropertyNames()) {
            String[] part = key.split("\\.", 3);
            if (part[0].equals("perm") && part.length == 2) {
                permissions.put(part[1], Set.of(seed.getProperty(key).trim().split("[\\s,]+")));
            } else if (TYPES.containsKey(part[0]) && part.length == 3) {
                if (!part[2].equals("Password") && !TYPES.get(part[0]).fields().contains(part[2])) {
                    throw new IllegalArgumentException("Unknown field in seed: " + key);
                }
                records.computeIfAbsent(part[0] + "." + part[1], k -> new HashMap<>())
                        .put(part[2], seed.getProperty(key));
            }
        }
        for (String type : TYPES.keySet()) {
            db.put(type, new TreeMap<>());
        }
        for (Map.Entry<String, Map<String, String>> e : records.entrySet()) {
            SType type = TYPES.get(e.getKey().substring(0, e.getKey().indexOf('.')));
            Map<String, String> rec = new HashMap<>(type.defaults());
            String password = e.getValue().remove("Password");
            rec.putAll(e.getValue());
            rec.computeIfAbsent("Id", k -> newId(type));
            db.get(type.name()).put(rec.get("Id"), rec);
            if (password != null) {
                passwords.put(rec.get("Id"), password);
            }
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.startsWith("/services/Soap/u/")) {
                soap(ex, path);
            } else if (method.equals("POST") && (path.equals("/") || path.equals("/saml"))) {
                saml(ex);
            } else if (method.equals("GET") && path.equals("/home.jsp")) {
                String userId = sessions.get(cookie(ex, "sid"));
                send(ex, userId == null ? 401 : 200, "text/plain",
                        userId == null ? "No session.\n" : "Signed in as " + user(userId).get("Username") + "\n");
            } else {
                send(ex, 404, "text/plain", "Not found: " + method + " " + path + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Stand-in error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** Child elements of parent with the given local name (any local name when it is null). */
    static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    // ---- partner SOAP API --------------------------------------------------------------------

    void soap(HttpExchange ex, String path) throws Exception {
        // The API version in the path is only echoed into the returned URLs. Every version behaves
        // the same here, whereas Salesforce's calls and fields vary by version.
        String version = path.split("/")[4];
        String body;
        int status = 200;
        try {
            Element envelope = parse(body(ex)).getDocumentElement();
            Element header = child(envelope, "Header");
            Element call = child(child(envelope, "Body"), null);
            String op = call.getLocalName();
            if (op.equals("login")) {
                String soapUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/services/Soap/u/" + version;
                body = login(call, soapUrl);
            } else {
                String userId = sessions.get(text(child(header, "SessionHeader"), "sessionId"));
                if (userId == null) {
                    throw new Fault("UnexpectedErrorFault", "INVALID_SESSION_ID",
                            "Invalid Session ID found in SessionHeader: Illegal Session");
                }
                String batch = text(child(header, "QueryOptions"), "batchSize");
                // The batch size is taken as sent, and page raises it to at least 1. Salesforce
                // treats the batch size as a request and uses at least 200.
                int size = batch == null ? batchSize : Integer.parseInt(batch);
                boolean allOrNone = "true".equals(text(child(header, "AllOrNoneHeader"), "allOrNone"));
                body = switch (op) {
                    case "getUserInfo" -> "<result>" + userInfo(userId) + "</result>";
                    case "describeGlobal" -> describeGlobal();
                    case "query" -> query(text(call, "queryString"), size);
                    case "queryMore" -> queryMore(text(call, "queryLocator"), size);
                    case "create", "update" -> save(op.equals("create"), children(call, "sObjects"), allOrNone);
                    case "resetPassword" -> resetPassword(text(call, "userId"));
                    default -> throw new Fault("UnexpectedErrorFault", "INVALID_OPERATION",
                            "The stand-in does not support the call " + op);
                };
            }
            body = "<" + op + "Response>" + body + "</" + op + "Response>";
        } catch (Fault f) {
            status = 500;
            body = fault(f);
        }
        send(ex, status, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\" xmlns=\"urn:partner.soap.sforce.com\""
                + " xmlns:xsi=\"" + XSI_NS + "\""
                + " xmlns:sf=\"urn:sobject.partner.soap.sforce.com\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>");
    }

    static String fault(Fault f) {
        String message = f.code + ": " + f.getMessage();
        String position = f.column < 0 ? "" : "<fns:row>1</fns:row><fns:column>" + f.column + "</fns:column>";
        return "<soapenv:Fault xmlns:fns=\"urn:fault.partner.soap.sforce.com\"><faultcode>fns:" + f.code
                + "</faultcode><faultstring>" + esc(message) + "</faultstring><detail><fns:" + f.faultType
                + " xsi:type=\"fns:" + f.faultType + "\"><fns:exceptionCode>" + f.code
                + "</fns:exceptionCode><fns:exceptionMessage>" + esc(f.getMessage()) + "</fns:exceptionMessage>"
                + position + "</fns:" + f.faultType + "></detail></soapenv:Fault>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String name, Object value) {
        return value == null ? "<" + name + " xsi:nil=\"true\"/>"
                : "<" + name + ">" + esc(value.toString()) + "</" + name + ">";
    }

    String login(Element call, String soapUrl) throws Fault {
        String username = text(call, "username");
        String password = text(call, "password");
        // Only the password is compared. Salesforce also wants the security token appended when
        // the caller's network is not trusted.
        Map<String, String> user = find("User", "Username", username);
        if (user == null || !"true".equals(user.get("IsActive")) || password == null
                || !password.equals(passwords.get(user.get("Id")))) {
            throw new Fault("LoginFault", "INVALID_LOGIN",
                    "Invalid username, password, security token; or user locked out.");
        }
        String sessionId = newSession(user);
        return "<result>" + el("metadataServerUrl", soapUrl.replace("/Soap/u/", "/Soap/m/") + "/" + orgId)
                + el("passwordExpired", false) + el("sandbox", false) + el("serverUrl", soapUrl + "/" + orgId)
                + el("sessionId", sessionId) + el("userId", user.get("Id"))
                + "<userInfo>" + userInfo(user.get("Id")) + "</userInfo></result>";
    }

    String newSession(Map<String, String> user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String sessionId = orgId + "!" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        // Sessions are kept until the process ends, since this stub has no logout and no expiry.
        sessions.put(sessionId, user.get("Id"));
        user.put("LastLoginDate", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        return sessionId;
    }

    String userInfo(String userId) {
        Map<String, String> u = view("User", user(userId));
        return el("accessibilityMode", false)
                + el("currencySymbol", Currency.getInstance(currency).getSymbol(Locale.US))
                + el("orgAttachmentFileSizeLimit", 5242880) + el("orgDefaultCurrencyIsoCode", currency)
                + el("orgDisallowHtmlAttachments", false) + el("orgHasPersonAccounts", false)
                + el("organizationId", orgId) + el("organizationMultiCurrency", false)
                + el("organizationName", orgName) + el("profileId", u.get("ProfileId"))
                + el("roleId", u.get("UserRoleId")) + el("sessionSecondsValid", sessionSeconds)
                + el("userDefaultCurrencyIsoCode", null) + el("userEmail", u.get("Email"))
                + el("userFullName", u.get("Name")) + el("userId", userId)
                + el("userLanguage", u.get("LanguageLocaleKey")) + el("userLocale", u.get("LocaleSidKey"))
                + el("userName", u.get("Username")) + el("userTimeZone", u.get("TimeZoneSidKey"))
                + el("userType", u.get("UserType")) + el("userUiSkin", "Theme3");
    }

    String describeGlobal() {
        // Lists only the three types this stub knows, with flags from the seed's perm entries. A
        // Salesforce org describes far more objects.
        StringBuilder sb = new StringBuilder("<result><encoding>UTF-8</encoding><maxBatchSize>200</maxBatchSize>");
        for (SType t : TYPES.values()) {
            Set<String> p = permissions.getOrDefault(t.name(), Set.of());
            sb.append("<sobjects>").append(el("activateable", false))
                    .append(el("createable", p.contains("createable")))
                    .append(el("custom", false)).append(el("customSetting", false))
                    .append(el("deletable", p.contains("deletable"))).append(el("deprecatedAndHidden", false))
                    .append(el("feedEnabled", false)).append(el("keyPrefix", t.keyPrefix()))
                    .append(el("label", t.label())).append(el("labelPlural", t.labelPlural()))
                    .append(el("layoutable", true)).append(el("mergeable", false)).append(el("name", t.name()))
                    .append(el("queryable", p.contains("queryable"))).append(el("replicateable", false))
                    .append(el("retrieveable", p.contains("retrieveable")))
                    .append(el("searchable", p.contains("searchable"))).append(el("triggerable", false))
                    .append(el("undeletable", false)).append(el("updateable", p.contains("updateable")))
                    .append("</sobjects>");
        }
        return sb.append("</result>").toString();
    }

    /**
     * This stub understands only this one shape of SOQL: at most one equality test, and no AND or
     * OR, ORDER BY, LIMIT, functions or relationship fields such as Profile.Name, all of which
     * Salesforce accepts.
     */
    static final Pattern SOQL = Pattern.compile(
            "\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(\\w+)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)')?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** SELECT field, ... FROM Type [WHERE Field = 'literal'], the literal escaped with backslashes. */
    String query(String soql, int size) throws Fault {
        Matcher m = SOQL.matcher(soql == null ? "" : soql);
        if (!m.matches()) {
            // A malformed query always points at row 1, column 1 here, while Salesforce gives the
            // position of the unexpected token.
            throw new Fault("MalformedQueryFault", "MALFORMED_QUERY", "unexpected token in: " + soql, 1);
        }
        SType type = type(m.group(2));
        if (type == null || !permissions.getOrDefault(type.name(), Set.of()).contains("queryable")) {
            throw new Fault("InvalidSObjectFault", "INVALID_TYPE",
                    "sObject type '" + m.group(2) + "' is not supported.", m.start(2) + 1);
        }
        List<String> fields = new ArrayList<>();
        for (String name : m.group(1).split(",")) {
            fields.add(field(type, name.trim(), soql.indexOf(name.trim()) + 1));
        }
        String where = m.group(3) == null ? null : field(type, m.group(3), m.start(3) + 1);
        String literal = m.group(4) == null ? null : m.group(4).replaceAll("\\\\(.)", "$1");
        List<String> records = new ArrayList<>();
        for (Map<String, String> rec : db.get(type.name()).values()) {
            Map<String, String> row = view(type.name(), rec);
            if (where == null || literal.equalsIgnoreCase(row.get(where))) {
                StringBuilder sb = new StringBuilder("<records xsi:type=\"sf:sObject\">")
                        .append(el("sf:type", type.name())).append(el("sf:Id", row.get("Id")));
                for (String f : fields) {
                    sb.append(el("sf:" + f, row.get(f)));
                }
                records.add(sb.append("</records>").toString());
            }
        }
        String cursorId = "01g" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        // Cursors stay until their last page is served or the process ends. Salesforce also drops
        // cursors left unused for a while and caps how many can be open.
        cursors.put(cursorId, records);
        return page(cursorId, 0, size);
    }

    /** A locator is the cursor's id, a dash and the number of records already handed out. */
    String queryMore(String locator, int size) throws Fault {
        Matcher m = Pattern.compile("(.+)-(\\d{1,9})").matcher(locator == null ? "" : locator);
        if (!m.matches() || !cursors.containsKey(m.group(1))
                || Integer.parseInt(m.group(2)) > cursors.get(m.group(1)).size()) {
            throw new Fault("InvalidQueryLocatorFault", "INVALID_QUERY_LOCATOR", "invalid query locator");
        }
        return page(m.group(1), Integer.parseInt(m.group(2)), size);
    }

    String page(String cursorId, int from, int size) {
        List<String> records = cursors.get(cursorId);
        int to = Math.min(records.size(), from + Math.max(1, size));
        boolean done = to == records.size();
        if (done) {
            cursors.remove(cursorId);
        }
        return "<result>" + el("done", done) + el("queryLocator", done ? null : cursorId + "-" + to)
                + String.join("", records.subList(from, to)) + el("size", records.size()) + "</result>";
    }

    /** The field's name as the type spells it; SOQL names are case-insensitive. */
    static String field(SType type, String name, int column) throws Fault {
        for (String f : type.fields()) {
            if (f.equalsIgnoreCase(name)) {
                return f;
            }
        }
        throw new Fault("InvalidFieldFault", "INVALID_FIELD",
                "No such column '" + name + "' on entity '" + type.name() + "'.", column);
    }

    /** A record as queries see it: stored fields plus the computed Name of a User. */
    static Map<String, String> view(String type, Map<String, String> rec) {
        Map<String, String> row = new HashMap<>(rec);
        if (type.equals("User")) {
            String first = rec.get("FirstName");
            row.put("Name", (first == null || first.isEmpty() ? "" : first + " ") + rec.get("LastName"));
        }
        return row;
    }

    Map<String, String> find(String type, String field, String value) {
        for (Map<String, String> rec : db.get(type).values()) {
            if (value != null && value.equalsIgnoreCase(rec.get(field))) {
                return rec;
            }
        }
        return null;
    }

    Map<String, String> user(String id) {
        return db.get("User").get(id);
    }

    String newId(SType type) {
        String id;
        do {
            // Ids here are the key prefix plus 12 digits, 15 characters in all, for example
            // 005000000000003. The Salesforce API returns 18-character ids.
            id = type.keyPrefix() + String.format("%012d", ++sequence);
        } while (db.get(type.name()) != null && db.get(type.name()).containsKey(id));
        return id;
    }

    /** create and update: each sObject is checked against its type's rules, then all are saved. */
    String save(boolean create, List<Element> sObjects, boolean allOrNone) {
        List<Map<String, String>> staged = new ArrayList<>();
        List<Rejected> errors = new ArrayList<>();
        for (Element sObject : sObjects) {
            try {
                staged.add(stage(create, sObject, staged));
                errors.add(null);
            } catch (Rejected r) {
                staged.add(null);
                errors.add(r);
            }
        }
        boolean rollback = allOrNone && errors.stream().anyMatch(Objects::nonNull);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < staged.size(); i++) {
            Map<String, String> rec = staged.get(i);
            Rejected error = rec == null || !rollback ? errors.get(i)
                    : new Rejected("ALL_OR_NONE_OPERATION_ROLLED_BACK", null,
                            "The transaction was rolled back since another operation in the same transaction failed.");
            if (error == null) {
                db.get(rec.get("type")).put(rec.get("Id"), rec);
                rec.remove("type");
            }
            sb.append("<result>");
            if (error != null) {
                sb.append("<errors>").append(error.field == null ? "" : el("fields", error.field))
                        .append(el("message", error.getMessage())).append(el("statusCode", error.code))
                        .append("</errors>");
            }
            sb.append(el("id", error == null ? rec.get("Id") : null)).append(el("success", error == null))
                    .append("</result>");
        }
        return sb.toString();
    }

    /** The record an sObject makes, with its type under "type" until it is saved. */
    Map<String, String> stage(boolean create, Element sObject, List<Map<String, String>> staged) throws Rejected {
        SType type = type(text(sObject, "type"));
        String id = text(sObject, "Id");
        if (type == null) {
            throw new Rejected("INVALID_TYPE", null, "sObject type '" + text(sObject, "type") + "' is not supported.");
        }
        if (!permissions.getOrDefault(type.name(), Set.of()).contains(create ? "createable" : "updateable")) {
            throw new Rejected("INSUFFICIENT_ACCESS_OR_READONLY", null, "insufficient access rights on object");
        }
        if (!create && (id == null || id.isEmpty())) {
            throw new Rejected("MISSING_ARGUMENT", "Id", "Id not specified in an update call");
        }
        // Ids must match exactly, so the 18-character form, which Salesforce also accepts, is not
        // found here.
        if (!create && !db.get(type.name()).containsKey(id)) {
            throw new Rejected("INVALID_CROSS_REFERENCE_KEY", "Id", "invalid cross reference id");
        }
        Map<String, String> rec = new HashMap<>(create ? type.defaults() : db.get(type.name()).get(id));
        for (Element e : children(sObject, null)) {
            String name = e.getLocalName();
            if (name.equals("type") || name.equals("Id")
                    || "true".equals(e.getAttributeNS(XSI_NS, "nil"))) {
                continue;
            }
            String f = type.fields().stream().filter(name::equalsIgnoreCase).findFirst().orElseThrow(() -> new Rejected(
                    "INVALID_FIELD", name, "No such column '" + name + "' on sobject of type " + type.name()));
            if (type.readOnly().contains(f)) {
                throw new Rejected("INVALID_FIELD_FOR_INSERT_UPDATE", f, "Unable to create/update fields: " + f + ".");
            }
            String value = e.getTextContent();
            rec.put(f, BOOLEANS.contains(f) ? String.valueOf(value.equals("true") || value.equals("1")) : value);
        }
        List<String> missing = new ArrayList<>();
        for (String f : type.required()) {
            if (rec.get(f) == null || rec.get(f).isBlank()) {
                missing.add(f);
            }
        }
        if (!missing.isEmpty()) {
            throw new Rejected("REQUIRED_FIELD_MISSING", missing.get(0), "Required fields are missing: " + missing);
        }
        for (Map.Entry<String, String> ref : type.references().entrySet()) {
            String value = rec.get(ref.getKey());
            if (value != null && !value.isEmpty() && !db.get(ref.getValue()).containsKey(value)) {
                throw new Rejected("INVALID_CROSS_REFERENCE_KEY", ref.getKey(),
                        "invalid cross reference id: " + ref.getKey() + " " + value);
            }
        }
        List<Map<String, String>> others = new ArrayList<>(db.get(type.name()).values());
        staged.stream().filter(s -> s != null && type.name().equals(s.get("type"))).forEach(others::add);
        // Uniqueness is checked only against this stub's in-memory and staged records. Salesforce
        // keeps each Username unique across all orgs.
        for (Map.Entry<String, String> unique : type.unique().entrySet()) {
            String f = unique.getKey();
            for (Map<String, String> other : others) {
                if (!other.get("Id").equals(id) && rec.get(f) != null && rec.get(f).equalsIgnoreCase(other.get(f))) {
                    throw new Rejected(unique.getValue(), f, "Duplicate " + f + ". Another user has this " + f + ".");
                }
            }
        }
        rec.put("Id", create ? newId(type) : id);
        rec.put("type", type.name());
        return rec;
    }

    String resetPassword(String userId) throws Fault {
        if (userId == null || !db.get("User").containsKey(userId)) {
            throw new Fault("InvalidIdFault", "INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id");
        }
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        passwords.put(userId, password.toString());
        return "<result>" + el("password", password) + "</result>";
    }

    // ---- SAML service provider ---------------------------------------------------------------

    void saml(HttpExchange ex) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body(ex), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String refusal;
        try {
            Map<String, String> user = samlUser(form.get("SAMLResponse"));
            String relay = form.get("RelayState");
            ex.getResponseHeaders().set("Set-Cookie", "sid=" + newSession(user) + "; Path=/; HttpOnly");
            ex.getResponseHeaders().set("Location", relay != null && relay.startsWith("/") ? relay : "/home.jsp");
            send(ex, 302, "text/plain", "Signed in as " + user.get("Username") + "\n");
            return;
        } catch (Rejected r) {
            refusal = r.getMessage();
        }
        send(ex, 403, "text/plain", "SAML login refused: " + refusal + "\n");
    }

    /** The user a signed SAML Response names; Rejected says why there is none. */
    Map<String, String> samlUser(String samlResponse) throws Exception {
        if (samlResponse == null) {
            throw new Rejected(null, null, "no SAMLResponse form field");
        }
        Document doc;
        try {
            doc = parse(Base64.getMimeDecoder().decode(samlResponse));
        } catch (Exception e) {
            throw new Rejected(null, null, "SAMLResponse is not base64 of an XML document");
        }
        Element response = doc.getDocumentElement();
        if (!SAMLP_NS.equals(response.getNamespaceURI()) || !"Response".equals(response.getLocalName())) {
            throw new Rejected(null, null, "not a SAML 2.0 Response");
        }
        markIds(response);
        List<Certificate> trusted = trustedCertificates();
        if (trusted.isEmpty()) {
            throw new Rejected(null, null, "no trusted IdP certificate in " + certDir);
        }
        Element assertion = child(response, "Assertion");
        // This stub checks only the signature, the status, the NameID and that the user is active.
        // Salesforce's SAML single sign-on also checks the Conditions time window, Audience,
        // Recipient and Issuer.
        if (!signed(response, trusted) && !(assertion != null && signed(assertion, trusted))) {
            throw new Rejected(null, null,
                    "no signature on the Response or Assertion verifies with a trusted certificate");
        }
        Element status = child(child(response, "Status"), "StatusCode");
        if (status == null || !SAML_SUCCESS.equals(status.getAttribute("Value"))) {
            throw new Rejected(null, null, "status is not Success");
        }
        String nameId = text(child(assertion, "Subject"), "NameID");
        if (nameId == null) {
            throw new Rejected(null, null, "no Subject NameID in the assertion");
        }
        // The NameID is tried as Username first, then as FederationIdentifier. Salesforce matches
        // on just one of the two, as its SSO settings choose.
        Map<String, String> user = find("User", "Username", nameId);
        user = user != null ? user : find("User", "FederationIdentifier", nameId);
        if (user == null) {
            throw new Rejected(null, null, "no user with Username or FederationIdentifier " + nameId);
        }
        if (!"true".equals(user.get("IsActive"))) {
            throw new Rejected(null, null, "user " + user.get("Username") + " is inactive");
        }
        return user;
    }

    /** Registers every ID attribute as an XML id, so that signature references can find it. */
    static void markIds(Element e) {
        if (e.hasAttribute("ID")) {
            e.setIdAttribute("ID", true);
        }
        for (Element c : children(e, null)) {
            markIds(c);
        }
    }

    List<Certificate> trustedCertificates() {
        List<Certificate> certs = new ArrayList<>();
        File[] files = certDir.listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            try (InputStream in = new FileInputStream(file)) {
                certs.addAll(CertificateFactory.getInstance("X.509").generateCertificates(in));
            } catch (Exception e) {
                System.out.println("Skipping " + file + ": not an X.509 certificate");
            }
        }
        return certs;
    }

    /** True when element's own enveloped signature references it and verifies with a trusted key. */
    static boolean signed(Element element, List<Certificate> trusted) {
        Element signature = null;
        for (Element c : children(element, "Signature")) {
            signature = XMLSignature.XMLNS.equals(c.getNamespaceURI()) ? c : signature;
        }
        if (signature == null || element.getAttribute("ID").isEmpty()) {
            return false;
        }
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        for (Certificate cert : trusted) {
            try {
                DOMValidateContext context = new DOMValidateContext(cert.getPublicKey(), signature);
                // SAML IdPs still commonly sign with RSA-SHA1, which the JDK's secure validation refuses.
                context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
                XMLSignature xmlSignature = factory.unmarshalXMLSignature(context);
                List<?> references = xmlSignature.getSignedInfo().getReferences();
                String uri = references.size() == 1 ? ((Reference) references.get(0)).getURI() : null;
                if (("#" + element.getAttribute("ID")).equals(uri) && xmlSignature.validate(context)) {
                    return true;
                }
            } catch (Exception e) {
                System.out.println("Signature check failed: " + e);
            }
        }
        return false;
    }
}
