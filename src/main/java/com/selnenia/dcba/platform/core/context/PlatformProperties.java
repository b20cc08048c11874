/*
 * Keeps one process-wide map of configuration loaded from two properties files. Each file is read
 * first from the classpath and then from a folder on disk, and later sources overwrite earlier
 * keys. Loading is lazy: getProperty and hasProperty start it while the map is empty, and the
 * typed getters build on getProperty. If every source is missing, the map stays empty and each
 * lookup tries loading again.
 */
package com.selnenia.dcba.platform.core.context;

import com.selnenia.dcba.platform.util.DellLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * This class represents a property file.
 * 
 * There is a single instance of this per VM process.
 */
public class PlatformProperties {
    private static final PlatformProperties singleton = new PlatformProperties();
    private static final String DCBA_PLATFORM_PROPERTIES = "dcba-platform.properties";
    private static final String DCBA_PLATFORM_ANALYTICS_PROPERTIES = "dcba-platform-analytics.properties";
    /**
     * This is a relative default folder that is put directly in front of the file names.
     * loadProperties replaces it with the dcba.config.dir system property when that property is
     * set.
     */
    private static String DCBA_CONFIG_FOLDER = "../../pentaho-solutions/system/";

    private static final DellLogger logger = new DellLogger (PlatformProperties.class);
    private String absolutePath = null;

    /**
     * Returns a singleton instance of this class.
     */
    public static final PlatformProperties getInstance () {
        return singleton;
    }

    private final Map<String, String> propertiesMap = new ConcurrentHashMap<String, String> ();

    private PlatformProperties () {
    }

    public String getProperty (String propName) {
        if (propertiesMap.isEmpty ()) {
            loadProperties ();
        }

        return propertiesMap.get (propName);
    }

    public int getIntegerProperty (String propName) {
        String v = getProperty (propName);

        // A missing property reaches parseInt as null, which throws NumberFormatException, as does
        // non-numeric text.
        return Integer.parseInt (v);
    }
    
    public boolean getBooleanProperty (String propName) {
        String v = getProperty (propName);
        
        // Only a case-insensitive true gives true; a missing property or any other text gives
        // false.
        return StringUtils.equalsIgnoreCase(v,"true");
    }
    
    public String getPropAbsolutePath() {
    	return absolutePath;
    }
    
    private void setAbsolutePath (String absolutePath) {
    	this.absolutePath = absolutePath;
    	
    }
    /**
     * Copies what has been loaded so far without starting a load, so before the first lookup the
     * result is empty.
     */
    public Properties getAsProperty () {
    	Properties property = new Properties();
    	for (Iterator<String> itr = propertiesMap.keySet().iterator(); itr.hasNext();) {
    		String key = itr.next();
    		String val = propertiesMap.get (key);
    		property.put(key, val);
    	}
    	return property;
    }
    
    private synchronized void loadProperty (Resource platformPropResource) {
		Properties props = null;
        if(platformPropResource!=null){
            InputStream is = null;
            try {
                props = new Properties ();
                is    = platformPropResource.getInputStream ();
                // load the resource fileProperties into 'props'.
                props.load (is);
                // transfer all the properties defined in 'props' into 'propertiesMap'.
                for (Object property : props.keySet ()) {
                    // Existing keys are overwritten, so the disk copy of a file wins over its
                    // classpath copy.
                    propertiesMap.put (property.toString (), props.getProperty (property.toString ()));
                }
            } catch (IOException ioe) {
                // An unreadable or absent resource is logged and skipped, so the remaining sources
                // still load.
                logger.info("Properties file not existed while reading platform properties file %s", platformPropResource.getFilename());
            }finally{
                try {
                    if (is != null) {
                        is.close();
                        // Runs only when a stream was opened, so absolutePath ends as the path of
                        // the last opened resource. If getFile throws, the exception is ignored
                        // below and the previous path stays.
                        setAbsolutePath(platformPropResource.getFile().getAbsolutePath());
                    }
                } catch (IOException ex) {
                    ;
                }
            }
        }
    }
 
	private synchronized void loadProperties () {
        // Checked again under the lock, so concurrent first callers load only once.
        if (propertiesMap.isEmpty ()) {
        	// The value must end with a separator, because getFilePath joins it to the file name
        	// with none.
        	String configDir = System.getProperty("dcba.config.dir");
        	if(configDir != null)
        		DCBA_CONFIG_FOLDER = configDir;
            loadProperty (new ClassPathResource(DCBA_PLATFORM_PROPERTIES));
            loadProperty (new FileSystemResource (getFilePath (DCBA_PLATFORM_PROPERTIES)));
            try {
                // The analytics file loads after the main file, so its keys replace equal keys
                // from the main file.
                loadProperty (new ClassPathResource(DCBA_PLATFORM_ANALYTICS_PROPERTIES));
                loadProperty (new FileSystemResource (getFilePath (DCBA_PLATFORM_ANALYTICS_PROPERTIES)));
            } catch (Exception ex) {
                // NOOP - the analytics properties are optional.
                ;
            }
        }
    }
	
	private String getFilePath (String fileName) {
		String fpath = DCBA_CONFIG_FOLDER + fileName;
		logger.info ("File path="+fpath);
		return fpath;
	}
    
	/**
	 * @param key the property name
	 * @return true if the property is defined
	 */
	public boolean hasProperty(String key){
		if (propertiesMap.isEmpty ()) {
            loadProperties ();
        }
		return propertiesMap.containsKey(key);
	}
}
