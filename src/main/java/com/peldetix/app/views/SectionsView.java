/*
 * Shows one newspaper document as a PDF reader with a top toolbar for sections, page thumbnails,
 * calendar, downloads, sharing and help. loadDocumentInViewer is the main entry point. It decides
 * whether the document is new, frees the previous document's resources through setLoadedDocument,
 * fills the sections menu, and starts loadSection. loadSection hands the chosen section to
 * LoadPDFDocumentAT, which runs in the background and feeds the PDFReader in the layout. The
 * calendar button fetches another date's document with LoadDocumentCalendarAT, which routes back
 * into loadDocumentInViewer. The pager button may first download thumbnails with SetPagerImages.
 * Every part reaches the host activity by casting the context to EHI_main, so the view must be
 * created with that activity.
 */
package com.peldetix.app.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlano.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenlano.objects.Noticia;
import com.zenlano.utils.AnalyticsServiceUtils;
import com.zenlano.utils.CompatibilityUtil;
import com.peldetix.app.EHI_main;
import com.peldetix.app.pdfviews.PDFReader;
import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHJsonParser;
import com.peldetix.app.services.EHSection;
import com.peldetix.app.services.LoadPDFDocumentAT;
import com.peldetix.app.services.PeriodicoDocument;
import com.peldetix.app.services.VerificationUtils;
import com.evnonor.utils.Log;
import com.evnonor.utils.ShareUtils;
import com.radaee.pdf.Document;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the current document and section. The setters run the previous object's clean methods
 * before replacing it, so assignments should go through them rather than the fields.
 */
@SuppressLint("InflateParams")
public class SectionsView extends LinearLayout {
	
	/**
	 * Null until the first full load. loadDocumentInViewer compares it with equals to decide
	 * between a section reload and a full reload.
	 */
	private EHDocument loadedDocument;
	private EHSection loadedSection;
	private Dialog help_dialog;
	/**
	 * Read by loadSection to choose the per-document downloads directory. It is set on every
	 * loadDocumentInViewer call that gets past the connectivity check.
	 */
	private boolean from_downloads_view = false;
	/**
	 * Part of the same-document check, so the same document opened once locally and once online
	 * counts as a new load. When true, the sections menu lists only stored sections.
	 */
	private boolean local_documents = false;	
	
//Inicia constructors------------------------------------------------------------------------------------------------------------
	public SectionsView(Context context) {
		super(context);
		initView(context);
	}
	
//Inicia getters------------------------------------------------------------------------------------------------------------
	
	public EHI_main getMainClass() {
		// The cast throws ClassCastException if the view was inflated with any context other than
		// EHI_main.
		return ((EHI_main) this.getContext());
	}
	
	public EHDocument getLoadedDocument() {
		return loadedDocument;
	}
	
	
	/**
	 * Before the swap, the old document's PDFs and page bitmaps are cleaned. Its section logos are
	 * cleaned only when its date differs from the data provider's current date, so the current
	 * edition's logos are kept across switches.
	 */
	public void setLoadedDocument(EHDocument loadedDocument) {
		
		//elimina temporales
		if(this.loadedDocument!=null) {
			
			//limpia todos los pdf cargados previamente
			this.loadedDocument.cleanPDFs();
			
			//limpia todos los bitmaps de los pagers
			this.loadedDocument.cleanSectionsPages();
			
			//limpia los logos si no es la fecha actual
			if(!this.loadedDocument.getDate().equalsIgnoreCase(getMainClass().dataProvider.getCurrDate())) {
				this.loadedDocument.cleanSectionsLogos();
			}
			
		}
		
		this.loadedDocument = loadedDocument;
	}
	
	public EHSection getLoadedSection() {
		return loadedSection;
	}
	
	/**
	 * Clearing the previous section's page bitmaps means returning to that section later forces
	 * SetPagerImages to download its thumbnails again.
	 */
	public void setLoadedSection(EHSection loadedSection) {
		
		//limpia los bitmaps cargados si la seccion no es null
		if(this.loadedSection!=null) {
			this.loadedSection.cleanPagesBmps();
		}
		
		this.loadedSection = loadedSection;
	}
	
	/**
	 * Returns null when the inflated layout has no view with the pdf_reader id; otherwise it casts
	 * that view.
	 */
	public PDFReader getPDFReader() {
		View pdfFixedView = this.findViewById(R.id.pdf_reader);
		if(pdfFixedView!=null) {
			return (PDFReader)pdfFixedView;
		} else {
			return null;
		}
	}
	
	public Document getPdfDocument() {
		return getPDFReader()!=null ? getPDFReader().getDocument() : null;
	}
	
	public Dialog getHelpDialog() {
		return help_dialog;
	}
	
	public void setHelpDialog(Dialog dj) {
		this.help_dialog = dj;
	}
	
	public void setFromDownloadsView(boolean _flag) {
		this.from_downloads_view = _flag;
	}
	
	public boolean getFromDownloadsView() {
		return from_downloads_view;
	}
	
	public boolean getLocalDocuments() {
		return local_documents;
	}
	
	public void setLocalDocuments(boolean _localD) {
		this.local_documents = _localD;
	}
	

//Inicia metodos------------------------------------------------------------------------------------------------------------

	
	
	
	private void initView(Context context) {		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with a null root drops the XML layout params, so the view is added with
		// explicit MATCH_PARENT params to fill this layout.
		View view = inflater.inflate(R.layout.sections_viewer_layout2, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		//top_panel
		View btnHome = view.findViewById(R.id.btn_home2);
		View btnSections = view.findViewById(R.id.btn_sections);
		View btnPager = view.findViewById(R.id.btn_pager);
		View btnCalendar = view.findViewById(R.id.btn_calendar);
		View btnDownloads = view.findViewById(R.id.btn_downloads);
		View btnShare = view.findViewById(R.id.btn_social_share);
		View btnHelp = view.findViewById(R.id.btn_help);
		
		//top_panel onclick listeners
		btnHome.setOnClickListener(btnHomeOCL);
		btnSections.setOnClickListener(btnSectionsOCL);
		btnPager.setOnClickListener(btnPagerOCL);
		btnCalendar.setOnClickListener(btnCalendarOCL);
		btnShare.setOnClickListener(btnShareOCL);
		btnHelp.setOnClickListener(btnHelpOCL);
		
		// Hands the currently loaded document to the activity's download request; the document may
		// still be null before the first load.
		btnDownloads.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMainClass().requestEHDocumentDownload(getLoadedDocument(), false);
			}
		});
	}
	
	/**
	 * For non-local documents a failed connectivity check shows the alert and changes nothing, not
	 * even the flags. When the document equals the loaded one and the local flag matches, the
	 * requested section is reloaded only if the document's date is the provider's current date.
	 * Otherwise the call does nothing and the current section stays on screen. For example,
	 * reopening today's loaded edition at index 2 switches to section 2, while reopening a past
	 * loaded edition is ignored.
	 */
	public void loadDocumentInViewer(EHDocument fileDocument, int indexSection, boolean from_downloads, boolean _local_docs) {
		if(!_local_docs && !verifyInternet()) return;
		
		// Set before the branch so that loadSection, on either path, picks its directory from the
		// new value.
		setFromDownloadsView(from_downloads);		
	
		//valida que no sea exactamente lo mismo que lo anterior
		if(getLoadedDocument()!=null && getLoadedDocument().equals(fileDocument) && _local_docs==getLocalDocuments()) {			
			//si es la fecha actual vuelve a cargar la seccion
			if(fileDocument.getDate().equalsIgnoreCase(getMainClass().dataProvider.getCurrDate())) {
				loadSection(fileDocument.getSection(indexSection));
			}
			
			
		} else {
			
			setLocalDocuments(_local_docs);
			
			//elimina todos los archivos temporales que hubieran quedado guardados
			getMainClass().dataProvider.emptyTempDir();			
			
			setLoadedDocument(fileDocument);
			setMenuSecciones(fileDocument.getSections() , _local_docs);		
			loadSection(fileDocument.getSection(indexSection));
			setDateTV();
		}		
		
		
	}
	
	/**
	 * Closes the current reader before swapping sections, then chooses where the section's PDFs
	 * go. Downloads use the app-private "pdfs" directory with a subfolder named date_type, so date
	 * D and type T give pdfs/D_T. Other loads use daily_pdfs for the current date and temp_pdfs
	 * for any other date.
	 */
	private void loadSection(EHSection _section) {
		
		destroyPDFView();
		
		setLoadedSection(_section);
		
		String fecha = getLoadedDocument().getDate();
		String tipo = getLoadedDocument().getType();
		boolean currDate = DateUtils.isCurrDate(fecha);
		File fdir;
		if(this.from_downloads_view) {
			File dir = getContext().getDir("pdfs", Context.MODE_PRIVATE);
			fdir = new File(dir, fecha+"_"+tipo);
		} else {
			
			//se usa un directorio diferente cuando es la fecha actual
			String temp_name = (currDate ? "daily_pdfs" : "temp_pdfs");
			fdir = getContext().getDir(temp_name, Context.MODE_PRIVATE);
		}
		
		// The boolean is true exactly in the two cases whose directory is not temp_pdfs: downloads
		// and the current date.
		LoadPDFDocumentAT tempTask = new LoadPDFDocumentAT(getContext(), _section, getPDFReader(), (from_downloads_view || currDate) , fdir);
		tempTask.setBtnShare(findViewById(R.id.btn_social_share));
		// THREAD_POOL_EXECUTOR lets the load run in parallel instead of queuing behind other
		// AsyncTasks on the default serial executor.
		tempTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// Analytics tracking is sent right after the load starts, without waiting for it to
		// finish.
		trackSection(fecha, tipo, _section.getRawName());	
	}
	
	/**
	 * With the filter on, only sections whose stored value is "1" (case ignored) are listed;
	 * otherwise the list is passed through unchanged. Each call installs a fresh click listener
	 * that loads the tapped section and hides the menu.
	 */
	public void setMenuSecciones(List<EHSection> _sectionsList, boolean get_only_downloaded) {
		SectionsMenuView smv = (SectionsMenuView) this.findViewById(R.id.sections_menu);
		
		List<EHSection> sectionsDownloaded;
		
		if(get_only_downloaded) {
			sectionsDownloaded = new ArrayList<EHSection>();			
			for (EHSection sect : _sectionsList) {
				if(sect.getStored().equalsIgnoreCase("1")) {
					sectionsDownloaded.add(sect);
				}
			}		
		} else {
			sectionsDownloaded = _sectionsList;
		}
		
		
		
		smv.setOnSMIClickListener(new SectionsMenuItem.OnSMIClickListener() {
			
			@Override
			public void OnItemClicked(EHSection p) {
				loadSection(p);
				setMenuSeccionesVisibility(View.GONE);
			}
		});
		
		
		smv.setData(sectionsDownloaded);
	}
	
	
	
	
	
	
	/**
	 * Bitmaps cached on the section go straight to the dialog. A null or zero-length array
	 * triggers a download first, and the dialog opens once it finishes.
	 */
	private void setPagerView(final EHSection _section, final int pagerPosition) {
		
		Bitmap[] existingPages = _section.getPagesBmps();
		if(existingPages!=null && existingPages.length>0) {
			showPagerDialog(_section, pagerPosition);
		} else {
			new SetPagerImages(_section, pagerPosition).execute();
		}
	}	
	

	 private OnClickListener btnHelpOCL = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The sections menu is hidden before any toolbar action so it never stays over a
			// dialog.
			setMenuSeccionesVisibility(View.GONE);
			
			//muestra el dialogo de ayuda
			showHelpDialog(getOrientationFromScreen());
		}
	};
	
	 /**
	  * Requires a loaded section, connectivity, and a reader with child views, meaning a PDF is on
	  * screen. The reader's current page position is passed on so the dialog can center that
	  * thumbnail.
	  */
	 private OnClickListener btnPagerOCL = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			setMenuSeccionesVisibility(View.GONE);
			
			if(getLoadedSection()==null) {
				Toast.makeText(getContext(), R.string.sv_section_not_available, Toast.LENGTH_LONG).show();
				return;
			}
			
			if(!verifyInternet()) {
				return;
			}
			
			PDFReader pdfr = getPDFReader();
			if(pdfr!=null && pdfr.getChildCount()>0) {
				setPagerView(getLoadedSection(), pdfr.getPagerPos());
			} else {
				Toast.makeText(getContext(), R.string.sv_pages_not_available, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Compares the pixel sizes. For example, 1080x1920 gives portrait, 1920x1080 gives landscape,
	 * and equal sides give square.
	 */
	private int getOrientationFromScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);
	    
	    if(metrics.widthPixels < metrics.heightPixels) {
	    	return Configuration.ORIENTATION_PORTRAIT;
	    } else if(metrics.widthPixels > metrics.heightPixels){
	    	return Configuration.ORIENTATION_LANDSCAPE;
	    } else {
	    	return Configuration.ORIENTATION_SQUARE;
	    }
	}
	
	/**
	 * The image depends on the tablet check and orientation. Any orientation other than portrait,
	 * square included, uses the horizontal (_h) image. The dialog is stored so
	 * configurationChanged can rebuild it.
	 */
	private void showHelpDialog(int _orientation) {
		Dialog dj = new Dialog(getContext());
		dj.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ImageView helpImg = new ImageView(getContext());
		boolean is_tablet = CompatibilityUtil.isTablet(getContext());
		int image_id;
		
		if(!is_tablet) {
			image_id = (_orientation==Configuration.ORIENTATION_PORTRAIT ? R.drawable.sp_help_v : R.drawable.sp_help_h);					
		} else {
			image_id = (_orientation==Configuration.ORIENTATION_PORTRAIT ? R.drawable.tab_help_v : R.drawable.tab_help_h);
		}
		
		helpImg.setImageResource(image_id);
		
		dj.setContentView(helpImg);
		dj.setCanceledOnTouchOutside(true);
		dj.setCancelable(true);

		setHelpDialog(dj);
		
		dj.show();
	}
	
	/**
	 * Acts only while the help dialog is showing. It dismisses the dialog and shows a new one so
	 * the image matches the new orientation; the activity must call this on configuration changes.
	 */
	public void configurationChanged() {
		Dialog dj = getHelpDialog();
		if(dj!=null && dj.isShowing()) {
			dj.dismiss();
			showHelpDialog(getOrientationFromScreen());
		} 
	}
	
	/**
	 * Adds one gallery item per bitmap in page order, so each item's index is its page position;
	 * slots that failed to download are passed as null. Tapping an item moves the reader to that
	 * page if a PDF is shown, then closes the dialog.
	 */
	private void showPagerDialog(EHSection _section, final int pagerPosition) {
		final Dialog pager_picker_dialog = new Dialog(getContext());
		pager_picker_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pager_picker_dialog.setCanceledOnTouchOutside(true);

		pager_picker_dialog.setContentView(R.layout.pp_list);
		
		PagerGalleryView pgv = (PagerGalleryView) pager_picker_dialog.findViewById(R.id.pager_gallery);
		
		Bitmap[] PagersArray = _section.getPagesBmps();
		for (int i = 0; i < PagersArray.length; i++) {				
			Bitmap bmp = PagersArray[i];
			final int index = i;
			pgv.addItemToGallery(bmp, index, new PagerGalleryView.onPageItemClickListener() {
				
				@Override
				public void onItemClicked(int pagePosition) {
					PDFReader pdfr = getPDFReader();
					if(pdfr!=null && pdfr.getChildCount()>0) {
						pdfr.setPagerPos(pagePosition);
					}
					
					if(pager_picker_dialog!=null && pager_picker_dialog.isShowing()) pager_picker_dialog.dismiss();
				}
			});
			
		}
		
		// Runs after layout so item positions are known. The scroll is the item's left edge plus
		// half its width minus half the screen width. For example, left 900, width 200 and screen
		// 1080 give 900 + 100 - 540 = 460.
		pager_picker_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				LinearLayout smContainer =  (LinearLayout) ((Dialog)dialog).findViewById(R.id.sectionsMenuContainer);
				// Relies on the pp_list layout placing the container directly inside a
				// HorizontalScrollView.
				HorizontalScrollView hor =  (HorizontalScrollView) smContainer.getParent();
				PagerGalleryItem item =  (PagerGalleryItem) smContainer.getChildAt(pagerPosition);
				
				
				Rect hitRect = new Rect();
				Point point = new Point();
				
				smContainer.getChildVisibleRect(item, hitRect, point);
				
				
				int xPos = hitRect.left;
				DisplayMetrics metrics = new DisplayMetrics();
			    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			    int screen = metrics.widthPixels;

				//centra la pagina seleccionada en la pantalla
				int tempDisplacement = screen/2;
			    xPos = xPos + (item.getMeasuredWidth()/2);
			    xPos = xPos - tempDisplacement;
			    
			    // Negative or too-large offsets, as with the first or last pages, are clamped by
			    // HorizontalScrollView to its scroll range.
			    hor.scrollTo(xPos, 0);
				
			}
		});
		

		pager_picker_dialog.show();
	}
	
	public boolean isMenuSeccionesShowing() {		
		return this.findViewById(R.id.sections_menu).isShown();
	}
	
	public void setMenuSeccionesVisibility(int visibility) {
		  this.findViewById(R.id.sections_menu).setVisibility(visibility);
	}
	
	/**
	 * With no document loaded, an error toast is shown instead. Otherwise the label gets the
	 * phrase DateUtils builds from the document's date, and is skipped if the layout has no
	 * dateTV.
	 */
	private void setDateTV() {
		
		EHDocument doc = getLoadedDocument();
		if(doc==null) {
			Toast.makeText(getContext(), R.string.loading_doc_error, Toast.LENGTH_LONG).show();
			return;
		}
		
		String fecha = doc.getDate();
		String frasefecha = DateUtils.getDateTVString(fecha);
		
		TextView dateTV = (TextView) findViewById(R.id.dateTV);
		if(dateTV!=null) {
			dateTV.setText(frasefecha);
		}
	}
	

	 /**
	  * Toggles the sections menu and refuses when there is no document or it reports zero
	  * sections. isShown is also false when an ancestor is hidden, so the toggle then makes the
	  * menu visible.
	  */
	 private OnClickListener btnSectionsOCL = new OnClickListener() {	
		@Override
		public void onClick(View v) {
			
			EHDocument doc = getLoadedDocument();
			if(doc==null || doc.getNosections()==0) {
				Toast.makeText(getContext(), "No hay secciones para mostrar.", Toast.LENGTH_LONG).show();
				return;
			}
			
			View smenu = findViewById(R.id.sections_menu);
			
			int newVisibility = (smenu.isShown() ? View.GONE : View.VISIBLE);
			setMenuSeccionesVisibility(newVisibility);
		}
	};
	
	 /**
	  * When the activity did not initialize correctly, it shows the no-internet alert if
	  * connectivity is down and the not-initialized alert otherwise. Only a correct initialization
	  * switches to the home view.
	  */
	 private OnClickListener btnHomeOCL = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			setMenuSeccionesVisibility(View.GONE);
			
			if(!getMainClass().init_correctly) {
				if(VerificationUtils.validateInternet(getContext())) {
					getMainClass().showNotInitCorrectlyAlert();
				} else {
					getMainClass().showNoInternetAlert();
				}
			} else {			
				getMainClass().mainView.changeToHome();
			}
		}
	};
	
	 private OnClickListener btnCalendarOCL = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			setMenuSeccionesVisibility(View.GONE);
			
			
			// The calendar opens on the current time, and the chosen date is loaded in the
			// background after a connectivity check.
			final EHCalendar ehc = new EHCalendar(getContext(), new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int month,
                        int day) {
                	
                	if(!verifyInternet()) {
        				return;
        			}
    
                	// DatePicker months are zero-based, hence the +1. Month and day are
                	// zero-padded to the yyyy-MM-dd form that compareFirstDayDate parses; month
                	// index 2 and day 5 give "-03-05".
                	String pmonth = (month+1)<=9 ? "0"+(month+1) : (month+1)+"";
                	String pday = day<=9 ? "0"+day : day+"";
                	String formattedDate = year+"-"+pmonth+"-"+pday;
                	
        			new LoadDocumentCalendarAT(formattedDate).execute();
                
            }

        }, Calendar.getInstance());
	
			ehc.show();
		}
	};
	
	 /**
	  * Lists the loaded section's shareable headlines. An empty or null list shows the no_notes
	  * layout. Tapping a headline offers Twitter or Facebook, and the chosen index goes to
	  * shareNotes.
	  */
	 private OnClickListener btnShareOCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setMenuSeccionesVisibility(View.GONE);
			
			if(getLoadedSection()==null) {
				Toast.makeText(getContext(), R.string.sv_section_not_available, Toast.LENGTH_LONG).show();
				return;
			}
			
			List<String> listaArts = getLoadedSection().getShareNews();
			
			
			
			Dialog dj = new Dialog(getContext());
			dj.setCanceledOnTouchOutside(true);
			dj.requestWindowFeature(Window.FEATURE_NO_TITLE);

			if(listaArts==null || listaArts.size()==0) {
				dj.setContentView(R.layout.no_notes);
			} else {
				
				dj.setContentView(R.layout.yes_notes);
				
				//titulo
				TextView tv = (TextView) dj.findViewById(R.id.yes_notes_title);
				String tvString = getResources().getString(R.string.sv_share_number, listaArts.size());				
				tv.setText(tvString);
				
				//lista con las noticias
				final String[] myArraySource = new String[listaArts.size()];				
				
				listaArts.toArray(myArraySource);
				
				ListView noticias_list = (ListView) dj.findViewById(R.id.yes_notes_list);
				ArrayAdapter<String> noticiasAdapter = new ArrayAdapter<String>(getContext(), R.layout.row_share_impreso, R.id.root_rsi, (String[]) myArraySource);
				noticias_list.setAdapter(noticiasAdapter);
				
				noticias_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						String items [] = { "Twitter", "Facebook" };

						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

						builder.setItems(items, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Noticia n = new Noticia();
								n.setEncabezado(myArraySource[position]);
								shareNotes(n, which);
							}
						});

						AlertDialog dialog = builder.create();

						dialog.show();
						
					}
				});
				
			}
			
			dj.show();
			
		}
	};
	 
	 /**
	  * Closes the reader if the layout has one; loadSection calls this before every load, and the
	  * owner should call onDestroy when the view goes away.
	  */
	 public void destroyPDFView() {

		 PDFReader pdfr = getPDFReader();
		 if(pdfr!=null) {
			 pdfr.close();				
		 }
	 }
	 
	 public void onDestroy() {
		 destroyPDFView();
	 }	 
	 
	 
	 /**
	  * Shows the activity's no-internet alert as a side effect whenever it returns false.
	  */
	 private boolean verifyInternet() {
			if(!VerificationUtils.validateInternet(getContext())) {
				getMainClass().showNoInternetAlert();
				
				return false;
			} else {
				return true;
			}
		}

	/**
	 * Shares the note's title on Twitter (0) or Facebook (1); without that app, through the
	 * system's share chooser.
	 */
	private void shareNotes(Noticia n, int which) {
		String text = n.getEncabezado();
		// Any index other than 0 goes to Facebook.
		boolean shared = (which == 0) ? ShareUtils.shareTwitterWithIntent(getContext(), text)
				: ShareUtils.shareFacebookWithIntent(getContext(), text);
		if (!shared) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			getContext().startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_title)));
		}
	}

	/**
	 * Sends the document date as the event category, the document type as the action and the
	 * section's raw name as the label. Any failure is only logged, so analytics never interrupts
	 * section loading.
	 */
	private void trackSection(String docText, String string,
			String rawName) {
		try {
			Tracker tracker = AnalyticsServiceUtils.Companion.getTrackerFromInstance(AnalyticsServiceUtils.Companion.getMAnalyticsInstance());
			tracker.send(new HitBuilders.EventBuilder().setCategory(docText).setAction(string).setLabel(rawName).build());
		} catch (Exception e) {
			Log.e("error trackSection :: " + e);
		}
	}
	 
//Inicia clases internas---------------------------------------------------------------------------------------------------------------	 
	 private class SetPagerImages extends AsyncTask<Void, Integer, Integer> {
		
		/**
		 * Holds one download pass: the section whose page bitmaps get filled, the page position to
		 * center, and the progress dialog shown meanwhile.
		 */
		private EHSection section;
		private int position;
		private ProgressDialog prog;
		
		public SetPagerImages(EHSection _section, int _pos) {
			setSection(_section);
			setPosition(_pos);
		}
		
		@Override
		protected void onPreExecute() {
			
			Resources res = getResources(); 
			// The progress dialog can be cancelled, which cancels the task with interruption; a
			// cancelled AsyncTask skips onPostExecute, so no dialog opens.
			prog = ProgressDialog.show(getContext(), res.getString(R.string.sv_loading_pages), res.getString(R.string.loading_msg), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});				
			
			
			super.onPreExecute();
		}
		
		private EHSection getSection() {
			return section;
		}
		
		private void setSection(EHSection _section) {
			this.section = _section;
		}
		
		private int getPosition() {
			return position;
		}
		
		private void setPosition(int _position) {
			this.position = _position;
		}		

		/**
		 * Builds an array the size of the page list, fetching each page from base URL plus page
		 * name. A failed page leaves a null slot and the loop continues, so three pages with the
		 * second failing give [bmp, null, bmp] and result 1. Only a failure outside the loop
		 * yields result 0 with a null array. In both cases the outcome is stored on the section.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			Bitmap[] sectionPages = null;			
			EHSection section_temp = getSection();
			
			try {
				List<String> pages = section_temp.getPagesList();
				sectionPages = new Bitmap[pages.size()];
				
				for (int i = 0; i < pages.size(); i++) {
					try {
						String page = pages.get(i);
						
						String page_full_url = section_temp.getPagesBaseUrl()+page;
						
						Bitmap cBitmap = getBitmapFromURL(page_full_url);
						
						sectionPages[i] = cBitmap;
						

					} catch (Exception e) {
						Log.e("error en bitmap SetPagerImages :: "+e);
					}
				}
				
				result = 1;
				
			} catch (Exception e) {
				sectionPages = null;
				Log.e("error general SetPagerImages :: "+e);	
			}
			
			section_temp.setPagesBmps(sectionPages);
			setSection(section_temp);
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			if(prog!=null && prog.isShowing()) prog.dismiss();
			
			if(result==1) {
				EHSection section_temp = getSection();
				showPagerDialog(section_temp, getPosition());
			}
			
		}
		
		/**
		 * Reads the URL content as a stream and decodes it. Any exception is logged and yields
		 * null, which fills that page's slot.
		 */
		private Bitmap getBitmapFromURL(String src) {		
			Bitmap myBitmap = null;
			try {
				URL url = new URL(src);
				InputStream url1 = (InputStream) url.getContent();
				myBitmap = BitmapFactory.decodeStream(url1);
				url1.close();
			} catch (Exception e) {
				Log.e("error en getScaledBitmapFromURL -- "+e);
			}

			return myBitmap;
		}
	}
	 
	/**
	 * Fetches and parses the document for a calendar date off the main thread. Result 3 means the
	 * date is before the earliest allowed date, -1 means no connectivity, 1 means success, and any
	 * other value comes from the parser's query code.
	 */
	private class LoadDocumentCalendarAT extends AsyncTask<Void, Integer, Integer> {
		
		
		private ProgressDialog prog;
		String date = "";
		
		private EHDocument periodicoDocument;
		
		private LoadDocumentCalendarAT(String _date) {
			setDate(_date);
		}
		
		private String getDate() {
			return date;
		}
		
		private void setDate(String _date) {
			this.date = _date;
		}
		
		private EHDocument getPeriodicoDocument() {
			return periodicoDocument;
		}
		
		private void setPeriodicoDocument(EHDocument document) {
			this.periodicoDocument = document;
		}
		
		@Override
		protected void onPreExecute() {
			// Cancelling the progress dialog asks for confirmation. Yes cancels the task; No
			// closes only the question, and the task keeps running with the progress dialog
			// already gone.
			prog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.loading_data), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Resources res = getContext().getResources();
					AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
					alertDialog.setTitle(R.string.cancel_str);
					
					alertDialog.setMessage(res.getString(R.string.cancel_loading));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.answerYes), new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancel(true);
						}
					});
					
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.answerNo), new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					alertDialog.show();
				}
			});
			
			super.onPreExecute();
		}	
		
		/**
		 * Parses both values as yyyy-MM-dd and returns true when the date is on or after the fixed
		 * base date; the base date itself compares to 0 and passes. A parse failure returns false,
		 * which the caller turns into result 3.
		 */
		private boolean compareFirstDayDate(String _date_to_check) {
			Date date_to_check;
			Date base_date;
			int comparision = -1;
			
			boolean is_after_first_date = false;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				date_to_check = format.parse(_date_to_check);
				base_date = format.parse("2013-04-23");
				
				comparision = date_to_check.compareTo(base_date);
				
				if(comparision>=0) {
					is_after_first_date = true;
				}
				
			} catch (Exception e) {
				is_after_first_date = false;
			}
			return is_after_first_date;
		}

		/**
		 * The date check runs before any network call. The document is parsed only when the query
		 * code is 1, using the screen density and tablet flag, and then gets its logos loaded. An
		 * exception while parsing leaves the document null even though 1 is returned.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			boolean after_first_date = compareFirstDayDate(getDate());
			
			//si no es una fecha posterior a la primer edicion termina
			if(!after_first_date) {
				return 3; 
			}
			
			EHJsonParser loadDateResult = null;
			int result = -1;
			
			//verifica el internet antes de cargar la fecha
			if(getMainClass().validateInternet()) {
				loadDateResult = getMainClass().dataProvider.loadDate(getDate(), "EH");
				result = loadDateResult.getResultQueryCode();
			}			
			
			if(result==1) {			
				DisplayMetrics metrics = new DisplayMetrics();
				getMainClass().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				try {
					PeriodicoDocument parsedDocument = (PeriodicoDocument) loadDateResult.getEHDocument(metrics.density, CompatibilityUtil.isTablet(getContext()));
					setPeriodicoDocument((PeriodicoDocument) getMainClass().dataProvider.loadLogosInDocument(parsedDocument));
				} catch (Exception e) {
					Log.e("error LoadDocumentCalendarAT :: "+e);
				}
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(prog!=null && prog.isShowing()) {
				prog.dismiss();
			}
			
			if(result==1 && getPeriodicoDocument()!=null) {
				loadDocumentInViewer(getPeriodicoDocument(), 0, false, false);
			} else {
				if(result==-1) {
					Toast.makeText(getContext(), R.string.verify_internet_connection, Toast.LENGTH_LONG).show();
				} else if(result==3) {
					Toast.makeText(getContext(), R.string.sv_date_not_available, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getContext(), R.string.loading_data_error, Toast.LENGTH_LONG).show();
				}	
			}
			super.onPostExecute(result);
		}
	}	
	 
	 
}
