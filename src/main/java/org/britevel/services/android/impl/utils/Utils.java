/*
 * Static helpers that convert between bytes and hexadecimal text, build fixed-layout command byte
 * arrays, and map a received byte to a channel number stored in the shared Global.dotVersion
 * field. The methods are independent of each other and keep no state of their own, except that
 * dealChannels overwrites Global.dotVersion on every call. getBytesByString decodes hex through
 * hexCharToByte, which needs upper-case digits, while hexString2Bytes uses hexCharToNibble, which
 * accepts either case.
 */
package org.britevel.services.android.impl.utils;

import org.britevel.services.android.impl.communication.model.Global;

public class Utils {

    // Prevent instantiation of this class as it only has static utility functions.
    private Utils() {
    }
    public static final String PACKAGE_NAME = "org.britevel.services.android";


    /**
     * 字节数组转字符串
     */
    public static String BytesToHexString(byte[] src, int num) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". num must not exceed src.length.
            String str = Integer.toHexString(src[i] & 0xFF);
            // A one-digit value is zero-padded so every byte takes two characters, e.g. 0x0A gives
            // "a", which becomes "0A".
            if (str.length() == 1) {
                stringBuilder.append('0');
            }
            str=str.toUpperCase();
            stringBuilder.append(str);
        }
        return stringBuilder.toString();
    }

    /**
     * 十六进制字符串解析为字节数组
     * 每两个十六进制字符解析为一个字节
     */
    public static byte[] getBytesByString(String data){
        byte[] bytes = null;
        if(data!=null){
            data = data.toUpperCase();
            int k = 0;
            // Integer division drops a trailing odd character, so "ABC" yields one byte.
            bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                char[] chars = data.toCharArray();
                // The high digit is shifted into the top nibble and the low digit ORed in, e.g.
                // "3f" becomes "3F", giving (3 << 4) | 15 = 0x3F.
                int n = hexCharToByte(chars[k]);
                n <<= 4;
                n |= hexCharToByte(chars[k + 1]);
                k += 2;
                bytes[i] = (byte) n;
            }
        }
        return bytes;
    }

    /**
     * hex字符串转byte
     * @param inHex 待转换的Hex字符串
     * @return  转换后的byte
     */
    public static byte[] hex2byte(byte[] inHex){
        int hexlen = inHex.length;
        byte[] result;
        // inHex holds ASCII hex characters, two per output byte, so an odd count cannot be paired
        // and is rejected.
        if (hexlen % 2 == 1){
            //奇数
            throw new IllegalArgumentException("长度不是偶数");
        }else{
            //偶数
            result = new byte[(hexlen / 2)];
            int j=0;
            for (int i = 0; i < hexlen; i += 2){
                // Each pair is parsed in base 16, e.g. the characters '1' and 'A' give 0x1A.
                result[j] = (byte) Integer.parseInt(new String(inHex, i, 2), 16);
                j++;
            }
            return result;
        }
    }

    /**
     * 字符转Byte
     */
    private static byte hexCharToByte(char ch) {
        // The position in the upper-case table is the digit's value, 0 to 15.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static String bin2hex(String bin) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder();
        // Each byte of the platform-default encoding becomes two digits, so "A" (0x41) gives "41".
        byte[] bytes = bin.getBytes();
        int nibble;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF0 before the shift keeps a negative byte from sign-extending, e.g.
            // 0xC3 gives 0xC0 >> 4 = 12.
            nibble = (bytes[i] & 0x0f0) >> 4;
            sb.append(hexDigits[nibble]);
            nibble = bytes[i] & 0x0f;
            sb.append(hexDigits[nibble]);
        }
        return sb.toString();
    }
    /**
    * 设置通道下标
    * 指令长度固定为 6位
    */
    public static byte[] setChannelCmd(int len,byte channel) {
    // len must be at least 6; any bytes past index 5 stay zero, and the channel is written at
    // index 4.
    byte[] cmd = new byte[len];
    cmd[0] = (byte) 0xC0;
    cmd[1] = 0X00;
    cmd[2] = 0x00;
    cmd[3] = 0x1A;
    cmd[4] = channel;
    cmd[5] = (byte) 0x44;
    return cmd;
}
    /**
     *获取int型 result  byte[]
     */
    public static byte[] getCmdResult(int leng,int command){
        // Case 0 needs leng of at least 8 and the others at least 3. Unlisted commands return all
        // zeros, and case 0 leaves bytes 4 and 5 zero.
        byte[] data=new byte[leng];
        switch (command){
            case 0:
                data[0] = (byte) 0xB5;
                data[1] = (byte) 0x62;
                data[2] = (byte) 0x27;
                data[3] = (byte) 0x03;
                data[6] = (byte) 0x2A;
                data[7] = (byte) 0xA5;
                break;
            case 1:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF3;
                data[2]=(byte)0x01;
                break;
            case 2:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF3;
                break;
            case 3:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF1;
                data[2]=(byte)0x01;
                break;
            case 4:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF2;
                data[2]=(byte)0x01;
                break;
            case 5:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF1;
                break;
            case 6:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF2;
                break;
            case 7:
                data[0]=(byte)0xC1;
                data[1]=(byte)0xC1;
                data[2]=(byte)0xC1;
                break;
            case 8:
                data[0]=(byte)0xE7;
                data[1]=(byte)0xF6;
                break;
        }
        return data;
    }

    public static void dealChannels(byte b){
        int channel = -1;
        // Bytes 0x2D through 0x5A, in steps of 5, map to channels 0 to 9; any byte not listed
        // leaves channel at -1.
        switch (b) {
            case 0x2D:
                channel = 0;
                break;
            case 0x32:
                channel = 1;
                break;
            case 0x37:
                channel = 2;
                break;
            case 0x3C:
                channel = 3;
                break;
            case 0x41:
                channel = 4;
                break;
            case 0x46:
                channel = 5;
                break;
            case 0x4B:
                channel = 6;
                break;
            case 0x50:
                channel = 7;
                break;
            case 0x55:
                channel = 8;
                break;
            case 0x5A:
                channel = 9;
                break;
            // The cast is needed because 0x8C and 0xA0 lie outside the signed byte range.
            case (byte) 0x8c: channel = 10;break;
            case (byte) 0xA0: channel = 11;break;
            case 0x00: channel = -1;break;
        }
        // The field is written on every call, including -1 for an unrecognised byte.
        Global.dotVersion=channel;
    }


    /**
     * 16 进制串转为字节
     */
    public static byte[] hexString2Bytes(String src) {
        int size = src.length();
        // An odd-length string drops its last character.
        byte[] ret = new byte[size / 2];
        for (int i = 0; i < size / 2; i++) {
            // For example, "a5" gives (10 << 4) | 5 = 0xA5.
            ret[i] = (byte) (hexCharToNibble(src.charAt(i * 2)) << 4 | hexCharToNibble(src.charAt(i * 2 + 1)));
        }
        return ret;
    }
    /**
     * 十六进制字符转为 4 位数值（大小写均可）
     */
    private static int hexCharToNibble(char c) {
        int value;
        // Ranges are tested from highest to lowest because 'a' > 'A' > '0', so each branch only
        // sees its own range.
        if (c >= 'a') {
            value = c - 'a' + 10;
        } else if (c >= 'A') {
            value = c - 'A' + 10;
        } else {
            value = c - '0';
        }
        // The mask keeps the result to 4 bits, e.g. 'F' gives 15.
        return value & 0xF;
    }
}
