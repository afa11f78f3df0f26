/*
 * Models one Visual Studio project as a file-path element and collects what is learned about it:
 * the chosen configuration and platform, name, GUID, solution directory, project references and
 * its source files. Source files are added one at a time and grouped by the normalized absolute
 * path of their parent directory, so later lookups by directory return only the files registered
 * under that same path. The file extension of each added file is also recorded. The nested file
 * type recognises just the default extension of the Visual Studio project file type, and persist
 * returns false for every mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VisualStudioProjectFile extends FilePath
{
    /**
     * Its extension list has exactly one entry, the default extension taken from the C++ file type
     * for Visual Studio project files.
     */
    public static class VisualStudioProjectFileType implements IFileType
    {
        @Override
        public String getStandardName()
        {
            return "Visual Studio File Type";
        }

        @Override
        public String getPresentationName()
        {
            return getStandardName();
        }

        @Override
        public String[] getExtensions()
        {
            return new String[] { getDefaultExtension() };
        }

        @Override
        public String getDefaultExtension()
        {
            return CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension();
        }

        @Override
        public boolean hasExtension(String extension)
        {
            assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";
            // Exact, case-sensitive comparison, so an extension that differs only in letter case
            // is rejected.
            return getDefaultExtension().equals(extension);
        }

        @Override
        public boolean endsWith(String name)
        {
            assert name != null : "'name' must not be null";
            for (final String nextExtension : getExtensions())
            {
                // A plain suffix test on the raw name, so a name that ends with the extension's
                // characters without a dot before them also matches.
                if (name.endsWith(nextExtension))
                {
                    return true;
                }
            }
            return false;
        }
    }

    private SolutionFileInfo.ConfigurationAndPlatform m_configuration;
    private String m_projectName;
    private String m_projectGuid;

    /**
     * Keys are normalized absolute parent-directory paths; each list keeps the files of that
     * directory in the order they were added.
     */
    private final Map<String, List<TFile>> m_sourceFiles = new HashMap<>();
    /**
     * Filled by addSourceFile and not cleared by removeSourceFiles, so it keeps the extensions of
     * files removed there.
     */
    private final Set<String> m_sourceFileExtensions = new HashSet<>();
    private List<VisualStudioProjectReference> m_projectReferences = new ArrayList<>();

    public VisualStudioProjectFile(NamedElement parent)
    {
        super(parent);
    }

    public VisualStudioProjectFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    private TFile m_solutionDir;

    public void setSolutionDir(TFile solutionDir)
    {
        m_solutionDir = solutionDir;
    }

    public TFile getSolutionDir()
    {
        return m_solutionDir;
    }

    @Override
    public IFileType getFileType()
    {
        // The type holds no state, so a new instance per call behaves the same as a shared one.
        return new VisualStudioProjectFileType();
    }

    public void setConfiguration(SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'setConfigurationName' must not be null";
        m_configuration = configuration;
    }

    public SolutionFileInfo.ConfigurationAndPlatform getConfiguration()
    {
        return m_configuration;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public void addSourceFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addSourceFile' must not be null";
        // The key is built the same way as in getSourceFilesForDirectory so both sides match;
        // adding the same file twice lists it twice.
        final String directoryPath = file.getParentFile().getNormalizedAbsolutePath();
        if (!m_sourceFiles.containsKey(directoryPath))
        {
            // The list for a directory is created when its first file arrives.
            m_sourceFiles.put(directoryPath, new ArrayList<>());
        }
        m_sourceFiles.get(directoryPath).add(file);
        m_sourceFileExtensions.add(FileUtility.getExtension(file));
    }

    public List<TFile> getSourceFiles()
    {
        // Files from different directories come out in HashMap order, which is unspecified; within
        // one directory insertion order holds. The result is a fresh copy, so later additions do
        // not show in it.
        final List<TFile> sourceFiles = new ArrayList<>();
        for (List<TFile> files : m_sourceFiles.values())
        {
            sourceFiles.addAll(files);
        }
        return Collections.unmodifiableList(sourceFiles);
    }

    public Set<String> getCppSourceFileExtensions()
    {
        return Collections.unmodifiableSet(m_sourceFileExtensions);
    }

    public List<TFile> getSourceFilesForDirectory(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'getSourceFilesForDirectory' must not be null";
        assert dir.isDirectory() : "Paramater 'dir' of method 'getSourceFilesForDirectory' must be a directory";

        final String path = dir.getNormalizedAbsolutePath();
        if (!m_sourceFiles.containsKey(path))
        {
            // A directory with no registered files yields an empty list rather than null.
            return Collections.emptyList();
        }

        // A read-only view of the live list, so files added later for this directory do appear in
        // it.
        return Collections.unmodifiableList(m_sourceFiles.get(path));
    }

    public void removeSourceFiles()
    {
        m_sourceFiles.clear();
    }

    public String getProjectGuid()
    {
        return m_projectGuid;
    }

    public void setProjectGuid(String projectGuid)
    {
        assert projectGuid != null : "Parameter 'projectGuid' of method 'setProjectGuid' must not be null";
        m_projectGuid = projectGuid;
    }

    public String getProjectName()
    {
        return m_projectName;
    }

    public void setProjectName(String projectName)
    {
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'setProjectName' must not be empty";
        m_projectName = projectName;
    }

    public void addProjectReference(VisualStudioProjectReference reference)
    {
        assert reference != null : "Parameter 'reference' of method 'addProjectReference' must not be null";
        // Duplicates, as judged by the reference's equals, are skipped and the first one is kept.
        if (!m_projectReferences.contains(reference))
        {
            m_projectReferences.add(reference);
        }
    }

    public List<VisualStudioProjectReference> getProjectReferences()
    {
        return Collections.unmodifiableList(m_projectReferences);
    }

    public void setProjectReferences(List<VisualStudioProjectReference> references)
    {
        assert references != null : "Parameter 'references' of method 'setProjectReferences' must not be null";
        // The caller's list itself is stored without copying, so it must stay mutable for
        // addProjectReference to add to it.
        m_projectReferences = references;
    }
}
