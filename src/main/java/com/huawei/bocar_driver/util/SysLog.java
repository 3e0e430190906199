package com.huawei.bocar_driver.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/****
 * 从系统中保存实时日志
 * <p>
 * Save the system log to sdcard for tracing bug
 */
public class SysLog {

    /**
     * Start LOG write from the system to file.
     * <p>
     * 从系统中保存实时日志文件
     *
     * @param savePath is the location where to store the log file
     *                 <p>
     *                 日志文件保存路径
     */
    public static void start(final String savePath) {
        new Thread() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                try {
                    File logcatPath = new File(savePath, "logcat");
                    if (!logcatPath.exists()) {
                        logcatPath.mkdirs();
                    }
                    Date now = new Date();
                    // The millisecond timestamp plus a random three-hex-digit suffix (000 to fff)
                    // keeps two starts in the same millisecond from sharing a file.
                    String fileName = String
                            .format("logcat-%s-%03x.txt", new SimpleDateFormat(
                            "yyMMdd-HHmmss.SSS").format(now), (int) (Math
                            .random() * 4096));
                    // logcat -f keeps writing until the process ends, so waitFor blocks this
                    // background thread for the life of the capture. That is why it runs off the
                    // caller's thread.
                    Process proc = runtime.exec("logcat -f "
                            + new File(logcatPath, fileName).getAbsolutePath()
                    );
                    proc.waitFor();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
