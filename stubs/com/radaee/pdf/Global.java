// Stand-in for the RadaeePDF renderer's Global: library set-up and its temporary files.
package com.radaee.pdf;

import android.content.Context;

import java.io.File;

public class Global {

    public static boolean debug_mode = true;
    private static File tmpDir;

    public static void Init(Context context) {
        tmpDir = new File(context.getCacheDir(), "rdtmp");
        tmpDir.mkdirs();
    }

    public static void RemoveTmp() {
        if (tmpDir != null && tmpDir.listFiles() != null) {
            for (File f : tmpDir.listFiles()) {
                f.delete();
            }
        }
    }
}
