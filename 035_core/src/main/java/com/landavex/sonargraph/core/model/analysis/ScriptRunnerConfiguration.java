/*
 * Keeps a list of scripts, each with the run configuration to run it with, as entries of the
 * inherited value map. It also keeps warnings for pairs of script path and run configuration, held
 * outside that map. setScriptRunnerData writes the entries, keyed by position and script path.
 * getScriptRunnerData parses them back, and isAutomated and getAutomatedRunConfigurations search
 * that parsed list. The default run configuration is stored as "Default" and handed out as
 * "[Default]", and the two directions convert between these forms.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScriptRunnerConfiguration extends AnalyzerConfiguration
{
    public static final String DEFAULT_RUN_CONFIGURATION_STANDARD_NAME = "Default";
    public static final String DEFAULT_RUN_CONFIGURATION_PRESENTATION_NAME = "[Default]";
    /**
     * Joins position and script path in value keys, and script path and run configuration name in
     * warning keys.
     */
    private static final String ENTRY_SEPARATOR = ":";

    /**
     * Creates a fresh configuration for a parent and analyzer id, and names the image resource for
     * this configuration type.
     */
    static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new ScriptRunnerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "ScriptRunnerConfiguration";
        }
    };

    /**
     * Warnings keyed by path, ':' and run configuration name. They are copied by the copy
     * constructor and cleared by reset.
     */
    private final Map<String, String> m_nameToWarning = new HashMap<>();

    public ScriptRunnerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    private ScriptRunnerConfiguration(ScriptRunnerConfiguration configuration)
    {
        super(configuration);
        assert configuration != null : "Parameter 'configuration' of method 'ScriptRunnerConfiguration' must not be null";

        // Copies the entries into this instance's own map, so later changes to either map do not
        // reach the other.
        m_nameToWarning.putAll(configuration.m_nameToWarning);
    }

    @Override
    public ScriptRunnerConfiguration copy()
    {
        return new ScriptRunnerConfiguration(this);
    }

    /**
     * Returns the text after the first separator, or null when the key has no separator or nothing
     * follows it. For "2:C:/s.py" the first ':' is at index 1, which gives "C:/s.py"; "3:" and
     * "abc" both give null.
     */
    private String getScriptName(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'getScriptName' must not be empty";

        final int pos = key.indexOf(ENTRY_SEPARATOR);
        if (pos != -1)
        {
            final String scriptPath = key.substring(pos + 1);
            if (!scriptPath.isEmpty())
            {
                return scriptPath;
            }
        }
        return null;
    }

    /**
     * Rebuilds the list on each call from the value map and skips keys that yield no script name.
     * Entries come out in the map's iteration order, not sorted by the stored position.
     */
    public List<ScriptRunnerData> getScriptRunnerData()
    {
        final Map<String, Object> valueMap = getValueMap();

        final List<ScriptRunnerData> data = new ArrayList<>(valueMap.size());
        for (Map.Entry<String, Object> entry : valueMap.entrySet())
        {
            final String nextScriptName = getScriptName(entry.getKey());
            if (nextScriptName != null && !nextScriptName.isEmpty())
            {
                // The cast throws ClassCastException if a non-string value sits under a key that
                // has a script name.
                String nextRunConfigurationName = (String) entry.getValue();
                // Null, empty and "Default" all become "[Default]", so callers only ever see the
                // presentation form of the default.
                if (nextRunConfigurationName == null || nextRunConfigurationName.isEmpty() || nextRunConfigurationName.equals(DEFAULT_RUN_CONFIGURATION_STANDARD_NAME))
                {
                    nextRunConfigurationName = DEFAULT_RUN_CONFIGURATION_PRESENTATION_NAME;
                }

                final ScriptRunnerData next = new ScriptRunnerData(nextScriptName, nextRunConfigurationName);

                // skip duplicates
                if (!data.contains(next))
                {
                    data.add(next);
                }
            }
        }
        return data;
    }

    /**
     * Replaces every entry. It calls reset first, which here also drops all warnings. The position
     * prefix keeps keys distinct when one script appears with several run configurations, e.g.
     * "0:a.py" with "Default" and "1:a.py" with "nightly".
     */
    public void setScriptRunnerData(List<ScriptRunnerData> data)
    {
        assert data != null : "Parameter 'data' of method 'setScriptRunnerData' must not be null";
        reset();
        int index = 0;
        for (ScriptRunnerData scriptData : data)
        {
            final String indexAndScript = index + ENTRY_SEPARATOR + scriptData.getIdentifyingScriptPath();
            // Must not be null, because equals is called on it.
            String nextRunConfigurationName = scriptData.getRunConfigurationName();
            // Turns the presentation name back into the stored "Default", mirroring the conversion
            // in getScriptRunnerData.
            if (nextRunConfigurationName.equals(DEFAULT_RUN_CONFIGURATION_PRESENTATION_NAME))
            {
                nextRunConfigurationName = DEFAULT_RUN_CONFIGURATION_STANDARD_NAME;
            }
            setValue(indexAndScript, nextRunConfigurationName);
            index += 1;
        }
    }

    /**
     * A second call for the same path and run configuration pair replaces the earlier warning.
     */
    public void setWarning(String identifyingScriptPath, String runConfigurationName, String warning)
    {
        assert identifyingScriptPath != null && identifyingScriptPath.length() > 0 : "Parameter 'identifyingScriptPath' of method 'setWarning' must not be empty";
        assert runConfigurationName != null && runConfigurationName.length() > 0 : "Parameter 'runConfigurationName' of method 'setWarning' must not be empty";
        assert warning != null && warning.length() > 0 : "Parameter 'warning' of method 'setWarning' must not be empty";

        m_nameToWarning.put(identifyingScriptPath + ENTRY_SEPARATOR + runConfigurationName, warning);
    }

    /**
     * Returns null when no warning was set for the pair. The name must be spelled exactly as it
     * was given to setWarning.
     */
    public String getWarning(String identifyingScriptPath, String runConfigurationName)
    {
        assert identifyingScriptPath != null && identifyingScriptPath.length() > 0 : "Parameter 'identifyingScriptPath' of method 'getWarning' must not be empty";
        assert runConfigurationName != null && runConfigurationName.length() > 0 : "Parameter 'runConfigurationName' of method 'getWarning' must not be empty";

        return m_nameToWarning.get(identifyingScriptPath + ENTRY_SEPARATOR + runConfigurationName);
    }

    public void resetWarnings()
    {
        m_nameToWarning.clear();
    }

    /**
     * Clears warnings before delegating, so rewriting the list through setScriptRunnerData also
     * loses all warnings.
     */
    @Override
    public void reset()
    {
        resetWarnings();
        super.reset();
    }

    /**
     * Compares against parsed entries, so the default must be asked for as "[Default]"; asking for
     * "Default" always answers false. A null name matches any run configuration of the path.
     */
    public boolean isAutomated(String identifyingPath, String runConfigurationName)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'isAutomatedScriptWithRunConfiguration' must not be empty";

        for (ScriptRunnerData next : getScriptRunnerData())
        {
            if (next.getIdentifyingScriptPath().equals(identifyingPath))
            {
                if (runConfigurationName == null || next.getRunConfigurationName().equals(runConfigurationName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the presentation names of every entry for the path, and returns an empty list when
     * the script is not listed.
     */
    public List<String> getAutomatedRunConfigurations(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'isAutomatedScriptWithRunConfiguration' must not be empty";

        final List<String> runConfigurations = new ArrayList<>();
        for (ScriptRunnerData next : getScriptRunnerData())
        {
            if (next.getIdentifyingScriptPath().equals(identifyingPath))
            {
                runConfigurations.add(next.getRunConfigurationName());
            }
        }
        return runConfigurations;
    }
}
