/*
 * Named element that combines an installation-specific directory with a configurable SearchPath to
 * find files whose extension a subclass supplies. createEffectiveSearchPath builds a fresh path on
 * each call, with the installation directory first and then the configured directories in their
 * order. locateFile appends getFileExtension to the bare name and searches that combined path.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.SearchPath;

import de.schlichtherle.truezip.file.TFile;

public abstract class InstallationSearchPath extends NamedElement
{
    protected final String m_name;
    protected SearchPath m_searchPath;
    /**
     * The constructor stores this as given, possibly null and unnormalized; only
     * setInstSpecificDir normalizes it.
     */
    protected TFile m_instSpecDir;

    public InstallationSearchPath(final NamedElement parent, final String name, final TFile instSpecificDirectory)
    {
        super(parent);

        assert name != null && name.length() > 0 : "Parameter 'name' of method 'InstallationSearchPath' must not be empty";

        m_name = name;
        m_searchPath = new SearchPath();
        m_instSpecDir = instSpecificDirectory;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public SearchPath getSearchPath()
    {
        return m_searchPath;
    }

    public void setSearchPath(final SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'setSearchPath' must not be null";

        m_searchPath = searchPath;
    }

    public void setInstSpecificDir(final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setInstSpecificDir' must not be null";

        // Normalized to an absolute path, so equal directories given in relative or absolute form
        // end up the same.
        m_instSpecDir = dir.getNormalizedAbsoluteFile();
    }

    public TFile getInstSpecificDir()
    {
        return m_instSpecDir;
    }

    public TFile locateFile(final String nameWithoutExtension)
    {
        // For example, name "rules" with a subclass extension ".xml" is looked up as "rules.xml"
        // in the combined path.
        final SearchPath searchPath = createEffectiveSearchPath();
        return searchPath.locateFile(nameWithoutExtension + getFileExtension());
    }

    protected abstract String getFileExtension();

    public SearchPath createEffectiveSearchPath()
    {
        // A new instance is built each time, so prepending the installation directory never
        // changes the stored m_searchPath.
        final SearchPath searchPath = new SearchPath();
        searchPath.add(m_instSpecDir);

        for (final TFile dir : getSearchPath().getDirectories())
        {
            searchPath.add(dir);
        }

        return searchPath;
    }

    @Override
    public final String getImageResourceName()
    {
        return InstallationSearchPath.class.getSimpleName();
    }
}
