/*
 * Platform-wide constants: enum tables that tie CRUD operations to resource names and ACL letters,
 * numeric resource ids, scope and type codes, and settings resolved once when the class loads.
 * Each resolved setting is looked up first in PlatformProperties, then in the JVM system
 * properties, then in an optional default. A value that contains a ${name} reference is then
 * swapped for that property's value. Static initialisers run in text order, so the directory check
 * in the static block sees the report constants above it but not the SMTP, password or key
 * settings below it. A failure in that block, or non-numeric text in one of the Integer.valueOf
 * settings, makes class loading fail.
 */
package com.selnenia.dcba.platform.core;

import com.selnenia.dcba.platform.core.context.PlatformProperties;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DCBAConstants {
	/**
	 * Must stay declared above every resolve(...) constant: static fields are set in text order,
	 * and a resolve call made before this line runs would find the pattern still null. The capture
	 * group takes letters, digits, dots, hyphens and underscores, so a reference such as
	 * ${java.io.tmpdir} matches.
	 */
	private static Pattern PROPERTY_PATTERN = Pattern.compile(".*\\$\\{([a-zA-Z0-9\\.\\-_]+)\\}.*");

	
	/**
	 * A platform property wins over a system property; the system property is used only when the
	 * platform one is null. Only the first default is consulted, and any further ones are ignored.
	 * With no default and neither source set, the result is null. For example, if smtp.port is
	 * absent from both sources, the result is the default "25".
	 */
	private static String getPropertyFromEnvironmentOrFile(String name, DefaultValue ... defaultValues) {
		String platformProperty = PlatformProperties.getInstance().getProperty(name);
		// The default is resolved before System.getProperty runs, so a SystemPropertyDefaultValue
		// is looked up even when the named property or the platform property already has a value.
		String environmentProperty = defaultValues.length == 0 ? System.getProperty(name)
				: System.getProperty(name, defaultValues[0].resolve());
		return null == platformProperty ? environmentProperty : platformProperty;
	}

	/**
	 * Lookup comes first, then one round of ${...} substitution. The substituted value goes
	 * through getPropertyFromEnvironmentOrFile and not through this method, so a reference whose
	 * own value holds another reference is not expanded again.
	 */
	private static String resolve(String propertyName, DefaultValue ... defaultValues) {
		return resolvePropertyPattern(getPropertyFromEnvironmentOrFile(propertyName, defaultValues));
	}

	/**
	 * Supplies a default only when it is needed, so a default can come either from a literal or
	 * from another property.
	 */
	private interface DefaultValue {

		String resolve();
	}

	/**
	 * Default that is a fixed literal string.
	 */
	private static class ConstantDefaultValue implements DefaultValue {
		private final String value;

		private ConstantDefaultValue(String value) {
			this.value = value;
		}

		public String resolve() {
			return value;
		}
	}

	/**
	 * Default taken from another property, looked up in PlatformProperties and then in the system
	 * properties with no further fallback, so it can itself resolve to null.
	 */
	private static class SystemPropertyDefaultValue implements DefaultValue {
		private final String key;

		private SystemPropertyDefaultValue(String key) {
			this.key = key;
		}

		public String resolve() {
			return getPropertyFromEnvironmentOrFile(key);
		}
	}

	/**
	 * Display names for resources; the name can differ from the constant name, as in
	 * ManageDashboards, whose name is "Manage Dashboards".
	 */
	public enum ResourceNames {

		Applications("Applications"), Profile("Profile"), Users("Users"), Roles(
				"Roles"), ManageDashboards("Manage Dashboards");

		ResourceNames(String name) {
			this.name = name;
		}

		private String name;

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

	}

	/**
	 * One-letter ACL codes: "E" for edit, "V" for view and "N" for none.
	 */
	public enum AclTypes {

		Edit("E"), View("V"), None("N");

		AclTypes(String type) {
			this.type = type;
		}

		private final String type;

		public String getType() {
			return type;
		}
	}

	/**
	 * Each operation pairs a numeric id with a resource display name and an ACL letter. For
	 * example, UPDATE_USER gives id 22, resource "Users" and ACL "E". The id alone does not single
	 * out a constant, because READ_APPLICATION and UPDATE_APPLICATION both carry 1.
	 */
	public enum CrudOperations {

		/**
		 * AclTypes.valueOf looks a constant up by its Java name, so renaming View or Edit in
		 * AclTypes would throw IllegalArgumentException while this enum initialises.
		 */
		READ_APPLICATION(1, ResourceNames.Applications.getName(), AclTypes.valueOf(
				"View").getType()),

		UPDATE_APPLICATION(1, ResourceNames.Applications.getName(), AclTypes
				.valueOf("Edit").getType()),

		READ_TENANT(10, ResourceNames.Profile.getName(), AclTypes.valueOf(
				"View").getType()),

		UPDATE_TENANT(11, ResourceNames.Profile.getName(), AclTypes.valueOf(
				"Edit").getType()),

		CREATE_USER(20, ResourceNames.Users.getName(), AclTypes.valueOf("Edit")
				.getType()),

		READ_USER(21, ResourceNames.Users.getName(), AclTypes.valueOf("View")
				.getType()),

		UPDATE_USER(22, ResourceNames.Users.getName(), AclTypes.valueOf("Edit")
				.getType()),

		DELETE_USER(23, ResourceNames.Users.getName(), AclTypes.valueOf("Edit")
				.getType()),

		CREATE_ROLE(30, ResourceNames.Roles.getName(), AclTypes.valueOf("Edit")
				.getType()),

		READ_ROLE(31, ResourceNames.Roles.getName(), AclTypes.valueOf("View")
				.getType()),

		UPDATE_ROLE(32, ResourceNames.Roles.getName(), AclTypes.valueOf("Edit")
				.getType()),

		DELETE_ROLE(33, ResourceNames.Roles.getName(), AclTypes.valueOf("Edit")
				.getType()),

		CREATE_RESOURCE(40, ResourceNames.ManageDashboards.getName(),
				AclTypes.valueOf("Edit").getType()),

		READ_RESOURCE(41, ResourceNames.ManageDashboards.getName(),
				AclTypes.valueOf("View").getType()),

		UPDATE_RESOURCE(42, ResourceNames.ManageDashboards.getName(),
				AclTypes.valueOf("Edit").getType()),

		DELETE_RESOURCE(43, ResourceNames.ManageDashboards.getName(),
				AclTypes.valueOf("Edit").getType()),

		COPY_RESOURCE(44, ResourceNames.ManageDashboards.getName(),
				AclTypes.valueOf("Edit").getType()),

		;

		/**
		 * The resource name and ACL letter are stored as strings, not as enum references, so
		 * comparisons against them must be made on the string values.
		 */
		CrudOperations(int id, String resourceName, String aclType) {
			this.id = id;
			this.resourceName = resourceName;
			this.aclType = aclType;

		}

		private final int id;
		private final String resourceName;
		private final String aclType;

		public int getId() {
			return id;
		}

		public String getResourceName() {
			return resourceName;
		}

		public String getAclType() {
			return aclType;
		}

	}

	/**
	 * Parameter Name containing tenantId
	 */
	public static final String PARAM_TENANTID = "tenantId";

	/**
	 * Default tenant id
	 */
	public static final int DCBA_TENANT_ID = 1;

	/**
	 * Default app id for platform
	 */
	public static final int DCBA_PLATFORM_APPID = 1;

	/**
	 * Default app id for analytics
	 */
	public static final int DCBA_ANALYTICS_APPID = 2;

	/**
	 * App id for SFDC PE.
	 * 
	 */
	public static final int SFDC_PE_APPID = 3;

	/**
	 * App id for SFDC EE.
	 * 
	 */
	public static final int SFDC_EE_APPID = 4;

	public static final int DCBA_PLATFORM_APPTYPE_ID = 1;

	public static final String DCBA_PLATFORM_ADMIN = "Super User";

	public static final String DCBA_ANALYTICS_TENANTADMIN = "Sys Admin";

	public static final String DCBA_ANALYTICS_CFO = "CFO";

	public static final String DCBA_ANALYTICS_SALESMANAGER = "Sales Manager";

	public static final String DCBA_ANALYTICS_VP_SALES = "VP Sales";

	/**
	 * Numeric resource ids with gaps (there is no 7, 29 or 32, and the numbering jumps from 59 to
	 * 100 and from 126 to 200), so ordinal() is not the id; use getId(). Constant names are kept
	 * exactly as they are spelled, including trailing underscores, because valueOf matches them
	 * character for character.
	 */
	public static enum ResourcesEnum {
		DCBA_Root(1), Configuration(2), Company(3), Profile(4), Users(5), Roles(
				6), Analytics_Configuration(8), Analytics(9), Dashboards(10), Dell_seeded(
				11), Charts(12), Sales(13), Finance(14), Others(15), Manage_Dashboards(
				16), Account_Payable(17), Account_Receivable(18), Bookings(19), Cash_Flow(
				20), Accounting(21), Activities(22), Sales_Bookings(23), Customer(
				24), Leads1(25), Oppportinuty(26), Sales_Rep(27), Company_Dashboards(
				28), Applications(30), Customer_Search(31), Company_Charts(33), Bookings1(
				50), Customers(51), Pipeline_Status(52), Productivity(53), Sales_Performance_Sales_Manager(
				54), Sales_Performance(55), Sales_Status_Sales_Manager(56), Sales_Status(
				57), Select_Financial(58), Sales_Snapshot(59), DSO_A_R_Status(
				100), Activity(101), Average_Bookings_per_Customer_(102), Average_Bookings_per_Sales_Rep_(
				104), Bookings_by_Industry_(105), Bookings_by_Sales_Rep_(106), Bookings_Distribution(
				107), Bookings_vs_Gross_Margin_(108), Bookings_vs_Conversion_Rate(
				109), Cash_Flow_(110), Current_Snapshot(111), Customer_Count_by_Industry(
				112), Customer_Count(113), Expenses_(114), Bookings_(115), Leads(
				116), Margin_(117), Status_by_Industry_(118), Opportunities_by_Product_(
				119), Pipeline(120), Open_Opportunities(121), Sales_Performance_Report_(
				122), Sales_Rep_Count(123), Status_by_Product_(124), Total_Bookings_1(
				125), Average_Customers_per_Employee_(126), A_R_Status_KPI(200), Activities_KPI(
				201), Average_Bookings_Per_Customer_KPI(202), Average_Bookings_per_Sales_Rep__KPI(
				203), booking_by_industry_KPI(204), Bookings_By_Sales_Rep__KPI(
				205), booking(206), Bookings_By_Product(207), Cash_Collection__KPI(
				208), Cash_Flow__KPI(209), Cash_Spend__KPI(210), Current_Snapshot_Closed_lost_Opportunities_KPI(
				211), Current_Snapshot_Closed_Won_Opportunities(212), Current_Snapshot_Ending_Pipe(
				213), Current_Snapshot_Future_Closed(214), Current_Snapshot_New_Opportunities(
				215), Current_Snapshot_Pipeline_Growth(216), Current_Snapshot_Starting_Pipe(
				217), customer_count_by_industry_KPI(218), Total_Bookings_Existing_Customers_KPI(
				219), Existing_Customers_Count_KPI(220), Gross_Margin__KPI(221), kpi_booking(
				222), Leads_By_Sales_Rep_(223), leads_KPI(224), Lost_Opportunities_By_Product_(
				225), New_Customer_By_Sales_Rep_(226), new_customers_count(227), Open_Opportunities_By_Product(
				228), Open_Opportunities_By_Sales_Rep_(229), Opportunities_By_Opportunity_Stage_and_By_Industry_(
				230), Opportunities_By_Opportunity_Stage_and_By_Product_(231), Conversion_Rate(
				232), opportunity(233), Pipeline_1_30_Percent(234), Pipeline_100_Percent(
				235), Pipeline_31_60_Percent(236), Pipeline_61_99_Percent(237), renewals_by_resource(
				238), sales_rep_count(239), Total_Bookings_By_Sales_Rep_(240), Total_Bookings_Existing_Customer(
				241), Total_Bookings_New_Customer(242), Quart_to_Date_Disengaged_Lost(
				243), Quart_to_Date_Closed_Won(244), Quart_to_Date_Ending_Pipe(
				245), Quart_to_Date_Shift_To_Future(246), Quart_to_Date_New_Opportunities(
				247), Quart_to_Date_Pipeline_Growth(248), Quart_to_Date_Starting_Pipe(
				249), Average_Customers_per_Sales_Rep__KPI(250), Perference(251), ;

		private final int id;

		private ResourcesEnum(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * Each scope has a one-letter code and a lower-case name; for example, TENANT has the code "T"
	 * and the name "company".
	 */
	public static enum ResourceScopeEnum {

		GLOBAL("G", "global"), TENANT("T", "company"), USER("U", "user");

		private final String scope;
		private final String scopeName;

		ResourceScopeEnum(String scope, String scopeName) {
			this.scope = scope;
			this.scopeName = scopeName;
		}

		public String getScope() {
			return scope;
		}

		public String getScopeName() {
			return scopeName;
		}

	}

	/**
	 * The one-letter type codes are unique only within this enum: CONFIG uses "G", the same letter
	 * as ResourceScopeEnum.GLOBAL, so a code is meaningful only when its enum is known.
	 */
	public static enum ResourceTypeEnum {

		CONFIG("G", "config"), DASHBOARD("D", "dashboards"), CHART("C",
				"charts"), KPI("K", "kpis"), PREFERENCE("P", "preference");

		private final String type;
		private final String typeName;

		ResourceTypeEnum(String type, String typeName) {
			this.type = type;
			this.typeName = typeName;
		}

		public String getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

	}

	/**
	 * The constructor takes the name first and the one-letter code second, the reverse of the
	 * scope and type enums above; for example, ROLE has the name "role" and the code "R".
	 */
	public static enum AccessControlEntityTypeEnum {
		USER("user", "U"), ROLE("role", "R");
		private final String name;
		private final String type;

		AccessControlEntityTypeEnum(String name, String type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

	}

	public static final String DCBA_AUTHENTICATED = "Authenticated";

	public static final String DEFAULT_DASHBOARD = "defaultDashboard";

	public static final String VIEWABLE_DASHBOARD = "viewableDashboards";

	public static final String CHARTS = "charts";

	/**
	 * Cache related properties.
	 */
	public static final String CACHE_ENABLED_PROPERTY = "cacheEnabled";

	/**
	 * The constants in this group are property keys, not the property values; the values are read
	 * elsewhere under these names.
	 */
	public static final String CACHE_SERVICE_NAME_PROPERTY = "cacheServiceName";

	public static final String CACHE_SERVICE_REGION_PROPERTY = "cacheServiceRegion";

	public static final String CACHE_SERVER_PROPERTY_FILE_PATH_PROPERTY = "cacheServerPropertyFilePath";

	public static final String CACHE_SERVERS_PROPERTY = "cacheServers";

	public static final String CACHE_SERVER_WEIGHTS_PROPERTY = "cacheServerWeights";

	public static final String CACHE_SERVER_CONNECTION_TIMEOUT_PROPERTY = "cacheServerConnectionTimeout";

	public static final String CACHE_COMPRESS_THRESHOLD_PROPERTY = "cacheCompressThreshold";

	public static final String CACHE_GLOBAL_EXPIRY_PROPERTY = "cacheGlobalExpiry";

	public static final String CACHE_GLOVBAL_TIMEOUT_PROPERTY = "cacheGlobalTimeout";

	public static final String CACHE_SANITIZE_KEYS = "cacheSanitizeKeys";



	/**
	 * The default comes from the java.io.tmpdir property, looked up through the same
	 * platform-then-system order. This field must stay above the static block, which reads it to
	 * check the directory.
	 */
	public static final String REPORT_BASE_DIRECTORY = resolve("report.repository.base.directory",
			new SystemPropertyDefaultValue("java.io.tmpdir"));

	/**
	 * The constant below is only a default; a platform or system property under the key replaces
	 * it, and a ${...} reference in that property is resolved once.
	 */
	public static final String PDF_REPORT_SERVICE_BASE_URL = resolve("pdf.report.service.base.url",
			new ConstantDefaultValue("http://localhost:4567"));

	public static final String REPORT_API_BASE_URI = resolve("report.api.base.uri",
			new ConstantDefaultValue("http://localhost:8080/dcbabi/api"));

	public static final String REPORT_REPOSITORY_URI_BASE = resolve("report.repository.uri.base",
			new ConstantDefaultValue("http://localhost:8088"));

	public static final String REPORT_REPOSITORY_URI_CALL = resolve("report.repository.uri.call",
			new ConstantDefaultValue("cgi-bin/report_repo.pl"));

	public static final String REPORT_REPOSITORY_URI_GET = resolve("report.repository.uri.get",
			new ConstantDefaultValue("reports"));
	
	public static final String REPORT_MAIL_MESSAGE_PATH = resolve("report.mail.message.path",
			new ConstantDefaultValue("/home/pentaho"));

	public static final String EXCEL = "excel";

	public static final String HTML = "html";

	public static final String PDF = "pdf";

	static {
		// Runs during class initialisation, after every field above it has been set. A
		// RuntimeException thrown here makes the class fail to initialise, so every later use of
		// DCBAConstants fails too.
		File dir = new File(REPORT_BASE_DIRECTORY);
		if (!dir.exists()) {
			// When mkdirs returns false, a second isDirectory check still lets loading go on if
			// the directory appeared in the meantime, for example because another process created
			// it.
			if (!dir.mkdirs() && !dir.isDirectory()) {
				throw new RuntimeException(REPORT_BASE_DIRECTORY
						+ " could not be created. "
						+ "This must be fixed in the Platform properties (report.repository.base.directory key).");
			}
		} else if (!dir.isDirectory()) {
			// Reached when the path exists but is a regular file.
			throw new RuntimeException(REPORT_BASE_DIRECTORY
					+ " does not represent a directory. "
					+ "This must be fixed in the Platform properties (report.repository.base.directory key).");
		}
	}
	
	/**
	 * SMTP Settings
	 */
	
	public static final int SMTP_PORT = Integer.valueOf(resolve("smtp.port",
			new ConstantDefaultValue("25")));
	
	/**
	 * Resolved after the static block, so the SMTP settings are not set while the directory check
	 * runs.
	 */
	public static final String SMTP_SERVER = resolve("smtp.server",
			new ConstantDefaultValue("localhost"));
	
	public static final String SMTP_PASSWORD = resolve("smtp.password",new ConstantDefaultValue(""));
	
	public static final String SMTP_USERNAME = resolve("smtp.username",new ConstantDefaultValue(""));
	
	/**
	 * Password change related settings.
	 */
	public static final int DCBA_PASSWORD_RESET_VALID_PERIOD = Integer.valueOf(resolve("password.reset.valid.period",
			new ConstantDefaultValue("5")));

	/**
	 * These paths are used as resolved; nothing here joins them to a host or base URI.
	 */
	public static final String DCBA_PASSWORD_CHANGE_BASE_URI = resolve("password.change.path",
			new ConstantDefaultValue("/dcbabi/changePassword"));

	public static final String DCBA_PASSWORD_CHANGE_API_URI = resolve("password.change.api.path",
			new ConstantDefaultValue("/dcbabi/api/users/operation/changePassword"));
	
	public static final String DCBA_PASSWORD_CHANGE_MAIL_MESSAGE_PATH = resolve("password.change.mail.message.path",
			new ConstantDefaultValue("/home/pentaho"));

	public static final String DCBA_PASSWORD_CHANGE_EMAIL_NOTIFIER = resolve("password.change.notifier",
			new ConstantDefaultValue("noreply@notifications.example"));

	public static final String DCBA_PASSWORD_CHANGE_EMAIL_SUBJECT = resolve("password.change.subject",
			new ConstantDefaultValue("Password Reset Notification"));

	/**
	 * Key related settings.
	 */
	public static final String KEY_PATH = resolve("rootkey.path",
			new ConstantDefaultValue("/home/pentaho"));

	/**
	 * File name only; whatever reads it is expected to combine it with KEY_PATH.
	 */
	public static final String KEY_FILE = resolve("rootkey.keyfile",
			new ConstantDefaultValue("DCBARootKey.key"));

	public static final String KEY_STORE = resolve("rootkey.keystore",
			new ConstantDefaultValue("DCBAKeyStore.p12"));

	/**
	 * Password of the root key store and of its key entry; it also protects the PKCS#12 bytes made
	 * for it.
	 */
	public static final String KEY_STORE_PASSWORD = resolve("rootkey.keystore.password");

	/**
	 * Password of the tenants' stored SSO credential keystores and of their key entry.
	 */
	public static final String SSO_KEY_STORE_PASSWORD = resolve("sso.keystore.password");

	/**
	 * If the value contains a ${property} reference, returns the value of that
	 * referenced property instead.
	 */
	private static String resolvePropertyPattern(String value) {
		// Keys resolved without a default can give null here, and null is passed through
		// unchanged.
		if (value == null) {
			return null;
		}
		// matches() must cover the whole value, but the leading and trailing .* let the reference
		// sit anywhere in it. The whole value is then replaced, so any text around the reference
		// is dropped: for "${user.home}/reports" the result is the value of user.home alone. The
		// first .* is greedy, so for "${a}/${b}" the group captures b.
		Matcher matcher = PROPERTY_PATTERN.matcher(value);
		if (matcher.matches()) {
			// A reference to a property that neither source defines resolves to null here.
			return getPropertyFromEnvironmentOrFile(matcher.group(1));
		}
		return value;
	}

}
