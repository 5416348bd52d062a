package com.zalsatro.utilities;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the imported study (question and task images) live in one folder, set by
 * MATApplication to the app's files dir.
 */
public class FileUtil
{
    public static File userFileDir;

    public static Uri getUserFileUri(String fileName)
    {
        return Uri.fromFile(new File(userFileDir, fileName));
    }

    /**
     * Unpacks every file of the zip into userFileDir under its own name, replacing any file of
     * that name. Folders inside the zip are not kept.
     */
    public static void extractZip(byte[] zip) throws IOException
    {
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip)))
        {
            byte[] buffer = new byte[8192];
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null)
            {
                if (entry.isDirectory())
                {
                    continue;
                }

                File file = new File(userFileDir, new File(entry.getName()).getName());

                try (OutputStream os = new FileOutputStream(file))
                {
                    int read;
                    while ((read = zis.read(buffer)) > 0)
                    {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
