// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer; the served fork needs the native pdfium)
// listener.OnLoadCompleteListener (h.c_2 in the first commit: a = loadComplete).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
