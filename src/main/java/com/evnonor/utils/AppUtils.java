package com.evnonor.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * The lint check for default-locale case conversion is silenced for the whole class, so the
 * toUpperCase() calls below follow the device locale.
 */
@SuppressLint("DefaultLocale")
public class AppUtils {
	private static final String TAG = AppUtils.class.getSimpleName();
	
	@SuppressWarnings("unused")
	public static boolean isInternetEnabled(Context context){
		boolean bRet = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    
	    // No active network yields false.
	    if( activeNetInfo != null ){
	    	if( activeNetInfo.isConnected() )
	    		bRet = true;
	    }
	    
	    return bRet;
	}
	
	public static DisplayMetrics getDisplayMetrics(Context context){
		WindowManager wm        = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display       display   = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		
		return outMetrics;
	}
	
	/**
	 * Generador de random de accuerdo al numero de digitos
	 * que se necesitan
	 * 
	 * @param digitos
	 * @return
	 */
	public static int getRandom(int digitos){
		Random r = new Random();
		
		// The range is 10^(d-1) to 10^d - 1, so 3 digits gives 100 + nextInt(900), i.e. 100 to
		// 999. digitos must be 1 to 9: 0 makes the bound 0 and 10 overflows int, and nextInt
		// throws in both cases.
		int valorMin = (int)Math.pow(10 , digitos - 1);
		int valorMax = valorMin * 9;
		
		return valorMin + r.nextInt(valorMax);
	}
	
	/**
	 * Obtiene la diferencia de la fecha que se envie a la fecha actual
	 * 
	 * @param dateToCompare
	 * @param FINFORMAT
	 * @param locale
	 * @return
	 * @throws ParseException
	 */
	public static String getDiferenceToActualDate( String dateToCompare , String FINFORMAT , Locale locale ) throws ParseException{
		String info = "";
		
		SimpleDateFormat ff = new SimpleDateFormat( FINFORMAT , (locale == null) ? Locale.getDefault() : locale );  
	    
	    Date date = ff.parse( dateToCompare );
	    
	    // This is elapsed seconds, truncated. A future date gives a negative value, which lands in
	    // the seconds branch.
	    int diff = (int)((new Date().getTime() - date.getTime()) / 1000);
	    
	    // The plural is used only above 1, so 0 reads "0 segundo".
	    if( diff < 60 )
	    	info = diff + ((diff>1) ? " segundos" : " segundo");
	    else if( diff < 3600 ){
	    	int aux = diff / 60;
	    	info = aux + ((aux>1) ? " minutos" : " minuto");
	    }else if( diff < 86400 ){
	    	int aux = diff / 3600;
	    	info = aux + ((aux>1) ? " horas" : " hora");
	    }else{
	    	
	    	// These are whole days, so 200000 s gives "2 días". Only more than 7 switches to the
	    	// full date, so exactly 7 still reads "7 días".
	    	int aux = diff / 86400;
	    	
	    	if( aux > 7 ){
	    		SimpleDateFormat f = new SimpleDateFormat("MMMM dd, yyyy", (locale == null) ? Locale.getDefault() : locale);
	    		String date1 = f.format(date);
	    		
	    		// The first letter is upper-cased because month names may start in lower case in
	    		// the locale.
	    		info = date1.substring(0, 1).toUpperCase() + date1.substring(1);
	    	}else 
	    		info = aux + ((aux>1) ? " días" : " día");
	    }
	    
	    return info;
	}
	
	/**
	 * Funcion para cambiar el formato de la fecha
	 * 
	 * @param dateToString
	 * @param FINFORMAT
	 * @param FOUTFORMAT
	 * @return
	 * @throws ParseException
	 */
	public static String getDateInFormat( String dateToString , String FINFORMAT , String FOUTFORMAT , Locale locale ) throws ParseException{
		String strDate = "";
		
		SimpleDateFormat sdff = new SimpleDateFormat(FOUTFORMAT, (locale == null) ? Locale.getDefault() : locale );
		SimpleDateFormat sdfi = new SimpleDateFormat(FINFORMAT , (locale == null) ? Locale.getDefault() : locale);
		
		Date date = sdfi.parse( dateToString );
		
		strDate = sdff.format( date );
		
		// Only the first word and the second space-separated word are capitalized, e.g. "lunes
		// marzo 04" becomes "Lunes Marzo 04". A one-character result is returned unchanged.
		if( !strDate.equalsIgnoreCase("") && strDate.length() > 1 ){
			strDate = strDate.substring(0, 1).toUpperCase() + strDate.substring(1);
			
			String[] split = strDate.split(" ");
			
			strDate = "";
			
			for( int i = 0; i < split.length; i++ ){
				if( i == 1 )
					strDate += split[i].substring(0, 1).toUpperCase() + split[i].substring(1) + " ";
				else
					strDate += split[i] + " ";
			}
			
			strDate = strDate.trim();
		}
		
		return strDate;
	}
	
	/**
	 * Borra el directorio recursivamente
	 * 
	 * @param data
	 * @return
	 */
	public static boolean deleteRecursiveDir( File data ){
		// Children go first because a non-empty directory cannot be deleted. The result reflects
		// only the top-level delete.
		if( data.isDirectory() )
			for( File f : data.listFiles() )
				deleteRecursiveDir( f );
		
		return data.delete();
	}
	
	/**
	 * Obtiene el bitmap a partir del path donde se encuentra la imagen
	 * en la sd y la modifica a las dimensiones maximas deseadas
	 * 
	 * @param path
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
		int orientation;
		int rotate    = 0;
		
		try{
			ExifInterface exif = new ExifInterface( path );
		      orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL);
	
		      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		             rotate = 90;
		      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		             rotate = 180;
		      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		             rotate = 270;
		      }else rotate = 0;
		}catch( Exception e ){
			Log.e( TAG ,"error on exif orientation :: " + e );
			
			// Orientation 0 marks a failed EXIF read for the checks below. A readable file without
			// the tag yields NORMAL instead.
			orientation = 0;
			rotate      = 0;
		}
	    
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    
	    // This is a bounds-only pass: it fills outWidth and outHeight without allocating pixels.
	    BitmapFactory.decodeFile(path, options);

	    // A portrait-shaped file with no EXIF data gets rotate = 90. That changes sampling and
	    // selects the fit-to-height branch below, but because orientation is 0 it never causes an
	    // actual rotation.
	    if( orientation == 0 && (options.outHeight > options.outWidth) )
	    	rotate = 90;
	    
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, rotate);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    
	    Bitmap  bmp        = BitmapFactory.decodeFile(path, options);
	    boolean needrotate = (rotate == 90 || rotate == 270) ? true : false;
	    
	    //Rotamos la imagen los grados que indica su orientacion
	    if( rotate != 0 && orientation != 0 ){
	    	bmp = convertBitmapToCorrectOrientation( bmp , rotate );
	    }
	    
	    //Nos aseguramos que la imagen si se pueda decodificar
	    if( bmp != null ){
	    	int hScale = 0;
	    	int wScale = 0;
	    	
	    	//si es imagen orientada a horizontalmente
	    	if( needrotate && bmp.getHeight() > reqHeight ){
	    		wScale = (bmp.getWidth() * reqHeight) / bmp.getHeight();
	    		hScale = reqHeight;
	    	}else if( !needrotate && bmp.getWidth() > reqWidth ){
	    		wScale = reqWidth;
	    		hScale = (bmp.getHeight() * reqWidth) / bmp.getWidth();
	    	}
	    	
	    	if( wScale != 0 && hScale != 0 ){
	    		// If scaling throws, the unscaled bitmap is returned.
	    		try{
			    	bmp = Bitmap.createScaledBitmap(bmp, wScale, hScale, true);
	    		}catch( Exception e ){
	    			Log.e( TAG , "Error resizing image :: " + e );
	    		}
		    }
	    }

	    return bmp;
	}

	/**
	 * calculateInSampleSize
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @param rotate
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight , int rotate) {
	    // Raw height and width of image
	    final int height = ((rotate == 90 || rotate == 270) ? options.outWidth : options.outHeight);
	    // For 90 and 270 the raw sides are swapped, so the limits apply to the image as it will be
	    // shown.
	    final int width  = ((rotate == 90 || rotate == 270) ? options.outHeight : options.outWidth); 
	    final boolean needrotate = (rotate == 90 || rotate == 270) ? true : false;
	    
	    // A value of 1 means full resolution and is kept when the image already fits.
	    int inSampleSize = 1;

	    if( needrotate && height > reqHeight  ){
	    	// The unconstrained limit is recomputed to keep the aspect ratio. For example,
	    	// 4000x3000 with reqWidth 800 gets reqHeight 600, and both ratios come out as 5.
	    	reqWidth = (width * reqHeight) / height;
	    }else if( !needrotate && width > reqWidth ){
	    	reqHeight = (height * reqWidth) / width;
	    }
	    
	    if (height > reqHeight || width > reqWidth) {

	        final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio  = Math.round((float) width / reqWidth);

	        // The smaller ratio keeps both sides at or above the limits. BitmapFactory rounds a
	        // non-power-of-two inSampleSize down, so 5 decodes as 4.
	        inSampleSize = Math.min(heightRatio, widthRatio);
	    }

	    return inSampleSize;
	}
	
	/**
	 * Funcion para rotar el bitmap reciviendo 
	 * el bitmap y el angulo de rotacion de adecuado
	 * 
	 * @param bmp
	 * @param rotation
	 * @return
	 */
	public static Bitmap convertBitmapToCorrectOrientation( Bitmap bmp , int rotation ){
		
		int width  = bmp.getWidth();
	    int height = bmp.getHeight();
	    
		Matrix matrix = new Matrix();
		// createBitmap recomputes the bounds after the matrix, so an angle of 90 or 270 swaps
		// width and height.
		matrix.preRotate( rotation );
		
		return Bitmap.createBitmap( bmp , 0 , 0 , width , height , matrix , false ); 
	}
	
	/**
	 * Recupera el path donde se encuentra la imagen 
	 * con respecto a la Uri donde esta cargando
	 * 
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
	    Cursor cursor = null;
	    
	    try { 
	        String[] proj = { MediaStore.Images.Media.DATA };
	        cursor        = context.getContentResolver().query( contentUri, proj, null, null, null);
	        int column_index = 0 ; 
	        
	        if( cursor != null )
	        	column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	        
	        if( cursor != null )
	        	cursor.moveToFirst(); 
	        
	        // moveToFirst fails on an empty cursor, so the count check guards getString. The
	        // finally block still closes the cursor after this return.
	        if( cursor != null && cursor.getCount() > 0 )
	        	return cursor.getString(column_index); 
	     } finally { 
	        if (cursor != null)
	           cursor.close(); 
	     } 
	    
	     // Returns null when the resolver gives no cursor or no row.
	     return null;
	}
	
	/**
	 * Obtiene la vista previa del video en la url
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getThumbnailFromVideo( String url ){
		Bitmap bmp;
		
		try{
			bmp = ThumbnailUtils.createVideoThumbnail( url , MediaStore.Images.Thumbnails.MINI_KIND );
			
			// MICRO_KIND is the fallback when MINI_KIND yields nothing. The result is null if both
			// fail or throw.
			if( bmp == null )
				bmp = ThumbnailUtils.createVideoThumbnail( url , MediaStore.Images.Thumbnails.MICRO_KIND );
		}catch( Exception e ){
			Log.e(TAG, "Error on getThumbnailFromVideo :: " + e );
			bmp = null;
		}
		
		return bmp;
	}
	
	/**
	 * Función para comprobar que si el elemento derivado de "item"
	 * se encuentra en alguno de los elementos donde se encuentra cargado...
	 * 
	 * @param item
	 * @param lista
	 * @param start
	 * @return
	 */
	public static boolean containsItemInArray( String item , String[] lista , int start ){
		boolean exist = false;
		
		// An out-of-range start ends the recursion with false, so an empty array always gives
		// false.
		if( start >= lista.length || start < 0 )
			return false;
		
		// This matches when item contains an entry as a substring, not the reverse, so "GT-I9000"
		// matches the entry "GT-". Recursion depth grows by one per entry checked.
		if( item.contains(lista[start]) )
			exist = true;
		else
			if( start < lista.length )
				exist = containsItemInArray( item, lista, start+1 );
			
		return exist;
	}
	
	/**
	 * Obtiene si el telefono puede reproducir videos nativamente o no
	 * 
	 * @return
	 */
	public static boolean isValidPhoneForVideo(){
		
		boolean validPhone = true;
		String actualModel = android.os.Build.MODEL;
		
		List<String> listaBadDevices = Collections.singletonList("GT-");
		
		for( int i=0, nl=listaBadDevices.size(); i < nl; i++ )
			if( actualModel.contains( listaBadDevices.get(i) ) ){
				validPhone = false;
				break;
			}
		
		return validPhone;
	}
	
	/**
	 * Obtiene el contenido interno de cualquier asset 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getLocalResource( Context context , String name ){
		String data ;
		
		try{
			InputStream is = context.getResources().getAssets().open( name );
			
			data = getStringFromIS( is );
		}catch( Exception e ){
			Log.e( TAG , "Error en getLocalResource :: " + e );
			// A missing or unreadable asset gives "" rather than null.
			data = "";
		}
		
		return data;
	}

	/**
	 * Funcion privada para exportar el string 
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private static String getStringFromIS( InputStream is ) throws Exception{
		String data = "";
		
		if( is == null )
			return "";
		
		BufferedReader bis = new BufferedReader( new InputStreamReader( is ) );
		String locStr;
		
		// readLine strips line terminators, so every line, including the last, ends with "\n" and
		// CRLF becomes LF. The reader uses the default charset.
		while( (locStr = bis.readLine()) != null )
			data += locStr + "\n";
			
		bis.close();
		is.close();
		
		return data;
	}

	/**
	 * Funcion para obtener el locale es-MX 
	 * @return
	 */
	public static Locale getESMXLocale() {
		
		Locale[] lcs = Locale.getAvailableLocales();
		
		Locale onlyLang = null;
		
		for( int i=0; i < lcs.length; i++ ){
			
			if( lcs[i].getLanguage().equalsIgnoreCase("es") ){
				
				// A language-only "es" locale is kept as the fallback, while the first es_MX found
				// returns at once. The result is null when no Spanish locale exists.
				if( lcs[i].getCountry() == null || ( lcs[i].getCountry() != null && lcs[i].getCountry().equalsIgnoreCase("") ) )
					onlyLang = lcs[i];
				else if( lcs[i].getCountry() != null && lcs[i].getCountry().equalsIgnoreCase("mx") )
					return lcs[i];
				
			}
			
		}
		
		return onlyLang;
	}
	
	/**
	 * Descarga la imagen desde una url en especifica
	 * 
	 * @param src
	 * @return
	 */
    public static Bitmap getBitmapFromURL( String src ) {
    	final int BUFFER_SIZE = 8192;
    	
        Bitmap   myBitmap = null;
    	URL      myFileUrl;
    	InputStream is = null;
    	BufferedInputStream bis = null;
    	
        try {
            myFileUrl       = new URL( src );
            
            URLConnection urlConnection = myFileUrl.openConnection();	
            urlConnection.connect();

            is  = urlConnection.getInputStream();
            bis = new BufferedInputStream( is , BUFFER_SIZE );
            
            // The body is decoded at full resolution. Any connection or decode failure leaves the
            // result null.
            myBitmap = BitmapFactory.decodeStream( bis );
        } catch (Exception e) {
            Log.e( TAG , "Error en getBitmapFromURL main :: " + e );
        }finally{
        	// Each close has its own catch, so a failure on one does not skip the other.
        	if( bis != null )
        		try{ bis.close(); }catch( Exception e1 ){ Log.e( TAG , "Error en getBitmapFromURL close bis :: " + e1 ); }
        	if( is != null )
        		try{ is.close(); }catch( Exception e2 ){ Log.e( TAG , "Error en getBitmapFromURL close is :: " + e2 ); }
        }
        
        return myBitmap;
    }
    
    /**
     * Recupera los recursos e imagenes del view de manera correcta
     * 
     * @param view
     */
	public static void recycleImagesFromView( View view ) {
		if( view instanceof ImageView ) {
			Drawable drawable = ((ImageView) view).getDrawable();
		        
		    if( drawable instanceof BitmapDrawable ) {
		    	BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
		    	Bitmap bmp = bmpDrawable.getBitmap();
		        // A recycled bitmap cannot be drawn again, so call this only when the views are
		        // being discarded. Any other holder of the same Bitmap loses it too.
		        bmp.recycle();
		    }
		}	
			
		// Walks the whole subtree depth-first.
		if( view instanceof ViewGroup ) {
			for( int idx=0; idx<((ViewGroup)view).getChildCount(); idx++) {
				recycleImagesFromView( ((ViewGroup)view).getChildAt(idx) );
			}
		}   
	}
	
	/**
	 * Obtiene el bitmap de resources con las dimensiones correctas
	 * 
	 * @param resources
	 * @param idgfx
	 * @param maxRequiredHeight
	 * @return
	 */
	public static Bitmap getCorrectBitmapRes( Resources resources , int idgfx , int maxRequiredHeight ){
		
		Bitmap scaledImage = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		
		
		bfo.inDither          = false; //Disable Dithering mode
		bfo.inPurgeable       = true;  //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		bfo.inInputShareable  = true;  //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		
		try{
			BitmapFactory.decodeResource( resources , idgfx , bfo);
		}catch( Exception e ){
			Log.e( TAG , "Error al decodificar Resource => " + e );
		}
		
		int sizeX = bfo.outWidth, sizeY = bfo.outHeight;
		
        while (true) {
             // Shrinks by 1.5 until another step would drop below maxRequiredHeight; the width
             // follows by the same factor. Height 1200 with max 400 stops at 533 (1200, 800, 533,
             // then 355 < 400). A maxRequiredHeight of 0 or less never ends the loop.
             double newVal = sizeY / 1.5;
             if (newVal < maxRequiredHeight) {
                    break;
             }
             sizeX = (int) (sizeX / 1.5);
             sizeY = (int) (sizeY / 1.5);
        }
        
        try{
        	// The full decode runs at native size before scaling. An OutOfMemoryError returns null
        	// after requesting a gc.
        	Bitmap unscaledImage = BitmapFactory.decodeResource( resources , idgfx , null);
        	scaledImage          = Bitmap.createScaledBitmap( unscaledImage , sizeX , sizeY , true );
        }catch( OutOfMemoryError e ){
        	Log.e( TAG , "Dentro de getCorrectBitmapRes OutOfMemoryError => " + e );
        	
        	System.gc();
        }catch( Exception e ){
        	Log.e( TAG , "Dentro de getCorrectBitmapRes OutOfMemoryError => " + e );
        }
        
        return scaledImage;
	}
	
	/**
	 * Comprueba si el dispositivo posee los servicios de GCM en funcionamiento ...
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGCMAvailable( Context context ){
		
        int statusGooglePlay = 0;
        boolean minVersion = false;
        boolean isSupported = false;
	
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1){//minima version para este servicio
				
		}else minVersion = true;
		
		//Si soporta el servicio
	    statusGooglePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable( context );
	    
	    // True only with API level GINGERBREAD_MR1 or higher and a SUCCESS status. The Play
	    // Services check runs either way.
	    isSupported = minVersion && statusGooglePlay == ConnectionResult.SUCCESS;

	    return isSupported;
	}
	
	/**
	 * Obtiene el user name del responsable del equipo registrado
	 * 
	 * @param context
	 * @return
	 */
	public static String getUsername( Context context ){
	    AccountManager manager = AccountManager.get(context); 
	    Account[] accounts     = manager.getAccountsByType("com.google"); 
	    List<String> possibleEmails = new LinkedList<String>();

	    for (Account account : accounts) {
	      // TODO: Check possibleEmail against an email regex or treat
	      // account.name as an email address only for certain account.type values.
	      possibleEmails.add(account.name);
	    }

	    if( !possibleEmails.isEmpty() && possibleEmails.get(0) != null ){
	          // Returns the part of the first Google account name before "@". A name without "@"
	          // comes back whole, and there is null when no account exists.
	          String[] parts = possibleEmails.get(0).split("@");

	          if(parts.length > 0 && parts[0] != null )
	              return parts[0];
	          else
	              return null;
	    }else
	         return null;
	}
	
	/**
	 * Obtiene el EMail del responsable del equipo registrado
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserEMail(Context context) { 
		AccountManager manager = AccountManager.get(context); 
		Account[] accounts     = manager.getAccountsByType( "com.google" );
		List<String> possibleEmails = new LinkedList<String>();

		for( Account account : accounts ) {
			// TODO: Check possibleEmail against an email regex or treat
			// account.name as an email address only for certain account.type values.
			possibleEmails.add( account.name );
		}

		if( !possibleEmails.isEmpty() && possibleEmails.get(0) != null )
			return possibleEmails.get(0);

		// Returns an empty string rather than null when no Google account exists, unlike
		// getUsername.
		return "";
	}
	
	/**
	 * Obtiene el UDID del dispositivo
	 * 
	 * @param context
	 * @return
	 */
	public static String getUIDDevice( Context context ){
		String device_id;
		TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		
		// The telephony device ID is preferred, with ANDROID_ID as the fallback, so the format of
		// the value differs between devices.
		if( tm != null && tm.getDeviceId() != null )
			device_id = tm.getDeviceId(); 
		else
			device_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
		
		return device_id;
	}
	
	/**
	 * Obtiene el UID del dispotivo enviado con encriptación md5
	 * 
	 * @param context
	 * @return
	 */
	public static String getUIDDeviceMD5( Context context ) {
		// A null ID hashes to "" because md5 catches the failure.
		return md5( getUIDDevice( context ) );
	}
	
	/**
	 * Obtiene el hash de la firma de la aplicación
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKeyHash( Context context ){
		String keyHash   = "";
		PackageInfo info;
		
	    try {
	        info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	        
	        Signature[] signatures = info.signatures;
	        for( Signature signature : signatures ){
	        	MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // Only the last signature's hash survives the loop. "SHA" resolves to SHA-1, and
	            // flag 0 adds a trailing newline to the value.
	            keyHash = new String(Base64.encode(md.digest(), 0)); 
	        }
	    }catch( Exception e ){
	        Log.e( TAG , e.toString() );
	    }
	    
	    return keyHash;
	}
	
	/**
	 * Obtiene la el md5 encriptado del string enviado
	 *  
	 * @param str
	 * @return
	 */
	public static String md5( String str ){
		MessageDigest md; 
		String md5_str = "";
		final char[] hexArray = "0123456789abcdef".toCharArray();
		
		try {
			md = MessageDigest.getInstance("MD5");
	        
		    // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
		    // on that charset.
		    md.update(str.getBytes());
		    byte[] bytes = md.digest();
		    // The digest is 16 bytes, so the result is always 32 lowercase hex characters. It is
		    // "" when hashing fails, which includes a null str.
		    StringBuilder sb = new StringBuilder(2 * bytes.length);
		    
		    for( byte b : bytes ){
		        // The mask keeps four bits because >> sign-extends negative bytes. For 0xAF (-81),
		        // b >> 4 is -6, and & 0x0f turns it into 10, so the pair is written "af".
		        sb.append(hexArray[(b >> 4) & 0x0f]);
		        sb.append(hexArray[b & 0x0f]);
		    }
		    
		    md5_str = sb.toString();
		}catch( Exception e ){
			Log.e( TAG , "Error al obtener el MD5 del string :: " + e );
		}
		
		return md5_str;
	}
	
	/**
	 * Obtiene el area en pulgadas de la tablet
	 * usada para determinar si la view la queremos visualizar de 
	 * manera tablet(3 layers de abajo) o de manera teléfono(4 layers de abajo)
	 * 
	 * @param context
	 * @return
	 */
	public static double tabletSize( Context context ){
		
		double size;
		
		try{
			//obtenermos las dimensiones en pixeles
			int widthPixels= context.getResources().getDisplayMetrics().widthPixels;
			int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
			//obtenemos la densidad fisica del dispositivo
			float widthDpi = context.getResources().getDisplayMetrics().xdpi;
			float heightDpi = context.getResources().getDisplayMetrics().ydpi;
			//dimensiones en pulgadas
			float widthInches = widthPixels / widthDpi;
			float heightInches = heightPixels / heightDpi;

			//Calculamos las pulgadas
			size = Math.sqrt( Math.pow(widthInches, 2) + Math.pow(heightInches,2) );
		}catch( Throwable t ){
			Log.e(TAG, "Error en tabletSize :: " + t );
			
			size = 0;
		}
		
		return size;
	}
	
	/**
    *
    * @return Returns whether or not there is an internet connection.
    */
    public static boolean verificaConexion(Context ctx) {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        // Unlike isInternetEnabled, any connected network counts, not only the active one.
        for (int i = 0; i < redes.length; i++) {
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                bConectado = true;
                break;
            }
        }

        return bConectado;
    }
    
	public static String compressString( String str ){
		
		// Null and empty input come back unchanged rather than compressed.
		if (str == null || str.length() == 0) {
		    return str;
		}
		
		String outStr = null;
		GZIPOutputStream gzip;
		
		try {
			 ByteArrayOutputStream out = new ByteArrayOutputStream();
			 gzip = new GZIPOutputStream(out);
			
			 gzip.write(str.getBytes("UTF-8"));
			 // Closing before reading out flushes the remaining deflate data and the GZIP trailer.
			 // Reading earlier gives a truncated stream.
			 gzip.close();
			
			 outStr = Base64.encodeToString( out.toByteArray() , 0);
		} catch (Exception e) {
			Log.e("compressString error :: " + e );
			outStr = null;
		}
		
		return outStr;
	}
	
	//Debug Map
	public static void printMapContent( Map<?, ?> header ){
		
		for( Map.Entry<?, ?> entry : header.entrySet() ){
			String key   = entry.getKey().toString();
			String value = entry.getValue().toString();
		}
		
	}

	public static String getComentarToken() {
        
    	final int numMDS = (new Random()).nextInt(5) + 1;
    	
        // The timestamp is formatted in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmmss");        
        Date now  = new Date();
        String key = sdf.format(now);
        String ret = new String( key );
        
        // Each round hashes the previous hex string, so numMDS = 2 gives md5(md5(key)).
        for (int i=0; i<numMDS; i++) {
            ret = md5(ret);
        }
        
        // The layout has fixed widths: one count digit (1 to 5), 32 hex characters, then the
        // 14-digit timestamp, for 47 characters before encoding. Splitting by position works only
        // because numMDS stays a single digit.
        String phpKey = Integer.toString(numMDS) + ret + key;
        
        // Base64 flag 0 is DEFAULT, which wraps long lines and ends the output with a newline.
        return Base64.encodeToString( phpKey.getBytes() , 0);
    }
    
    /**
     * Valida que la url enviada sea tipo /valida
     * 
     * @param url
     * @return
     */
    public static boolean validUrl( String url ){
    	
    	try {  
    	    return Patterns.WEB_URL.matcher(url).matches();  
    	} catch (Exception e) {  
    	    Log.e("Exception validating url :: %s",e.getMessage());  
    	    return false;
    	}
    	
    }
	
}
