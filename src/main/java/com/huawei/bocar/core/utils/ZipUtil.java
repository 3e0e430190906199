package com.huawei.bocar.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Buffer size in bytes.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Compress given {@code sourcePath} and to the given {@code out} put the resulting zip.
     *
     * @param sourcePath     The folder or file which should be compressed.
     * @param out       The output stream to put compressed data to.
     * @param keepMainDir Whether or not keep the main directory.
     * @throws IOException One could not create or read the specified file.
     */
    public static void toZip(String sourcePath, OutputStream out, boolean keepMainDir) throws IOException {
        // Closing the ZipOutputStream also closes out, so the caller's later close is redundant
        // but harmless.
        ZipOutputStream zip = new ZipOutputStream(out);
        File sourceFile = new File(sourcePath);
        // The archive root is named after the source itself, e.g. "files/a.txt" for
        // /data/.../files when keepMainDir is true.
        compress(sourceFile, zip, sourceFile.getName(), keepMainDir);
        zip.close();
    }

    /**
     * Flat archive: each file goes in under its bare name, so two files with the same name in
     * different folders make putNextEntry throw a duplicate-entry ZipException.
     */
    public static void toZip(List<File> src, OutputStream out) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        for (File file : src) {
            byte[] buf = new byte[BUFFER_SIZE];
            zip.putNextEntry(new ZipEntry(file.getName()));
            FileInputStream input = new FileInputStream(file);
            int length;
            while ((length = input.read(buf)) != -1) {
                zip.write(buf, 0, length);
            }
            zip.closeEntry();
            input.close();
        }
        // finish() writes the central directory but leaves out open; the caller must close it.
        zip.finish();
    }

    /**
     * Compress the given directory with all its files.
     *
     * @param file           The file to compress
     * @param zos             The current ZIP output stream
     * @param name           The name of the file within the zip archive
     * @param keepMainDir Whether or not keep the main directory.
     * @throws IOException file exist problem.
     */
    private static void compress(File file, ZipOutputStream zos, String name, boolean keepMainDir) throws IOException {
        // One buffer per call; recursion allocates a fresh one at each level.
        byte[] buf = new byte[BUFFER_SIZE];
        if (file.isFile()) {
            zos.putNextEntry(new ZipEntry(name));
            FileInputStream in = new FileInputStream(file);
            int len;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
            zos.closeEntry();
            in.close();
        } else {
            File[] listFiles = file.listFiles();
            // listFiles() is null for unreadable dirs and non-existent paths, so these are treated
            // like empty directories.
            if (listFiles == null || listFiles.length == 0) {
                // empty directory: add an entry for it when the main directory is kept
                if (keepMainDir) {
                    // The trailing "/" marks the entry as a directory in the zip format.
                    zos.putNextEntry(new ZipEntry(name + "/"));
                    zos.closeEntry();
                }
            } else {
                // proceed all sub-folders
                for (File child : listFiles) {
                    if (keepMainDir) {
                        compress(child, zos, name + "/" + child.getName(), keepMainDir);
                    } else {
                        // Without keepMainDir only the direct children lose the prefix; deeper
                        // levels also use bare names, so nested structure is flattened and
                        // same-named files collide.
                        compress(child, zos, child.getName(), keepMainDir);
                    }
                }
            }
        }
    }
}
