/*
 * Shared data holder for the images and videos attached to a news item, carrying file variants, a
 * preview image, caption text and a type tag set by subclasses. Every string starts as "" and
 * idNoticia as -1, so unset values are never null until a parcel supplies them. writeToParcel and
 * readFromParcel must handle the fields in exactly the same order, from idNoticia first to type
 * last. ImagenNoticia and VideoNoticia reuse both methods through their Parcel constructors.
 */
package com.zenlano.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    /**
     * Tag values stored in type; the subclass constructors set them so callers can tell images
     * from videos after a list is mixed.
     */
    public static final String TYPE_VIDEO = "type_video";
    public static final String TYPE_IMAGE = "type_image";

    private String type = "";

    /**
     * -1 marks an unset article id; neither subclass JSON constructor assigns it.
     */
    private int idNoticia = -1;
    private String alta_res = "";
    private String archivo = "";
    private String archivoB1 = "";
    private String archivoB2 = "";
    private String archivoHD = "";
    private String archivoSQ = "";
    private String imagen = "";
    private String texto = "";

    public Media() {
    }

    public Media(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIdNoticia() {
        return idNoticia;
    }

    public void setIdNoticia(int idNoticia) {
        this.idNoticia = idNoticia;
    }

    public String getAltaRes() {
        return alta_res;
    }

    public void setAltaRes(String alta_res) {
        this.alta_res = alta_res;
    }

    public String getArchivo() {
        return archivo;
    }

    public void setArchivo(String archivo) {
        this.archivo = archivo;
    }

    public String getArchivoB1() {
        return archivoB1;
    }

    public void setArchivoB1(String archivoB1) {
        this.archivoB1 = archivoB1;
    }

    public String getArchivoB2() {
        return archivoB2;
    }

    public void setArchivoB2(String archivoB2) {
        this.archivoB2 = archivoB2;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getArchivoHD() {
        return archivoHD;
    }

    public void setArchivoHD(String archivoHD) {
        this.archivoHD = archivoHD;
    }

    public String getArchivoSQ() {
        return archivoSQ;
    }

    public void setArchivoSQ(String archivoSQ) {
        this.archivoSQ = archivoSQ;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }


    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. Adding or moving a field requires the same change
     * at the same position in readFromParcel, or every later field is read into the wrong
     * variable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(idNoticia);
        parcel.writeString(alta_res);
        parcel.writeString(archivo);
        parcel.writeString(archivoHD);
        parcel.writeString(archivoSQ);
        parcel.writeString(imagen);
        parcel.writeString(archivoB1);
        parcel.writeString(archivoB2);
        parcel.writeString(texto);
        parcel.writeString(type);
    }

    /**
     * Protected so subclass Parcel constructors can call it. It reads in the exact order
     * writeToParcel writes.
     */
    protected void readFromParcel(Parcel parcel) {
        idNoticia = parcel.readInt();
        alta_res = parcel.readString();
        archivo = parcel.readString();
        archivoHD = parcel.readString();
        archivoSQ = parcel.readString();
        imagen = parcel.readString();
        archivoB1 = parcel.readString();
        archivoB2 = parcel.readString();
        texto = parcel.readString();
        type = parcel.readString();
    }

    /**
     * This creator always builds a plain Media; each subclass declares its own CREATOR so
     * unparceling returns the subclass.
     */
    public static final Creator<Media> CREATOR
            = new Creator<Media>() {
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
