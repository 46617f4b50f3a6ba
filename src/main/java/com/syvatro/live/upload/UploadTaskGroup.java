/*
 * Base for a set of tasks started together; it keeps the given list by reference for subclasses.
 */
package com.syvatro.live.upload;

import java.util.List;

public abstract class UploadTaskGroup {
    public UploadTaskGroup(List<UploadTask> tasks){
        this.tasks=tasks;
    }

    private List<UploadTask> tasks;

    public List<UploadTask> getTasks() {
        return tasks;
    }

    public abstract void start();
}
