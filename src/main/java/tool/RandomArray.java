/*
 * Builds a list of 24 single-character strings that mixes the characters of a given word with
 * random characters from a text stream. listData gets a character array from TxtReader.getString
 * and draws distinct positions by removing each pick from the array. It then merges the picks and
 * the word's characters in a HashSet of Answer_string wrappers, so repeated characters collapse,
 * and tops up from the array until 24 remain. The result follows HashSet iteration order, so the
 * word's characters end up scattered among the others.
 */
package tool;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RandomArray {

    public RandomArray() {

    }
    //在给定的一串汉字匹待初始化单词中随机取出给定数量的字
    public List listData(InputStream stream,String name) {

        List<String> result = new ArrayList<>();
            // The returned array is TxtReader's shared static array, so the shifts below also
            // change it for later callers.
            String[] characters = TxtReader.getString(stream);
        //先随机出一个种子，再通过种子数字生成不会重复的去给的字
        Random random = new Random((long)(Math.random()*Long.MAX_VALUE));
        // Slots left for random characters: a 4-character name leaves 20. A name over 24
        // characters makes this negative, and the array allocation below throws.
        int num = 24 - name.length();
        //随机去重,再插入原词
        String picked[] = new String[num];
        Set<Answer_string> set = new HashSet<>();
        for (int i = 0; i <num; i++) {
            // Drawing from the first length-i entries and then shifting the tail left by one
            // removes the picked slot, so no position is used twice; with 1232 entries, the i=3
            // draw ranges over 0..1228.
            int index = random.nextInt(characters.length-i);
            picked[i] = characters[index];
            for (int j = index; j < characters.length-i-1; j++) {
                characters[j] = characters[j+1];
            }
        }
        for (int j = 0; j < picked.length; j++) {
            String str = picked[j];
            set.add(new Answer_string(str));
        }
        char[] chars = name.toCharArray();
        for (int k = 0; k <chars.length; k++) {
            Answer_string answer_str = new Answer_string(String.valueOf(chars[k]));
            set.add(answer_str);
        }

        for (Answer_string answer_str : set) {
            result.add(answer_str.getName());
        }
        //检查插入的集合，如果达不到24个字就单纯在词语库里面取
        while (result.size()!=24){
            // Top-ups come only from the first 200 entries after the shifts, and only characters
            // that are not in the set yet.
            int index = (int)(Math.random()*200);
            // set.add returns false for a character that is already present, so that character is
            // skipped and the loop draws again.
            if (set.add(new Answer_string(characters[index]))) {
                result.add(characters[index]);
                Log.i("QQ","后来增加的字---"+characters[index]);
            }
        }

        return result;
    }
    //包装单个字的JavaBean
    public class Answer_string{

        String name;

        public Answer_string(String name){
            this.name = name;
        }

        public String getName(){
            return name;
        }

        /**
         * Equality and hashing use only name, which lets the HashSet merge a picked character with
         * the same character from the word.
         */
        @Override
        public boolean equals(Object o){
            return o instanceof Answer_string && name.equals(((Answer_string) o).name);
        }

        @Override
        public int hashCode(){
            return name.hashCode();
        }
    }
}
