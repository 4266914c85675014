package com.quaralia.app.tencent.zb.utils;

/**
 * 房间成员
 */
public class MemberID {
    public String id;
    public String name;
}
