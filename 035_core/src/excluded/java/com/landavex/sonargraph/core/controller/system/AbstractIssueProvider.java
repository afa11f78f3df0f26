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
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueAccessor;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Package-private and abstract; subclasses reach the system and the refactoring provider through
 * the final getters, while the accessor is used only for the language lookup in
 * getAffectedPhysicalSourceFiles.
 */
abstract class AbstractIssueProvider extends Extension implements IIssueProvider
{
    /**
     * All three collaborators are asserted non-null in the constructor and are never reassigned,
     * so every query runs against the same system for the life of the provider.
     */
    private final SoftwareSystem softwareSystem;
    private final RefactoringProvider refactoringProvider;
    private final SystemAccessor accessor;

    /**
     * The asserts only run when assertions are enabled; without them a null argument is stored and
     * fails later at first use.
     */
    AbstractIssueProvider(final SystemAccessor accessor, final SoftwareSystem softwareSystem, final RefactoringProvider refactoringProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'IssueProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareIssueExtension' must not be null";
        assert refactoringProvider != null : "Parameter 'refactoringProvider' of method 'IssueProvider' must not be null";

        this.accessor = accessor;
        this.softwareSystem = softwareSystem;
        this.refactoringProvider = refactoringProvider;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    protected final RefactoringProvider getRefactoringProvider()
    {
        return refactoringProvider;
    }

    /**
     * A workspace dependency is itself an element with issues, so the dependency object goes into
     * the wildcard set as it is; the method returns true in every case.
     */
    private boolean collectWorkspaceDependency(final WorkspaceDependency dependency, final Collection<ElementWithIssues> wildcard)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert wildcard != null : "Parameter 'wildcard' of method 'handleDependency' must not be null";

        wildcard.add(dependency);
        return true;
    }

    /**
     * Records the underlying from/to elements as one endpoint pair, then asks
     * PhysicalImpactCalculator for the parser dependencies between those two elements, passing
     * firstDependencyOnly through. With set arguments, repeated pairs or dependencies collapse
     * into one entry.
     */
    private void collectParserDependency(final ParserDependency dependency, final Collection<Pair<NamedElement, NamedElement>> endpoint,
            final Collection<ParserDependency> parserDependencies, final boolean firstDependencyOnly)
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
     * True only for logical, physical or architecture elements whose refactoring state is not
     * DELETED, so a deleted package counts as irrelevant even though it is logical. A null element
     * fails every instanceof test and gives false without calling getRefactoringState.
     */
    private boolean isRelevantElement(final Element element)
    {
        //TODO do we have to take the removed status into account?
        if ((element instanceof ILogicalElement || element instanceof IPhysicalElement || element instanceof IArchitectureElement)
                && element.getRefactoringState() != RefactoringState.DELETED)
        {
            return true;
        }
        return false;
    }

    /**
     * Sorts each selected element by runtime type and only ever adds to the caller's sets;
     * elements of any other type are skipped silently. The instanceof chain is ordered, so an
     * element that is a NamedElement never reaches the dependency or representation branches. The
     * caller owns the sets and decides their meaning; isTodoPossible, for example, only tests them
     * for emptiness.
     */
    protected final void collectElements(final ModifiableModel model, final List<Element> elements, final Set<ElementWithIssues> wildcard,
            final Set<NamedElement> fqName, final Set<Pair<NamedElement, NamedElement>> endpoint, final Set<ParserDependency> parserDependencies,
            final boolean firstDependencyOnly)
    {
        assert model != null : "Parameter 'model' of method 'collectElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElements' must not be empty";
        assert wildcard != null : "Parameter 'wildcard' of method 'collectElements' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'collectElements' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectElementsForTodo' must not be null";

        for (final Element nextElement : elements)
        {
            // A named element contributes the value of getElement() to fqName, not the element
            // object itself.
            if (nextElement instanceof NamedElement)
            {
                if (isRelevantElement(nextElement))
                {
                    fqName.add(((NamedElement) nextElement).getElement());
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                // A relevant parser dependency adds both an endpoint pair and the parser
                // dependencies affected between its underlying elements.
                if (isRelevantElement(nextElement))
                {
                    collectParserDependency((ParserDependency) nextElement, endpoint, parserDependencies, firstDependencyOnly);
                }
            }
            else if (nextElement instanceof WorkspaceDependency)
            {
                // Relevant workspace dependencies are collected as themselves into the wildcard
                // set.
                if (isRelevantElement(nextElement))
                {
                    collectWorkspaceDependency((WorkspaceDependency) nextElement, wildcard);
                }
            }
            else if (nextElement instanceof RepresentationNode)
            {
                // A representation node is a view object, so relevance is judged on the model
                // object behind it, and that object's element is what lands in fqName.
                final RepresentationNode representationNode = (RepresentationNode) nextElement;
                if (isRelevantElement(representationNode.getUnderlyingObject()))
                {
                    fqName.add(representationNode.getUnderlyingObject().getElement());
                }
            }
            else if (nextElement instanceof RepresentationDependency)
            {
                final RepresentationDependency nextRepresentationDependency = (RepresentationDependency) nextElement;

                // Both endpoints must be relevant. After that, the kind of the first aggregated
                // dependency decides the branch for the whole representation dependency: a parser
                // dependency means impacts are computed once between the representation's own
                // endpoints, and anything else means each contained dependency is handled one by
                // one.
                if (isRelevantElement(nextRepresentationDependency.getFromEndPoint()) && isRelevantElement(nextRepresentationDependency.getToEndPoint()))
                {
                    final Dependency firstDependency = nextRepresentationDependency.getFirstDependency();
                    // A representation dependency without a first dependency adds nothing.
                    if (firstDependency != null)
                    {
                        if (ParserDependency.class.isAssignableFrom(firstDependency.getClass()) && isRelevantElement(firstDependency))
                        {
                            endpoint.add(
                                    new Pair<NamedElement, NamedElement>(nextRepresentationDependency.getFromEndPoint(), nextRepresentationDependency
                                            .getToEndPoint()));
                            final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(
                                    nextRepresentationDependency.getFromEndPoint(), nextRepresentationDependency.getToEndPoint(), firstDependencyOnly,
                                    false);
                            parserDependencies.addAll(affected);
                        }
                        else
                        {
                            // The else branch treats every contained dependency as a workspace
                            // dependency; the cast below throws ClassCastException when assertions
                            // are off and a different type turns up.
                            assert firstDependency instanceof WorkspaceDependency : "Unexpected class in method 'collectElementsForTodo': "
                                    + firstDependency;

                            // Each contained dependency is checked for relevance on its own, so a
                            // mix of deleted and live workspace dependencies contributes only the
                            // live ones.
                            for (final Dependency nextDependency : ((RepresentationDependency) nextElement).getDependencies())
                            {
                                if (isRelevantElement(nextDependency))
                                {
                                    collectWorkspaceDependency((WorkspaceDependency) nextDependency, wildcard);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs collectElements with firstDependencyOnly set to true, since only the presence of an
     * impact matters here. The endpoint set is not checked: a single parser dependency whose
     * impact calculation returns an empty set adds one endpoint pair, but the result is still
     * false.
     */
    @Override
    public final boolean isTodoPossible(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isTodoPossible' must not be empty";

        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel == null)
        {
            return false;
        }

        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();
        collectElements(modifiableModel, elements, wildcard, fqName, endpoint, parserDependencies, true);
        if (wildcard.isEmpty() && fqName.isEmpty() && parserDependencies.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * All or nothing: the result is null as soon as one element is invalid, is a single-issue
     * provider whose issue has no resolution, or is neither a provider nor a Resolution. For
     * example, [resolution R, invalid element X] gives null, not [R]. Otherwise the list keeps the
     * input order and may hold the same resolution twice.
     */
    @Override
    public final List<Resolution> getResolutions(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeleteableResolutions' must not be empty";

        final List<Resolution> resolutions = new ArrayList<>(elements.size());
        for (final Element nextElement : elements)
        {
            if (!nextElement.isValid())
            {
                return null;
            }

            if (nextElement instanceof ISingleIssueProvider)
            {
                // getResolution is declared with a broader type, so the cast assumes every issue's
                // resolution is a Resolution.
                final Resolution resolution = (Resolution) ((ISingleIssueProvider<?>) nextElement).getAssociatedIssue().getResolution();
                if (resolution == null)
                {
                    return null;
                }
                resolutions.add(resolution);
            }
            else if (nextElement instanceof Resolution)
            {
                resolutions.add((Resolution) nextElement);
            }
            else
            {
                return null;
            }
        }
        return resolutions;
    }

    /**
     * A resolution without an IssueType child breaks the assert; with assertions off the
     * getIssueId call then throws NullPointerException.
     */
    private static IIssueId getIssueId(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueId' must not be null";
        final IssueType issueType = resolution.getUniqueChild(IssueType.class);

        assert issueType != null : "'issueType' of method 'getIssueId' must not be null";
        return issueType.getIssueId();
    }

    /**
     * Returns null for ids that are not resolvable and for the DEPENDENCY and UNEDITABLE modes.
     * For ELEMENT and ELEMENT_AND_DEPENDENCY it returns the names of the
     * NamedElementWildcardPattern children in child order, which can be an empty list, so callers
     * can tell "supports element patterns, has none" apart from null.
     */
    @Override
    public final List<String> getNamedElementPatterns(final Resolution resolution)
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
            final ArrayList<String> patterns = new ArrayList<>();
            for (final NamedElementWildcardPattern nextPattern : resolution.getChildren(NamedElementWildcardPattern.class))
            {
                patterns.add(nextPattern.getName());
            }
            return patterns;
        case DEPENDENCY:
        case UNEDITABLE:
            return null;
        // Reached only by an edit mode not listed above; with assertions off it answers null like
        // the non-element modes.
        default:
            assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
            return null;
        }
    }

    /**
     * False for ids that are not resolvable and for UNEDITABLE; true for the ELEMENT, DEPENDENCY
     * and ELEMENT_AND_DEPENDENCY modes.
     */
    @Override
    public final boolean isPatternEditable(final Resolution resolution)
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
            return true;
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
     * Mirror of getNamedElementPatterns: null for ids that are not resolvable and for ELEMENT and
     * UNEDITABLE. Otherwise each DependencyWildcardPattern child becomes a (from, to) pair, in
     * child order, and the list may be empty.
     */
    @Override
    public final List<Pair<String, String>> getDependencyPatterns(final Resolution resolution)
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
            final ArrayList<Pair<String, String>> patterns = new ArrayList<>();
            for (final DependencyWildcardPattern nextPattern : resolution.getChildren(DependencyWildcardPattern.class))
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
     * Maps each valid element to at most one issue, taken directly, through its single-issue
     * provider, or for a metric value by searching threshold violations. It then drops any issue
     * that cannot take a new resolution. The LinkedHashSet removes issues reached through several
     * elements and keeps first-seen order. The result may be empty. The method is not final, so
     * subclasses may replace it.
     */
    @Override
    public List<Issue> getAssociatedResolvableIssues(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssociatedResolvableIssue' must not be empty";

        final Set<Issue> issues = new LinkedHashSet<>();
        for (final Element element : elements)
        {
            Issue issue = null;
            if (element.isValid())
            {
                if (element instanceof Issue)
                {
                    issue = (Issue) element;
                }
                else if (element instanceof ISingleIssueProvider)
                {
                    issue = ((ISingleIssueProvider) element).getAssociatedIssue();
                }
                else if (element instanceof IMetricValue)
                {
                    final IMetricValue metricValue = (IMetricValue) element;
                    final IMetricDescriptor metricDescriptor = metricValue.getMetricDescriptor();
                    // The filter combines three resolution modes with the threshold-violation id;
                    // the loop below relies on the resulting list holding only
                    // ThresholdViolationIssue instances, as its assert and cast show.
                    final IssueFilter issueFilter = new IssueFilter();
                    issueFilter.add(ResolutionMode.NONE);
                    issueFilter.add(ResolutionMode.TASK);
                    issueFilter.add(ResolutionMode.IGNORE);
                    issueFilter.add(CoreIssueId.THRESHOLD_VIOLATION);
                    final IssueList issueList = softwareSystem.getCurrentModel().getIssueList(issueFilter);
                    if (!issueList.isEmpty())
                    {
                        for (final Issue nextIssue : issueList.getIssues())
                        {
                            assert nextIssue != null && nextIssue instanceof ThresholdViolationIssue : "Unexpected class in method 'getIssueFromIssueProvider': "
                                    + nextIssue;
                            final ThresholdViolationIssue nextThresholdViolationIssue = (ThresholdViolationIssue) nextIssue;
                            // Matches on identity of both the metric descriptor and the affected
                            // element, and the first match wins. A metric value with no matching
                            // violation leaves the issue null and adds nothing.
                            if (nextThresholdViolationIssue.getThreshold().getMetricDescriptor() == metricDescriptor
                                    && metricValue.getAssociatedElement() == nextThresholdViolationIssue.getAffectedElement())
                            {
                                issue = nextThresholdViolationIssue;
                                break;
                            }
                        }
                    }
                }
                // Keeps only issues that can still be resolved by the user: valid, not in a
                // generated category, resolvable by id, without an existing resolution and not
                // preview-only. For example, a found threshold violation whose getResolution is
                // non-null is discarded here.
                if (issue != null
                        && (!issue.isValid() || issue.getId().getCategory().isGenerated() || !issue.getId().isResolvable() || issue.getResolution() != null || issue
                                .previewOnly()))
                {
                    issue = null;
                }
            }

            if (issue != null)
            {
                issues.add(issue);
            }
        }
        return new ArrayList<>(issues);
    }

    /**
     * Pure delegation; the structure mode is passed through unchanged, and whatever data the
     * refactoring provider creates is returned as the answer.
     */
    @Override
    public final DeleteRefactoringData isDeleteRefactoringPossible(final List<Element> elements, final StructureMode structureMode)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteRefactoringPossible' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'isDeleteRefactoringPossible' must not be null";

        return refactoringProvider.createDeleteRefactoringData(elements, structureMode);
    }

    /**
     * This and the next two methods only add argument asserts before handing off to the
     * refactoring provider, which owns all move and rename logic.
     */
    @Override
    public MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isMoveRenameRefactoringPossible' must not be empty";

        return refactoringProvider.createMoveRenameRefactoringInfo(elements);
    }

    /**
     * The provider receives the info built earlier by isMoveRenameRefactoringPossible together
     * with the candidate target.
     */
    @Override
    public MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(final MoveRenameRefactoringInfo info, final Element potentialTarget)
    {
        assert info != null : "Parameter 'info' of method 'isPossibleMoveRefactoringTarget' must not be null";
        assert potentialTarget != null : "Parameter 'potentialTarget' of method 'isPossibleMoveRefactoringTarget' must not be null";

        return refactoringProvider.createPossibleMoveRefactoringTarget(info, potentialTarget);
    }

    /**
     * Turns the collected move/rename info into refactoring data through the provider.
     */
    @Override
    public RefactoringData getMoveRenameRefactoringData(final MoveRenameRefactoringInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";

        return refactoringProvider.createMoveRenameRefactoringData(info);
    }

    /**
     * Returns the elements already of clazz, plus the resolution of each Issue, AnalyzerCycleGroup
     * or DuplicateCodeBlock when that resolution is of clazz. One unusable element empties the
     * whole result: another element type, or a missing or wrong-typed resolution. For example,
     * [matching resolution, issue without resolution] gives an empty list. An element whose
     * associated issue is null is skipped without emptying the result.
     */
    @Override
    public List<Element> getShowInViewElementsForResolutionBasedView(final List<Element> elements, final Class<? extends Resolution> clazz)
    {
        assert elements != null : "Parameter 'elements' of method 'getShowInViewElementsForResolutionBasedView' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getShowInViewElementsForResolutionBasedView' must not be null";

        final List<Element> relevantElements = new ArrayList<>(elements.size());
        if (!elements.isEmpty())
        {
            for (final Element element : elements)
            {
                if (clazz.isAssignableFrom(element.getClass()))
                {
                    relevantElements.add(element);
                }
                else
                {
                    //TODO check whether it makes sense to check this for all elements in method
                    //the elements parameter
                    Issue associatedIssue = null;
                    if (element instanceof Issue)
                    {
                        associatedIssue = (Issue) element;
                    }
                    else if (element instanceof AnalyzerCycleGroup)
                    {
                        associatedIssue = ((AnalyzerCycleGroup) element).getAssociatedIssue();
                    }
                    else if (element instanceof DuplicateCodeBlock)
                    {
                        associatedIssue = ((DuplicateCodeBlock) element).getAssociatedIssue();
                    }
                    else
                    {
                        // Collections.emptyList is immutable, so callers must not add to an empty
                        // result.
                        return Collections.emptyList();
                    }
                    if (associatedIssue != null)
                    {
                        final Resolution resolution = (Resolution) associatedIssue.getResolution();
                        if (resolution != null && clazz.isAssignableFrom(resolution.getClass()))
                        {
                            relevantElements.add(resolution);
                        }
                        else
                        {
                            return Collections.emptyList();
                        }
                    }
                }
            }
        }
        else
        {
            // Empty input yields the shared immutable empty list rather than the freshly allocated
            // one.
            return Collections.emptyList();
        }
        return relevantElements;
    }

    /**
     * Finds the affected named element: the issue's own element, or the from-side underlying
     * element of a dependency issue. A duplicate block maps to the physical path of each
     * occurrence's source file, a component cycle group to its cyclic source files, other cycle
     * groups to nothing, and anything else to its language provider's source file. Null physical
     * paths are skipped, and paths are not deduplicated: two occurrences in one file give the same
     * path twice.
     */
    @Override
    public List<FilePath> getAffectedPhysicalSourceFiles(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedPhysicalSourceFiles' must not be null";

        final NamedElement namedElement;
        if (issue instanceof NamedElementIssue)
        {
            namedElement = ((NamedElementIssue) issue).getAffectedElement();
        }
        else
        {
            assert issue instanceof DependencyIssue : "Unexpected class in method 'getAffectedPhysicalSourceFiles': " + issue;
            namedElement = ((DependencyIssue) issue).getAffectedElement().getUnderlyingFrom();
        }
        assert namedElement != null : "'namedElement' of method 'getAffectedPhysicalSourceFiles' must not be null";
        if (namedElement instanceof DuplicateCodeBlock)
        {
            final DuplicateCodeBlock duplicateCodeBlock = (DuplicateCodeBlock) namedElement;
            final List<DuplicateCodeBlockOccurrence> occurrences = duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class);
            final List<FilePath> affected = new ArrayList<>(occurrences.size());

            for (final DuplicateCodeBlockOccurrence nextOccurrence : occurrences)
            {
                final FilePath nextPhysicalFilePath = nextOccurrence.getSourceFile().getPhysicalFilePath();
                if (nextPhysicalFilePath != null)
                {
                    affected.add(nextPhysicalFilePath);
                }
            }
            return affected;
        }

        if (namedElement instanceof AnalyzerCycleGroup)
        {
            final AnalyzerCycleGroup analyzerCycleGroup = (AnalyzerCycleGroup) namedElement;
            // Only component cycle groups have source files as members; every other cycle group
            // kind yields an empty list.
            if (analyzerCycleGroup.getCycleGroupIssueId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
            {
                final Set<NamedElement> cyclics = analyzerCycleGroup.getCyclicNamedElements();
                final List<FilePath> affected = new ArrayList<>(cyclics.size());

                for (final NamedElement nextCyclic : cyclics)
                {
                    // Cyclic members that are not source files carry no physical path and are
                    // ignored.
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
            else
            {
                return Collections.<FilePath> emptyList();
            }
        }

        // An element without a language has no language provider to ask, so it falls through to
        // the empty list.
        final Language language = namedElement.getLanguage();
        if (language != null)
        {
            final AbstractLanguageProvider languageProvider = accessor.getLanguageProvider(language);
            assert languageProvider != null : "Parameter 'languageProvider' of method 'getAffectedPhysicalSourceFiles' must not be null";

            final FilePath sourceFile = languageProvider.getSourceFile(namedElement);
            // Only a SourceFile carries a physical path; any other FilePath from the provider
            // results in an empty list.
            if (sourceFile != null && sourceFile instanceof SourceFile)
            {
                final FilePath physicalFilePath = ((SourceFile) sourceFile).getPhysicalFilePath();
                if (physicalFilePath != null)
                {
                    return Collections.singletonList(physicalFilePath);
                }
            }
        }
        return Collections.<FilePath> emptyList();
    }

    /**
     * For each element, diff elements are replaced by their current element and skipped when it is
     * gone. A refactoring definition is kept as it is. A directly refactored element pulls in
     * every existing definition with an associated issue whose affected element is that same
     * object. The LinkedHashSet removes definitions matched through several elements and keeps
     * discovery order. The cost grows with elements times definitions times issues.
     */
    @Override
    public final List<RefactoringDefinition> getRefactoringDefinitions(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRefactoringDefinitions' must not be null";

        // Fetched once before the loop, since the same definitions are scanned for every directly
        // refactored element.
        final List<RefactoringDefinition> existingRefactoringDefinitions = softwareSystem.getCurrentModel().getChildren(RefactoringDefinition.class);
        final Set<RefactoringDefinition> matchingRefactoringDefinitions = new LinkedHashSet<>();

        for (final Element element : elements)
        {
            Element candidate;
            if (element instanceof IDiffElement)
            {
                candidate = ((IDiffElement) element).getCurrentElement(); //Ignore deleted ElementDiffs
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
                for (final RefactoringDefinition nextRefactoringDefinition : existingRefactoringDefinitions)
                {
                    for (final IIssueAccessor nextIssueAccessor : nextRefactoringDefinition.getAssociatedIssues())
                    {
                        if (nextIssueAccessor.getAffectedElement() == candidate)
                        {
                            matchingRefactoringDefinitions.add(nextRefactoringDefinition);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(matchingRefactoringDefinitions);
    }

    /**
     * Keeps only Issue instances, in input order and with duplicates, after unwrapping diff
     * elements. Unlike getRefactoringDefinitions, a diff element with no current element makes the
     * whole result empty instead of being skipped: [issue A, deleted diff] gives an empty list,
     * not [A]. Non-issue elements are ignored.
     */
    @Override
    public List<Issue> getIssues(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getIssues' must not be null";
        final List<Issue> issues = new ArrayList<>();
        for (final Element nextElement : elements)
        {
            Element element = nextElement;
            if (nextElement instanceof IDiffElement)
            {
                element = ((IDiffElement) element).getCurrentElement();
                if (element == null)
                {
                    return Collections.emptyList();
                }
            }

            if (element instanceof Issue)
            {
                issues.add((Issue) element);
            }
        }
        return issues;
    }
}
