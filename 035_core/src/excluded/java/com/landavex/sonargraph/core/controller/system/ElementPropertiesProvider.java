/*
 * Builds the sorted list of label/value text pairs shown as the properties of one model element.
 * getProperties first widens the element into a group of related elements through
 * collectRelatedElements, then runs the same fixed series of add* methods on each of them, all
 * writing into one shared set of pairs. A second shared set of labels, used only by addProperties
 * and addProperty, lets each generic element property label keep one value. The other add* methods
 * write pairs straight into the set, so labels such as Issue, Annotation or Architecture
 * Assignment can appear many times. The set is then copied to a list and sorted so that issue rows
 * come last.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controllerinterface.system.AuthorsOperationProvider;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.author.AuthorsInfo;
import com.landavex.sonargraph.core.model.author.SourceFilesToAuthorsInfo;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.IssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.IPropertiesProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state, so every getProperties call works only on the sets it creates for
 * itself.
 */
public final class ElementPropertiesProvider extends Extension implements IPropertiesProvider
{
    /**
     * Used only for trace output when a generic property value is dropped because its label is
     * already taken.
     */
    private final static Logger logger = LoggerFactory.getLogger(ElementPropertiesProvider.class);
    /**
     * Label of every issue row; the comparator in getProperties checks for it to move those rows
     * to the end.
     */
    private final static String ISSUE_KEY = "Issue";

    /**
     * Returns a short resolution summary, "No resolution" or null. When a Resolution is attached,
     * its kind ("Ignored" or "Task"), assignee, priority name and description are joined by
     * StringUtility.concat with ',' as separator, and a priority of NONE gives an empty entry.
     * When none is attached, "No resolution" is returned only if the issue's id is resolvable and
     * the issue is not preview-only. Otherwise the result is null, and both callers then add no
     * resolution text.
     */
    private String getResolutionInfo(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getResolutionInfo' must not be null";

        final Resolution nextResolution = issue.getResolution(Resolution.class);
        if (nextResolution != null)
        {
            return StringUtility.concat(',', new String[]
            { nextResolution.ignores() ? "Ignored" : "Task", nextResolution.getAssignee(),
                    nextResolution.getPriority() != Priority.NONE ? nextResolution.getPriority().getPresentationName() : "",
                    nextResolution.getDescription() });
        }
        else if (issue.getId().isResolvable() && !issue.previewOnly())
        {
            return "No resolution";
        }
        return null;
    }

    /**
     * For a Resolution, adds one row per dependency or named-element issue pattern; other
     * IssuePattern kinds add no row. Matching data, if present, is added after the patterns. For
     * an Issue, adds a single "Resolution" row; other element types add nothing.
     */
    private void addResolutionInfo(final Element element, final Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addResolutionInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addResolutionInfo' must not be null";

        if (element instanceof Resolution)
        {
            final Resolution resolution = (Resolution)element;
            for (final IssuePattern nextPattern : resolution.getChildren(IssuePattern.class))
            {
                if (nextPattern instanceof DependencyIssuePattern)
                {
                    properties.add(new Pair<>("Dependency Pattern", nextPattern.getPresentationName(true)));
                }
                else if (nextPattern instanceof NamedElementIssuePattern)
                {
                    properties.add(new Pair<>("Element Pattern", nextPattern.getPresentationName(true)));
                }
            }

            // Example: information "X" with three distinct element names gives "Information from
            // issue: X with 3 pattern(s)." plus three "Matching Information Pattern" rows.
            final Matching matchingInfo = resolution.getUniqueChild(Matching.class);
            if (matchingInfo != null)
            {
                final StringBuilder builder = new StringBuilder("Information from issue: ");
                builder.append(matchingInfo.getInformation());

                // The LinkedHashSet drops repeated names but keeps their first-seen order, so the
                // count in the summary equals the number of pattern rows added below.
                final Set<String> elementFqNames = new LinkedHashSet<>(matchingInfo.getElementFqNames());
                builder.append(" with ");
                builder.append(elementFqNames.size());
                builder.append(" pattern(s).");
                properties.add(new Pair<>("Matching Information", builder.toString()));

                for (final String next : elementFqNames)
                {
                    properties.add(new Pair<>("Matching Information Pattern", next));
                }
            }
        }
        else if (element instanceof Issue)
        {
            final String resolutionInfo = getResolutionInfo((Issue)element);
            if (resolutionInfo != null)
            {
                properties.add(new Pair<>("Resolution", resolutionInfo));
            }
        }
    }

    /**
     * Only source files inside a software system get author rows: five of them, one per time
     * window, each value formatted by AuthorsInfo.getAuthorsAsString.
     */
    private void addAuthorsInfo(final Element element, final Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addAuthorsInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addAuthorsInfo' must not be null";

        if (element instanceof SourceFile)
        {
            final SourceFile sourceFile = (SourceFile)element;
            final SoftwareSystem softwareSystem = sourceFile.getParent(SoftwareSystem.class);
            if (softwareSystem != null)
            {
                final AuthorsOperationProvider authorsExtension = softwareSystem.getExtension(AuthorsOperationProvider.class);
                final SourceFilesToAuthorsInfo sourceFilesToAuthorsInfo = authorsExtension.getSourceFilesToAuthors();
                // A null mapping, or a file without an entry in it, leaves the properties
                // unchanged.
                if (sourceFilesToAuthorsInfo == null)
                {
                    return;
                }

                final AuthorsInfo authorsInfo = sourceFilesToAuthorsInfo.getInfo().get(sourceFile);
                if (authorsInfo == null)
                {
                    return;
                }
                else
                {
                    properties.add(new Pair<>("Authors 30 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors30())));
                    properties.add(new Pair<>("Authors 90 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors90())));
                    properties.add(new Pair<>("Authors 365 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors365())));
                    properties.add(new Pair<>("Authors 2 Years", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors2y())));
                    properties.add(new Pair<>("Authors 5 Years", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors5y())));
                }
            }
            else
            {
                return;
            }
        }
    }

    /**
     * Adds at most five temporal coupling rows for a source file, taken in list order from the
     * model's links for that file and numbered from 1.
     */
    private void addTemporalCouplingInfo(final Element element, final Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addTemporalCouplingInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addTemporalCouplingInfo' must not be null";

        if (element instanceof SourceFile)
        {
            final SourceFile sourceFile = (SourceFile)element;
            final SoftwareSystem softwareSystem = sourceFile.getParent(SoftwareSystem.class);
            if (softwareSystem == null)
            {
                return;
            }
            final IAnalyzerProvider analyzerExtension = softwareSystem.getExtension(IAnalyzerProvider.class);
            final TemporalCouplingModel model = analyzerExtension.getTemporalCouplingModel(false);
            // Any missing piece (system, model or link list) ends the method without adding rows.
            if (model == null)
            {
                return;
            }
            final List<TemporalCouplingLink> links = model.getTemporalCouplingFor(sourceFile);
            if (links == null)
            {
                return;
            }
            // Caps the rows at five. Example: eight links give "Temporal Coupling 1" to "Temporal
            // Coupling 5" from the first five; an empty list adds nothing.
            final int size = Math.min(5, links.size());
            if (size == 0)
            {
                return;
            }
            for (int i = 0; i < size; i++)
            {
                properties.add(new Pair<>("Temporal Coupling " + (i + 1), links.get(i).toString()));
            }
        }
    }

    /**
     * Adds a pair only if that exact pair is not already present and its label is still unused.
     * Example: element A gives ("Size", "10") and then element B gives ("Size", "12"); the second
     * pair is dropped with a trace message. Repeating ("Size", "10") is skipped at the first check
     * and never touches the label set.
     */
    private void addProperty(final Set<String> keys, final Element element, final Pair<String, String> property, final Set<Pair<String, String>> properties)
    {
        assert keys != null : "Parameter 'keys' of method 'addProperty' must not be null";
        assert element != null : "Parameter 'element' of method 'addProperty' must not be null";
        assert property != null : "Parameter 'property' of method 'addProperty' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addProperty' must not be null";

        if (!properties.contains(property))
        {
            if (keys.add(property.getFirst()))
            {
                properties.add(property);
            }
            else
            {
                // The guard skips the string building, which includes the element's toString, when
                // trace logging is off.
                if (logger.isTraceEnabled())
                {
                    logger.trace("Ignoring different property value for duplicate key: " + property + "\nElement: " + element);
                }
            }
        }
    }

    /**
     * Turns the element's own property map into rows, converting each key to a humanized label.
     * Numbers are formatted with NumberUtility.format, other single values use toString, and both
     * go through addProperty. List values bypass addProperty and are handled below.
     */
    private void addProperties(final Set<String> keys, final Element element, final Set<Pair<String, String>> properties)
    {
        assert keys != null : "Parameter 'keys' of method 'addProperties' must not be null";
        assert element != null : "Parameter 'propertiesOfElement' of method 'addProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addProperties' must not be null";

        for (final Map.Entry<String, Object> nextEntry : element.getProperties().entrySet())
        {
            // Label checks work on the humanized form, so two raw keys that humanize to the same
            // text share one label.
            final String nextKeyAsString = StringUtility.convertMixedCaseToHumanizedString(nextEntry.getKey());
            final Object nextValue = nextEntry.getValue();

            if (nextValue instanceof List<?>)
            {
                // All entries of a list share its key. The list is shown only when no earlier
                // value took that key.
                final boolean isNewKey = !keys.contains(nextKeyAsString);
                // An empty list adds nothing and does not claim the label, because keys.add runs
                // only inside the loop. A null list entry is shown as the text "null".
                for (final Object nextValueInList : (List<?>)nextValue)
                {
                    if (!isNewKey)
                    {
                        break;
                    }
                    keys.add(nextKeyAsString);
                    if (nextValueInList != null)
                    {
                        properties.add(new Pair<String, String>(nextKeyAsString, nextValueInList.toString()));
                    }
                    else
                    {
                        properties.add(new Pair<String, String>(nextKeyAsString, "null"));
                    }
                }
            }
            else if (nextValue instanceof Number)
            {
                addProperty(keys, element, new Pair<String, String>(nextKeyAsString, NumberUtility.format((Number)nextValue)), properties);
            }
            else
            {
                addProperty(keys, element, new Pair<String, String>(nextKeyAsString, nextValue.toString()), properties);
            }
        }
    }

    /**
     * Adds one "Architecture Assignment" row per architecture element named in the assignment
     * info. The software system is found through the element's named element, and the assignment
     * info is then requested for the element itself.
     */
    private void addArchitectureAssignments(final Element element, final Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addArchitectureAssignments' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addArchitectureAssignments' must not be null";

        if (element instanceof IAssignableToArtifact)
        {
            final IAssignableToArtifact assignableElement = (IAssignableToArtifact)element;
            final NamedElement namedElement = assignableElement.getNamedElement();
            final SoftwareSystem softwareSystem = namedElement.getParent(SoftwareSystem.class);
            if (softwareSystem != null)
            {
                final IArchitectureProvider component = softwareSystem.getExtension(IArchitectureProvider.class);
                final ElementAssignmentInfo info = component.getAssignmentInfo(element);
                if (info != null)
                {
                    for (final ArchitectureBaseElement next : info.getElements())
                    {
                        properties.add(new Pair<>("Architecture Assignment", info.getAssignedToInfo(next)));
                    }
                }
            }
        }
    }

    /**
     * Adds one Issue row per issue returned by context.collectIssues for the element. The row is
     * the issue's presentation name, then " - " and the description when present, then "
     * (resolution) " or a single space. Example: an issue with an empty description and no
     * resolution text gives its name followed by one space.
     */
    private void addIssueInfo(final IContext context, final Element element, final Set<Pair<String, String>> properties)
    {
        assert context != null : "Parameter 'context' of method 'addIssueInfo' must not be null";
        assert element != null : "Parameter 'element' of method 'addIssueInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addIssueInfo' must not be null";

        if (element instanceof ElementWithIssues)
        {
            final ElementWithIssues elementWithIssues = (ElementWithIssues)element;
            for (final Issue nextIssue : context.collectIssues(elementWithIssues, false))
            {
                final String resolutionInfo = getResolutionInfo(nextIssue);
                String description = nextIssue.getDescription();
                // An empty description counts as absent, so the row gets no dangling " - ".
                if (description != null && description.isEmpty())
                {
                    description = null;
                }
                properties.add(new Pair<>(ISSUE_KEY, nextIssue.getPresentationName(false)
                        + (description != null ? " - " + nextIssue.getDescription() : "")
                        + (resolutionInfo != null ? " (" + resolutionInfo + ") " : " ")));
            }
        }
    }

    /**
     * A programming element gets one "Annotation" row per annotation. A parser dependency instead
     * gets one row per key of its single annotation, with the key placed in the label so that each
     * key has its own label.
     */
    private void addAnnotationInfo(final Element element, final Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addAnnotationInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addAnnotationInfo' must not be null";

        if (element instanceof ProgrammingElement)
        {
            for (final Annotation nextAnnotation : ((ProgrammingElement)element).getAnnotations())
            {
                properties.add(new Pair<>("Annotation", nextAnnotation.toString()));
            }
        }
        else if (element instanceof ParserDependency)
        {
            final Annotation annotation = ((ParserDependency)element).getAnnotation();
            if (annotation != null)
            {
                for (final Map.Entry<String, AnnotationValue> nextEntry : annotation.getKeyToAnnotationValue().entrySet())
                {
                    properties.add(new Pair<>("Annotation value of '" + nextEntry.getKey() + "'", nextEntry.getValue().toPresentationString()));
                }
            }
        }
    }

    /**
     * Chooses which elements contribute rows. An invalid element gives an empty collection, and
     * getProperties then returns an empty list. A metric value contributes its associated element,
     * not itself, plus that element's distinct valid getElement(). An adapter contributes itself
     * and each valid adapted element with its distinct real element. An edge with exactly one
     * valid parser dependency contributes itself and that dependency. Any other element
     * contributes itself plus its distinct valid getElement(). The order matters, because for
     * generic property labels the first element to use a label keeps it.
     */
    private final Collection<Element> collectRelatedElements(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        Collection<Element> collectFor;

        if (!element.isValid())
        {
            collectFor = Collections.emptyList();
        }
        else if (element instanceof IMetricValue)
        {
            final IMetricValue metricValue = (IMetricValue)element;
            final NamedElement associatedElement = metricValue.getAssociatedElement();
            if (associatedElement != null && associatedElement.isValid())
            {
                final NamedElement associatedRealElement = associatedElement.getElement();
                if (associatedRealElement != null && associatedRealElement != associatedElement && associatedRealElement.isValid())
                {
                    collectFor = new ArrayList<>(2);
                    collectFor.add(associatedElement);
                    collectFor.add(associatedRealElement);
                }
                else
                {
                    collectFor = Collections.singletonList(associatedElement);
                }
            }
            else
            {
                collectFor = Collections.emptyList();
            }
        }
        else if (element instanceof INamedElementAdapter)
        {
            final List<NamedElement> adaptedTo = ((INamedElementAdapter)element).getAdaptedTo();
            // The LinkedHashSet visits an element reached twice only once, keeping first-insertion
            // order.
            collectFor = new LinkedHashSet<>(5);
            collectFor.add(element);
            for (final NamedElement nextAdaptedTo : adaptedTo)
            {
                if (nextAdaptedTo != null && nextAdaptedTo.isValid())
                {
                    collectFor.add(nextAdaptedTo);

                    final Element nextAdaptedToRealElement = nextAdaptedTo.getElement();

                    if (nextAdaptedToRealElement != null && nextAdaptedToRealElement != nextAdaptedTo && nextAdaptedToRealElement.isValid())
                    {
                        collectFor.add(nextAdaptedToRealElement);
                    }
                }
            }
        }
        else if (element instanceof IParserDependenciesProvidingEdge)
        {
            final IParserDependenciesProvidingEdge edge = (IParserDependenciesProvidingEdge)element;

            // With zero or several parser dependencies, only the edge itself is used.
            if (edge.getNumberOfParserDependencies() == 1 && edge.getFirstParserDependency() != null && edge.getFirstParserDependency().isValid())
            {
                collectFor = new ArrayList<>(2);
                collectFor.add(element);
                collectFor.add(edge.getFirstParserDependency());
            }
            else
            {
                collectFor = Collections.singletonList(element);
            }
        }
        else
        {
            /*
             * Special check if the element has also a distinct associated element
             */
            {
                final Element nextRealElement = element.getElement();
                if (nextRealElement != null && nextRealElement != element && nextRealElement.isValid())
                {
                    collectFor = new ArrayList<>(2);
                    collectFor.add(element);
                    collectFor.add(nextRealElement);
                }
                else
                {
                    collectFor = Collections.singletonList(element);
                }
            }
        }
        return collectFor;
    }

    /**
     * Collects rows from every related element into one set, then returns them as a sorted list.
     */
    @Override
    public List<Pair<String, String>> getProperties(final IContext context, final Element element)
    {
        assert context != null : "Parameter 'context' of method 'getProperties' must not be null";
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        // The pair set removes exact duplicate rows across related elements. The label set is
        // shared by all of them, so generic property labels stay unique across the whole group.
        final Set<Pair<String, String>> properties = new THashSet<>();
        final Set<String> keys = new THashSet<>();

        final Collection<Element> elementsTmp = collectRelatedElements(element);

        for (final Element nextElement : elementsTmp)
        {
            addProperties(keys, nextElement, properties);
            addIssueInfo(context, nextElement, properties);
            addAnnotationInfo(nextElement, properties);
            addResolutionInfo(nextElement, properties);
            addArchitectureAssignments(nextElement, properties);
            addAuthorsInfo(nextElement, properties);
            addTemporalCouplingInfo(nextElement, properties);
        }

        // With no rows at all, an empty list is returned instead of sorting a new copy.
        if (properties.isEmpty())
        {
            return Collections.emptyList();
        }
        else
        {
            // The hash set has no defined order, so rows are copied to a list before sorting.
            final List<Pair<String, String>> propertiesAsList = new ArrayList<>(properties);

            // Order: all non-issue rows first, then issue rows sorted by their text. Among
            // non-issue rows, the "Authors 365" label is placed after every other "Authors" label,
            // and the rest are sorted by label ignoring case. Rows that share a non-issue label
            // compare as equal, so their order comes from the copy of the hash set.
            Collections.sort(propertiesAsList, new Comparator<Pair<String, String>>()
            {
                @Override
                public int compare(final Pair<String, String> o1, final Pair<String, String> o2)
                {
                    assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
                    assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

                    //sort descending between metrics and issues
                    if (o1.getFirst().equals(ISSUE_KEY) && o2.getFirst().equals(ISSUE_KEY))
                    {
                        return o1.getSecond().compareTo(o2.getSecond());
                    }
                    else if (o1.getFirst().equals(ISSUE_KEY) && !o2.getFirst().equals(ISSUE_KEY))
                    {
                        return 1;
                    }
                    else if (!o1.getFirst().equals(ISSUE_KEY) && o2.getFirst().equals(ISSUE_KEY))
                    {
                        return -1;
                    }
                    else if (o1.getFirst().startsWith("Authors 365") && o2.getFirst().startsWith("Authors"))
                    {
                        return 1;
                    }
                    else if (o1.getFirst().startsWith("Authors") && o2.getFirst().startsWith("Authors 365"))
                    {
                        return -1;
                    }
                    else
                    {
                        return o1.getFirst().compareToIgnoreCase(o2.getFirst());
                    }
                }
            });
            return propertiesAsList;
        }
    }
}
