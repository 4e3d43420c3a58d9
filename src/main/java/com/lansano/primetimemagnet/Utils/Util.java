package com.lansano.primetimemagnet.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps a log of the video compressions: writeFile(context, text) collects a line and
 * writeFile(context) appends what was collected to log.txt in the app's files folder.
 */
public class Util {

    private static final StringBuilder log = new StringBuilder();

    public static void writeFile(Context context, String text) {
        log.append(text);
    }

    public static void writeFile(Context context) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "log.txt"), true)) {
            writer.write(log.toString());
            log.setLength(0);
        } catch (IOException e) {
            Log.e("Util", "writeFile", e);
        }
    }
}
