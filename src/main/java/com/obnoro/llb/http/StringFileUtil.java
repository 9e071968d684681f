/*
 * Groups static string, encoding and file helpers that share no state. Stream reading decodes the
 * collected bytes as UTF-8 in one step, the URL helpers use %20 rather than + for spaces, and the
 * file helpers copy into the app's private files directory or into a named path. The two line
 * splitters work on raw character buffers and keep line terminators attached to the text they end.
 */
package com.obnoro.llb.http;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.velraria.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 *
 * 字符串 文件处理工具
 */
public class StringFileUtil {
    public static final char SPACE_CHAR = ' ';
    public static final char CARRIAGE_RETURN = '\r';
    public static final char LINE_FEED = '\n';

    /**
     * 读取指定流,返回字符串
     * @param dis
     * @return
     */
    public static String readStreamToString(InputStream dis) {
        ByteArrayOutputStream bos;
        byte[] b;
        int length;
        // tt stays null until decoding succeeds: a null stream returns "", while an I/O error
        // during reading returns null.
        String tt = null;
        try {
            if (dis == null) {
                return "";
            }

            // available() is only an estimate of what can be read without blocking and is never
            // negative, so the stream is always read until its end.
            if (dis.available() >= 0) {
                bos = new ByteArrayOutputStream();
                b = new byte[1024];
                length = 0;
                // The loop stops on a read result of 0 or -1. All bytes are decoded as one UTF-8
                // block at the end, so a multi-byte character split across two 1024-byte reads
                // still decodes correctly.
                while ((length = dis.read(b, 0, b.length)) > 0) {
                    bos.write(b, 0, length);
                }
                tt = new String((bos.toByteArray()), "utf-8");
                return tt;
            }
            return "";
        } catch (Exception e) {
            return tt;
        }
    }

    /**
     * utf-8 编码格式 转换
     * @param str
     * @return
     */
    public static String normalizeUtf8(String str) {
        // A null str makes getBytes throw; the exception is logged and the null input is returned
        // unchanged.
        byte[] tmp = null;
        String dst = str;
        try {
            tmp = str.getBytes("utf-8");
            dst = new String(tmp, "utf-8");
        } catch (Exception e) {
            LogUtils.e("paomo", e.getMessage());
        }
        return dst;
    }
    
    
    /**
     * utf-8 字节转换
     * @param str
     * @return
     */
    public static byte[] getUtf8Bytes(String str) {
        // Returns null when encoding fails, for example when str is null.
        byte[] tmp = null;
        try {
            tmp = str.getBytes("utf-8");
        } catch (Exception e) {
            LogUtils.e("paomo", e.getMessage());
        }
        return tmp;
    }

    /**
     * 把url字符串中+(空格号)替换成%20
     * @param aStr
     * @return
     */
    public static String urlEncodeSpaces(final String aStr) {
        // For example, "a b/c" encodes to "a+b%2Fc" and then becomes "a%20b%2Fc". A literal '+' in
        // the input is encoded as %2B first, so the replacement never touches it. Failures return
        // "".
        try {
        	//URLEncoder.encode也能将"/"这样的特殊字符进行转义。这样就不能直接对传进来的整体字符串进行URLEncoder.encode操作了
        	//URLEncoder.encode 空格被替换成 +
            String theStr = URLEncoder.encode(aStr, "UTF-8");
            if (theStr.indexOf("+") > -1) {
                theStr = theStr.replace("+", "%20");
            }
            return theStr;
        } catch (Exception e) {
            LogUtils.e("paomo", e.getMessage());
        }
        return "";
    }

    /**
     * 把url字符串中%20替换成(空格号)
     * @param aStr
     * @return
     */
    public static String urlDecodeSpaces(final String aStr) {
        // Turning %20 into + before decoding gives the same result, because decode also turns +
        // into a space; a literal '+' becomes a space too, so "a+b%20c" becomes "a b c". A
        // malformed escape or a null input returns "".
        try {
            String theStr = aStr;
            if (theStr.indexOf("%20") > -1) {
                theStr = theStr.replace("%20", "+");
            }
            theStr = URLDecoder.decode(theStr, "UTF-8");
            return theStr;
        } catch (Exception e) {
            LogUtils.e("paomo", e.getMessage());
        }
        return "";
    }

    /**
     * 获取sdcard绝对路径
     * @return
     */
    public static String getExternalStoragePath() {
        // Returns null when external storage is not mounted, so callers must check for null.
        String mSdcardPath = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            mSdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        return mSdcardPath;
    }

    /**
     * 检测文件路径是否有效，如果不存在，则创建对应的目录
     * @param filePath
     * @return
     */
    public static boolean ensureDirectory(final String filePath) {
        // Returns true whenever the path already exists, even if it is a regular file; otherwise
        // it returns the result of mkdirs, which also creates missing parent directories.
        File f = new File(filePath);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * 根据已存在的文件path,写入到内部存储文件file中
     * @param activity
     * @param path
     * @param file
     * @throws IOException
     */
    public static void copyFileToInternalStorage(Context activity, String path, String file)
            throws IOException {
        // Does nothing when the source is missing or is a directory. MODE_PRIVATE replaces any
        // existing file of that name in the app's files directory, and the data is copied in
        // 4096-byte chunks.
        File f = new File(path);
        boolean exists = f.exists();
        boolean isDir = f.isDirectory();
        if (!exists || isDir) {
            return;
        }
        FileInputStream fi = new FileInputStream(f);
        BufferedInputStream bis = new BufferedInputStream(fi);
        FileOutputStream fo = activity.openFileOutput(file, Context.MODE_PRIVATE);
        BufferedOutputStream bos = new BufferedOutputStream(fo);
        byte[] tmpbuff = new byte[4096];
        int len = -1;
        while ((len = bis.read(tmpbuff)) != -1) {
            bos.write(tmpbuff, 0, len);
            bos.flush();
        }
        bis.close();
        bos.close();
    }

    /**
     * 根据内部存储文件file,得到工程路径
     * @param activity
     * @param file
     * @return
     * @throws IOException
     */
    public static File getInternalFilePath(Context activity, String file) throws IOException {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes to, so it finds files written by copyFileToInternalStorage.
        return activity.getFileStreamPath(file);
    }

    /**
     * 读取工程assets目录中的文件，写入到目标文件targetFile
     * @param activity
     * @param sourceFile
     * @param targetFile
     * @throws IOException
     */
    public static void copyAssetToFile(Context activity, String sourceFile, String targetFile)
            throws IOException {
        // The asset is copied only when the target does not exist yet; an existing target is left
        // as it is. The target's parent directory must already exist for createNewFile to succeed.
        File f = new File(targetFile);
        if (!f.exists()) {
            InputStream fi = activity.getAssets().open(sourceFile);
            BufferedInputStream bis = new BufferedInputStream(fi);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fo);
            byte[] tmpbuff = new byte[4096];
            int len = -1;
            while ((len = bis.read(tmpbuff)) != -1) {
                bos.write(tmpbuff, 0, len);
            }
            bos.flush();
            bis.close();
            bos.close();
            fo.close();
            fi.close();
        } else {
            LogUtils.i("paomo", "target file is exists!");
        }
    }

    /**
     * 时间格式转换
     * @param tt
     * @return
     */
    public static String formatTimestamp(long tt) {
        // tt is milliseconds since the epoch, formatted in the device's default time zone.
        return DateFormat.format("yyyy/MM/dd kk:mm:ss", tt).toString();
    }

    /**
     * 传递字符串
     * @param str
     * @return
     */
    public static String passThrough(String str) {
        return str;
    }

    /**
     * 全角字符转换成半角
     *
     * @param input
     * @return
     */
    public static String toHalfWidth(String input) {
        // Ideographic space 12288 (U+3000) becomes an ASCII space. Full-width forms 65281–65374
        // map to ASCII 33–126 by subtracting 65248; for example, full-width 'Ａ' (65313) becomes
        // 'A' (65).
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 按行读取字符，对\r \n 作统一处理
     *
     * @param chars
     * @return
     */
    public static ArrayList<String> splitLines(char[] chars) {
        // Each line keeps its terminator, and "\r\n" counts as one terminator. For example,
        // "a\r\nb\rc" gives ["a\r\n", "b\r", "c"]. An empty array gives an empty list.
        ArrayList<String> array = new ArrayList<String>();
        int len = chars.length;
        final char cr = '\r';
        final char lf = '\n';
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // 对\r \n 作统一处理
            final char c = chars[i];
            buff.append(c);
            if (c == cr) {
                // \r 后紧跟 \n 时一并作为行尾；\r 是最后一个字符时没有下一个字符
                if (i < len - 1) {
                    final char next = chars[i + 1];
                    if (next == lf) {
                        buff.append(next);
                        i++;
                    }
                }
                array.add(buff.toString());
                buff.delete(0, buff.length());
            } else if (c == lf) {
                array.add(buff.toString());
                buff.delete(0, buff.length());
            } else if (i == len - 1) {
                // 如果到文本末尾没有换行符，也算一行
                array.add(buff.toString());
            }
        }
        return array;
    }

    /**
     * 分割chars以最后的\r或者\n为分隔，比如 abc\ndefghijkl 分割后返回abc\n，defghijkl放入
     * 第二个参数
     *
     * @param chars
     *            要分割的char数组
     * @param outChars
     *            用于输出分割后剩下的在分割点以后的数据
     */
    public static String splitTrailingLine(char[] chars, String[] outChars) {
        // Scans backwards for the last '\r' or '\n'. For example, "x\r\ny" returns "x\r\n" and
        // puts "y" in outChars[0]. With no terminator, pos stays at len, so the whole text is
        // returned and outChars[0] is "". outChars needs at least one slot.
        String str = new String(chars);
        final int len = chars.length;
        int pos = len;
        for (int i = len - 1; i >= 0; i--) {
            char c = chars[i];
            if (c == '\r' || c == '\n') {
                if (i < len - 1) {
                    pos = i + 1;
                } else {
                    pos = i + 1;
                }
                break;
            }
        }
        String ret = str.substring(0, pos);
        outChars[0] = str.substring(pos, len);
        return ret;
    }

    /**
     * 与 {@link android.text.TextUtils#isEmpty(CharSequence)}相同，直接写在这个地方需要用的时候更方便
     *
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

}
