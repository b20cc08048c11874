/*
 * Wraps a list of executor views for transfer, hands out a read-only view of it, and appends to it
 * rather than replacing it on set.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExecutorViews {

    private final List<ExecutorView> views;

    public ExecutorViews() {
        this(new ArrayList<ExecutorView>());
    }

    public ExecutorViews(List<ExecutorView> executors) {
        this.views = executors;
    }

    public List<ExecutorView> getExecutors() {
        return Collections.unmodifiableList(views);
    }

    /**
     * Adds to the existing list, so two calls accumulate entries; this requires the list given to
     * the constructor to support addAll.
     */
    public void setExecutors(List<ExecutorView> executors) {
        this.views.addAll(executors);
    }

}
