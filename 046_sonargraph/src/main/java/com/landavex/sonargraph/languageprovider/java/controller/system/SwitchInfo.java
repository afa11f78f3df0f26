/*
 * Records a switch statement's inclusive line range and, for each case name, the lines where that
 * case appears; each case line must lie inside the range.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SwitchInfo
{
    private Map<String, List<Integer>> caseLines;
    private final int start;
    private final int end;

    SwitchInfo(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    boolean containsLine(int line)
    {
        if (start <= line && end >= line)
        {
            return true;
        }
        return false;
    }

    /**
     * True when the given switch lies strictly inside this one. With this at 10–20, an argument of
     * 12–18 gives true, and 10–18 gives false because the start lines are equal.
     */
    boolean isNarrower(SwitchInfo switchInfo)
    {
        assert switchInfo != null : "Parameter 'switchInfo' of method 'isNarrower' must not be null";

        if (switchInfo.start > start && switchInfo.end < end)
        {
            return true;
        }
        return false;
    }

    void addCase(String name, int line)
    {
        assert containsLine(line) : "Not in range";
        // The map is created lazily, so a switch without cases allocates nothing.
        if (caseLines == null)
        {
            caseLines = new HashMap<>();
        }

        List<Integer> lines = caseLines.get(name);
        if (lines == null)
        {
            lines = new ArrayList<>(1);
            caseLines.put(name, lines);
        }
        lines.add(line);
    }

    boolean hasCases()
    {
        if (caseLines != null && !caseLines.isEmpty())
        {
            return true;
        }
        return false;
    }

    Map<String, List<Integer>> getCases()
    {
        // Callers must check hasCases first; the returned map is a read-only view.
        assert hasCases() : "No cases";

        return Collections.unmodifiableMap(caseLines);
    }
}
