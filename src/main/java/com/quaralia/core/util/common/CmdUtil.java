/*
 * Runs a command through Runtime.exec, reads its standard output line by line, and returns the
 * command followed by "result=" and the collected lines, each ending in a newline. The process is
 * destroyed afterwards.
 */
package com.quaralia.core.util.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 命令行执行工具类
 */
public class CmdUtil {
    public static String do_exec(String cmd) {
        StringBuilder sb = new StringBuilder("\n");
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb = sb.append(line).append("\n");
                }
            }
            return cmd + "result=" + sb;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an IOException, which is just printed. The output gathered so far is
        // still returned, so a command that fails to start yields the command, "result=" and a
        // single newline.
        return cmd + "result=" + sb;
    }
}
