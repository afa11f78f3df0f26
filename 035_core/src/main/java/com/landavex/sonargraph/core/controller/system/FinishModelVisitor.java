/*
 * Finishes the workspace model after parsing. The static process method first prepares sizes,
 * filters and counters. It then walks the workspace with one visitor and uses the visitor's two
 * collected lists to attach issues and set exclusion flags on external components. While walking,
 * the visitor remembers whether it is inside a Module or an External, and visitNamedElement uses
 * that to choose how each component is classified and counted. Each visited element and its
 * original are finished before the element's children are visited. reset clears the same state
 * that process initializes, using the clear methods in place of the initialize ones.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyToExcludedInternalComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the Module and External visitor interfaces, so one pass covers modules and
 * externals alike; the private constructor means instances come only from process.
 */
final class FinishModelVisitor implements com.landavex.sonargraph.core.model.workspace.Module.IVisitor, External.IVisitor
{
    /**
     * Internal components that the filters reject, filled during the walk; process reads this
     * afterwards to attach issues to dependencies that point into them.
     */
    private final List<IComponent> m_excludedInternalComponents = new ArrayList<>();
    /**
     * Every component met below an External; its exclusion cannot be decided during the walk
     * because it depends on the exclusion state of its incoming dependencies.
     */
    private final List<IComponent> m_externalComponents = new ArrayList<>();
    private final SoftwareSystem m_softwareSystem;
    private final LanguageProviderAccessor m_accessor;
    private final ProductionCodeFilter m_productionCodeFilter;
    private final IssueFilter m_issueFilter;

    /**
     * Walk context: visitModule and visitExternal each set one of these two fields and null the
     * other, so after either has run exactly one is non-null.
     */
    private Module m_currentModule;
    private External m_external;

    private FinishModelVisitor(SoftwareSystem softwareSystem, LanguageProviderAccessor accessor, ProductionCodeFilter productionCodeFilter,
            IssueFilter issueFilter)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'FinishModelVisitor' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'FinishModelVisitor' must not be null";
        assert productionCodeFilter != null : "Parameter 'productionCodeFilter' of method 'FinishModelVisitor' must not be null";
        assert issueFilter != null : "Parameter 'issueFilter' of method 'FinishModelVisitor' must not be null";

        m_softwareSystem = softwareSystem;
        m_accessor = accessor;
        m_productionCodeFilter = productionCodeFilter;
        m_issueFilter = issueFilter;
    }

    @Override
    public void visitChildrenOf(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'visitChildrenOf' must not be null";

        // Each child's accept dispatches back into the visit method for its type, which finishes
        // it and returns here, so the whole subtree is walked depth-first with the parent handled
        // before its children.
        for (NamedElement next : namedElement.getChildren())
        {
            next.accept(this);
        }
    }

    private void finishVisitingNamedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'finishVisitingNamedElement' must not be null";

        namedElement.finishModification();

        // When the element is a distinct copy of its original, both objects are finished; the
        // identity check keeps an element that is its own original from being finished twice.
        NamedElement originalNamedElement = namedElement.getOriginal();
        if (originalNamedElement != namedElement)
        {
            originalNamedElement.finishModification();
        }
        visitChildrenOf(namedElement);
    }

    @Override
    public void visitNamedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";

        if (namedElement instanceof IComponent)
        {
            final IComponent component = (IComponent) namedElement;

            // Components under an External are counted on that External and recorded for the
            // post-walk pass, and their issues are never ignored.
            if (m_external != null)
            {
                m_externalComponents.add(component);
                m_external.incrementNumberOfComponents();
                component.setIgnoreIssues(false);
            }
            else
            {
                assert m_currentModule != null : "'m_currentModule' of method 'visitNamedElement' must not be null";
                assert !component.isExternal() : "Unexpected external component: " + component;

                final String workspaceFilterName = component.getWorkspaceFilterName();

                // Exclusion has two stages: the production code filter decides first, and only a
                // component it keeps is checked again by the issue filter, and only when that
                // filter acts as a production code filter. Example: a name the production filter
                // keeps but the issue filter rejects is excluded if treatAsProductionCodeFilter is
                // true, and is kept with ignoreIssues set to true if it is false.
                boolean excluded = !m_productionCodeFilter.includeComponent(workspaceFilterName);

                if (!excluded && m_issueFilter.treatAsProductionCodeFilter())
                {
                    excluded = !m_issueFilter.includeComponent(workspaceFilterName);
                }

                component.setIsExcluded(excluded);

                // Only included components add to the module count, the system's internal count
                // and the accessor size.
                if (!excluded)
                {
                    m_currentModule.incrementNumberOfComponents();
                    m_softwareSystem.incrementNumberOfInternalComponents();
                    m_accessor.incrementSize(component.getSize());

                    if (!m_issueFilter.treatAsProductionCodeFilter())
                    {
                        component.setIgnoreIssues(!m_issueFilter.includeComponent(workspaceFilterName));
                    }
                    else
                    {
                        component.setIgnoreIssues(false);
                    }
                }
                else
                {
                    component.setIgnoreIssues(false);
                    m_excludedInternalComponents.add(component);
                }
            }
        }

        // This check runs separately from the component branch above, so one element may be
        // handled by both.
        if (namedElement instanceof FilePath)
        {
            final FilePath filePath = (FilePath) namedElement;
            // Artificial file paths are not counted, and only files whose base directory is a
            // RootDirectoryPath are counted.
            if (!filePath.isArtificial())
            {
                final IBaseDirectory baseDirectory = filePath.getBaseDirectory();
                if (baseDirectory instanceof RootDirectoryPath)
                {
                    final RootDirectoryPath nextOriginalRootDirectoryPath = (RootDirectoryPath) baseDirectory;
                    final RootDirectoryPath nextRepresentativeRootDirectoryPath = nextOriginalRootDirectoryPath.getRepresentative();

                    // The file counts on its own root directory and also on that root's
                    // representative when it is a different object, so a representative collects
                    // files from every root it stands for.
                    nextOriginalRootDirectoryPath.incrementNumberOfFiles();
                    if (nextOriginalRootDirectoryPath != nextRepresentativeRootDirectoryPath)
                    {
                        nextRepresentativeRootDirectoryPath.incrementNumberOfFiles();
                    }
                }
            }
        }
        // Component flags and file counts are set before the element is finished and its children
        // are walked.
        finishVisitingNamedElement(namedElement);
    }

    @Override
    public void visitModule(Module module)
    {
        assert module != null : "Parameter 'module' of method 'visitModule' must not be null";

        // Clearing m_external sends every component below this module into the internal branch of
        // visitNamedElement.
        m_external = null;
        m_currentModule = module;

        finishVisitingNamedElement(module);
    }

    @Override
    public void visitExternal(External external)
    {
        assert external != null : "Parameter 'external' of method 'visitExternal' must not be null";
        // Clearing m_currentModule sends every component below this External into the external
        // branch.
        m_currentModule = null;
        m_external = external;
        finishVisitingNamedElement(external);
    }

    /**
     * Returns the field itself, not a copy; process reads it only after the walk has finished.
     */
    List<IComponent> getExcludedInternalComponents()
    {
        return m_excludedInternalComponents;
    }

    List<IComponent> getExternalComponents()
    {
        return m_externalComponents;
    }

    /**
     * Clears the state that process sets up: accessor sizes, issues of this type, the system and
     * module counts, both filters, and the counters of each root directory and its original. When
     * softwareSystem is null, only the accessor sizes are reset.
     */
    static void reset(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'reset' must not be null";

        accessor.resetSizes();
        if (softwareSystem != null)
        {
            softwareSystem.getCurrentModel().removeElementIssues(CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT);
            softwareSystem.clearNumberOfInternalComponents();
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

            workspace.getProductionCodeFilter().clear();
            workspace.getIssueFilter().clear();

            for (Module nextModule : workspace.getChildren(Module.class))
            {
                nextModule.clearNumberOfComponents();
                for (RootDirectoryPath nextDirectory : nextModule.getChildren(RootDirectoryPath.class))
                {
                    // The original is cleared, and the directory too when it is a different
                    // object, matching how process initializes these counters.
                    final RootDirectoryPath nextOriginal = nextDirectory.getOriginal();
                    nextOriginal.clearCounter();
                    if (nextOriginal != nextDirectory)
                    {
                        nextDirectory.clearCounter();
                    }
                }
            }
            for (External nextExternal : workspace.getChildren(External.class))
            {
                nextExternal.clearNumberOfComponents();
                for (RootDirectoryPath nextDirectory : nextExternal.getChildren(RootDirectoryPath.class))
                {
                    final RootDirectoryPath nextOriginal = nextDirectory.getOriginal();
                    nextOriginal.clearCounter();
                    if (nextOriginal != nextDirectory)
                    {
                        nextDirectory.clearCounter();
                    }
                }
            }
        }
    }

    /**
     * The order matters: sizes, old issues, counters and filters are prepared before the walk
     * increments and queries them, and the two post-walk passes need the lists the walk fills.
     */
    static void process(SoftwareSystem softwareSystem, LanguageProviderAccessor accessor, IWorkerContext workerContext)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'process' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final ProductionCodeFilter componentFilter = workspace.getProductionCodeFilter();
        final IssueFilter issueFilter = workspace.getIssueFilter();

        accessor.resetSizes();
        // Issues of this type from an earlier run are removed, so the pass below adds them only
        // for the current exclusion state.
        softwareSystem.getCurrentModel().removeElementIssues(CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT);
        softwareSystem.initializeNumberOfInternalComponents();

        // The filters are initialized before the visitor calls includeComponent or
        // treatAsProductionCodeFilter on them.
        componentFilter.initialize();
        issueFilter.initialize();

        // Counters on each module, each External and each root directory, including its original
        // when that is different, are initialized before the walk increments them.
        for (Module nextModule : workspace.getChildren(Module.class))
        {
            nextModule.initializeNumberOfComponents();
            for (RootDirectoryPath nextDirectory : nextModule.getChildren(RootDirectoryPath.class))
            {
                final RootDirectoryPath nextOriginal = nextDirectory.getOriginal();
                nextOriginal.initializeCounter();
                if (nextOriginal != nextDirectory)
                {
                    nextDirectory.initializeCounter();
                }
            }
        }
        for (External nextExternal : workspace.getChildren(External.class))
        {
            nextExternal.initializeNumberOfComponents();
            for (RootDirectoryPath nextDirectory : nextExternal.getChildren(RootDirectoryPath.class))
            {
                final RootDirectoryPath nextOriginal = nextDirectory.getOriginal();
                nextOriginal.initializeCounter();
                if (nextOriginal != nextDirectory)
                {
                    nextDirectory.initializeCounter();
                }
            }
        }
        final FinishModelVisitor visitor = new FinishModelVisitor(softwareSystem, accessor, componentFilter, issueFilter);
        // After this walk, the excluded-internal and external component lists are complete.
        softwareSystem.getUniqueExistingChild(Workspace.class).accept(visitor);

        // Every programming element under an excluded internal component is scanned, and each
        // incoming dependency that is not itself excluded gets an issue naming the component by
        // its workspace filter name.
        for (IComponent nextExcludedInternalComponent : visitor.getExcludedInternalComponents())
        {
            for (ProgrammingElement nextProgrammingElement : nextExcludedInternalComponent.getNamedElement().getChildrenRecursively(
                    ProgrammingElement.class))
            {
                for (ParserDependency nextIncomingDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    if (!nextIncomingDependency.isExcluded())
                    {
                        nextIncomingDependency.addIssue(new DependencyToExcludedInternalComponent(nextIncomingDependency, "Component: "
                                + nextExcludedInternalComponent.getWorkspaceFilterName()));
                    }
                }
            }
        }

        // An external component is excluded when it has incoming dependencies and all of them are excluded
        for (IComponent nextExternalComponent : visitor.getExternalComponents())
        {
            // Cases: with no incoming dependencies both flags stay false and the component is not
            // excluded; if every dependency is excluded the first flag is true and the second
            // false, so it is excluded; the first non-excluded dependency sets both flags and ends
            // the scan.
            boolean hasDependenciesFromInternalElements = false;
            boolean hasNonExcludedDependenciesFromInternalElements = false;

            for (ProgrammingElement nextProgrammingElement : nextExternalComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
            {
                for (ParserDependency nextIncomingDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    hasDependenciesFromInternalElements = true;
                    if (!nextIncomingDependency.isExcluded())
                    {
                        hasNonExcludedDependenciesFromInternalElements = true;
                        // Leaves the dependency loop; the check below then leaves the element loop
                        // too, since the result can no longer change.
                        break;
                    }
                }
                if (hasNonExcludedDependenciesFromInternalElements)
                {
                    break;
                }
            }
            // The flag is written for every external component on each run, so a result from an
            // earlier run is always replaced.
            nextExternalComponent.setIsExcluded(hasDependenciesFromInternalElements && !hasNonExcludedDependenciesFromInternalElements);
        }
    }
}
