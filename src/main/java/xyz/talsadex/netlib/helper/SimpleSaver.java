/*
 * Copies an InputStream to the bean's local path by writing a sibling ".tmp" file, then deleting
 * any existing target and renaming the temporary file into place. The stream is read to its end
 * but is not closed here.
 */
package xyz.talsadex.netlib.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import xyz.talsadex.netlib.Saver;
import xyz.talsadex.netlib.download.DownloadBean;

/**
 * Writes a download stream to the bean's local path (through a temporary file, so a broken
 * download leaves no file behind). Returns the local path, or null on failure.
 */
public class SimpleSaver implements Saver<InputStream, String> {
    private final DownloadBean bean;

    public SimpleSaver(DownloadBean bean) {
        this.bean = bean;
    }

    @Override
    public String save(InputStream data) {
        File target = new File(bean.getLocalPath());
        // The temporary file sits beside the target, for example /x/a.apk.tmp, so the rename stays
        // within one directory.
        File tmp = new File(target.getPath() + ".tmp");
        OutputStream os = null;
        try {
            os = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = data.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            // The file is closed before the rename so that every byte is written out. os is then
            // cleared so that finally does not close it a second time.
            os.close();
            os = null;
            // The old file is removed first because renameTo may not replace an existing file. A
            // false rename returns null.
            if (target.exists()) {
                target.delete();
            }
            return tmp.renameTo(target) ? target.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                os = null;
            }
            tmp.delete();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
