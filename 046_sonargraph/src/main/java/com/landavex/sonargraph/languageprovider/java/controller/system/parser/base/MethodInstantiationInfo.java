/*
 * Records, for each method, the distinct line numbers at which instantiations occur, plus one
 * first-instruction line that can be set only once. Each method's lines keep the order they were
 * added in and hold no duplicates. Callers read them through a read-only map view, and toString
 * lists each method's presentation name followed by its lines.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stores the line numbers of instantiations per method
 */
public final class MethodInstantiationInfo
{
    private final Map<JavaMethod, List<Integer>> instantiationLines = new THashMap<>();
    private int firstInstructionLine = -1; // -1 = unknown

    public boolean addInstantiationInfo(JavaMethod method, int lineNumber)
    {
        assert method != null : "Parameter 'method' of method 'addInstantiationInfo' must not be null";
        assert lineNumber > -1 : "Inavlid line in 'addInstantiationInfo': " + lineNumber;
        List<Integer> lineNumbers = instantiationLines.get(method);
        if (lineNumbers == null)
        {
            // The first line for a method needs no duplicate check.
            lineNumbers = new ArrayList<Integer>(2);
            lineNumbers.add(lineNumber);
            instantiationLines.put(method, lineNumbers);
            return true;
        }

        for (Integer nextLineNumber : lineNumbers)
        {
            // Compares by int value, so equal lines match even when they are distinct Integer
            // objects.
            if (lineNumber == nextLineNumber.intValue())
            {
                //line already registered 
                return false;
            }
        }

        lineNumbers.add(lineNumber);
        return true;
    }

    public boolean hasInstantiationInfo()
    {
        return !instantiationLines.isEmpty();
    }

    public Map<JavaMethod, List<Integer>> getInstantiationInfo()
    {
        // Read-only view of the live map, so later additions show through it.
        return Collections.unmodifiableMap(instantiationLines);
    }

    public void setLineNumberOfFirstInstructionInMethod(int lineNumber)
    {
        assert lineNumber > -1 : "Inavlid line in 'setLineNumberOfFirstInstructionInMethod': " + lineNumber;
        // May be set only once, because -1 doubles as the unknown marker.
        assert firstInstructionLine == -1 : "Line already set";
        firstInstructionLine = lineNumber;
    }

    public int getLineNumberOfFirstInstructionInMethod()
    {
        // Returns -1 until the setter has been called.
        return firstInstructionLine;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Methods appear in the hash map's iteration order, not in the order they were added.
        for (final Map.Entry<JavaMethod, List<Integer>> next : instantiationLines.entrySet())
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append(next.getKey().getPresentationName(false));
            for (final Integer nextLine : next.getValue())
            {
                builder.append("\n\t").append(nextLine);
            }
        }
        return builder.toString();
    }
}
