package com.selnenia.dcba.platform.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring calls this once the context is ready. It copies the context into the static holder so
 * that code outside Spring can look up beans. The SQL hook environment loads dcba-platform.xml into
 * a context of its own, which calls this again: the first context stays the one handed out.
 */
public class ApplicationContextProvider implements ApplicationContextAware {

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		if (DCBAApplicationContext.getApplicationContext() == null) {
			DCBAApplicationContext.setApplicationContext(applicationContext);
		}
	}

}
