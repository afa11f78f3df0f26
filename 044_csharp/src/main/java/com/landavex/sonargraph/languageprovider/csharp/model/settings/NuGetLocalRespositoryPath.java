/*
 * Wraps an existing directory used as a local NuGet repository path; its absolute path serves as
 * the element's short name.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public class NuGetLocalRespositoryPath extends NamedElement
{
    private final TFile m_dir;

    public NuGetLocalRespositoryPath(NamedElement parent, TFile dir)
    {
        super(parent);
        assert dir != null : "Parameter 'dir' of method 'NuGetLocalRespositoryPath' must not be null";
        // Checked only when assertions are enabled; the directory must exist at construction time.
        assert dir.exists() : "Parameter 'dir' of method 'NuGetLocalRespositoryPath' must exist!";
        m_dir = dir;
    }

    @Override
    public String getShortName()
    {
        return m_dir.getAbsolutePath();
    }

    public TFile getDirectory()
    {
        return m_dir;
    }
}
