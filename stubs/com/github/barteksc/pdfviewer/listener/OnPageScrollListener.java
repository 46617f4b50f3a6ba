// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; the served fork needs the native pdfium)
// listener.OnPageScrollListener (h.f_2 in the first commit: a = onPageScrolled).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
