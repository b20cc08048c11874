package com.selnenia.dcba.platform.security.web.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.Authentication;

/*****
 * This is the Dcba implementation of the RememberMe Service
 * If the rememberMe checkbox is checked we are creating a cookie to store the remember me data.
 * If the rememberMe checkbox is unchecked the cookie should be reset (value to "").
 *
 */

public class DcbaRememberMeManager{

    /*--------------------------------------------
    |             C O N S T A N T S             |
    ============================================*/
	private static final transient Logger log = LoggerFactory.getLogger(DcbaRememberMeManager.class);
	
    protected static final String GMT_TIME_ZONE_ID = "GMT";
    protected static final String COOKIE_DATE_FORMAT_STRING = "EEE, dd-MMM-yyyy HH:mm:ss z";
    
    public static final String ROOT_PATH = "/";
    /**
     * 31,536,000 seconds; leap days are not counted.
     */
    public static final int AGE_ONE_YEAR = (60*60*24*365);// one year in seconds
    public static final int DEFAULT_MAX_AGE = -1;
    public static final String DEFAULT_REMEMBER_ME_COOKIE_NAME = "rememberMe";
    public static final String DEFAULT_REMEMBER_ME_ATTRIBUTE_NAME = "remember_me";
    public static final String DEFAULT_REMEMBER_ME_ATTRIBUTE_VALUE = "on";
    
    private Cookie cookie;
    
    private boolean isOn = false;
    
	/**
	 * Sets the cookie when the remember_me parameter equals "on", ignoring case, and clears it
	 * otherwise. It returns true in both cases. authResult is dereferenced only on the set path.
	 */
	public boolean handleRequest(HttpServletRequest request,
			HttpServletResponse response, Authentication authResult) {
		
		String on =request.getParameter(DcbaRememberMeManager.DEFAULT_REMEMBER_ME_ATTRIBUTE_NAME);
		if ((on != null) && (on.equalsIgnoreCase(DcbaRememberMeManager.DEFAULT_REMEMBER_ME_ATTRIBUTE_VALUE))){
            String userName = authResult.getName();
            // A null user name becomes an empty value, so the cookie is still set.
            if (userName == null) {
            	userName = "";
            }
            addRememberMeCookie(request, response, userName);
            
            return true;
        } else {
            removeRememberMeCookie(request, response);
            return true;
        }
		
	}
	
	
	    /**
	     * Sends the request's own cookie back with max age 0 and an empty value, which tells the
	     * browser to delete it. The path must match the one used when it was set, hence getPath.
	     */
	    protected boolean removeRememberMeCookie(HttpServletRequest request, HttpServletResponse response) {
	        //Delete cookie header
	        Cookie cookie = getRememberMeCookie(request, DEFAULT_REMEMBER_ME_COOKIE_NAME);

	        // There is nothing to delete when the browser sent no such cookie.
	        if (cookie == null) {return true;}

	        cookie.setMaxAge(0);
	        cookie.setValue("");
	        cookie.setPath(getPath(request));
	        response.addCookie(cookie);

	        return true;
	  }


    /**
     * An existing cookie is kept as is, so a later login neither extends its expiry nor replaces
     * the name stored in it.
     */
    protected boolean addRememberMeCookie(HttpServletRequest request, HttpServletResponse response, String name) {
       
    	Cookie old_cookie = getRememberMeCookie(request, DEFAULT_REMEMBER_ME_COOKIE_NAME);
        if (old_cookie != null) {return true;}

       String cookieenc = "";

       try {
             // URL-encodes the name so spaces and reserved characters fit in a cookie value, e.g.
             // "a b@c" becomes "a+b%40c".
             cookieenc = URLEncoder.encode(name, "UTF-8");
       } catch (UnsupportedEncodingException e) {
           // UTF-8 is always supported; the value stays empty otherwise
       }

       cookie = new Cookie(DEFAULT_REMEMBER_ME_COOKIE_NAME, cookieenc);

       cookie.setMaxAge(AGE_ONE_YEAR);
       cookie.setPath(getPath(request));

        response.addCookie(cookie);
        return true;
    }


    /**
     * Returns the Cookie with the specified name from the HttpServletRequest object.
     * If the cookie isn't found, it will be null.
     *
     * @param request    the http servlet request.
     * @param cookieName the name of the cookie to retrieve.
     * @return the specified cookie, or null if the cookie isn't found.
     */
    private static Cookie getRememberMeCookie(HttpServletRequest request, String cookieName) {
        // getCookies returns null when the request carries no cookies.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // The first cookie with the exact, case-sensitive name wins.
                if (cookie.getName().equals(cookieName))
                    return cookie;
            }
        }

        return null;
    }

    /**
     * Formats the given date as a cookie expiry date string in GMT, based on the Netscape cookie spec:
     * <p/>
     * <pre>
     * Set-Cookie: CUSTOMER=WILE_E_COYOTE; path=/; expires=Wednesday, 09-Nov-99 23:12:40 GMT
     * </pre>
     */
    private static String toCookieDate(Date date) {
        // Locale.US keeps day and month names in English whatever the default locale is, as the
        // cookie date format requires.
        TimeZone tz = TimeZone.getTimeZone(GMT_TIME_ZONE_ID);
        DateFormat fmt = new SimpleDateFormat(COOKIE_DATE_FORMAT_STRING, Locale.US);
        fmt.setTimeZone(tz);
        return fmt.format(date);
    }

	/**
	 * Scopes the cookie to this application's context path, falling back to / when none is given.
	 */
	private String getPath(ServletRequest request){
	
        String path = ((HttpServletRequest)request).getContextPath();
        if (path == null || path.length() == 0) {path = ROOT_PATH;}
        return path;
    }

	/**
	 * Writes every parameter name and value to standard out; a single empty value prints No Value.
	 */
	protected void printAllParameters(ServletRequest request) {
	    Enumeration paramNames = request.getParameterNames();
	    while (paramNames.hasMoreElements()) {
	      String paramName = (String) paramNames.nextElement();
	      System.out.println("Parameter: " + paramName + "\n");
	      String[] paramValues = request.getParameterValues(paramName);
	      if (paramValues.length == 1) {
	        String paramValue = paramValues[0];
	        if (paramValue.length() == 0)
	          System.out.print("No Value");
	        else
	          System.out.print(paramValue);
	        }
	      else {
	        System.out.println(" ");
	        for(int i=0; i<paramValues.length; i++) {
	         System.out.println(" " + paramValues[i]);
	        }
	        System.out.println(" ");
	      }
	    }
	  }
	
}
