/*
 * Writes app log files and prunes old ones under a log folder that every path method rebuilds from
 * logDir on each call. logBuried appends timestamped lines to one file per day, and autoLog starts
 * a logcat capture into a new file named by start time, stopping earlier captures first through
 * killProcess. clearLogs walks the folders and reads a yyyy-MM-dd date from the front of each file
 * name: files whose name yields no such date are deleted, and dated files five or more days old
 * are deleted. Both name patterns begin with that date, which is what lets clearLogs parse them.
 */
package com.quaralia.core.util.common;

import com.quaralia.core.util.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 日志工具类 输出日志
 */
public class LogUtil
{
    /**
     * Public and reassignable. Paths are built from it at call time, so a new value affects the
     * next write. clearLogs cleans both this folder and the default one when they differ.
     */
    public static String logDir = getDefaultDir();
    /**
     * Names the buried log files and also parses dates in clearLogs, so both must keep the same
     * pattern.
     */
    private static final String formatDateFileName = "yyyy-MM-dd";
    /**
     * Names each autoLog capture file. clearLogs reads the date from the part before the
     * underscore.
     */
    private static final String formatTimeFileName = "yyyy-MM-dd_HHmmss";

    private static String getDefaultDir() {
        return FileSavePath.getLogFolder();
    }
    
    public static String getCrashDir(){
        return logDir + "crash";
    }
    
    public static String getBuriedDir(){
    	return logDir + "buried";
    }
    
    /**
     * 崩溃日志记录，当前不做任何处理
     * @param log
     */
    public static void logCrash(String log){
    }

    public static void logBuried(String log){
        // The bracketed timestamp uses DateUtil.DateFormat_24. Every call on the same day appends
        // to the same day-named file.
        String content = "[" + DateUtil.convertDate(new Date(), DateUtil.DateFormat_24) + "] "
                + log;
        String fileName = DateUtil.convertDate(new Date(), formatDateFileName) + ".log";
        String filePath = getBuriedDir() + File.separator + fileName;
        FileUtil.fileCreate(filePath);
        FileUtil.writeText2PathEnd(filePath, content);
    }
    
    public static void autoLog() {
        String downFolder = logDir + File.separator;
        FileUtil.foldCreate(downFolder);
        String fileName = DateUtil.convertDate(new Date(),formatTimeFileName) + ".log";
        // Stops logcat processes whose parent is this process or 1, so repeated calls don't leave
        // earlier captures running.
        killProcess("logcat");
        try {
            // The Process handle is not kept. logcat keeps writing to the file until a later
            // autoLog call kills it.
            Runtime.getRuntime().exec("logcat -v time -f " + downFolder + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *清理日志文件夹中过期及非日期命名的文件
     */
    public static void clearLogs(){
        // The default folder is always cleaned. logDir is cleaned as well only when it has been
        // reassigned to another path.
        String defaultDir = getDefaultDir();
        clearLogs(new File(defaultDir));
        if (!logDir.equals(defaultDir))
            clearLogs(new File(logDir));
    }

    private static void clearLogs(File file){
        if(file == null || !file.exists() || !file.isDirectory())
            return;
        // Formatting today and parsing it back drops the time of day. This gives midnight, so file
        // ages are compared as whole days.
        String todayStr = DateUtil.convertDate(new Date(), formatDateFileName);
        Date today = DateUtil.convertString2Date(todayStr, formatDateFileName);
        for (File f : file.listFiles()){
            if(f.exists() && f.isFile()){//若是文件
                //记录文件日期
                String dateStr;
                // The date is taken from before the first underscore, else before the first dot,
                // else the whole name. For example, yyyy-MM-dd_HHmmss.log and yyyy-MM-dd.log both
                // yield yyyy-MM-dd.
                if (f.getName().contains("_"))
                    dateStr = f.getName().substring(0, f.getName().indexOf("_"));
                else if (f.getName().contains("."))
                    dateStr = f.getName().substring(0, f.getName().indexOf("."));
                else dateStr = f.getName();
                // Any file without a leading date in that exact shape is deleted, whatever its
                // extension.
                if(!Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}").matcher(dateStr).matches()){
                    f.delete();
                } else {
                    // 432000000 ms is 5 × 24 × 3600 × 1000. A file dated exactly five days before
                    // today differs by that amount and is deleted, while one four days old is
                    // kept.
                    Date fileDate = DateUtil.convertString2Date(dateStr, formatDateFileName);
                    // 保留5天内的日志
                    if (fileDate != null && today != null && today.getTime() - fileDate.getTime() >= 432000000L)
                        f.delete();
                }
            } else if(f.isDirectory()){
                // Recursion reaches subfolders such as crash and buried, applying the same rules
                // inside them.
                clearLogs(f);
            }
        }
    }

    /**
     * 结束命令行中进程
     *
     * @param processName
     */
    private static void killProcess(String processName) {
        Process ps = null;
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader ir = null;
        try {
            // Runs ps filtered by name. The first output line is a header and the remaining lines
            // are matching processes.
            ps = Runtime.getRuntime().exec("ps " + processName);
            int currPid = android.os.Process.myPid();
            if (ps != null) {
                is = ps.getInputStream();
                ir = new InputStreamReader(is);
                br = new BufferedReader(ir);

                int resultCode;
                String str;
                int lineNum = 0;
                int pidLoc = -1;
                int ppidLoc = -1;
                while ((str = br.readLine()) != null) {
                    String[] arr = str.split(" +");
                    if (arr.length <= 0) {
                        continue;
                    }
                    // Finds which whitespace-split columns hold PID and PPID, so the parse does
                    // not depend on a fixed ps layout.
                    if (lineNum == 0) {
                        for (int i = 0; i < arr.length; i++) {
                            if ("PID".equalsIgnoreCase(arr[i])) {
                                pidLoc = i;
                            } else if ("PPID".equalsIgnoreCase(arr[i])) {
                                ppidLoc = i;
                            }
                            if (pidLoc > 0 && ppidLoc > 0) {
                                break;
                            }
                        }

                        // If the header lacks either column, the loop stops and nothing is killed.
                        if (pidLoc < 0 || ppidLoc < 0) {
                            break;
                        }
                    } else {
                        resultCode = Integer.parseInt(arr[ppidLoc]);
                        // Only processes whose parent is this app's process or PID 1 are killed.
                        // Other logcat instances listed by ps are left alone.
                        if (resultCode == currPid || 1 == resultCode) {
                            android.os.Process.killProcess(Integer.parseInt(arr[pidLoc]));
                        }
                    }

                    lineNum++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader chain and destroys the ps process on every path, including when
            // the parse breaks early.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ps != null) {
                ps.destroy();
            }
        }
    }
}
