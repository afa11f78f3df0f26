/*
 * Answers questions about issues, resolutions and refactorings for a selection of model elements
 * in a software system. Most public methods first normalise the selection: adapters become the
 * elements they adapt to, node wrappers become their named element, and diff or rank wrappers
 * become their current element. The result is then sorted by runtime type. Issue queries share
 * collectResolvableIssues, which keeps only the issues addIssue accepts and can stop at the first
 * one. Delete, move and rename questions are passed to the refactoring processor given to the
 * constructor, once onThresholdsRemoved has flattened the selection. The three fields are set once
 * in the constructor and never change.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElement;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IDependencyAdapter;
import com.landavex.sonargraph.core.model.element.IDependencyWithIssues;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.LanguageSpecificRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides operations on and information about issues and resolutions
 */
abstract class SoftwareIssueExtension extends Extension implements IIssueProvider
{
    /**
     * Used only for the two debug messages around the full issue collection in
     * getAssociatedResolvableIssues.
     */
    private static Logger log = LoggerFactory.getLogger(SoftwareIssueExtension.class);

    /**
     * Consulted only by getAffectedPhysicalSourceFiles, to find the language provider that maps a
     * named element to its source file.
     */
    private final LanguageProviderAccessor accessor;
    private final SoftwareSystem softwareSystem;
    /**
     * Every delete, move and rename question is delegated to this processor; this class only
     * prepares the element list it receives.
     */
    private final DeleteMoveRenameRefactoringProcessor refactoringProvider;

    /**
     * All three arguments are required; the asserts check this only when assertions are enabled,
     * so a null slips through otherwise and fails later at first use.
     */
    SoftwareIssueExtension(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem, DeleteMoveRenameRefactoringProcessor refactoringProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'IssueProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareIssueExtension' must not be null";
        assert refactoringProvider != null : "Parameter 'refactoringProvider' of method 'IssueProvider' must not be null";
        this.accessor = accessor;
        this.softwareSystem = softwareSystem;
        this.refactoringProvider = refactoringProvider;

    }

    /**
     * Final accessor so that subclasses can reach the system without replacing how it is obtained.
     */
    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    /**
     * Final accessor exposing the same processor the refactoring methods below delegate to.
     */
    protected final DeleteMoveRenameRefactoringProcessor getRefactoringProvider()
    {
        return refactoringProvider;
    }

    /**
     * Adds the workspace dependency itself, not its endpoints, to the wildcard collection; the
     * result is true in every case.
     */
    private boolean addWorkspaceDependency(WorkspaceDependency dependency, Collection<ElementWithIssues> wildcard)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert wildcard != null : "Parameter 'wildcard' of method 'handleDependency' must not be null";

        wildcard.add(dependency);
        return true;
    }

    /**
     * Records the underlying from/to pair of a single parser dependency. It then adds every parser
     * dependency that PhysicalImpactCalculator finds between those two underlying elements, with
     * firstDependencyOnly passed through, so the result can hold more than the dependency given.
     */
    private void collectParserDependencies(ParserDependency dependency, Collection<Pair<NamedElement, NamedElement>> endpoint,
            Collection<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert endpoint != null : "Parameter 'endpoint' of method 'handleDependency' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectDependencyForTodo' must not be null";

        endpoint.add(new Pair<NamedElement, NamedElement>(dependency.getUnderlyingFrom(), dependency.getUnderlyingTo()));
        final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(dependency.getUnderlyingFrom(),
                dependency.getUnderlyingTo(), firstDependencyOnly, false);
        parserDependencies.addAll(affected);
    }

    /**
     * Accepts an element only if it is a logical, physical or architecture element and has not
     * been marked DELETED by a refactoring. A null element fails every instanceof test and returns
     * false before getRefactoringState is reached, so callers may pass endpoint or wrapper results
     * unchecked.
     */
    private boolean isCollectableElement(Element element)
    {
        if (!(element instanceof ILogicalElement || element instanceof IPhysicalElement || element instanceof IArchitectureElement))
        {
            return false;
        }

        if (element.getRefactoringState() == RefactoringState.DELETED)
        {
            return false;
        }
        return true;
    }

    /**
     * Sorts each selected element into the output sets: named elements go to fqName, single parser
     * dependencies to endpoint and parserDependencies, and workspace dependencies to wildcard.
     * Other dependencies are split by their first underlying dependency in
     * collectDependencyEndpoints. Branch order matters: the concrete dependency classes are tested
     * before the generic IDependency branch, so an element matching both takes the concrete path.
     * Elements matching no branch are ignored, and those failing isCollectableElement add nothing.
     */
    protected final void collectElements(ModifiableModel model, List<Element> elements, Set<ElementWithIssues> wildcard, Set<NamedElement> fqName,
            Set<Pair<NamedElement, NamedElement>> endpoint, Set<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        assert model != null : "Parameter 'model' of method 'collectElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElements' must not be empty";
        assert wildcard != null : "Parameter 'wildcard' of method 'collectElements' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'collectElements' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectElementsForTodo' must not be null";

        for (Element nextElement : elements)
        {
            if (nextElement instanceof NamedElement)
            {
                // The element returned by getElement(), not the selected object, is checked for
                // collectability and stored in fqName.
                final NamedElement nextNamedElement = ((NamedElement) nextElement).getElement();
                if (isCollectableElement(nextNamedElement))
                {
                    fqName.add(nextNamedElement);
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                if (isCollectableElement(nextElement))
                {
                    collectParserDependencies((ParserDependency) nextElement, endpoint, parserDependencies, firstDependencyOnly);
                }
            }
            else if (nextElement instanceof WorkspaceDependency)
            {
                if (isCollectableElement(nextElement))
                {
                    addWorkspaceDependency((WorkspaceDependency) nextElement, wildcard);
                }
            }
            else if (nextElement instanceof INamedElementNode)
            {
                // Nodes are replaced by their named element, and that element is checked and
                // stored in place of the node.
                final NamedElement namedElement = ((INamedElementNode) nextElement).getNamedElement();
                if (isCollectableElement(namedElement))
                {
                    fqName.add(namedElement);
                }
            }
            else if (nextElement instanceof IDependency)
            {
                collectDependencyEndpoints((IDependency) nextElement, wildcard, endpoint, parserDependencies, firstDependencyOnly);
            }
        }
    }

    /**
     * Handles aggregated dependencies. Nothing is collected unless both endpoints are collectable
     * and a first dependency exists. The first dependency's type then decides the path for the
     * whole aggregate, so all of its dependencies are treated as the same kind.
     */
    private void collectDependencyEndpoints(IDependency dependency, Set<ElementWithIssues> wildcard, Set<Pair<NamedElement, NamedElement>> endpoint,
            Set<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        if (isCollectableElement(dependency.getFromEndPoint()) && isCollectableElement(dependency.getToEndPoint()))
        {
            final Dependency firstDependency = dependency.getFirstDependency();
            if (firstDependency != null)
            {
                // For parser dependencies, the pair stored and the impact query use the
                // aggregate's endpoints rather than the first dependency's underlying elements.
                // This differs from collectParserDependencies, which uses the underlying from/to
                // of a single dependency.
                if (ParserDependency.class.isAssignableFrom(firstDependency.getClass()) && isCollectableElement(firstDependency))
                {
                    endpoint.add(new Pair<NamedElement, NamedElement>(dependency.getFromEndPoint(), dependency.getToEndPoint()));
                    final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(dependency.getFromEndPoint(),
                            dependency.getToEndPoint(), firstDependencyOnly, false);
                    parserDependencies.addAll(affected);
                }
                else
                {
                    assert firstDependency instanceof WorkspaceDependency : "Unexpected class in method 'collectElementsForTodo': " + firstDependency;
                    // Every dependency in the list is cast to WorkspaceDependency, so the list
                    // must hold only that kind whenever the first one is. Deleted members are
                    // skipped one by one instead of rejecting the aggregate.
                    final List<Dependency> dependencies = dependency.getDependencies();
                    for (Dependency nextDependency : dependencies)
                    {
                        if (isCollectableElement(nextDependency))
                        {
                            addWorkspaceDependency((WorkspaceDependency) nextDependency, wildcard);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the flattened selection when a to-do can be created for it, and an empty list
     * otherwise. The current model must be a ModifiableModel, the selection must not hold a Filter
     * or Pattern, and at least one collectable named element, workspace dependency or parser
     * dependency must result. For example, a selection of one deleted named element gives an empty
     * fqName and an empty result. firstDependencyOnly is true here because only existence matters.
     */
    @Override
    public final List<Element> isTodoPossible(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isTodoPossible' must not be empty";

        // A current model that is not a ModifiableModel yields null here, and the method then
        // falls through to the empty list.
        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            final List<Element> collectedElements = onThresholdsRemoved(elements);
            if (!collectedElements.isEmpty())
            {
                final Set<ElementWithIssues> wildcard = new THashSet<ElementWithIssues>();
                final Set<NamedElement> fqName = new THashSet<NamedElement>();
                final Set<Pair<NamedElement, NamedElement>> endpoint = new THashSet<Pair<NamedElement, NamedElement>>();
                final Set<ParserDependency> parserDependencies = new THashSet<ParserDependency>();
                collectElements(modifiableModel, collectedElements, wildcard, fqName, endpoint, parserDependencies, true);
                // The endpoint set is not part of this test; a pair only counts through the parser
                // dependencies recorded with it.
                if (!(wildcard.isEmpty() && fqName.isEmpty() && parserDependencies.isEmpty()))
                {
                    return collectedElements;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Maps each valid element to the resolution covering it. Node wrappers are first replaced by
     * their named element. Single-issue providers contribute their associated issue's resolution,
     * and a resolution counts as itself. Invalid elements, providers without an issue or
     * resolution, and all other types are skipped. The result is a list, so two providers sharing
     * one issue add the same resolution twice.
     */
    @Override
    public final List<Resolution> getResolutions(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeleteableResolutions' must not be empty";

        final List<Resolution> resolutions = new ArrayList<Resolution>(elements.size());
        for (Element nextElement : elements)
        {
            final Element nextElementToCheck;
            if (nextElement instanceof INamedElementNode)
            {
                nextElementToCheck = ((INamedElementNode) nextElement).getNamedElement();
            }
            else
            {
                nextElementToCheck = nextElement;
            }
            if (nextElementToCheck.isValid())
            {
                if (nextElementToCheck instanceof ISingleIssueProvider)
                {
                    final Issue associatedIssue = ((ISingleIssueProvider) nextElementToCheck).getAssociatedIssue();
                    if (associatedIssue != null)
                    {
                        final Resolution resolution = (Resolution) associatedIssue.getResolution();
                        if (resolution != null)
                        {
                            resolutions.add(resolution);
                        }
                    }
                }
                else if (nextElementToCheck instanceof Resolution)
                {
                    resolutions.add((Resolution) nextElementToCheck);
                }
            }
        }
        return resolutions;
    }

    /**
     * Reads the issue id from the resolution's IssueType child, so every resolution passed in must
     * carry one. With assertions off, a missing child ends in a NullPointerException at
     * getIssueId.
     */
    private static IIssueId getIssueId(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueId' must not be null";

        final IssueType issueType = resolution.getUniqueChild(IssueType.class);
        assert issueType != null : "'issueType' of method 'getIssueId' must not be null";

        return issueType.getIssueId();
    }

    /**
     * Returns null when element patterns do not apply: the issue id is not resolvable, or the edit
     * mode is DEPENDENCY or UNEDITABLE. Otherwise it returns the names of all
     * NamedElementWildcardPattern children. That list may be empty, which callers can tell apart
     * from null as "applicable but no patterns yet".
     */
    @Override
    public final List<String> getNamedElementPatterns(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";
        final IIssueId issueId = getIssueId(resolution);
        if (!issueId.isResolvable())
        {
            return null;
        }

        switch (issueId.getPatternEditMode())
        {

            case ELEMENT:
            case ELEMENT_AND_DEPENDENCY:
                final ArrayList<String> patterns = new ArrayList<String>();
                for (NamedElementWildcardPattern nextPattern : resolution.getChildren(NamedElementWildcardPattern.class))
                {
                    patterns.add(nextPattern.getName());
                }
                return patterns;

            case DEPENDENCY:
            case UNEDITABLE:
                return null;
            default:
                // With assertions disabled, an unknown mode is treated like a mode without element
                // patterns.
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
                return null;
        }
    }

    /**
     * Reports whether any pattern kind can be edited. Given a resolvable issue id, every mode
     * except UNEDITABLE counts, including DEPENDENCY, for which getNamedElementPatterns returns
     * null.
     */
    @Override
    public final boolean isPatternEditable(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'isGenerated' must not be null";
        final IIssueId issueId = getIssueId(resolution);
        if (!issueId.isResolvable())
        {
            return false;
        }

        switch (issueId.getPatternEditMode())
        {
            case ELEMENT:
            case DEPENDENCY:
            case ELEMENT_AND_DEPENDENCY:
                return true;
            case UNEDITABLE:
                return false;

            default:
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
                return false;
        }
    }

    /**
     * Mirrors getNamedElementPatterns for dependency patterns. It returns null for ELEMENT and
     * UNEDITABLE, otherwise one from/to pair per DependencyWildcardPattern child.
     * ELEMENT_AND_DEPENDENCY is the one mode for which both pattern methods return lists.
     */
    @Override
    public final List<Pair<String, String>> getDependencyPatterns(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getDependencyPatterns' must not be null";

        final IIssueId issueId = getIssueId(resolution);
        if (!issueId.isResolvable())
        {
            return null;
        }

        switch (issueId.getPatternEditMode())
        {

            case ELEMENT:
            case UNEDITABLE:
                return null;
            case DEPENDENCY:
            case ELEMENT_AND_DEPENDENCY:
                final ArrayList<Pair<String, String>> patterns = new ArrayList<Pair<String, String>>();
                for (DependencyWildcardPattern nextPattern : resolution.getChildren(DependencyWildcardPattern.class))
                {
                    patterns.add(new Pair<String, String>(nextPattern.getFromPattern(), nextPattern.getToPattern()));
                }
                return patterns;
            default:
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
                return null;
        }
    }

    /**
     * Admits an issue only if it is non-null, valid, not of a generated category, resolvable by
     * id, not yet resolved and not preview-only. It returns true only when the issue was admitted,
     * and that is the signal first-only callers use to stop. A duplicate still returns true even
     * though the set does not grow, which is harmless because one accepted issue is all such
     * callers need.
     */
    private boolean addIssue(Issue issue, Collection<Issue> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'addIssue' must not be null";

        if (issue != null)
        {
            if (issue.isValid() && !issue.getId().getCategory().isGenerated() && issue.getId().isResolvable() && issue.getResolution() == null)
            {
                if (!issue.previewOnly())
                {
                    collector.add(issue);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the selection and gathers resolvable issues by element type, each candidate passing
     * through addIssue. When firstOnly is set, the first accepted issue returns at once, so the
     * set then has exactly one entry; otherwise all issues are gathered. Invalid elements are
     * skipped. The branch order is deliberate: Issue and ISingleIssueProvider are tested before
     * the broad ElementWithIssues fallback, so those elements use their specific lookup.
     */
    private Set<Issue> collectResolvableIssues(IContext context, List<Element> elements, boolean firstOnly)
    {
        assert context != null : "Parameter 'context' of method 'getAssociatedResolvableIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssociatedResolvableIssue' must not be empty";

        // Important to have unique set because elements may contain Issue as well as ISingleIssueProvider.
        final Set<Issue> issues = new THashSet<Issue>();
        for (Element nextElement : elements)
        {
            if (nextElement.isValid())
            {
                if (nextElement instanceof Issue)
                {
                    if (addIssue((Issue) nextElement, issues) && firstOnly)
                    {
                        return issues;
                    }
                }
                else if (nextElement instanceof ISingleIssueProvider)
                {
                    if (addIssue(((ISingleIssueProvider) nextElement).getAssociatedIssue(), issues) && firstOnly)
                    {
                        return issues;
                    }
                }
                else if (nextElement instanceof IDependencyWithIssues)
                {
                    for (Issue nextIssue : ((IDependencyWithIssues) nextElement).getRelevantIssues())
                    {
                        if (addIssue(nextIssue, issues) && firstOnly)
                        {
                            return issues;
                        }
                    }
                }
                else if (nextElement instanceof INamedElementAdapter)
                {
                    for (NamedElement nextAdaptedTo : ((INamedElementAdapter) nextElement).getAdaptedTo())
                    {
                        for (Issue nextIssue : nextAdaptedTo.getIssues())
                        {
                            if (addIssue(nextIssue, issues) && firstOnly)
                            {
                                return issues;
                            }
                        }
                    }
                }
                else if (nextElement instanceof IMetricValue)
                {
                    // Metric values carry no issues of their own, so matching threshold-violation
                    // issues are found by scanning every such issue in the current model. This
                    // happens once per selected metric value.
                    final IMetricValue metricValue = (IMetricValue) nextElement;
                    final IMetricDescriptor metricDescriptor = metricValue.getMetricDescriptor();
                    // The filter admits the resolution modes NONE, TASK and IGNORE and the
                    // THRESHOLD_VIOLATION issue id. Each returned issue is therefore expected to
                    // be a ThresholdViolationIssue for the cast below.
                    final IssueFilter issueFilter = new IssueFilter();
                    issueFilter.add(ResolutionMode.NONE);
                    issueFilter.add(ResolutionMode.TASK);
                    issueFilter.add(ResolutionMode.IGNORE);
                    issueFilter.add(CoreIssueId.THRESHOLD_VIOLATION);
                    final IssueList issueList = softwareSystem.getCurrentModel().getIssueList(issueFilter);
                    if (!issueList.isEmpty())
                    {
                        for (Issue nextIssue : issueList.getIssues())
                        {
                            assert nextIssue != null && nextIssue instanceof ThresholdViolationIssue : "Unexpected class in method 'getIssueFromIssueProvider': "
                                    + nextIssue;
                            final ThresholdViolationIssue nextThresholdViolationIssue = (ThresholdViolationIssue) nextIssue;
                            // The match uses object identity on both the metric descriptor and the
                            // affected element, so an equal but distinct instance does not match.
                            if (nextThresholdViolationIssue.getThreshold().getMetricDescriptor() == metricDescriptor
                                    && metricValue.getAssociatedElement() == nextThresholdViolationIssue.getAffectedElement())
                            {
                                if (addIssue(nextThresholdViolationIssue, issues) && firstOnly)
                                {
                                    return issues;
                                }
                            }
                        }
                    }
                }
                else if (nextElement instanceof ElementWithIssues)
                {
                    // Issues come from the context rather than from the element, so the same
                    // element can give different issues in different contexts.
                    for (Issue nextIssue : context.collectIssues((ElementWithIssues) nextElement, false))
                    {
                        if (addIssue(nextIssue, issues) && firstOnly)
                        {
                            return issues;
                        }
                    }
                }
            }
        }
        return issues;
    }

    /**
     * Stops at the first resolvable issue found, which avoids building the full set when only the
     * existence answer is needed.
     */
    @Override
    public boolean associatedResolvableIssuesExist(IContext context, List<Element> elements)
    {
        assert context != null : "Parameter 'context' of method 'associatedResolvableIssuesExist' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'associatedResolvableIssuesExist' must not be empty";

        final Set<Issue> issues = collectResolvableIssues(context, elements, true);
        return !issues.isEmpty();
    }

    /**
     * Collects every resolvable issue for the selection. The hash set does not keep insertion
     * order, so the returned list's order need not follow the selection.
     */
    @Override
    public List<Issue> getAssociatedResolvableIssues(IContext context, List<Element> elements)
    {
        assert context != null : "Parameter 'context' of method 'getAssociatedResolvableIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssociatedResolvableIssue' must not be empty";

        log.debug("Collect resolvable issues");
        final Set<Issue> issues = collectResolvableIssues(context, elements, false);
        log.debug("Collect resolvable issues - done [" + issues.size() + "]");

        return new ArrayList<Issue>(issues);
    }

    /**
     * Flattens the selection. Named-element adapters become the named elements they adapt to,
     * dependency adapters become the dependency of each adapted entry, and all other elements are
     * kept as they are. A Filter or Pattern anywhere discards everything and returns an empty list
     * at once. For example, [adapter over A and B, X] gives [A, B, X], while [adapter over A and
     * B, some Filter] gives []. Callers read an empty result as "operation not possible".
     */
    private List<Element> onThresholdsRemoved(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElements' must not be empty";

        final List<Element> collected = new ArrayList<Element>();
        for (Element nextElement : elements)
        {
            if (nextElement instanceof INamedElementAdapter)
            {
                final INamedElementAdapter adapter = (INamedElementAdapter) nextElement;
                for (NamedElement nextAdaptedTo : adapter.getAdaptedTo())
                {
                    collected.add(nextAdaptedTo);
                }
            }
            else if (nextElement instanceof IDependencyAdapter)
            {
                final IDependencyAdapter adapter = (IDependencyAdapter) nextElement;
                for (IDependency nextAdaptedTo : adapter.getAdaptedTo())
                {
                    collected.add(nextAdaptedTo.getDependency());
                }
            }
            else if (nextElement instanceof Filter || nextElement instanceof Pattern)
            {
                return Collections.emptyList();
            }
            else
            {
                collected.add(nextElement);
            }
        }

        return collected;
    }

    /**
     * Returns null when the flattened selection is empty, for instance because it held a Filter,
     * Pattern or only empty adapters. Otherwise the processor decides and builds the delete data
     * for the given structure mode.
     */
    @Override
    public final DeleteRefactoringData isDeleteRefactoringPossible(List<Element> elements, StructureMode structureMode)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteRefactoringPossible' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'isDeleteRefactoringPossible' must not be null";

        final List<Element> collectedElements = onThresholdsRemoved(elements);
        return collectedElements.isEmpty() ? null : refactoringProvider.createDeleteRefactoringData(collectedElements, structureMode);
    }

    /**
     * Same null-on-empty rule as the delete check, with the processor building the move/rename
     * info.
     */
    @Override
    public final MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isMoveRenameRefactoringPossible' must not be empty";

        final List<Element> collectedElements = onThresholdsRemoved(elements);
        return collectedElements.isEmpty() ? null : refactoringProvider.createMoveRenameInfo(collectedElements);
    }

    /**
     * Passed straight to the processor, which decides whether the target can be added to the info.
     */
    @Override
    public final MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(MoveRenameRefactoringInfo info, Element potentialTarget)
    {
        assert info != null : "Parameter 'info' of method 'isPossibleMoveRefactoringTarget' must not be null";
        assert potentialTarget != null : "Parameter 'potentialTarget' of method 'isPossibleMoveRefactoringTarget' must not be null";
        return refactoringProvider.addElementToMoveRenameInfo(info, potentialTarget);
    }

    /**
     * Builds the final refactoring data from a completed info; all logic lives in the processor.
     */
    @Override
    public final RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";
        return refactoringProvider.createRefactoringData(info);
    }

    /**
     * All-or-nothing mapping for a view based on resolutions. Each element, after node unwrapping,
     * must either be of clazz itself or be an Issue, AnalyzerCycleGroup or DuplicateCodeBlock
     * whose associated issue has a resolution of clazz. One element failing this empties the whole
     * result. For example, [resolution R of clazz, a cycle group with no issue] gives [R], but [R,
     * an issue without resolution] gives []. An empty input gives [].
     */
    @Override
    public List<Element> getShowInViewElementsForResolutionBasedView(List<Element> elements, Class<? extends Resolution> clazz)
    {
        assert elements != null : "Parameter 'elements' of method 'getShowInViewElementsForResolutionBasedView' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getShowInViewElementsForResolutionBasedView' must not be null";

        final List<Element> relevantElements = new ArrayList<Element>(elements.size());
        if (!elements.isEmpty())
        {
            for (Element nextElement : elements)
            {
                final Element nextElementToCheck;
                if (nextElement instanceof INamedElementNode)
                {
                    nextElementToCheck = ((INamedElementNode) nextElement).getNamedElement();
                }
                else
                {
                    nextElementToCheck = nextElement;
                }

                if (clazz.isAssignableFrom(nextElementToCheck.getClass()))
                {
                    relevantElements.add(nextElementToCheck);
                    continue;
                }

                Issue associatedIssue = null;

                if (nextElementToCheck instanceof Issue)
                {
                    associatedIssue = (Issue) nextElementToCheck;
                }
                else if (nextElementToCheck instanceof AnalyzerCycleGroup)
                {
                    associatedIssue = ((AnalyzerCycleGroup) nextElementToCheck).getAssociatedIssue();
                }
                else if (nextElementToCheck instanceof DuplicateCodeBlock)
                {
                    associatedIssue = ((DuplicateCodeBlock) nextElementToCheck).getAssociatedIssue();
                }
                else
                {
                    return Collections.emptyList();
                }

                // A cycle group or code block without an associated issue is skipped, not
                // rejected, so it neither adds an element nor empties the result.
                if (associatedIssue != null)
                {
                    final Resolution resolution = (Resolution) associatedIssue.getResolution();
                    if (resolution != null && clazz.isAssignableFrom(resolution.getClass()))
                    {
                        relevantElements.add(resolution);
                        continue;
                    }
                    return Collections.emptyList();
                }
            }
            return relevantElements;
        }
        return Collections.emptyList();
    }

    /**
     * Finds the physical files an issue touches. A named-element issue uses its affected element,
     * and a dependency issue uses the underlying source side of its dependency. Duplicate code
     * blocks yield one path per occurrence, and component cycle groups yield their cyclic source
     * files; any other cycle group yields nothing. All other elements are resolved through their
     * language provider, and files without a physical path are left out throughout.
     */
    @Override
    public List<FilePath> getAffectedPhysicalSourceFiles(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedPhysicalSourceFiles' must not be null";

        final NamedElement namedElement;
        if (issue instanceof NamedElementIssue)
        {
            namedElement = (NamedElement) ((NamedElementIssue) issue).getAffectedElement();
        }
        else
        {
            // Issue types other than these two fail this assert. With assertions off, they fail
            // the cast on the next line.
            assert issue instanceof DependencyIssue : "Unexpected class in method 'getAffectedPhysicalSourceFiles': " + issue;
            namedElement = ((DependencyIssue) issue).getAffectedElement().getUnderlyingFrom();
        }

        assert namedElement != null : "'namedElement' of method 'getAffectedPhysicalSourceFiles' must not be null";
        if (namedElement instanceof DuplicateCodeBlock)
        {
            final DuplicateCodeBlock duplicateCodeBlock = (DuplicateCodeBlock) namedElement;
            final List<DuplicateCodeBlockOccurrence> occurrences = duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class);
            final List<FilePath> affected = new ArrayList<FilePath>(occurrences.size());
            for (DuplicateCodeBlockOccurrence nextOccurrence : occurrences)
            {
                final FilePath nextPhysicalFilePath = nextOccurrence.getSourceFile().getPhysicalFilePath();
                if (nextPhysicalFilePath != null)
                {
                    affected.add(nextPhysicalFilePath);
                }
            }
            return affected;
        }
        else if (namedElement instanceof AnalyzerCycleGroup)
        {
            final AnalyzerCycleGroup analyzerCycleGroup = (AnalyzerCycleGroup) namedElement;
            // Only component cycles are made of source files; other cycle group ids return an
            // empty list without inspecting their members.
            if (analyzerCycleGroup.getCycleGroupIssueId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
            {
                final Set<NamedElement> cyclics = analyzerCycleGroup.getCyclicNamedElements();
                final List<FilePath> affected = new ArrayList<FilePath>(cyclics.size());
                for (NamedElement nextCyclic : cyclics)
                {
                    if (nextCyclic instanceof SourceFile)
                    {
                        final FilePath nextPhysicalFilePath = ((SourceFile) nextCyclic).getPhysicalFilePath();
                        if (nextPhysicalFilePath != null)
                        {
                            affected.add(nextPhysicalFilePath);
                        }
                    }
                }
                return affected;
            }
            return Collections.emptyList();
        }

        final Language language = namedElement.getLanguage();
        if (language != null)
        {
            final LanguageProvider languageProvider = accessor.getLanguageProvider(language);
            assert languageProvider != null : "Parameter 'languageProvider' of method 'getAffectedPhysicalSourceFiles' must not be null";
            final FilePath sourceFile = languageProvider.getSourceFile(namedElement);
            // The provider returns a general FilePath, but only a SourceFile exposes a physical
            // path, so other path kinds give an empty result.
            if (sourceFile != null && sourceFile instanceof SourceFile)
            {
                final FilePath physicalFilePath = ((SourceFile) sourceFile).getPhysicalFilePath();
                if (physicalFilePath != null)
                {
                    return Collections.singletonList(physicalFilePath);
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Finds the refactoring definitions related to the selection. Diff elements are replaced by
     * their current element, and skipped if that is absent. Definitions are taken as they are.
     * Elements that were directly refactored are matched against every definition in the current
     * model whose associated issues affect that same object. The set removes duplicates when
     * several elements hit one definition, so the result order is not the selection order.
     */
    @Override
    public final List<RefactoringDefinition> getRefactoringDefinitions(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRefactoringDefinitions' must not be null";
        final List<RefactoringDefinition> existingRefactoringDefinitions = softwareSystem.getCurrentModel().getChildren(RefactoringDefinition.class);
        final Set<RefactoringDefinition> matchingRefactoringDefinitions = new THashSet<RefactoringDefinition>();
        for (Element element : elements)
        {
            final Element candidate;
            if (element instanceof IDiffElement)
            {
                candidate = ((IDiffElement) element).getCurrentElement();
                if (candidate == null)
                {
                    continue;
                }
            }
            else
            {
                candidate = element;
            }
            if (candidate instanceof RefactoringDefinition)
            {
                matchingRefactoringDefinitions.add((RefactoringDefinition) candidate);
            }
            else if (candidate.hasBeenDirectlyRefactored())
            {
                // The scan costs definitions times associated issues for each refactored element,
                // and matching is by identity.
                for (RefactoringDefinition nextRefactoringDefinition : existingRefactoringDefinitions)
                {
                    for (IIssue nextIssueAccessor : nextRefactoringDefinition.getAssociatedIssues())
                    {
                        if (nextIssueAccessor.getAffectedElement() == candidate)
                        {
                            matchingRefactoringDefinitions.add(nextRefactoringDefinition);
                        }
                    }
                }
            }
        }
        return new ArrayList<RefactoringDefinition>(matchingRefactoringDefinitions);
    }

    /**
     * Keeps the unresolved, non-preview named-element and dependency issues in the selection,
     * after unwrapping diff and rank wrappers. Unlike addIssue, it does not check validity,
     * generated category or resolvability, and duplicates remain because the result is a list.
     */
    @Override
    public List<Issue> getIssues(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getIssues' must not be null";
        final List<Issue> issues = new ArrayList<Issue>();

        for (Element nextElement : elements)
        {
            Element element = nextElement;
            if (nextElement instanceof IIssueDiff)
            {
                element = ((IIssueDiff) nextElement).getCurrent();
                if (element == null)
                {
                    // no issue in current model at all
                    continue;
                }
            }
            else if (nextElement instanceof IssueRank)
            {
                // The ranked element is used unchecked; if it is null or not an issue, the type
                // test below simply drops it.
                element = ((IssueRank) nextElement).getRankedElement();
            }

            if (element instanceof NamedElementIssue || element instanceof DependencyIssue)
            {
                final Issue issue = (Issue) element;
                // The preview flag is read from the issue id here, while addIssue asks the issue
                // itself.
                if (!issue.getId().previewOnly() && issue.getResolution() == null)
                {
                    issues.add(issue);
                }
            }
        }
        return issues;
    }

    /**
     * Returns the selected resolutions whose matching confidence is set and strictly above zero.
     * For example, 0.25 passes, while 0.0 and -0.0 fail because Double.compare orders -0.0 below
     * 0.0. Selections without resolutions give an empty list.
     */
    @Override
    public List<Resolution> getResolutionsForMatchingInfoUpdate(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isUpdateOfMatchingInfoPossible' must not be null";

        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<Resolution> resolutions = elements.stream().filter(e -> (e instanceof Resolution)).map(e -> (Resolution) e).collect(Collectors.toList());

        final List<Resolution> updatableResolutions = resolutions
                .stream()
                .filter(
                        r -> r.getResolutionMatchingConfidenceAsDouble() != null
                                && (Double.compare(r.getResolutionMatchingConfidenceAsDouble().doubleValue(), 0.0d) > 0)).collect(Collectors.toList());

        return updatableResolutions;
    }

    /**
     * Lists the original named elements a refactoring definition acts on. Delete definitions take
     * every named affected element. Language-specific definitions keep only affected elements of
     * the kind their element type names: programming elements for ELEMENT, components for
     * COMPONENT, namespace fragments for NAMESPACE and directory fragments for DIRECTORY. The
     * result is a list, so one element affected by several issues appears more than once.
     */
    @Override
    public final List<NamedElement> getRelevantNamedElements(RefactoringDefinition refactoringDefinition)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'getRelevantNamedElements' must not be null";
        final List<NamedElement> relevant = new ArrayList<NamedElement>();
        if (refactoringDefinition instanceof DeleteRefactoringDefinition)
        {
            for (IIssue issue : refactoringDefinition.getAssociatedIssues())
            {
                final Element element = issue.getAffectedElement();
                if (element instanceof NamedElement)
                {
                    // getOriginal is stored rather than the affected element itself, so callers
                    // receive the originals of any refactored copies.
                    relevant.add(((NamedElement) element).getOriginal());
                }
            }
            return relevant;
        }
        assert refactoringDefinition != null && refactoringDefinition instanceof LanguageSpecificRefactoringDefinition : "Unexpected class in method 'getRelevantNamedElements': "
                + refactoringDefinition;

        // Any definition that is not a delete definition must be language specific; with
        // assertions off, another type fails this cast.
        final MoveRenameRefactoringElementType elementType = ((LanguageSpecificRefactoringDefinition) refactoringDefinition).getRefactoringElementType();
        switch (elementType)
        {

            case ELEMENT:
                for (IIssue issue : refactoringDefinition.getAssociatedIssues())
                {
                    final Element element = issue.getAffectedElement();
                    if (element instanceof NamedElement && element instanceof ProgrammingElement)
                    {
                        relevant.add(((NamedElement) element).getOriginal());
                    }
                }
                break;
            case COMPONENT:
                for (IIssue issue : refactoringDefinition.getAssociatedIssues())
                {
                    final Element element = issue.getAffectedElement();
                    if (element instanceof NamedElement && element instanceof IComponent)
                    {
                        relevant.add(((NamedElement) element).getOriginal());
                    }
                }
                break;
            case NAMESPACE:
                for (IIssue issue : refactoringDefinition.getAssociatedIssues())
                {
                    final Element element = issue.getAffectedElement();
                    if (element instanceof NamedElement && element instanceof NamespaceFragment)
                    {
                        relevant.add(((NamedElement) element).getOriginal());
                    }
                }
                break;
            case DIRECTORY:
                for (IIssue issue : refactoringDefinition.getAssociatedIssues())
                {
                    final Element element = issue.getAffectedElement();
                    if (element instanceof NamedElement && element instanceof DirectoryFragment)
                    {
                        relevant.add(((NamedElement) element).getOriginal());
                    }
                }
                break;
            default:
                // With assertions disabled, an unknown element type leaves the list empty.
                assert false : "Unhandled element type: " + elementType;
        }
        return relevant;
    }
}
