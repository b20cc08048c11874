/*
 * Lets Jersey fill @Context targets with Spring beans: for a requested type that directly
 * implements DCBAService or DCBAInjectable, it looks up beans of that type in the web application
 * context and hands the first back as a constant injectable. Any other type, or a type with no
 * matching bean, gets null, meaning this provider supplies nothing.
 */
package com.selnenia.dcba.platform.core.rest;

import com.selnenia.dcba.platform.core.DCBAInjectable;
import com.selnenia.dcba.platform.core.DCBAService;
import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ComponentScope;
import com.sun.jersey.spi.inject.Injectable;
import com.sun.jersey.spi.inject.InjectableProvider;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.springframework.web.context.support.WebApplicationContextUtils;

@Provider
public class DCBAInjectionProvider implements InjectableProvider<Context, Type> {

	@Context
	private ServletContext context;

	public static class MyInjectable implements Injectable<Object> {

		private Object obj;

		MyInjectable(Object o) {
			obj = o;
		}

		@Override
		public Object getValue() {
			return obj;
		}
	}

	@Override
	public Injectable<Object> getInjectable(ComponentContext ic, Context a, Type c) {

		// c must be a Class; only interfaces declared directly on it are checked, not those
		// inherited from superclasses.
		Class<?> t = (Class<?>) c;
		Class<?>[] infs = t.getInterfaces();
		List<Class<?>> interfaces = null;

		if (null != infs) {
			interfaces = Arrays.asList(infs);
		}

		if (!interfaces.isEmpty() && (interfaces.contains(DCBAService.class) || interfaces.contains(DCBAInjectable.class))) {
			@SuppressWarnings("unchecked")
			Map<String, Object> beans = WebApplicationContextUtils.getWebApplicationContext(context).getBeansOfType((Class<Object>) c);
			if (beans.size() > 0) {
				// When several beans match, the first in the map's iteration order is used.
				Object bean = beans.values().iterator().next();
				return (new MyInjectable(bean));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public ComponentScope getScope() {
		return ComponentScope.Singleton;
	}
}
