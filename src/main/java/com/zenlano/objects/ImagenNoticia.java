/*
 * Image entry attached to a news item: a Media tagged TYPE_IMAGE that also holds the article's
 * title, its link and a decoded Bitmap in memory. The JSON constructor fills the inherited file
 * and text fields, using "" for any absent key. Parceling goes through Media's writeToParcel and
 * readFromParcel, which cover only Media's fields. After unparceling, the title and link are
 * therefore "" and the bitmap is null.
 */
package com.zenlano.objects;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ImagenNoticia extends Media implements Parcelable {
    private String tituloNoticia = "";
    private String linkNoticia = "";
    private Bitmap bmpImagen;

    public ImagenNoticia() {
        super();
        this.setType(TYPE_IMAGE);
    }

    /**
     * The implicit super() runs first; the type, including TYPE_IMAGE, then comes from the parcel.
     */
    public ImagenNoticia(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Missing keys become ""; a value of another JSON type is coerced to a string by getString.
     */
    public ImagenNoticia(JSONObject json) throws Exception {
        super();
        this.setType(TYPE_IMAGE);
        this.setAltaRes(json.has("alta_res") ? json.getString("alta_res") : "");
        this.setArchivo(json.has("archivo") ? json.getString("archivo") : "");
        this.setArchivoB1(json.has("archivoB1") ? json.getString("archivoB1") : "");
        this.setArchivoB2(json.has("archivoB2") ? json.getString("archivoB2") : "");
        this.setTexto(json.has("texto") ? json.getString("texto") : "");
    }

    public Bitmap getBmpImagen() {
        return bmpImagen;
    }

    public void setBmpImagen(Bitmap bmpImagen) {
        this.bmpImagen = bmpImagen;
    }

    public String getTituloNoticia() {
        return tituloNoticia;
    }

    public void setTituloNoticia(String tituloNoticia) {
        this.tituloNoticia = tituloNoticia;
    }

    public String getLinkNoticia() {
        return linkNoticia;
    }

    public void setLinkNoticia(String linkNoticia) {
        this.linkNoticia = linkNoticia;
    }

    /**
     * Android needs this field on each Parcelable class to recreate instances; it goes through the
     * Parcel constructor above.
     */
    public static final Parcelable.Creator<ImagenNoticia> CREATOR
            = new Parcelable.Creator<ImagenNoticia>() {
        public ImagenNoticia createFromParcel(Parcel in) {
            return new ImagenNoticia(in);
        }

        public ImagenNoticia[] newArray(int size) {
            return new ImagenNoticia[size];
        }
    };
}
