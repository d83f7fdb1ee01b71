/*
 * Orders patients by nick name, one character position at a time, comparing characters by their
 * first Hanyu pinyin reading from pinyin4j. At a differing position it returns the pinyin string
 * comparison, or the raw char difference when either character has no pinyin, as with Latin
 * letters. Two different characters with the same pinyin move the loop on to the next position.
 */
package com.sellarel.doctor.team.msg.fragment;

import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PatientNameComparator implements Comparator<Patient> {

    public int compare(Patient user1, Patient user2) {
        return comparePinyin(user1, user2);
    }

    public int comparePinyin(Patient user1, Patient user2) {
        String name1 = user1.getNickName();
        String name2 = user2.getNickName();
        for (int i = 0; i < name1.length() && i < name2.length(); i++) {
            char ch1 = name1.charAt(i);
            char ch2 = name2.charAt(i);
            // 跳过平面外字符
            if (Character.isSupplementaryCodePoint(ch1)
                    || Character.isSupplementaryCodePoint(ch2)) {
                i++;
            }
            if (ch1 != ch2) {
                // 非基本汉字的处理。补充字符, 如"𡇙𡈽𡊛",不需要处理.
                if (Character.isSupplementaryCodePoint(ch1)
                        || Character.isSupplementaryCodePoint(ch2)) {
                    return ch1 - ch2;
                }
                // 都是基本汉字
                String pinyin1 = toPinyin(ch1);
                String pinyin2 = toPinyin(ch2);
                if (pinyin1 != null && pinyin2 != null) {
                    if (!pinyin1.equals(pinyin2)) {
                        return pinyin1.compareTo(pinyin2);
                    }
                } else {
                    return ch1 - ch2;
                }
            }
        }
        // Reached when every compared position matches or has equal pinyin, so the shorter name
        // sorts first; for example, 张 against 张三 gives 1 - 2 = -1.
        return name1.length() - name2.length();
    }

    /**
     * 返回单个字符的拼音
     */
    private String toPinyin(char ch) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (pinyins == null) {
            return null;
        }
        // A character with several readings uses only the first entry in the array.
        return pinyins[0];
    }
}
