package com.quaralia.app.tencent.zb.utils;

/**
 * 当前直播间信息
 */
public class CurLiveInfo {
    private static String hostID;
    private static String hostName;
    private static String hostAvator;
    private static int roomNum;
    private static int members;
    private static int admires;
    private static int currentRequestCount;

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String id) {
        hostID = id;
    }

    public static void setHostName(String name) {
        hostName = name;
    }

    public static void setHostAvator(String avator) {
        hostAvator = avator;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int num) {
        roomNum = num;
    }

    public static int getMembers() {
        return members;
    }

    public static void setMembers(int count) {
        members = count;
    }

    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int count) {
        admires = count;
    }

    public static void setCurrentRequestCount(int count) {
        currentRequestCount = count;
    }
}
