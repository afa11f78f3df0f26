/*
 * Base for references to an assembly or a project. It holds the non-empty reference name, an
 * optional file, and whether the reference is represented by a module. The name is fixed at
 * construction, while the file and the module flag can change later; subclasses can override
 * setFile to react to a new file. Equality requires the same concrete class and a matching name,
 * file and module flag.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public abstract class CSharpAssemblyOrProjectReferenceInfo
{
    private final String m_name;

    // May be null
    private TFile m_file;

    private boolean m_isRepresentedByModule;

    public CSharpAssemblyOrProjectReferenceInfo(String name, TFile file, boolean isRepresentedByModule)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CSharpAssemblyInfo' must not be empty";

        m_name = name;
        m_file = file;
        m_isRepresentedByModule = isRepresentedByModule;
    }

    public final String getName()
    {
        return m_name;
    }

    public final String getId()
    {
        // Lower-cases the name with the default locale, so names that differ only in case get the
        // same id.
        return getName().toLowerCase();
    }

    public final TFile getFile()
    {
        return m_file;
    }

    public void setFile(TFile file)
    {
        // Overridable; the assembly reference subclass recomputes its location here.
        m_file = file;
    }

    public boolean isRepresentedByModule()
    {
        return m_isRepresentedByModule;
    }

    public void setRepresentedByModule(boolean isRepresentedByModule)
    {
        m_isRepresentedByModule = isRepresentedByModule;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_file == null ? 0 : m_file.hashCode());
        result = prime * result + (m_name == null ? 0 : m_name.hashCode());
        result = prime * result + (m_isRepresentedByModule ? 1231 : 1237);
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        CSharpAssemblyOrProjectReferenceInfo other = (CSharpAssemblyOrProjectReferenceInfo) obj;
        // Files are compared with FileUtility.areEqual rather than TFile.equals.
        if (!FileUtility.areEqual(m_file, other.m_file))
        {
            return false;
        }
        if (m_name == null)
        {
            if (other.m_name != null)
            {
                return false;
            }
        }
        else if (!m_name.equals(other.m_name))
        {
            return false;
        }
        if (m_isRepresentedByModule != other.m_isRepresentedByModule)
        {
            return false;
        }
        return true;
    }
}
