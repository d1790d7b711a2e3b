/*
 * Loads one section's PDF on a background thread and opens it in a reader, downloading the file
 * first when it is not on disk. The constructor stores the section, reader and download folder,
 * and callers set the share button separately before execute. onPreExecute shows a cancelable
 * progress dialog. doInBackground fetches share news when online and downloads the PDF through the
 * activity's data provider. onPostExecute opens the document, shows or hides the share button and
 * dismisses the dialog.
 */
package com.peldetix.app.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.zenlano.R;
import com.peldetix.app.EHI_main;
import com.peldetix.app.pdfviews.PDFReader;
import com.radaee.pdf.Document;

import java.io.File;
import java.util.List;

public class LoadPDFDocumentAT extends
		AsyncTask<Void, Integer, Integer> {
	
	private Context context;
	private EHSection section;
	private List<String> sectionShareNews;
	private PDFReader pdfReader;
	private View btnShare;
	private boolean from_stored;
	private File date_dir;
	private ProgressDialog prog;
	
	/**
	 * Cancelling the progress dialog only asks for confirmation, and only Yes cancels the task,
	 * after which AsyncTask skips onPostExecute and the reader is not opened. With No the task
	 * keeps running although the progress dialog has already closed.
	 */
	private DialogInterface.OnCancelListener progOCL = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			AlertDialog.Builder  msg = new AlertDialog.Builder(getContext());
            msg.setMessage(getContext().getString(R.string.msg_loadpdfdocument_cancel));
            msg.setCancelable(false);
            msg.setPositiveButton(R.string.answerYes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	LoadPDFDocumentAT.this.cancel(true);
	            }
            });
            msg.setNegativeButton(R.string.answerNo, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	            }
            });
            AlertDialog msgAlert = msg.create();
            msgAlert.show();
		}
	};

	public LoadPDFDocumentAT(Context context, EHSection section,
			PDFReader pdfReader, boolean from_stored, File date_dir) {
		this.setContext(context);
		this.setSection(section);
		this.setPdfReader(pdfReader);
		this.setFromStored(from_stored);
		this.setDateDir(date_dir);		
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public EHSection getSection() {
		return section;
	}

	public void setSection(EHSection section) {
		this.section = section;
	}
	
	public List<String> getSectionShareNews() {
		return sectionShareNews;
	}

	public void setSectionShareNews(List<String> sectionShareNews) {
		this.sectionShareNews = sectionShareNews;
	}	
	
	public PDFReader getPdfReader() {
		return pdfReader;
	}

	public void setPdfReader(PDFReader pdfReader) {
		this.pdfReader = pdfReader;
	}	
	
	public View getBtnShare() {
		return btnShare;
	}

	public void setBtnShare(View btnShare) {
		this.btnShare = btnShare;
	}
	
	
	private void setFromStored(boolean from_stored) {
		this.from_stored = from_stored;
	}

	public File getDateDir() {
		return date_dir;
	}

	public void setDateDir(File date_dir) {
		this.date_dir = date_dir;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		
		// Share news is fetched only with a live connection; offline it stays null and
		// onPostExecute hides the share button.
		EHSection s = getSection();
		
		if (s!=null) {
			
			if (VerificationUtils.validateInternet(getContext())) {
				setSectionShareNews(s.getShareNews());			
			}			
			
			// The context must be the EHI_main activity, or this cast fails.
			DataProvider dp = ((EHI_main)getContext()).dataProvider;

			// A missing file reference, or a file missing on disk, triggers a download.
			if (!VerificationUtils.PDFFileExists(s)) {
				File date_dir = getDateDir();
				// Without a download folder nothing is fetched, and onPostExecute then reports the
				// missing file.
				if (date_dir!=null) {
					dp.downloadPDFFile(date_dir, s.getRawName(), s.getPdfUrl());
					// After the download the section's file reference is set to the expected path,
					// so onPostExecute can check that the file exists.
					s.setPdfFile(dp.getPDFFile(date_dir, s.getRawName()));
				}
			}
		}

		// The result is always null; onPostExecute reads the outcome from the section rather than
		// from this value.
		return null;		
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		File pdf_file = getSection().getPdfFile();
		if (pdf_file!=null && pdf_file.exists()) {
			String pdf_path = pdf_file.getPath();
			if (!"".equalsIgnoreCase(pdf_path)) {
				PDFReader pdfReader = getPdfReader();
				Document doc = new Document ();
				int ret;
				// A return of 0 is treated as success; any other code counts as a bad file, which
				// is deleted so the next load downloads it again.
				ret = doc.Open (pdf_path, "");
				if (ret==0 && pdfReader!=null) {
					pdfReader.open(doc);
				} else {
					pdf_file.delete();
					Toast.makeText(getContext(), R.string.error_storing_doc1, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(getContext(), R.string.error_storing_doc2, Toast.LENGTH_LONG).show();
		}
		
		View btnShare = getBtnShare();		
		// The button is shown only when at least one share item was fetched; a null or empty list
		// hides it.
		if (getBtnShare()!=null) {
			List<String> shareNews = getSectionShareNews();
			if (shareNews!=null && shareNews.size()>0) {
				btnShare.setVisibility(View.VISIBLE);				
			} else {
				btnShare.setVisibility(View.GONE);
			}
		}		
		
		if (prog!=null && prog.isShowing()) {
			prog.dismiss();
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cancelable, with progOCL handling the cancel.
		if (prog==null) {
			Context context = getContext();
            prog = ProgressDialog.show(context, "", context.getString(R.string.msg_loading_file), true, true, progOCL);
		}
		super.onPreExecute();
	}
}
