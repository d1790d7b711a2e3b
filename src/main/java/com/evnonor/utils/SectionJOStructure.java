/*
 * Holds the string key names for section and news data as constants with no behaviour. The
 * constants up to TOTAL_IMAGENES use snake_case values. The TS_ group uses mostly camelCase values
 * and repeats several values from the first group. Constants with equal values are separate
 * fields, so editing one leaves the others unchanged.
 */
package com.evnonor.utils;

public class SectionJOStructure {

	public static final String SECCION            = "seccion";
	public static final String ENCABEZADO         = "encabezado";
	public static final String SINTESIS           = "sintesis";
	public static final String TEXTO              = "texto";
    public static final String IMAGENES           = "imagenes";
    public static final String VIDEOS             = "videos";
    public static final String FECHA              = "fecha";
    /**
     * Same value as VIDEO_URL and TS_URL_NOTA, so all three constants name the one "url" key.
     */
    public static final String URL_NOTA           = "url";
    public static final String URL_THUMBNAIL      = "url_thumbnail";
    public static final String URL_THUMBNAIL_NOTA = "url_thumbnail_nota";
    public static final String URL_THUMBNAIL_PORTADA  = "url_thumbnail_portada";
    public static final String NUM_COMENTARIOS    = "num_comentarios";
    public static final String TIPO_NOTICIA       = "tipo_noticia";
    public static final String POSITION           = "position";
    public static final String ID_NOTICIA         = "id_noticia";
    public static final String ID_SECCION         = "id_seccion";
    public static final String COMENTARIOS        = "comentarios";
    public static final String CONTADOR           = "contador";
    /**
     * The constant name differs from its value, so the key actually used is "codigo_publicidad".
     */
    public static final String BANNER             = "codigo_publicidad";

    /**
     * VIDEO_URL below reuses the value of URL_NOTA, and VIDEO_TYPE is the plain key "tipo".
     */
    public static final String VIDEO              = "video";
    public static final String VIDEO_URL          = "url";
    public static final String VIDEO_TYPE         = "tipo";

    //total_imagenes
    public static final String TOTAL_IMAGENES     = "total_imagenes";
	
    //THREESIXTYONE DATA
    public static final String TS_ID              = "id";
    /**
     * Values here are camelCase, such as "tipoNota" and "fechaHora", unlike the snake_case keys
     * above. TS_ENCABEZADONOTICA, TS_SINTESISNOTICIA, TS_URL_NOTA, TS_SECCION, TS_IMAGENESNOTICIA
     * and TS_VIDEOSNOTICIA carry the same strings as constants in the first group.
     */
    public static final String TS_KIND            = "kind";
    public static final String TS_TIPONOTA        = "tipoNota";
    public static final String TS_FECHAHORA       = "fechaHora";
    public static final String TS_ENCABEZADONOTICA= "encabezado";
    public static final String TS_SINTESISNOTICIA = "sintesis";
    public static final String TS_AUTORNOTICIA    = "autor";
    public static final String TS_URL_HD          = "urlHD";
    public static final String TS_BODYTEXT        = "bodytext";
    public static final String TS_ARCHIVO         = "archivo";
    public static final String TS_THUMB           = "thumb";
    public static final String TS_URL_NOTA        = "url";    
    public static final String TS_IDWEBLOG        = "idWeblog";
    public static final String TS_SECCION         = "seccion";
    public static final String TS_IDSECCION       = "idSeccion";
    public static final String TS_SUBSECCION      = "subSeccion";
    public static final String TS_IDSUBSECCION    = "idSubSeccion";
    public static final String TS_IDTEMA          = "idTema";
    public static final String TS_IMAGENESNOTICIA = "imagenes";
    public static final String TS_VIDEOSNOTICIA   = "videos";
}
