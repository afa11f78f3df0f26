/*
 * Serves as the abstract base for workspace extensions of a software system. It decides which
 * selected workspace elements may be moved or deleted, builds validators for module names, root
 * directory paths and patterns, and keeps workspace dependencies between dependency elements
 * consistent. Questions that depend on the language go to the LanguageProvider that the accessor
 * returns for a language. refreshWorkspaceDependencies first points dependencies with invalid
 * targets at unresolved placeholders and then asks the provider to resolve every placeholder
 * target. After that it drops duplicate dependencies and orphaned placeholders and runs cycle
 * analysis. Operations that change the workspace record WORKSPACE_SETUP_MODIFIED in a modification
 * set only when the caller passes one in.
 */
package com.landavex.sonargraph.core.controller.system;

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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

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
 * Every public method is final except getRootDirectoryPathValidator(RootDirectoryPath), so
 * subclasses cannot change the move, delete and refresh rules below.
 */
public abstract class WorkspaceProvider extends Extension implements IWorkspaceProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceProvider.class);

    /**
     * Maps a Language to its LanguageProvider. It is used for refresh checks, for collecting
     * relevant dependency elements and for resolving unresolved dependency targets.
     */
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final Installation m_installation;
    /**
     * Each operation here reads or changes this system's unique Workspace child.
     */
    private final SoftwareSystem m_softwareSystem;

    public WorkspaceProvider(LanguageProviderAccessor accessor, Installation installation,
            SoftwareSystem softwareSystem)
    {
        // All three collaborators are required, but these checks run only when assertions are
        // enabled.
        assert accessor != null : "Parameter 'accessor' of method 'WorkspaceProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'WorkspaceProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceProvider' must not be null";

        m_languageProviderAccessor = accessor;
        m_installation = installation;
        m_softwareSystem = softwareSystem;
    }

    /**
     * These final getters give subclasses read access to the three constructor arguments.
     */
    protected final LanguageProviderAccessor getAccessor()
    {
        return m_languageProviderAccessor;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    public final boolean isRefreshPossible()
    {
        // The answer covers the whole system and comes from the provider for the system's
        // language.
        return m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).isRefreshPossible(m_softwareSystem);
    }

    protected final boolean isRefreshPossible(Module module)
    {
        // Asks the same question for a single module, still through the provider for the system's
        // language rather than one chosen by the module.
        assert module != null : "Parameter 'module' of method 'isRefreshPossible' must not be null";

        return m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).isRefreshPossible(module);
    }

    public final boolean isClearable()
    {
        // A new detector is made on each call, so nothing from an earlier visit carries over into
        // the answer.
        final ClearableDetector detector = new ClearableDetector();
        getSoftwareSystem().getUniqueExistingChild(Workspace.class).accept(detector);
        return detector.containsClearables();
    }

    /**
     * @return a non-null set of the originals of the named elements contained in the given list.
     */
    protected final Set<NamedElement> getNamedElements(List<? extends Element> workspaceElements)
    {
        assert workspaceElements != null : "Parameter 'workspaceElements' of method 'getNamedElements' must not be null";

        // A set is used, so several list entries that share the same original count once.
        Set<NamedElement> namedElements = new HashSet<>();
        for (Element nextElement : workspaceElements)
        {
            // Entries that are not named elements are skipped, so an empty list, or one with no
            // named elements, yields an empty set.
            if (nextElement instanceof NamedElement)
            {
                namedElements.add(((NamedElement) nextElement).getOriginal());
            }
        }
        return namedElements;
    }

    final Map<String, List<String>> getWorkspaceDependencies()
    {
        // Maps each module id to the target ids of its outgoing workspace dependencies. A module
        // without any maps to an empty list, and a HashMap entry for a repeated id would overwrite
        // the earlier one.
        Map<String, List<String>> dependencies = new HashMap<>();
        for (Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {
            List<String> toIds = new ArrayList<>();
            for (WorkspaceDependency next : module.getOutgoingWorkspaceDependencies())
            {
                toIds.add(next.getToId());
            }
            dependencies.put(module.getId(), toIds);
        }
        return dependencies;
    }

    /**
     * @return a non-null set of the manual workspace dependencies in the given list whose endpoints are not contained
     *   in the given named elements.
     */
    protected final Set<IManualWorkspaceDependency> getManualWorkspaceDependencies(List<? extends Element> workspaceElements,
            Set<NamedElement> namedElements)
    {
        assert workspaceElements != null : "Parameter 'workspaceElements' of method 'getNamedElements' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'getManualWorkspaceDependencies' must not be null";

        Set<IManualWorkspaceDependency> manualWorkspaceDependencies = new HashSet<>();
        // A manual dependency is kept only if neither endpoint is among the named elements. For
        // example, with namedElements = {A}, A->B and B->A are left out, while B->C and a B
        // dependency with no target are kept.
        for (Element nextElement : workspaceElements)
        {
            if (nextElement instanceof IManualWorkspaceDependency)
            {
                IManualWorkspaceDependency nextManualWorkspaceDependency = (IManualWorkspaceDependency) nextElement;
                IWorkspaceDependencyElement nextFrom = nextManualWorkspaceDependency.getFrom();
                // Membership is tested against the originals collected by getNamedElements, so the
                // source must itself be an original for the contains check to match.
                assert nextFrom.getNamedElement().getOriginal() == nextFrom.getNamedElement() : "nextFrom not an original: "
                        + nextFrom.getNamedElement();
                if (!namedElements.contains(nextFrom.getNamedElement()))
                {
                    IWorkspaceDependencyElement nextTo = nextManualWorkspaceDependency.getTo();
                    // A dependency without a target is kept as long as its source is not among the
                    // named elements.
                    if (nextTo != null)
                    {
                        assert nextTo.getNamedElement().getOriginal() == nextTo.getNamedElement() : "nextTo not an original: "
                                + nextTo.getNamedElement();
                        if (namedElements.contains(nextTo.getNamedElement()))
                        {
                            // The target is among the named elements, so this dependency is left
                            // out even though its source is not.
                            continue;
                        }
                    }
                    manualWorkspaceDependencies.add((IManualWorkspaceDependency) nextElement);
                }
            }
        }
        return manualWorkspaceDependencies;
    }

    @Override
    public final Set<IWorkspaceDependencyElement> getRelevantWorkspaceDependencyElements()
    {
        // The provider's elements are copied into a new HashSet, so duplicates collapse and
        // changes to the result do not reach the provider's collection.
        Set<IWorkspaceDependencyElement> relevantElements = new HashSet<>();

        relevantElements.addAll(m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).getWorkspaceDependencyElements(
                m_softwareSystem));

        return relevantElements;
    }

    protected final Pattern isFileFilterPattern(Element element)
    {
        // Returns the element as a Pattern only when its direct parent is a WorkspaceFilter, and
        // null for anything else.
        if (element instanceof Pattern && ((Pattern) element).getParent(WorkspaceFilter.class, ParentMode.ONLY_DIRECT_PARENT) != null)
        {
            return (Pattern) element;
        }

        return null;
    }

    protected final Pattern isComponentFilterPattern(Element element)
    {
        // Does the same check as isFileFilterPattern, but requires a ComponentFilter as the direct
        // parent.
        if (element instanceof Pattern && ((Pattern) element).getParent(ComponentFilter.class, ParentMode.ONLY_DIRECT_PARENT) != null)
        {
            return (Pattern) element;
        }

        return null;
    }

    @Override
    public final StrictPair<Filter, Integer> isMovePatternPossible(Element target, List<? extends Element> toBeMoved)
    {
        assert target != null : "Parameter 'target' of method 'isMovePatternPossible' must not be null";
        assert toBeMoved != null && !toBeMoved.isEmpty() : "Parameter 'toBeMoved' of method 'isMovePatternPossible' must not be empty";

        // A Filter target is used as it is, and a Pattern target stands for its direct parent
        // filter. Any other target leaves targetFilter null, and the method returns null.
        Filter targetFilter = null;
        if (target instanceof Filter)
        {
            targetFilter = (Filter) target;
        }
        else if (target instanceof Pattern)
        {
            targetFilter = ((Pattern) target).getParent(Filter.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        if (targetFilter != null)
        {
            // Each moved element must be a pattern of the same filter kind as the target, and a
            // single mismatch rejects the whole move.
            if (targetFilter instanceof WorkspaceFilter)
            {
                for (Element nextElement : toBeMoved)
                {
                    if (isFileFilterPattern(nextElement) == null)
                    {
                        return null;
                    }
                }
            }
            else if (targetFilter instanceof ComponentFilter)
            {
                for (Element nextElement : toBeMoved)
                {
                    if (isComponentFilterPattern(nextElement) == null)
                    {
                        return null;
                    }
                }
            }

            //reject patterns from other filters whose name already exists in the target filter
            List<Pattern> targetFilterPatterns = targetFilter.getChildren(Pattern.class);
            // For a target that is neither a WorkspaceFilter nor a ComponentFilter, no kind check
            // ran above, and only the assertion below checks that each element is a Pattern.
            for (Element nextElement : toBeMoved)
            {
                assert nextElement != null && nextElement instanceof Pattern : "Unexpected class in method 'isMovePatternPossible': "
                        + nextElement;

                Filter nextFilter = ((Pattern) nextElement).getParent(Filter.class);
                assert nextFilter != null : "Parameter 'nextFilter' of method 'processDroppedPatterns' must not be null";

                // Patterns that already belong to the target filter skip the name check, so
                // reordering inside one filter is allowed. With target patterns a and b, moving a
                // from another filter gives null, while moving c gives (target, 2).
                if (nextFilter != targetFilter)
                {
                    for (Pattern nextTargetFilterPattern : targetFilterPatterns)
                    {
                        if (nextElement.getName().equals(nextTargetFilterPattern.getName()))
                        {
                            return null;
                        }
                    }
                }
            }

            // The count is the number of patterns the target held before the move.
            return new StrictPair<>(targetFilter, targetFilterPatterns.size());
        }

        return null;
    }

    @Override
    public final List<Element> getDeletableWorkspaceElements(List<Element> elements)
    {
        // There are three outcomes: null for an edge whose weight is not 1, an empty list when any
        // element cannot be deleted, and otherwise the underlying elements in input order.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getDeletableWorkspaceElements' must not be empty";

        final List<Element> deletable = new ArrayList<>();
        for (Element nextElement : elements)
        {
            // Representation nodes and workspace-dependency edges are unwrapped to their model
            // element. Other edges and plain elements are checked as they are.
            Element nextUnderlying = nextElement;
            if (nextElement instanceof RepresentationNode)
            {
                nextUnderlying = ((RepresentationNode) nextElement).getUnderlyingObject();
            }
            else if (nextElement instanceof RepresentationEdge<?>)
            {
                RepresentationEdge<?> representationEdge = (RepresentationEdge<?>) nextElement;
                if (representationEdge.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
                {
                    // Only an edge of weight 1 is unwrapped via getFirstDependency. Any other
                    // weight ends the whole check with null, which callers must tell apart from
                    // the empty list.
                    if (representationEdge.getWeight() != 1)
                    {
                        return null;
                    }
                    nextUnderlying = representationEdge.getFirstDependency();
                }
            }
            // An invalid, external or unmodifiable element makes the whole selection undeletable,
            // because the answer is all or nothing.
            if (!nextUnderlying.isValid() || nextUnderlying.isExternal() || nextUnderlying instanceof IUnmodifiableElement)
            {
                return Collections.emptyList();
            }

            // Only modules, root directory paths, file filter patterns and manual workspace
            // dependencies are accepted here. Component filter patterns go through
            // getDeletableComponentFilterPatterns.
            if (nextUnderlying instanceof Module || nextUnderlying instanceof RootDirectoryPath
                    || isFileFilterPattern(nextUnderlying) != null || nextUnderlying instanceof IManualWorkspaceDependency)
            {
                deletable.add(nextUnderlying);
            }
            else
            {
                return Collections.emptyList();
            }
        }
        return deletable;
    }

    @Override
    public final List<Pattern> getDeletableComponentFilterPatterns(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getDeletableComponentFilterPatterns' must not be empty";

        // The same all-or-nothing rule applies: one element that is not a direct child pattern of
        // a ComponentFilter turns the result into an empty list.
        final List<Pattern> patterns = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            Pattern nextPattern = isComponentFilterPattern(nextElement);
            if (nextPattern == null)
            {
                return Collections.emptyList();
            }
            patterns.add(nextPattern);
        }
        return patterns;
    }

    @Override
    public final boolean deletionInvalidatesParserModel(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'deletionInvalidatesParserModel' must not be empty";

        final List<Element> deletable = getDeletableWorkspaceElements(elements);
        // A null result from the weight check means nothing would be deleted, so the answer is
        // false. An empty list falls through the loop to false as well.
        if (deletable == null)
        {
            return false;
        }
        for (Element nextElement : deletable)
        {
            // A pattern invalidates the parser model only if its filter says so, while any module,
            // root directory path or manual dependency returns true at once. For example, [file
            // pattern whose filter returns false, module] gives true because of the module.
            if (nextElement instanceof Pattern)
            {
                final Pattern nextPattern = (Pattern) nextElement;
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

    @Override
    public final ITextValidator getModuleNameValidator()
    {
        // A new validator is created on each call from the system as it is at that time.
        return new ModuleNameValidator(m_softwareSystem);
    }

    @Override
    public final IPathValidator getRootDirectoryPathValidator(Module module)
    {
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPathValidator' must not be null";

        // Checks against every module of the workspace, using the path type and the path class
        // that the given module declares for its root directory paths.
        return new RootDirectoryPathValidator(m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class), module
                .getRootDirectoryPathType(), module.getRootDirectoryPathClass());

    }

    @Override
    public IPathValidator getRootDirectoryPathValidator(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'getRootDirectoryPathValidator' must not be null";

        // Unlike the Module overload, this one takes the path class from the existing path object
        // and finds the module through getParent.
        final Module module = rootDirectoryPath.getParent(Module.class);
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPathValidator' must not be null";

        return new RootDirectoryPathValidator(m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class), module.getRootDirectoryPathType(), rootDirectoryPath.getClass());
    }

    @Override
    public final ITextValidator getPatternValidator(Filter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getPatternValidator' must not be null";

        // A new validator is created on each call, tied to the given filter.
        return new PatternValidator(filter);
    }

    protected final static void removeWorkspaceDependencies(SoftwareSystem softwareSystem,
            Set<IManualWorkspaceDependency> manualWorkspaceDependenciesToBeDeleted, Set<Module> modulesToBeDeleted)
    {
        assert manualWorkspaceDependenciesToBeDeleted != null : "Parameter 'manualWorkspaceDependenciesToBeDeleted' of method 'removeWorkspaceDependencies' must not be null";
        assert modulesToBeDeleted != null : "Parameter 'modulesToBeDeleted' of method 'removeWorkspaceDependencies' must not be null";

        // Handles each deleted module's incoming and outgoing dependencies first, then detaches
        // the separately given manual dependencies.
        for (Module nextModule : modulesToBeDeleted)
        {
            // The incoming dependencies are copied before the loop, because the loop retargets or
            // removes them.
            List<WorkspaceDependency> toBeRemoved = new ArrayList<>(nextModule.getIncomingDependencies());
            for (WorkspaceDependency nextDep : toBeRemoved)
            {
                // A generated dependency into a deleted module is kept but pointed at a new
                // unresolved placeholder that carries the target's name and id, which
                // refreshWorkspaceDependencies can later try to resolve. Any other incoming
                // dependency is removed from its source.
                if (nextDep.isGenerated())
                {
                    UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(
                            softwareSystem.getUniqueExistingChild(Workspace.class), nextDep.getToName(), nextDep.getToId());
                    nextDep.setTo(unresolved);
                }
                else
                {
                    nextDep.getFrom().removeOutgoingWorkspaceDependency(nextDep);
                }
            }
            // The outgoing dependencies are copied for the same reason before the module's own
            // dependencies are removed.
            toBeRemoved = new ArrayList<>(nextModule.getOutgoingWorkspaceDependencies());
            for (WorkspaceDependency nextDep : toBeRemoved)
            {
                // A placeholder target is removed together with the dependency only when this
                // dependency is its single incoming edge. A placeholder with two incoming edges
                // stays for the other source.
                if (nextDep.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) nextDep.getTo();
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
            IWorkspaceDependencyElement nextFrom = nextManualWorkspaceDependency.getFrom();
            // The cast requires every manual dependency passed in to also be a
            // WorkspaceDependency.
            nextFrom.removeOutgoingWorkspaceDependency((WorkspaceDependency) nextManualWorkspaceDependency);
        }
    }

    protected final static boolean toReferenceAlreadyExists(IWorkspaceDependencyElement fromDependencyElement,
            IWorkspaceDependencyElement toReference)
    {
        assert fromDependencyElement != null : "Parameter 'fromDependencyElement' of method 'toReferenceAlreadyExists' must not be null";
        assert toReference != null : "Parameter 'toReference' of method 'toReferenceAlreadyExists' must not be null";

        // Targets are compared by reference, so only the very same target element counts as a
        // duplicate.
        for (WorkspaceDependency nextOutgoingDependency : fromDependencyElement.getOutgoingWorkspaceDependencies())
        {
            if (nextOutgoingDependency.getTo() == toReference)
            {
                return true;
            }
        }
        return false;
    }

    public final WorkspaceCycleAnalyzerAdapter refreshWorkspaceDependencies(Set<Modification> modifications)
    {
        // Runs a refresh without a PrepareRefreshResult, so no warnings are collected.
        // modifications may be null.
        return refreshWorkspaceDependencies(null, modifications);
    }

    public final void clearOutgoingWorkspaceDependencies(IWorkspaceDependencyElement element)
    {
        assert element != null : "Parameter 'element' of method 'clearOutgoingWorkspaceDependencies' must not be null";

        //remove unresolved elements that have only one incoming dependency
        for (WorkspaceDependency next : element.getOutgoingWorkspaceDependencies())
        {
            if (next.getTo() instanceof UnresolvedWorkspaceDependencyElement)
            {
                if (next.getTo().getIncomingEdges().size() == 1)
                {
                    next.getTo().getUnderlyingObject().remove(); //remove the underlying object, not the dependency element itself
                }
            }
        }
        element.clearOutgoingWorkspaceDependencies();
    }

    /**
     * Refresh the workspace dependencies.
     * @return the computed workspace cycle analyzer adapter, or null if there are no elements to analyze
     */
    public final WorkspaceCycleAnalyzerAdapter refreshWorkspaceDependencies(PrepareRefreshResult result, Set<Modification> modifications)
    {
        Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
        // The outer pass works on each dependency element that is a child of the workspace. The
        // placeholder cleanup and the cycle analysis come after it.
        final List<IWorkspaceDependencyElement> elements = workspace.getChildren(IWorkspaceDependencyElement.class);
        // A workspace without dependency elements returns null at once, without cycle analysis or
        // cleanup.
        if (elements.isEmpty())
        {
            return null;
        }
        for (IWorkspaceDependencyElement nextFromDependencyElement : elements)
        {
            // Duplicates found for this source are collected here and removed only after the inner
            // loop has finished walking its outgoing dependencies.
            final List<WorkspaceDependency> toBeRemoved = new ArrayList<>();

            for (WorkspaceDependency nextOutgoingDependency : nextFromDependencyElement.getOutgoingWorkspaceDependencies())
            {
                IWorkspaceDependencyElement nextToDependencyElement = nextOutgoingDependency.getTo();

                // A dependency whose underlying target is no longer valid is pointed at a new
                // unresolved placeholder, and the check below then treats it like any other
                // unresolved target.
                if (!nextOutgoingDependency.getUnderlyingTo().isValid())
                {
                    //check for resolving problems
                    assert nextToDependencyElement != null : "endpoint of dependency " + nextOutgoingDependency + " must not be null";
                    final UnresolvedWorkspaceDependencyElement to = Module.addUnresolvedWorkspaceDependencyElement(getSoftwareSystem()
                            .getUniqueExistingChild(Workspace.class), nextOutgoingDependency.getToName(), nextOutgoingDependency.getToId());
                    nextOutgoingDependency.setTo(to);
                    nextToDependencyElement = to;
                    // Changes are recorded only when the caller passed a set. A null set is
                    // allowed throughout.
                    if (modifications != null)
                    {
                        modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
                    }
                }
                if (nextToDependencyElement instanceof UnresolvedWorkspaceDependencyElement)
                {
                    LOGGER.debug("Resolving workspace dependency '{}'", nextOutgoingDependency.toString());
                    // The provider is chosen by the source element's language, not by the system's
                    // language.
                    final LanguageProvider provider = getAccessor().getLanguageProvider(nextFromDependencyElement.getLanguage());
                    assert provider != null : "'provider' of method 'refreshWorkspaceDependencies' must not be null";
                    // The lookup receives the dependency's type, target id, target name and
                    // additional data, plus the system's reparse flag.
                    final IWorkspaceDependencyElement referenced = provider.findWorkspaceDependencyElement(getSoftwareSystem()
                            .getUniqueExistingChild(Workspace.class), nextFromDependencyElement, nextOutgoingDependency.getType(),
                            nextOutgoingDependency.getToId(), nextOutgoingDependency.getToName(), nextOutgoingDependency
                                    .getAdditionalDependencyData(), getSoftwareSystem().needsReparse());
                    // A non-null unresolved answer leaves the dependency unchanged, and a null
                    // answer leads to the issue handling below.
                    if (referenced != null)
                    {
                        if (!(referenced instanceof UnresolvedWorkspaceDependencyElement))
                        {
                            //must remove the underlying, not nextToDependencyElement which may be a resolved element
                            if (nextToDependencyElement.getIncomingEdges().size() == 1)
                            {
                                nextToDependencyElement.getUnderlyingObject().remove();
                            }

                            //if reference would lead to duplicate dependencies, drop this dependency
                            if (!toReferenceAlreadyExists(nextFromDependencyElement, referenced))
                            {
                                // When the dependency is pointed at the found element, any earlier
                                // invalid-dependency issue is cleared.
                                nextOutgoingDependency.setTo(referenced);
                                nextOutgoingDependency.removeIssues(CoreIssueId.WORKSPACE_DEPENDENCY_INVALID);
                                LOGGER.debug("Set dependency: {}", nextOutgoingDependency.toString());
                            }
                            else
                            {
                                // The source already reaches the found element through another
                                // dependency, so this one is dropped. If two placeholders with the
                                // same target id from one source resolve to the same module, the
                                // first is retargeted and the second removed.
                                toBeRemoved.add(nextOutgoingDependency);
                            }

                            if (modifications != null)
                            {
                                modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
                            }
                        }
                    }
                    else if (nextOutgoingDependency.addIssueForUnresolvableTo())
                    {
                        // This branch runs only when resolution failed and
                        // addIssueForUnresolvableTo returned true. Any earlier invalid-dependency
                        // issue is replaced by a fresh one that names the target.
                        nextOutgoingDependency.removeIssues(CoreIssueId.WORKSPACE_DEPENDENCY_INVALID);
                        nextOutgoingDependency.addIssue(new InvalidWorkspaceDependencyIssue(nextOutgoingDependency,
                                "Workspace dependency to module '" + nextOutgoingDependency.getToName() + "' is invalid."));
                        if (result != null)
                        {
                            Language language = nextOutgoingDependency.getFrom().getLanguage();
                            assert language != null : "'language' of method 'refreshWorkspaceDependencies' must not be null";
                            // A warning is added only to a result prepared for the same language
                            // as the dependency's source.
                            if (result.getLanguage().equals(language))
                            {
                                result.addWarning(WorkspaceExtensionMessageCause.INVALID_WORKSPACE_DEPENDENCY, "'"
                                        + nextOutgoingDependency.getFrom().getName() + "' has invalid target element: "
                                        + nextOutgoingDependency.getToName());
                            }
                        }
                    }
                }
            }
            // Dropped duplicates are removed here, after the loop over this source's dependencies.
            toBeRemoved.forEach(r -> {
                nextFromDependencyElement.removeOutgoingWorkspaceDependency(r);
            });
        }

        final List<UnresolvedWorkspaceDependencyElement> toBeRemoved = new ArrayList<>();
        //check for stale unresolved elements, i.e. elements w/o incoming dependencies
        for (UnresolvedWorkspaceDependencyElement nextUnresolved : workspace.getChildren(UnresolvedWorkspaceDependencyElement.class))
        {
            // A placeholder with no incoming edges is no longer referenced. It is collected now
            // and removed after the loop over the workspace's placeholders.
            if (nextUnresolved.getIncomingEdges().size() == 0)
            {
                LOGGER.debug("Remove orphaned workspace dependency element {} {}", nextUnresolved.getName(), nextUnresolved.getClass()
                        .getSimpleName());
                toBeRemoved.add(nextUnresolved);
            }
            // With assertions enabled, this also checks that no placeholder is the source of a
            // workspace dependency.
            for (WorkspaceDependency dependency : nextUnresolved.getIncomingWorkspaceDependencies())
            {
                assert !(dependency.getFrom() instanceof UnresolvedWorkspaceDependencyElement) : "Unresolved workspace dependency elements must not reference each other";
            }
        }
        // A single modification entry covers all orphan removals.
        if (modifications != null && !toBeRemoved.isEmpty())
        {
            modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
        }
        toBeRemoved.forEach(r -> {
            r.remove();
        });

        // Cycle analysis covers the provider's relevant elements, which is not necessarily the set
        // of workspace children walked above. An empty set returns null.
        Set<IWorkspaceDependencyElement> elementsForCycleAnalysis = getRelevantWorkspaceDependencyElements();
        if (elementsForCycleAnalysis != null && !elementsForCycleAnalysis.isEmpty())
        {
            final WorkspaceCycleAnalyzerAdapter analyzerAdapter = new WorkspaceCycleAnalyzerAdapter(new ArrayList<>(elementsForCycleAnalysis));
            // The adapter is computed with the default worker context before it is returned.
            analyzerAdapter.compute(DefaultWorkerContext.INSTANCE);
            return analyzerAdapter;
        }
        return null;
    }

    @Override
    public final String toggleIssueFilterKindTo()
    {
        // Returns the label of the other filter kind: "Issue Filter" while the workspace issue
        // filter is treated as a production code filter, otherwise "Production Code Filter".
        return m_softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter().treatAsProductionCodeFilter() ? "Issue Filter"
                : "Production Code Filter";
    }
}
