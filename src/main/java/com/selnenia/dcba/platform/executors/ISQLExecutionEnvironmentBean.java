/*
 * Runs one SQL string; the annotation asks for a read-only transaction, joining an existing one if
 * present.
 */
package com.selnenia.dcba.platform.executors;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface ISQLExecutionEnvironmentBean {

	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public abstract List<?> execute(String anSQL);

}
