/*
 * Serializable holder for one phrase, its id and its text, plus an event class that carries a
 * whole loaded list of them.
 */
package com.sellarel.doctor.team.msg.commonlanguage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One common phrase of the doctor, as /doctor/frequentWord2 lists it: {"id", "content"}.
 */
public class CommonLanguage implements Serializable {

    public int id;

    public String content;

    /**
     * Carries a loaded phrase list to the screen that shows it.
     */
    public static class CommonLanguageListEvent {
        public List<CommonLanguage> list;
    }
}
