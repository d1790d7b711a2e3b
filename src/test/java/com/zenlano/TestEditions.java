package com.zenlano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import newspaper.server.EditionsServer;

/**
 * Sample editions (today, some past days, supplements) served by the services replacement on
 * port 80 of this machine, where the hosts file sends the app's host names.
 */
public final class TestEditions {

    /**
     * Absolute at class load, so the server and the system property name the same folder.
     */
    public static final File ROOT = new File("target/editions").getAbsoluteFile();
    /**
     * Only section 0 gets notas.txt, which requestResultCodes fetches from 01_portada.
     */
    public static final String[] SECTIONS = {"01_portada", "02_deportes_locales"};
    /** Past days (days before today) with an edition; the others have none. */
    public static final int[] PAST_DAYS = {1, 3};
    /** Days before today with a supplement. */
    public static final int[] LOOK_DAYS = {2, 9};
    /** The first day the calendar offers has an edition too. */
    public static final String FIRST_DAY = "2013-04-23";

    private TestEditions() {
    }

    /**
     * Default time zone, zero-padded year-month-day; day(0) is today, and months and years roll
     * back as needed.
     */
    public static String day(int daysBefore) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysBefore);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static File editionDir(String date, String type) {
        return new File(ROOT, "edicion_impresa/" + date + "_" + type);
    }

    /** Builds the editions once and starts the server once per test JVM. */
    public static synchronized void start() throws Exception {
        // A system property, unlike a static field, is shared by the whole JVM even if this class
        // is loaded again.
        if (System.getProperties().containsKey("editions.server")) {
            return;
        }
        Files.createDirectories(ROOT.toPath());
        edition(day(0), "EH", new Color(0x1565C0), new Color(0xC62828));
        for (int d : PAST_DAYS) {
            edition(day(d), "EH", new Color(0x2E7D32), new Color(0x6A1B9A));
        }
        edition(FIRST_DAY, "EH", new Color(0x5D4037), new Color(0x455A64));
        // the last past day's logo is shorter than the rows that its tile keeps
        write(new File(editionDir(day(PAST_DAYS[1]), "EH"), SECTIONS[0] + "/thumbnails/logos/p1.jpg"), image(160, 50, new Color(0x2E7D32)));
        for (int d : LOOK_DAYS) {
            edition(day(d), "LOOK", new Color(0xAD1457), new Color(0x00838F));
        }
        new EditionsServer(ROOT).start(80);
        // Set only after the server starts, so a start that throws is retried by the next call.
        System.getProperties().put("editions.server", ROOT.getPath());
    }

    private static void edition(String date, String type, Color first, Color second) throws Exception {
        File dir = editionDir(date, type);
        // A day left on disk by an earlier run is reused unchanged.
        if (dir.isDirectory()) {
            return;
        }
        Color[] colors = {first, second};
        for (int i = 0; i < SECTIONS.length; i++) {
            File section = new File(dir, SECTIONS[i]);
            write(new File(section, "android/android.pdf"), pdf(2));
            write(new File(section, "thumbnails/miniaturas/p1.jpg"), image(200, 280, colors[i]));
            write(new File(section, "thumbnails/miniaturas/p2.jpg"), image(200, 280, colors[i].darker()));
            write(new File(section, "thumbnails/logos/p1.jpg"), image(160, 240, colors[i]));
            if (i == 0) {
                write(new File(section, "notas.txt"), "Abre la feria del libro\nGana el equipo local\n".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void write(File f, byte[] data) throws Exception {
        Files.createDirectories(f.getParentFile().toPath());
        Files.write(f.toPath(), data);
    }

    /** A solid rectangle with a white band, so a logo's crop shows. */
    static byte[] image(int w, int h, Color color) throws Exception {
        // No alpha, since ImageIO's JPEG writer does not take one.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        // The band is 10 px tall at a third of the height: rows 93-102 of a 280 px thumbnail,
        // 16-25 of the 50 px logo.
        g.fillRect(0, h / 3, w, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A valid PDF of the given number of blank pages. */
    static byte[] pdf(int pages) {
        // The catalog is object 1, the page tree 2, and pages 3 on; pdf(2) lists kids 3 and 4 and
        // an xref of 5 entries.
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // Char offsets equal byte offsets because the text is all ASCII, encoded as
            // ISO-8859-1.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each xref entry must be exactly 20 bytes with its line end, as the free entry above
            // is.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A URL on this machine whose answer breaks off after half of the given bytes, as a dropped connection does. */
    public static String brokenUrl(byte[] data) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                client.getInputStream().read(new byte[8192]);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // Content-Length promises every byte but only half are sent: 1000 promised, 500
                // sent.
                out.write(data, 0, data.length / 2);
                out.flush();
                Thread.sleep(200);
                // Linger 0 makes the close send a reset, not a normal end; the sleep first lets
                // the client read the half.
                client.setSoLinger(true, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        // The host must resolve to the loopback address the socket listens on.
        return "http://www.dailynews.example:" + server.getLocalPort() + "/cut.pdf";
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs tasks posted to the main looper, where background results arrive; it gives up
            // after 30 s, checking every 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves what the activity's window shows as target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Saves what the view (a dialog's window, say) shows as target/screens/<name>.png. */
    public static File screenshot(View root, String name) throws Exception {
        // createBitmap rejects a zero size, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
