/*
 * Computes incremental-rescan deltas for C# modules. After the base scanner builds the module
 * delta, it can re-mark C# sources that carry parser warnings or errors, then follow incoming
 * parser dependencies outward from each modified or deleted file. Dependent sources in the same
 * module are then also marked modified. A nested visitor routes the delta's modified and deleted
 * callbacks into that dependency walk, which records its results in sets shared on the scanner.
 * File acceptance combines a source-file matcher with explicit sets of known and linked files.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.DeltaScanner;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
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

final class CSharpDeltaScanner extends DeltaScanner
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpDeltaScanner.class);

    /**
     * When non-empty, this set replaces the pattern matcher in accepts, so only listed or linked
     * files count as sources.
     */
    private final Set<TFile> knownFiles = new HashSet<TFile>();
    /**
     * Same-module sources found to depend on a changed file, kept in insertion order and added to
     * the delta as modified at the end of applyDelta.
     */
    private final Set<FilePath> dependentSources = new LinkedHashSet<FilePath>();
    /**
     * Sources already expanded by markAffectedSources, shared across its calls so dependency
     * cycles cannot loop and dependents reached from several changed files are expanded once.
     */
    private final Set<FilePath> visitedSources = new HashSet<FilePath>();
    /**
     * Set by requestFullScan, this forces the parser-issue pass in applyDelta even when the delta
     * is empty.
     */
    private boolean fullScanRequested = false;
    /**
     * Files accepted regardless of the matcher and handed to consume by processLinkedFiles.
     */
    private final Set<TFile> linkedFiles = new HashSet<TFile>();

    private static final SourceFileMatcher sourceFileFilter = new SourceFileMatcher();

    /**
     * Deletions and modifications both start a dependency walk; additions are ignored.
     */
    private class DeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            CSharpDeltaScanner.this.markAffectedSources(delta, filePath);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            CSharpDeltaScanner.this.markAffectedSources(delta, filePath);
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            //Nothing to do
        }

    }

    public CSharpDeltaScanner(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter,
            Module module, List<String> ignoreDirectories)
    {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
    }

    protected void requestFullScan()
    {
        fullScanRequested = true;
    }

    @Override
    protected void applyDelta(OperationResult result)
    {
        DeltaVisitor visitor = new DeltaVisitor();

        super.applyDelta(result);

        if (moduleDelta == null)
        {
            return;
        }

        // This runs before the visits below so that files re-marked for parser issues also get
        // their dependents walked.
        if (moduleDelta.isEmpty() == false || fullScanRequested)
        {
            //mark all source files that have parser warnings or errors as modified
            Module module = getModule();

            for (FilePath source : module.getChildrenRecursively(CSharpSourceFile.class, CSharpSourceFile.class))
            {
                if (moduleDelta.isDeleted(source) == false)
                {
                    if (source.hasIssues(CSharpIssueId.CS_PARSER_WARNING, CSharpIssueId.CS_PARSER_ERROR))
                    {
                        moduleDelta.modified(source);
                    }
                }
            }
        }

        // The visits fill dependentSources, so its contents are complete only after both calls.
        moduleDelta.visitModified(visitor);
        moduleDelta.visitDeleted(visitor);

        //mark dependent sources as modified
        for (FilePath source : dependentSources)
        {
            // These are added after the visits, so the newly marked files are not themselves
            // walked in this call.
            moduleDelta.modified(source);
        }
    }

    protected void processLinkedFiles(RootDirectoryPath root)
    {
        assert root != null : "Parameter 'root' of method 'aboutToScanRoot' must not be null";

        final TFile rootDir = root.getFile();
        for (final TFile next : linkedFiles)
        {
            // Missing linked files are logged and skipped rather than failing the scan.
            if (next.exists())
            {
                final IFileType fileType = accepts(next);
                if (fileType != null)
                {
                    consume(rootDir, next, fileType);
                }
                else
                {
                    logger.warn("Omitting linked file {} from delta", next);
                }
            }
            else
            {
                logger.warn("Linked file {} does not exist!", next);
            }
        }
    }

    /**
     * Breadth-first walk over incoming parser dependencies. Example: A changes, B depends on A and
     * C depends on B. Round one expands A and finds B, round two expands B and finds C, and round
     * three finds nothing. B and C, if in this module and not already in the delta, end up in
     * dependentSources.
     */
    private void markAffectedSources(ModuleDelta moduleDelta, FilePath sourceFile)
    {
        Set<FilePath> delta = new LinkedHashSet<FilePath>();
        delta.add(sourceFile);

        do
        {
            Set<FilePath> affected = new LinkedHashSet<FilePath>();
            for (FilePath source : delta)
            {

                if (visitedSources.contains(source))
                {
                    continue;
                }
                visitedSources.add(source);

                List<ProgrammingElement> elements = source.getChildrenRecursively(ProgrammingElement.class);
                for (ProgrammingElement pe : elements)
                {
                    Iterator<ParserDependency> iterator = pe.getIncomingDependencyIterator();
                    while (iterator.hasNext())
                    {
                        ParserDependency dep = iterator.next();
                        ProgrammingElement from = dep.getFrom();
                        CSharpSourceFile fromSource = from.getParent(CSharpSourceFile.class);
                        assert fromSource != null;

                        // Files already modified or deleted are walked by the visitor themselves,
                        // and affected.add drops duplicates within a round. A dependent from
                        // another module still joins the next frontier, so chains through it are
                        // followed, but only same-module sources are recorded.
                        if (!moduleDelta.isModified(fromSource) && !moduleDelta.isDeleted(fromSource) && affected.add(fromSource))
                        {
                            Module fromModule = fromSource.getParent(CSharpModule.class);
                            if (fromModule == module)
                            {
                                dependentSources.add(fromSource);
                            }
                        }
                    }
                }
                source.setTimestamp(1);
            }
            // The dependents found in this round become the next frontier, and the loop ends when
            // a round finds none.
            delta = affected;
        }
        while (delta.size() > 0);
    }

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";

        // With no known files, any file the matcher accepts is a source. Once knownFiles has
        // entries, that same matching file is rejected unless it is listed in knownFiles or
        // linkedFiles.
        if (knownFiles.isEmpty() && sourceFileFilter.matches(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }
        if (linkedFiles.contains(file) || knownFiles.contains(file))
        {
            return CSharpFileType.SOURCE_FILE;
        }
        return null;
    }

    @Override
    public void onCompleted(OperationResult result)
    {
    }

}
