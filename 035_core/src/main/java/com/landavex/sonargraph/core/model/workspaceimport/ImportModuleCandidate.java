/*
 * Describes a module found during an import, with its trimmed name, optional description, the root
 * directories it contributes, and two ordered sets of dependency names, plain and exported. Adding
 * a root path that has content selects the module for inclusion. The collections are created
 * lazily, and each getter returns an empty list when nothing was added; the dependency getters
 * return copies. The static checkDuplicates walks a set of candidates and marks each repeated root
 * directory after the first one reached, per source or class kind, as already in the workspace,
 * which also deselects it.
 */
package com.landavex.sonargraph.core.model.workspaceimport;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImportModuleCandidate extends ImportCandidate
{
    /**
     * Stored trimmed both in the constructor and in setName, so " core " becomes "core".
     */
    private String m_name;
    /**
     * Linked hash sets keep insertion order while dropping repeats: adding "a", "b", "a" leaves
     * [a, b]; the exported set behaves the same.
     */
    private Set<String> m_dependencies;
    private Set<String> m_exportedDependencies;
    private List<ImportRootDirectoryPathCandidate> m_rootPaths;
    private String m_description;

    public ImportModuleCandidate(TFile file, String name)
    {
        super(file);
        assert name != null : "Parameter 'name' of method 'EclipseImportModuleCandidate' must not be null";
        m_name = name.trim();
    }

    public final void setName(String name)
    {
        assert name != null : "Parameter 'name' of method 'setName' must not be null";
        m_name = name.trim();
    }

    @Override
    public final String getName()
    {
        return m_name;
    }

    /**
     * Defaults to the absolute path of the candidate's file; subclasses may point elsewhere.
     */
    public String getModulePath()
    {
        return getFile().getAbsolutePath();
    }

    @Override
    public final String getImageResourceName()
    {
        return "JavaModule";
    }

    public final void addRootPath(ImportRootDirectoryPathCandidate pathCandidate)
    {
        assert pathCandidate != null : "Parameter 'pathCandidate' of method 'addRootPath' must not be null";
        if (m_rootPaths == null)
        {
            m_rootPaths = new ArrayList<>();
        }
        m_rootPaths.add(pathCandidate);
        // A root with content selects the module, while adding a root without content leaves the
        // current selection as it is.
        if (pathCandidate.hasContent() && !isIncluded())
        {
            setIncluded(true);
        }
    }

    /**
     * Matches only when both the absolute path and the source or class kind agree, so a directory
     * registered as a class root does not satisfy a source-root query.
     */
    public final boolean hasRootPath(String rootPath, boolean isSourceRoot)
    {
        assert rootPath != null : "Parameter 'rootPath' of method 'hasRootPath' must not be null";
        if (m_rootPaths != null)
        {
            for (ImportRootDirectoryPathCandidate nextPathCandidate : m_rootPaths)
            {
                if (rootPath.equals(nextPathCandidate.getFile().getAbsolutePath()))
                {
                    if (nextPathCandidate.hasSource() == isSourceRoot)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final List<ImportRootDirectoryPathCandidate> getRootPaths()
    {
        // Hands out the internal list itself, not a copy, once any root was added; before that an
        // immutable empty list.
        return m_rootPaths != null ? m_rootPaths : Collections.emptyList();
    }

    public final void addDependency(String dependency)
    {
        assert dependency != null && dependency.length() > 0 : "Parameter 'dependency' of method 'addDependency' must not be empty";
        if (m_dependencies == null)
        {
            m_dependencies = new LinkedHashSet<>();
        }
        m_dependencies.add(dependency);
    }

    public final List<String> getDependencies()
    {
        // Copied into a new list so callers cannot alter the stored set; with no dependencies an
        // immutable empty list comes back.
        return m_dependencies != null ? new ArrayList<>(m_dependencies) : Collections.emptyList();
    }

    public final void addExportedDependency(String dependency)
    {
        assert dependency != null && !dependency.isEmpty() : "Parameter 'dependency' of method 'addExportedDependency' must not be empty";
        if (m_exportedDependencies == null)
        {
            m_exportedDependencies = new LinkedHashSet<String>();
        }
        m_exportedDependencies.add(dependency);
    }

    public final List<String> getExportedDependencies()
    {
        return m_exportedDependencies != null ? new ArrayList<>(m_exportedDependencies) : Collections.emptyList();
    }

    public final void setDescription(String description)
    {
        m_description = description;
    }

    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public final String toString()
    {
        return m_name;
    }

    public static void checkDuplicates(Set<ImportModuleCandidate> moduleCandidates)
    {
        assert moduleCandidates != null : "Parameter 'moduleCandidates' of method 'checkDuplicates' must not be null";

        if (moduleCandidates.isEmpty())
        {
            //Nothing to check
            return;
        }

        // Source and class roots are tracked apart, so one directory used once as a source root
        // and once as a class root is not counted as a duplicate.
        final Set<TFile> classRoots = new HashSet<>();
        final Set<TFile> sourceRoots = new HashSet<>();
        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            for (ImportRootDirectoryPathCandidate nextRootDirectoryPathCandidate : nextModuleCandidate.getRootPaths())
            {

                Set<TFile> alreadySeen = nextRootDirectoryPathCandidate.hasSource() ? sourceRoots : classRoots;
                // Set.add returns false on a repeat: if two modules list the same source root
                // file, the one iterated first keeps its state and the later root is marked
                // already in the workspace, which also clears its inclusion.
                boolean noDuplicate = alreadySeen.add(nextRootDirectoryPathCandidate.getFile());
                if (!noDuplicate)
                {
                    nextRootDirectoryPathCandidate.setAlreadyInWorkspace(true);
                }
            }
        }
    }
}
