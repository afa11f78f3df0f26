/*
 * Extends generic delta detection for a C# module so that a change also marks dependent files for
 * reparsing. After the base scan builds the module delta, scanDirectories re-flags files that
 * carry parser warnings or errors. It then walks the incoming parser dependencies of each modified
 * or deleted file transitively through the nested Visitor, and finally marks the dependents found
 * inside this module as modified. aboutToScanRoot injects linked source files into each root's
 * scan, and accepts decides which files count as C# sources.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.controller.system.DeltaDetector;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CSharpDeltaDetector extends DeltaDetector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpDeltaDetector.class);

    /**
     * While this set is empty, accepts falls back to the source file filter; once it has entries,
     * only its files and the linked files are accepted.
     */
    private final Set<TFile> m_sourceFiles = new HashSet<>();

    /**
     * Dependents inside this module found by the dependency walk; scanDirectories marks them
     * modified after all visits, in insertion order.
     */
    private final Set<FilePath> m_affectedModuleFiles = new LinkedHashSet<>();
    /**
     * Every file already expanded by markAffectedFilesAsModified, kept across calls so that a file
     * reached from several changes is expanded only once.
     */
    private final Set<FilePath> m_affectedFiles = new HashSet<>();

    /**
     * Set by changesDetectedInPrecedingModules. It forces files with parser issues to be reparsed
     * even when this module's own delta is empty.
     */
    private boolean m_changesDetectedInPrecedingModules = false;
    /**
     * Files that aboutToScanRoot feeds into every root's scan and that accepts always treats as
     * sources.
     */
    private final Set<TFile> m_linkedSourceFiles = new HashSet<>();

    private static final RelevantSourceFilesFilter SOURCE_FILE_FILTER = new RelevantSourceFilesFilter();

    /**
     * Sends each modified and deleted file of the delta into the dependency walk; added files
     * start no walk.
     */
    private class Visitor implements ModuleDelta.IVisitor
    {
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath sourceFile)
        {
            markAffectedFilesAsModified(delta, sourceFile);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath sourceFile)
        {
            markAffectedFilesAsModified(delta, sourceFile);
        }

    }

    public CSharpDeltaDetector(IWorkerContext workerContext,
            ILanguageProvider languageProvider,
            IWorkspaceFilter filter,
            Module module,
            List<String> ignoreDirectories)

    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
    }

    @Override
    protected void changesDetectedInPrecedingModules()
    {
        m_changesDetectedInPrecedingModules = true;
    }

    @Override
    protected void scanDirectories(OperationResult result)
    {
        final Visitor visitor = new Visitor();
        super.scanDirectories(result);

        if (m_delta == null)
        {
            return;
        }

        // Files with parser issues are re-flagged whenever anything changed in this module or in
        // an earlier one, but deleted files are left alone.
        if (!m_delta.isEmpty() || m_changesDetectedInPrecedingModules)
        {
            final Module module = getModule();
            final List<CSharpSourceFile> sourceFiles = module.getChildrenRecursively(CSharpSourceFile.class, CSharpSourceFile.class);
            for (CSharpSourceFile source : sourceFiles)
            {
                if (!m_delta.isDeleted(source) && source.hasIssues(CSharpIssueId.CS_PARSER_WARNING, CSharpIssueId.CS_PARSER_ERROR))
                {
                    m_delta.modified(source);
                }
            }
        }

        // The visits run before m_affectedModuleFiles is applied, so the isModified checks in the
        // walk see only the base delta plus the re-flagged parser-issue files.
        m_delta.visitModified(visitor);
        m_delta.visitDeleted(visitor);

        for (FilePath source : m_affectedModuleFiles)
        {
            m_delta.modified(source);
        }
    }

    @Override
    protected void aboutToScanRoot(RootDirectoryPath root)
    {
        assert root != null : "Parameter 'root' of method 'aboutToScanRoot' must not be null";
        final TFile rootDir = root.getFile();

        // Each linked file is passed to consume under the current root's directory; missing or
        // rejected files are only logged, so the scan continues.
        for (TFile next : m_linkedSourceFiles)
        {
            if (next.exists())
            {
                final IFileType fileType = accepts(next);
                if (fileType != null)
                {
                    consume(rootDir, next, fileType);
                }
                else
                {
                    LOGGER.warn("Omitting linked file {} from delta", next);
                }
            }
            else
            {
                LOGGER.warn("Linked file {} does not exist!", next);
            }
        }
    }

    /**
     * Breadth-first walk over incoming parser dependencies: each round expands the current
     * frontier and collects the source files of elements that depend on it. Example: if A is
     * modified, B uses A and C uses B, the frontiers are {A}, {B}, {C} and then empty, which ends
     * the loop.
     */
    private void markAffectedFilesAsModified(ModuleDelta moduleDelta, FilePath sourceFile)
    {
        Set<FilePath> delta = new LinkedHashSet<>();
        delta.add(sourceFile);

        do
        {
            final Set<FilePath> affected = new LinkedHashSet<>();

            for (FilePath source : delta)
            {
                // Skips files expanded earlier in this call or a previous one, which also stops
                // the walk on dependency cycles.
                if (m_affectedFiles.contains(source))
                {
                    continue;
                }

                m_affectedFiles.add(source);

                final List<ProgrammingElement> elements = source.getChildrenRecursively(ProgrammingElement.class);
                for (ProgrammingElement pe : elements)
                {
                    final Iterator<ParserDependency> iterator = pe.getIncomingDependencyIterator();
                    while (iterator.hasNext())
                    {
                        final ParserDependency dep = iterator.next();

                        final ProgrammingElement from = dep.getFrom();
                        final CSharpSourceFile fromSource = from.getParent(CSharpSourceFile.class);
                        assert fromSource != null;

                        // Files already modified or deleted in the delta are not added, because
                        // the visitor already walks from them.
                        if (moduleDelta.isModified(fromSource) || moduleDelta.isDeleted(fromSource))
                        {
                            continue;
                        }

                        // Dependents in other modules still join the frontier so the walk
                        // continues through them, but only files of this module are recorded for
                        // marking.
                        if (affected.add(fromSource))
                        {
                            final Module fromModule = fromSource.getParent(CSharpModule.class);
                            if (fromModule == m_module)
                            {
                                m_affectedModuleFiles.add(fromSource);
                            }
                        }
                    }
                }

                // Every expanded file, including the starting one, gets timestamp 1.
                source.setTimestamp(1);
            }

            delta = affected;
        }
        while (delta.size() > 0);
    }

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";

        // With no explicit source set, the filter alone decides whether a file is a C# source.
        if (m_sourceFiles.isEmpty() && SOURCE_FILE_FILTER.accept(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }

        // Linked files are accepted even when the filter would reject them; anything else yields
        // null.
        if (m_linkedSourceFiles.contains(file) || m_sourceFiles.contains(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }

        return null;
    }

    @Override
    public void synchronize(OperationResult result)
    {
    }
}
