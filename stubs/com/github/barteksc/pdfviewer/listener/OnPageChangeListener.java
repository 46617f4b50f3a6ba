// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; the served fork needs the native pdfium)
// listener.OnPageChangeListener (h.d_2 in the first commit: a = onPageChanged).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
