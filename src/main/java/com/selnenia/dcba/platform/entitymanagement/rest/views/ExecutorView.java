/*
 * Adapts an executor entity and its parameter list for REST transfer. The flat getters and setters
 * read and write the wrapped Executor directly, while the parameters are held as
 * ExecutorParameterView objects. A view is built from an ExecutorContainer, edited through the
 * setters, and turned back into a container by asExecutorContainer, which passes along the same
 * Executor reference. The members marked @JsonIgnore keep the entity and the container out of the
 * Jackson mapping, so JSON sees only the flattened fields and the parameter list.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.entitymanagement.entity.Executor;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ExecutorView {

    private Executor executor;
    private List<ExecutorParameterView> parameters;

    /**
     * Starts from a fresh Executor and an empty parameter list, so the flat setters have an entity
     * to write into on a view built without arguments.
     */
    public ExecutorView() {
        this(new ExecutorContainer(new Executor(), new ArrayList<ExecutorParameter>()));
    }

    public ExecutorView(ExecutorContainer executor) {
        this.executor = executor.getExecutor();
        parameters = ExecutorParameterView.fromEntities(executor.getParameters());
    }

    /**
     * Converts each parameter view back with asParameter, in list order. A null or empty parameter
     * list gives a container with an empty list, not null. The executor field is passed by
     * reference and is not copied here.
     */
    @JsonIgnore
    public ExecutorContainer asExecutorContainer() {
        List<ExecutorParameter> parameters = new ArrayList<ExecutorParameter>();
        // The null check is needed because setParameters accepts null; without it the loop would
        // throw NullPointerException.
        if (null != this.parameters && this.parameters.size() > 0) {
            for (ExecutorParameterView parameterView : this.parameters) {
                parameters.add(parameterView.asParameter());
            }
        }
        return new ExecutorContainer(executor, parameters);
    }

    public String getClassifier() {
        return executor.getClassifier();
    }

    public String getDescription() {
        return executor.getDescription();
    }

    @JsonIgnore
    public Executor getExecutor() {
        return executor;
    }

    public String getExecutorEnvironment() {
        return executor.getExecutorEnvironment();
    }

    public Integer getExecutorId() {
        return executor.getExecutorId();
    }

    public String getExecutorName() {
        return executor.getExecutorName();
    }

    public String getExecutorType() {
        return executor.getExecutorType();
    }

    public Integer getObjectId() {
        return executor.getObjectId();
    }

    public String getObjectType() {
        return executor.getObjectType();
    }

    public List<ExecutorParameterView> getParameters() {
        return parameters;
    }

    public Integer getPredecessorId() {
        return executor.getPredecessorId();
    }

    /**
     * Each flat setter writes through to whichever Executor is currently wrapped; after
     * setExecutor, the setters affect the new object instead.
     */
    public void setClassifier(String classifier) {
        executor.setClassifier(classifier);
    }

    public void setDescription(String description) {
        executor.setDescription(description);
    }

    /**
     * Replaces the wrapped entity and leaves the parameters untouched; passing null makes every
     * flat getter and setter throw NullPointerException.
     */
    @JsonIgnore
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setExecutorEnvironment(String executorEnvironment) {
        executor.setExecutorEnvironment(executorEnvironment);
    }

    public void setExecutorId(Integer executorId) {
        executor.setExecutorId(executorId);
    }

    public void setExecutorName(String executorName) {
        executor.setExecutorName(executorName);
    }

    public void setExecutorType(String executorType) {
        executor.setExecutorType(executorType);
    }

    public void setObjectId(Integer objectId) {
        executor.setObjectId(objectId);
    }

    public void setObjectType(String objectType) {
        executor.setObjectType(objectType);
    }

    /**
     * Stores the caller's list itself; asExecutorContainer reads whatever it holds at the time of
     * the call.
     */
    public void setParameters(List<ExecutorParameterView> parameters) {
        this.parameters = parameters;
    }

    public void setPredecessorId(Integer predecessorId) {
        executor.setPredecessorId(predecessorId);
    }

}
