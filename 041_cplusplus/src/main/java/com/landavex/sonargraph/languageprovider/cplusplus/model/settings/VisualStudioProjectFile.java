/*
 * Holds what is read about one Visual Studio project: its source files grouped by their directory,
 * the source extensions seen, its headers, references to other projects, and the configuration,
 * solution directory, GUID, name and raw path taken from the solution. Setters and adders fill
 * this state, and the getters hand out read-only views or copies. Visitors that implement the
 * nested IVisitor are sent to a dedicated callback. Every other visitor falls through to the
 * FilePath handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Stores the source and header files of a Visual Studio project, its configuration and platform from the solution file,
 *  and its references to other projects.
 */
public class VisualStudioProjectFile extends FilePath
{
    /**
     * File type that recognises only the single default extension of
     * CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE, so getExtensions always returns a one-element
     * array.
     */
    public static class VisualStudioProjectFileType implements IFileType
    {
        @Override
        public String getStandardName()
        {
            return "Visual Studio File Type"; //$NON-NLS-1$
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

            // The match is an exact, case-sensitive String.equals, unlike endsWith below, which
            // only tests a suffix.
            return getDefaultExtension().equals(extension);
        }

        @Override
        public boolean endsWith(String name)
        {
            assert name != null : "'name' must not be null";

            // Any name whose tail equals the extension matches, whatever comes before it, because
            // this is a plain String.endsWith with no separator check.
            for (String nextExtension : getExtensions())
            {
                if (name.endsWith(nextExtension))
                {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Visitors implementing this get visitVisualStudioProjectFile from accept, instead of the
     * generic FilePath handling.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        /**
         * @param projectFile the project file to be visited.
         */
        void visitVisualStudioProjectFile(VisualStudioProjectFile projectFile);
    }

    private SolutionFileInfo.ConfigurationAndPlatform m_configuration; //Reference to configuration name and platform in the solution file
    /**
     * Keyed by the normalized absolute path of each file's parent directory. Each list keeps
     * insertion order and accepts the same file twice.
     */
    private final Map<String, List<TFile>> m_sourceFiles = new HashMap<>();
    /**
     * Filled by addSourceFile only and never emptied, not even by removeSourceFiles.
     */
    private final Set<String> m_sourceFileExtensions = new HashSet<>();
    private final List<TFile> m_headerFiles = new ArrayList<>();
    /**
     * Not final because setProjectReferences swaps in the caller's list; later addProjectReference
     * calls then write into that same list.
     */
    private List<VisualStudioProjectReference> m_projectReferences = new ArrayList<>();
    private TFile m_solutionDir;
    private String m_projectGuid;
    private String m_projectName;

    /**
     * The original file path of the project file, which might contain environment variables.
     */
    private String m_filePathWithEnvVars;

    public VisualStudioProjectFile(NamedElement parent)
    {
        super(parent);
    }

    public VisualStudioProjectFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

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
        // A new type object is built on every call.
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

    public void setHeaderFiles(Collection<TFile> headers)
    {
        // Replaces the previous headers with a copy of the given collection, so later changes to
        // the argument are not seen here.
        m_headerFiles.clear();
        m_headerFiles.addAll(headers);
    }

    public Collection<TFile> getAssociatedHeaders()
    {
        // Read-only view of the live list, so it reflects later setHeaderFiles calls.
        return Collections.unmodifiableList(m_headerFiles);
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode.
        return false;
    }

    public void addSourceFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addSourceFile' must not be null";
        // The parent's normalized absolute path becomes the map key, which
        // getSourceFilesForDirectory must reproduce to find these files.
        final String directoryPath = file.getParentFile().getNormalizedAbsolutePath();
        if (!m_sourceFiles.containsKey(directoryPath))
        {
            m_sourceFiles.put(directoryPath, new ArrayList<TFile>());
        }

        final List<TFile> filesOfCurrentPath = m_sourceFiles.get(directoryPath);
        filesOfCurrentPath.add(file);

        // The set removes duplicates, so ten .cpp files add one entry.
        final String fileExtension = FileUtility.getExtension(file);
        m_sourceFileExtensions.add(fileExtension);
    }

    /**
     * @return the list of source files that are included by this project file.
     */
    public List<TFile> getSourceFiles()
    {
        // Builds a fresh flat copy on each call. The order across directories follows HashMap
        // iteration, not the order files were added.
        final List<TFile> sourceFiles = new ArrayList<>();
        for (List<TFile> files : m_sourceFiles.values())
        {
            sourceFiles.addAll(files);
        }
        return Collections.unmodifiableList(sourceFiles);
    }
    
    /**
     * @return a set of file extensions, which indicate files that can be used as source files 
     */
    public Set<String> getCppSourceFileExtensions()
    {
        return Collections.unmodifiableSet(m_sourceFileExtensions);
    }

    public List<TFile> getSourceFilesForDirectory(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'getSourceFilesForDirectory' must not be null";
        assert dir.isDirectory() : "Paramater 'dir' of method 'getSourceFilesForDirectory' must be a directory";
        // Normalizing here matches the key built in addSourceFile, so two different TFile objects
        // for the same directory find the same list.
        final String path = dir.getNormalizedAbsolutePath();
        if (!m_sourceFiles.containsKey(path))
        {
            // An unknown directory yields an empty immutable list rather than null.
            return Collections.emptyList();
        }

        // Read-only view of the stored list, so it shows files added later for this directory.
        return Collections.unmodifiableList(m_sourceFiles.get(path));
    }

    public void removeSourceFiles()
    {
        // Only the files are dropped; getCppSourceFileExtensions still reports every extension
        // seen before.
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
        // Duplicates are detected with a linear contains, which relies on the reference type's
        // equals.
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
        // Stores the given list itself rather than a copy.
        m_projectReferences = references;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Double dispatch: only IVisitor implementations learn that this is a project file.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitVisualStudioProjectFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public void setFilePathWithEnvVars(String filePathWithEnvVars)
    {
        // Like the other asserts here, this check runs only when assertions are enabled.
        assert filePathWithEnvVars != null && filePathWithEnvVars.length() > 0 : "Parameter 'filePathWithEnvVars' of method 'setFilePathWithEnvVars' must not be empty";
        m_filePathWithEnvVars = filePathWithEnvVars;
    }

    public String getFilePathWithEnvVars()
    {
        // Stays null until setFilePathWithEnvVars is called.
        return m_filePathWithEnvVars;
    }
}
