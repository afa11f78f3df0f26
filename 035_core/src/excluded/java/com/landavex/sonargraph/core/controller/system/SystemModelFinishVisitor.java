/*
 * Recomputes per-run bookkeeping of a software system's workspace before analysis results are
 * used. process clears stale DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT issues, initializes the
 * filters and counters, then walks the workspace with this visitor. The walk finishes modification
 * on every element, decides which components are excluded, and counts components, sizes and files.
 * A post-pass flags dependencies into excluded internal components, marks external components
 * excluded, and lets language providers finish the model. visitModule and visitExternal set the
 * shared context fields that visitNamedElement reads for every descendant, so a container must be
 * visited before its components.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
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
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Created only inside process, one instance per run; the two lists collect components during the
 * walk for the post-pass.
 */
final class SystemModelFinishVisitor implements External.IVisitor, com.landavex.sonargraph.core.model.workspace.Module.IVisitor
{
    /**
     * Internal components rejected by the production code filter, used afterwards to attach issues
     * to dependencies pointing into them.
     */
    private final List<IComponent> m_excludedInternalComponents = new ArrayList<>();
    /**
     * Every component found beneath an External; whether each is excluded is decided only after
     * the walk, from its incoming dependencies.
     */
    private final List<IComponent> m_externalComponents = new ArrayList<>();

    private final SoftwareSystem m_softwareSystem;
    private final LanguageProviderAccessor m_accessor;
    private final ProductionCodeFilter m_productionCodeFilter;
    private final IssueFilter m_issueFilter;

    //temporary state
    private com.landavex.sonargraph.core.model.workspace.Module m_currentModule;
    /**
     * At most one of these two fields is non-null: visitModule and visitExternal each set one and
     * clear the other, and visitNamedElement uses whichever is set to classify components.
     */
    private External m_currentExternal;

    private SystemModelFinishVisitor(SoftwareSystem softwareSystem, LanguageProviderAccessor accessor, ProductionCodeFilter productionCodeFilter,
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
        // Depth-first recursion: each child's accept dispatches back into visitModule,
        // visitExternal or visitNamedElement, which in turn call this method again.
        for (NamedElement next : namedElement.getChildren())
        {
            next.accept(this);
        }
    }

    private void finishVisitingNamedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'finishVisitingNamedElement' must not be null";

        // The element and, if it is a distinct object, its original are both finished, so neither
        // is left in modification state; the identity check avoids finishing the same object
        // twice.
        namedElement.finishModification();

        final NamedElement originalNamedElement = namedElement.getOriginal();
        if (originalNamedElement != namedElement)
        {
            originalNamedElement.finishModification();
        }

        // Children are visited only after their parent is finished, giving a preorder walk.
        visitChildrenOf(namedElement);
    }

    @Override
    public void visitNamedElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";

        if (namedElement instanceof IComponent)
        {
            final IComponent component = (IComponent) namedElement;
            // Components under an External are never excluded here and never ignore issues; their
            // exclusion flag is set later in process.
            if (m_currentExternal != null)
            {
                m_externalComponents.add(component);
                m_currentExternal.incrementNumberOfComponents();
                component.setIgnoreIssues(false);
            }
            else
            {
                assert m_currentModule != null : "'m_currentModule' of method 'visitNamedElement' must not be null";
                assert !component.isExternal() : "Unexpected external component: " + component;

                final String workspaceFilterName = component.getWorkspaceFilterName();

                // The production code filter decides by the workspace filter name; an excluded
                // component adds nothing to the module, system or size counts.
                final boolean excluded = !m_productionCodeFilter.includeComponent(workspaceFilterName);
                component.setIsExcluded(excluded);

                if (!excluded)
                {
                    m_currentModule.incrementNumberOfComponents();
                    m_softwareSystem.incrementNumberOfInternalComponents();
                    // Size is accumulated per language of the enclosing module's type, so all
                    // components of one module count toward the same language.
                    m_accessor.addComponentSize(m_currentModule.getType().getLanguage(), component.getSize());
                    // Only included components consult the issue filter; excluded ones always get
                    // ignoreIssues false.
                    component.setIgnoreIssues(!m_issueFilter.includeComponent(workspaceFilterName));
                }
                else
                {
                    component.setIgnoreIssues(false);
                    m_excludedInternalComponents.add(component);
                }
            }
        }

        // Not an else branch: an element that is both a component and a file path goes through
        // both blocks.
        if (namedElement instanceof FilePath)
        {
            final FilePath filePath = (FilePath) namedElement;
            if (!filePath.isArtificial())
            {
                final IBaseDirectory baseDirectory = filePath.getBaseDirectory();
                if (baseDirectory instanceof RootDirectoryPath)
                {
                    final RootDirectoryPath nextOriginalRootDirectoryPath = (RootDirectoryPath) baseDirectory;
                    final RootDirectoryPath nextRepresentativeRootDirectoryPath = nextOriginalRootDirectoryPath.getRepresentative();
                    nextOriginalRootDirectoryPath.incrementNumberOfFiles();
                    // A non-artificial file directly under root directory R increments R by one
                    // and, if R's representative P is a different object, P by one too; when R is
                    // its own representative only R is incremented.
                    if (nextOriginalRootDirectoryPath != nextRepresentativeRootDirectoryPath)
                    {
                        nextRepresentativeRootDirectoryPath.incrementNumberOfFiles();
                    }
                }
            }
        }

        // Runs after the counting so the element is classified before it and its children are
        // finished.
        finishVisitingNamedElement(namedElement);
    }

    @Override
    public void visitModule(com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert module != null : "Parameter 'module' of method 'visitModule' must not be null";

        // Clearing the external context keeps components under this module from being counted
        // against a previously visited External.
        m_currentExternal = null;
        m_currentModule = module;
        finishVisitingNamedElement(module);
    }

    @Override
    public void visitExternal(External external)
    {
        assert external != null : "Parameter 'external' of method 'visitExternal' must not be null";

        m_currentModule = null;
        m_currentExternal = external;
        finishVisitingNamedElement(external);
    }

    /**
     * Returns the list itself, so process reads exactly what the walk collected.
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
     * Undoes what process sets up; with a null system only the accessor is reset, otherwise
     * issues, counters and both filters are cleared as well.
     */
    static void reset(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'reset' must not be null";

        accessor.reset();

        if (softwareSystem != null)
        {
            softwareSystem.getCurrentModel().removeElementIssues(CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT);
            softwareSystem.clearNumberOfInternalComponents();

            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            workspace.getProductionCodeFilter().clear();
            workspace.getIssueFilter().clear();

            for (com.landavex.sonargraph.core.model.workspace.Module nextModule : workspace
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
            {
                nextModule.clearNumberOfComponents();

                for (RootDirectoryPath nextDirectory : nextModule.getChildren(RootDirectoryPath.class))
                {
                    // Mirrors process: the original and, if distinct, the directory itself are
                    // cleared.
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
     * The order matters: stale state is cleared and counters initialized before the walk, the walk
     * must finish before exclusion flags are read, and language providers run last on the fully
     * updated model.
     */
    static void process(SoftwareSystem softwareSystem, LanguageProviderAccessor accessor, IWorkerContext workerContext)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'process' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'process' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final ProductionCodeFilter componentFilter = workspace.getProductionCodeFilter();
        final IssueFilter issueFilter = workspace.getIssueFilter();

        accessor.reset();
        // Removing the earlier issues first keeps repeated runs from piling up duplicate issues on
        // the same dependencies.
        softwareSystem.getCurrentModel().removeElementIssues(CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT);
        softwareSystem.initializeNumberOfInternalComponents();

        // The filters must be initialized before the visitor consults them in visitNamedElement.
        componentFilter.initialize();
        issueFilter.initialize();

        for (com.landavex.sonargraph.core.model.workspace.Module nextModule : workspace
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
        {
            nextModule.initializeNumberOfComponents();

            for (RootDirectoryPath nextDirectory : nextModule.getChildren(RootDirectoryPath.class))
            {
                // Counters are started on the original and, if distinct, on the listed directory,
                // matching how reset clears them.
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

        // The filters passed here are the same workspace filters that were just initialized.
        final SystemModelFinishVisitor visitor = new SystemModelFinishVisitor(softwareSystem, accessor, componentFilter, issueFilter);
        softwareSystem.getUniqueExistingChild(Workspace.class).accept(visitor);

        // For each excluded internal component, every non-excluded incoming parser dependency into
        // any programming element beneath it gets an issue naming the component's workspace filter
        // name.
        for (IComponent nextExcludedInternalComponent : visitor.getExcludedInternalComponents())
        {
            final Collection<ProgrammingElement> programmingElements = nextExcludedInternalComponent.getNamedElement().getChildrenRecursively(
                    ProgrammingElement.class);
            for (ProgrammingElement nextProgrammingElement : programmingElements)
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

        //An external component is excluded if it has incoming dependencies and all of them are excluded
        for (IComponent nextExternalComponent : visitor.getExternalComponents())
        {
            // Scanning stops at the first non-excluded dependency. Example: incoming [excluded,
            // excluded] gives true and false, so excluded; no incoming gives false, so not
            // excluded; [excluded, included] is not excluded.
            boolean hasIncomingDependencies = false;
            boolean hasNonExcludedIncomingDependencies = false;
            for (ProgrammingElement nextProgrammingElement : nextExternalComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
            {
                for (ParserDependency nextIncomingDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    hasIncomingDependencies = true;
                    if (!nextIncomingDependency.isExcluded())
                    {
                        hasNonExcludedIncomingDependencies = true;
                        break;
                    }
                }
                if (hasNonExcludedIncomingDependencies)
                {
                    break;
                }
            }
            nextExternalComponent.setIsExcluded(hasIncomingDependencies && !hasNonExcludedIncomingDependencies);
        }

        // Only providers for the languages the system uses are asked to finish the model.
        for (LanguageProvider nextLanguageProvider : accessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            nextLanguageProvider.finishModel(workerContext, softwareSystem);
        }
    }
}
