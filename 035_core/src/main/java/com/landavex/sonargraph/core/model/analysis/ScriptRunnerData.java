/*
 * Pairs a script path with a run configuration name as a small mutable value object; both fields
 * drive equality, hashing and the display text.
 */
package com.landavex.sonargraph.core.model.analysis;

public final class ScriptRunnerData
{
    private String m_scriptPath;
    private String m_runConfigurationName;

    public ScriptRunnerData(String identifyingScriptPath, String runConfigurationName)
    {
        // The constructor requires both strings to be non-empty, but the setters below only reject
        // null, so empty strings can be set later.
        assert identifyingScriptPath != null && identifyingScriptPath.length()
                > 0 : "Parameter 'identifyingScriptPath' of method 'ScriptRunnerData' must not be empty";
        assert runConfigurationName != null
                && runConfigurationName.length() > 0 : "Parameter 'runConfigurationName' of method 'ScriptRunnerData' must not be empty";

        m_scriptPath = identifyingScriptPath;
        m_runConfigurationName = runConfigurationName;
    }

    public String getIdentifyingScriptPath()
    {
        return m_scriptPath;
    }

    public String getRunConfigurationName()
    {
        return m_runConfigurationName;
    }

    public void setIdentifyingScriptPath(String scriptPath)
    {
        assert scriptPath != null : "Parameter 'scriptPath' of method 'setScriptPath' must not be null";
        m_scriptPath = scriptPath;
    }

    public void setRunConfigurationName(String runConfigurationName)
    {
        assert runConfigurationName != null
                : "Parameter 'runConfigurationName' of method 'setRunConfigurationName' must not be null";
        m_runConfigurationName = runConfigurationName;
    }

    @Override
    public int hashCode()
    {
        // The hash follows both mutable fields, so a setter call on an instance that is a key in a
        // hash-based collection changes its hash and can make the entry unfindable.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_runConfigurationName.hashCode();
        result = prime * result + m_scriptPath.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // The class is final, so this instanceof check has the same effect as an exact class
        // comparison.
        if (obj == null || !(obj instanceof ScriptRunnerData))
            return false;
        ScriptRunnerData other = (ScriptRunnerData) obj;
        if (!m_runConfigurationName.equals(other.m_runConfigurationName) || !m_scriptPath.equals(other.m_scriptPath))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // For example, path "x/y.groovy" with run configuration "Run" gives "x/y.groovy [Run]".
        return m_scriptPath + " [" + m_runConfigurationName + "]";
    }
}
