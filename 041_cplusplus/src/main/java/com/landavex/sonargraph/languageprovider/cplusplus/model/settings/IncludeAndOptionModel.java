/*
 * Mutable holder of two string lists, system include paths and compiler options. The getters
 * return the live lists, so callers fill them in place.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import java.util.ArrayList;
import java.util.List;

public final class IncludeAndOptionModel
{
    private final List<String> m_systemIncludes = new ArrayList<>();
    private final List<String> m_options = new ArrayList<>();

    public List<String> getSystemIncludes()
    {
        return m_systemIncludes;
    }

    /**
     * True once at least one system include has been added to the list returned by
     * getSystemIncludes.
     */
    public boolean hasSystemIncludes()
    {
        return !m_systemIncludes.isEmpty();
    }

    public List<String> getOptions()
    {
        return m_options;
    }
}
