/*
 * Represents one script-runner configuration entry in a baseline-versus-current diff, where the
 * entry is a string of the form "script:runConfiguration". The constructor takes whichever side is
 * present, preferring the baseline. It splits that string at the first colon into a script name
 * and a run configuration name, and the short name joins the two again. The assertion admits only
 * added, removed or unmodified entries, and the entry offers no change description of its own.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;
import com.landavex.sonargraph.foundation.utilities.Pair;

public final class ScriptRunnerEntryDiff extends SimpleDiff<String, String>
{
    private final String m_scriptName;
    private final String m_runConfigurationName;

    public ScriptRunnerEntryDiff(NamedElement parent, String baselineValue, String currentValue, IDiffElement.Change change)
    {
        super(parent, baselineValue, currentValue, change);

        assert change == IDiffElement.Change.ADDED || change == IDiffElement.Change.REMOVED
                || change == IDiffElement.Change.UNMODIFIED : "Unsupported change " + change.getStandardName();

        // The baseline string is split when it is non-null, otherwise the current one. If both are
        // null, splitConfig fails with a NullPointerException at indexOf.
        Pair<String, String> configurationParts;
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
        // Both parts were trimmed, so an entry written as "check.groovy : nightly" is shown as
        // "check.groovy:nightly".
        return m_scriptName + ":" + m_runConfigurationName;
    }

    /**
     * Splits at the first colon only and trims both halves. For example, "a.groovy : run" gives
     * ("a.groovy", "run"), and "a:b:c" gives ("a", "b:c"). A value with no colon throws
     * IllegalArgumentException, which propagates out of the constructor.
     */
    private static Pair<String, String> splitConfig(String configValue)
    {
        final int indexOfColon = configValue.indexOf(':');
        if (indexOfColon < 0)
        {
            throw new IllegalArgumentException("Invalid ScriptRunner configuration value does not contain a ':': " + configValue);
        }
        //@formatter:off
        return new Pair<>(
                configValue.substring(0, indexOfColon).trim(), 
                configValue.substring(indexOfColon + 1, configValue.length()).trim());
        //@formatter:on
    }

    @Override
    public boolean providesChangeDescription()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "GroovyScript";
    }
}
