/*
 * Holds the settings of a module whose source files come from a Visual Studio C# project file,
 * including the framework target, the project file type and the Visual Studio version. Source file
 * names arrive as written in the project, and setRawSourceFilesAsString turns them into files by
 * resolving them against the folder of the module's project file, which getBaseDirectory finds
 * through the enclosing ModuleSettings. The raw names, the resolved files and their relative names
 * are kept in three lists, and that setter rebuilds all three on each call. The static helper
 * turns a framework identifier into a form used for folder names.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VsProjectImportModuleProfile extends AbstractModuleProfile
{
    /**
     * Resolved files, kept in the order of the raw names; setCSharpSourceFiles can replace them
     * without touching the two name lists.
     */
    private final List<TFile> m_cSharpSourceFiles;
    private final List<String> m_resolvedSourceFileNames; //the relative names of the source files

    private List<String> m_rawSourceFileNames; //the source files as given in the project
    private Version m_visualStudioVersion;

    /**
     * Starts true, and only setSynchronizedSourceFiles changes it.
     */
    private boolean m_hasSynchronizedSourceFiles;
    private VsProjectFileType m_projectFileType;
    /**
     * Starts as an empty string, while the moniker and the Visual Studio version stay null until
     * their setters are called.
     */
    private String m_targetFrameworkIdentifier;
    private String m_targetFrameworkMoniker;

    public VsProjectImportModuleProfile(final NamedElement parent, final String name, final SystemProfile systemProfile)
    {
        super(parent, name, systemProfile);
        m_visualStudioVersion = null;
        m_targetFrameworkIdentifier = "";
        m_hasSynchronizedSourceFiles = true;
        m_resolvedSourceFileNames = new ArrayList<>();
        m_cSharpSourceFiles = new ArrayList<>();
        m_rawSourceFileNames = new ArrayList<>();
    }

    @Override
    public TFile getBaseDirectory()
    {
        // Requires the profile to sit below a ModuleSettings that has one existing
        // CSharpProjectFile child; the base directory is the folder holding that file.
        final ModuleSettings moduleSettings = getParent(ModuleSettings.class);
        final CSharpProjectFile projectFile = moduleSettings.getUniqueExistingChild(CSharpProjectFile.class);
        return projectFile.getFile().getParentFile();
    }

    @Property
    public Version getVisualStudioVersion()
    {
        return m_visualStudioVersion;
    }

    public void setVisualStudioVersion(final Version version)
    {
        assert version != null : "Parameter 'version' of method 'setVisualStudioVersion' must not be null";
        m_visualStudioVersion = version;
    }

    @Property
    public List<String> getRawSourceFilesAsString()
    {
        return Collections.unmodifiableList(m_rawSourceFileNames);
    }

    public void setRawSourceFilesAsString(final List<String> fileNames)
    {
        assert fileNames != null : "Parameter 'fileNames' of method 'setSourceFiles' must not be null";
        // Stores a copy, so later changes to the caller's list do not reach this profile, and
        // clears both derived lists before they are refilled.
        m_rawSourceFileNames = new ArrayList<>(fileNames);
        m_cSharpSourceFiles.clear();
        m_resolvedSourceFileNames.clear();

        // Returns before getBaseDirectory is called, so an empty list can be set even when no
        // project file can be found.
        if (fileNames.isEmpty())
        {
            return;
        }

        final TFile baseDir = getBaseDirectory();

        for (final String filePath : fileNames)
        {
            TFile sourceFile = null;

            // Absolute paths are taken as given, while relative ones are joined to the project
            // folder and normalized, e.g. base /work/app with ../lib/Util.cs gives
            // /work/lib/Util.cs.
            if (FileUtility.isAbsolutePath(filePath))
            {
                sourceFile = new TFile(filePath);
            }
            else
            {
                sourceFile = new TFile(baseDir, filePath).getNormalizedAbsoluteFile();
            }
            m_cSharpSourceFiles.add(sourceFile);
            // The relative name is computed from the file just resolved, so it sits at the same
            // index as that file.
            m_resolvedSourceFileNames.add(FileUtility.calculateRelativePath(sourceFile, baseDir));
        }
    }

    public List<String> getSourceFilesAsString()
    {
        // Returns the same raw names as getRawSourceFilesAsString, not the resolved ones, as a
        // read-only view.
        return Collections.unmodifiableList(m_rawSourceFileNames);
    }

    public void setCSharpSourceFiles(final List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setCSharpSourceFiles' must not be null";
        // Replaces only the resolved files; the raw and relative name lists keep their contents.
        m_cSharpSourceFiles.clear();
        m_cSharpSourceFiles.addAll(files);
    }

    public List<TFile> getCSharpSourceFiles()
    {
        if (m_cSharpSourceFiles == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_cSharpSourceFiles);
    }

    public VsProjectFileType getProjectFileType()
    {
        return m_projectFileType;
    }

    public void setProjectFileType(final VsProjectFileType projectType)
    {
        assert projectType != null : "Parameter 'projectType' of method 'setProjectType' must not be null";
        m_projectFileType = projectType;
    }

    public boolean hasSynchronizedSourceFiles()
    {
        return m_hasSynchronizedSourceFiles;
    }

    public void setSynchronizedSourceFiles(final boolean isSynchronized)
    {
        m_hasSynchronizedSourceFiles = isSynchronized;
    }

    public String getTargetFrameworkIdentifier()
    {
        return m_targetFrameworkIdentifier;
    }

    public void setTargetFrameworkIdentifier(final String identifier)
    {
        assert identifier != null : "Parameter 'identifier' of method 'setTargetFrameworkIdentifier' must not be null";
        m_targetFrameworkIdentifier = identifier;
    }

    public static String convertTargetFrameworkIdentifierForFolderName(final String targetFrameworkIdentifier)
    {
        assert targetFrameworkIdentifier != null : "Parameter 'profile' of method 'getTargetFrameworkIdentifierForFolderName' must not be null";
        // A blank or whitespace-only identifier maps to an empty folder name.
        if (targetFrameworkIdentifier.trim().length() == 0)
        {
            return "";
        }
        else if (targetFrameworkIdentifier.startsWith("."))
        {
            //identifiers like .NETFramework are written with leading '.'
            return targetFrameworkIdentifier.substring(1, targetFrameworkIdentifier.length());
        }
        // Identifiers without a leading dot are lowercased, e.g. Silverlight becomes silverlight,
        // whereas .NETFramework keeps its case and becomes NETFramework.
        return targetFrameworkIdentifier.toLowerCase();
    }

    public void setTargetFrameworkMoniker(final String targetFrameworkMoniker)
    {
        assert targetFrameworkMoniker != null : "Parameter 'targetFrameworkMoniker' of method 'setTargetFrameworkMoniker' must not be null";
        m_targetFrameworkMoniker = targetFrameworkMoniker;
    }

    public String getTargetFrameworkMoniker()
    {
        return m_targetFrameworkMoniker;
    }
}
