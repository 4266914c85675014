package com.quaralia.core.util.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 命令行执行工具类
 */
public class CmdUtil {
    public static String do_exec(String cmd) {
        StringBuilder sb = new StringBuilder("/n");
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                sb = sb.append(line).append("/n");
            }
            return cmd + "result=" + sb;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cmd + "result=" + sb;
    }
}
