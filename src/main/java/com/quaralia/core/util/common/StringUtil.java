/*
 * Static string and number conversion helpers with no shared state; each method works alone.
 * Several of them catch exceptions and return an empty string or a default value instead of
 * throwing.
 */
package com.quaralia.core.util.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Pattern;

public class StringUtil {

    
    public static boolean isInteger(String str){
        Pattern pattern = Pattern.compile("^[-+]?[0-9]*");
        return pattern.matcher(str).matches();
    }
    
    /**
     * Null gives an empty string. For example, "a1b2" gives "12".
     */
    public static String getNumberOnly(String str) {
        if (str == null) {
            return "";
        }
        char[] arr = str.toCharArray();
        StringBuffer result = new StringBuffer();
        for (char a : arr) {
            if (Character.isDigit(a)) {
                result.append(a);
            }
        }
        return result.toString();
    }
    
    public static String get2AttMid(String wholeStr, String preStr, String afterStr) {
        String result = "";
        try {
            // Returns the text between the first preStr and the first afterStr. If preStr is
            // absent, the result is "". Any exception from substring is caught, and the result
            // stays "".
            result = wholeStr.indexOf(preStr) < 0 ? "" : wholeStr.substring(wholeStr.indexOf(preStr) + preStr.length(), wholeStr.indexOf(afterStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String cutLastSymbol(String str,String symbol){
        if(str.endsWith(symbol)){//去除最后一个字符
            str = str.substring(0, str.length()-1);
        }
        return str;
    }

    /**
     * Joins the dot-separated parts and parses the result, so "1.2.10" becomes 1210. Any
     * non-numeric part makes parseLong throw, and the method returns 0.
     */
    public static long versionToInteger(String versionName){
        long versionCode = 0;
        try{
            String[] arr = versionName.split("\\.");
            String vc = "";
            for (String s:arr){
                vc += s;
            }
            versionCode = Long.parseLong(vc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Masking with 0xff maps negative bytes to 0..255, and single digits are padded. For example,
     * -1 gives "ff" and 10 gives "0a".
     */
    public static String byte2HexString(byte[] array) {
        StringBuffer s = new StringBuffer();
        for(byte buff:array) {
            String c = Integer.toHexString(buff&0xff);
            if(c.length() == 1) {
                s.append("0" + c);
            }else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * Odd-length input returns null. Each two-character pair is decoded as hex and narrowed by
     * byteValue, so "0aff" gives {10, -1}.
     */
    public static byte[] String2Byte(String hex) {
        // 如果不是偶数，直接返回null
        if (hex.length() % 2 == 1)
            return null;
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i = i + 2) {
            data[i / 2] = Integer.decode("0x" + hex.substring(i, i + 2))
                    .byteValue();
        }
        return data;
    }

    /**
     * 函数功能：异常堆栈信息转换为字符串
     * @param e 			异常
     * @return 转化后的字符串
     */
    public static String throwException2String(Throwable e){
        // The stack trace is printed into an in-memory buffer and decoded with the platform
        // default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        byte[] bytes = baos.toByteArray();
        String out = new String(bytes);
        ps.close();
        try {
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return out;
    }

    public static int parse2int(Object obj){
        return parse2int(obj, 0);
    }
    /**
     * Double and Float truncate toward zero, so 2.9 becomes 2. Boolean becomes 1 or 0. A String
     * that is not a plain integer leaves defaultValue.
     */
    public static int parse2int(Object obj,int defaultValue){
        int result=defaultValue;
        try {
            if(obj!=null)
            if(obj instanceof Integer)
            result =(int) obj;
            else if(obj instanceof Double)
            result = (int)((double) obj);
            else if(obj instanceof String)
            result = Integer.parseInt((String) obj);
            else if(obj instanceof Long){
                // Longs above Integer.MAX_VALUE keep defaultValue. Longs below Integer.MIN_VALUE
                // make parseInt throw, which is caught, so they also keep the default.
                if ((long) obj <= Integer.MAX_VALUE)
                    result = Integer.parseInt(obj + "");
            }
            else if(obj instanceof Float)
                result =(int)(( (float) obj));
            else if(obj instanceof Boolean)
                result =(int)(((  Boolean) obj)?1:0);
            else if(obj instanceof Short)
            result =((  Short) obj).shortValue();
        } catch (Exception e) {
            // 转换失败时返回默认值
        }
        // Null and types not listed above, such as BigDecimal, return defaultValue unchanged.
        return result;
    }

}
