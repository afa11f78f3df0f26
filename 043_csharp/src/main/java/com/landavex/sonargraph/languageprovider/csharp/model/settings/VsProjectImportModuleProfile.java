/*
 * Keeps a C# module's project file and its source file names as given, and derives from those
 * names a list of files plus names relative to the project directory. setRawSourceFilesAsString is
 * the only place the derived lists are rebuilt, so they always mirror the last raw list set.
 * Resolving a non-empty list needs the project file set first and a ModuleSettings ancestor
 * holding a CSharpProjectFile.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VsProjectImportModuleProfile extends AbstractModuleProfile
{
    private TFile m_projectFile;
    private final List<TFile> m_cSharpSourceFiles;
    private final List<String> m_resolvedSourceFileNames = new ArrayList<>();
    private List<String> m_rawSourceFileNames;

    public VsProjectImportModuleProfile(NamedElement parent, SystemProfile systemProfile)
    {
        super(parent, parent.getName(), systemProfile);
        m_cSharpSourceFiles = new ArrayList<>();
        m_rawSourceFileNames = new ArrayList<>();
    }

    public void setCSharpProjectFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'setCSharpProjectFile' must not be null";

        m_projectFile = file;
    }

    public TFile getCSharpProjectFile()
    {
        return m_projectFile;
    }

    @Override
    public TFile getBaseDirectory()
    {
        // Needs setCSharpProjectFile to have been called; with no project file set this
        // dereferences null.
        return m_projectFile.getParentFile();
    }

    @Property
    public List<String> getRawSourceFilesAsString()
    {
        return Collections.unmodifiableList(m_rawSourceFileNames);
    }

    public void setRawSourceFilesAsString(List<String> fileNames)
    {
        // An empty list clears both derived lists and returns before the project file is checked,
        // so it can be set at any time.
        assert fileNames != null : "Parameter 'fileNames' of method 'setSourceFiles' must not be null";

        m_rawSourceFileNames = new ArrayList<>(fileNames);

        if (fileNames.isEmpty())
        {
            m_cSharpSourceFiles.clear();
            m_resolvedSourceFileNames.clear();
            return;
        }

        assert m_projectFile != null : "Method 'setCSharpProjectFile' must have been called previously.";
        TFile baseDir = null;
        // The base directory comes from the CSharpProjectFile child of the enclosing
        // ModuleSettings, not from m_projectFile, which is only asserted.
        final ModuleSettings settings = getParent(ModuleSettings.class);
        final CSharpProjectFile projectFile = settings.getUniqueChild(CSharpProjectFile.class);
        baseDir = projectFile.getFile().getParentFile();

        m_cSharpSourceFiles.clear();
        m_resolvedSourceFileNames.clear();
        for (String filePath : fileNames)
        {
            TFile sourceFile = null;

            // Absolute paths are kept as given; relative ones are resolved against the base
            // directory and normalized, e.g. base /work/app with ../lib/B.cs gives /work/lib/B.cs.
            if (FileUtility.isAbsolutePath(filePath))
            {
                sourceFile = new TFile(filePath);
            }
            else
            {
                sourceFile = new TFile(baseDir, filePath).getNormalizedAbsoluteFile();
            }
            m_cSharpSourceFiles.add(sourceFile);
            m_resolvedSourceFileNames.add(FileUtility.calculateRelativePath(sourceFile, baseDir));
        }
    }

    public List<String> getSourceFilesAsString()
    {
        return Collections.unmodifiableList(m_rawSourceFileNames);
    }

    public List<TFile> getCSharpSourceFiles()
    {
        if (m_cSharpSourceFiles == null)
        {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(m_cSharpSourceFiles);
    }

}
