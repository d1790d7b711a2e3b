/*
 * Model of a news article built from JSON objects whose key names vary, holding text, metadata, a
 * decoded image and optional comments, images and video. The JSON constructor takes the id from
 * "id", "idNoticia" or "idEditorial", and marks the article editorial when "idEditorial" is
 * present. It takes the author from "feeder" or "escritor", builds a "Por …" summary when none is
 * given, and passes the xml path through setXml, which strips "/noticias/". Only the scalar fields
 * travel through a Parcel. The bitmap, comment count, lists and video stay in memory only.
 */
package com.zenlano.objects;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenlano.utils.ConfigUtils;

import java.util.List;

import org.json.JSONObject;

public class Noticia implements Parcelable {
    /**
     * Both prefixes end in "zoneid=", so a zone id must be appended to form a usable banner URL.
     */
    public static final String BASE_URL_IMAGE_BANNER = ConfigUtils.SERVICES_BASE_URL + "/openx/www/delivery/avw.php?zoneid=";
    public static final String BASE_URL_BANNER = ConfigUtils.SERVICES_BASE_URL + "/openx/www/delivery/ck.php?zoneid=";
    private int id = -1;
    private String encabezado = "";
    private String fechaHora = "";
    private String feeder = "";
    private int idSeccion = -1;
    private String imagenUrl = "";
    private String sintesis = "";
    private String texto = "";
    private String tipo = "";
    private String videoUrl = "";
    private String xml = "";
    private Bitmap imagen;
    private boolean isEditorial = false;
    private String textoCoincidencia = "";
    /**
     * -1 means the comment count is not known yet.
     */
    private int numComments = -1;

    /**
     * These stay null until a setter is called, and none of them is parceled.
     */
    private List<Comentario> comentarios;
    private List<ImagenNoticia> imagenes;
    private VideoNoticia video;

    /**
     * Non-static inner class, so creating one needs an enclosing Noticia instance, as in
     * noticia.new Comentario(json).
     */
    public class Comentario {
        private int id = -1;
        private String fechaHora = "";
        private String nombre = "";
        private String texto = "";

        public Comentario() { }

        /**
         * All four keys are required: getString throws when one is missing. The id arrives as a
         * string and parseInt throws if it is not numeric.
         */
        public Comentario(JSONObject object) throws Exception {
            setId(Integer.parseInt(object.getString("id")));
            setFechaHora(object.getString("fechaHora"));
            setNombre(object.getString("nombre"));
            setTexto(object.getString("texto"));
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFechaHora() {
            return fechaHora;
        }

        public void setFechaHora(String fechaHora) {
            this.fechaHora = fechaHora;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }
    }

    public Noticia() { }

    public Noticia(JSONObject object) throws Exception {
        // Precedence is id, then idNoticia, then idEditorial. For {"idNoticia":"42"} the id is 42
        // and the article is not editorial. For {"id":"7","idEditorial":"9"} the id is 7 but
        // isEditorial is still true, because the flag below checks only key presence.
        int id = -1;
        if(object.has("id")) {
            id = Integer.parseInt(object.getString("id"));
        } else if(object.has("idNoticia")) {
            id = Integer.parseInt(object.getString("idNoticia"));
        } else if(object.has("idEditorial")) {
            id = Integer.parseInt(object.getString("idEditorial"));
        }
        boolean isEditorial = object.has("idEditorial");

        this.setId(id);
        this.setIsEditorial(isEditorial);
        this.setEncabezado(object.has("encabezado") ? object.getString("encabezado") : "");
        this.setFechaHora(object.has("fechaHora") ? object.getString("fechaHora") : "");
        String feeder = "";
        if(object.has("feeder")) {
            feeder = object.getString("feeder");
        } else if(object.has("escritor")) {
            feeder = object.getString("escritor");
        }
        this.setFeeder(feeder);
        // A missing idSeccion becomes 0 here, not the field's -1 default.
        this.setIdSeccion(Integer.parseInt(object.has("idSeccion") ? object.getString("idSeccion") : "0"));
        this.setImagenUrl(object.has("imagen") ? object.getString("imagen"): "");
        this.setSintesis(object.has("sintesis") ? object.getString("sintesis") : "");
        // Example: no "sintesis" key and escritor "Redacción" gives the summary "Por Redacción".
        // When both are empty the summary stays "".
        if(this.getSintesis().equalsIgnoreCase("") && !this.getFeeder().equalsIgnoreCase("")) {
            this.setSintesis("Por " + this.getFeeder());
        }
        this.setTexto(object.has("texto") ? object.getString("texto") : "");
        this.setVideoUrl(object.has("video") ? object.getString("video") : "");
        this.setTipo(object.has("tipo") ? object.getString("tipo") : "");
        // Goes through setXml so the path rewrite applies; a missing key gives "", which passes
        // through unchanged.
        this.setXml(object.has("xml") ? object.getString("xml") : "");
    }

    public Noticia(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeeder() {
        return feeder;
    }

    public void setFeeder(String feeder) {
        this.feeder = feeder;
    }

    public int getIdSeccion() {
        return idSeccion;
    }

    public void setIdSeccion(int idSeccion) {
        this.idSeccion = idSeccion;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEncabezado() {
        return encabezado;
    }

    public void setEncabezado(String encabezado) {
        this.encabezado = encabezado;
    }

    public String getSintesis() {
        return sintesis;
    }

    public void setSintesis(String sintesis) {
        this.sintesis = sintesis;
    }

    public String getImagenUrl() {
        return imagenUrl;
    }

    public void setImagenUrl(String imagenUrl) {
        this.imagenUrl = imagenUrl;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getXml() {
        return xml;
    }

    /**
     * Every "/noticias/" occurrence collapses to "/", so "a/noticias/b.xml" becomes "a/b.xml". The
     * argument must not be null, since contains is called on it.
     */
    public void setXml(String xmlUrl) {
        if(xmlUrl.contains("/noticias/")) {
            xmlUrl = xmlUrl.replace("/noticias/", "/");
        }
        this.xml = xmlUrl;
    }

    public Bitmap getImagen() {
        return imagen;
    }

    public void setImagen(Bitmap imagen) {
        this.imagen = imagen;
    }

    public boolean isEditorial() {
        return isEditorial;
    }

    public void setIsEditorial(boolean isEditorial) {
        this.isEditorial = isEditorial;
    }

    public String getTextoCoincidencia() {
        return textoCoincidencia;
    }

    public void setTextoCoincidencia(String textoCoincidencia) {
        this.textoCoincidencia = textoCoincidencia;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public List<Comentario> getComentarios() {
        return comentarios;
    }

    public void setComentarios(List<Comentario> comentarios) {
        this.comentarios = comentarios;
    }

    public List<ImagenNoticia> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<ImagenNoticia> imagenes) {
        this.imagenes = imagenes;
    }

    public VideoNoticia getVideo() {
        return video;
    }

    public void setVideo(VideoNoticia video) {
        this.video = video;
    }

    /**
     * Built from id alone, so an unparsed article with id -1 yields a link ending in -1.
     */
    public String getWebLink() {
        return "http://news-site.example/a/noticia/" + Integer.toString(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match readFromParcel field for field; isEditorial is last, written as 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(encabezado);
        parcel.writeString(fechaHora);
        parcel.writeString(feeder);
        parcel.writeInt(idSeccion);
        parcel.writeString(imagenUrl);
        parcel.writeString(sintesis);
        parcel.writeString(texto);
        parcel.writeString(tipo);
        parcel.writeString(videoUrl);
        parcel.writeString(xml);
        parcel.writeString(textoCoincidencia);
        parcel.writeInt(isEditorial ? 1 : 0);
    }

    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        encabezado = parcel.readString();
        fechaHora = parcel.readString();
        feeder = parcel.readString();
        idSeccion = parcel.readInt();
        imagenUrl = parcel.readString();
        sintesis = parcel.readString();
        texto = parcel.readString();
        tipo = parcel.readString();
        videoUrl = parcel.readString();
        xml = parcel.readString();
        textoCoincidencia = parcel.readString();
        // Any value other than 1 reads back as false.
        isEditorial = parcel.readInt() == 1;
    }

    public static final Parcelable.Creator<Noticia> CREATOR
            = new Parcelable.Creator<Noticia>() {
        public Noticia createFromParcel(Parcel in) {
            return new Noticia(in);
        }

        public Noticia[] newArray(int size) {
            return new Noticia[size];
        }
    };
}
