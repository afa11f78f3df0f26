package com.landavex.sonargraph.core.controller.system;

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
import com.landavex.sonargraph.foundation.utilities.Pair;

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
 * Abstract base class for an extension. Needs to provide support for
 * all low-level issue and refactoring related functionality. 
 */
@SuppressWarnings("PMD.TooManyMethods")
abstract class IssueProvider extends Extension implements IIssueProvider
{
    /**
     * Shared by all instances and used only for the debug lines around full resolvable-issue
     * collection.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(IssueProvider.class);

    /**
     * Resolves the LanguageProvider for an element's Language; only getAffectedPhysicalSourceFiles
     * uses it, to map a named element to its source file.
     */
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Receives every delete, move and rename question once the selection has been flattened by
     * collectElements.
     */
    private final IRefactoringProvider m_refactoringProvider;

    /**
     * Arguments are checked only by assertions, so with assertions disabled a null is stored and
     * fails later at first use rather than here.
     */
    IssueProvider(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem, IRefactoringProvider refactoringProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'IssueProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareIssueExtension' must not be null";
        assert refactoringProvider != null : "Parameter 'refactoringProvider' of method 'IssueProvider' must not be null";

        m_languageProviderAccessor = accessor;
        m_softwareSystem = softwareSystem;
        m_refactoringProvider = refactoringProvider;
    }

    /**
     * Final so subclasses share the same system instance as the methods below, which read the
     * current model from it.
     */
    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final IRefactoringProvider getRefactoringProvider()
    {
        return m_refactoringProvider;
    }

    /**
     * A workspace dependency needs no endpoint analysis, so it is put into the wildcard collection
     * as it is; the result is always true.
     */
    private boolean collectDependencyForTodo(WorkspaceDependency dependency, Collection<ElementWithIssues> wildcard)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert wildcard != null : "Parameter 'wildcard' of method 'handleDependency' must not be null";

        wildcard.add(dependency);
        return true;
    }

    /**
     * Records the underlying from/to pair as an endpoint and adds every parser dependency the
     * impact calculator finds between those two underlying elements, passing firstDependencyOnly
     * through and false as the last flag.
     */
    private void collectDependencyForTodo(ParserDependency dependency, Collection<Pair<NamedElement, NamedElement>> endpoint,
            Collection<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert endpoint != null : "Parameter 'endpoint' of method 'handleDependency' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectDependencyForTodo' must not be null";

        // The pair uses the underlying endpoints of the dependency, not the dependency's own
        // endpoints, so the same pair shape is produced as in collectDependenciesForTodo.
        endpoint.add(new Pair<NamedElement, NamedElement>(dependency.getUnderlyingFrom(), dependency.getUnderlyingTo()));
        final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(dependency.getUnderlyingFrom(),
                dependency.getUnderlyingTo(), firstDependencyOnly, false);
        parserDependencies.addAll(affected);
    }

    /**
     * True only when the element is a logical, physical or architecture element and its
     * refactoring state is not DELETED. A null element fails all three instanceof tests, so the
     * result is false and getRefactoringState is never called; a physical element marked DELETED
     * is also false.
     */
    private boolean mayHaveTodo(Element element)
    {
        return (!((element instanceof ILogicalElement) || (element instanceof IPhysicalElement) || (element instanceof IArchitectureElement)) || element
                .getRefactoringState() == RefactoringState.DELETED) ? false : true;
    }

    /**
     * Sorts each selected element into one of the output sets: named elements and unwrapped named
     * element nodes go to fqName, parser dependencies to endpoint plus parserDependencies,
     * workspace dependencies to wildcard, and other IDependency values are broken down by
     * collectDependenciesForTodo. The instanceof chain is ordered, so an element matching several
     * branches is handled by the first one; elements failing mayHaveTodo and unknown types add
     * nothing.
     */
    protected final void collectElementsForTodo(ModifiableModel model, List<Element> elements, Set<ElementWithIssues> wildcard,
            Set<NamedElement> fqName, Set<Pair<NamedElement, NamedElement>> endpoint, Set<ParserDependency> parserDependencies,
            boolean firstDependencyOnly)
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
                final NamedElement nextNamedElement = ((NamedElement) nextElement).getElement();
                if (mayHaveTodo(nextNamedElement))
                {
                    fqName.add(nextNamedElement);
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                if (mayHaveTodo(nextElement))
                {
                    // The ParserDependency check must come before the IDependency branch,
                    // otherwise a parser dependency would be broken down instead of handled
                    // through its underlying endpoints.
                    collectDependencyForTodo((ParserDependency) nextElement, endpoint, parserDependencies, firstDependencyOnly);
                }
            }
            else if (nextElement instanceof WorkspaceDependency)
            {
                if (mayHaveTodo(nextElement))
                {
                    collectDependencyForTodo((WorkspaceDependency) nextElement, wildcard);
                }
            }
            else if (nextElement instanceof INamedElementNode)
            {
                // A node stands for its named element; the check and the entry use that element,
                // so selecting a node and its element yields one set entry.
                final NamedElement namedElement = ((INamedElementNode) nextElement).getNamedElement();
                if (mayHaveTodo(namedElement))
                {
                    fqName.add(namedElement);
                }
            }
            else if (nextElement instanceof IDependency)
            {
                collectDependenciesForTodo((IDependency) nextElement, wildcard, endpoint, parserDependencies, firstDependencyOnly);
            }
            else
            {
                //nothing to do
            }
        }
    }

    private void collectDependenciesForTodo(IDependency dependency, Set<ElementWithIssues> wildcard,
            Set<Pair<NamedElement, NamedElement>> endpoint, Set<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        if (mayHaveTodo(dependency.getFromEndPoint()) && mayHaveTodo(dependency.getToEndPoint()))
        {
            Dependency firstDependency = dependency.getFirstDependency();
            if (firstDependency != null)
            {
                if (ParserDependency.class.isAssignableFrom(firstDependency.getClass()) && mayHaveTodo(firstDependency))
                {
                    endpoint.add(new Pair<NamedElement, NamedElement>(dependency.getFromEndPoint(), dependency.getToEndPoint()));
                    final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(dependency.getFromEndPoint(),
                            dependency.getToEndPoint(), firstDependencyOnly, false);
                    parserDependencies.addAll(affected);
                }
                else if (!ParserDependency.class.isAssignableFrom(firstDependency.getClass()))
                {
                    // The cast in the loop below relies on this: every contained dependency of a
                    // non-parser aggregate is expected to be a WorkspaceDependency.
                    assert firstDependency instanceof WorkspaceDependency : "Unexpected class in method 'collectElementsForTodo': "
                            + firstDependency;
                    for (Dependency nextDependency : dependency.getDependencies())
                    {
                        if (mayHaveTodo(nextDependency))
                        {
                            collectDependencyForTodo((WorkspaceDependency) nextDependency, wildcard);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final List<Element> isTodoPossible(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isTodoPossible' must not be empty";

        final ModifiableModel modifiableModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            List<Element> collectedElements = collectElements(elements);
            if (!collectedElements.isEmpty())
            {
                // Hash sets drop duplicates, for example the same named element reached directly
                // and through a node.
                final Set<ElementWithIssues> wildcard = new THashSet<>();
                final Set<NamedElement> fqName = new THashSet<>();
                final Set<Pair<NamedElement, NamedElement>> endpoint = new THashSet<>();
                final Set<ParserDependency> parserDependencies = new THashSet<>();
                collectElementsForTodo(modifiableModel, collectedElements, wildcard, fqName, endpoint, parserDependencies, true);
                if (!wildcard.isEmpty() || !fqName.isEmpty() || !parserDependencies.isEmpty())
                {
                    return collectedElements;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Depends only on the current model being modifiable, not on any selection.
     */
    @Override
    public final boolean isCreatePatternBasedCycleIgnoreFilterPossible()
    {
        if (m_softwareSystem.getCurrentModel(ModifiableModel.class) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Invalid elements are skipped; a single-issue provider contributes the resolution of its
     * associated issue when both exist, and a selected Resolution is taken as is. Results are kept
     * in selection order in a list, so two elements sharing one resolution add it twice; anything
     * else is silently dropped.
     */
    @Override
    public final List<Resolution> getResolutions(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeleteableResolutions' must not be empty";

        final List<Resolution> resolutions = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            Element nextElementToCheck;
            // Nodes are replaced by their named element before validity and type checks, so the
            // checks apply to the element behind the node.
            if (nextElement instanceof INamedElementNode)
            {
                nextElementToCheck = ((INamedElementNode) nextElement).getNamedElement();
            }
            else
            {
                nextElementToCheck = nextElement;
            }

            if (!nextElementToCheck.isValid())
            {
                continue;
            }
            else if (nextElementToCheck instanceof ISingleIssueProvider)
            {
                ISingleIssueProvider provider = ((ISingleIssueProvider) nextElementToCheck);
                final Issue associatedIssue = provider.getAssociatedIssue();
                if (associatedIssue != null)
                {
                    // The cast relies on getResolution returning a Resolution for every issue
                    // reaching this line.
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
            else
            {
                //do nothing -> illegal element
            }
        }
        return resolutions;
    }

    /**
     * The issue id comes from the resolution's single IssueType child; the asserted precondition
     * is that this child exists.
     */
    private static IIssueId getIssueId(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueId' must not be null";

        IssueType issueType = resolution.getUniqueChild(IssueType.class);
        assert issueType != null : "'issueType' of method 'getIssueId' must not be null";
        return issueType.getIssueId();
    }

    /**
     * Returns null when the issue id is not resolvable or its edit mode does not involve element
     * patterns (DEPENDENCY, UNEDITABLE); for ELEMENT and ELEMENT_AND_DEPENDENCY it returns the
     * names of all NamedElementWildcardPattern children. Null thus means element patterns do not
     * apply, while an empty list means they apply but none exist yet.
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
            final ArrayList<String> patterns = new ArrayList<>();
            for (NamedElementWildcardPattern nextPattern : resolution.getChildren(NamedElementWildcardPattern.class))
            {
                patterns.add(nextPattern.getName());
            }
            return patterns;
        case DEPENDENCY:
        case UNEDITABLE:
            return null;
        default:
            assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
            return null;
        }
    }

    /**
     * Consistent with the two pattern getters: for a resolvable id, this is true exactly when at
     * least one of getNamedElementPatterns or getDependencyPatterns returns a non-null list, e.g.
     * DEPENDENCY gives true with only dependency patterns available.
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
     * Mirror of getNamedElementPatterns: null for ELEMENT and UNEDITABLE or a non-resolvable id,
     * otherwise one pair per DependencyWildcardPattern child.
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
            final ArrayList<Pair<String, String>> patterns = new ArrayList<>();
            for (DependencyWildcardPattern nextPattern : resolution.getChildren(DependencyWildcardPattern.class))
            {
                // Each pair holds the from-pattern first and the to-pattern second.
                patterns.add(new Pair<>(nextPattern.getFromPattern(), nextPattern.getToPattern()));
            }
            return patterns;
        default:
            assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
            return null;
        }
    }

    /**
     * Accepts an issue only if it is non-null, valid, not in a generated category, resolvable by
     * id, has no resolution yet and is not preview-only. The return value says whether it passed
     * this filter, not whether the set grew, so a duplicate that passes still returns true.
     */
    private boolean addIssue(Issue issue, Collection<Issue> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'addIssue' must not be null";

        if (issue != null && issue.isValid() && !issue.getId().getCategory().isGenerated() && issue.getId().isResolvable()
                && issue.getResolution() == null && !issue.previewOnly())
        {
            collector.add(issue);
            return true;
        }
        return false;
    }

    /**
     * With firstOnly the method returns as soon as one issue passes addIssue, which is enough for
     * an existence check; otherwise it gathers every passing issue. Both branches use the same
     * type dispatch, where the first matching branch wins, so the order of the instanceof tests
     * decides how an element implementing several interfaces is treated.
     */
    private Set<Issue> getAssociatedResolvableIssues(IContext context, List<Element> elements, boolean firstOnly)
    {
        assert context != null : "Parameter 'context' of method 'getAssociatedResolvableIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssociatedResolvableIssue' must not be empty";

        final Set<Issue> issues = new THashSet<Issue>();
        if (firstOnly)
        {
            /* Issue -> next
             * ElementWithIssues -> collect
             * IDependencyWithIssues -> relevantIssues
             * ISingleIssueProvider -> associatedIssue
             * IMetricValue -> get threshold violation 
             * INamedElementAdapter -> getAdaptedTo
             */
            for (Element nextElement : elements)
            {
                // Invalid elements are skipped before any type test, so their issues are never
                // examined.
                if (!nextElement.isValid())
                {
                    continue;
                }
                else if (nextElement instanceof Issue)
                {
                    if (addIssue(((Issue) nextElement), issues))
                    {
                        return issues;
                    }
                }
                else if (nextElement instanceof ISingleIssueProvider)
                {
                    if (addIssue(((ISingleIssueProvider) nextElement).getAssociatedIssue(), issues))
                    {
                        return issues;
                    }
                }
                else if (nextElement instanceof IDependencyWithIssues)
                {

                    // Only the issues the dependency reports as relevant are examined, not every
                    // issue it holds.
                    for (Issue nextIssue : ((IDependencyWithIssues) nextElement).getRelevantIssues())
                    {
                        if (addIssue(nextIssue, issues))
                        {
                            return issues;
                        }
                    }
                }
                else if (nextElement instanceof INamedElementAdapter)
                {

                    // Every adapted named element contributes all of its issues, in adapter order.
                    for (NamedElement nextAdaptedTo : ((INamedElementAdapter) nextElement).getAdaptedTo())
                    {
                        for (Issue nextIssue : nextAdaptedTo.getIssues())
                        {
                            if (addIssue(nextIssue, issues))
                            {
                                return issues;
                            }
                        }
                    }
                }
                else if (nextElement instanceof IMetricValue)
                {

                    // A metric value carries no issue itself, so its threshold violation is
                    // searched in the current model's issue list, filtered to the
                    // THRESHOLD_VIOLATION id and the NONE, TASK and IGNORE resolution modes. A
                    // match needs identity of both the metric descriptor and the affected element;
                    // the list is rebuilt for every metric value in the selection.
                    final IMetricValue metricValue = (IMetricValue) nextElement;
                    final IMetricDescriptor metricDescriptor = metricValue.getMetricDescriptor();
                    final IssueFilter issueFilter = new IssueFilter();
                    issueFilter.add(ResolutionMode.NONE);
                    issueFilter.add(ResolutionMode.TASK);
                    issueFilter.add(ResolutionMode.IGNORE);
                    issueFilter.add(CoreIssueId.THRESHOLD_VIOLATION);
                    final IssueList issueList = m_softwareSystem.getCurrentModel().getIssueList(issueFilter);
                    if (!issueList.isEmpty())
                    {
                        for (Issue nextIssue : issueList.getIssues())
                        {
                            // The filter above restricts the list to threshold violations, so the
                            // cast is expected to hold for each issue.
                            assert nextIssue != null && nextIssue instanceof ThresholdViolationIssue : "Unexpected class in method 'getIssueFromIssueProvider': "
                                    + nextIssue;
                            final ThresholdViolationIssue nextThresholdViolationIssue = (ThresholdViolationIssue) nextIssue;
                            if (nextThresholdViolationIssue.getThreshold().getMetricDescriptor() == metricDescriptor
                                    && metricValue.getAssociatedElement() == nextThresholdViolationIssue.getAffectedElement())
                            {
                                //only the first matching threshold violation is considered
                                if (addIssue(nextThresholdViolationIssue, issues))
                                {
                                    return issues;
                                }
                                // When addIssue rejects the matching violation, the break still
                                // ends the search for this metric value and the loop moves on to
                                // the next selected element.
                                break;
                            }
                        }
                    }
                }
                else if (nextElement instanceof ElementWithIssues)
                {

                    // Handled last, so the more specific branches above take precedence; the
                    // context gathers the element's issues with false as the second flag.
                    for (Issue issue : context.collectIssues((ElementWithIssues) nextElement, false))
                    {
                        if (addIssue(issue, issues))
                        {
                            return issues;
                        }
                    }
                }
                else
                {
                    //ignore
                }
            }
        }
        else
        {
            // Same dispatch as above without early returns; the set removes issues reached through
            // several elements.
            for (Element nextElement : elements)
            {
                if (!nextElement.isValid())
                {
                    continue;
                }
                else if (nextElement instanceof Issue)
                {
                    addIssue(((Issue) nextElement), issues);
                }
                else if (nextElement instanceof ISingleIssueProvider)
                {
                    addIssue(((ISingleIssueProvider) nextElement).getAssociatedIssue(), issues);
                }
                else if (nextElement instanceof IDependencyWithIssues)
                {
                    for (Issue nextIssue : ((IDependencyWithIssues) nextElement).getRelevantIssues())
                    {
                        addIssue(nextIssue, issues);
                    }
                }
                else if (nextElement instanceof INamedElementAdapter)
                {
                    for (NamedElement nextAdaptedTo : ((INamedElementAdapter) nextElement).getAdaptedTo())
                    {
                        for (Issue nextIssue : nextAdaptedTo.getIssues())
                        {
                            addIssue(nextIssue, issues);
                        }
                    }
                }
                else if (nextElement instanceof IMetricValue)
                {
                    // The issue list is again fetched per metric value; the first identity match
                    // on descriptor and element ends the search whether or not it is accepted.
                    final IMetricValue metricValue = (IMetricValue) nextElement;
                    final IMetricDescriptor metricDescriptor = metricValue.getMetricDescriptor();
                    final IssueFilter issueFilter = new IssueFilter();
                    issueFilter.add(ResolutionMode.NONE);
                    issueFilter.add(ResolutionMode.TASK);
                    issueFilter.add(ResolutionMode.IGNORE);
                    issueFilter.add(CoreIssueId.THRESHOLD_VIOLATION);
                    final IssueList issueList = m_softwareSystem.getCurrentModel().getIssueList(issueFilter);
                    if (!issueList.isEmpty())
                    {
                        for (Issue nextIssue : issueList.getIssues())
                        {
                            assert nextIssue != null && nextIssue instanceof ThresholdViolationIssue : "Unexpected class in method 'getIssueFromIssueProvider': "
                                    + nextIssue;
                            final ThresholdViolationIssue nextThresholdViolationIssue = (ThresholdViolationIssue) nextIssue;
                            if (nextThresholdViolationIssue.getThreshold().getMetricDescriptor() == metricDescriptor
                                    && metricValue.getAssociatedElement() == nextThresholdViolationIssue.getAffectedElement())
                            {
                                //only the first matching threshold violation is considered
                                addIssue(nextThresholdViolationIssue, issues);
                                break;
                            }
                        }
                    }
                }
                else if (nextElement instanceof ElementWithIssues)
                {
                    for (Issue issue : context.collectIssues((ElementWithIssues) nextElement, false))
                    {
                        addIssue(issue, issues);
                    }
                }
                else
                {
                    //ignore
                }
            }
        }

        // In the firstOnly branch an empty set here means no element produced a passing issue.
        return issues;
    }

    /**
     * Uses the early-return mode, so evaluation stops at the first acceptable issue instead of
     * walking the whole selection.
     */
    @Override
    public boolean associatedResolvableIssuesExist(IContext context, List<Element> elements)
    {
        assert context != null : "Parameter 'context' of method 'associatedResolvableIssuesExist' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'associatedResolvableIssuesExist' must not be empty";

        return !getAssociatedResolvableIssues(context, elements, true).isEmpty();
    }

    /**
     * Gathers every acceptable issue; the list is copied from a hash set, so its order does not
     * follow the selection.
     */
    @Override
    public List<Issue> getAssociatedResolvableIssues(IContext context, List<Element> elements)
    {
        assert context != null : "Parameter 'context' of method 'getAssociatedResolvableIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssociatedResolvableIssue' must not be empty";

        LOGGER.debug("Collect resolvable issues");
        final Set<Issue> issues = getAssociatedResolvableIssues(context, elements, false);
        LOGGER.debug("Collect resolvable issues - done [" + issues.size() + "]");
        return new ArrayList<>(issues);
    }

    /**
     * Flattens adapters: a named element adapter becomes its adapted named elements, a dependency
     * adapter becomes the underlying dependency of each adapted IDependency, other elements pass
     * through. A Filter or Pattern anywhere returns an empty list and discards what was collected,
     * e.g. an adapter over two elements plus one filter yields nothing, while the adapter plus one
     * element yields three.
     */
    private List<Element> collectElements(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElements' must not be empty";

        List<Element> collected = new ArrayList<>();
        for (Element nextElement : elements)
        {
            if (nextElement instanceof INamedElementAdapter)
            {
                for (NamedElement nextAdaptedTo : ((INamedElementAdapter) nextElement).getAdaptedTo())
                {
                    collected.add(nextAdaptedTo);
                }
            }
            else if (nextElement instanceof IDependencyAdapter)
            {
                for (IDependency nextAdaptedTo : ((IDependencyAdapter) nextElement).getAdaptedTo())
                {
                    collected.add(nextAdaptedTo.getDependency());
                }
            }
            else if ((nextElement instanceof Filter) || (nextElement instanceof Pattern))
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
     * An empty flattened selection, including one containing a Filter or Pattern, answers null
     * without asking the refactoring provider.
     */
    @Override
    public final DeleteRefactoringData isDeleteRefactoringPossible(List<Element> elements, StructureMode structureMode)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteRefactoringPossible' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'isDeleteRefactoringPossible' must not be null";

        List<Element> collectedElements = collectElements(elements);
        return collectedElements.isEmpty() ? null : m_refactoringProvider.isDeleteRefactoringPossible(collectedElements, structureMode);
    }

    /**
     * Same null rule as for delete: the provider only sees a non-empty flattened selection.
     */
    @Override
    public final MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isMoveRenameRefactoringPossible' must not be empty";

        List<Element> collectedElements = collectElements(elements);
        return collectedElements.isEmpty() ? null : m_refactoringProvider.isMoveRenameRefactoringPossible(collectedElements);
    }

    /**
     * Pure delegation; the info is passed to the provider unchanged.
     */
    @Override
    public final MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(MoveRenameRefactoringInfo info, Element potentialTarget)
    {
        assert info != null : "Parameter 'info' of method 'isPossibleMoveRefactoringTarget' must not be null";
        assert potentialTarget != null : "Parameter 'potentialTarget' of method 'isPossibleMoveRefactoringTarget' must not be null";

        return m_refactoringProvider.isPossibleMoveRefactoringTarget(info, potentialTarget);
    }

    /**
     * Pure delegation, with no flattening since the info already describes the elements.
     */
    @Override
    public final RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";

        return m_refactoringProvider.getMoveRenameRefactoringData(info);
    }

    /**
     * All or nothing: each element, after unwrapping nodes, must be of clazz itself or be an
     * Issue, cycle group or duplicate code block whose issue has a resolution of clazz. One
     * element of any other type, or an issue whose resolution is missing or of another class,
     * makes the whole result empty. An issue-bearing element whose associated issue is null is
     * skipped without failing, e.g. a cycle group without an issue adds nothing.
     */
    @Override
    public List<Element> getShowInViewElementsForResolutionBasedView(List<Element> elements, Class<? extends Resolution> clazz)
    {
        assert elements != null : "Parameter 'elements' of method 'getShowInViewElementsForResolutionBasedView' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getShowInViewElementsForResolutionBasedView' must not be null";

        final List<Element> relevantElements = new ArrayList<>(elements.size());
        if (!elements.isEmpty())
        {
            for (Element nextElement : elements)
            {
                Element nextElementToCheck;
                if (nextElement instanceof INamedElementNode)
                {
                    nextElementToCheck = ((INamedElementNode) nextElement).getNamedElement();
                }
                else
                {
                    nextElementToCheck = nextElement;
                }

                // Matching uses the runtime class of the unwrapped element, so subclasses of clazz
                // are accepted.
                if (clazz.isAssignableFrom(nextElementToCheck.getClass()))
                {
                    relevantElements.add(nextElementToCheck);
                }
                else
                {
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
                    if (associatedIssue != null)
                    {
                        final Resolution resolution = (Resolution) associatedIssue.getResolution();
                        if ((resolution != null) && clazz.isAssignableFrom(resolution.getClass()))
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
            return relevantElements;
        }
        return Collections.emptyList();
    }

    /**
     * Finds the affected named element, for a dependency issue the underlying from-element, then
     * maps it to physical files. Duplicate code blocks give the file of each occurrence, so two
     * occurrences in one file repeat that path; component cycle groups give the files of their
     * cyclic SourceFile elements; other elements go through their language provider. Null physical
     * paths are skipped and every other case returns an empty list.
     */
    @Override
    public List<FilePath> getAffectedPhysicalSourceFiles(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedPhysicalSourceFiles' must not be null";

        NamedElement namedElement;
        if (issue instanceof NamedElementIssue)
        {
            namedElement = ((NamedElementIssue) issue).getAffectedElement();
        }
        else
        {
            // Any issue that is not a NamedElementIssue is expected to be a DependencyIssue; the
            // cast below relies on it.
            assert issue instanceof DependencyIssue : "Unexpected class in method 'getAffectedPhysicalSourceFiles': " + issue;
            namedElement = ((DependencyIssue) issue).getAffectedElement().getUnderlyingFrom();
        }
        assert namedElement != null : "'namedElement' of method 'getAffectedPhysicalSourceFiles' must not be null";

        if (namedElement instanceof DuplicateCodeBlock)
        {
            final DuplicateCodeBlock duplicateCodeBlock = (DuplicateCodeBlock) namedElement;
            final List<DuplicateCodeBlockOccurrence> occurrences = duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class);
            final List<FilePath> affected = new ArrayList<>(occurrences.size());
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
            // Cycle groups with any other issue id yield an empty list.
            if (analyzerCycleGroup.getCycleGroupIssueId() == CoreIssueId.COMPONENT_CYCLE_GROUP)
            {
                final Set<NamedElement> cyclics = analyzerCycleGroup.getCyclicNamedElements();
                final List<FilePath> affected = new ArrayList<>(cyclics.size());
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
        else
        {
            // Elements without a language cannot be mapped to a provider and fall through to the
            // empty list.
            final Language language = namedElement.getLanguage();
            if (language != null)
            {
                final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(language);
                assert languageProvider != null : "Parameter 'languageProvider' of method 'getAffectedPhysicalSourceFiles' must not be null";
                final FilePath sourceFile = languageProvider.getSourceFile(namedElement);
                if (sourceFile != null)
                {
                    // Only a SourceFile knows its physical path; any other FilePath returned by
                    // the provider yields an empty list.
                    if (sourceFile instanceof SourceFile)
                    {
                        final FilePath physicalFilePath = ((SourceFile) sourceFile).getPhysicalFilePath();
                        if (physicalFilePath != null)
                        {
                            return Collections.singletonList(physicalFilePath);
                        }
                    }
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Diff elements are replaced by their current element and skipped when it is null. A selected
     * RefactoringDefinition is kept directly; an element that was directly refactored pulls in
     * every definition with an associated issue whose affected element is that same object. Each
     * such element scans all definitions of the current model; the set removes definitions found
     * through several elements.
     */
    @Override
    public final List<RefactoringDefinition> getRefactoringDefinitions(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRefactoringDefinitions' must not be null";

        final List<RefactoringDefinition> existingRefactoringDefinitions = m_softwareSystem.getCurrentModel().getChildren(
                RefactoringDefinition.class);

        final Set<RefactoringDefinition> matchingRefactoringDefinitions = new THashSet<>();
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
                for (RefactoringDefinition nextRefactoringDefinition : existingRefactoringDefinitions)
                {
                    for (IIssue nextIssueAccessor : nextRefactoringDefinition.getAssociatedIssues())
                    {
                        // Identity comparison, so only the very same element instance counts, not
                        // an equal copy.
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
     * Issue diffs are replaced by their current issue and skipped when it is null; issue ranks by
     * their ranked element. Only named element and dependency issues are kept, and only if their
     * id is not preview-only and they have no resolution yet, in selection order with duplicates
     * kept.
     */
    @Override
    public List<Issue> getIssues(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getIssues' must not be null";

        final List<Issue> issues = new ArrayList<>();
        for (Element nextElement : elements)
        {
            Element element = nextElement;
            if (nextElement instanceof IIssueDiff)
            {
                element = ((IIssueDiff) nextElement).getCurrent();
                if (element == null)
                {
                    continue;
                }
            }
            else if (nextElement instanceof IssueRank)
            {
                element = ((IssueRank) nextElement).getRankedElement();
            }
            else
            {
                //do nothing
            }

            if (element instanceof NamedElementIssue || element instanceof DependencyIssue)
            {
                final Issue issue = (Issue) element;
                if (!issue.getId().previewOnly() && issue.getResolution() == null)
                {
                    issues.add(issue);
                }
            }
        }
        return issues;
    }

    /**
     * Keeps only selected resolutions whose matching confidence is present and compares above
     * zero, e.g. 0.4 is kept, while 0.0 or a null confidence is dropped; other element types are
     * ignored.
     */
    @Override
    public List<Resolution> getResolutionsForMatchingInfoUpdate(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isUpdateOfMatchingInfoPossible' must not be null";

        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<Resolution> resolutions = elements.stream().filter(e -> e instanceof Resolution).map(e -> (Resolution) e)
                .collect(Collectors.toList());

        final List<Resolution> updatableResolutions = resolutions.stream()
                .filter(r -> r.getResolutionMatchingConfidenceAsDouble() != null
                        && Double.compare(r.getResolutionMatchingConfidenceAsDouble().doubleValue(), 0) > 0)
                .collect(Collectors.toList());
        return updatableResolutions;
    }

    /**
     * Returns the original of each affected named element. For a delete definition every named
     * element counts; for a language-specific definition the refactoring element type limits the
     * kind: programming elements, components, namespace fragments or directory fragments.
     * Duplicates are not removed.
     */
    @Override
    public final List<NamedElement> getRelevantNamedElements(RefactoringDefinition refactoringDefinition)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'getRelevantNamedElements' must not be null";

        final List<NamedElement> relevant = new ArrayList<>();
        if (refactoringDefinition instanceof DeleteRefactoringDefinition)
        {
            for (IIssue issue : refactoringDefinition.getAssociatedIssues())
            {
                final Element element = issue.getAffectedElement();
                if (element instanceof NamedElement)
                {
                    relevant.add(((NamedElement) element).getOriginal());
                }
            }
            return relevant;
        }
        // The cast below relies on every non-delete definition being language-specific.
        final boolean assertionMustBeTrueMethodGetRelevantNamedElements = refactoringDefinition != null
                && refactoringDefinition instanceof LanguageSpecificRefactoringDefinition;
        assert assertionMustBeTrueMethodGetRelevantNamedElements : "Unexpected class in method 'getRelevantNamedElements': "
                + refactoringDefinition;

        final MoveRenameRefactoringElementType elementType = ((LanguageSpecificRefactoringDefinition) refactoringDefinition)
                .getRefactoringElementType();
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
        // With assertions disabled an unhandled element type returns the still empty list.
        default:
            assert false : "Unhandled element type: " + elementType;
        }
        return relevant;
    }
}
