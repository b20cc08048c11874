/*
 * Collects memcached client settings and turns them into a FuzzyCache backed by an xmemcached
 * client. Settings come from three places: the chaining setters, createCacheService (which copies
 * each non-empty property from a CacheConfiguration over the current field), or a servers property
 * file that build reads. build is the one place the fields are consumed. It resolves the server
 * list and weights, rejects zero timeouts and expiry, configures the client builder, creates the
 * client and wraps it. Because build writes the resolved servers and weights back into the fields,
 * one builder instance carries that state into later builds.
 */
package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.exception.CacheServiceBuilderException;
import com.selnenia.dcba.platform.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.command.BinaryCommandFactory;
import net.rubyeye.xmemcached.impl.KetamaMemcachedSessionLocator;
import net.rubyeye.xmemcached.utils.AddrUtil;

/**
 * @brief Builder class to instantiate the FuzzyCache object
 */
public class FuzzyCacheBuilder implements CacheServiceBuilder
{
    /** buffer size for a string */
    private static final int    DEFAULT_STRING_BUFFER_SIZE   = 1024;

    /** default memcached server */
    private static final String DEFAULT_MEMCACHED_SERVER     = "localhost:11211";

    /** flag to indicate if the cache is to be enabled */
    private boolean             m_enabled                    = true;
    /** name of the cache service */
    private String              m_cacheServiceName           = "DefaultFuzzyCache";
    /** region of the cache */
    private String              m_cacheServiceRegion         = "G";

    /** file path of servers list property file */
    private String              m_serversPropertyFilePath;

    /** server list */
    private String[]            m_servers;
    /** list of server weights */
    private int[]               m_serverWeights;
    /** connection timeout config */
    private int                 m_serverConnectionTimeout    = -1;
    /** compression threshold in bytes */
    private int                 m_compressThreshold          = -1;
    /** default global expiry for cache objects */
    private int                 m_globalExpiry               = 28800;  // 8
                                                                        // hours
    /** default global timeout for API calls */
    private long                m_globalTimeout              = 1000L;  // milliseconds
    /** sanitize the keys or not */
    private boolean             m_sanitizeKeys               = false;

    @Override
    public boolean isCacheServicesEnabled()
    {
        return m_enabled;
    }

    @Override
    public String getCacheServersPropertyFile()
    {
        return m_serversPropertyFilePath;
    }
    
    @Override
    public void setCacheServicesEnabled(boolean flag)
    {
        m_enabled = flag;
    }

    @Override
    public CacheServiceBuilder setName(String name)
    {
        m_cacheServiceName = name;
        return this;
    }

    @Override
    public CacheServiceBuilder setRegion(String region)
    {
        m_cacheServiceRegion = region;
        return this;
    }

    @Override
    public CacheServiceBuilder setServersPropertyFile(String serversPropertyFilePath)
    {
        m_serversPropertyFilePath = serversPropertyFilePath;
        return this;
    }
    
    /**
     * Same effect as setServersPropertyFile, but without chaining; both write the path that build
     * reads.
     */
    @Override
    public void setCacheServersPropertyFile(String serversPropertyFilePath)
    {
        m_serversPropertyFilePath = serversPropertyFilePath;
    }
    
    @Override
    public CacheServiceBuilder setServers(String[] servers)
    {
        m_servers = servers;
        return this;
    }

    @Override
    public CacheServiceBuilder setServerWeights(int[] weights)
    {
        m_serverWeights = weights;
        return this;
    }

    /**
     * Zero makes build fail. Any negative value, including the initial -1, leaves the xmemcached
     * connect timeout at its default, since build applies only positive values.
     */
    @Override
    public CacheServiceBuilder setServerConnectionTimeout(int millisec)
    {
        m_serverConnectionTimeout = millisec;
        return this;
    }

    /**
     * Only values above zero reach the client's transcoder; the initial -1 keeps the library's own
     * threshold.
     */
    @Override
    public CacheServiceBuilder setCompressThreshold(int compressThreshold)
    {
        m_compressThreshold = compressThreshold;
        return this;
    }

    /**
     * Zero makes build fail, and a negative value is never passed to FuzzyCache, because build
     * forwards only positive expiries.
     */
    @Override
    public CacheServiceBuilder setGlobalDefaultExpiry(int expiry)
    {
        m_globalExpiry = expiry;
        return this;
    }

    @Override
    public CacheServiceBuilder setGlobalDefaultTimeout(long timeout)
    {
        m_globalTimeout = timeout;
        return this;
    }
    
    @Override
    public CacheServiceBuilder setSanitizeKeys(boolean flag)
    {
        m_sanitizeKeys = flag;
        return this;
    }
    
    /**
     * Each recognised key overrides its field only when the value is non-empty, so absent keys
     * keep whatever the setters or defaults left there; build is then called. Numeric keys go
     * through Integer.valueOf, so non-numeric text ends in an unchecked NumberFormatException
     * rather than a CacheServiceBuilderException. Boolean keys go through Boolean.valueOf, so any
     * text other than true, in any case, gives false.
     */
    public CacheService createCacheService(CacheConfiguration cacheConfig) throws CacheServiceBuilderException
    {
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheEnabled")))
            m_enabled = Boolean.valueOf(cacheConfig.getProperty("cacheEnabled"));
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServiceName")))
            m_cacheServiceName = cacheConfig.getProperty("cacheServiceName");
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServiceRegion")))
            m_cacheServiceRegion = cacheConfig.getProperty("cacheServiceRegion");
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServerPropertyFilePath")))
            m_serversPropertyFilePath = cacheConfig.getProperty("cacheServerPropertyFilePath");
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServers")))
        {
            String servers = cacheConfig.getProperty("cacheServers");
            // Entries are not trimmed here; build joins them with single spaces before handing
            // them to AddrUtil.
            m_servers = servers.split(",");
        }
        
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServerWeights")))
            getServerWeights(cacheConfig);
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheServerConnectionTimeout")))
            m_serverConnectionTimeout = Integer.valueOf(cacheConfig.getProperty("cacheServerConnectionTimeout"));
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheCompressThreshold")))
            m_compressThreshold = Integer.valueOf(cacheConfig.getProperty("cacheCompressThreshold"));
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheGlobalExpiry")))
            m_globalExpiry = Integer.valueOf(cacheConfig.getProperty("cacheGlobalExpiry"));
        // Parsed as an int and then widened to the long field, so the value must fit in int range.
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheGlobalTimeout")))
            m_globalTimeout = Integer.valueOf(cacheConfig.getProperty("cacheGlobalTimeout"));
        if (!StringUtil.isEmpty(cacheConfig.getProperty("cacheSanitizeKeys")))
            m_sanitizeKeys = Boolean.valueOf(cacheConfig.getProperty("cacheSanitizeKeys"));
        
        return build();
    }

    /**
     * Get the fuzzy cache object.
     */
    @Override
    public FuzzyCache build() throws CacheServiceBuilderException
    {
        //
        // set the configuration data for the cache, values that aren't set
        // will use the default settings
        MemcachedClientBuilder builder = null;
        // A servers file replaces any servers and weights set earlier by setters or
        // createCacheService. The file must define both cacheServers and cacheServerWeights. A
        // missing key makes getProperty return null, and the split then throws a
        // NullPointerException that is not wrapped.
        if (m_serversPropertyFilePath != null)
        {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(m_serversPropertyFilePath))
            {
                props.load(in);
                String servers = props.getProperty("cacheServers");
                m_servers = servers.split(",");
                // set server weights
                getServerWeights(props);
            }
            catch (IOException ex)
            {
                // Only open and read failures are wrapped here, with the IOException attached as
                // the cause.
                throw new CacheServiceBuilderException("Configuration Error: Servers property file - ", ex);
            }
        }

        if (m_servers != null)
        {
            // AddrUtil.getAddresses reads a whitespace-separated host:port list, so the entries
            // are joined with spaces and the trailing one is trimmed. For example,
            // ["a:11211","b:11212"] becomes "a:11211 b:11212". The 1024 is only the initial
            // capacity; the StringBuilder grows past it.
            StringBuilder serversConcat = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);
            for (String server : m_servers)
                serversConcat.append(server).append(" ");
            if (m_serverWeights != null)
            {
                // servers and weights should always match
                if (m_servers.length != m_serverWeights.length)
                {
                    // Weights pair with servers by position, so three servers with weights "5,3"
                    // stop here. Weights left in the field from an earlier build or setter count
                    // as well.
                    throw new CacheServiceBuilderException(
                            "Configuration Error: Length of server weight list does not match length of server list");
                }
                else
                    builder = new XMemcachedClientBuilder(
                            AddrUtil.getAddresses(serversConcat.toString().trim()),
                            m_serverWeights);
            }
            else
            {
                builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(serversConcat.toString().trim()));
            }
        }
        else
        {
            // If there are no servers provided use local host at the default
            // port
            m_servers = new String[1];
            // The default is written back into m_servers, so a later build on this instance takes
            // the first branch with the same address.
            m_servers[0] = new String(DEFAULT_MEMCACHED_SERVER);
            builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(m_servers[0]));
        }

        // Zero is rejected for each of the three values, checked in this order, so only the first
        // zero is reported. Negative values pass and are skipped further down.
        if (m_serverConnectionTimeout == 0)
        {
            throw new CacheServiceBuilderException("Configuration Error: Server connectiont timeout cannot be zero");
        }
        else if (m_globalExpiry == 0)
        {
            throw new CacheServiceBuilderException("Configuration Error: Expiry value for data objects cannot be zero");
        }
        else if (m_globalTimeout == 0)
        {
            throw new CacheServiceBuilderException("Configuration Error: API connection timeout cannot be zero");
        }

        // use the binary protocol
        builder.setCommandFactory(new BinaryCommandFactory());
        builder.setName(m_cacheServiceName);
        // KetamaMemcachedSessionLocator picks the server for each key by consistent hashing over
        // the address list.
        builder.setSessionLocator(new KetamaMemcachedSessionLocator());

        if (m_serverConnectionTimeout > 0)
            builder.setConnectTimeout(m_serverConnectionTimeout);

        // Passed on every build, so the false default is also set explicitly on the client.
        builder.setSanitizeKeys(m_sanitizeKeys);

        // Create the client object
        XMemcachedClient cacheClient = null;
        try
        {
            // The cast relies on XMemcachedClientBuilder producing an XMemcachedClient, which the
            // transcoder and op-timeout calls below need.
            cacheClient = (XMemcachedClient) builder.build();
        }
        catch (IOException ex)
        {
            // Unlike the property-file case, no cause is attached to this exception.
            throw new CacheServiceBuilderException("Configuration Error: Unable to create cache service");
        }
        // set compression threshold
        if (m_compressThreshold > 0)
        {
            cacheClient.getTranscoder().setCompressionThreshold(m_compressThreshold);
        }

        // A timeout of 1000 by default, applied only when positive.
        if (m_globalTimeout > 0L)
            cacheClient.setOpTimeout(m_globalTimeout);

        // The client is created whatever m_enabled says; the flag and the region string go
        // straight to FuzzyCache.
        FuzzyCache fc = new FuzzyCache(m_enabled,
                m_cacheServiceRegion,
                cacheClient);
        if (m_globalExpiry > 0)
            fc.setGlobalDefaultExpiry(m_globalExpiry);

        return fc;
    }

    /**
     * Splits the comma-separated cacheServerWeights value of props into m_serverWeights by
     * position. An empty entry leaves 0 in its slot, and String.split drops trailing empties, so
     * "5,,3" gives [5, 0, 3] while "5,3," gives [5, 3]. Entries are not trimmed, so "5, 3" fails
     * in Integer.valueOf with NumberFormatException. The key must exist, since a null value fails
     * at split.
     */
    private void getServerWeights(Properties props)
    {
        String serverWeights = props.getProperty("cacheServerWeights");
        String[] serverweightlist = serverWeights.split(",");
        m_serverWeights = new int[serverweightlist.length];
        for (int i = 0; i < serverweightlist.length; i++)
        {
            if (!StringUtil.isEmpty(serverweightlist[i]))
                m_serverWeights[i] = Integer.valueOf(serverweightlist[i]);
        }
    }
}
