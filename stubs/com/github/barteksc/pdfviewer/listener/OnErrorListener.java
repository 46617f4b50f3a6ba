// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; the served fork needs the native pdfium)
// listener.OnErrorListener (h.b_2 in the first commit).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
