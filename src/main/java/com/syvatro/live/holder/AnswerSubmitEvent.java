package com.syvatro.live.holder;

/**
 * Posted as a submit of answers goes on: loading while it runs, failed when it didn't go
 * through, neither once it succeeded. finalSubmit marks the submit made when time is up.
 */
public class AnswerSubmitEvent {
    private final int pageType;
    private final boolean loading;
    private final boolean failed;
    private boolean succeeded;
    private final boolean finalSubmit;

    public AnswerSubmitEvent(int pageType, boolean loading, boolean failed, boolean succeeded, boolean finalSubmit) {
        this.pageType = pageType;
        this.loading = loading;
        this.failed = failed;
        this.succeeded = succeeded;
        this.finalSubmit = finalSubmit;
    }

    public int getPageType() {
        return pageType;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSubmitting() {
        return loading;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFinalSubmit() {
        return finalSubmit;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /** Marks the submit as done, once a receiver has handled its success. */
    public void onSucceeded() {
        succeeded = true;
    }

    public void onSubmitSuccess() {
        onSucceeded();
    }
}
