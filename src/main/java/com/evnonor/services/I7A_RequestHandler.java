/*
 * Runs one HTTP GET or POST request, or reads a local file, on an AsyncTask background thread,
 * then hands the parsed result back to the UI thread. A configuring method such as appLogin fills
 * the shared request fields (path, params, method, expected response type), checks connectivity
 * and calls execute(); without connectivity it reports RESULT_NO_INTERNET to the listener right
 * away. onPreExecute may show a progress dialog, doInBackground fetches the text through
 * requestData or getLocalFile and parses it into a ResponseRequestHandler, and the subclass's
 * resultAsyncHandler post-processes it on the worker thread. onPostExecute closes the dialog and
 * calls the OnRequestCompleteListener, folding any network error recorded in errorRequest into the
 * result code.
 */
package com.evnonor.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenlano.R;
import com.zenlano.utils.ConfigUtils;
import com.evnonor.utils.AppUtils;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes no input parameters and publishes no progress; the request is described entirely by fields
 * set before execute(), and an AsyncTask instance can be executed only once, so each request needs
 * a new instance.
 */
public abstract class I7A_RequestHandler extends AsyncTask<Void, Integer, I7A_RequestHandler.ResponseRequestHandler> {

    public static final String TAG_I7ARH = "I7A_RequestHandler";

    /** Respuestas que se pueden devolver en el result code de una petición **/
    public final static int RESULT_OK            = 0;
    /**
     * Set when the response text is empty with no exception, and also when the task was cancelled
     * before parsing.
     */
    public final static int RESULT_NULL          = 1;
    public final static int RESULT_ERROR_PARSING = 2;
    /**
     * Set either by doInBackground's catch or in onPostExecute when errorRequest records a network
     * failure.
     */
    public final static int RESULT_ERROR_REQUEST = 3;
    public final static int RESULT_UNKNOWN_TYPE  = 4;
    /**
     * Never produced by the task itself; the configuring methods pass it to requestFailed when
     * AppUtils reports no connectivity.
     */
    public final static int RESULT_NO_INTERNET   = 99;

    /** Tipos de errores que pueden devolver la petición **/
    public final static int ERROR_REQUEST_SOCKET   = 1;
    public final static int ERROR_REQUEST_CONNECT   = 2;

    /** Tipos validos de métodos en una peticion **/
    public final static String TYPE_GET = "GET";
    public final static String TYPE_POST = "POST";
    public final static String TYPE_LOCAL_FILE = "local_file";

    private Context context;
    private String message = "";
    private String pathRequest = "";
    private File fileRequest = null;
    /**
     * Must be one of TYPE_GET, TYPE_POST or TYPE_LOCAL_FILE; any other value (including the empty
     * default) leaves the response empty, which yields RESULT_NULL.
     */
    private String type_request = "";
    /**
     * Chooses the parsing branch in doInBackground; the -1 default with a non-empty response gives
     * RESULT_UNKNOWN_TYPE.
     */
    private int type_response = -1;
    /**
     * -1 means no network error. It is written on the worker thread in requestData and read on the
     * UI thread in onPostExecute.
     */
    private int errorRequest = -1;
    private boolean showMessageDialog = true;
    private boolean showMessageCancelable = true;
    /**
     * Sent as the query string for GET or as the form body for POST, and passed back unchanged to
     * requestSucceeded.
     */
    private HashMap<String, String> params;
    private WeakReference<View> viewRef = null;
    /**
     * Exists only between onPreExecute and onPostExecute, and only when showMessageDialog is true.
     */
    private ProgressDialog prog;

    /**
     * Selects how doInBackground converts the raw response text and which ResponseRequestHandler
     * getter holds the value.
     */
    public final static int TYPE_JSON_OBJECT = 1;
    public final static int TYPE_JSON_ARRAY	 = 2;
    public final static int TYPE_STRING		 = 3;
    public final static int TYPE_INTEGER	 = 4;
    /** URL base de noticias **/
    public final static String BASE_URL_NOTICIAS_INFO7 = "http://www.news-site.example/a/noticia";
    private static final String BASE_URL = ConfigUtils.SERVICES_BASE_URL;
    /** Endpoints de métodos **/
    public final static String URL_GET_COMMENTS        = BASE_URL + "/v1.0/comentarios/noticia/listar";
    /**
     * Ends with "idNoticia=", so callers append the id directly to this string.
     */
    public final static String URL_GET_IMAGES          = BASE_URL + "/v1.0/noticia/imagenes?android=1&idNoticia=";
    public final static String URL_SET_COMMENT         = BASE_URL + "/v1.0/comentarios/noticia/agregar";
    public final static String URL_CONT_MULT_BASE      = BASE_URL + "/v1.0/codigo-multimedia";

    /** Variables que cambian dependiendo del sitio **/
    private final String BASE_URL_CIT = "http://services-host.example";
    private final String PATH_I7_SERVICES = "/i7_services";
    private final String PATH_SERVICES = "/services/appClasificados";
    private final String PATH_PHP = "/php";

    /** Path de servicios **/
    private final String PATH_VALIDA_CORREO = BASE_URL + "/services/validaEmailRegistrado.php";
    private final String PATH_GEN_CAPTCHA = BASE_URL + PATH_SERVICES + "/genera_captchaid.php";
    private final String PATH_SERVICE_CLIMA = BASE_URL+ "/clima";
    /**
     * When null, nothing is reported: no success callback, no failure callback and no error toast,
     * since the toast is inside the listener branch.
     */
    private OnRequestCompleteListener ORCL;

    public I7A_RequestHandler(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Resolves a string resource id through the context, so the context must be non-null.
     */
    public void setMessage(int message) {
        this.message = context.getResources().getString(message);
    }

    public boolean isShowMessageDialog() {
        return showMessageDialog;
    }

    public void setShowMessageDialog(boolean showMessageDialog) {
        this.showMessageDialog = showMessageDialog;
    }

    public boolean isShowMessageCancelable() {
        return showMessageCancelable;
    }

    public void setShowMessageCancelable(boolean showMessageCancelable) {
        this.showMessageCancelable = showMessageCancelable;
    }

    public void setOnRequestCompleteListener(OnRequestCompleteListener ORCL){
        this.ORCL = ORCL;
    }

    public WeakReference<View> getViewRef() {
        return viewRef;
    }

    public void setViewRef(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowMessageDialog()) {
            // Shown indeterminate and cancelable; the next line then replaces the cancelable flag
            // with showMessageCancelable.
            prog = ProgressDialog.show(this.context, "",  message, true, true);
            prog.setCancelable(showMessageCancelable);
            prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with interruption makes AsyncTask call onCancelled instead of
                    // onPostExecute, so the listener receives no callback for a user-cancelled
                    // request.
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected ResponseRequestHandler doInBackground(Void... params) {
        // resultCode starts at -1 and is replaced on every path below.
        ResponseRequestHandler mResponseRequestHandler = new ResponseRequestHandler(type_response);
        String sResponse = "";
        try {
            /** Dependiendo del tipo de petición, se realiza la llamada al método requerido **/
            if (type_request.equals(TYPE_POST)) {
                sResponse = postData(pathRequest, this.params);
            } else if (type_request.equals(TYPE_GET)) {
                sResponse = getData(pathRequest, this.params);
            } else if (type_request.equals(TYPE_LOCAL_FILE)) {
                if (this.fileRequest!=null) {
                    sResponse = getLocalFile(this.fileRequest);
                }
            }
        } catch (Exception e) {
            // Marks the request as failed, which skips parsing and keeps the else-if below from
            // overwriting the code with RESULT_NULL.
            Log.e(TAG_I7ARH, "error doInBackground :: "+e);
            mResponseRequestHandler.setResultCode(RESULT_ERROR_REQUEST);
        }
        /**
         *  Se verifica que no haya hubiera ningún tipo de error en la petición como:
         *  Que no regrese resultados, que haya fallado el request y que no se haya cancelado manualmente.
         **/
        if (sResponse.equalsIgnoreCase("") == false && mResponseRequestHandler.getResultCode() != RESULT_ERROR_REQUEST && isCancelled() == false) {
            /** Se analiza la respuesta, de acuerdo al tipo que se indico que debería regresar la petición **/
            switch (type_response) {
                case TYPE_JSON_OBJECT:
                    JSONObject joResponse = null;
                    try {
                        // Text that is not a JSON object, e.g. "[1,2]", throws here, leaves
                        // joResponse null and gives RESULT_ERROR_PARSING.
                        joResponse = new JSONObject(sResponse);
                    } catch (Exception e) {
                        Log.e(TAG_I7ARH, "Error al parsear jsonObject :: "+e);
                    }
                    if(joResponse!=null) {
                        mResponseRequestHandler.setResponse(joResponse);
                        mResponseRequestHandler.setResultCode(RESULT_OK);
                    } else {
                        mResponseRequestHandler.setResultCode(RESULT_ERROR_PARSING);
                    }
                    break;
                case TYPE_JSON_ARRAY:
                    JSONArray jaResponse = null;
                    try {
                        jaResponse = new JSONArray(sResponse);
                    } catch (Exception e) {
                        Log.e(TAG_I7ARH, "Error al parsear jsonArray :: "+e);
                    }
                    if(jaResponse!=null) {
                        mResponseRequestHandler.setResponse(jaResponse);
                        mResponseRequestHandler.setResultCode(RESULT_OK);
                    } else {
                        mResponseRequestHandler.setResultCode(RESULT_ERROR_PARSING);
                    }
                    break;
                case TYPE_STRING:
                    mResponseRequestHandler.setResponse(sResponse);
                    mResponseRequestHandler.setResultCode(RESULT_OK);
                    break;
                case TYPE_INTEGER:
                    try {
                        // "42" gives 42, but text with surrounding whitespace such as "42\n"
                        // throws NumberFormatException and gives RESULT_ERROR_PARSING.
                        int responseInt = Integer.parseInt(sResponse);
                        mResponseRequestHandler.setResponse(responseInt);
                        mResponseRequestHandler.setResultCode(RESULT_OK);
                    } catch (Exception e) {
                        Log.e(TAG_I7ARH, "Error al parsear integer :: "+e);
                        mResponseRequestHandler.setResultCode(RESULT_ERROR_PARSING);
                    }
                    break;
                default:
                    // Reached for any type_response outside the four constants, such as the -1
                    // default.
                    mResponseRequestHandler.setResultCode(RESULT_UNKNOWN_TYPE);
                    break;
            }
            // Called after every parsing branch, including parsing failures, so the subclass must
            // check resultCode. It is not called for empty or failed requests.
            mResponseRequestHandler.setResult(this.resultAsyncHandler(mResponseRequestHandler));
        } else if(RESULT_ERROR_REQUEST != mResponseRequestHandler.getResultCode()) {
            // Leaves RESULT_ERROR_REQUEST in place; only empty or cancelled responses become
            // RESULT_NULL.
            mResponseRequestHandler.setResultCode(RESULT_NULL);
        }
        return mResponseRequestHandler;
    }

    /**
     * Runs on the worker thread, so it must not touch views. Its return value is stored as the
     * response's result for the listener.
     */
    public abstract Object resultAsyncHandler(ResponseRequestHandler mResponseRequestHandler);

    @Override
    protected void onPostExecute(ResponseRequestHandler mResponseRequestHandler) {
        super.onPostExecute(mResponseRequestHandler);
        try {
            // Any exception from dismiss is logged and swallowed, so the listener is still
            // notified.
            if (isShowMessageDialog() && prog != null && prog.isShowing()) {
                prog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG_I7ARH, e.toString());
        }
        prog = null;
        // A task cancelled while running reports nothing to the listener.
        if (isCancelled()) {
            return;
        }
        // Success means a result code of 0 (RESULT_OK). The second argument receives that result
        // code, not type_response.
        if(ORCL != null && mResponseRequestHandler.getResultCode() == 0){
            ORCL.requestSucceeded(mResponseRequestHandler, mResponseRequestHandler.getResultCode(), this.params, this.viewRef);
        }else if (ORCL != null) {
            // A recorded network error replaces the code with RESULT_ERROR_REQUEST and shows a
            // toast. For example, an exception other than SocketException makes requestData return
            // "", doInBackground sets RESULT_NULL, and here it becomes RESULT_ERROR_REQUEST (3).
            // The two cases currently behave identically.
            switch (errorRequest) {
                case ERROR_REQUEST_SOCKET:
                    Toast.makeText(context, R.string.error_request_msg, Toast.LENGTH_LONG).show();
                    mResponseRequestHandler.setResultCode(RESULT_ERROR_REQUEST);
                    break;
                case ERROR_REQUEST_CONNECT:
                    Toast.makeText(context, R.string.error_request_msg, Toast.LENGTH_LONG).show();
                    mResponseRequestHandler.setResultCode(RESULT_ERROR_REQUEST);
                    break;
            }
            ORCL.requestFailed(mResponseRequestHandler.getResultCode());
        }
    }

    /**
     * Thin entry point into requestData with the GET method.
     */
    public String getData(String url, HashMap<String, String> params) {
        return this.requestData(url, params, TYPE_GET);
    }

    public String postData(String url, HashMap<String, String> params) {
        return this.requestData(url, params, TYPE_POST);
    }

    private String requestData(String urlPost, HashMap<String, String> params, String type) {
        String mValue = "";
        HttpURLConnection urlConnection = null;
        try {
            String sParams = "";
            // Joins pairs with "&", URL-encoding only the values as UTF-8; keys go in raw, and
            // HashMap order is unspecified. {"email":"a b@x"} becomes "email=a+b%40x". A null
            // value makes encode throw, which ends in the catch below.
            if (params != null && params.size() != 0) {
                for (String key : params.keySet()) {
                    if (!sParams.equalsIgnoreCase("")) {
                        sParams += "&";
                    }
                    sParams += (key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                }
            }
            // The query is appended only for GET. For example, "u" with {"k":"v"} becomes "u?k=v";
            // a POST keeps "u" and sends "k=v" as the body.
            String full_url = urlPost + (type.equals(TYPE_GET) && !"".equalsIgnoreCase(sParams) ? "?" + sParams : "");
            URL url = new URL(full_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(type);
            if (type.equals(TYPE_POST)) {
                // setDoOutput must be set before getOutputStream, or the body cannot be written.
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
                writer.write(sParams);
                // Closing the writer flushes the encoded body before the response is read.
                writer.close();
                wr.close();
            }
            // An HTTP error status such as 404 makes getInputStream throw, which lands in the
            // catch below with ERROR_REQUEST_CONNECT.
            mValue = getStringFromStream(urlConnection.getInputStream());
        } catch (Exception e) {
            Log.e(TAG_I7ARH, "Error requestData RequestHandler ::  || " + e.toString());
            // Callers see "" plus this flag, so a failed request reaches onPostExecute as
            // RESULT_NULL overridden to RESULT_ERROR_REQUEST.
            errorRequest = (e instanceof SocketException) ? ERROR_REQUEST_SOCKET : ERROR_REQUEST_CONNECT;
            mValue = "";
        } finally {
            if (urlConnection != null) {
                // Runs on both success and failure, releasing the connection either way.
                urlConnection.disconnect();
            }
        }
        return mValue;
    }

    private String getLocalFile(File jsonFile) {
        String loadData = "";
        try {
            // Not closed here; getStringFromStream closes its InputStreamReader, which also closes
            // this stream.
            InputStream is = new FileInputStream(jsonFile);
            loadData = getStringFromStream(is);
        } catch (Exception e) {
            // A missing or unreadable file yields "", which doInBackground turns into RESULT_NULL.
            Log.e(TAG_I7ARH, "Error getLocalFile :: " + e);
        }
        return loadData;
    }

    /**
     * Decodes the whole stream as UTF-8 in chunks of up to 1024 chars; a 2500-char body takes
     * reads of 1024, 1024 and 452. A read error returns whatever was read before it, and a null
     * stream returns "".
     */
    public String getStringFromStream(InputStream is) {
        if (is==null){
            return "";
        }
        Reader reader = null;
        StringBuilder sb = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            sb = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        } catch (Exception ex) {
            Log.e(TAG_I7ARH, "Error parsing string from stream" + ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log.e(TAG_I7ARH, "Error closing reader :: " + ex);
                }
            }
        }
        // sb stays null only if the InputStreamReader constructor threw.
        if (sb != null) {
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Like every configuring method below, it sets the request fields and then executes. This one
     * also turns off the progress dialog.
     */
    public void getBroadcastMsg() {
        this.message = "Obteniendo datos de inicio...";
        this.params = null;
        this.pathRequest = BASE_URL_CIT + PATH_I7_SERVICES + "/getBroadcastMsgAndroid.php";
        this.type_request = TYPE_GET;
        this.type_response = TYPE_JSON_OBJECT;
        this.setShowMessageDialog(false);
        // When offline, the task is never executed and the listener is told synchronously on the
        // caller's thread.
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    /**
     * Leaves the dialog flags as they were set, showing the dialog by default.
     */
    public void appLogin(HashMap<String, String> params) {
        this.message = "Autentificando...";
        this.params = params;
        pathRequest = BASE_URL + PATH_SERVICES + "/login.php";
        type_request = TYPE_POST;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    public void forgetPassword(HashMap<String, String> params) {
        this.message = "Enviando datos...";
        this.params = params;
        pathRequest = BASE_URL + PATH_PHP + "/recuperaPasswd.php";
        type_request = TYPE_POST;
        type_response = TYPE_JSON_OBJECT;
        setShowMessageDialog(true);
        setShowMessageCancelable(true);
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    public void validaCorreo(String correo) {
        this.message = "Verificando correo...";
        this.params = new HashMap<>();
        pathRequest = PATH_VALIDA_CORREO;
        type_request = TYPE_GET;
        type_response = TYPE_JSON_OBJECT;
        Random rnd = new Random();
        // nextInt(9000) gives 0 to 8999, so "rnd" is always a four-digit number from 1000 to 9999.
        params.put("rnd", Integer.toString(rnd.nextInt(9000) + 1000));
        params.put("email", correo);
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    public void registroUsuario(HashMap<String, String> params) {
        this.message = "Registrando usuario...";
        this.params = params;
        pathRequest = BASE_URL + PATH_PHP + "/datosUsuario_movil.php";
        type_request = TYPE_POST;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    /**
     * Expects plain text, so the result is in getResponseString.
     */
    public void getCaptcha() {
        HashMap<String, String> params = new HashMap<>();
        params.put("movil", "true");
        Random rnd = new Random();
        params.put("rnd",Integer.toString(rnd.nextInt(9000)+1000));
        this.message = "Obteniendo Captcha...";
        this.params = params;
        pathRequest = PATH_GEN_CAPTCHA;
        type_request = TYPE_GET;
        type_response = TYPE_STRING;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    public void checkRegid(HashMap<String, String> params) {
        this.params = params;
        // Because this is a POST, params go in the body and the "?android=1" already in the path
        // is sent unchanged.
        pathRequest = BASE_URL + "/services/android/notificaciones/revisaRegistroApp.php?android=1";
        type_request = TYPE_POST;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    public void getAndroidNoticia(HashMap<String, String> params){
        this.params = params;
        pathRequest = BASE_URL + "/noticias/index";
        type_request = TYPE_GET;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    /**
     * params is not set, so on a new instance it is null and the URL gets no query string.
     */
    public void getTempC(){
        pathRequest = PATH_SERVICE_CLIMA;
        type_request = TYPE_GET;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    /**
     * The caller supplies the full endpoint; params are sent as a POST body.
     */
    public void getContMultimedia(String url, HashMap<String,String> map){
        pathRequest = url;
        this.params = map;
        type_request = TYPE_POST;
        type_response = TYPE_JSON_OBJECT;
        if (checkInternet()) {
            this.execute();
        } else if (ORCL != null){
            ORCL.requestFailed(RESULT_NO_INTERNET);
        }
    }

    private boolean checkInternet() {
        return AppUtils.isInternetEnabled(context);
    }

    /**
     * requestSucceeded runs on the UI thread with a RESULT_OK response. requestFailed receives a
     * RESULT_ code, including RESULT_NO_INTERNET from the configuring methods.
     */
    public interface OnRequestCompleteListener{
        void requestSucceeded(ResponseRequestHandler res, int typeResponse, HashMap<String, String> params, WeakReference<View> viewRef);
        void requestFailed(int typeError);
    }

    /**
     * Returns the 32-char lowercase hex MD5 of the string's bytes in the platform default charset,
     * or "" on any exception, including a null argument.
     */
    public static String md5(String s) {

        final char[] hexArray = "0123456789abcdef".toCharArray();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);

            for (byte b : messageDigest) {
                // The masks are needed because bytes are signed. For 0xA3 (-93), -93 >> 4 is -6,
                // and -6 & 0x0f is 10, giving 'a'; -93 & 0x0f is 3, giving '3', so the pair is
                // "a3".
                hexString.append(hexArray[(b >> 4) & 0x0f]);
                hexString.append(hexArray[b & 0x0f]);
            }

            return hexString.toString();
        } catch (Exception e) {
            Log.e(TAG_I7ARH, "Error al obtener el MD5 del string :: "+e);
            return "";
        }

    }

    /***  Clase de respuesta  ***/
    public class ResponseRequestHandler {

        /**
         * ResponseRequestHandler is an inner class tied to its task and holds one slot per
         * response type; only the slot matching the parsed type is filled. This field records the
         * type requested when the task was built.
         */
        private int _typeResponse = -1;
        private JSONObject joResponse = null;
        private JSONArray jaResponse = null;
        private String sResponse = "";
        /**
         * Defaults to 0, so a 0 here means nothing unless resultCode is RESULT_OK for a
         * TYPE_INTEGER request.
         */
        private int iResponse = 0;
        /**
         * -1 until doInBackground sets a RESULT_ value.
         */
        private int resultCode = -1;
        /**
         * Holds resultAsyncHandler's return value, and stays null when parsing was skipped.
         */
        private Object result;

        public ResponseRequestHandler(int typeResponse) {
            this._typeResponse = typeResponse;
        }

        public void setResponse(JSONObject joResponse) {
            this.joResponse = joResponse;
        }

        public void setResponse(JSONArray jaResponse) {
            this.jaResponse = jaResponse;
        }

        public void setResponse(String sResponse) {
            this.sResponse = sResponse;
        }

        public void setResponse(int iResponse) {
            this.iResponse = iResponse;
        }

        /**
         * Returns null unless the response was parsed as a JSON object; getResponseJsonArr
         * likewise needs a JSON array.
         */
        public JSONObject getResponseJsonObj() {
            return joResponse;
        }

        public JSONArray getResponseJsonArr() {
            return jaResponse;
        }

        public String getResponseString() {
            return sResponse;
        }

        public int getResponseInt() {
            return iResponse;
        }

        public int getTypeResponse() {
            return _typeResponse;
        }

        public void setTypeResponse(int typeResponse) {
            this._typeResponse = typeResponse;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

}
