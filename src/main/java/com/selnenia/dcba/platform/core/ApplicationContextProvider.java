package com.selnenia.dcba.platform.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring calls this once the context is ready. It copies the context into the static holder so
 * that code outside Spring can look up beans.
 */
public class ApplicationContextProvider implements ApplicationContextAware {

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		DCBAApplicationContext.setApplicationContext(applicationContext);
	}

}
