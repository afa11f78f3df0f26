/*
 * Refreshes the Go part of a software system's workspace by rebuilding every Go module in parallel
 * and then merging the external modules each build references. Each external module is merged
 * either into the workspace module of the same name or into the shared GoExternal node.
 * refreshSystem clears that node, fills m_moduleMap, runs parseModule per module on a small pool
 * and waits for it. It then prunes unreferenced external elements with ExternalCleanupVisitor and
 * shuts down the source-processing pool. Locks on modules, on the external node and on the job
 * itself guard the shared model and the shared OperationResult. The elapsed time is stored as a
 * system property and becomes the next run's progress estimate.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.controller.system.progress.ProgressDaemon;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.model.path.GoDirectoryFragment;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternal;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternalModule;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

import gnu.trove.map.hash.THashMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoRefreshJob implements IAddedOrChangedSourceFileProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GoRefreshJob.class);

    /**
     * System property key holding the last refresh duration in milliseconds; it is read in the
     * constructor and written at the end of refreshSystem.
     */
    private static String LAST_REFRESH_TIME = "lastRefreshTime";
    /**
     * Upper bound for the parse pool: two modules give two threads, ten modules give four.
     */
    private static int MAX_PARSER_PROCESSES = 4;
    private static int MAX_SOURCE_PROCESSING_THREADS = 6;
    /**
     * Progress estimate used when no stored duration exists or it does not parse as a number.
     */
    private static int DEFAULT_REFRESH_TIME = 30000; /* milli-seconds */

    private final String m_goExeDir;
    private final IAddedOrChangedSourceFileProcessor m_processor;
    private final ExecutorService m_sourceProcessorService;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Maps a module name to its workspace module; refreshSystem fills it before any parse task is
     * submitted, so parse threads only read it.
     */
    private final Map<String, GoModule> m_moduleMap = new THashMap<>();

    /**
     * Created anew and shut down within each refreshSystem call.
     */
    private ExecutorService m_parsingService;
    private long m_expectedRefreshTime = DEFAULT_REFRESH_TIME;

    public GoRefreshJob(String goExeDir, IAddedOrChangedSourceFileProcessor processor, SoftwareSystem softwareSystem)
    {
        m_goExeDir = goExeDir;
        m_processor = processor;
        m_sourceProcessorService = Executors.newFixedThreadPool(MAX_SOURCE_PROCESSING_THREADS);
        m_softwareSystem = softwareSystem;
        String lastRefreshTime = softwareSystem.getSystemProperty(LAST_REFRESH_TIME);
        if (lastRefreshTime != null)
        {
            try
            {
                // A malformed stored value leaves the default estimate in place.
                m_expectedRefreshTime = Long.valueOf(lastRefreshTime);
            }
            catch (NumberFormatException e)
            {
            }
        }

    }

    @Override
    public void processAddedOrChangedSourceFile(final SourceFile sourceFile)
    {
        // Returns at once and the wrapped processor runs on the pool, so files may finish in any
        // order; refreshSystem waits at most ten seconds for pending tasks before returning.
        m_sourceProcessorService.submit(() -> m_processor.processAddedOrChangedSourceFile(sourceFile));
    }

    /**
     * Discards the module's existing directory tree and outgoing workspace dependencies, rebuilds
     * it with ModelBuilder, then hands each non-empty external module from the build to one of the
     * two merge methods.
     */
    private void parseModule(GoModule module, GoExternal external, OperationResult globalResult)
    {
        RootDirectoryPath root = module.getUniqueExistingChild(RootDirectoryPath.class);
        ModelBuilder builder = new ModelBuilder(module, this);
        OperationResult result;
        // Merges from other parse threads lock the target module, so the rebuild holds that lock too.
        synchronized (module)
        {
            root.forgetChildren(true);
            module.removeOutgoingWorkspaceDependencies();
            result = builder.buildModel(m_goExeDir);
        }

        // The builder's own external node belongs to this call alone, so iterating it needs no
        // lock.
        GoExternal moduleExternal = builder.getExternal();

        for (GoExternalModule extModule : moduleExternal.getChildren(GoExternalModule.class))
        {
            // Empty external modules are skipped and stay under the builder's node.
            if (extModule.hasChildren())
            {
                GoModule mod = m_moduleMap.get(extModule.getName());
                if (mod != null)
                {
                    // A name match means the dependency points at another workspace module, so its
                    // elements fold into that module's rebuilt tree, where nothing new may be
                    // grafted.
                    mergeIntoModule(module, extModule, mod);
                }
                else
                {
                    mergeIntoExternal(module, extModule, external);
                }
            }
        }

        // globalResult is shared by all parse tasks, so message appends are serialized on the job.
        synchronized (this)
        {
            globalResult.addMessagesFrom(result);
        }
    }

    /**
     * Only the target lock is held here, because the lock on srcModule was released after the
     * rebuild; the source module's dependency is then redirected to the target.
     */
    private void mergeIntoModule(GoModule srcModule, GoExternalModule extModule, GoModule targetModule)
    {
        synchronized (targetModule)
        {
            merge(extModule, targetModule, false);
            srcModule.redirectWorkspaceDependencyTo(extModule, targetModule);
        }
    }

    /**
     * The shared external node is locked, so the first external module with a given short name is
     * moved over whole and later ones with that name merge into it; with two modules both using
     * external X, the first moves X and the second merges its copy.
     */
    private void mergeIntoExternal(GoModule srcModule, GoExternalModule module, GoExternal external)
    {
        synchronized (external)
        {
            GoExternalModule target = external.getFirstChild(em -> em.getShortName().equals(module.getShortName()),
                    GoExternalModule.class);
            if (target == null)
            {
                module.changeParent(external, true);
            }
            else
            {
                merge(module, target, true);
                srcModule.redirectWorkspaceDependencyTo(module, target);
            }
        }
    }

    /**
     * Matches directory fragments and then source files by short name, recursing into fragments;
     * unmatched parts are moved under an external target, but for an internal target they are
     * logged and removed instead of grafted.
     */
    private void merge(NamedElement from, NamedElement target, boolean isExternal)
    {
        for (GoDirectoryFragment dir : from.getChildren(GoDirectoryFragment.class))
        {
            GoDirectoryFragment targetDir = target
                    .getFirstChild(c -> c.getShortName().equals(dir.getShortName()), GoDirectoryFragment.class);
            if (targetDir == null)
            {
                if (isExternal)
                {
                    dir.changeParent(target, true);
                    continue;
                }

                LOGGER.error(String.format("Cannot locate directory fragment '%s' in internal target module", dir.getName()));
                dir.remove();
                continue;
            }
            merge(dir, targetDir, isExternal);
        }
        for (GoSourceFile src : from.getChildren(GoSourceFile.class))
        {
            GoSourceFile targetSrc = target.getFirstChild(c -> c.getShortName().equals(src.getShortName()),
                    GoSourceFile.class);
            if (targetSrc == null)
            {
                if (isExternal)
                {
                    src.changeParent(target, true);
                    continue;
                }

                LOGGER.error(String.format("Cannot locate source file '%s' in internal target module", src.getName()));
                src.remove();
                continue;
            }
            // Matching source files are merged element by element below the file level.
            mergeProgrammingElements(src, targetSrc, isExternal);
        }
    }

    /**
     * Children are matched by presentation name; each matched programming element first hands its
     * incoming dependencies to its counterpart so references point at the surviving element, and
     * recursion continues for every matched child.
     */
    private void mergeProgrammingElements(NamedElement from, NamedElement target, boolean isExternal)
    {
        for (NamedElement child : from.getChildren(NamedElement.class))
        {
            NamedElement targetPe = target.getFirstChild(
                    c -> c.getPresentationName(false).equals(child.getPresentationName(false)), NamedElement.class);
            if (targetPe == null)
            {
                if (isExternal)
                {
                    child.changeParent(target, true);
                    continue;
                }

                LOGGER.error(String.format("Cannot locate element '%s' in internal target module", child.getPresentationName(false)));
                child.remove();
                continue;
            }

            if (child instanceof ProgrammingElement)
            {
                ProgrammingElement pe = (ProgrammingElement) child;
                pe.transferIncomingDependenciesTo((ProgrammingElement) targetPe);
                mergeProgrammingElements(child, targetPe, isExternal);
                continue;
            }

            mergeProgrammingElements(child, targetPe, isExternal);
        }
    }

    /**
     * Prunes after merging; children are visited before their parent decides, so a parent emptied
     * by removing its children is removed in the same pass, while visitGoModule does not descend,
     * leaving workspace modules' contents untouched.
     */
    private class ExternalCleanupVisitor extends NamedElementVisitor implements GoModule.IVisitor,
            ProgrammingElement.IVisitor, GoSourceFile.IVisitor
    {
        private ExternalCleanupVisitor()
        {
            super(true);
        }

        @Override
        public void visitGoModule(GoModule element)
        {
            // no cleanup in this case
        }

        public void visitProgrammingElement(ProgrammingElement element)
        {
            visitChildrenOf(element);

            // An element with no children left and nothing depending on it is removed.
            if (!element.hasChildren() && !element.hasIncomingDependencies())
            {
                element.remove();
            }
        }

        @Override
        public void visitGoSourceFile(GoSourceFile element)
        {
            visitChildrenOf(element);
            // A source file left with no elements is removed.
            if (!element.hasChildren())
            {
                element.remove();
            }
        }

    }

    /**
     * Returns whether the shared result reports success after all parses, the cleanup and the
     * source-processing wait.
     */
    public boolean refreshSystem(final IWorkerContext workerContext, final OperationResult result)
    {
        long startingTime = System.currentTimeMillis();
        Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        List<GoModule> modules = ws.getChildren(GoModule.class);

        workerContext.beginSubTask("Parsing Go modules");
        ProgressDaemon pd = new ProgressDaemon(workerContext, m_expectedRefreshTime);

        GoExternal external = ws.getUniqueExistingChild(GoExternal.class);
        // Clears external elements from the previous refresh, so merges start from an empty node.
        external.forgetChildren(true);

        // at least one thread, a pool size of 0 is rejected
        m_parsingService = Executors.newFixedThreadPool(Math.max(1, Math.min(MAX_PARSER_PROCESSES, modules.size())));

        // Filled before submission so every parse task sees the complete name map.
        modules.forEach(m -> m_moduleMap.put(m.getName(), m));

        // Build and merge modules in parallel
        modules.forEach(m -> m_parsingService.submit(() -> parseModule(m, external, result)));
        // Stops new submissions only; the wait below blocks up to ten minutes, and the code
        // continues after that time even if parses are still running.
        m_parsingService.shutdown();

        try
        {
            m_parsingService.awaitTermination(10, TimeUnit.MINUTES);
        }
        catch (InterruptedException e)
        {
        }

        // Runs after the merges so dependencies transferred during merging count as incoming ones.
        ws.accept(new ExternalCleanupVisitor());
        // After this shutdown the job accepts no more source files; queued tasks still run, with
        // up to ten seconds allowed for them.
        m_sourceProcessorService.shutdown();
        try
        {
            m_sourceProcessorService.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
        }

        pd.finish();
        workerContext.endSubTask();

        // Covers the cleanup and both waits as well as parsing.
        long totalTime = System.currentTimeMillis() - startingTime;
        m_softwareSystem.setSystemProperty(LAST_REFRESH_TIME, Long.toString(totalTime));

        return result.isSuccess();
    }
}
