/*
 * Keeps one process-wide stack of BaseActivity objects, reached through getInstance, where callers
 * push and remove activities and read the most recently pushed one. The nested holder class
 * creates the single instance only when getInstance first runs.
 */
package com.syvatro.live.common.activity;

import java.util.Stack;

public class ActivityStack {

    private Stack<BaseActivity> activities = new Stack<>();

    private static class InstanceHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return ActivityStack.InstanceHolder.INSTANCE;
    }

    public BaseActivity getTopActivity() {
        if (activities.empty()) {
            return null;
        }
        return activities.peek();
    }

    /**
     * Returns the live stack, not a copy, so changes made through it show up in getTopActivity and
     * remove.
     */
    public Stack<BaseActivity> getActivities() {
        return activities;
    }

    public void push(BaseActivity activity) {
        activities.push(activity);
    }

    public boolean remove(BaseActivity activity) {
        return activities.remove(activity);
    }
}
