/*
 * Extracts the entries of a zip file under a destination directory, returning 1 on success and 0
 * on an IOException. The destination is created if absent, or passed to
 * FileUtils.deleteRecursively if it exists. Each entry's path is then checked against the
 * destination's canonical path, and the entry and output streams are closed per entry and again,
 * with the ZipFile, in finally.
 */
package app.news;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 工具类
 */
public class ZipUtils {

    public static int unzip(File zipFile, String unzipDes) {
        ZipFile z_file = null;
        InputStream in = null;
        OutputStream out = null;
        try {

            File file = new File(unzipDes);

            if (!file.exists()) {
                file.mkdirs();
            } else {
                //删除该目录的所有文件夹
                FileUtils.deleteRecursively(file);
            }

            String canonicalDes = file.getCanonicalPath();
            z_file = new ZipFile(zipFile);
            Enumeration enu = z_file.entries();
            while (enu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enu.nextElement();
                String name = entry.getName();
                in = z_file.getInputStream(entry);
                // Plain concatenation, so unzipDes must end with a separator: "/sd/out/" plus
                // "a/b.txt" gives "/sd/out/a/b.txt", while "/sd/out" gives "/sd/outa/b.txt", which
                // fails the containment check and is skipped, as is an entry like "../x".
                String path = (unzipDes + name).replaceAll("\\\\", "/");

                // 跳过解压到目标目录之外的条目
                if (!new File(path).getCanonicalPath().startsWith(canonicalDes + File.separator)) {
                    continue;
                }

                // The prefix before the last occurrence of character code 47 is made as
                // directories; for a directory entry "img/" that prefix is the directory itself,
                // which the isDirectory test then skips.
                File file_p = new File(path.substring(0, path.lastIndexOf(47)));
                if (!file_p.exists()) {
                    file_p.mkdirs();
                }

                if (new File(path).isDirectory()) {
                    continue;
                } else {
                    out = new FileOutputStream(path);
                    byte[] readByte = new byte[1024];
                    int readCount = 0;
                    while ((readCount = in.read(readByte)) > 0) {
                        out.write(readByte, 0, readCount);
                    }
                }
                // Closes this entry's streams before the next one; finally closes the last ones
                // again along with the ZipFile.
                closeQuietly(in, out, null);
            }
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeQuietly(in, out, z_file);
        }
    }

    /**
     * 关闭流
     *
     * @param in    输入流
     * @param out   输出流
     * @param zFile zip file
     */
    private static void closeQuietly(InputStream in, OutputStream out, ZipFile zFile) {
        if (in != null) {
            IoUtils.closeQuietly(in);
        }

        if (out != null) {
            IoUtils.closeQuietly(out);
        }

        if (zFile != null) {
            try {
                zFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
