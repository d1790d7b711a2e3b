/*
 * Wraps a PDFViewPager in this LinearLayout and binds it to one open Document at a time. open
 * rebuilds the view through set_viewer, which first calls close to shut the previous pager and
 * document and remove all child views. It then inflates pdf_fragment, and open hands the new
 * document to the pager with the stored fit type. The page getter and setter act only while a
 * pager exists.
 */
package com.peldetix.app.pdfviews;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlano.R;
import com.radaee.pdf.Document;
import com.radaee.view.PDFViewPager;

public class PDFReader extends LinearLayout {

    private PDFViewPager m_viewer = null;
    private int m_fit_type = 1;
    private Document mDocument = new Document();


    public PDFReader(Context context) {
        super(context);
    }

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document mDocument) {
        this.mDocument = mDocument;
    }

    public void set_viewer()
    {
        close();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.pdf_fragment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.addView(v, lp);
        m_viewer = (PDFViewPager)v.findViewById(R.id.pdf_pager);


    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void open(Document document) {
        set_viewer();
        // Stored only after set_viewer, because the close call inside it sets mDocument to null.
        setDocument(document);
        if( m_viewer != null ) {
            m_viewer.PDFOpen(document, m_fit_type);
        }
    }

    public void close() {
        if( m_viewer != null )
            m_viewer.PDFClose();
        if( mDocument != null ) {
            mDocument.Close();
        }
        // After close, getDocument returns null and the page accessors fall back to -1 or do
        // nothing until the next open.
        mDocument = null;
        m_viewer = null;
        this.removeAllViews();
    }

    public int getPagerPos(){
        if( m_viewer != null ) {
            return m_viewer.getCurrentItem();
        }
        return -1;
    }

    public void setPagerPos(int pos){
        // Negative positions, such as the -1 that getPagerPos gives without a pager, are ignored.
        if( m_viewer != null && pos >= 0) {
            m_viewer.setCurrentItem(pos);
        }
    }
}
