/*
 * Builds a list dialog that hands the chosen index, together with a document, to a callback.
 * setItems(items, listener) stores the listener and registers the builder itself as the click
 * handler. onClick then forwards the dialog, the index and the held document to that listener, and
 * does nothing when no listener is set. The document is given at construction and can be swapped
 * through setDocumentData at any time before a click.
 */
package com.peldetix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.peldetix.app.services.EHDocument;

public class CustomChooserDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private Context context;
    private EHDocument documentData;
    private OnOptionSelectedListener mOnOptionSelectedListener;

    public CustomChooserDialog(Context context, EHDocument dataDocument) {
        super(context);
        this.context = context;
        this.setDocumentData(dataDocument);
    }

    public EHDocument getDocumentData(){
        return this.documentData;
    }

    public void setDocumentData(EHDocument data){
        this.documentData = data;
    }

    public OnOptionSelectedListener getOnOptionSelectedListener(){
        return this.mOnOptionSelectedListener;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener){
        this.mOnOptionSelectedListener = onOptionSelectedListener;
    }

    /**
     * Casts the context passed to the constructor, so it throws ClassCastException unless that
     * context is an EHI_main.
     */
    public EHI_main getMainClass(){
        return (EHI_main)this.context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        OnOptionSelectedListener onItemSelectedListener = this.getOnOptionSelectedListener();

        if (onItemSelectedListener != null){
            onItemSelectedListener.onOptionSelected(dialog, which, this.getDocumentData());
        }

    }

    /**
     * Overload that takes the document-aware listener instead of a plain OnClickListener; it must
     * be used for onClick to have anyone to notify.
     */
    public AlertDialog.Builder setItems(CharSequence[] items, OnOptionSelectedListener onItemSelectedListener){

        this.setOnOptionSelectedListener(onItemSelectedListener);
        // Passing this rather than the listener routes each click through onClick, which is what
        // attaches the document to the index.
        return super.setItems(items, this);
    }

    public interface OnOptionSelectedListener{
        void onOptionSelected(DialogInterface dialog, int which, EHDocument data);
    }

}
