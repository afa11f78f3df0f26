/*
 * Pairs a C# build executor type with the executable file that runs it, as a named model element
 * under a parent. The short name comes from the executor's standard name. Two instances are equal
 * when both the executor and the executable match, whatever their parents are.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public class BuildExecutorInfo extends NamedElement
{
    private final CSharpBuildExecutorType m_executor;
    private final TFile m_executable;

    /**
     * The executor must not be null, but the executable may be null, and both hashCode and equals
     * allow for that.
     */
    public BuildExecutorInfo(NamedElement parent, CSharpBuildExecutorType executor, TFile executable)
    {
        super(parent);
        assert executor != null : "Parameter 'executor' of method 'CSharpBuildExecutorInfo' must not be null";
        m_executor = executor;
        m_executable = executable;
    }

    @Override
    public String getShortName()
    {
        // Delegates to the enum, so every info for the same executor type has the same short name.
        return m_executor.getStandardName();
    }

    public TFile getExecutable()
    {
        return m_executable;
    }

    public CSharpBuildExecutorType getExecutor()
    {
        return m_executor;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_executable == null ? 0 : m_executable.hashCode());
        result = prime * result + (m_executor == null ? 0 : m_executor.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class match keeps equality symmetric when subclasses are involved.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        BuildExecutorInfo other = (BuildExecutorInfo) obj;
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
        // Identity comparison is enough because the executor is an enum constant.
        if (m_executor != other.m_executor)
        {
            return false;
        }
        return true;
    }
}
