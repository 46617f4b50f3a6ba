// Stand-in for the SingSound speech-scoring SDK com.xs.impl.EvalReturnRequestIdCallback (not on Maven Central): the id of the
// scoring just started.
package com.xs.impl;

public interface EvalReturnRequestIdCallback {
    void onGetEvalRequestId(String requestId);
}
