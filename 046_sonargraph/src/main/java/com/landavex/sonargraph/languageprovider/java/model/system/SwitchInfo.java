/*
 * Records, for a switch covering an inclusive line range, the lines on which each case name
 * appears, and compares ranges so that a switch nested inside another can be told apart from its
 * enclosing one.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to store information about switch statements and potentially nested ones.
 */
public final class SwitchInfo
{
    /**
     * Created on the first add, so null means no case has been recorded yet.
     */
    private Map<String, List<Integer>> m_caseToLine;
    private final int m_start;
    private final int m_end;

    public SwitchInfo(int start, int end)
    {
        m_start = start;
        m_end = end;
    }

    /**
     * Both bounds are inclusive, so a range of 10 to 20 accepts 10 and 20.
     */
    public boolean inRange(int line)
    {
        if (m_start <= line && m_end >= line)
        {
            return true;
        }
        return false;
    }

    public boolean isNarrower(SwitchInfo switchInfo)
    {
        assert switchInfo != null : "Parameter 'switchInfo' of method 'isNarrower' must not be null";

        // True only when the argument lies strictly inside this range: 12 to 18 inside 10 to 20 is
        // true, but 10 to 18 is false because the starts match.
        if (switchInfo.m_start > m_start && switchInfo.m_end < m_end)
        {
            return true;
        }
        return false;
    }

    public void add(String name, int line)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'add' must not be empty";
        assert inRange(line) : "Not in range";

        if (m_caseToLine == null)
        {
            m_caseToLine = new HashMap<String, List<Integer>>();
        }

        List<Integer> lines = m_caseToLine.get(name);
        if (lines == null)
        {
            lines = new ArrayList<Integer>(1);
            m_caseToLine.put(name.intern(), lines);
        }
        // Adding the same name again appends to its existing list, and repeated lines are kept.
        lines.add(line);
    }

    public boolean hasCases()
    {
        if (m_caseToLine == null || m_caseToLine.isEmpty())
        {
            return false;
        }
        return true;
    }

    /* 
     * Must not modify the elements in the map.
     */
    public Map<String, List<Integer>> getCases()
    {
        assert hasCases() : "No cases";
        // Callers must check hasCases first, since wrapping a null map throws
        // NullPointerException; the lists inside the view can still be changed.
        return Collections.unmodifiableMap(m_caseToLine);
    }
}
