// Stand-in for the RadaeePDF renderer's Document: opens a PDF file and counts its pages; it renders
// nothing. Open answers 0 for a readable PDF, -1 for a missing file and -3 for one that is not a PDF.
package com.radaee.pdf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private String path;
    private int pageCount;

    public int Open(String path, String password) {
        Close();
        File file = new File(path);
        if (!file.isFile()) {
            return -1;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                return -3;
            }
            int pages = 0;
            Matcher m = PAGE.matcher(text);
            while (m.find()) {
                pages++;
            }
            if (pages == 0) {
                return -3;
            }
            this.path = path;
            this.pageCount = pages;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public void Close() {
        path = null;
        pageCount = 0;
    }

    public boolean IsOpened() {
        return path != null;
    }

    public String GetPath() {
        return path;
    }

    public int GetPageCount() {
        return pageCount;
    }
}
