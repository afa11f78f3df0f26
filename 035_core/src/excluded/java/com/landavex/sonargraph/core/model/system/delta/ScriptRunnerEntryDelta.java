/*
 * Compares one script runner entry, stored as a string of the form script:run-configuration, and
 * splits it into its two parts when constructed. The parts come from the baseline value when
 * present and otherwise from the current one. getShortName joins them back together.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ScriptRunnerEntryDelta extends SingleElementDelta<String, String>
{
    private final String m_scriptName;
    private final String m_runConfigurationName;

    public ScriptRunnerEntryDelta(NamedElement parent, String baselineValue, String currentValue, Change change)
    {
        super(parent, baselineValue, currentValue, change);
        // Only ADDED, REMOVED and UNMODIFIED are accepted here when assertions are enabled.
        assert (change == Change.ADDED || change == Change.REMOVED || change == Change.UNMODIFIED) : "Unsupported change " + change.getStandardName();
        final Pair<String, String> configurationParts;
        if (baselineValue != null)
        {
            configurationParts = splitConfig(baselineValue);
        }
        else
        {
            configurationParts = splitConfig(currentValue);
        }
        m_scriptName = configurationParts.getFirst();
        m_runConfigurationName = configurationParts.getSecond();
    }

    public String getScriptName()
    {
        return m_scriptName;
    }

    public String getRunConfigurationName()
    {
        return m_runConfigurationName;
    }

    @Override
    public String getShortName()
    {
        // Rebuilt from the trimmed parts, so it can differ in whitespace from the value passed in.
        return m_scriptName + ":" + m_runConfigurationName;
    }

    private static Pair<String, String> splitConfig(String configValue)
    {
        // Splits at the first colon and trims each side. For example, " build : nightly:full "
        // gives script "build" and run configuration "nightly:full".
        final int indexOfColon = configValue.indexOf(':');
        if (indexOfColon < 0)
        {
            // A value without a colon makes construction fail with this exception.
            throw new IllegalArgumentException("Invalid ScriptRunner configuration value does not contain a ':': " + configValue);
        }
        return new Pair<>(configValue.substring(0, indexOfColon).trim(), configValue.substring(indexOfColon + 1, configValue.length()).trim());
    }

}
