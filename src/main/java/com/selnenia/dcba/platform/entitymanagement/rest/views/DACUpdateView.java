/*
 * A Jackson-bound body holding two lists of DACGroup, one named add and one named delete. It is
 * read and written through plain getters and setters.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonUnwrapped;

@JsonAutoDetect
public class DACUpdateView {

    @JsonUnwrapped
    private List<DACGroup> add;
    @JsonUnwrapped
    private List<DACGroup> delete;
    
    /**
     * Both lists stay null until a setter or Jackson assigns them, so callers must check for null
     * before iterating.
     */
    public DACUpdateView() {
        super();
    }

    public List<DACGroup> getAdd() {
        return add;
    }

    public List<DACGroup> getDelete() {
        return delete;
    }

    public void setAdd(List<DACGroup> add) {
        this.add = add;
    }

    public void setDelete(List<DACGroup> delete) {
        this.delete = delete;
    }
}
