/*
 * Holds an editable working copy of a C# module profile's settings next to snapshots of the values
 * it started from. The constructors capture the originals, setters change the working values and
 * mostly call notifyModification, and isModified compares working against original values through
 * configurationChanged and sourceFilesChanged. Nothing reaches the profile until applyDetails
 * copies the working values over.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Editable copy of a VsProjectImportModuleProfile's project file, source names and target framework
 * profile. applyDetails writes them back to the profile. The module's assembly name, which the
 * profile does not hold, is only compared for configurationChanged.
 */
public class VsProjectImportModuleProfileDelta extends AbstractModuleProfileDelta
{
    private TFile m_projectFile;
    private final TFile m_originalProjectFile;

    private List<String> m_sourceFiles;
    private final List<String> m_originalSourceFiles;

    /**
     * Starts empty so the equals checks in configurationChanged work when the two-argument
     * constructor is used.
     */
    private String m_originalAssemblyNameOfModule = "";
    private String m_modifiedAssemblyNameOfModule;

    private final String m_originalTargetFrameworkProfile;
    private String m_modifiedTargetFrameworkProfile;

    public VsProjectImportModuleProfileDelta(VsProjectImportModuleProfile original, SystemProfileDelta systemDelta)
    {
        super(original, systemDelta);

        m_originalProjectFile = original.getCSharpProjectFile();
        // This is a read-only view of the profile's raw list; because the profile replaces that
        // list rather than editing it, the snapshot keeps the names present at construction.
        m_originalSourceFiles = original.getSourceFilesAsString();

        m_projectFile = m_originalProjectFile;
        // A separate copy, so edits to the working list leave the snapshot untouched.
        m_sourceFiles = new ArrayList<>(m_originalSourceFiles);
        m_modifiedAssemblyNameOfModule = m_originalAssemblyNameOfModule;
        m_originalTargetFrameworkProfile = original.getTargetFrameworkProfile();
        m_modifiedTargetFrameworkProfile = m_originalTargetFrameworkProfile;
    }

    public VsProjectImportModuleProfileDelta(VsProjectImportModuleProfile profile, SystemProfileDelta systemDelta, String assemblyNameOfModule)
    {
        this(profile, systemDelta);

        assert assemblyNameOfModule != null && assemblyNameOfModule.length() > 0 : "Parameter 'assemblyNameOfModule' of method 'VsProjectImportModuleProfileDelta' must not be empty";

        // Original and modified names get the same value, so a freshly built delta reports no
        // assembly name change.
        m_originalAssemblyNameOfModule = assemblyNameOfModule;
        m_modifiedAssemblyNameOfModule = assemblyNameOfModule;
    }

    @Override
    public void applyDetails()
    {
        super.applyDetails();

        final VsProjectImportModuleProfile moduleProfile = (VsProjectImportModuleProfile) getOriginalProfile();
        // The project file is set before the source names, since the profile needs it to resolve a
        // non-empty source list.
        moduleProfile.setCSharpProjectFile(getProjectFile());
        moduleProfile.setRawSourceFilesAsString(getSourceFiles());
        moduleProfile.setFrameworkVersion(getFrameworkVersion());
        moduleProfile.setTargetFrameworkProfile(getTargetFrameworkProfile());
    }

    public String getTargetFrameworkProfile()
    {
        return m_modifiedTargetFrameworkProfile;
    }

    public void setSourceFilesAsString(List<String> csharpFiles)
    {
        assert csharpFiles != null : "Parameter 'cSharpFiles' of method 'setSourceFiles' must not be null";

        // Stores the caller's list itself and sends no modification notice; sourceFilesChanged
        // finds the change by comparison.
        m_sourceFiles = csharpFiles;
    }

    public List<String> getSourceFiles()
    {
        return m_sourceFiles;
    }

    @Override
    public boolean hasModuleSpecificSettings()
    {
        if (super.hasModuleSpecificSettings())
        {
            return true;
        }

        // Any listed source name counts as a module-specific setting, even one unchanged from the
        // original.
        if (!m_sourceFiles.isEmpty())
        {
            return true;
        }

        return false;
    }

    public void setCSharpProjectFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'setCSharpProjectFile' must not be null";

        m_projectFile = file;
        notifyModification();
    }

    public void setAssemblyNameOfModule(String assemblyNameOfModule)
    {
        assert assemblyNameOfModule != null : "Parameter 'assemblyNameOfModule' of method 'setAssemblyNameOfModule' must not be null";

        // Setting the current name again returns early without a notification.
        if (m_modifiedAssemblyNameOfModule.equals(assemblyNameOfModule))
        {
            return;
        }
        m_modifiedAssemblyNameOfModule = assemblyNameOfModule;
        notifyModification();
    }

    @Override
    public boolean isModified()
    {
        if (!configurationChanged() && !sourceFilesChanged())
        {
            return false;
        }
        return true;
    }

    public boolean configurationChanged()
    {
        // Checks run in order and stop at the first difference: base settings, assembly name,
        // project file, target framework profile.
        final boolean isModified = super.isModified();
        if (isModified)
        {
            return true;
        }

        if (!m_originalAssemblyNameOfModule.equals(m_modifiedAssemblyNameOfModule))
        {
            return true;
        }

        if (!FileUtility.areEqual(m_projectFile, m_originalProjectFile))
        {
            return true;
        }

        // Values are compared null-safely, so a change to or from null is reported here too.
        if (!Objects.equals(m_originalTargetFrameworkProfile, m_modifiedTargetFrameworkProfile))
        {
            return true;
        }

        return false;
    }

    public boolean sourceFilesChanged()
    {
        // List equality is order-sensitive, so reordering [a, b] to [b, a] counts as a change.
        return !m_sourceFiles.equals(m_originalSourceFiles);
    }

    private TFile getProjectFile()
    {
        return m_projectFile;
    }

    public List<String> getOriginalSourceFiles()
    {
        return Collections.unmodifiableList(m_originalSourceFiles);
    }

    public void setTargetFrameworkProfile(String targetFrameworkProfile)
    {
        // Only a value that is the same reference as the current one, or null when the current one
        // is null, skips notification; an equal string held in a different object, such as a newly
        // built copy of the current value, still triggers notifyModification.
        if (targetFrameworkProfile == m_modifiedTargetFrameworkProfile)
        {
            if (targetFrameworkProfile != null && m_modifiedTargetFrameworkProfile != null)
            {
                if (targetFrameworkProfile.equals(m_modifiedTargetFrameworkProfile))
                {
                    this.m_modifiedTargetFrameworkProfile = targetFrameworkProfile;
                    return;
                }
            }
            else
            {
                this.m_modifiedTargetFrameworkProfile = targetFrameworkProfile;
                return;
            }
        }

        this.m_modifiedTargetFrameworkProfile = targetFrameworkProfile;
        notifyModification();
    }
}
