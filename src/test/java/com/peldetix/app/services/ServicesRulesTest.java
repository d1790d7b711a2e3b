/*
 * Checks the services rules the home relies on, without any screen. query sends the fecha
 * parameter as date, underscore, type to EHJsonParser.getQuery and returns its code. The tests pin
 * 1 for an edition found, 3 for a date without one, 2 for a reply that is not JSON, and 0 for no
 * answer or an unknown type. Other tests pin EHSection's display names, EHDocument's section order
 * and lookup, and the date strings from DateUtils and PeriodicoDocument.
 */
package com.peldetix.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlano.TestEditions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The rules the home rests on: the edition services' result codes, section names and date formats. */
@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

    @Before
    public void setUp() throws Exception {
        TestEditions.start();
    }

    private static int query(String date, String type) {
        HashMap<String, String> params = new HashMap<>();
        // For example, the date 2026-12-05 with type EH gives 2026-12-05_EH.
        params.put("fecha", date + "_" + type);
        return new EHJsonParser().getQuery(date, type, params);
    }

    @Test
    public void editionServiceResultCodes() throws Exception {
        assertEquals(1, query(TestEditions.day(0), "EH"));
        assertEquals(3, query(TestEditions.day(2), "EH"));
        assertEquals(1, query(TestEditions.day(TestEditions.LOOK_DAYS[0]), "LOOK"));

        EHJsonParser notJson = new EHJsonParser();
        notJson.setType("EH");
        // A plain-text notes file is fetched where JSON is expected, which yields 2.
        assertEquals(2, notJson.execURLServicio("http://www.dailynews.example/edicion_impresa/"
                + TestEditions.day(0) + "_EH/01_portada/notas.txt"));
        EHJsonParser noAnswer = new EHJsonParser();
        noAnswer.setType("EH");
        // A service address on localhost port 9 that gives no answer yields 0.
        assertEquals(0, noAnswer.execURLServicio("http://localhost:9/services/CountImagesBySection.php"));
        // An unknown type yields 0, even with null parameters.
        assertEquals(0, new EHJsonParser().getQuery(TestEditions.day(0), "OTHER", null));
    }

    @Test
    public void supplementDatesComeFromTheLookService() throws Exception {
        EHJsonParser parser = new EHJsonParser();
        // LOOK with an empty date and null parameters still yields 1 and fills getJObject with a
        // LOOK object holding TOTAL and FECHAS arrays.
        assertEquals(1, parser.getQuery("", "LOOK", null));
        JSONObject look = parser.getJObject().getJSONObject("LOOK");
        assertEquals(TestEditions.LOOK_DAYS.length, look.getJSONArray("TOTAL").getJSONObject(0).getInt("total"));
        assertEquals(TestEditions.day(TestEditions.LOOK_DAYS[0]), look.getJSONArray("FECHAS").getJSONObject(0).getString("fechaEdicion"));
    }

    @Test
    public void sectionNameComesFromItsRawName() {
        // The numeric prefix and its underscore are dropped, the remaining underscores become
        // spaces, and the result is upper-cased.
        assertEquals("DEPORTES LOCALES", new EHSection("02_deportes_locales", "EH", "2026-12-05").getName());
        assertEquals("OPINION", new EHSection("01_opinion", "EH", "2026-12-05").getName());
    }

    @Test
    public void sectionsKeepTheirOrderAndAreFoundByNameOrRawName() {
        EHDocument doc = new PeriodicoDocument("2026-12-05");
        // Sections are added out of order with explicit positions, and getSection follows those
        // positions, not insertion order.
        doc.addSection("03_cultura", 2);
        doc.addSection("01_portada", 0);
        doc.addSection("02_deportes_locales", 1);
        assertEquals(3, doc.getNosections());
        assertEquals("01_portada", doc.getSection(0).getRawName());
        assertEquals("03_cultura", doc.getSection(2).getRawName());
        // An index past the last section gives null rather than throwing.
        assertEquals(null, doc.getSection(3));
        assertEquals(1, doc.getSectionPos("DEPORTES LOCALES"));
        assertEquals(2, doc.getSectionPos("03_cultura"));
        // Lookup accepts a display name or a raw name; a partial lowercase name is not found and
        // gives -1.
        assertEquals(-1, doc.getSectionPos("deportes"));
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void dateFormats() {
        assertEquals("SÁBADO, 05 DE DICIEMBRE DE 2026", DateUtils.getDateTVString("2026-12-05"));
        // A date not in year-month-day form gives an empty string instead of throwing.
        assertEquals("", DateUtils.getDateTVString("05/12/2026"));
        assertEquals("Sábado, 05 de Diciembre de 2026", DateUtils.getDateDownloadsFormat("2026-12-05"));
        assertEquals("05 - Dic. - 2026", new PeriodicoDocument("2026-12-05").getFormattedDate());
        // day(0) is today's date.
        assertTrue(DateUtils.isCurrDate(TestEditions.day(0)));
    }
}
