/*
 * Exposes an ExecutorParameter entity as a REST view by passing every getter and setter straight
 * to the wrapped instance, so it keeps no copy of its own. Changes made through the view are
 * visible on the entity returned by asParameter.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.util.ArrayList;
import java.util.List;

public class ExecutorParameterView {

	private final ExecutorParameter parameter;

	/**
	 * Null elements are skipped; example [p1, null, p2] gives two views. A null or empty input
	 * gives null, not an empty list.
	 */
	public static List<ExecutorParameterView> fromEntities(List<ExecutorParameter> parameters) {
		if (null != parameters && parameters.size() > 0) {
			List<ExecutorParameterView> views = new ArrayList<ExecutorParameterView>();
			for (ExecutorParameter executorParameter : parameters) {
				if (null != executorParameter) {
					views.add(new ExecutorParameterView(executorParameter));
				}
			}
			return views;
		}
		return null;
	}

	/**
	 * Wraps a new empty entity so the setters have something to write to.
	 */
	public ExecutorParameterView() {
		this(new ExecutorParameter());
	}

	public ExecutorParameterView(ExecutorParameter executorParameter) {
		this.parameter = executorParameter;
	}
	
	/**
	 * Returns the wrapped instance itself, including any changes made through the setters.
	 */
	public ExecutorParameter asParameter() {
		return this.parameter;
	}
	
	public Integer getExecutorId() {
		return parameter.getExecutorId();
	}

	public Integer getExecutorParameterId() {
		return parameter.getExecutorParameterId();
	}

	public String getName() {
		return parameter.getName();
	}

	public Integer getPosition() {
		return parameter.getPosition();
	}

	public Integer getPredecessorId() {
		return parameter.getPredecessorId();
	}

	public String getType() {
		return parameter.getType();
	}

	public String getValue() {
		return parameter.getValue();
	}

	public String getValueText() {
		return parameter.getValueText();
	}

	public void setExecutorId(Integer executorId) {
		parameter.setExecutorId(executorId);
	}

	public void setExecutorParameterId(Integer executorParameterId) {
		parameter.setExecutorParameterId(executorParameterId);
	}

	public void setName(String name) {
		parameter.setName(name);
	}

	public void setPosition(Integer position) {
		parameter.setPosition(position);
	}

	public void setPredecessorId(Integer predecessorId) {
		parameter.setPredecessorId(predecessorId);
	}

	public void setType(String type) {
		parameter.setType(type);
	}

	public void setValue(String value) {
		parameter.setValue(value);
	}

	public void setValueText(String valueText) {
		parameter.setValueText(valueText);
	}

}
