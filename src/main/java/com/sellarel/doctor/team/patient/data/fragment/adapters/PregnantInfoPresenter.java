/*
 * Formats each pair as the resolved label text, a full-width colon and the value, keeping the
 * map's order. bind rebuilds the lines in full, and getLines reads the result.
 */
package com.sellarel.doctor.team.patient.data.fragment.adapters;

import com.sellarel.CloudApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a patient's pregnancy information (label string id to value, in display order, as built
 * by Patient.PregnantItem) into display lines "label: value".
 */
public class PregnantInfoPresenter {

    private final List<String> lines = new ArrayList<>();

    public PregnantInfoPresenter() {
    }

    public void bind(LinkedHashMap<Integer, String> map) {
        // Cleared first, so a null map leaves no lines rather than old ones.
        lines.clear();
        if (map == null) {
            return;
        }
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            lines.add(CloudApplication.getResString(entry.getKey()) + "：" + entry.getValue());
        }
    }

    /**
     * The lines made by the last bind, in display order.
     */
    public List<String> getLines() {
        // The same list is cleared by the next bind, so a caller holding it sees it change.
        return lines;
    }
}
