/*
 * Tracks, for one anonymous type, every method that instantiates it and the source lines of those
 * instantiations. It also tracks a line number of a first instruction in a method, which can be
 * set only once. Callers add pairs through addInstantiationInfo, test hasInstantiationInfo, and
 * then read the pairs through a read-only map view.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AnonymousTypeInfo
{
    /**
     * Keyed by the instantiating method. Each list holds distinct lines in the order they were
     * added.
     */
    private final Map<JavaMethod, List<Integer>> m_instantiatedInMethodToLine = new THashMap<>();
    /**
     * -1 means not yet set. The setter's asserts allow exactly one assignment of a non-negative
     * line.
     */
    private int m_lineNumberOfFirstInstructionInMethod = -1;

    public AnonymousTypeInfo()
    {
    }

    /**
     * Add instantiation info of the anonymous type
     * @param methodWithInstantiation method that contains the instruction to instantiate the anonymous type
     * @param lineOfInstantiation line of the instantiation of the anonymous type
     * @return false if the instantiation already exists
     */
    public boolean addInstantiationInfo(JavaMethod methodWithInstantiation, int lineOfInstantiation)
    {
        assert methodWithInstantiation != null : "Parameter 'method' of method 'addInstantiationInfo' must not be null";
        assert lineOfInstantiation > -1 : "Inavlid line in 'addInstantiationInfo': " + lineOfInstantiation;

        List<Integer> lineNumbers = m_instantiatedInMethodToLine.get(methodWithInstantiation);
        // The first line recorded for a method creates that method's list, sized 2, and counts as
        // new.
        if (lineNumbers == null)
        {
            lineNumbers = new ArrayList<>(2);
            lineNumbers.add(Integer.valueOf(lineOfInstantiation));
            m_instantiatedInMethodToLine.put(methodWithInstantiation, lineNumbers);
            return true;
        }

        // Duplicates are found by a linear scan of that method's lines. Adding (m, 12) twice
        // returns true and then false, and the list keeps a single 12.
        for (final Integer nextLineNumber : lineNumbers)
        {
            if (lineOfInstantiation == nextLineNumber.intValue())
            {
                return false;
            }
        }

        lineNumbers.add(Integer.valueOf(lineOfInstantiation));
        return true;
    }

    public boolean hasInstantiationInfo()
    {
        return (!m_instantiatedInMethodToLine.isEmpty());
    }

    public Map<JavaMethod, List<Integer>> getInstantiationInfo()
    {
        // Only the map is wrapped. The value lists are the live internal lists, so later additions
        // show through the view.
        return Collections.unmodifiableMap(m_instantiatedInMethodToLine);
    }

    public void setLineNumberOfFirstInstructionInMethod(int line)
    {
        assert line > -1 : "Inavlid line in 'setLineNumberOfFirstInstructionInMethod': " + line;
        assert m_lineNumberOfFirstInstructionInMethod == -1 : "Line already set";
        m_lineNumberOfFirstInstructionInMethod = line;
    }

    public int getLineNumberOfFirstInstructionInMethod()
    {
        return m_lineNumberOfFirstInstructionInMethod;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Each method's presentation name is followed by its lines, each on a new tab-indented
        // line, for example "run\n\t12\n\t30". Nothing is appended between one method's block and
        // the next.
        for (final Map.Entry<JavaMethod, List<Integer>> next : m_instantiatedInMethodToLine.entrySet())
        {
            builder.append(next.getKey().getPresentationName(false));
            for (final Integer nextLine : next.getValue())
            {
                builder.append("\n\t").append(nextLine);
            }
        }
        return builder.toString();
    }
}
