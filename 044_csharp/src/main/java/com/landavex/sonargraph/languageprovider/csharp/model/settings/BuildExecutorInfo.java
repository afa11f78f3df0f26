/*
 * Pairs a build executor type with the executable file chosen for it, as a named child element
 * whose name is the type's standard name. Two instances are equal when both the type and the
 * executable match, with a null executable equal only to another null one, and copy recreates the
 * same pair under a new parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

/**
 * Stores the user settings for the build executors.
 */
public final class BuildExecutorInfo extends NamedElement
{
    private final CSharpBuildExecutorType m_executor;
    private final TFile m_executable;

    public BuildExecutorInfo(NamedElement parent, CSharpBuildExecutorType executor, TFile executable)
    {
        super(parent);
        // The executor type is required because getShortName reads from it; the executable may be
        // null.
        assert executor != null : "Parameter 'executor' of method 'CSharpBuildExecutorInfo' must not be null";
        m_executor = executor;
        m_executable = executable;
    }

    @Override
    public String getShortName()
    {
        return m_executor.getStandardName();
    }

    public TFile getExecutable()
    {
        return m_executable;
    }

    public CSharpBuildExecutorType getExecutorType()
    {
        return m_executor;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash combines the same two fields that equals compares, and the parent is left out
        // of both.
        result = prime * result + (m_executable == null ? 0 : m_executable.hashCode());
        result = prime * result + (m_executor == null ? 0 : m_executor.hashCode());
        return result;
    }

    public BuildExecutorInfo copy(NamedElement parent)
    {
        return new BuildExecutorInfo(parent, m_executor, m_executable);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final BuildExecutorInfo other = (BuildExecutorInfo) obj;
        if (m_executable == null)
        {
            if (other.m_executable != null)
            {
                return false;
            }
        }
        else if (!m_executable.equals(other.m_executable))
        {
            return false;
        }
        // Executor types are compared with != rather than equals, so only the same instance
        // matches.
        if (m_executor != other.m_executor)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the same field as getExecutorType.
     */
    public CSharpBuildExecutorType getExecutor()
    {
        return m_executor;
    }
}
