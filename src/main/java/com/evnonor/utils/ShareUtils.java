/*
 * Sends text to other apps through Android share intents (mail chooser, WhatsApp, Facebook,
 * Twitter), copies text to the clipboard, and pulls shared text or title and link out of WhatsApp
 * and addthis share URLs. The per-app share methods first ask the package manager whether any
 * plain-text send activity belongs to a package starting with the app's prefix. If one does, they
 * pin the send intent to the first such activity. The extraction methods return raw URL-encoded
 * pieces, which callers can pass to decodeDataFromUrlEncode.
 */
package com.evnonor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.zenlano.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUtils {

	public static final String TAG = "ShareUtils";

	/**
	 * Builds a send intent whose subject comes from a string resource formatted with the given
	 * title and whose body is the content, then always opens a chooser rather than a fixed app.
	 */
	public static void shareMail(Context context, String title, String content) {
		Resources res = context.getResources();
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that declare they handle mail
		// messages.
		sharingIntent.setType("message/rfc822");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_email_subject, title));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(sharingIntent, res.getString(R.string.share_email_title)));
	}
	
	public static boolean shareWhatsApp(Context mContext, String texto) {
		try
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
			// If no matching activity is found, the user sees a toast and the store page for the
			// app opens instead; any exception is logged and shown as a toast, and the method
			// returns true on every path.
			if(hasWhatsappInstalled(mContext)) {
				mContext.startActivity(appendWhatsappAppToIntent(mContext, sendIntent));
			} else {
				Toast.makeText(mContext, R.string.share_whatsapp_install, Toast.LENGTH_SHORT).show();
				
				Uri uri = Uri.parse("market://details?id=com.whatsapp");
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			
		} catch(Exception e) {
			android.util.Log.e(TAG, "Error al compartir en WhatsApp :: " + e.getMessage());
			Toast.makeText(mContext, R.string.share_new_error, Toast.LENGTH_LONG).show();
		}

		return true;
	}
	
	/**
	 * Returns false only when no Facebook-prefixed send activity exists; after a caught exception
	 * it still returns true.
	 */
	public static boolean shareFacebookWithIntent(Context mContext, String texto) {
		try
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
	  //Verifica si se tiene instalado Facebook
	  if(hasFacebookInstalled(mContext)) {
		  mContext.startActivity(appendFacebookAppToIntent(mContext, sendIntent)); 
	  } else {
		  return false;
	  }
	  
		} catch(Exception e) {
			android.util.Log.e(TAG, "Error al compartir en WhatsApp :: " + e.getMessage());
			Toast.makeText(mContext, R.string.share_new_error, Toast.LENGTH_LONG).show();
		}

		return true;
	}
	
    /*Para compartir con Twitter*/
    public static boolean shareTwitterWithIntent(Context mContext, String texto) {
        try
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
      //Verifica si se tiene instalado Twitter
      if(hasTwitterInstalled(mContext)) {
          mContext.startActivity(appendTwitterAppToIntent(mContext, sendIntent)); 
      } else {
          return false;
      }
      
        } catch(Exception e) {
            android.util.Log.e(TAG, "Error al compartir en WhatsApp :: " + e.getMessage());
            Toast.makeText(mContext, R.string.share_new_error, Toast.LENGTH_LONG).show();
        }

        return true;
    }

	/**
	 * Copia el contenido indicado al portapapeles del dispositivo
	 * @param context que ejecuta la copia
	 * @param data a copiar
	 */
	public static void copyToClipboard(Context context, String data) {
		// The toast is shown before the clip is set, so it appears even if the copy fails
		// afterwards.
		Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
		
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.copied_text), data);
        clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Extrae el texto para WhatsApp de la url de compartir
	 * 
	 * @param url que contiene el texto
	 * 
	 * @return el string extraido del href o vacio
	 */
	public static String extractTextFromWaShareUrl(String url) { 
		String resultado = "";
		
		// The greedy group keeps everything after "text=" up to the last ".<something>.whatsapp";
		// for "...text=Hi.there.foo.whatsapp" it yields "Hi.there". If nothing matches, the result
		// stays an empty string.
		String regex = "(?<=text=)(.+)\\..+?\\.whatsapp";
        Pattern p = Pattern.compile(regex); 
        Matcher m = p.matcher(url); 
        
        if (m.find()){ 
        	resultado= m.group(1); 
        } 
        
        return resultado;
	}
	
	/**
	 * Extrae los datos de addthis utilizados para compartir
	 * 
	 * @param url que tiene la estructura de addthis
	 * @return arreglo de strings con los datos extraidos (titulo y url), o null
	 */
	public static String[] extractDataFromAddthisShareUrl(String url) {
		String[] resultado = null;
		
		String regex = "^http(?:s)?\\:\\/\\/(?:www\\.addthis\\.com\\/bookmark\\.php\\?)"	+ 
						".+?"																+ 
						"(?<=url\\=)(.+?)(?:&title\\=)(?<=title\\=)(.+?)(?:&ate\\=)"		+ 
						".+$";
		Pattern p = Pattern.compile(regex); 
        Matcher m = p.matcher(url); 
        
        if (m.find()){ 
        	// [0] titulo, [1] url
        	String[] datos = new String[2];
        	// Groups are stored in reverse order, so the result is {title, url}, e.g. {"b", "a"}
        	// for the example above.
        	datos[1]= m.group(1);
        	datos[0]= m.group(2); 
        	resultado = datos;
        } 
		
		return resultado;
	}
	
	/**
	 * Decodifica un arreglo de string en UTF-8
	 * @param data a decodificar
	 * @return el arreglo con los resultados decodificados
	 */
	public static String[] decodeDataFromUrlEncode(String[] data) {
		// Decodes in place and returns the same array, so the caller's array is changed; null
		// passes straight through.
		if(data == null){
			return data;
		}
		
		for(int i = 0; i < data.length; i++) {
			try {
				// Only UnsupportedEncodingException is caught, and it turns that element into an
				// empty string; an IllegalArgumentException from a malformed escape is not caught
				// here.
				data[i] = URLDecoder.decode(data[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("Error decoding data: %s", e.getMessage());
				data[i] = "";
			}
		}
		
		return data;
	}

	//=================================================================
	// - Métodos privados
	//=================================================================
	
	private static boolean hasWhatsappInstalled(Context context) {
		return hasAppInstalled(context, "com.whatsapp");
	}
	
	private static boolean hasTwitterInstalled(Context context) {
	    return hasAppInstalled(context, "com.twitter");
	}
	
	private static boolean hasFacebookInstalled(Context context) {
		return hasAppInstalled(context, "com.facebook");
	}
	
	/**
	 * Queries every activity that accepts a plain-text send and checks each package name against
	 * the prefix, so "com.facebook" also matches "com.facebook.katana".
	 */
	private static boolean hasAppInstalled(Context context, String packageAppName) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "");

		PackageManager pm = context.getApplicationContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(
				sendIntent, 0);
		for (ResolveInfo resolveInfo : list) {
			if (resolveInfo.activityInfo.packageName.startsWith(
					packageAppName)) {
				return true;
			}
		}
		return false;
	}
	
    private static Intent appendWhatsappAppToIntent(Context context, Intent targetShare) {
    	return appendAppHandlerToIntent(context, targetShare, "com.whatsapp");
    }
    
    private static Intent appendTwitterAppToIntent(Context context, Intent targetShare) {
        return appendAppHandlerToIntent(context, targetShare, "com.twitter");
    }
    
    private static Intent appendFacebookAppToIntent(Context context, Intent targetShare) {
    	return appendAppHandlerToIntent(context, targetShare, "com.facebook");
    }
    
    /**
     * Uses the same prefix test as hasAppInstalled, but on the caller's intent; it pins the intent
     * to the first match and returns it, so with no match the unchanged intent goes on to normal
     * resolution.
     */
    private static Intent appendAppHandlerToIntent(Context context, Intent targetShare, String packageAppName) {
    	PackageManager pm = context.getApplicationContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(
				targetShare, 0);
		for (ResolveInfo resolveInfo : list) {
			if (resolveInfo.activityInfo.packageName
					.startsWith(packageAppName)) {
				ComponentName name = new ComponentName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				// Adds the launcher category, starts the activity in a new task and keeps it out
				// of history.
				targetShare.addCategory(Intent.CATEGORY_LAUNCHER);
				targetShare
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_NO_HISTORY);
				targetShare.setComponent(name);
				break;
			}
		}
		return targetShare;
    }
}
