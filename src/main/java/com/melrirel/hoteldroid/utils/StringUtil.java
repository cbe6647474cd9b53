/*
 * Groups a list of names into letter sections by the initial of each name's first character, then
 * flattens them into one list with a letter header before each group. getPinYin maps one character
 * to a lowercase initial: double-byte GB2312 characters by comparing their code against a table of
 * boundaries, anything else by returning it unchanged. chinese2PinYin applies getPinYin to each
 * character, sortFor fills the per-letter instance lists and the shared map, and sortList sorts
 * the map's keys and emits headers followed by names. The lists and map keep their contents
 * between calls on the same instance.
 */
package com.melrirel.hoteldroid.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StringUtil {


    /**
     * Boundaries in ascending order; the letter for a code is chosen by how many of these
     * boundaries the code is greater than or equal to.
     */
    private static final int HanZiCode[] = {45217, 45253, 45761, 46318, 46826, 47010,
            47297, 47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906,
            51387, 51446, 52218, 52698, 52980, 53689, 54481, 55456};
    private static final int LENGTH = HanZiCode.length;

    /**
     * Returns a one-letter string for a double-byte character whose code lies between the first
     * and last boundaries, otherwise the input unchanged.
     */
    public String getPinYin(String word){
        try {
            // Starts one character before 'a', so the first boundary reached moves it to 'a'.
            char ch = '`';
            byte[] byte1 = word.getBytes("gb2312");
            // Only two-byte encodings are looked up; ASCII letters and digits encode to one byte
            // and fall through unchanged.
            if(byte1.length ==2){
                // Java bytes are signed, so adding 256 gives the unsigned value of a byte with its
                // high bit set; bytes -60 and -29 give (196 * 256) + 227 = 50403.
                int code_value = ((byte1[0]+256)*256) + byte1[1] + 256;
                if(code_value>=HanZiCode[0]&&code_value<=HanZiCode[LENGTH-1]) {
                    // Since the table ascends, this counts the boundaries at or below the code,
                    // advancing the letter once per boundary.
                    for(int i = 0 ;i<LENGTH;i++){
                        if(code_value >=HanZiCode[i]){
                            // i, u and v are skipped: no pinyin syllable starts with them
                            if(ch+1=='i') ch +=2;
                            else if(ch+1=='u') ch +=3;
                            else ch++;
                        }
                    }
                    word = ch +"";
                    return word;
                }
            }
            // characters outside the GB2312 hanzi range and encoding errors return the original String
        }catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.d("word out:", word+"");
        return word;
    }

    /**
     * Converts each char separately and concatenates the results, so mixed text keeps its
     * non-Chinese characters in place.
     */
    public String chinese2PinYin(String str){
        int length = str.length();
        String newStr = "";

        for(int i = 0;i<length;i++){
            newStr +=getPinYin(str.substring(i, i+1)) ;
        }
        return newStr;
    }

    /**
     * Letter keys, "A" to "Z", mapped to the lists below; shared by every sortFor call on this
     * instance.
     */
    HashMap<String, List<String>> map = new HashMap<String, List<String>>();
    /**
     * One list per initial; names are appended in input order and never cleared.
     */
    List<String> list_a = new ArrayList<String>();
    List<String> list_b = new ArrayList<String>();
    List<String> list_c = new ArrayList<String>();
    List<String> list_d = new ArrayList<String>();
    List<String> list_e = new ArrayList<String>();
    List<String> list_f = new ArrayList<String>();
    List<String> list_g = new ArrayList<String>();
    List<String> list_h = new ArrayList<String>();
    List<String> list_i = new ArrayList<String>();
    List<String> list_j = new ArrayList<String>();
    List<String> list_k = new ArrayList<String>();
    List<String> list_l = new ArrayList<String>();
    List<String> list_m = new ArrayList<String>();
    List<String> list_n = new ArrayList<String>();
    List<String> list_o = new ArrayList<String>();
    List<String> list_p = new ArrayList<String>();
    List<String> list_q = new ArrayList<String>();
    List<String> list_r = new ArrayList<String>();
    List<String> list_s = new ArrayList<String>();
    List<String> list_t = new ArrayList<String>();
    List<String> list_u = new ArrayList<String>();
    List<String> list_v = new ArrayList<String>();
    List<String> list_w = new ArrayList<String>();
    List<String> list_x = new ArrayList<String>();
    List<String> list_y = new ArrayList<String>();
    List<String> list_z = new ArrayList<String>();


    /**
     * Each name must be non-empty, since charAt(0) throws on an empty string.
     */
    public HashMap<String, List<String>> sortFor(List<String> mList) {
        for (int i = 0; i < mList.size(); i++) {
            String name = mList.get(i);
            // Only the first character decides the group.
            String firstLetter = chinese2PinYin(name.charAt(0) + "");

            // Cases are lowercase only, so a name whose first character maps to anything else (an
            // uppercase letter, a digit, a character outside the table) is not placed in any list.
            switch (firstLetter.charAt(0)) {
                case 'a':
                    this.list_a.add(mList.get(i));
                    break;
                case 'b':
                    this.list_b.add(mList.get(i));
                    break;
                case 'c':
                    this.list_c.add(mList.get(i));
                    break;
                case 'd':
                    this.list_d.add(mList.get(i));
                    break;
                case 'e':
                    this.list_e.add(mList.get(i));
                    break;
                case 'f':
                    this.list_f.add(mList.get(i));
                    break;
                case 'g':
                    this.list_g.add(mList.get(i));
                    break;
                case 'h':
                    this.list_h.add(mList.get(i));
                    break;
                case 'i':
                    this.list_i.add(mList.get(i));
                    break;
                case 'j':
                    this.list_j.add(mList.get(i));
                    break;
                case 'k':
                    this.list_k.add(mList.get(i));
                    break;
                case 'l':
                    this.list_l.add(mList.get(i));
                    break;
                case 'm':
                    this.list_m.add(mList.get(i));
                    break;
                case 'n':
                    this.list_n.add(mList.get(i));
                    break;
                case 'o':
                    this.list_o.add(mList.get(i));
                    break;
                case 'p':
                    this.list_p.add(mList.get(i));
                    break;
                case 'q':
                    this.list_q.add(mList.get(i));
                    break;
                case 'r':
                    this.list_r.add(mList.get(i));
                    break;
                case 's':
                    this.list_s.add(mList.get(i));
                    break;
                case 't':
                    this.list_t.add(mList.get(i));
                    break;
                case 'u':
                    this.list_u.add(mList.get(i));
                    break;
                case 'v':
                    this.list_v.add(mList.get(i));
                    break;
                case 'w':
                    this.list_w.add(mList.get(i));
                    break;
                case 'x':
                    this.list_x.add(mList.get(i));
                    break;
                case 'y':
                    this.list_y.add(mList.get(i));
                    break;
                case 'z':
                    this.list_z.add(mList.get(i));
                    break;
            }
        }

        // Empty lists are left out, so the map holds only letters that occur.
        if (list_a.size() > 0)
            map.put("A", list_a);
        if (list_b.size() > 0)
            map.put("B", list_b);
        if (list_c.size() > 0)
            map.put("C", list_c);
        if (list_d.size() > 0)
            map.put("D", list_d);
        if (list_e.size() > 0)
            map.put("E", list_e);
        if (list_f.size() > 0)
            map.put("F", list_f);
        if (list_g.size() > 0)
            map.put("G", list_g);
        if (list_h.size() > 0)
            map.put("H", list_h);
        if (list_i.size() > 0)
            map.put("I", list_i);
        if (list_j.size() > 0)
            map.put("J", list_j);
        if (list_k.size() > 0)
            map.put("K", list_k);
        if (list_l.size() > 0)
            map.put("L", list_l);
        if (list_m.size() > 0)
            map.put("M", list_m);
        if (list_n.size() > 0)
            map.put("N", list_n);
        if (list_o.size() > 0)
            map.put("O", list_o);
        if (list_p.size() > 0)
            map.put("P", list_p);
        if (list_q.size() > 0)
            map.put("Q", list_q);
        if (list_r.size() > 0)
            map.put("R", list_r);
        if (list_s.size() > 0)
            map.put("S", list_s);
        if (list_t.size() > 0)
            map.put("T", list_t);
        if (list_u.size() > 0)
            map.put("U", list_u);
        if (list_v.size() > 0)
            map.put("V", list_v);
        if (list_w.size() > 0)
            map.put("W", list_w);
        if (list_x.size() > 0)
            map.put("X", list_x);
        if (list_y.size() > 0)
            map.put("Y", list_y);
        if (list_z.size() > 0)
            map.put("Z", list_z);
        return map;
    }

    /**
     * For input ["bob", "amy", "ben"] the lists become a: [amy] and b: [bob, ben], and the result
     * is ["A", "amy", "B", "bob", "ben"].
     */
    public List<String> sortList(List<String> mList) {
        List<String> datas = new ArrayList<String>();
        // A fresh instance starts with empty lists and map, so names from earlier calls are not
        // mixed into this result.
        StringUtil sorter = new StringUtil();
        HashMap<String, List<String>> maps = sorter.sortFor(mList);
        // HashMap keys come out in no fixed order, hence the sort below by natural String order.
        Object[] key = maps.keySet().toArray();
        // 对选取的key值数组进行排序
        Arrays.sort(key);

        // Each header letter is added before its names, so the result mixes headers and names in
        // one list.
        for (int i = 0; i < key.length; i++) {
            datas.add(key[i].toString());
            List<String> list = maps.get(key[i]);
            for (String value : list) {
                datas.add(value);
            }
        }
        return datas;
    }

}
