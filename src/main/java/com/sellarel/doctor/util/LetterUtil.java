/*
 * Maps names to A–Z index letters and uses them to order and section patient lists. getFirstLetter
 * holds the single rule. sortByLetter sorts a copy of the list by that rule, and isFirstOfLetter
 * compares neighbours in such a sorted list to find section starts.
 */
package com.sellarel.doctor.util;

import com.sellarel.mcloud.data.bean.java.Patient;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Index letters of names for A–Z lists. A name's letter is its first Latin letter in upper case,
 * or the first letter of the pinyin of its first Chinese character; anything else gets '[', which
 * sorts after 'Z' and is shown as '#'.
 */
public class LetterUtil {

    /** Letter of names that start with neither a Latin letter nor a Chinese character. */
    private static final char OTHER = '[';

    private LetterUtil() {
    }

    /**
     * The index letter of a name, 'A' to 'Z' or '['.
     */
    public static char getFirstLetter(String name) {
        // Null, empty and whitespace-only names all map to OTHER.
        if (name == null) {
            return OTHER;
        }
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return OTHER;
        }
        char first = trimmed.charAt(0);
        // Only ASCII Latin letters take this path. For example, "  alice" trims to "alice" and
        // yields 'A'.
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return Character.toUpperCase(first);
        }
        // pinyin4j returns null for characters that are not Chinese, so digits and symbols fall
        // through to OTHER. For a character with several readings, only the first reading is used.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
            char letter = Character.toUpperCase(pinyins[0].charAt(0));
            // This guards against a reading that does not start with a Latin letter.
            if (letter >= 'A' && letter <= 'Z') {
                return letter;
            }
        }
        return OTHER;
    }

    /**
     * Same as {@link #getFirstLetter(String)}.
     */
    public static char firstLetter(String name) {
        return getFirstLetter(name);
    }

    /**
     * A new list of the patients ordered by the index letter of their display names, A to Z and
     * then the others; the order within a letter is kept. The given list is not changed.
     */
    public static List<Patient> sortByLetter(List<Patient> patients) {
        List<Patient> sorted = new ArrayList<>();
        if (patients == null) {
            return sorted;
        }
        sorted.addAll(patients);
        Collections.sort(sorted, new Comparator<Patient>() {
            @Override
            public int compare(Patient a, Patient b) {
                // Subtracting the letters puts 'A' before 'Z' before '['; 'B' minus 'D' is -2, for
                // example. Collections.sort is stable, so names with the same letter keep their
                // input order.
                return getFirstLetter(a.getDisplayName()) - getFirstLetter(b.getDisplayName());
            }
        });
        return sorted;
    }

    /**
     * True when the patient at the position is the first of its letter in a list sorted by
     * {@link #sortByLetter(List)}, i.e. its row starts a letter section.
     */
    public static boolean isFirstOfLetter(int position, List<Patient> patients) {
        // Position 0 and any negative position always start a section. The list must be the sorted
        // one, or names with the same letter may be split into several sections.
        if (position <= 0) {
            return true;
        }
        return getFirstLetter(patients.get(position).getDisplayName())
                != getFirstLetter(patients.get(position - 1).getDisplayName());
    }
}
