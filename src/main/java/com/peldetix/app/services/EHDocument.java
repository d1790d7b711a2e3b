package com.peldetix.app.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EHDocument implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_LOOK = "LOOK";
    public static final String TYPE_EH = "EH";

    /**
     * DMY produces the constructor's formattedDate; EH is the pattern of the stored date strings.
     */
    public static final String DATE_FORMAT_DMY = "dd - MMM - yyyy";
    public static final String DATE_FORMAT_EH = "yyyy-MM-dd";
    public static final String DATE_FORMAT_HOME = "EEEE, dd - MMMM - yyyy";


    private String type;
    private String date;
    private String formattedDate;
    private String logoUrl;
    private Bitmap logo;
    private Bitmap logo_rec;
    private List<EHSection> sections;
    private int nosections;
    private String json_source;
    /**
     * Starts false even for instances rebuilt from a Parcel, since field initialisers run before
     * the constructor body.
     */
    private Boolean loaded = false;

    /**
     * Used by CREATOR; fields are read in the order writeToParcel writes them.
     */
    private EHDocument(Parcel p) {
        readFromParcel(p);
    }

    /**
     * formattedDate becomes "" when date is null, empty or not "yyyy-MM-dd".
     */
    public EHDocument(String type, String date) {
        setType(type);
        setDate(date);
        setFormattedDate(formattingDateEH(date));
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    /**
     * Fetches and decodes the image synchronously, replacing any earlier bitmap; any failure is
     * logged and leaves logo null.
     */
    public void setLogo(String strLogo) {
        this.logo = getBitmapFromURL(strLogo);
    }

    public Bitmap getLogoRec() {
        return logo_rec;
    }

    public void setLogoRec(Bitmap logo_rec) {
        this.logo_rec = logo_rec;
    }

    /**
     * Keeps a top strip of the logo, and its height depends on density and device. It is 140 rows
     * when density exceeds 1 and the logo is taller than 200, else 70. On tablets, for any type
     * but LOOK, it is 200 or 140 by density. E.g. density 2 and a 300-row logo give 140 on a phone
     * and 200 on a tablet for type EH. A null logo clears logo_rec.
     */
    public void setLogoRec(Bitmap logo, float density, boolean isTablet) {
        Bitmap lR = null;
        int w = 0, h = 0;
        if (logo != null) {
            w = logo.getWidth();
            if (density > 1 && (logo.getHeight() > 200))
                h = 140;
            else
                h = 70;
            if (isTablet && !getType().equalsIgnoreCase(TYPE_LOOK))
                h = density > 1 ? 200 : 140;
            // Crops the top h rows at full width; a logo shorter than h is kept whole.
            lR = Bitmap.createBitmap(logo,0,0,w,Math.min(h, logo.getHeight()));
        }
        this.logo_rec = lR;
    }

    public List<EHSection> getSections() {
        return sections;
    }

    /**
     * Sorts the given list itself in place, stably by ascending order, and keeps that same list,
     * so changes through the caller's reference show here; null becomes a new empty list.
     */
    public void setSections(List<EHSection> sections) {
        if (sections == null)
            sections= new ArrayList<>();
        if (sections.size() > 1) {
            Collections.sort(sections, new Comparator<EHSection>() {
                public int compare(EHSection section1, EHSection section2) {
                    return Integer.valueOf(section1.getOrder()).compareTo(Integer.valueOf(section2.getOrder()));
                }
            });
        }
        this.sections = sections;
        setNosections(sections.size());
    }

    /**
     * Resyncs the count from the list before returning it and installs an empty list when none is
     * set, so the result is never stale.
     */
    public int getNosections() {
        if (getSections() == null)
            setSections(null);
        else
            setNosections(getSections().size());
        return nosections;
    }

    public void setNosections(int nosections) {
        this.nosections = nosections;
    }

    public String getJsonSource() {
        return json_source;
    }

    public void setJsonSource(String json_source) {
        this.json_source = json_source;
    }

    public Boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }

    private Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        InputStream input;
        try {
            URL url = new URL(strURL);
            input = (InputStream) url.getContent();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            Log.e("EHDocument","error en getBitmapFromURL -- " + e);
        }

        return bitmap;
    }

    /**
     * Indexes the sorted list, not by order values; positions past the end give null, and position
     * must not be negative.
     */
    public EHSection getSection(int position) {
        EHSection section;
        if (getNosections() == 0 || position > getNosections()-1)
            section = null;
        else
            section = getSections().get(position);
        return section;
    }

    /**
     * Sections must be set; matches display or raw name case-insensitively and returns the first
     * hit in list order.
     */
    public EHSection getSection(String name) {
        for (EHSection section:getSections()) {
            if (name.equalsIgnoreCase(section.getName()) || name.equalsIgnoreCase(section.getRawName())) {
                return section;
            }
        }
        return null;
    }

    /**
     * Returns the section's order value, which differs from its list index when orders are not
     * 0..n-1; -1 when nothing matches.
     */
    public int getSectionPos(String name) {
        for (EHSection section:getSections()) {
            if (name.equalsIgnoreCase(section.getName()) || name.equalsIgnoreCase(section.getRawName())) {
                return section.getOrder();
            }
        }
        return -1;
    }

    /**
     * Removes by equals and refreshes the cached count.
     */
    public boolean removeSection(EHSection section) {
        boolean removed;
        removed = getSections().remove(section);
        setNosections(getSections().size());
        return removed;
    }

    public void removeAllSections() {
        setSections(new ArrayList<EHSection>());
        System.gc();
    }

    /**
     * Any exception, including from an unset list, is logged and ends the loop early; System.gc
     * only requests a collection.
     */
    public void cleanSectionsLogos() {
        try {
            for (EHSection section : getSections()) {
                section.cleanLogos();
            }
        } catch (Exception e) {
            Log.e("EHDocument", "error emptySectionsLogos :: " + e);
        }
        System.gc();
    }

    public void cleanSectionsPages() {
        try {
            for (EHSection section : getSections()) {
                section.cleanPagesBmps();
            }
        } catch (Exception e) {
            Log.e("EHDocument", "error emptySectionsLogos :: " + e);
        }
        System.gc();
    }

    /**
     * A date that doesn't parse gives "", skipping the capitalisation below.
     */
    private String formattingDateEH(String strDate) {
        String result = DateUtils.getDateFormatted(strDate, EHDocument.DATE_FORMAT_EH, EHDocument.DATE_FORMAT_DMY);
        if (!result.equalsIgnoreCase("")) {
            String[] dmy = result.split("-");
            // DATE_FORMAT_DMY gives e.g. "05 - ene. - 2024"; splitting on "-" keeps the
            // surrounding spaces, so the month's first letter is at index 1, after the space: the
            // result is "05 - Ene. - 2024".
            result = dmy[0] + "- " + Character.toUpperCase(dmy[1].charAt(1));
            result += dmy[1].substring(2, dmy[1].length()) + "-" + dmy[2];
        }
        return result;
    }

    /**
     * After appending, setSections re-sorts, so the section lands by its order rather than at the
     * end, e.g. order 0 added to orders 1 and 2 ends up first.
     */
    public EHSection addSection(String sectionName, int order) {
        EHSection section = new EHSection(sectionName, getType(), getDate());
        section.setOrder(order);
        section.setPagesBaseUrl(getType(), getDate(), sectionName);
        List<EHSection> sections = getSections();
        if (sections == null)
            sections = new ArrayList<>();
        sections.add(section);
        setSections(sections);
        return section;
    }

    /**
     * Drops each section's PDF reference; sections must be set.
     */
    public void cleanPDFs() {
        for (EHSection section : getSections()) {
            section.setPdfFile(null);
        }
        System.gc();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The layout is positional: readFromParcel must read these six items in this order, and
        // any field added here needs a matching read there.
        p.writeString(type);
        p.writeString(date);
        p.writeString(formattedDate);
        // Written separately from the list, so the count travels as last cached.
        p.writeInt(nosections);
        p.writeString(json_source);
        p.writeTypedList(sections);
    }

    private void readFromParcel(Parcel p) {
        type = p.readString();
        date = p.readString();
        formattedDate = p.readString();
        nosections = p.readInt();
        json_source = p.readString();
        sections = new ArrayList<>();
        p.readTypedList(sections, EHSection.CREATOR);
    }

    public static final Creator<EHDocument> CREATOR = new Creator<EHDocument>() {
        @Override
        public EHDocument createFromParcel(Parcel p) {
            return new EHDocument(p);
        }

        @Override
        public EHDocument[] newArray(int size) {
            return new EHDocument[size];
        }
    };
}
