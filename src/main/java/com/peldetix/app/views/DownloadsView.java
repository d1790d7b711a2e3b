/*
 * Shows the saved newspaper and supplement dates and lets the user delete one. MainView runs
 * loadData in a background task to read both lists from the activity's data provider, then calls
 * setView, which picks the list page or the empty page of the ViewAnimator and hands the lists and
 * listeners to the list layout. Deleting asks for confirmation first. A background task then
 * removes the database row, the stored folder and the list entry, and calls setView again to
 * refresh. The two lists are shared by loadData, setView and the removal task.
 */
package com.peldetix.app.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.zenlano.R;
import com.zenlano.views.CustomListLayout;
import com.peldetix.app.EHI_main;
import com.peldetix.app.services.DateUtils;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.services.EHI_DB;

import java.io.File;
import java.util.List;

@SuppressLint("InflateParams")
public class DownloadsView extends LinearLayout {
  private List<EHDocument> periodicos_guardados;
  private List<EHDocument> suplementos_guardados;
  /**
   * Records whether the downloads screen was opened from home; MainView's back-key handling reads
   * it to choose where to return.
   */
  private boolean from_home_view = false;
  
  public DownloadsView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the MATCH_PARENT params given to addView decide the size of
    // the content.
    View view = inflater.inflate(R.layout.downloads_view_layout, null);
    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }
  
  /**
   * Casts the context, so this view must be built with an EHI_main activity or the call throws
   * ClassCastException.
   */
  public EHI_main getMainClass(){
    return (EHI_main)getContext();
  }
  
  public List<EHDocument> getPeriodicosGuardados(){
    return periodicos_guardados;
  }
  
  public void setPeriodicosGuardados(List<EHDocument> periodicosGuardados){
    periodicos_guardados = periodicosGuardados;
  }
  
  public List<EHDocument> getSuplementosGuardados(){
    return suplementos_guardados;
  }
  
  public void setSuplementosGuardados(List<EHDocument> suplementosGuardados){
    suplementos_guardados = suplementosGuardados;
  }
  
  public boolean getFromHomeView(){
    return from_home_view;
  }
  
  public void setFromHomeView(boolean b){
    from_home_view = b;
  }
  
  /**
   * Con esto, definimos si validamos datos y hacemos visible un layout u otro.
   * 
   * */
  public void setView(boolean fromHome) {
    // Stored so that the refresh after a delete can call setView again with the same origin.
    setFromHomeView(fromHome);
    ViewAnimator dvVA = (ViewAnimator)findViewById(R.id.dvVA);
    final List<EHDocument> guardados = getPeriodicosGuardados();
    final List<EHDocument> ss_guardados = getSuplementosGuardados();
    // Child 0 is the list and child 1 the empty page; one supplement and no newspapers is enough
    // to show the list.
    if (validateData(guardados, ss_guardados)) {
      dvVA.setDisplayedChild(0);
      DownloadsListLayout dl = (DownloadsListLayout)findViewById(R.id.dvList);
      // Seteamos los listeners actualizados.
      dl.setOnDocumentRowClickListener(dvListORCL);
      dl.setOnRemoveDateListener(ORDL);
      // Y la data actualizada.
      dl.setData(guardados, ss_guardados);
    } else {
      dvVA.setDisplayedChild(1);
    }
  }
  
  public int loadData(){
    // Returns 1 when both lists were read and 0 when any exception was caught.
    int code = loadStored();
    return code;
  }
  
  private int loadStored(){
    EHI_main mainClass = getMainClass();
    int code = 0;
    try{
      // Newspapers are stored under the "EH" type and supplements under "LOOK"; these are the same
      // keys the removal task matches on.
      List<EHDocument> ep_gs = mainClass.dataProvider.getDatesStored("EH");
      List<EHDocument> ss_gs = mainClass.dataProvider.getDatesStored("LOOK");
      // Cargo los guardados.
      setPeriodicosGuardados(ep_gs);
      setSuplementosGuardados(ss_gs);
      code = 1;
    } catch(Exception e){
      Log.e("DownloadsView", "error en loadStored :: " + e);
    }
    return code;
  }
  
  /**
   * Null counts as empty; true as soon as either list has an entry.
   */
  private boolean validateData(List<EHDocument> guardados, List<EHDocument> ss_guardados) {
    return (guardados != null && guardados.size() > 0) || (ss_guardados != null && ss_guardados.size() > 0);
  }
  
  /**
   * Public so setView can pass it to the list; a row tap opens the section/download dialog for
   * that saved document.
   */
  public CustomListLayout.OnDocumentRowClickListener dvListORCL = new CustomListLayout.OnDocumentRowClickListener(){
    @Override
    public void onDocumentRowClick(EHDocument document) {
      // Mostrar el dialogo para preguntar qué desea hacer.
      SelectSectionDownloadDialog ssd = new SelectSectionDownloadDialog(getContext(),document);
      ssd.prepare();
      ssd.show();
    }
  };
  
  /**
   * Shows a cancelable progress dialog and deletes in the background. The result is the database
   * delete count: 1 gives the success toast, 0 the error toast, and any other count shows no
   * message.
   */
  private class RemoveDateAT extends AsyncTask<Void, Integer, Integer> {
    private EHDocument document;
    private ProgressDialog prog;
    
    public RemoveDateAT(EHDocument d){
      setDocument(d);
    }
    
    private EHDocument getDocument(){
      return document;
    }
    
    private void setDocument(EHDocument d){
      this.document = d;
    }

    @Override
    protected void onPreExecute() {
      prog = ProgressDialog.show(getContext(), "Eliminando fecha.", "Eliminando archivos.", false, true);
      super.onPreExecute();
    }
    
    @Override
    protected Integer doInBackground(Void... params) {
      // Obtener la conexión con la DB y el nombre de la fecha y la carpeta.
      EHI_DB dbHelper = new EHI_DB(getContext());
      EHDocument document = getDocument();
      String name = document.getDate();
      String type = document.getType();
      // Elimino de la DB.
      int db_deleted = dbHelper.deleteDate(type, name);
      dbHelper.close();
      // Elimino de la memoria del celular.
      File internalDirPdfs = getContext().getDir("pdfs", Context.MODE_PRIVATE);
      // Each date's files live in a folder named date, underscore, type inside the private "pdfs"
      // directory.
      File edDir = new File(internalDirPdfs, name + "_" + type);
      if(edDir.exists()){
        getMainClass().dataProvider.deleteRecursive(edDir);
      }
      // Elimino de la lista.
      if(type.equalsIgnoreCase("EH")){
        periodicos_guardados.remove(document);
      } else {
        suplementos_guardados.remove(document);
      }
      return db_deleted;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
      int resource_msg = -1;
      switch(result){
      case 0:
        resource_msg = R.string.dv_delete_error;
        break;
      case 1:
        resource_msg = R.string.dv_delete_ok;
        break;
      }
      // Actualizo la vista.
      setView(getFromHomeView());
      if(prog != null && prog.isShowing()){
        prog.dismiss();
      }
      // Mostrar el mensaje.
      if(resource_msg != -1){
        Toast.makeText(getContext(), resource_msg, Toast.LENGTH_LONG).show();
      }
      super.onPostExecute(result);
    }
  }
  
  /**
   * Builds a yes/no confirmation with the formatted date; Yes starts RemoveDateAT for that
   * document and No only cancels the dialog.
   */
  private DownloadsListLayout.OnRemoveDateListener ORDL = new DownloadsListLayout.OnRemoveDateListener(){
    @Override
    public void onRemoveDate(final EHDocument document){
      AlertDialog.Builder b = new AlertDialog.Builder(getContext());
      String formated_date = DateUtils.getDateDownloadsFormat(document.getDate());
      b.setMessage(getResources().getString(R.string.dv_delete_msg, formated_date));
      b.setTitle(R.string.dv_delete_title);
      b.setPositiveButton(R.string.answerYes, new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
          new RemoveDateAT(document).execute();
        }
      });
      b.setNegativeButton(R.string.answerNo, new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
      b.show();
    }
  };
  
}
