/*
 * Keeps editable working copies of a C# module profile's import settings next to the values read
 * from that profile, reports whether any of them differ, and writes the working values back when
 * applyDetails runs. The constructors take the snapshot, and the setters change only the working
 * values. isModified combines configurationChanged, which covers the superclass state plus the
 * assembly name, framework profile, project file type and framework identifier, with
 * sourceFilesChanged. applyDetails pushes source files, framework settings and file type into the
 * profile, but skips a null identifier or moniker.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class VsProjectImportModuleProfileDelta extends AbstractModuleProfileDelta
{
    /**
     * Working source list. It starts as a copy, so edits to it leave m_originalSourceFiles intact,
     * but setSourceFilesAsString later stores the caller's list itself.
     */
    private List<String> m_sourceFiles;
    /**
     * Snapshot taken at construction, compared against m_sourceFiles by sourceFilesChanged.
     */
    private final List<String> m_originalSourceFiles;
    /**
     * Not final because the three-argument constructor overwrites the empty default after
     * delegating.
     */
    private String m_originalAssemblyNameOfModule;
    private String m_modifiedAssemblyNameOfModule;

    private final String m_originalTargetFrameworkProfile;
    private String m_modifiedTargetFrameworkProfile;

    private final VsProjectFileType m_originalProjectFileType;
    private VsProjectFileType m_modifiedProjectFileType;

    private final String m_originalTargetFrameworkIdentifier;
    private String m_modifiedTargetFrameworkIdentifier;

    /**
     * Has no original counterpart, so configurationChanged ignores it. It stays null until set,
     * and while null applyDetails leaves the profile's moniker alone.
     */
    private String m_targetFrameworkMoniker;

    /**
     * Each modified field starts equal to its original, so a fresh delta adds nothing beyond
     * super.isModified to configurationChanged, and sourceFilesChanged is false.
     */
    public VsProjectImportModuleProfileDelta(final VsProjectImportModuleProfile original, final SystemProfileDelta systemDelta)
    {
        super(original, systemDelta);
        m_originalAssemblyNameOfModule = "";
        m_originalSourceFiles = original.getSourceFilesAsString();
        m_sourceFiles = new ArrayList<>(m_originalSourceFiles);
        m_modifiedAssemblyNameOfModule = m_originalAssemblyNameOfModule;
        m_originalTargetFrameworkProfile = original.getTargetFrameworkProfile();
        m_modifiedTargetFrameworkProfile = m_originalTargetFrameworkProfile;
        m_originalProjectFileType = original.getProjectFileType();
        m_modifiedProjectFileType = m_originalProjectFileType;
        m_originalTargetFrameworkIdentifier = original.getTargetFrameworkIdentifier();
        m_modifiedTargetFrameworkIdentifier = m_originalTargetFrameworkIdentifier;
    }

    public VsProjectImportModuleProfileDelta(final VsProjectImportModuleProfile profile, final SystemProfileDelta systemDelta,
            final String assemblyNameOfModule)
    {
        // The two-argument constructor runs first and sets the name to empty. Both name slots are
        // then replaced together, so the given name counts as unchanged.
        this(profile, systemDelta);
        assert assemblyNameOfModule != null && assemblyNameOfModule.length() > 0 : "Parameter 'assemblyNameOfModule' of method 'VsProjectImportModuleProfileDelta' "
                + "must not be empty";
        m_originalAssemblyNameOfModule = assemblyNameOfModule;
        m_modifiedAssemblyNameOfModule = assemblyNameOfModule;
    }

    @Override
    public void applyDetails()
    {
        super.applyDetails();
        // The cast throws ClassCastException if the original profile is not a
        // VsProjectImportModuleProfile.
        final VsProjectImportModuleProfile moduleProfile = (VsProjectImportModuleProfile) getOriginalProfile();
        // Passes the working list itself, not a copy.
        moduleProfile.setRawSourceFilesAsString(getSourceFiles());
        moduleProfile.setFrameworkVersion(getFrameworkVersion());
        //a null identifier leaves the one of the profile untouched
        if (getTargetFrameworkIdentifier() != null)
        {
            moduleProfile.setTargetFrameworkIdentifier(getTargetFrameworkIdentifier());
        }
        // Unlike the identifier and moniker, the framework profile is written even when null.
        moduleProfile.setTargetFrameworkProfile(getTargetFrameworkProfile());
        moduleProfile.setProjectFileType(getProjectFileType());
        if (getTargetFrameworkMoniker() != null)
        {
            moduleProfile.setTargetFrameworkMoniker(getTargetFrameworkMoniker());
        }
    }

    public String getTargetFrameworkProfile()
    {
        return m_modifiedTargetFrameworkProfile;
    }

    /**
     * Stores the caller's list without copying, so later changes to it show up in getSourceFiles
     * and sourceFilesChanged. It does not call notifyModification.
     */
    public void setSourceFilesAsString(final List<String> csharpFiles)
    {
        assert csharpFiles != null : "Parameter 'cSharpFiles' of method 'setSourceFiles' must not be null";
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

        if (!m_sourceFiles.isEmpty())
        {
            return true;
        }

        return false;

    }

    public void setAssemblyNameOfModule(final String assemblyNameOfModule)
    {
        assert assemblyNameOfModule != null : "Parameter 'assemblyNameOfModule' of method 'setAssemblyNameOfModule' must not be null";
        // Compared after trimming. The observers are notified only when the trimmed name differs
        // from the current one.
        if (m_modifiedAssemblyNameOfModule.equals(assemblyNameOfModule.trim()))
        {
            return;
        }

        m_modifiedAssemblyNameOfModule = assemblyNameOfModule.trim();
        notifyModification();
    }

    public String getAssemblyNameOfModule()
    {
        return m_modifiedAssemblyNameOfModule;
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
        final boolean isModified = super.isModified();
        if (isModified)
        {
            return true;
        }
        if (!m_originalAssemblyNameOfModule.equals(m_modifiedAssemblyNameOfModule))
        {
            return true;
        }
        if (!Objects.equals(m_originalTargetFrameworkProfile, m_modifiedTargetFrameworkProfile))
        {
            return true;
        }
        if (m_originalProjectFileType != m_modifiedProjectFileType)
        {
            return true;
        }
        if (!m_originalTargetFrameworkIdentifier.equals(m_modifiedTargetFrameworkIdentifier))
        {
            return true;
        }

        return false;
    }

    public boolean sourceFilesChanged()
    {
        return !m_sourceFiles.equals(m_originalSourceFiles);
    }

    public List<String> getOriginalSourceFiles()
    {
        return Collections.unmodifiableList(m_originalSourceFiles);
    }

    public void setTargetFrameworkProfile(final String targetFrameworkProfile)
    {
        m_modifiedTargetFrameworkProfile = targetFrameworkProfile;
    }

    public void setTargetFrameworkIdentifier(final String targetFrameworkIdentifier)
    {
        m_modifiedTargetFrameworkIdentifier = targetFrameworkIdentifier;
    }

    private String getTargetFrameworkIdentifier()
    {
        return m_modifiedTargetFrameworkIdentifier;
    }

    public void setProjectFileType(final VsProjectFileType projectFileType)
    {
        assert projectFileType != null : "Parameter 'projectFileType' of method 'setProjectFileType' must not be null";
        m_modifiedProjectFileType = projectFileType;
    }

    private VsProjectFileType getProjectFileType()
    {
        return m_modifiedProjectFileType;
    }

    public String getTargetFrameworkMoniker()
    {
        return m_targetFrameworkMoniker;
    }

    public void setTargetFrameworkMoniker(final String targetFrameworkMoniker)
    {
        m_targetFrameworkMoniker = targetFrameworkMoniker;
    }
}
