/*
 * Video entry attached to a news item: a Media tagged TYPE_VIDEO whose JSON constructor fills the
 * main, HD and SQ files and the preview image, using "" for absent keys. Parceling reuses Media's
 * field order, so the type tag survives the round trip.
 */
package com.zenlano.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VideoNoticia extends Media implements Parcelable {
    public VideoNoticia() {
        super();
        this.setType(TYPE_VIDEO);
    }

    public VideoNoticia(JSONObject json) throws Exception {
        super();
        this.setType(TYPE_VIDEO);
        this.setArchivo(json.has("archivo") ? json.getString("archivo") : "");
        this.setArchivoHD(json.has("archivoHD") ? json.getString("archivoHD") : "");
        this.setArchivoSQ(json.has("archivoSQ") ? json.getString("archivoSQ") : "");
        this.setImagen(json.has("imagen") ? json.getString("imagen") : "");
    }

    /**
     * The implicit super() runs first; readFromParcel then restores every field, type included.
     */
    public VideoNoticia(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<VideoNoticia> CREATOR
            = new Parcelable.Creator<VideoNoticia>() {
        public VideoNoticia createFromParcel(Parcel in) {
            return new VideoNoticia(in);
        }

        public VideoNoticia[] newArray(int size) {
            return new VideoNoticia[size];
        }
    };
}
