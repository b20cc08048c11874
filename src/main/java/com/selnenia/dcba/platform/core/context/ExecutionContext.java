package com.selnenia.dcba.platform.core.context;

import com.selnenia.dcba.platform.util.DellLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class holds 3 levels of context for a given operation.
 */
public class ExecutionContext {
	private Map<Integer, Context> m_contexts = null;
    private static final DellLogger logger = new DellLogger (ExecutionContext.class); 
    /**
     * Inheritable, so threads started after a context is set share the parent's ExecutionContext
     * instance and its map.
     */
    private static final ThreadLocal<ExecutionContext> s_perThreadExecutionContext = new InheritableThreadLocal<ExecutionContext>();
	/**
	 * Keyed by tenant id. Only presence matters.
	 */
	private static final ConcurrentHashMap<Integer,Boolean>  s_userEnabled = new ConcurrentHashMap<Integer,Boolean>();

	private ExecutionContext () {		
		m_contexts = new ConcurrentHashMap<Integer, Context> (5);
	}


    public static void enableTracing(int tenantId){
        s_userEnabled.put(tenantId,true);
    }

    public static void disableTracing(int tenantId){
        s_userEnabled.remove(tenantId);
    }

    public static boolean isTracingEnabledForUser() {
		// When no tenant has tracing enabled, the thread-local lookup is skipped.
		if (s_userEnabled.size()> 0) {
			// Anything stored under USER_CONTEXT that is not a UserContext throws
			// ClassCastException here.
			UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
			if ((userContext != null) && s_userEnabled.containsKey(userContext.getTenantId())) {
                return true;
			}else{
                return false;
            }
		}else {
			return false;
		}
	}

	public static void clearContext () {
		ExecutionContext	 executionContext = s_perThreadExecutionContext.get ();
		if (executionContext != null) {
            logger.debug("ExecutionContextHolder.removing execution context",Thread.currentThread().getName(),String.valueOf(Thread.currentThread().getId()));
			// Clearing the shared map before removing the thread-local also empties it for child
			// threads that inherited this instance.
			executionContext.m_contexts.clear();
			s_perThreadExecutionContext.remove();
		}
	}

    /**
     * Associates the given <code>t</code> with the given <code>contextName</code>.
     *
     * @param contextName the name of the context
     * @param t the context to store, must be a {@link Context}
     * @param <T> the type of the context
     */
    public static <T> void associateContext (int contextName, T t) {
    	ExecutionContext  executionContext = s_perThreadExecutionContext.get ();
		if (executionContext == null) {
			// The holder is created lazily, on the thread's first association.
			executionContext = new ExecutionContext ();
			s_perThreadExecutionContext.set(executionContext);
		}
    	// t must implement Context or this throws ClassCastException.
    	executionContext.m_contexts.put (contextName, (Context) t);
    }
    
    public static <T> T get (int name) {
    	T context = null;
    	ExecutionContext  executionContext = s_perThreadExecutionContext.get ();
    	
    	// If no context was ever created for this thread, null is returned and
    	// it is up to the caller to handle this condition.
    	if (executionContext != null) {
    		// Unchecked cast. A wrong T fails at the caller's assignment, not here.
    		context = (T) executionContext.m_contexts.get (name);
    	}
    	return context;
    }
}
