/*
 * Records pending edits to an installation profile's name, description, base directory and active
 * flag. Each field has an original snapshot taken at construction and a modified copy. A setter
 * ignores a value equal to the current copy; otherwise it stores the value and calls
 * notifyModification. reset restores the inherited state and then the copies from the snapshots.
 * isModified is true when the base class reports a change or any pair differs, with directories
 * compared through FileUtility and assembly infos through the inherited check.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

public class InstallationProfileDelta extends AbstractProfileDelta<InstallationProfile>
{
    /**
     * The active state is not read from the profile; it comes from the constructor argument.
     */
    private final boolean m_originalIsActive;
    private boolean m_modifiedIsActive;

    private final String m_originalDescription;
    private String m_modifiedDescription;

    private final String m_originalName;
    private String m_modifiedName;

    private final TFile m_originalBaseDirectory;
    private TFile m_modifiedBaseDirectory;

    public InstallationProfileDelta(final InstallationProfile original, final boolean isActive)
    {
        super(original);
        assert original != null : "Parameter 'original' of method 'InstallationProfileDelta' must not be null";
        m_originalName = original.getName();
        m_originalDescription = original.getDescription();
        m_originalIsActive = isActive;
        // The snapshot holds values read at construction, so isModified compares against the
        // profile as it was then.
        m_originalBaseDirectory = original.getBaseDirectory();

        initModifiedMembers();
    }

    private void initModifiedMembers()
    {
        m_modifiedName = m_originalName;
        m_modifiedDescription = m_originalDescription;
        m_modifiedIsActive = m_originalIsActive;
        m_modifiedBaseDirectory = m_originalBaseDirectory;
    }

    @Override
    public void reset()
    {
        super.reset();
        initModifiedMembers();
    }

    public void setDescription(final String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";

        // An equal value returns early, so setting the same description sends no modification
        // notice.
        if (m_modifiedDescription.equals(description))
        {
            return;
        }
        m_modifiedDescription = description;
        notifyModification();
    }

    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }
        // Each check returns at the first difference it finds, and assembly infos are compared
        // last.
        if (m_modifiedIsActive != m_originalIsActive)
        {
            return true;
        }
        if (!m_modifiedName.equals(m_originalName))
        {
            return true;
        }
        if (!m_modifiedDescription.equals(m_originalDescription))
        {
            return true;
        }
        if (!FileUtility.areEqual(m_originalBaseDirectory, m_modifiedBaseDirectory))
        {
            return true;
        }
        if (!areAssemblyInfosEqual())
        {
            return true;
        }

        return false;
    }

    public String getDescription()
    {
        return m_modifiedDescription;
    }

    public void setName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";

        // A name equal to the current one returns early without notifying.
        if (m_modifiedName.equals(name))
        {
            return;
        }
        m_modifiedName = name;
        notifyModification();
    }

    public String getName()
    {
        return m_modifiedName;
    }

    public void setBaseDirectory(final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setBaseDirectory' must not be null";

        // Compared with FileUtility.areEqual, the same way isModified compares directories.
        if (FileUtility.areEqual(dir, m_modifiedBaseDirectory))
        {
            return;
        }
        m_modifiedBaseDirectory = dir;
        notifyModification();
    }

    public TFile getBaseDirectory()
    {
        return m_modifiedBaseDirectory;
    }

    public void setActive(final boolean isActive)
    {
        if (m_modifiedIsActive == isActive)
        {
            return;
        }
        m_modifiedIsActive = isActive;
        notifyModification();
    }

    public boolean isActive()
    {
        return m_modifiedIsActive;
    }

    public boolean isOriginalActive()
    {
        // Gives the active flag passed at construction, unaffected by setActive or reset.
        return m_originalIsActive;
    }

    /**
     * Two nulls are equal and a single null is not. Otherwise the profiles must match in level,
     * name, assembly directory template text, base directory by FileUtility, and description.
     */
    public static boolean areEqual(final InstallationProfile profile1, final InstallationProfile profile2)
    {
        if (profile1 == null && profile2 == null)
        {
            return true;
        }
        if (profile1 == null && profile2 != null || profile1 != null && profile2 == null)
        {
            return false;
        }
        if (profile1 == profile2)
        {
            return true;
        }
        if (profile1.getLevel() != profile2.getLevel())
        {
            return false;
        }

        if (!profile1.getName().equals(profile2.getName()))
        {
            return false;
        }

        // A null template matches only another null template.
        if (profile1.getAssemblyDirectoryTemplateText() == null)
        {
            if (profile2.getAssemblyDirectoryTemplateText() != null)
            {
                return false;
            }
        }
        else
        {
            // Line breaks are harmonized first, so templates that differ only in line break style
            // still compare equal.
            if (!StringUtility.harmonizeNewLineBreaks(profile1.getAssemblyDirectoryTemplateText()).equals(
                    StringUtility.harmonizeNewLineBreaks(profile2.getAssemblyDirectoryTemplateText())))
            {
                return false;
            }
        }

        final InstallationProfile instProfile1 = profile1;
        final InstallationProfile instProfile2 = profile2;

        if (!FileUtility.areEqual(instProfile1.getBaseDirectory(), profile2.getBaseDirectory()))
        {
            return false;
        }

        if (instProfile1.getDescription() == null)
        {
            if (instProfile2.getDescription() != null)
            {
                return false;
            }
        }
        else
        {
            if (!instProfile1.getDescription().equals(instProfile2.getDescription()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public SettingScope getScope()
    {
        // Fixed to installation scope, independent of the underlying profile.
        return SettingScope.INSTALLATION;
    }
}
