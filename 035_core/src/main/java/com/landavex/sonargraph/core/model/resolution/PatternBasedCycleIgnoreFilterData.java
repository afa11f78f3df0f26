/*
 * Holds the editable settings of a pattern-based cycle ignore filter: name, description, cycle
 * group kind, maximum size, ignore definition, and two ordered lists of wildcard patterns. Each
 * nested Pattern keeps its source text next to a compiled form. Include patterns arrive as
 * ready-made Pattern objects, while exclude patterns are built here from plain strings.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.util.ArrayList;
import java.util.List;

public final class PatternBasedCycleIgnoreFilterData
{
    public static class Pattern
    {
        private boolean m_mandatory;
        private String m_pattern;
        private CustomPattern m_compiledPattern;

        public Pattern(boolean mandatory, String pattern)
        {
            assert pattern != null;
            m_mandatory = mandatory;
            m_pattern = pattern;
            // The wildcard text is compiled once, on creation, with the second argument false.
            // setPattern repeats the same call, so the compiled form always matches the current
            // text.
            m_compiledPattern = CustomPattern.compileWildcardPattern(m_pattern, false);
        }

        public boolean isMandatory()
        {
            return m_mandatory;
        }

        public String getPattern()
        {
            return m_pattern;
        }

        public CustomPattern getCompiledPattern()
        {
            return m_compiledPattern;
        }

        public void setPattern(String pattern)
        {
            m_pattern = pattern;
            m_compiledPattern = CustomPattern.compileWildcardPattern(m_pattern, false);
        }

        public void setMandatory(boolean mandatory)
        {
            m_mandatory = mandatory;
        }
    }

    // Mutable data
    private String m_name;
    private String m_description;
    private CycleGroupKind m_kind;
    private int m_maximumSize = 0;
    /**
     * Both lists keep insertion order and accept duplicates, because they are plain ArrayLists
     * with no checks.
     */
    private final List<Pattern> m_includePatterns = new ArrayList<>();
    private final List<Pattern> m_excludePatterns = new ArrayList<>();
    private IgnoreDefinition m_ignoreDefinition;

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public CycleGroupKind getKind()
    {
        return m_kind;
    }

    public void setKind(CycleGroupKind kind)
    {
        m_kind = kind;
    }

    public int getMaximumSize()
    {
        return m_maximumSize;
    }

    public void setMaximumSize(int maximumSize)
    {
        m_maximumSize = maximumSize;
    }

    public List<PatternBasedCycleIgnoreFilterData.Pattern> getIncludePatterns()
    {
        // This returns the backing list itself, so callers may read or change it in place.
        // Additions made through it bypass addIncludePattern.
        return m_includePatterns;
    }

    public List<PatternBasedCycleIgnoreFilterData.Pattern> getExcludePatterns()
    {
        return m_excludePatterns;
    }

    public void addIncludePattern(Pattern pattern)
    {
        m_includePatterns.add(pattern);
    }

    public void addExcludePattern(String pattern)
    {
        // Every exclude pattern added this way is marked not mandatory. Callers cannot choose that
        // flag here, but they can change it later through the returned Pattern in
        // getExcludePatterns.
        m_excludePatterns.add(new Pattern(false, pattern));
    }

    public IgnoreDefinition getIgnoreDefinition()
    {
        return m_ignoreDefinition;
    }

    public void setIgnoreDefinition(IgnoreDefinition ignoreDefinition)
    {
        m_ignoreDefinition = ignoreDefinition;
    }
}
