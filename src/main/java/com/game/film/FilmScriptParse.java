/*
 * Reads a script resource line by line and splits each non-blank line at ':' into a key and
 * ','-separated values. Callers loop on hasNext, call readNextLine, then read getKey, getValue or
 * readstr, and call close at the end.
 */
package com.game.film;

import com.game.GameMain;
import com.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilmScriptParse {

    private InputStream is;
    private ByteArrayOutputStream bos;
    private String key;
    private String[] value;
    private int readValue;
    public String readstr;

    public FilmScriptParse(int scriptID) {
        is = this.getClass().getResourceAsStream("/res/film/script" + scriptID + ".txt");
        bos = new ByteArrayOutputStream();
    }

    /**
     * readValue starts at 0, so this is true before the first read and turns false only once
     * readNextLine reaches end of stream.
     */
    public boolean hasNext() {
        if (readValue == -1) {
            return false;
        } else {
            return true;
        }
    }

    public String getKey() {
        return key;
    }

    public String[] getValue() {
        return value;
    }

    /**
     * 说明：这个方法读取下一行，并解析成键值
     *
     * @throws IOException
     */
    public void readNextLine() throws IOException {
        // Only '\r' ends a line; a following '\n' becomes the first byte of the next line and is
        // dropped by trim.
        while (((readValue = is.read()) != -1) && (readValue != '\r')) {
            bos.write(readValue);
        }
        byte[] bytes = bos.toByteArray();
        bos.reset();
        String s = new String(bytes, "UTF-8");
        readstr = s.trim();
        // A blank line returns before analyzeStr, so key and value still hold the previous line's
        // result.
        if (readstr.equals("")) {
            return;
        }
        GameMain.systemPrintln(readstr);
        analyzeStr();
    }

    public void close() {
        try {
            is.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void analyzeStr() {
        String[] array = Tools.splitStr(readstr, ":");
        // Only array[1] is split into values; any further ':' parts are ignored.
        if (array.length < 2) {
            key = array[0];
            value = null;
        } else {
            key = array[0];
            value = Tools.splitStr(array[1], ",");
        }
    }
}
