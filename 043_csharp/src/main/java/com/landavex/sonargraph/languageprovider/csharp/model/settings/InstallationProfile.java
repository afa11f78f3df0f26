/*
 * Models an installation-level profile that is a named element and also serves as a base
 * directory, carrying a description and an optional directory. Its scope is always installation.
 * Its file location is derived from the base directory joined with the name plus the installation
 * profile extension.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

public class InstallationProfile extends AbstractProfile implements IBaseDirectory
{
    public static final String POST_FIX = CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension();
    /**
     * Default name used by the one-argument constructor, which also leaves the base directory
     * null.
     */
    public static final String BLANK_NEW_PROFILE = "BLANK_NEW_PROFILE";

    private String m_description;
    private final TFile m_baseDirectory;

    public InstallationProfile(final NamedElement parent, final TFile baseDirectory, final String name)
    {
        super(parent, name, ProfileLevel.INSTALLATION);
        m_description = "";
        if (baseDirectory != null)
        {
            // The directory is stored normalized and absolute, so later base directory comparisons
            // do not depend on how the caller spelled the path.
            m_baseDirectory = new TFile(baseDirectory.getNormalizedAbsoluteFile());
        }
        else
        {
            m_baseDirectory = null;
        }
    }

    public InstallationProfile(final NamedElement parent)
    {
        this(parent, null, BLANK_NEW_PROFILE);
    }

    @Override
    public final SettingScope getScope()
    {
        return SettingScope.INSTALLATION;
    }

    public void setDescription(final String description)
    {
        // null is stored as an empty string, so getDescription never returns null.
        if (description == null)
        {
            m_description = "";
        }
        else
        {
            m_description = description;
        }
    }

    public final String getDescription()
    {
        return m_description;
    }

    @Override
    protected final TFile getBaseDirectory()
    {
        return m_baseDirectory;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final TFile getDirectoryFile()
    {
        return getBaseDirectory();
    }

    @Property
    public final String getFileName()
    {
        // Example: a profile named Foo gives Foo followed by the POST_FIX extension.
        return getName() + POST_FIX;
    }

    public final TFile getFile()
    {
        // The path is built fresh on each call from the current name, so a renamed profile yields
        // a different file.
        return new TFile(getDirectoryFile(), getFileName());
    }
}
