/*
 * Packs files and directory trees into zip archives, unpacks them, and gzip-compresses strings to
 * and from byte arrays. Zip work uses the org.apache.tools.zip classes with GBK entry names on
 * both the write and the read side, so archives made here unpack here with the same names. The
 * public zipFile and zipFileList build their entries through the recursive doZip. unZipFile checks
 * each entry with ensureInsideDirectory before writing it. The gzip helpers encode text as UTF-8,
 * log failures through LogTools, and return null instead of throwing.
 */
package com.huawei.mjet.zip;

import com.huawei.mjet.utility.LogTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class MPZip {
    /**
     * Writes every entry of the archive below path, creating directories as needed, and closes the
     * ZipFile in the outer finally even when an entry fails.
     */
    private static void unZipFile(File file, String path) throws IOException {
        // 开始解压
        ZipFile zipFile = null;
        OutputStream os = null;
        InputStream is = null;
        // Holds the last IOException from copying or closing, so a failed close is rethrown after
        // both streams have been given a chance to close.
        IOException exception = null;
        byte[] buffer = new byte[1024];
        String filePath = path;
        // A path such as "out" becomes "out" plus the separator. An empty path fails here with an
        // index exception before anything is created.
        char lastChar = filePath.charAt(filePath.length() - 1);
        if (lastChar != '/') {
            filePath += File.separator;
        }

        // 目录不存在 直接创建目录
        File destination = new File(filePath);
        if (!destination.exists() || !destination.isDirectory()) {
            destination.mkdirs();
        }

        // The ZipFile is closed on every path when this method ends.
        zipFile = new ZipFile(file, "GBK");
        try {
        // 枚举zip 文件内的文件 然后依次解压文件
        Enumeration entries = zipFile.getEntries();
        while (entries.hasMoreElements()) {
            // 获得每一个ZipEntry
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // 获得以当前zipEntry 的路径名生成的文件,该文件不一定存在，即只是生成了一个路径名而已
            File outputFile = new File(destination + File.separator + entry.getName());
            // Runs before any directory or file is created, so an entry such as "../x.txt" stops
            // the whole extraction with an IOException and nothing is written for it.
            ensureInsideDirectory(destination, outputFile, entry.getName());
            // 若当前的zipEntry 对应的名字是一个目录名，而不是一个文件名，则开始创建目录
            if (entry.isDirectory()) {
                outputFile.mkdirs();
            } else {
                // 判断当前文件的父目录是否存在，如果发现不存在，则先创建父目录
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }

                try {
                    os = new FileOutputStream(outputFile);
                    is = zipFile.getInputStream(entry);
                    int readLen = 0;
                    while ((readLen = is.read(buffer)) > 0) {
                        os.write(buffer, 0, readLen);
                    }
                    os.flush();
                } catch (IOException e) {
                    exception = e;
                    throw e;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            exception = e;
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            exception = e;
                        }
                    }
                    if (exception != null) {
                        throw exception;
                    }
                }
            }
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
     * The separator is appended to the prefix so that "/data/out" does not accept
     * "/data/outside/a.txt".
     */
    private static void ensureInsideDirectory(File directory, File target, String entryName) throws IOException {
        String dirPath = directory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        // The target may equal the directory itself, as for an entry named "./". Any other target
        // must lie strictly below the directory.
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
    }

    /**
     * 将给定的zip文件解压至指定目录
     *
     * @param zipFilePath 给定的zip文件的路径
     * @param path        目标目录
     */
    public static void unZipFile(String zipFilePath, String path) throws IOException {
        // 将zip 解成file.
        File file = new File(zipFilePath);
        // 如果该zip 文件不存在，则抛出异常
        if (!file.exists())
            throw new FileNotFoundException(zipFilePath + " is not exits!!!");

        // Hands over once the archive is known to exist. The overload creates the destination and
        // does the extraction.
        unZipFile(file, path);
    }

    /**
     * 将给定的文件压缩为zip文件
     *
     * @param file
     *            给定的源文件
     * @param zipPath
     *            压缩文件 后的zip文件
     */
    private static void zipFile(File file, String zipPath) throws IOException {
        // Unlike the public overload, this returns silently when the source is missing and leaves
        // no zip file behind.
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        IOException exception = null;
        // 如果文件不存在直接返回，不需要压缩
        if (!file.exists()) {
            return;
        }

        try {
            // 将压缩文件的输出流
            fos = new FileOutputStream(zipPath);
            zos = new ZipOutputStream(fos);
            // Entry names are written as GBK so that unZipFile, which opens archives as GBK, reads
            // them back unchanged.
            zos.setEncoding("GBK");
            // 直接开始压缩 方法内部会进行判断，若是文件夹则递归压缩
            doZip(zos, file, "");

            fos.flush();
            zos.flush();
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            // The zip stream is closed before the file stream because closing it writes the
            // archive's central directory into fos.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e2) {
                    exception = e2;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    exception = e2;
                }
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Throws FileNotFoundException for a missing source and otherwise delegates to the private
     * overload.
     */
    public static void zipFile(String filePath, String zipPath) throws IOException {
        // 将压缩的源文件转成file
        File file = new File(filePath);
        // 如果文件不存在，则抛出异常
        if (!file.exists()) {
            throw new FileNotFoundException(filePath + " is not exits!!!");
        }

        zipFile(file, zipPath);
    }

    /**
     * 压缩多个文件成一个zip
     *
     * @param sourceFiles 文件列表
     * @param targetName zip文件名称
     */
    public static void zipFileList(File[] sourceFiles, String targetName) throws IOException {
        // Each source is added at the archive root. A missing file stops the loop with
        // FileNotFoundException, but entries already written stay in the archive, which the
        // finally block still closes.
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        IOException exception = null;
        // 将压缩文件的输出流
        try {
            fos = new FileOutputStream(targetName);
            zos = new ZipOutputStream(fos);
            zos.setEncoding("GBK");

            for (File file : sourceFiles) {
                if (!file.exists()){
                    throw new FileNotFoundException(file.getAbsoluteFile() + " not found!!");
                }
                // 直接开始压缩 方法内部会进行判断，若是文件夹则递归压缩
                doZip(zos, file, "");
            }

            fos.flush();
            zos.flush();
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e2) {
                    exception = e2;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    exception = e2;
                }
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * 直接压缩file到zos中
     */
    private static void doZip(ZipOutputStream zos, File file, String dir) throws IOException {
        // 定义一个zipentry
        IOException exception = null;
        ZipEntry entry = null;
        FileInputStream fis = null;
        // 首选判断 file文件是普通文件还是目录

        try {
            // Only regular files produce entries, so an empty directory adds nothing to the
            // archive.
            if (file.isDirectory()) {
                // 若是目录则要递归调用
                File[] files = file.listFiles();
                // 定义目录名
                String dirName = dir + (dir.length() == 0 ? "" : "/") + file.getName();
                for (File fileSec : files) {
                    doZip(zos, fileSec, dirName);
                }
            } else {
                // 当前的文件名
                String entryName = (dir.length() == 0 ? "" : dir + "/") + file.getName();
                entry = new ZipEntry(entryName);
                // The bytes written next belong to this entry until the next putNextEntry or the
                // close of the stream ends it.
                zos.putNextEntry(entry);

                // 开始读取文件内容到zos中
                fis = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int length = 0;
                while ((length = fis.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            try {
                // The input stream is closed on success and on failure. A close error replaces any
                // earlier exception.
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                exception = e;
                throw e;
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Gunzips src and decodes the result as UTF-8. It returns null for null input, or when reading
     * fails; that failure is only logged.
     */
    public static String gzipDecompress(byte[] src) {
        String decompressStr = null;
        if (src == null)
            return null;

        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(src);
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 at the end of the gzip data, so a zero-length read keeps looping
            // instead of stopping early.
            while ((offset = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            // The whole output is decoded at once, so a multi-byte UTF-8 character split across
            // buffer reads stays intact.
            decompressStr = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogTools.e(e);
        } finally {
            try {
                if (gunzip != null) {
                    gunzip.close();
                }
            } catch (IOException e) {
                LogTools.e(e);
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogTools.e(e);
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogTools.e(e);
            }
        }
        return decompressStr;
    }

    /**
     * Returns the gzip bytes of str as UTF-8, or null for null input or a logged IOException. Only
     * an unsupported charset name is thrown.
     */
    public static byte[] gzipCompress(String str) throws UnsupportedEncodingException {
        byte[] compressBytes = null;
        if (str == null)
            return null;

        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            gzip.flush();
            // Closing writes the gzip trailer into out, which must happen before toByteArray.
            // Otherwise the returned bytes would be incomplete.
            gzip.close();
            compressBytes = out.toByteArray();
        } catch (IOException e) {
            LogTools.e(e);
        } finally {
            try {
                // Covers the path where write failed before the close above. When the earlier
                // close already ran, it is called a second time.
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
                LogTools.e(e);
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogTools.e(e);
            }
        }
        return compressBytes;
    }
}
