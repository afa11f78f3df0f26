/*
 * Carries one assembly search directory as an immutable value, together with the path text it came
 * from, where the setting originated and its scope. Equality and hashing look only at the
 * directory, so two entries for the same directory with different paths, origins or scopes count
 * as the same, for example when collected into a set.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

public class AssemblyDirectoryDto
{
    private final SettingScope m_scope;
    private final TFile m_dir;
    private final String m_originName;
    private final String m_path;
    private final SettingScope m_originType;

    /**
     * The directory must be non-null and the path non-empty; origin type, origin name and scope
     * are stored as given and may be null.
     */
    public AssemblyDirectoryDto(TFile dir, String path, SettingScope originType, String originName, SettingScope scope)
    {
        assert dir != null : "Parameter 'dir' of method 'AssemblyDirectoryAdapter' must not be null";
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'AssemblyDirectoryAdapter' must not be empty";
        m_dir = dir;
        m_path = path;
        m_originType = originType;
        m_originName = originName;
        m_scope = scope;
    }

    public TFile getDirectory()
    {
        return m_dir;
    }

    public String getPath()
    {
        return m_path;
    }

    public String getOriginName()
    {
        return m_originName;
    }

    public SettingScope getOriginType()
    {
        return m_originType;
    }

    public SettingScope getScope()
    {
        return m_scope;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the directory feeds the hash, matching what equals compares below.
        result = prime * result + ((m_dir == null) ? 0 : m_dir.hashCode());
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
        AssemblyDirectoryDto other = (AssemblyDirectoryDto) obj;
        if (m_dir == null)
        {
            if (other.m_dir != null)
            {
                return false;
            }
        }
        else if (!m_dir.equals(other.m_dir))
        {
            return false;
        }
        return true;
    }
}
