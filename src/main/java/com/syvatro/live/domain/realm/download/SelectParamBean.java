package com.syvatro.live.domain.realm.download;

/**
 * A list row that can be ticked for deletion: wraps the downloaded entity (lesson or course) and its
 * selection state.
 */
public class SelectParamBean<T> {
    private T entity;
    private boolean seleted;

    public T getEntity() {
        return entity;
    }

    public SelectParamBean<T> setEntity(T entity) {
        this.entity = entity;
        return this;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
