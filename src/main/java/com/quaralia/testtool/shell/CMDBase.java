/*
 * Holds shell command prefixes and the command string a subclass runs.
 */
package com.quaralia.testtool.shell;

/**
 * 命令工程类
 */
public class CMDBase
{
    public static final String CMD_PING = "ping -c 5 -i 1 -s 32 -w 5 ";

    public static final String CMD_TELNET = "telnet ";

    /**
     * 当前使用命令
     */
    String currentCMD;

}
