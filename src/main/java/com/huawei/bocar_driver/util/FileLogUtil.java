/*
 * Appends caller-supplied strings as UTF-8 to two text files under the external storage root,
 * creating the directory and file on first use. addErrorLog adds a size check after each append
 * and deletes or truncates error.txt once it grows past about one megabyte. addLocationInfo only
 * appends. Neither method throws: any failure is printed and dropped, and the finally blocks close
 * whatever streams were opened.
 */
package com.huawei.bocar_driver.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogUtil {
    /**
     * Writes first, then opens a new input stream on the same file to measure its size, so the
     * check always includes the value just written.
     */
    public static void addErrorLog(String value){
        File dir = null;
        FileOutputStream Out = null;
        FileInputStream in = null;
        FileOutputStream clearOut = null;
        try {
             dir = new File(Environment.getExternalStorageDirectory()+"/data/com.huawei.bocar/");
            if( !dir.exists()){
                dir.mkdirs();
            }
          File logFile = new File(dir,"error.txt");
          if( !logFile.exists()){
              logFile.createNewFile();
          }
          // Append mode keeps earlier entries; nothing is inserted between values, so callers must
          // supply their own line breaks.
          Out  = new FileOutputStream(logFile,true);
          Out.write(value.getBytes("UTF-8"));
            // Closing here flushes the bytes to disk before the file is reopened for the size
            // check.
            Out.close();
            in = new FileInputStream(logFile);
            //日志超过 1MB 时删除，删除失败则清空
            if( in.available()/1024>1024){
                // available() divided by 1024 is integer division, so this branch starts at
                // 1,049,600 bytes: 1,049,599 / 1024 is 1024, which is not above 1024.
                boolean delete = logFile.delete();
                // After a successful delete, error.txt is recreated empty and the next call
                // appends to it from the start.
                if(delete){
                    File file = new File(dir,"error.log");
                    if(!logFile.exists()){
                        logFile.createNewFile();
                    }
                }else {
                    // Opening without the append flag truncates the file, and only two spaces are
                    // then written to it.
                    clearOut = new FileOutputStream(logFile);
                    clearOut.write(("  ").getBytes());

                }


            }
        }catch (Exception e){
            // Errors are only printed, so a failed write is invisible to the caller.
            e.printStackTrace();
        }finally {
            // Each close has its own try, so a failing close does not skip the streams after it.
            if (Out != null) {
                try {
                    Out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (clearOut != null) {
                try {
                    clearOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
    /**
     * Appends to location.txt in a separate directory, with no size check, so the file only grows.
     */
    public static void addLocationInfo(String value){
        FileOutputStream locOut = null;
        try {
            File locDir = new File(Environment.getExternalStorageDirectory() + "/data/com.huawei.bocar_driver.uat/");
            if (!locDir.exists()) {
                locDir.mkdirs();
            }
            File locFile = new File(locDir, "location.txt");
            if(!locFile.exists()){
                locFile.createNewFile();
            }
            locOut = new FileOutputStream(locFile,true);
            locOut.write(value.getBytes("UTF-8"));
            locOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (locOut != null) {
                try {
                    locOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
