/*
 * Base entity holding the id, text and update time shared by catalogue contents and user-written
 * contents; subclasses assign these protected fields directly in their constructors.
 */
package com.dalreno.juzi.data.model.db;

/**
 * What catalogue contents and the user's own contents share, so one list can show both.
 * updateTs is only stamped on the user's own contents.
 */
public abstract class BaseContent {
    protected Long id;
    protected String content;
    protected Long updateTs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUpdateTs() {
        return updateTs;
    }

    public void setUpdateTs(Long updateTs) {
        this.updateTs = updateTs;
    }
}
