// Stand-in for the RadaeePDF renderer's PDFViewPager: holds the open document, keeps the current page
// within its pages and shows, as text, which page of which file is open; it draws no page.
package com.radaee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.radaee.pdf.Document;

import java.io.File;

public class PDFViewPager extends TextView {

    private Document document;
    private int currentItem;

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void PDFOpen(Document document, int fitType) {
        this.document = document;
        this.currentItem = 0;
        show();
    }

    public void PDFClose() {
        document = null;
        currentItem = 0;
        setText("");
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (document != null && item >= 0 && item < document.GetPageCount()) {
            currentItem = item;
            show();
        }
    }

    private void show() {
        if (document != null && document.IsOpened()) {
            setText(new File(document.GetPath()).getName() + "\n" + (currentItem + 1) + " / " + document.GetPageCount());
        }
    }
}
