// Stand-in for AndroidPdfViewer com.github.barteksc.pdfviewer.PDFView (the served fork renders with the
// native pdfium library, which can't run on the JVM). It renders no pages: loading a file checks that it
// is a PDF and counts its pages (its page objects, or else its page tree's count), on a worker thread,
// then reports the count and the first page shown, or the error, on the main thread. In the first
// commit: B fromFile; Configurator f enableSwipe, g load, h onError, i onLoad, j onPageChange,
// k onPageScroll, l spacing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The pages of a PDF file. */
    static int countPages(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + file);
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        if (pages == 0) {
            Matcher m = COUNT.matcher(text);
            while (m.find()) {
                pages = Math.max(pages, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
            }
        }
        if (pages == 0) {
            throw new IOException("no pages found in " + file);
        }
        return pages;
    }

    public class Configurator {
        private final File file;
        private OnPageChangeListener pageChangeListener;
        private OnPageScrollListener pageScrollListener;
        private OnLoadCompleteListener loadCompleteListener;
        private OnErrorListener errorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            pageScrollListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        // Swiping and the gap between pages shape the rendering, which this viewer doesn't do.

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            return this;
        }

        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    int pages = countPages(file);
                    main.post(() -> {
                        if (loadCompleteListener != null) {
                            loadCompleteListener.loadComplete(pages);
                        }
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(0, pages);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    main.post(() -> {
                        if (errorListener != null) {
                            errorListener.onError(e);
                        }
                    });
                }
            }, "PDFView-load").start();
        }
    }
}
