/*
 * Shows a chooser that lists only the sections of a document whose stored flag equals "1", and
 * opens the chosen one in the sections viewer. prepare() must run after construction, because it
 * fills both the dialog items and opts. opts keeps the filtered names so that a clicked index can
 * be turned back into the section's position in the full document.
 */
package com.peldetix.app.views;

import android.content.Context;
import android.content.DialogInterface;

import com.zenlano.R;
import com.peldetix.app.CustomChooserDialog;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHSection;

import java.util.ArrayList;
import java.util.List;

public class SelectSectionDownloadDialog extends CustomChooserDialog{

	private List<String> opts;
	/**
	 * Cancel only closes the dialog, with no other effect.
	 */
	private DialogInterface.OnClickListener negativeOCL = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	public SelectSectionDownloadDialog(Context context, EHDocument documentData) {
		super(context, documentData);
		this.setTitle(R.string.select_category_msg);
		this.setNegativeButton(R.string.cancel_str, negativeOCL);
	}
	
	public List<String> getOpts() {
		return opts;
	}

	public void setOpts(List<String> opts) {
		this.opts = opts;
	}
	public void prepare(){
		List<EHSection> sections = this.getDocumentData().getSections();
		List<String> names = new ArrayList<String>();
		// Skipping unstored sections makes list indices differ from document indices. For example,
		// if only sections 0 and 2 are stored, item 1 is document section 2.
		for(EHSection s: sections)
			if(s.getStored().equalsIgnoreCase("1"))
				names.add(s.getName());
		setOpts(names);
		CharSequence[] str_sections = new CharSequence[names.size()];
		names.toArray(str_sections);
    	this.setItems(str_sections, this);
    	this.setOnOptionSelectedListener(new OnOptionSelectedListener() {
			@Override
			public void onOptionSelected(DialogInterface dialog, int index, final EHDocument document) {
				// The index refers to the filtered list, so the section name is looked up again to
				// get its real position.
				final int sectionIndex = document.getSectionPos(getOpts().get(index));
				dialog.dismiss();
				getMainClass().mainView.getSectionsView().loadDocumentInViewer(document, sectionIndex, true, true);
				getMainClass().mainView.setDisplayedChild(1);
			}
    	});
	}

}
