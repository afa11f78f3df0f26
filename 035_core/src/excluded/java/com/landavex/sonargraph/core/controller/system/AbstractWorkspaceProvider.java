/*
 * Base class for workspace providers of one software system. It asks the language providers of the
 * system's used languages about support and refresh. It decides which selected elements may be
 * moved or deleted, hands out validators and keeps workspace dependencies between modules
 * consistent. The accessor, installation and system are fixed at construction, and most methods
 * read the system's single Workspace child. The main path is refreshWorkspaceDependencies: it
 * points dependencies whose target became invalid at unresolved placeholders, asks the source's
 * language provider to resolve them, drops duplicates and orphaned placeholders, and then runs
 * cycle analysis over the relevant elements.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.WorkspaceCycleAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.ComponentFilter;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.InvalidWorkspaceDependencyIssue;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Almost all helpers are final, so subclasses inherit these rules unchanged; only the
 * RootDirectoryPath validator overload can be overridden.
 */
public abstract class AbstractWorkspaceProvider extends Extension implements IWorkspaceProvider
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractWorkspaceProvider.class);

    /**
     * Maps languages to their LanguageProvider; the provider methods are always asked only for the
     * system's used languages.
     */
    private final LanguageProviderAccessor accessor;
    private final Installation installation;
    /**
     * Owner of the Workspace that the queries and the refresh read and change.
     */
    private final SoftwareSystem softwareSystem;

    /**
     * The null checks are Java asserts, so they only fire when assertions are enabled; otherwise a
     * null is stored and fails later on first use.
     */
    public AbstractWorkspaceProvider(LanguageProviderAccessor accessor, Installation installation, SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'WorkspaceProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'WorkspaceProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceProvider' must not be null";

        this.accessor = accessor;
        this.installation = installation;
        this.softwareSystem = softwareSystem;
    }

    protected final LanguageProviderAccessor getAccessor()
    {
        return accessor;
    }

    protected final Installation getInstallation()
    {
        return installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    /**
     * Any one provider is enough: the loop returns true at the first provider that supports the
     * system, and false when no used language has a provider that does.
     */
    public final boolean supportsSoftwareSystem()
    {
        for (LanguageProvider nextLanguageProvider : accessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            if (nextLanguageProvider.supportsSoftwareSystem(softwareSystem))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same any-match rule as supportsSoftwareSystem, asked per changed module instead of per
     * system.
     */
    final protected boolean isRefreshPossible(Module changedModule)
    {
        assert changedModule != null : "Parameter 'module' of method 'isRefreshPossible' must not be null";

        for (LanguageProvider nextLanguageProvider : accessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            if (nextLanguageProvider.isRefreshPossible(changedModule))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The Workspace accepts a fresh visitor; the answer is whatever flag that visitor has set by
     * the time accept returns.
     */
    public final boolean hasUnresolvedDependencies()
    {
        final ClearableElementVisitor detector = new ClearableElementVisitor();
        getSoftwareSystem().getUniqueExistingChild(Workspace.class).accept(detector);
        return detector.isClearableFound();
    }

    /**
     * Collects the originals of the named elements in the selection and ignores other elements.
     * Two copies with the same original give one set entry, and an empty list gives an empty set.
     */
    protected final Set<NamedElement> getNamedElements(List<? extends Element> workspaceElements)
    {
        assert workspaceElements != null : "Parameter 'workspaceElements' of method 'getNamedElements' must not be null";

        final Set<NamedElement> namedElements = new HashSet<NamedElement>();
        for (Element nextElement : workspaceElements)
        {
            if (nextElement instanceof NamedElement)
            {
                // Originals are stored because getManualWorkspaceDependencies compares them by set
                // membership with dependency endpoints, which it asserts are originals too.
                namedElements.add(((NamedElement) nextElement).getOriginal());
            }
        }
        return namedElements;
    }

    /**
     * Maps each module id to the target ids of its outgoing workspace dependencies, in the order
     * the module returns them; a module with no dependencies maps to an empty list. Two modules
     * with the same id would leave only the later one's list.
     */
    final Map<String, List<String>> getModuleDependencies()
    {
        final Map<String, List<String>> dependencies = new HashMap<>();
        for (Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {
            final List<String> toIds = new ArrayList<>();
            for (WorkspaceDependency next : module.getOutgoingWorkspaceDependencies())
            {
                toIds.add(next.getToId());
            }
            dependencies.put(module.getId(), toIds);
        }
        return dependencies;
    }

    /**
     * Keeps the manual dependencies from the selection whose source and target both lie outside
     * namedElements; a null target counts as outside. Example: with selection {A, A->B, C->D} and
     * namedElements {A}, A->B is skipped because its source is in the set, and only C->D is
     * returned.
     */
    protected final Set<IManualWorkspaceDependency> getManualWorkspaceDependencies(List<? extends Element> workspaceElements, Set<NamedElement> namedElements)
    {
        assert workspaceElements != null : "Parameter 'workspaceElements' of method 'getNamedElements' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'getManualWorkspaceDependencies' must not be null";

        final Set<IManualWorkspaceDependency> manualWorkspaceDependencies = new HashSet<IManualWorkspaceDependency>();
        for (Element nextElement : workspaceElements)
        {
            if (nextElement instanceof IManualWorkspaceDependency)
            {
                final IManualWorkspaceDependency nextManualWorkspaceDependency = (IManualWorkspaceDependency) nextElement;
                final IWorkspaceDependencyElement nextFrom = nextManualWorkspaceDependency.getFrom();
                // Identity check: a copy instead of the original would not match the set of
                // originals and so would pass the filter wrongly.
                assert nextFrom.getNamedElement().getOriginal() == nextFrom.getNamedElement() : "nextFrom not an original: " + nextFrom.getNamedElement();
                if (!namedElements.contains(nextFrom.getNamedElement()))
                {
                    final IWorkspaceDependencyElement nextTo = nextManualWorkspaceDependency.getTo();
                    assert nextTo == null ||
                            nextTo.getNamedElement().getOriginal() == nextTo.getNamedElement() : "nextTo not an original: " + nextTo.getNamedElement();
                    // The target is read only after the source has passed, and a missing target
                    // does not exclude the dependency.
                    if (nextTo == null || !namedElements.contains(nextTo.getNamedElement()))
                    {
                        manualWorkspaceDependencies.add((IManualWorkspaceDependency) nextElement);
                    }
                }
            }
        }
        return manualWorkspaceDependencies;
    }

    /**
     * Union over the providers of all used languages; an element reported by two providers appears
     * once because the result is a set.
     */
    @Override
    public final Set<IWorkspaceDependencyElement> getRelevantWorkspaceDependencyElements()
    {
        final Set<IWorkspaceDependencyElement> relevantElements = new HashSet<>();

        for (LanguageProvider nextLp : accessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            relevantElements.addAll(nextLp.getRelevantWorkspaceDependencyElements(softwareSystem));
        }

        return relevantElements;
    }

    /**
     * Returns the element as a Pattern only when its direct parent is a WorkspaceFilter; a pattern
     * nested deeper, or any other element, gives null.
     */
    protected final Pattern getWorkspaceFilterPattern(Element element)
    {
        return element instanceof Pattern && ((Pattern) element).getParent(WorkspaceFilter.class, ParentMode.ONLY_DIRECT_PARENT) != null ? (Pattern) element
                : null;
    }

    /**
     * Same rule as getWorkspaceFilterPattern, for a direct ComponentFilter parent.
     */
    protected final Pattern getComponentFilterPattern(Element element)
    {
        return element instanceof Pattern && ((Pattern) element).getParent(ComponentFilter.class, ParentMode.ONLY_DIRECT_PARENT) != null ? (Pattern) element : null;
    }

    /**
     * The target must be a Filter or a Pattern directly under one; any other target gives null. On
     * success it returns the target filter together with the number of patterns the target held
     * before the move; a refused move also gives null.
     */
    @Override
    public final StrictPair<Filter, Integer> isMovePatternPossible(Element target, List<? extends Element> toBeMoved)
    {
        assert target != null : "Parameter 'target' of method 'isMovePatternPossible' must not be null";
        assert toBeMoved != null && !toBeMoved.isEmpty() : "Parameter 'toBeMoved' of method 'isMovePatternPossible' must not be empty";

        Filter targetFilter = null;
        if (target instanceof Filter)
        {
            targetFilter = (Filter) target;
        }
        else if (target instanceof Pattern)
        {
            targetFilter = ((Pattern) target).getParent(Filter.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        // The flag starts true, so filter kinds other than workspace and component filters skip
        // the kind check and go straight to the name check.
        if (targetFilter != null)
        {
            /*
             * Target is a filter or child of it
             */

            boolean moveToDifferentFilterPossible = true;

            //Check that workspace filter only contains workspace filter patterns and same for component filter;
            if (targetFilter instanceof WorkspaceFilter)
            {
                // Every moved element must be a direct workspace filter pattern; the first one
                // that is not clears the flag and stops the loop.
                for (Element next : toBeMoved)
                {
                    if (getWorkspaceFilterPattern(next) != null)
                    {
                        moveToDifferentFilterPossible = true;
                    }
                    else
                    {
                        moveToDifferentFilterPossible = false;
                        break;
                    }
                }

            }
            else if (targetFilter instanceof ComponentFilter)
            {
                // Same all-or-nothing kind rule, for component filter patterns.
                for (Element next : toBeMoved)
                {
                    if (getComponentFilterPattern(next) != null)
                    {
                        moveToDifferentFilterPossible = true;
                    }
                    else
                    {
                        moveToDifferentFilterPossible = false;
                        break;
                    }
                }
            }

            if (moveToDifferentFilterPossible)
            {
                // Read once before the loop, so each moved pattern is compared only with patterns
                // already in the target, not with the other moved ones.
                final List<Pattern> targetFilterPatterns = targetFilter.getChildren(Pattern.class);
                //Check no duplicates
                outer: for (Element next : toBeMoved)
                {
                    assert next != null && next instanceof Pattern : "Unexpected class in method 'isMovePatternPossible': " + next;

                    final Filter nextFilter = ((Pattern) next).getParent(Filter.class);
                    assert nextFilter != null : "Parameter 'nextFilter' of method 'processDroppedPatterns' must not be null";

                    // A pattern already under the target filter needs no name check, since moving
                    // it there adds no new name.
                    if (nextFilter == targetFilter)
                    {
                        /*
                         * Pattern was moved on top of itself
                         */
                    }
                    else
                    {
                        for (Pattern nextTargetFilterPattern : targetFilterPatterns)
                        {
                            // A name clash with any existing target pattern refuses the whole
                            // move. Example: the target holds "a" and "b"; moving "b" from another
                            // filter returns null, while moving the target's own "a" is allowed.
                            if (next.getName().equals(nextTargetFilterPattern.getName()))
                            {
                                moveToDifferentFilterPossible = false;
                                break outer;
                            }
                        }
                    }
                }

                if (moveToDifferentFilterPossible)
                {
                    // The count comes from the list read before the move, so it includes the
                    // target's own patterns and not the patterns coming in.
                    return new StrictPair<>(targetFilter, targetFilterPatterns.size());
                }
            }
        }
        return null;

    }

    /**
     * Maps each selected element to its model element and returns all of them in input order, or
     * nothing. Representation nodes become their underlying object, and workspace dependency edges
     * of weight 1 become their single dependency. Any element that is invalid, external,
     * unmodifiable, or not a module, root directory path, direct workspace filter pattern or
     * manual dependency makes the result an empty list.
     */
    @Override
    public final List<Element> getDeletableWorkspaceElements(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getDeletableWorkspaceElements' must not be empty";

        List<Element> deletable = new ArrayList<>();
        for (Element nextElement : elements)
        {
            Element nextUnderlying = nextElement;
            if (nextElement instanceof RepresentationNode)
            {
                nextUnderlying = ((RepresentationNode) nextElement).getUnderlyingObject();
            }
            else if (nextElement instanceof RepresentationEdge<?>)
            {
                final RepresentationEdge<?> representationEdge = (RepresentationEdge<?>) nextElement;
                if (representationEdge.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
                {
                    // Weight is the number of dependencies the edge stands for; a weight-2 edge
                    // cannot be mapped to one dependency, so the whole call returns null rather
                    // than an empty list.
                    if (representationEdge.getWeight() == 1)
                    {
                        nextUnderlying = representationEdge.getFirstDependency();
                    }
                    else
                    {
                        return null;
                    }
                }
            }

            // One unacceptable element is enough to refuse the whole selection.
            if (!nextUnderlying.isValid() || nextUnderlying.isExternal() || nextUnderlying instanceof IUnmodifiableElement)
            {
                return Collections.emptyList();
            }

            if (!(nextUnderlying instanceof Module) && !(nextUnderlying instanceof RootDirectoryPath) &&
                    getWorkspaceFilterPattern(nextUnderlying) == null && !(nextUnderlying instanceof IManualWorkspaceDependency))
            {
                return Collections.emptyList();
            }
            deletable.add(nextUnderlying);
        }
        return deletable;
    }

    /**
     * All selected elements must be direct component filter patterns; the first one that is not
     * makes the result an empty list. Otherwise the patterns keep input order.
     */
    @Override
    public final List<Pattern> getDeletableComponentFilterPatterns(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getDeletableComponentFilterPatterns' must not be empty";

        final List<Pattern> patterns = new ArrayList<>(elements.size());
        for (Element next : elements)
        {
            final Pattern nextPattern = getComponentFilterPattern(next);
            if (nextPattern != null)
            {
                patterns.add(nextPattern);
                continue;
            }
            return Collections.emptyList();
        }
        return patterns;
    }

    /**
     * Both refusals from getDeletableWorkspaceElements lead to false: null by the check below and
     * an empty list because the loop does not run.
     */
    @Override
    public final boolean deletionInvalidatesParserModel(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'deletionInvalidatesParserModel' must not be empty";

        final List<Element> deletable = getDeletableWorkspaceElements(elements);
        if (deletable == null)
        {
            return false;
        }
        for (Element next : deletable)
        {
            // A pattern counts only if its filter says so; any deletable non-pattern (module, root
            // directory path, manual dependency) returns true at once.
            if (next instanceof Pattern)
            {
                final Pattern nextPattern = (Pattern) next;
                final Filter nextFilter = nextPattern.getParent(Filter.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextFilter != null : "'nextFilter' of method 'deletionInvalidatesParserModel' must not be null";
                if (nextFilter.invalidatesParserModel())
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A new validator bound to the software system on each call.
     */
    @Override
    public final ITextValidator getModuleNameValidator()
    {
        return new ModuleNameValidator(softwareSystem);
    }

    /**
     * Checks a path against all modules of the workspace, using the root path type and class that
     * this module is set up with.
     */
    @Override
    public final IPathValidator getRootDirectoryPathValidator(Module module)
    {
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPathValidator' must not be null";

        return new RootDirectoryPathValidator(softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class), module.getRootDirectoryPathType(),
                module.getRootDirectoryPathClass());
    }

    /**
     * Unlike the Module overload, this one takes the class of the given path object and the type
     * from its parent module, and it is not final.
     */
    @Override
    public IPathValidator getRootDirectoryPathValidator(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'getRootDirectoryPathValidator' must not be null";

        final Module module = rootDirectoryPath.getParent(Module.class);
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPathValidator' must not be null";

        return new RootDirectoryPathValidator(softwareSystem
                .getUniqueExistingChild(Workspace.class)
                .getChildren(Module.class),
                module.getRootDirectoryPathType(),
                rootDirectoryPath.getClass());
    }

    @Override
    public final ITextValidator getPatternValidator(Filter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getPatternValidator' must not be null";

        return new PatternValidator(filter);
    }

    /**
     * For each module to delete, incoming generated dependencies are pointed at a new unresolved
     * placeholder carrying the old target's name and id, so a later refresh can resolve them
     * again. Non-generated incoming ones are removed from their sources. Then the module's
     * outgoing dependencies are removed, and finally each given manual dependency is removed from
     * its source.
     */
    final protected static void removeWorkspaceDependencies(SoftwareSystem softwareSystem,
            Set<IManualWorkspaceDependency> manualWorkspaceDependenciesToBeDeleted, Set<Module> modulesToBeDeleted)
    {
        assert manualWorkspaceDependenciesToBeDeleted != null : "Parameter 'manualWorkspaceDependenciesToBeDeleted' of method 'removeWorkspaceDependencies' must not be null";
        assert modulesToBeDeleted != null : "Parameter 'modulesToBeDeleted' of method 'removeWorkspaceDependencies' must not be null";

        for (Module nextModule : modulesToBeDeleted)
        {
            // Copied because setTo and removal change the module's incoming list while this loop
            // runs.
            List<WorkspaceDependency> toBeRemoved = new ArrayList<>(nextModule.getIncomingDependencies());
            for (WorkspaceDependency nextDep : toBeRemoved)
            {
                if (nextDep.isGenerated())
                {
                    UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(softwareSystem.getUniqueExistingChild(
                            Workspace.class), nextDep.getToName(), nextDep.getToId());
                    nextDep.setTo(unresolved);
                }
                else
                {
                    nextDep.getFrom().removeOutgoingWorkspaceDependency(nextDep);
                }
            }

            // Copied again for the same reason, since removeOutgoingWorkspaceDependency changes
            // the list being walked.
            toBeRemoved = new ArrayList<>(nextModule.getOutgoingWorkspaceDependencies());
            for (WorkspaceDependency nextDep : toBeRemoved)
            {
                if (nextDep.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) nextDep.getTo();
                    // A count of 1 means this dependency is the placeholder's only incoming edge;
                    // placeholders still reached by other dependencies are kept.
                    if (unresolved.getIncomingEdges().size() == 1)
                    {
                        unresolved.remove();
                    }
                }
                nextModule.removeOutgoingWorkspaceDependency(nextDep);
            }
        }

        for (IManualWorkspaceDependency nextManualWorkspaceDependency : manualWorkspaceDependenciesToBeDeleted)
        {
            final IWorkspaceDependencyElement nextFrom = nextManualWorkspaceDependency.getFrom();
            // The cast requires each manual dependency to also be a WorkspaceDependency.
            nextFrom.removeOutgoingWorkspaceDependency((WorkspaceDependency) nextManualWorkspaceDependency);
        }
    }

    /**
     * Identity test: true only if some outgoing dependency of the source already points to this
     * exact target object.
     */
    final protected static boolean toReferenceAlreadyExists(IWorkspaceDependencyElement fromDependencyElement, IWorkspaceDependencyElement toReference)
    {
        assert fromDependencyElement != null : "Parameter 'fromDependencyElement' of method 'toReferenceAlreadyExists' must not be null";
        assert toReference != null : "Parameter 'toReference' of method 'toReferenceAlreadyExists' must not be null";

        for (WorkspaceDependency nextOutgoingDependency : fromDependencyElement.getOutgoingWorkspaceDependencies())
        {
            if (nextOutgoingDependency.getTo() == toReference)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a PrepareRefreshResult, unresolvable dependencies still get issues, but no warnings
     * are collected.
     */
    public final WorkspaceCycleAnalyzerAdapter refreshWorkspaceDependencies(Set<Modification> modifications)
    {
        return refreshWorkspaceDependencies((PrepareRefreshResult) null, modifications);
    }

    /**
     * Placeholder targets reached only by this element's dependencies are removed before the
     * clear, so clearing leaves no placeholder without incoming edges from this element.
     */
    public final void clearOutgoingWorkspaceDependencies(IWorkspaceDependencyElement element)
    {
        assert element != null : "Parameter 'element' of method 'clearOutgoingWorkspaceDependencies' must not be null";

        for (WorkspaceDependency next : element.getOutgoingWorkspaceDependencies())
        {
            if (next.getTo() instanceof UnresolvedWorkspaceDependencyElement && next.getTo().getIncomingEdges().size() == 1)
            {
                next.getTo().getUnderlyingObject().remove();
            }
        }
        element.clearOutgoingWorkspaceDependencies();
    }

    /**
     * Returns null without running cycle analysis when the workspace holds no dependency elements;
     * otherwise returns the analyzer after it has run. The modification set may be null, in which
     * case no change is recorded.
     */
    public final WorkspaceCycleAnalyzerAdapter refreshWorkspaceDependencies(PrepareRefreshResult result, Set<Modification> modifications)
    {
        final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);

        final List<IWorkspaceDependencyElement> elements = workspace.getChildren(IWorkspaceDependencyElement.class);
        if (elements.isEmpty())
        {
            return null;
        }

        for (IWorkspaceDependencyElement nextFromDependencyElement : elements)
        {
            // Dependencies that would duplicate an existing edge are collected here and removed
            // after the inner loop, since removing them during it would change the list being
            // iterated.
            List<WorkspaceDependency> toBeRemoved = new ArrayList<>();
            for (WorkspaceDependency nextOutgoingDependency : nextFromDependencyElement.getOutgoingWorkspaceDependencies())
            {
                IWorkspaceDependencyElement nextToDependencyElement = nextOutgoingDependency.getTo();
                // A target whose underlying element is no longer valid is replaced by a new
                // placeholder with the old target's name and id. The local variable is updated
                // too, so the same pass tries to resolve it.
                if (!nextOutgoingDependency.getUnderlyingTo().isValid())
                {
                    assert nextToDependencyElement != null : "endpoint of dependency " + nextOutgoingDependency + " must not be null";

                    UnresolvedWorkspaceDependencyElement to = Module.addUnresolvedWorkspaceDependencyElement(
                            getSoftwareSystem().getUniqueExistingChild(Workspace.class),
                            nextOutgoingDependency.getToName(), nextOutgoingDependency.getToId());
                    nextOutgoingDependency.setTo(to);
                    nextToDependencyElement = to;
                    if (modifications != null)
                    {
                        modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
                    }
                }

                // nextToDependencyElement is the current target, including a placeholder set
                // above, so a redirected dependency is tested here as well.
                if (nextToDependencyElement instanceof UnresolvedWorkspaceDependencyElement)
                {
                    logger.debug("Resolving workspace dependency '{}'", nextOutgoingDependency.toString());

                    // The provider is chosen by the language of the source element, not the
                    // target.
                    final LanguageProvider provider = getAccessor().getLanguageProvider(nextFromDependencyElement.getLanguage());
                    assert provider != null : "'provider' of method 'refreshWorkspaceDependencies' must not be null";

                    final IWorkspaceDependencyElement referenced = provider.resolveWorkspaceDependency(getSoftwareSystem()
                            .getUniqueExistingChild(Workspace.class), nextFromDependencyElement, nextOutgoingDependency.getType(),
                            nextOutgoingDependency.getToId(),
                            nextOutgoingDependency.getToName(), nextOutgoingDependency.getAdditionalDependencyData(),
                            getSoftwareSystem().needsReparse());
                    // A null result means nothing could be found. A placeholder result leaves the
                    // dependency unchanged, and no modification is recorded.
                    if (referenced != null)
                    {
                        if (!(referenced instanceof UnresolvedWorkspaceDependencyElement))
                        {
                            // The old placeholder is removed only when this dependency is its sole
                            // incoming edge.
                            if (nextToDependencyElement.getIncomingEdges().size() == 1)
                            {
                                nextToDependencyElement.getUnderlyingObject().remove();
                            }
                            // If the source already points to the resolved element, redirecting
                            // would create a second identical edge, so this dependency is dropped
                            // instead.
                            if (!toReferenceAlreadyExists(nextFromDependencyElement, referenced))
                            {
                                nextOutgoingDependency.setTo(referenced);
                                nextOutgoingDependency.removeIssues(CoreIssueId.WORKSPACE_DEPENDENCY_INVALID);

                                logger.debug("Set dependency: {}", nextOutgoingDependency.toString());
                            }
                            else
                            {
                                toBeRemoved.add(nextOutgoingDependency);
                            }
                            if (modifications != null)
                            {
                                modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
                            }
                        }
                    }
                    else
                    {
                        // The issue is replaced only when the dependency says so; for a target
                        // named "core" the new text reads "Workspace dependency to module 'core'
                        // is invalid.".
                        if (nextOutgoingDependency.addIssueForUnresolvableTo())
                        {
                            nextOutgoingDependency.removeIssues(CoreIssueId.WORKSPACE_DEPENDENCY_INVALID);
                            nextOutgoingDependency.addIssue(new InvalidWorkspaceDependencyIssue(nextOutgoingDependency, "Workspace dependency to module '"
                                    + nextOutgoingDependency.getToName() + "' is invalid."));

                            // A warning is added only when a result is given and the source's
                            // language is among the result's languages.
                            if (result != null)
                            {
                                final Language language = nextOutgoingDependency.getFrom().getLanguage();
                                assert language != null : "'language' of method 'refreshWorkspaceDependencies' must not be null";
                                if (result.getLanguages().contains(language))
                                {
                                    result.addWarning(
                                            WorkspaceExtensionMessageCause.INVALID_WORKSPACE_DEPENDENCY,
                                            "'" + nextOutgoingDependency.getFrom().getName() + "' has invalid target element: "
                                                    + nextOutgoingDependency.getToName());
                                }
                            }
                        }
                    }
                }
            }

            toBeRemoved.forEach(r -> nextFromDependencyElement.removeOutgoingWorkspaceDependency(r));
        }

        // Second pass: placeholders with no incoming edges left after resolution are collected,
        // then removed after the walk so the child list is not changed while it is read.
        final List<UnresolvedWorkspaceDependencyElement> toBeRemoved = new ArrayList<>();
        for (UnresolvedWorkspaceDependencyElement nextUnresolved : workspace.getChildren(UnresolvedWorkspaceDependencyElement.class))
        {
            if (nextUnresolved.getIncomingEdges().size() == 0)
            {
                logger.debug("Remove orphaned workspace dependency element {} {}", nextUnresolved.getName(), nextUnresolved.getClass().getSimpleName());
                toBeRemoved.add(nextUnresolved);
            }

            // Placeholders may only be targets; a dependency that starts at a placeholder breaks
            // the model rule this assert checks.
            for (WorkspaceDependency dependency : nextUnresolved.getIncomingWorkspaceDependencies())
            {
                assert (!(dependency.getFrom() instanceof UnresolvedWorkspaceDependencyElement)) : "Unresolved workspace dependency elements must not reference each other";
            }
        }

        if (modifications != null && !toBeRemoved.isEmpty())
        {
            modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
        }
        toBeRemoved.forEach(r -> r.remove());

        // Cycle analysis covers only the elements the language providers report as relevant, runs
        // at once with the default worker context, and the adapter is handed back for its results.
        final Set<IWorkspaceDependencyElement> elementsForCycleAnalysis = getRelevantWorkspaceDependencyElements();
        final WorkspaceCycleAnalyzerAdapter analyzerAdapter = new WorkspaceCycleAnalyzerAdapter(new ArrayList<>(elementsForCycleAnalysis));
        analyzerAdapter.analyze(DefaultWorkerContext.INSTANCE);
        return analyzerAdapter;
    }
}
