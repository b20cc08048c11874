package com.selnenia.dcba.platform.core;

import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;

/**
 * Provides static access to the application context and its beans.
 */
public class DCBAApplicationContext {

	/**
	 * Null until setApplicationContext runs. Before then, every accessor below that uses it throws
	 * NullPointerException.
	 */
	private static ApplicationContext ctx;
	
	public static Session currentSession() {
		return sessionFactory().getCurrentSession();
	}
	
	public static ApplicationContext getApplicationContext() {
		return ctx;
	}

	/**
	 * @param beanClass Class definition of the bean to retrieve
	 * @return The bean of the desired type, or null if it does not exist
	 * @throws org.springframework.beans.BeansException
	 */
	public static <T> T getBean(Class<T> beanClass) throws BeansException {
		// If several beans have this type, the first one in the map's iteration order is returned.
		// If there are none, the result is null.
		Map<?, T> beans = ctx.getBeansOfType(beanClass);
		T instance = null;
		if (beans.size() > 0){
			instance = beans.values().iterator().next();
		}
		
		return instance;
	}
	public static Object getBean(String name) {
		return ctx.getBean(name);
	}
	
	/**
	 * Needs a HibernateTransactionManager bean. Without one, getBean returns null and this call
	 * throws NullPointerException.
	 */
	public static SessionFactory sessionFactory() {
		return getBean(HibernateTransactionManager.class).getSessionFactory();
	}
	
	/**
	 * Method used by the spring framework to set the applicationContext.
	 */
	public static void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}
	
	
}
