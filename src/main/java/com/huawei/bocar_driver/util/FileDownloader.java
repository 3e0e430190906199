/*
 * Fetches images over HTTP GET and saves them as files through HeadImgManager.saveMyBitmap.
 * downloadFile copies its arguments into a fresh FileDownloader and runs that object's Runnable on
 * a new thread, so concurrent calls do not share URL, name, path or listener. The Runnable expects
 * a JSON reply whose "data" field is URL-encoded Base64 image data, and it reports 200 or 206 to
 * the listener from that worker thread. downloadFileSync instead runs on the calling thread,
 * decodes the reply bytes directly as an image and sets fileSavePath on the singleton itself.
 */
package com.huawei.bocar_driver.util;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class FileDownloader {
    /**
     * 静态单例
     */
    private static FileDownloader instance;

    /**
     * 上下文
     */
    private Context mContext;

    private String downloadUrl;

    private String fileSavePath;

    private String fileName;

    private FileDownloadListener fileDownloadListener;

    /**
     * Reads the fields of its own downloader, which downloadFile makes for each call.
     */
    private Runnable downloadImgRunable = new Runnable() {
        String url;

        String name;

        @Override
        public void run() {
            try {
                url = downloadUrl;
                name = fileName;
                byte[] imgBytes = getImage(url);
                if (null != imgBytes) {
                    ObjectMapper mapper = new ObjectMapper();
                    String json = new String(imgBytes, "utf-8");
                    JsonNode jsonNode = mapper.readValue(json, JsonNode.class);
                    // path returns a missing node for an absent key, so a missing or non-text
                    // "data" yields null, which fails in URLDecoder and ends in 206.
                    String codeImg = jsonNode.path("data").textValue();
                    // URL decoding turns a literal '+' into a space, so the server must
                    // percent-encode the Base64 text.
                    codeImg = URLDecoder.decode(codeImg, "UTF-8");
                    BASE64Decoder decoder = new BASE64Decoder();
                    byte[] buffer = decoder.decodeBuffer(codeImg);
                    Bitmap myBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    // Success needs both a decodable bitmap and a true result from saveFile.
                    if (null != myBitmap && saveFile(myBitmap, name)) {
                        fileDownloadListener.donwloadComplete(200, url);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any attempt that did not save the image ends with 206.
            fileDownloadListener.donwloadComplete(206, downloadUrl);
        }
    };

    /**
     * Creates the singleton lazily under the class lock; it keeps the application context rather
     * than the context passed in.
     */
    public static synchronized FileDownloader getInstance(Context context) {
        if (null == instance) {
            instance = new FileDownloader(context);
        }
        return instance;
    }

    private FileDownloader(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static void initImgDir() {
        // 初始化头像图片目录
        StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        // mkdir creates one level only, so the parent folder is made before the "image" folder
        // below it.
        dirBuilder.append(File.separator).append(".bocarDriver").append(File.separator);

        String parentPath = dirBuilder.toString();
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }

        dirBuilder.append("image").append(File.separator);
        String headImgDirPath = dirBuilder.toString();
        File headImgDir = new File(headImgDirPath);
        if (!headImgDir.exists()) {
            headImgDir.mkdir();
        }
    }

    public void downloadFile(String downloadUrl, String fileSavePath, String fileName, FileDownloadListener listener) {
        // A new instance per call holds this call's state, and the singleton's own fields stay
        // untouched.
        FileDownloader download = new FileDownloader(mContext);
        download.downloadUrl = downloadUrl;
        download.fileSavePath = fileSavePath;
        download.fileName = fileName;
        download.fileDownloadListener = listener;
        Thread downloadImgThread = new Thread(download.downloadImgRunable);
        downloadImgThread.start();
    }

    public boolean downloadFileSync(String downloadUrl, String fileSavePath, String fileName) {
        // saveFile reads this field, so it must be set before saving.
        this.fileSavePath = fileSavePath;
        try {
            byte[] imgBytes = getImage(downloadUrl);
            if (null == imgBytes) {
                return false;
            }
            // Unlike the async path, the raw bytes are treated as image data, with no JSON or
            // Base64 step.
            Bitmap myBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            if (null == myBitmap) {
                return false;
            }
            if (saveFile(myBitmap, fileName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从服务器取图片流
     *
     * @param path
     * @return
     */
    public byte[] getImage(String path) {
        URL url = null;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Only a 5-second connect timeout is set here, and reads use the connection's default.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        InputStream inStream = null;
        try {
            // For an error status, HttpURLConnection throws IOException here, which is caught and
            // gives null; any path other than a 200 with a stream returns null.
            inStream = conn.getInputStream();
            if (conn.getResponseCode() == 200 && inStream != null) {
                byte[] b = readStream(inStream);
                inStream.close();
                return b;
            }
            inStream.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            conn.disconnect();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从输入流中获取数据
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies in 1024-byte chunks until the end of the stream; the input stream is left open
        // for the caller to close.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        return outSteam.toByteArray();
    }

    public boolean saveFile(Bitmap bitmap, String fileName) throws IOException {
        // fileSavePath must end with a separator, because the file path is plain concatenation
        // with fileName; mkdir makes only the last directory level.
        File fileDir = new File(fileSavePath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        return HeadImgManager.saveMyBitmap(bitmap, fileSavePath + fileName);
    }

    /**
     * code is 200 when the image was saved and 206 otherwise, and the call comes on the download
     * thread, not the main thread.
     */
    public interface FileDownloadListener {
        void donwloadComplete(int code, String downloadUrl);
    }
}
