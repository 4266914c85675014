package com.quaralia.app.tencent.zb.utils;

/**
 * 退房时的直播信息
 */
public class LiveInfoJson {
    public String hostId;
    public int roomNum;
    public int members;
    public int admires;
}
