/*
 * Reads a UTF-8 text resource into a buffer, optionally only the part between two markers, and
 * answers lookups on lines of the form "key:value". Callers first obtain an instance from
 * loadPropertys, then call getters that trim and rescan the whole buffer on every call. Array
 * getters split the value on commas. destroy empties the buffer, after which string and array
 * lookups return null and int lookups return 0.
 */
package com.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Propertys implements Propertysed{
	/** 文件中的信息 */
	public StringBuffer sb = new StringBuffer(); 

	/**
	 * Instances come only from the loadPropertys factories.
	 */
	private Propertys(){
		
	}
	
	/**
	 * Returns null for a null name or a missing or empty resource; if reading throws, it returns
	 * an object with an empty buffer.
	 */
	public static final Propertys loadPropertys(String properName) {
		Propertys pro = new Propertys();
		if (properName == null)
			return null;
		try {
			String text = readUTFFile(properName);
			if (text == null)
				return null;
			pro.sb.append(text);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return pro;
	}

	/**
	 * Like loadPropertys(String) but keeps only the text after startStr and before the next
	 * endStr.
	 */
	public static final Propertys loadPropertys(String properName, String startStr, String endStr) {
		Propertys pro = new Propertys();
		if (properName == null)
			return null;
		try {
			String text = readUTFFile(properName);
			if (text == null)
				return null;
			pro.sb.append(getSubString(text, startStr, endStr));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return pro;
	}

	/**
	 * 获取字符型属性值String
	 * 
	 * @param keyName String
	 * @return return_value [String]
	 */
	public final String getProperts(String keyName) {
		// The value is everything after "key:" on that line, untrimmed.
		return getStrProperty(sb.toString().trim(), keyName);
	}

	/**
	 * 获取整型属性值
	 * 
	 * @param keyName String
	 * @return int
	 */
	public final int getIntProperts(String keyName) {
		String text = getStrProperty(sb.toString().trim(), keyName);
		if (text == null) {
			// A missing key yields 0, the same as a key whose value is 0.
			return 0;
		}
		return Tools.str2int(text);
	}

	public final int getNumber(){
		return getIntProperts("number");
	}
	
	/**
	 * 获取字符串数组
	 * 
	 * @param keyName String
	 * @return String[]
	 */
	public final String[] getPropertsArrary(String keyName) {
		String text = getStrProperty(sb.toString().trim(), keyName);
		if (text == null) {
			return null;
		}
		// The value is split on commas into strings.
		return getKeyValue(text);
	}

	public int[] getIntPropertsArrary(String keyName) {
		String text = getStrProperty(sb.toString().trim(), keyName);
		if (text == null) {
			return null;
		}
		return getIKeyValue(text);
	}

	/**
	 * Returns the text between the first startStr and the following endStr: for "a[b]c" with "["
	 * and "]" it gives "b". A null startStr means the start of the text, a null endStr means its
	 * end, and a marker that is not found gives null.
	 */
	private static final  String getSubString(String source, String startStr, String endStr) {
		if ((source == null) || source.equals(""))
			return null;

		String needStr = null;
		int start = -1;

		if (startStr != null)
			start = source.indexOf(startStr);
		else
			start = 0;

		if (start > -1) {
			if (endStr == null) {
				if (startStr != null) {
					needStr = source.substring(start + startStr.length());
				} else {
					needStr = source;
				}
				return needStr;
			} else {
				// endStr is searched after startStr.
				int end = source.indexOf(endStr, startStr == null ? 0 : start + startStr.length());
				if (end > -1) {
					if (startStr != null)
						needStr = source.substring(start + startStr.length(),
								end);
					else
						needStr = source.substring(0, end);
					return needStr;
				}
			}
		}
		return null;
	}

	/**
	 * A leading UTF-8 BOM (EF BB BF) is skipped before decoding; either way the bytes are decoded
	 * as UTF-8, and a decoding error leaves the result null.
	 */
	private static final  String readUTFFile(String path) throws IOException {
		if ((path == null) || path.equals("")) { // 若为空，直接返回null
			return null;
		}

		String returnStr = null; // 定义返回字符串为null
		byte[] fileBytes = getBytesFromFileEx(path); // 获取文件字节
		if (fileBytes == null)
			return null;

		// 判断文件是否以UTF-8 BOM开头
		if (fileBytes.length > 3 && fileBytes[0] == ((byte) 0xef)
				&& fileBytes[1] == ((byte) 0xbb)
				&& fileBytes[2] == ((byte) 0xbf)) {
			try {
				returnStr = new String(fileBytes, 3, fileBytes.length - 3, "UTF-8"); // 含有BOM，跳过BOM按UTF-8转换
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				returnStr = new String(fileBytes, "UTF-8"); // 无BOM，同样按UTF-8转换
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return returnStr;
	}

	private static final  byte[] getBytesFromFileEx(String filePath)
			throws IOException {
		if ((filePath == null) || filePath.equals(""))
			return null;

		byte[] returnBytes = null;
		InputStream is = null;
		try {
			is = filePath.getClass().getResourceAsStream(filePath);
			if (is == null) {
				return null;
			}
			int fileLen = 0;
			// available() may report 0; the data is then read in 2048-byte chunks until end of
			// stream.
			fileLen = is.available();
			if (fileLen <= 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len = 0;
				byte[] readBytes = new byte[2048];
				while ((len = is.read(readBytes)) != -1) {
					bos.write(readBytes, 0, len);
				}
				returnBytes = bos.toByteArray();
			} else {
				returnBytes = new byte[fileLen];
				new DataInputStream(is).readFully(returnBytes);
			}
		} catch (IOException e) {
			// On a read error, returns returnBytes as far as it was set, which is null if the
			// failure came before it was assigned.
			return returnBytes;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			is = null;
		}
		return returnBytes;
	}

	/**
	 * Finds the first line that starts with name plus ':'. For "hp:100\r\nmp:5" and "hp" it
	 * returns "100". Because the colon is required, "hp" does not match "hpmax:".
	 */
	private static final  String getStrProperty(String text, String name) {
		if ((text == null) || (name == null) || text.equals("")
				|| name.equals("")) {
			return null;
		}

		// 拆分字符串: lines end with CRLF or LF
		String[] propArr = Tools.splitStr(text, "\n");
		for (int i = 0; (propArr != null) && (i < propArr.length); i++) {
			String val = propArr[i];
			// Removes a trailing '\r' so CRLF and LF files give the same values.
			if (val != null && val.endsWith("\r"))
				val = val.substring(0, val.length() - 1);
			if ((val != null) && !val.equals("")) {
				if (val.startsWith(name + ":")) {
					return val.substring((name + ":").length());
				}
			}
		}
		return null;
	}

	private static final  String[] getKeyValue(String text) {
		if (text != null) {
			return Tools.splitStr(text, ",");
		} else {
			return null;
		}
	}

	/**
	 * Converts each comma-separated piece with Tools.str2int; returns null if the split yields
	 * null.
	 */
	private final  int[] getIKeyValue(String source) {
		// 接受拆分后的字符串数组
		String[] tmpArr = Tools.splitStr(source, ",");
		// 存放字符数组中的全部结果
		int[] returnIntArr = null;
		// 拆分后的字符串数组
		if (tmpArr != null) {
			// 初始化整型数组长度为字符串数组长度
			returnIntArr = new int[tmpArr.length];
			for (int i = 0; i < tmpArr.length; i++) {
				// 转换字符串数组中的字符值到整型
				returnIntArr[i] = Tools.str2int(tmpArr[i]);
			}
		}
		tmpArr = null;
		return returnIntArr;
	}

	public void destroy() {
		// An empty buffer makes getStrProperty return null for every key.
		sb.delete(0, sb.length());
	}

	
}
