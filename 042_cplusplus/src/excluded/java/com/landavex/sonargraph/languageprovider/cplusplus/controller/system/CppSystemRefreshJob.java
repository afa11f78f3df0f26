/*
 * Refreshes the C/C++ model of a software system after files change. The constructor walks the
 * existing workspace and caches its elements in a ParserContext, then initializes the controller
 * with the parser. parseSourceFiles queues the added and modified source files of a module delta
 * and parses them in order; after the first failure or a cancellation, the rest are stamped with
 * timestamp 1 and not parsed. finishRefresh either completes parsing, post-processes, and prunes
 * unused external headers and elements, or only releases internal headers when the system will be
 * cleared. All state lives in the job instance and is mutated without synchronization.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.AbstractNamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.FactsModel;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.ParserContext;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserService;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.InternalParserError;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStructDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICacheable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppElementVisitor;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is not thread safe.
 *
 */
final class CppSystemRefreshJob
{
    private static final Logger logger = LoggerFactory.getLogger(CppSystemRefreshJob.class);

    private final CppSystemController cppSystemController;
    /**
     * Insertion-ordered set, so a file queued twice is parsed once. The delta visitors fill it,
     * and parseSourceFiles drains it and clears it.
     */
    private final Set<CppSourceFile> pendingSourceFiles = new LinkedHashSet<>();
    /**
     * Holds only files whose parse succeeded. It is never cleared, so it accumulates across calls
     * to parseSourceFiles.
     */
    private final List<CppSourceFile> parsedSourceFiles = new ArrayList<>();
    private final LanguageProvider languageProvider;
    private final FactsModel factsModel;
    /**
     * The same ParserContext is handed to the parser, filled with cached elements by
     * CacheRegistrationVisitor, and queried for phase timings.
     */
    private final ParserContext monitor;
    /**
     * Once this is nonzero, every later file in this call and in any later call is skipped.
     * finishRefresh reports success to the context only while it is still zero.
     */
    private int parseFailureCount = 0;

    /**
     * The order matters: the context is created, the parser is given it, existing elements are
     * cached into it, and only then is the controller initialized with system and parser.
     * factsModel is read last.
     */
    CppSystemRefreshJob(SoftwareSystem system, LanguageProvider languageProvider, ParserService parser, boolean parseAsCPlusPlus)
    {
        assert system != null : "Parameter 'system' of method 'RefreshJob' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'RefreshJob' must not be null";
        this.languageProvider = languageProvider;
        this.cppSystemController = new CppSystemController(parseAsCPlusPlus);
        this.monitor = new ParserContext(languageProvider, system);

        //Configure before calling prepareForReparse in the next lines
        parser.setMonitor(this.monitor);

        prepareForReparse(system);

        this.cppSystemController.initialize(system, parser);

        this.factsModel = system.getFactsModel();
    }

    /**
     * Returns the controller's own success flag. Any Throwable, Errors included, is caught: it is
     * logged with its collected trace, the file is stamped 1, an InternalParserError naming the
     * exception class is attached, and false is returned.
     */
    private boolean parseFile(CppSourceFile cppSourceFile, OperationResult result)
    {
        assert cppSourceFile != null : "'cppSourceFile' must not be null";

        boolean success = false;
        try
        {
            // The module is the nearest CPlusPlusModule ancestor of the file; the cast relies on
            // getParent returning that type.
            final CPlusPlusModule module = (CPlusPlusModule) cppSourceFile.getParent(CPlusPlusModule.class);
            success = cppSystemController.parseSourceFile(module, cppSourceFile, monitor, result);
        }
        catch (Throwable e)
        {
            //Catch everything
            final String msg = "PARSER EXCEPTION: " + cppSourceFile.getFile().getAbsolutePath();
            CppSystemRefreshJob.logger.error(msg);
            CppSystemRefreshJob.logger.error(ExceptionUtility.collectAll(e));
            // Same timestamp value that parseSourceFiles uses for skipped and failed files.
            cppSourceFile.setTimestamp(1);
            cppSourceFile.addIssue(new InternalParserError(cppSourceFile, e.getClass().getName()));
        }
        return success;
    }

    /**
     * Read-only view over the live list, so it also reflects files parsed after this call.
     */
    Collection<CppSourceFile> getParsedSourceFiles()
    {
        return Collections.unmodifiableList(parsedSourceFiles);
    }

    /**
     * Reuses the existing file element. It refreshes the stored timestamp from the file on disk,
     * re-registers the file with the language provider and queues it for parsing.
     */
    private void registerModifiedFile(CppSourceFile file)
    {
        assert file != null : "'file' must not be null";

        file.setTimestamp(file.getFile().lastModified());

        languageProvider.registerSourceFile(file);
        pendingSourceFiles.add(file);
    }

    private void registerSourceFile(RootDirectoryPath root, TFile file, CPlusPlusFileType fileType)
    {
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";
        assert root != null : "'root' must not be null";

        // Resolves the file's parent directory under the root, creating any missing levels as
        // CppDirectoryPath elements of the context's system.
        final DirectoryPath dir = root.getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
        {
            @Override
            public DirectoryPath create(NamedElement parent, TFile file)
            {
                return new CppDirectoryPath(monitor.getSystem(), parent, file);
            }
        }, file.getParentFile());

        // Only C and C++ source types create an element. Any other type trips the assertion; with
        // assertions disabled it is not registered at all.
        switch (fileType)
        {
            case CPP_SOURCE:
            case C_SOURCE:
                // The new file element is linked into its directory, the parse queue, the context
                // and the language provider, in that order.
                CppSourceFile sourceFile = new CppSourceFile(monitor.getSystem(), dir, file);
                dir.addChild(sourceFile);
                pendingSourceFiles.add(sourceFile);
                monitor.addSourceFile(sourceFile);
                languageProvider.registerSourceFile(sourceFile);
                break;
            default:
                assert false : "Not a source file: " + file;
        }
    }

    /**
     * Precondition: the delta is not empty. Added files are visited before modified ones, so they
     * are queued and parsed first.
     */
    void parseSourceFiles(IWorkerContext workerContext, ModuleDelta delta, OperationResult result)
    {
        assert !delta.isEmpty() : "m_delta must not be empty";

        // Declares one step whose block of work is sized by the number of queued files.
        workerContext.setNumberOfSteps(1);

        delta.visitAdded(new AddedModifiedFileVisitor());
        delta.visitModified(new AddedModifiedFileVisitor());

        workerContext.working(String.format("Parsing source files of module '%s'", delta.getModule().getShortName()), true);
        workerContext.beginBlockOfWork(pendingSourceFiles.size());

        // Example: queue A, B, C where B fails. A is parsed and recorded, B is stamped 1 and the
        // count becomes 1, C is stamped 1 without parsing. parsedSourceFiles is then [A].
        for (CppSourceFile nextCppSourceFile : pendingSourceFiles)
        {
            // Cancellation skips the remaining files exactly as a prior failure does, but does not
            // raise the failure count.
            if (parseFailureCount > 0 || workerContext.hasBeenCanceled())
            {
                nextCppSourceFile.setTimestamp(1);
            }
            else if (!parseFile(nextCppSourceFile, result))
            {
                nextCppSourceFile.setTimestamp(1);
                ++parseFailureCount;
            }
            else
            {
                parsedSourceFiles.add(nextCppSourceFile);
            }
            // Progress advances for every queued file, whether parsed or skipped.
            workerContext.workItemCompleted();
        }
        // The queue is cleared for the next call, but parseFailureCount is kept.
        pendingSourceFiles.clear();
        workerContext.endStep();
    }

    /**
     * Milliseconds spent in the context's first phase.
     */
    long getFirstMonitorCount()
    {
        return monitor.getPhaseOneMillis();
    }

    /**
     * Milliseconds spent in the context's second phase.
     */
    long getSecondMonitorCount()
    {
        return monitor.getPhaseTwoMillis();
    }

    /**
     * When the system is about to be cleared, only internal headers are released. Otherwise
     * parsing is finished, the controller post-processes, and the two pruning passes run with
     * headers first.
     */
    void finishRefresh(SoftwareSystem system, boolean systemWillBeCleared)
    {
        assert system != null : "Parameter 'system' of method 'finishRefresh' must not be null";

        if (!systemWillBeCleared)
        {
            monitor.finishParsing(parseFailureCount == 0);
            cppSystemController.postProcess(system);

            removeUnreferencedHeaders(system);
            removeUnreferencedExternals(system);
        }
        else
        {
            monitor.releaseInternalHeaders();
        }
    }

    /**
     * Requires exactly one existing Workspace child. The visitor caches cacheable elements and
     * registers declarations that have no definitions left after invalid ones are cleared.
     */
    private void prepareForReparse(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'prepareForReparse' must not be null";

        final CacheRegistrationVisitor visitor = new CacheRegistrationVisitor();
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        workspace.accept(visitor);
    }

    /**
     * Repeats whole-workspace passes until a pass removes nothing. The visitor resets its flag at
     * each workspace visit, so for example two removals in pass one and none in pass two stop the
     * loop after two passes.
     */
    private void removeUnreferencedHeaders(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'removeUnreferencedHeaders' must not be null";

        final HeaderCleanupVisitor headerCleanupVisitor = new HeaderCleanupVisitor();
        do
        {
            final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
            workspace.accept(headerCleanupVisitor);
        }
        while (headerCleanupVisitor.hasRemovedHeaders());
    }

    /**
     * A single pass with a fresh visitor, which needs the facts model to spare headers that carry
     * issues.
     */
    private void removeUnreferencedExternals(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'removeUnreferencedExternals' must not be null";

        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        workspace.accept(new RemoveUnreferencedExternalsVisitor(factsModel));
    }

    /**
     * Sorts top-level programming elements of external headers into used and unused, depending on
     * whether any internal element depends on them or their descendants. It then spreads "used"
     * along outgoing dependencies and class namespaces, removes what stays unused, and finally
     * removes external headers left empty.
     */
    private static class RemoveUnreferencedExternalsVisitor extends CppElementVisitor

    {
        /**
         * Roots with no internal reference yet. Entries leave this set when propagation reaches
         * them.
         */
        private final Set<ProgrammingElement> unusedElements = new LinkedHashSet<>();
        /**
         * Roots found referenced internally during collection; these seed the propagation.
         */
        private final Set<ProgrammingElement> usedElements = new LinkedHashSet<>();
        /**
         * Every class namespace visited, checked at the end to decide whether it is removed.
         */
        private final List<CppClassStructUnionNamespace> classNamespaces = new ArrayList<>();
        private final FactsModel factsModel;

        RemoveUnreferencedExternalsVisitor(FactsModel factsModel)
        {
            assert factsModel != null : "Parameter 'factsModel' of method 'RemoveUnreferencedExternalsVisitor' must not be null";
            this.factsModel = factsModel;
        }

        /**
         * Climbs parents while they are programming elements and returns the topmost one. For
         * example, a member function inside a class declared in a header yields the class.
         */
        private ProgrammingElement findRootElement(ProgrammingElement element)
        {
            ProgrammingElement root = element;
            while (true)
            {
                final NamedElement parent = root.getParent();
                if (parent instanceof ProgrammingElement)
                {
                    root = (ProgrammingElement) parent;
                }
                else
                {
                    break;
                }
            }
            return root;
        }

        /**
         * True on the first incoming dependency whose source is not external. No dependencies, or
         * only external sources, give false.
         */
        private boolean isReferencedInternally(ProgrammingElement element)
        {
            for (final Iterator<ParserDependency> it = element.getIncomingDependencyIterator(); it.hasNext();)
            {
                final ParserDependency dep = it.next();
                assert dep.getFrom().isValid();
                if (dep.getFrom().isExternal())
                {
                    continue;
                }
                return true;
            }
            return false;
        }

        /**
         * A direct child counts as used if it, or any of its recursive programming-element
         * descendants, is referenced internally. Descendants are checked only when the child
         * itself is not.
         */
        private void collectUnusedRoots(NamedElement parent)
        {
            final List<ProgrammingElement> roots = parent.getChildren(ProgrammingElement.class);

            for (final ProgrammingElement root : roots)
            {
                boolean isUsed = false;
                // Each root must be reached only once during collection.
                assert !usedElements.contains(root);

                if (!isReferencedInternally(root))
                {
                    final List<ProgrammingElement> children = root.getChildrenRecursively(ProgrammingElement.class);
                    for (final ProgrammingElement child : children)
                    {
                        if (isReferencedInternally(child))
                        {
                            isUsed = true;
                            break;
                        }
                    }
                }
                else
                {
                    isUsed = true;
                }

                if (!isUsed)
                {
                    unusedElements.add(root);
                }
                else
                {
                    usedElements.add(root);
                }
            }
        }

        /**
         * Plain namespace fragments are descended into. Class namespace fragments are recorded and
         * their direct roots collected, but their visit method does not descend further.
         */
        private void handleNamespaceFragments(NamedElement parent)
        {
            assert parent != null : "Parameter 'parent' of method 'handleNamespaceFragments' must not be null";

            final List<AbstractNamespaceFragment> namespaceFragments = parent.getChildren(AbstractNamespaceFragment.class);
            for (final AbstractNamespaceFragment namespaceFragment : namespaceFragments)
            {
                namespaceFragment.accept(this);
            }

            final List<CppClassStructUnionNamespace> classNamespaceFragments = parent.getChildren(CppClassStructUnionNamespace.class);
            for (final CppClassStructUnionNamespace namespaceFragment : classNamespaceFragments)
            {
                namespaceFragment.accept(this);
            }
        }

        /**
         * Collects this fragment's own roots, then descends into nested fragments.
         */
        @Override
        public void visitCppNamespaceFragment(CppNamespaceFragment obj)
        {
            collectUnusedRoots(obj);
            handleNamespaceFragments(obj);
        }

        /**
         * Records the class namespace for the final removal check and collects its roots without
         * descending further.
         */
        @Override
        public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace obj)
        {
            classNamespaces.add(obj);
            collectUnusedRoots(obj);
        }

        /**
         * Modules are skipped, so internal code is never collected for removal.
         */
        @Override
        public void visitModule(Module obj)
        {
            //skip
        }

        @Override
        public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
        {
            collectUnusedRoots(obj);
            handleNamespaceFragments(obj);
        }

        /**
         * Internal headers are likewise skipped.
         */
        @Override
        public void visitInternalHeaders(CPlusPlusInternalHeaders element)
        {
            //skip
        }

        /**
         * Collection happens first across the whole workspace; propagation starts only once both
         * sets are complete.
         */
        @Override
        public void visitWorkspace(Workspace workspace)
        {
            visitChildrenOf(workspace);

            List<ProgrammingElement> survivors = new ArrayList<>();
            survivors.addAll(usedElements);

            // Worklist propagation. For example, used root U depends on a member of unused class
            // X: X's root leaves unusedElements and joins the next round, which then examines X's
            // own dependencies. A root moves at most once, so the loop ends when a round adds
            // nothing.
            while (!survivors.isEmpty())
            {
                List<ProgrammingElement> addedSurvivors = new ArrayList<>();

                for (final ProgrammingElement survivor : survivors)
                {
                    final NamedElement parent = survivor.getParent();
                    // Survivors are always roots, so their parent must not be a programming
                    // element.
                    assert !(parent instanceof ProgrammingElement) : String.format("Parent: %s *(%s: %d), element %s",
                            parent.getName(), ((SourceFile) parent.getParent(SourceFile.class)).getName(),
                            ((ProgrammingElement) parent).getLineNumber(), survivor.getName());

                    // A survivor inside a class namespace also keeps alive the root of the type
                    // that namespace refers to.
                    if (parent instanceof CppClassStructUnionNamespace)
                    {
                        final CppClassStructUnionNamespace parentNs = (CppClassStructUnionNamespace) parent;
                        final ProgrammingElement rootType = findRootElement(parentNs.getReferencedType());
                        if (unusedElements.contains(rootType))
                        {
                            final boolean success = unusedElements.remove(rootType);
                            assert success;
                            addedSurvivors.add(rootType);
                        }
                    }

                    // Dependencies of all descendants count, and each target is mapped to its root
                    // before the lookup.
                    final List<ParserDependency> dependencies = survivor.getOutgoingDependenciesRecursively();
                    for (final ParserDependency dep : dependencies)
                    {
                        final ProgrammingElement targetRoot = findRootElement(dep.getTo());
                        if (unusedElements.contains(targetRoot))
                        {
                            final boolean success = unusedElements.remove(targetRoot);
                            assert success;
                            addedSurvivors.add(targetRoot);
                        }
                    }
                }

                survivors = addedSurvivors;
            }

            // Class namespaces whose referenced type's root is still unused are removed before the
            // unused roots themselves.
            for (final CppClassStructUnionNamespace proxy : classNamespaces)
            {
                if (unusedElements.contains(findRootElement(proxy.getReferencedType())))
                {
                    proxy.remove();
                }
            }

            for (final ProgrammingElement doomed : unusedElements)
            {
                doomed.remove();
            }

            // Then each external header with no children is removed, unless it carries issues or
            // includes a header that still has children.
            final External external = workspace.getUniqueChild(CPlusPlusExternal.class);
            final List<CppExternalHeaderFile> externals = external.getChildrenRecursively(CppExternalHeaderFile.class, ProgrammingElement.class);

            for (final CppExternalHeaderFile header : externals)
            {
                if (header.getChildren().isEmpty())
                {
                    boolean delete = true;

                    // A header with any recorded issue is always kept.
                    if (factsModel.getElementIssues(header).size() > 0)
                    {
                        continue;
                    }

                    // One non-empty included header is enough to keep this header.
                    for (final CppHeader included : header.getIncludedHeaders())
                    {
                        if (!included.getChildren().isEmpty())
                        {
                            delete = false;
                            break;
                        }
                    }

                    if (delete)
                    {
                        header.discardChildren();
                        header.remove();
                    }
                }
            }
        }
    }

    /**
     * Finds external header files with no fragments that still have children, and discards those
     * children. The headers themselves are removed only after all children of the external
     * container have been visited.
     */
    private static class HeaderCleanupVisitor extends CppElementVisitor
    {
        private final List<CppExternalHeaderFile> removedHeaders = new ArrayList<>();
        /**
         * Reset at each workspace visit and set by any discard, which drives the loop in
         * removeUnreferencedHeaders.
         */
        private boolean headersRemoved;

        HeaderCleanupVisitor()
        {
        }

        boolean hasRemovedHeaders()
        {
            return headersRemoved;
        }

        /**
         * Internal header files are left alone and not descended into.
         */
        @Override
        public void visitCppHeaderFile(CppHeaderFile obj)
        {

        }

        /**
         * Source files are also left alone.
         */
        @Override
        public void visitCppSourceFile(CppSourceFile obj)
        {
        }

        @Override
        public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
        {
            // A header that already has no children is not counted, so a pass without new work
            // ends the loop.
            if (obj.getFragments().size() == 0 && !obj.getChildren().isEmpty())
            {
                obj.discardChildren();
                removedHeaders.add(obj);
                headersRemoved = true;
            }
        }

        @Override
        public void visitCPlusPlusExternal(CPlusPlusExternal obj)
        {
            visitChildrenOf(obj);

            // Deferred removal of the headers emptied during this container's visit; the list is
            // then cleared for the next pass.
            for (final CppExternalHeaderFile header : removedHeaders)
            {
                header.remove();
            }
            removedHeaders.clear();
        }

        @Override
        public void visitWorkspace(Workspace obj)
        {
            headersRemoved = false;
            visitChildrenOf(obj);
        }
    }

    /**
     * An inner class because it fills the enclosing job's context. A declaration is registered
     * with the context only when clearing its invalid definitions returns zero.
     */
    private class CacheRegistrationVisitor extends CppElementVisitor
    {
        public CacheRegistrationVisitor()
        {
            //do nothing
        }

        /**
         * Caches every cacheable descendant, then still visits the children so variables, classes
         * and routines reach their own visit methods.
         */
        private void cacheSourceElements(CppSource source)
        {
            final List<ICacheable> cacheableElements = source.getChildrenRecursively(ICacheable.class);

            for (final ICacheable element : cacheableElements)
            {
                monitor.cacheElement(element);
            }
            visitChildrenOf(source);
        }

        @Override
        public void visitCppHeaderFile(CppHeaderFile obj)
        {
            cacheSourceElements(obj);
        }

        @Override
        public void visitCppSourceFile(CppSourceFile obj)
        {
            cacheSourceElements(obj);
        }

        @Override
        public void visitCppVariable(CppVariable variable)
        {
            // The variable is registered only when the returned count is zero.
            final int defCount = variable.clearInvalidDefinitions();
            if (defCount == 0)
            {
                monitor.addVariable(variable);
            }
        }

        private void cacheClassElements(CppClassStructUnionDeclaration cls)
        {
            final int defCount = cls.clearInvalidDefinitions();
            if (defCount == 0)
            {
                monitor.addClassDeclaration(cls);
            }
        }

        @Override
        public void visitCppUnionDeclaration(CppUnionDeclaration obj)
        {
            cacheClassElements(obj);
        }

        @Override
        public void visitCppStructDeclaration(CppStructDeclaration obj)
        {
            cacheClassElements(obj);
        }

        @Override
        public void visitCppClassDeclaration(CppClassDeclaration obj)
        {
            cacheClassElements(obj);
        }

        private void cacheRoutine(CppRoutine routine)
        {
            // Pure virtual routines are skipped entirely: their definitions are not cleared and
            // they are not registered.
            if (!routine.isPureVirtual())
            {
                final int defCount = routine.clearInvalidDefinitions();
                if (defCount == 0)
                {
                    monitor.addRoutine(routine);
                }
            }
        }

        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration obj)
        {
            cacheRoutine(obj);
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration obj)
        {
            cacheRoutine(obj);
        }

        /**
         * External headers are cached only if they have fragments. There is no descent, so
         * declarations inside them never reach the variable, class or routine methods.
         */
        @Override
        public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
        {
            if (obj.getFragments().size() > 0)
            {
                final List<ICacheable> cacheableElements = obj.getChildrenRecursively(ICacheable.class);
                for (final ICacheable element : cacheableElements)
                {
                    monitor.cacheElement(element);
                }
            }
        }
    }

    /**
     * Bridges delta callbacks to the job. Added paths become new file elements, modified paths
     * reuse their existing element, and deletions are ignored here.
     */
    private class AddedModifiedFileVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            // The cast assumes the delta reports only C/C++ file types; non-source types are then
            // rejected by registerSourceFile.
            registerSourceFile(root, file, (CPlusPlusFileType) fileType);
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            //nothing to do here
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            // The cast assumes every modified path is a source file element.
            registerModifiedFile((CppSourceFile) filePath);
        }
    }
}
