/*
 * Tracks pending edits to an installation profile: the constructor captures the profile's name,
 * description, base directory and a separately passed active flag as fixed originals, and copies
 * them into editable "modified" fields. Setters change only the modified copies and call
 * notifyModification only when a value really changes. isModified compares each modified value
 * with its original after first asking the base class, and reset restores every copy. The static
 * areEqual compares two whole profiles field by field instead of a delta with its original.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

public class InstallationProfileDelta extends AbstractProfileDelta<InstallationProfile>
{
    private final boolean m_originalIsActive;
    private boolean m_modifiedIsActive;

    private final String m_originalDescription;
    private String m_modifiedDescription;

    private final String m_originalName;
    private String m_modifiedName;

    private final TFile m_originalBaseDirectory;
    private TFile m_modifiedBaseDirectory;

    /**
     * The active flag comes from the caller rather than from the profile, and the captured values
     * stay fixed as the baseline that isModified and reset use.
     */
    public InstallationProfileDelta(InstallationProfile original, boolean isActive)
    {
        super(original);

        assert original != null : "Parameter 'original' of method 'InstallationProfileDelta' must not be null";

        m_originalName = original.getName();
        m_originalDescription = original.getDescription();
        m_originalIsActive = isActive;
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

    /**
     * The base class is reset first, then the four copies here are set back to the captured
     * originals, so isModified then reports false for these fields.
     */
    @Override
    public void reset()
    {
        super.reset();
        initModifiedMembers();
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";

        // The assert rules out null, so equals is always called on a real string; a repeated value
        // returns before notifyModification, so listeners hear only of actual changes.
        if (description.equals(m_modifiedDescription))
        {
            return;
        }

        m_modifiedDescription = description;
        notifyModification();
    }

    //Note: Keep the order of the check!
    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }

        if (m_modifiedIsActive != m_originalIsActive)
        {
            return true;
        }

        if (!m_modifiedName.equals(m_originalName))
        {
            return true;
        }

        // The description may be null on either side, so null and null count as equal and null
        // against text counts as a change.
        if (m_modifiedDescription == null ? m_originalDescription != null : !m_modifiedDescription.equals(m_originalDescription))
        {
            return true;
        }

        if (!FileUtility.areEqual(m_originalBaseDirectory, m_modifiedBaseDirectory))
        {
            return true;
        }

        // areAssemblyInfosEqual is inherited and checked last, after all fields held in this
        // class.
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

    public void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        // Unlike the description, the name must also be non-empty, per the assert.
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

    public void setBaseDirectory(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setBaseDirectory' must not be null";
        // FileUtility.areEqual decides sameness, so an equal directory given as another TFile
        // object triggers no notification.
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

    public void setActive(boolean isActive)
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
        return m_originalIsActive;
    }

    @Override
    public SettingScope getScope()
    {
        return SettingScope.INSTALLATION;
    }

    /**
     * @param profile1 A {@link InstallationProfile} to compare. Can be <code>null</code>.
     * @param profile2 A {@link InstallationProfile} to compare. Can be <code>null</code>.
     * @return <code>true</code> if both {@link InstallationProfile} are <code>null</code> or if the fields are equal. Otherwise <code>false</code>.
     */
    public static boolean areEqual(InstallationProfile profile1, InstallationProfile profile2)
    {
        // Null cases are settled before any getter is called, so later code can dereference both
        // profiles.
        if (profile1 == null && profile2 == null)
        {
            return true;
        }
        if ((profile1 == null && profile2 != null) || (profile1 != null && profile2 == null))
        {
            return false;
        }
        // The same instance needs no field comparison.
        if (profile1 == profile2)
        {
            return true;
        }
        assert profile1 != null;

        // Compared in order: level, name, template text, base directory, description; the first
        // difference returns false, and the active flag is not part of the comparison.
        if (profile1.getLevel() != profile2.getLevel())
        {
            return false;
        }

        if (!profile1.getName().equals(profile2.getName()))
        {
            return false;
        }
        if (profile1.getAssemblyDirectoryTemplateText() == null)
        {
            if (profile2.getAssemblyDirectoryTemplateText() != null)
            {
                return false;
            }
        }
        else if (!StringUtility.harmonizeNewLineBreaks(profile1.getAssemblyDirectoryTemplateText())
                .equals(StringUtility.harmonizeNewLineBreaks(profile2.getAssemblyDirectoryTemplateText())))
        {
            return false;
        }
        final InstallationProfile instProfile1 = profile1;
        final InstallationProfile instProfile2 = profile2;
        if (!FileUtility.areEqual(instProfile1.getBaseDirectory(), profile2.getBaseDirectory()))
        {
            return false;
        }
        // Same null-safe rule as the description check in isModified: null equals only null.
        if (instProfile1.getDescription() == null)
        {
            if (instProfile2.getDescription() != null)
            {
                return false;
            }
        }
        else if (!instProfile1.getDescription().equals(instProfile2.getDescription()))
        {
            return false;
        }
        return true;
    }
}
