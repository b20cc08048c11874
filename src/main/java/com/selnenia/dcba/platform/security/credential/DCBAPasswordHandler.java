/*
 * Issues temporary passwords, changes passwords and gates requests for users whose status is
 * pending. In processTempPassword, the user is loaded through userRoleDao and given a PassPhrase
 * value as the stored password with status "P". The user is then saved, a "PasswordReset"
 * parameter with an expiry time is recorded, a Velocity template is rendered and the result is
 * emailed. A later password change or pending-request check reads that status and the parameter's
 * expiry, and a successful change sets status "A". generateMailMessage stores the resolved
 * template directory in mailTemaplatePath, and emailToUser refuses to send until that field is
 * set, so rendering must come first on the same instance.
 */
package com.selnenia.dcba.platform.security.credential;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.entity.BasicUserModel;
import com.selnenia.dcba.platform.email.Emailer;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserParam;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserOperationChangePasswordView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.UserOperationResetPasswordView;
import com.selnenia.dcba.platform.entitymanagement.service.PasswordEncoderImpl;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.security.util.IDService;
import com.selnenia.dcba.platform.security.util.TimeService;
import com.selnenia.dcba.platform.util.PassPhrase;
import com.selnenia.dcba.platform.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.log.Log4JLogChute;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.ui.velocity.VelocityEngineUtils;

/**
 * DCBAPasswordHandler does all the password work including email the temporary ID
 * 
 */
public class DCBAPasswordHandler {

    /**
     * Property key for the public base URL; when the property is empty, processTempPassword falls
     * back to the caller's serverURL.
     */
    private static final String DCBA_PLATFORM_SERVER_URL = "dcba.platform.server.url";

    private static final Log log = LogFactory.getLog(DCBAPasswordHandler.class);

    /**
     * Request parameter that getNewPasswordFromRequest reads during a pending-status request.
     */
    public static String NEW_PASSWORD_REQUEST_PARAM = "newPassword";

    /**
     * Template names are also used as probes: resolveMailTemaplatePath accepts a directory only if
     * both files exist in it.
     */
    public static String CHANGE_PASSWORD_MESSAGE_FILE = "resetPasswordMail.vm";

    public static String NEW_USER_PASSWORD_MESSAGE_FILE = "newUserPasswordMail.vm";

    /**
     * Second directory tried by resolveMailTemaplatePath; it is checked on the file system exactly
     * as written.
     */
    public static String DEFAULT_MAIL_TEMPLATE_PATH = "/WEB-INF/classes/";

    /**
     * Null until generateMailMessage runs; while null, emailToUser throws MailTemplateException.
     */
    private String mailTemaplatePath = null;

    @Autowired
    private UserRoleDao userRoleDao;

    TenantUser tenantUser = null;

    /**
     * The DAO is fetched from the application context so that instances built with new have a
     * working userRoleDao without injection.
     */
    public DCBAPasswordHandler() {
        userRoleDao = DCBAApplicationContext.getBean(UserRoleDao.class);
    }

    /**
     * Sends the new-user template; true only when every step in processTempPassword succeeds.
     */
    public boolean resetNewUserPassword(int userId, int tenantId, URL serverURL) throws Exception {
        if (!processTempPassword(userId, tenantId, NEW_USER_PASSWORD_MESSAGE_FILE, serverURL)) {
            return false;
        }
        return true;

    }

    /**
     * Checks that the user exists before delegating; processTempPassword loads the user again
     * itself.
     */
    public boolean resetPassword(UserOperationResetPasswordView userView, int tenantId, URL serverURL) throws Exception {

        TenantUser tenantUser = this.validateUser(userView.getUserId());
        if (null == tenantUser) {
            return false;
        }

        if (!processTempPassword(userView.getUserId(), tenantId, CHANGE_PASSWORD_MESSAGE_FILE, serverURL)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false if the user can't be loaded, the update fails, rendering yields null or
     * mailing throws MailTemplateException; exceptions from saveRestPasswordParameter propagate to
     * the caller.
     */
    public boolean processTempPassword(int userId, int tenantId, String messageTemplate, URL serverURL) throws Exception {

        TenantUser tenantUser = this.validateUser(userId);
        if (null == tenantUser) {
            return false;
        }
        String requestId = new IDService().generateID();
        List<TenantUser> toUsers = new ArrayList<TenantUser>();
        toUsers.add(tenantUser);

        // Encrypt temp password
        tenantUser.setEncryptedPassword(PassPhrase.getNext());
        // Status "P" marks the account as pending; changePassword and
        // handlePendingPasswordChangePerRequest check it together with the reset expiry.
        tenantUser.setStatus("P");

        try {
            this.updateUser(tenantUser);
        } catch (Exception e) {
            return false;
        }

        // Runs after the user update so that the reset record belongs to a saved user; it stores
        // the expiry and the generated request id.
        saveRestPasswordParameter(tenantUser.getUserId(), requestId);

        String customerName = null;

        customerName = fullNameOf(tenantUser);

        log.debug("Prepare to send mail to " + customerName);

        // A configured URL takes priority over the request-derived serverURL.
        String baseUrl = PlatformProperties.getInstance().getProperty(DCBA_PLATFORM_SERVER_URL);
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = serverURL.toString();
        }
        // For a base of X, the link is X + "/dcbabi/Login?reset=true".
        String loginLink = baseUrl + "/dcbabi/Login?reset=true";
        // The valid period is in days, so a period of 2 gives "48" hours in the mail.
        String expiredHours = String.valueOf(getChangePasswordValidPeriod() * 24);

        StringBuffer base64 = new StringBuffer();
        // The stored value is decoded back to plain text so the template's tempPassword shows what
        // the user must type.
        base64.append(PassPhrase.decodePassPharse(tenantUser.getEncryptedPassword()));
        Map<String, Object> model = setMailParameters(customerName, base64, loginLink, expiredHours);
        String resetMessage = generateMailMessage(messageTemplate, model);
        // Null means either Velocity setup or the merge failed, and no mail is sent.
        if (resetMessage == null) {
            return false;
        }

        try {
            log.debug("EmailToUser  next");
            // emailToUser only checks mailTemaplatePath, which generateMailMessage has just set; a
            // MailTemplateException becomes a false result.
            emailToUser(resetMessage, "", toUsers);
        } catch (MailTemplateException e) {
            String msg = "Send mail error: " + e.getMessage();
            log.error(msg);
            return false;
        }
        log.debug("EmailToUser  done");
        return true;

    }

    /**
     * Succeeds only if the reset has not expired while pending and the old password matches; the
     * new password is then encoded with a null salt and the status becomes "A".
     */
    public boolean changePassword(int userId, UserOperationChangePasswordView userView, int tenantId) {

        TenantUser tenantUser = this.validateUser(userId);

        if (null == tenantUser) {
            return false;
        }

        // Expiry is checked only for pending users; active users skip straight to old-password
        // verification.
        if (tenantUser.getStatus().equalsIgnoreCase("P")) {
            if (hasExpiredPendingChange(userView.getUserId())) {
                return false;
            }
        }

        String salt = null;
        PasswordEncoderImpl passwordValidator = new PasswordEncoderImpl();
        // Verification compares the supplied old password against the stored encoded value using
        // the same null salt that encoding uses.
        boolean validOldPaasword = passwordValidator.isPasswordValid(tenantUser.getEncryptedPassword(), userView.getOldPassword(), salt);
        if (!validOldPaasword) {
            return false;
        }

        String password = userView.getPassword();
        tenantUser.setEncryptedPassword(passwordValidator.encodePassword(password, salt));
        tenantUser.setStatus("A");

        try {
            this.updateUser(tenantUser);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        cleanPasswordParam(userView.getUserId());
        return true;
    }

    /**
     * handlePendingPasswordChangePerRequest handles if the user status is pending for change password and if the user
     * can continue
     * to other pages this function should check the request to see if the request is allowed for user to continue
     */
    public boolean handlePendingPasswordChangePerRequest(int userId, HttpServletRequest request, HttpServletResponse response) throws IOException {

        // Whitelisted URLs pass without any user lookup, so a pending user can still reach the
        // change form and API.
        if (allowedBeforeChangePassword(request)) {
            return true;
        }

        TenantUser tenantUser = this.validateUser(userId);

        // A missing user or a non-pending user is let through.
        if (!isInPendingStatus(tenantUser)) {
            return true;
        }

        // Once the reset parameter's expiry has passed, every non-whitelisted request is refused.
        if (hasExpiredPendingChange(userId)) {
            return false;
        }

        // Only a change-password URL that carries newPassword can clear pending status; the
        // outcome of the save decides the result.
        if (isChangePasswordRequest(request) != null) {
            String newPassword = getNewPasswordFromRequest(request);
            if (newPassword != null) {
                return setNewPassword(tenantUser, newPassword);
            }
        }

        // Any other request from a pending user is refused.
        return false;
    }

    /**
     * Unlike changePassword, no old password is checked; the new one is encoded with a null salt,
     * status is set to "A", and false means persisting failed.
     */
    public boolean setNewPassword(TenantUser tenantUser, String newPassword) {
        String salt = null;
        PasswordEncoderImpl passwordValidator = new PasswordEncoderImpl();

        tenantUser.setEncryptedPassword(passwordValidator.encodePassword(newPassword, salt));
        tenantUser.setStatus("A");

        try {
            this.updateUser(tenantUser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Generate mail message based on the templetName. The possible template currently can be email notification or reset
     * password
     * templete
     */
    public String generateMailMessage(String templateName, Map<String, Object> parameters) {
        VelocityEngine velocityEngine = null;

        try {
            // A fresh engine is built for each call, with its file loader pointed at the directory
            // chosen by resolveMailTemaplatePath from the configured message path.
            velocityEngine = new VelocityEngine();
            velocityEngine.setProperty("classpath.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
            String resolvedTempaltePath = resolveMailTemaplatePath(getMailMessagePath());
            log.debug("Acquired mail template at  " + resolvedTempaltePath);
            // Storing the path here is what later allows emailToUser to send.
            this.setMailTemaplatePath(resolvedTempaltePath);
            velocityEngine.setProperty("file.resource.loader.path", resolvedTempaltePath);
            velocityEngine.setProperty("runtime.log.logsystem.class", Log4JLogChute.class.getName());
            velocityEngine.init();
        } catch (Exception e) {
            log.error("velocity engine init error: " + e.getMessage(), e);
            return null;
        }

        String result = null;
        try {
            result = VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, templateName, parameters);
            // Newlines become HTML breaks, so "Hi\nBye" turns into "Hi<br/>Bye".
            result = result.replaceAll("\n", "<br/>");
        } catch (VelocityException e) {
            // On a merge failure result stays null, which callers treat as failure.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * resetId is not used here; only the template-path guard and send run.
     */
    public <T extends BasicUserModel> void emailToUser(String message, String resetId, List<T> toUsers) throws MailTemplateException {
        if (this.getMailTemaplatePath() == null) {
            throw new MailTemplateException("Unable to access to mail temaplte.");
        }

        this.send(message, toUsers);
    }

    /**
     * resolveMaikTemaplatePath to locate the path that contain the velocity template
     * We first look at the given path, then at the default template path, and finally at the class path.
     * The template must be the file. The default template file names are defined using static variable:
     * NEW_USER_PASSWORD_MESSAGE_FILE, CHANGE_PASSWORD_MESSAGE_FILE.
     * 
     * @return the absolute path that tempalte file is located, otherwise the directory found through the class path,
     *         which may be null
     */

    public static String resolveMailTemaplatePath(String renderPath) {
        String resolvePath = null;

        String newPasswordTemplateFile = null;
        String resetPasswordTemplateFile = null;

        // The caller's directory is tried first and wins only if both template files are present.
        if (renderPath != null) {

            newPasswordTemplateFile = renderPath + "/" + NEW_USER_PASSWORD_MESSAGE_FILE;
            resetPasswordTemplateFile = renderPath + "/" + CHANGE_PASSWORD_MESSAGE_FILE;

            if (isExist(newPasswordTemplateFile) && isExist(resetPasswordTemplateFile)) {
                return (resolvePath = renderPath);
            }
        }

        // try the default template path

        String propPath = null;
        File fp = new File(DEFAULT_MAIL_TEMPLATE_PATH);
        if (fp != null) {
            propPath = fp.getAbsolutePath();

            // getPathDirectory returns null when the default path does not exist, and the
            // existence checks then do not find the templates there.
            propPath = getPathDirectory(DEFAULT_MAIL_TEMPLATE_PATH);
            newPasswordTemplateFile = propPath + "/" + NEW_USER_PASSWORD_MESSAGE_FILE;
            resetPasswordTemplateFile = propPath + "/" + CHANGE_PASSWORD_MESSAGE_FILE;
            if (isExist(newPasswordTemplateFile) && isExist(resetPasswordTemplateFile)) {
                return (resolvePath = propPath);
            }

        }

        // try the other appraoch using Spring class path resources
        propPath = resolveVelocityTemplatePath();

        // The classpath lookup gives a file path, which is reduced to its parent directory before
        // the files are checked.
        if (propPath != null) {
            propPath = getPathDirectory(propPath);
            newPasswordTemplateFile = propPath + "/" + NEW_USER_PASSWORD_MESSAGE_FILE;
            resetPasswordTemplateFile = propPath + "/" + CHANGE_PASSWORD_MESSAGE_FILE;

            if (isExist(newPasswordTemplateFile) && isExist(resetPasswordTemplateFile)) {
                return (resolvePath = propPath);
            }
        }

        return (propPath);

    }

    /**
     * Returns the absolute path of the reset template found on the classpath; Spring's getFile
     * throws IOException when the resource is not a plain file, for example inside a jar, and null
     * is then returned.
     */
    static String resolveVelocityTemplatePath() {
        Resource tempalteResource = null;

        tempalteResource = new ClassPathResource(NEW_USER_PASSWORD_MESSAGE_FILE);
        if (tempalteResource == null) {
            return null;
        }

        tempalteResource = new ClassPathResource(CHANGE_PASSWORD_MESSAGE_FILE);
        if (tempalteResource == null) {
            return null;
        }

        InputStream is = null;
        try {
            File fp = tempalteResource.getFile();
            if (fp == null) {
                return null;
            }
            return fp.getAbsolutePath();
        } catch (IOException ioe) {
            log.error("PlatformProperties : IOException while reading platform properties file" + tempalteResource.getFilename());
            return null;
        }

    }

    public String getMailTemaplatePath() {
        return mailTemaplatePath;
    }

    /**
     * Returns the value it was given, so the call can be used inline.
     */
    public String setMailTemaplatePath(String mailTemaplatePath) {
        this.mailTemaplatePath = mailTemaplatePath;
        return mailTemaplatePath;
    }

    /**
     * Directory tried first when resolving templates.
     */
    public static String getMailMessagePath() {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_MAIL_MESSAGE_PATH;
    }

    public String getChangePasswordURI() {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_BASE_URI;
    }

    public String getChangePasswordEmailSubject() {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_EMAIL_SUBJECT;
    }

    public String getChangePasswordEmailNotifier() {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_EMAIL_NOTIFIER;
    }

    /**
     * Period in days: processTempPassword multiplies it by 24 for hours, and
     * saveRestPasswordParameter by 24*60*60*1000 for milliseconds.
     */
    public int getChangePasswordValidPeriod() {
        return DCBAConstants.DCBA_PASSWORD_RESET_VALID_PERIOD;
    }

    public String getChangePasswordApiURI() {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_API_URI;
    }

    /**
     * A null user counts as not pending; the status comparison ignores case.
     */
    public boolean isInPendingStatus(TenantUser tenantUser) {

        if (tenantUser == null) {
            return false;
        }

        return tenantUser.getStatus().equalsIgnoreCase("p");
    }

    /**
     * Any Throwable from the DAO is turned into null, so callers see a missing user and return
     * false.
     */
    private TenantUser validateUser(int userId) {
        TenantUser tenantUser = null;
        try {
            tenantUser = userRoleDao.getTenantUser(userId);
        } catch (Throwable th) {
            String msg = "UsersResource:getUser() : Exception occurred while retrieving user detail : " + th.getMessage();
            return null;
        }

        return tenantUser;
    }

    /**
     * An empty loginId is rejected before any DAO call; every failure is rethrown as an Exception
     * with the original cause.
     */
    public void updateUser(TenantUser tenantUser) throws Exception {
        try {
            if (StringUtil.isEmpty(tenantUser.getLoginId())) {
                throw new Exception("loginId is empty or null");
            }
            tenantUser = userRoleDao.updateTenantUser(tenantUser);
        } catch (Throwable th) {
            String msg = "UsersResource:getUser() : Exception occurred while retrieving user detail : " + th.getMessage();
            throw new Exception(msg, th);
        }
    }

    public void setUserRoleDao(UserRoleService userRoleService) {
        this.userRoleDao = this.userRoleDao;
    }

    /**
     * The keys must match the variable names referenced by the Velocity templates; tempPassword is
     * a CharSequence so the StringBuffer can be passed directly.
     */
    public static Map<String, Object> setMailParameters(String customerName, CharSequence tempPassword, String loginLink, String expiredHours) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("customerName", customerName);
        model.put("tempPassword", tempPassword);
        model.put("loginLink", loginLink);
        model.put("expiredHours", expiredHours);
        return model;
    }

    private String appendReportLinkToMessage(String message, String resetId) {
        return new StringBuilder(message).append("\r\nYou can reset your password by following this link:\r\n\r\n").append(linkToReset(resetId)).toString();
    }

    private String linkToReset(String resetId) {
        return DCBAConstants.DCBA_PASSWORD_CHANGE_BASE_URI + "/password/";
    }

    /**
     * Recipients are keyed by email address, so users sharing an address collapse into one entry
     * and the last full name wins; cc is always empty.
     */
    public <T extends BasicUserModel> void send(String message, List<T> toUsers) {
        String subject = getChangePasswordEmailSubject();
        String msg = message;
        String fromAddress = getChangePasswordEmailNotifier();

        Map<String, String> to = new HashMap<String, String>();
        Map<String, String> cc = new HashMap<String, String>();

        for (T user : toUsers) {
            to.put(user.getEmailAddress(), fullNameOf(user));
        }

        Emailer.email(subject, message, fromAddress, fromAddress, to, cc);
    }

    public void saveRestPasswordParameter(int userId, String requestId) throws Exception {

        DateTime currentTime = new DateTime();
        // Example: a 2-day period adds 2*24*60*60*1000 = 172,800,000 ms, which is 48 hours from
        // now.
        DateTime expireTime = currentTime.plus(getChangePasswordValidPeriod() * 24 * 60 * 60 * 1000);
        String expireTimeString = TimeService.getDateTimeString(expireTime);

        TenantUser user = userRoleDao.getTenantUser(userId);
        int operator = -1;
        // The acting user from the execution context is recorded as operator; without a context
        // the user is credited with their own reset.
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);

        TenantUserParam passwordParam = user.getParameter("PasswordReset");
        if (userContext != null) {
            operator = userContext.getUserId();
        } else {
            operator = userId;
        }

        // An existing PasswordReset parameter is reused, so its creation fields are kept and only
        // the value, text and modification fields are overwritten.
        if (passwordParam == null) {
            passwordParam = new TenantUserParam();
            user.addParameter(passwordParam);

            passwordParam.setCreatedBy(operator);
            passwordParam.setCreatedTimestamp(new Date(System.currentTimeMillis()));
        }

        passwordParam.setUser(user);
        passwordParam.setParameterName("PasswordReset");
        passwordParam.setParameterValue(expireTimeString);
        passwordParam.setParameterValueText(requestId);
        passwordParam.setVersionNumber(1);
        passwordParam.setModifiedBy(operator);
        passwordParam.setModifiedTimestamp(new Date(System.currentTimeMillis()));

        // The parameter is saved through the user it was attached to.
        userRoleDao.updateTenantUser(user);
    }

    /**
     * True only when checkPendingStatus reports "E"; users without parameters are never treated as
     * expired.
     */
    private boolean hasExpiredPendingChange(int userId) {

        TenantUser user = userRoleDao.getTenantUser(userId);

        if (user.getParameters() == null) {
            return false;
        }

        String status = checkPendingStatus(user.getParameters());

        if (status.equalsIgnoreCase("E")) {
            return true;
        }

        return false;

    }

    /**
     * Returns "U" when no PasswordReset parameter exists, "E" when its stored expiry parses and
     * lies in the past, and otherwise "P", which includes an unparseable expiry; the first name
     * match (ignoring case) decides.
     */
    protected String checkPendingStatus(Set<TenantUserParam> tupList) {

        String pendingReason = null;
        if (tupList == null) {
            return "U";
        }

        String paramName = null;
        for (TenantUserParam tup : tupList) {
            paramName = tup.getParameterName();
            if ("PasswordReset".equalsIgnoreCase(paramName)) {

                String expireDate = tup.getParameterValue();
                DateTime dt = TimeService.getDateTimeFromDateTimeString(expireDate);

                if (dt != null && dt.isBeforeNow()) {
                    pendingReason = "E";
                } else {
                    pendingReason = "P";
                }
                return pendingReason;
            }
        }

        return "U";
    }

    /**
     * Returns the user's PasswordReset parameter, or null when the user has no parameters or none
     * match; the user record is not changed here.
     */
    public TenantUserParam cleanPasswordParam(int userId) {

        TenantUser user = userRoleDao.getTenantUser(userId);

        if (user.getParameters() == null) {
            return null;
        }

        String paramName = null;
        for (TenantUserParam tup : user.getParameters()) {
            paramName = tup.getParameterName();
            if ("PasswordReset".equalsIgnoreCase(paramName)) {
                return tup;
            }
        }

        return null;
    }

    public String getNewPasswordFromRequest(ServletRequest request) {
        return request.getParameter(NEW_PASSWORD_REQUEST_PARAM);
    }

    /**
     * Matches on the end of the full request URL, which excludes the query string, so query
     * parameters don't affect the result.
     */
    public boolean allowedBeforeChangePassword(ServletRequest request) {

        String requestUrl = ((HttpServletRequest) request).getRequestURL().toString();

        if (StringUtils.endsWith(requestUrl, "/dcbabi/api/users/changePwd")) {
            return true;
        } else if (StringUtils.endsWith(requestUrl, "/dcbabi/index.jsp")) {
            return true;
        }

        return false;

    }

    /**
     * Returns the URL itself when the change-password URI appears after its first character, and
     * null otherwise; callers use non-null as true.
     */
    public String isChangePasswordRequest(ServletRequest request) {

        String requestUrl = ((HttpServletRequest) request).getRequestURL().toString();

        if (requestUrl.indexOf(getChangePasswordURI()) > 0) {
            return requestUrl;
        }

        return null;
    }

    /**
     * Null name parts appear as "null" in the result because of string concatenation.
     */
    private static <T extends BasicUserModel> String fullNameOf(T user) {
        return user.getFirstName() + " " + user.getLastName();
    }

    /**
     * Forward failures are printed and swallowed, so the caller can't tell whether the forward
     * happened.
     */
    public void forwardToChangePasswordURL(ServletRequest req, ServletResponse res) {

        RequestDispatcher dispatcher = req.getRequestDispatcher(this.getChangePasswordURI());
        if (dispatcher != null) {
            try {
                dispatcher.forward(req, res);
            } catch (ServletException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param filePath The path name to retrieve
     * @return if the filePath is existed and it is a directory, then return it, if filePath is existed an it is a file
     *         then return
     *         the path containing the file
     */
    public static String getPathDirectory(String filePath) {
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);

        String directoryName = null;
        if (file != null) {

            if (file.exists()) {
                if (file.isDirectory()) {
                    directoryName = file.getAbsolutePath();
                } else {
                    File parentFile = file.getParentFile();
                    directoryName = parentFile.getAbsolutePath();
                }
            }
        }

        return directoryName;
    }

    /**
     * A null name counts as not existing.
     */
    public static Boolean isExist(String fileName) {
        if (fileName == null) {
            return false;
        }

        return new File(fileName).exists();
    }

    /**
     * Unlike resetPassword, no separate user check happens before processTempPassword runs with
     * the reset template.
     */
    public boolean changePassword(int userId, int tenantId, URL serverURL) throws Exception {

        if (!processTempPassword(userId, tenantId, CHANGE_PASSWORD_MESSAGE_FILE, serverURL)) {
            return false;
        }
        return true;
    }
}
