/*
 * Extends the base module delta scan so that more files are marked as modified: files that carry
 * the configured parser issues, and files that depend, directly or through other files, on a
 * modified or deleted file. scanDirectories first lets the superclass build m_delta. It then
 * optionally marks source files that have parser issues, and visits every modified and deleted
 * entry. For each entry, markAffectedFilesAsModified walks incoming parser dependencies level by
 * level. Files reached in this module are collected and then added to the delta. The
 * processed-file sets are never cleared, so each file is expanded at most once per detector
 * instance.
 */
package com.landavex.sonargraph.core.controller.generic;

import com.landavex.sonargraph.core.controller.system.DeltaDetector;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.generic.workspace.GenericModule;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class GenericDeltaDetector extends DeltaDetector
    {
    /**
     * Files of this module reached through dependencies, in discovery order; they are added to
     * m_delta only after all visits finish.
     */
    private final Set<FilePath> m_affectedModuleFiles = new LinkedHashSet<>();
    /**
     * Files already expanded, shared by every deleted and modified visit; this stops dependency
     * cycles and repeated walks.
     */
    private final Set<FilePath> m_affectedFiles = new HashSet<>();
    private final IIssueId[] m_parserIssueIds;
    /**
     * Set by changesDetectedInPrecedingModules so that the parser issue pass runs even when this
     * module's own delta is empty.
     */
    private boolean m_changesDetectedInPrecedingModules = false;

    private class Visitor implements ModuleDelta.IVisitor
        {
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
            {
            //Not used by this class
            }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
            {
            GenericDeltaDetector.this.markAffectedFilesAsModified(delta, filePath);
            }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
            {
            GenericDeltaDetector.this.markAffectedFilesAsModified(delta, filePath);
            }
        }

    public GenericDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module,
            List<String> ignoreDirectories, IIssueId... parserIssueIds)
        {
        super(workerContext, languageProvider, filter, module, ignoreDirectories);
        assert parserIssueIds != null : "Parameter 'parserIssueIds' of method 'GenericDeltaDetector' must not be null";
        m_parserIssueIds = parserIssueIds;
        }

    @Override
    protected void changesDetectedInPrecedingModules()
        {
        m_changesDetectedInPrecedingModules = true;
        }

    @Override
    public GenericModule getModule()
        {
        return (GenericModule) super.getModule();
        }

    @Override
    public void synchronize(OperationResult result)
        {
        //No additional synchronization needed
        }

    /**
     * Returns the first of the module's source file types whose endsWith matches the file name, or
     * null if none match; the order of getSourceFileTypes decides the result when several match.
     */
    public IFileType accepts(TFile file)
        {
        for (IFileType fileType : getModule().getSourceFileTypes())
            {
            if (fileType.endsWith(file.getName()))
                {
                return fileType;
                }
            }
        return null;
        }

    @Override
    protected void scanDirectories(OperationResult result)
        {
        assert result != null : "Parameter 'result' of method 'scanDirectories' must not be null";
        super.scanDirectories(result);

        if (m_delta == null)
            {
            //Nothing found, delta must be empty
            return;
            }

        // An empty parserIssueIds array skips the parser issue pass entirely.
        if (m_parserIssueIds.length > 0)
            {
            //Mark source files which have parser issue as modified to trigger regeneration of parser issues
            if (!m_delta.isEmpty() || m_changesDetectedInPrecedingModules)
                {
                Module module = getModule();
                for (SourceFile source : module.getChildrenRecursively(SourceFile.class, SourceFile.class))
                    {
                    // Deleted files are left out because they will not be parsed again.
                    if (!m_delta.isDeleted(source) && source.hasIssues(m_parserIssueIds))
                        {
                        m_delta.modified(source);
                        }
                    }
                }
            }
        // Runs after the parser issue marking, so files marked there also push their dependents
        // into the delta.
        Visitor visitor = new Visitor();
        m_delta.visitModified(visitor);
        m_delta.visitDeleted(visitor);
        // These files were already expanded transitively, so adding them after the visits needs no
        // further walk.
        for (FilePath source : m_affectedModuleFiles)
            {
            m_delta.modified(source);
            }
        }

    /**
     * Breadth-first walk from sourceFile over incoming ParserDependency edges; each level holds
     * the files that depend on files of the previous level.
     */
    private void markAffectedFilesAsModified(ModuleDelta moduleDelta, FilePath sourceFile)
        {
        Set<FilePath> delta = new LinkedHashSet<>();
        delta.add(sourceFile);
        do
            {
            Set<FilePath> affected = new LinkedHashSet<>();
            delta: for (FilePath source : delta)
                {
                // Skips files already expanded by this call or by an earlier visit.
                if (m_affectedFiles.contains(source))
                    {
                    continue delta;
                    }
                m_affectedFiles.add(source);
                List<ProgrammingElement> elements = source.getChildrenRecursively(ProgrammingElement.class);
                for (ProgrammingElement pe : elements)
                    {
                    Iterator<ParserDependency> iterator = pe.getIncomingDependencyIterator();
                    while (iterator.hasNext())
                        {
                        ParserDependency dep = iterator.next();
                        ProgrammingElement from = dep.getFrom();
                        SourceFile fromSource = from.getParent(SourceFile.class);
                        assert fromSource != null;
                        // Files already modified or deleted in the delta are excluded because
                        // their own visit expands them. affected.add removes duplicates within one
                        // level. Example: A is modified, B depends on A, and C depends on B,
                        // giving level {B}, then {C}, then an empty level.
                        if (!moduleDelta.isModified(fromSource) && !moduleDelta.isDeleted(fromSource) && affected.add(fromSource))
                            {
                            Module fromModule = fromSource.getParent(Module.class);
                            // Dependents in other modules still propagate to the next level but
                            // are not added to this module's delta.
                            if (fromModule == m_module)
                                {
                                m_affectedModuleFiles.add(fromSource);
                                }
                            }
                        }
                    }
                // Applied to every expanded file, including the starting file itself.
                source.setTimestamp(1);
                }
            // The walk ends once a level finds no new files.
            delta = affected; //change for next iteration
            }
        while (delta.size() > 0);
        }
    }
