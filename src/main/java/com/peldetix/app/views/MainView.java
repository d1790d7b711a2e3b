/*
 * The top-level ViewAnimator, with three children: 0 home, 1 the sections viewer and 2 downloads.
 * It keeps a reference to each. The back key moves between them depending on where the user came
 * from. Orientation changes are passed to whichever of home or sections is showing.
 * setDownloadsList loads the saved dates in a background task and switches to child 2 only when
 * loading succeeds.
 */
package com.peldetix.app.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.zenlano.R;
import com.peldetix.app.EHI_main;
import com.peldetix.app.services.VerificationUtils;

public abstract class MainView extends ViewAnimator {
  private SectionsView sectionsView;
  private DownloadsView downloadsView;
  private HomeView homeView;
  
  private EHI_main mainClass;
  
  public MainView(Context context) {
    super(context);
    // The context must be an EHI_main activity.
    mainClass = (EHI_main)context;
  }
  
  public MainView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public EHI_main getMainClass(){
    return mainClass;
  }
  
  public SectionsView getSectionsView(){
    return sectionsView;
  }
  
  public void setSectionsView(SectionsView sv){
    sectionsView = sv;
  }
  
  public DownloadsView getDownloadsView(){
    return downloadsView;
  }
  
  public void setDownloadsView(DownloadsView dv){
    downloadsView = dv;
  }
  
  public HomeView getHomeView(){
    return homeView;
  }
  
  public void setHomeView(HomeView hv){
    homeView = hv;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Back on home asks whether to exit. On the viewer it first closes the sections menu, then
    // returns to downloads or home. On downloads it returns to where the user came from.
    switch(this.getDisplayedChild()){
    case 0:
      // Alerta.
      getMainClass().showExitAlertDialog().show();
      break;
    case 1:
      // Si se está viendo el MenuSecciones, ocultarlo.
      if(getSectionsView().isMenuSeccionesShowing()){
        getSectionsView().setMenuSeccionesVisibility(View.GONE);
      } else if(getSectionsView().getFromDownloadsView()){
        // Si se tuvo acceso a las descargas desde el menú descargas...
        setDisplayedChild(2);
      } else {
        // Volver a la vista principal (inicio).
        changeToHome();
      }
      break;
    case 2:
      // Si no se cargó desde home y la inicialización no fue correcta.
      if(!getDownloadsView().getFromHomeView() && !getMainClass().init_correctly){
        getMainClass().showExitAlertDialog().show();
      } else{
        if(getDownloadsView().getFromHomeView()){
          // Si se cargó desde home.
          changeToHome();
        } else {
          // Idem antes pero volvemos al viewer.
          setDisplayedChild(1);
        }
      }
      break;
    }
    return false;
  }
  
  public void changeToHome(){
    // Obtener la orientacion con la cual cargo HomeView (guardada en HomeView).
    int orientactionHome = getHomeView().getConfiguredOrientation();
    // La orientación actual de la pantalla.
    int currentOrientation = VerificationUtils.getOrientationFromScreen(getContext());
    // Si cargo HomeView en una orientación y la pantalla está en otra.
    if(orientactionHome != currentOrientation){
      getHomeView().orientationChanged(currentOrientation);
    }
    // Volver a la vista principal.
    setDisplayedChild(0);
  }
  
  /**
   * Carga la vista de descargas con las fechas guardadas.
   * 
   * */
  public void setDownloadsList(Context context, boolean from_home_view) {
    // Each call creates a new task, since an AsyncTask can run only once.
    LoadDownloadsView ldv = new LoadDownloadsView(context,from_home_view);
    ldv.execute();
  }
  
  private class LoadDownloadsView extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private boolean from_home_view;
    private ProgressDialog prog;
    
    private LoadDownloadsView(Context context, boolean from_home_view){
      setFromHomeView(from_home_view);
      setContext(context);
    }
    
    private Context getContext(){
      return context;
    }
    
    private void setContext(Context c){
      context = c;
    }
    
    private boolean getFromHomeView(){
      return from_home_view;
    }
    
    private void setFromHomeView(boolean para_home_view){
      from_home_view = para_home_view;
    }
    
    @Override
    protected void onPreExecute() {
      Context context = getContext();
      // With a null context no progress dialog is created; onPostExecute checks for that before
      // dismissing.
      if(context != null){
        String msg = context.getResources().getString(R.string.mvi_loading_newspaper);
        prog = ProgressDialog.show(context, msg,msg,false,true);
      }
      super.onPreExecute();
    }
    
    @Override
    protected Integer doInBackground(Void... params) {
      // Runs loadData off the UI thread; the result is 1 on success and 0 on failure.
      int process_code = downloadsView.loadData();
      return process_code;
    }

    @Override
    protected void onPostExecute(Integer resultado) {
      if(prog != null && prog.isShowing()){
        prog.dismiss();
      }
      int response_code = resultado.intValue();
      // Only on code 1 are the lists shown and child 2 displayed; otherwise an error toast appears
      // and the current screen stays.
      if(response_code == 1){
        downloadsView.setView(getFromHomeView());
        setDisplayedChild(2);
      } else {
        Toast.makeText(getContext(), R.string.loading_data_error2, Toast.LENGTH_LONG).show();
      }
      super.onPostExecute(resultado);
    }
    
  }
  
  public void configurationChanged(Configuration newConfig){
    // isShown is true only for a view that is actually visible, so only the displayed screen
    // reacts.
    if(getHomeView() != null && getHomeView().isShown()){
      getHomeView().orientationChanged(newConfig.orientation);
    } else if(getSectionsView() != null && getSectionsView().isShown()){
      getSectionsView().configurationChanged();
    }
  }
}
