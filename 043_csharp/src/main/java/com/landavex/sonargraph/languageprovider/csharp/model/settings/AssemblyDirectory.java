/*
 * Settings entry that pairs a directory with the scope it came from. Identity rests on the
 * directory alone, compared after normalising it to an absolute path, while the displayed name is
 * the path exactly as given and the scope plays no part in equals or hashCode.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

/**
 * A directory a profile searches for referenced assemblies, one per line of its resolved
 * assembly directory template. Two entries are equal when they name the same directory.
 */
public final class AssemblyDirectory extends NamedElement
{
    private final TFile m_file;
    private final SettingScope m_scope;

    public AssemblyDirectory(final NamedElement parent, final TFile file, final SettingScope scope)
    {
        super(parent);
        // These checks run only with assertions enabled; without them a null is stored and fails
        // later with NullPointerException in getShortName, equals or hashCode.
        assert file != null : "Parameter 'file' of method 'AssemblyDirectory' must not be null";
        assert scope != null : "Parameter 'scope' of method 'AssemblyDirectory' must not be null";
        m_file = file;
        m_scope = scope;
    }

    public TFile getFile()
    {
        return m_file;
    }

    public SettingScope getScope()
    {
        return m_scope;
    }

    @Override
    public String getShortName()
    {
        // Shows the raw path, so two equal entries, such as lib and lib/../lib resolved from the
        // same directory, can display different names.
        return m_file.getPath();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof AssemblyDirectory))
        {
            return false;
        }
        // Scope is not compared, so the same directory declared in two scopes counts as one entry,
        // and hashCode below uses the same normalised file to stay consistent.
        return m_file.getNormalizedAbsoluteFile().equals(((AssemblyDirectory) other).m_file.getNormalizedAbsoluteFile());
    }

    @Override
    public int hashCode()
    {
        return m_file.getNormalizedAbsoluteFile().hashCode();
    }
}
