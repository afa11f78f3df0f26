/*
 * Adds a warning text per identifying path to an analyzer configuration, kept in a map alongside
 * the configuration values. Warnings are carried over by the copy constructor and cleared on reset
 * before the inherited reset runs.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public abstract class AnalyzerConfigurationWithWarnings extends AnalyzerConfiguration
{
    private final Map<String, String> m_nameToWarning = new THashMap<>();

    public AnalyzerConfigurationWithWarnings(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    public AnalyzerConfigurationWithWarnings(AnalyzerConfigurationWithWarnings configuration)
    {
        super(configuration);

        m_nameToWarning.putAll(configuration.m_nameToWarning);
    }

    public void resetWarnings()
    {
        m_nameToWarning.clear();
    }

    @Override
    public void reset()
    {
        resetWarnings();
        super.reset();
    }

    public void setWarning(String identifyingPath, String warning)
    {
        assert (identifyingPath != null && identifyingPath.length() > 0) : "Parameter 'identifyingPath' of method 'setWarning' must not be empty";
        // The path must already be a configuration value, so a warning can only be set after its
        // path is added; a later warning for the same path replaces the earlier one.
        assert getValue(identifyingPath) != null : "'identifyingPath' not found: " + identifyingPath;
        assert warning != null && warning.length() > 0 : "Parameter 'warning' of method 'setWarning' must not be empty";
        m_nameToWarning.put(identifyingPath, warning);
    }

    public String getWarning(String identifyingPath)
    {
        assert (identifyingPath != null && identifyingPath.length() > 0) : "Parameter 'identifyingPath' of method 'getWarning' must not be empty";
        // Returns null when no warning has been set for the path.
        return m_nameToWarning.get(identifyingPath);
    }
}
