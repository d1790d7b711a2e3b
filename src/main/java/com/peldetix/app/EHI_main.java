/*
 * Main activity: it checks network and storage permissions, then sets the theme, starts the PDF
 * library, creates a DataProvider and loads start-up data on a background task. Only after that
 * task finishes is a tablet or mobile main view built and attached, so mainView stays null until
 * then and the key, configuration and destroy handlers check it first. A download request opens a
 * CustomChooserDialog. Its second option shows the downloads list, while its first opens a
 * DownloadDialogBuilder filled from the DataProvider, but only when a network is connected.
 * Leaving the app is confirmed by a dialog that stops StoreFileService if it runs and ends the
 * process.
 */
package com.peldetix.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.zenlano.R;
import com.zenlano.utils.CompatibilityUtil;
import com.zenlano.utils.PermissionUtils;
import com.peldetix.app.services.DataProvider;
import com.peldetix.app.services.EHDocument;
import com.peldetix.app.views.DownloadDialogBuilder;
import com.peldetix.app.views.MainView;
import com.peldetix.app.views.mobile.MainViewMobile;
import com.peldetix.app.views.tablet.MainViewTablet;
import com.example.appinfo7.MainActivity;
import com.evnonor.utils.Log;
import com.radaee.pdf.Global;

public class EHI_main extends MainActivity {

    public MainView mainView;
    /**
     * Starts true and is reset in onPostExecute to whether initDP returned a non-zero result; with
     * no network it becomes false.
     */
    public boolean init_correctly;

    /**
     * Static, so the three-permission list that onCreate installs on Jelly Bean and later stays in
     * place for the whole process.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public DataProvider dataProvider;

    public EHI_main() {
        this.init_correctly = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // When any permission is missing, initView is not called here and is left to
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasPermissions(this, PERMISSIONS)) {

            PermissionUtils.requestPermissions(this, PERMISSIONS);
        }
        else {
            initView();
        }
    }

    private void initView() {

        // main theme
        int theme = android.R.style.Theme_Light_NoTitleBar;

        // The Holo theme is used only on tablets with an SDK above 11, and every other device
        // keeps Theme_Light_NoTitleBar. setTheme runs before setContentView below, so the theme
        // applies to the inflated layout.
        if (CompatibilityUtil.isTablet(this)) {
            if (CompatibilityUtil.getSdkVersion() > 11) {
                theme = android.R.style.Theme_Holo_Light_NoActionBar;
            }
        }
        this.setTheme(theme);

        // Failures from either feature request are logged and start-up continues.
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e("Error setting window feature :: " + e);
        }

        // initialize the PDF library
        try {
            // Errors are caught as well as exceptions, so a failure to load the library is logged
            // and does not stop the activity from starting.
            Global.Init(this);
            Global.debug_mode = false;
        } catch (Exception exp) {
            Log.e("PDFReader initialize exception :: " + exp);
        } catch (Error err_out) {
            Log.e("PDFReader initialize error :: " + err_out);
        }

        // Must exist before the task below starts, because doInBackground calls initDP on it.
        dataProvider = new DataProvider(this);

        setContentView(R.layout.activity_ehi_main);

        // The main view is built and attached by the start-up load, once its data is in.
        new LoadInitDataAT(this).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handed to the main view once it exists. While start-up data is still loading,
        // back shows the exit dialog instead. The delete key is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mainView != null) {
            this.mainView.onKeyDown(keyCode, event);
        }
        else if(keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog goback_dialog = this.showExitAlertDialog();
            goback_dialog.show();
        }

        return false;
    }

    /**
     * clean up (invoked for wrap up)
     */
    @Override
    protected void onDestroy() {

        // The sections view is torn down before the library's temporary files are removed and the
        // activity is destroyed.
        if (this.mainView != null && this.mainView.getSectionsView() != null) {
            this.mainView.getSectionsView().onDestroy();
        }

        Global.RemoveTmp();
        super.onDestroy();
    }

    public void requestEHDocumentDownload(final EHDocument documentData, final boolean from_home_view) {

        final CustomChooserDialog download_opt_chooser = new CustomChooserDialog(this, documentData);
        // A type of "EH" in any letter case gets the actual_download label, and any other type
        // gets sup_actual_download.
        String download_txt = getString(documentData.getType().equalsIgnoreCase("EH") ? R.string.actual_download: R.string.sup_actual_download);

        String[] options = {download_txt, this.getString(R.string.downloads)};
        download_opt_chooser.setTitle("");
        download_opt_chooser.setItems(options, new CustomChooserDialog.OnOptionSelectedListener(){

            @Override
            public void onOptionSelected(DialogInterface dialog, int which, EHDocument documentData) {

                // Index 1 is the downloads entry and needs no network. Index 0 checks connectivity
                // first and only then builds the download dialog. The chooser is dismissed in
                // every case.
                if (which == 1) {
                    EHI_main.this.mainView.setDownloadsList(EHI_main.this, from_home_view);
                }
                else if (!validateInternet()) {

                    Toast.makeText(getBaseContext(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
                }
                else {

                    createDialogForDownload(documentData);
                }

                dialog.dismiss();
            }
        });
        download_opt_chooser.create().show();
    }

    public void createDialogForDownload(EHDocument data){

        String date = data.getDate();
        String type = data.getType();

        // Both the declared section count and the section list must be non-empty. For example, a
        // count of 3 with an empty list still ends in the invalid_sections toast.
        if(data.getNosections() > 0 && data.getSections().size() > 0) {

            DownloadDialogBuilder download_dialog_b = new DownloadDialogBuilder(EHI_main.this);

            // The stored sections and stored id for the same type and date are looked up from the
            // DataProvider. prepare must run before show.
            download_dialog_b.setData(data, EHI_main.this.dataProvider.getSectionsStoredFromDate(type, date), EHI_main.this.dataProvider.getIdDateFromStoredData(type, date));
            download_dialog_b.prepare();
            download_dialog_b.show();
        }
        else {

            Toast.makeText(EHI_main.this, R.string.invalid_sections, Toast.LENGTH_LONG).show();
        }
    }

    public AlertDialog showExitAlertDialog(){

        AlertDialog alert;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message reflects whether StoreFileService is running when the dialog is built, and
        // the Yes handler checks that again when clicked.
        builder.setMessage(this.isMyServiceRunning()? R.string.backMainApp_cancel_download : R.string.backMainApp)
                .setCancelable(false)
                .setPositiveButton(R.string.answerYes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                if(EHI_main.this.isMyServiceRunning()) {
                                    Intent i = new Intent(getApplicationContext(), StoreFileService.class);
                                    stopService(i);
                                }
                                try {
                                    // The finally block runs System.exit(0) whatever finalize
                                    // does, so the process always ends after the service is
                                    // stopped.
                                    finalize();
                                } catch (Exception e) {
                                    Log.e("Appinfo7", "Exception finalize :: " + e);
                                } catch (Throwable e) {
                                    Log.e("Appinfo7", "Throwable finalize :: " + e);
                                } finally {
                                    System.exit(0);
                                }
                            }
                        })
                .setNegativeButton(R.string.answerNo,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // No only closes the dialog and leaves the app running.
                                dialog.cancel();
                            }
                        });

        alert = builder.create();

        return alert;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false keeps the activity from showing any options menu.
        return false;
    }

    /**
     * The main view adjusts to the new configuration before the framework handles it; before
     * start-up ends, only super is called.
     */
    public void onConfigurationChanged(Configuration newConfig){

        if (this.mainView != null) {
            this.mainView.configurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Loads start-up data off the UI thread and then builds the main view on it. The result is
     * initDP's value, with 0 meaning that nothing was loaded.
     */
    private class LoadInitDataAT extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        public LoadInitDataAT(Context context) { this.context = context; }

        @Override
        protected Integer doInBackground(Void... params) {

            // Without a connected network, initDP is skipped, and the 0 result is treated the same
            // as a failed load.
            if(EHI_main.this.validateInternet()){
                return EHI_main.this.dataProvider.initDP();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result){

            super.onPostExecute(result);
            // The view type follows the same tablet check used for the theme in initView.
            if(CompatibilityUtil.isTablet(this.context)) {
                EHI_main.this.mainView = new MainViewTablet(this.context);
            }
            else {
                EHI_main.this.mainView = new MainViewMobile(this.context);
            }

            // With a result of 0, the main view opens on the downloads list and shows the
            // no-internet toast. Any other value goes to the home view as its setView argument.
            EHI_main.this.init_correctly = result != 0;
            if(!EHI_main.this.init_correctly){
                EHI_main.this.mainView.setDownloadsList(context, false);
                Toast.makeText(EHI_main.this.getBaseContext(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
            }
            else {
                EHI_main.this.mainView.getHomeView().setView(result);
            }

            // The loading view is hidden and the main view attached only when the
            // activity_ehi_main layout has the container; otherwise the loading view stays
            // visible.
            ViewGroup rootView = (ViewGroup)EHI_main.this.findViewById(R.id.root_view);
            ViewGroup mainViewHolder = (ViewGroup)rootView.findViewById(R.id.ehi_main_container);

            if(mainViewHolder != null && EHI_main.this.mainView != null){

                rootView.findViewById(R.id.ehi_loading_view).setVisibility(View.GONE);
                mainViewHolder.addView(EHI_main.this.mainView);
            }
        }


    }

    /**
     * Scans every running service and matches StoreFileService by class name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (StoreFileService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether there is an active network connection
     */
    public boolean validateInternet() {
        // True only when an active network exists and reports itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Displays no internet dialog
     */
    public void showNoInternetAlert(){
        // A message-only dialog with no buttons, closed by touching outside it or by back.
        AlertDialog no_internet_dialog = (new AlertDialog.Builder(this)).create();
        no_internet_dialog.setMessage(this.getResources().getString(R.string.verify_internet_connection));
        no_internet_dialog.setCanceledOnTouchOutside(true);
        no_internet_dialog.show();
    }

    /**
     * Display try again alert
     */
    public void showNotInitCorrectlyAlert(){
        // Same form as showNoInternetAlert, but showing ehi_app_init_error.
        AlertDialog no_init_dialog = (new AlertDialog.Builder(this)).create();
        no_init_dialog.setMessage(this.getResources().getString(R.string.ehi_app_init_error));
        no_init_dialog.setCanceledOnTouchOutside(true);
        no_init_dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and results for any other code are ignored.
        switch (requestCode)
        {
            case 1:
                // An empty result array, from an interrupted request, counts as not granted.
                boolean allPermissionsGranted = grantResults.length > 0;

                for (int grantResult : grantResults) {
                    // The loop stops at the first denied result.
                    allPermissionsGranted = grantResult == PackageManager.PERMISSION_GRANTED;

                    if (!allPermissionsGranted) {
                        break;
                    }
                }

                // For example, results of [GRANTED, DENIED] stop the loop at the second entry and
                // end the activity, while [GRANTED, GRANTED] lets initView run.
                if (!allPermissionsGranted) {
                    Toast.makeText(this, "La aplicación no cuenta con los permisos necesarios para iniciar", Toast.LENGTH_LONG).show();
                    this.finish();
                } else {
                    initView();
                }

                return;
        }
    }


}
