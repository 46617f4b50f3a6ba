/*
 * A one-method callback that runs a piece of work with no arguments and no result.
 */
package com.syvatro.live.ui.callback;

public interface Task {
    void execute();
}
