/*
 * Decodes a text stream as GBK and turns the characters of its last line into single-character
 * strings in a static 1232-slot array. Each readLine overwrites chars, so earlier lines are
 * discarded. Slots past that line's length keep whatever an earlier call or the initial nulls left
 * there.
 */
package tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TxtReader {
    static char[] chars;
    static String[] characters = new String[1232];

    public static String[] getString(InputStream stream) {
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(stream, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        BufferedReader reader = new BufferedReader(is);
        String line;
        try {
            // With no lines, chars keeps the previous call's value, or stays null on the first
            // call, in which case the copy loop throws.
            while ((line = reader.readLine())!= null){
                chars = line.toCharArray();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A line longer than 1232 characters overruns that array and throws.
        for (int i = 0; i < chars.length; i++) {
            characters[i] = String.valueOf(chars[i]);
        }
        // This always prints 1232, the array length, not the number of characters read.
        System.out.println("字数----"+characters.length);
        return characters;
    }
}
