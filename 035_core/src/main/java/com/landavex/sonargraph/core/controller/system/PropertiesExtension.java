/*
 * Builds a sorted list of name and value pairs that describe one model element, for display.
 * getProperties first asks getCollectFor for the element together with related elements. Each of
 * these then passes through every add helper, and all helpers write into one shared set of pairs.
 * A shared key set lets only the first element to supply a plain property key keep it. The issue,
 * annotation, resolution, architecture, author and temporal coupling helpers add pairs without
 * checking keys, so those keys may repeat. The set is then copied into a list sorted by key, with
 * issue entries placed last.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IAuthorsExtension;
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
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.IssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.IPropertiesProvider;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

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
 * Holds no instance fields, only static constants; each getProperties call builds its own
 * collections.
 */
public final class PropertiesExtension extends Extension implements IPropertiesProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesExtension.class);
    /**
     * Key shared by addIssueInfo and the sort comparator, which moves every pair with this key to
     * the end of the result.
     */
    private static final String ISSUE_LABEL = "Issue";

    /**
     * Returns a comma-joined summary of the issue's resolution: "Ignored" or "Task", the assignee,
     * the priority's presentation name (empty for Priority.NONE) and the description. With no
     * resolution it returns "No resolution" only for a resolvable issue that is not preview only;
     * otherwise null, which callers take as nothing to report.
     */
    private String getResolutionInfo(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getResolutionInfo' must not be null";

        final Resolution nextResolution = issue.getResolution(Resolution.class);
        if (nextResolution != null)
        {
            return StringUtility.concat(',', new String[]
            {nextResolution.ignores() ? "Ignored" : "Task", nextResolution.getAssignee(),
                    nextResolution.getPriority() != Priority.NONE ? nextResolution.getPriority().getPresentationName() : "",
                    nextResolution.getDescription()
            });
        }
        else if (issue.getId().isResolvable() && !issue.previewOnly())
        {
            return "No resolution";
        }
        return null;
    }

    /**
     * Handles two element kinds. A Resolution lists its patterns and matching information; an
     * Issue gets one "Resolution" pair, added only when getResolutionInfo returns text.
     */
    private void addResolutionInfo(Element element, Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addResolutionInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addResolutionInfo' must not be null";

        if (element instanceof Resolution)
        {
            final Resolution resolution = (Resolution)element;
            // Only dependency and named element patterns produce entries; any other IssuePattern
            // child is passed over.
            for (IssuePattern nextPattern : resolution.getChildren(IssuePattern.class))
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
            final Matching matchingInfo = resolution.getUniqueChild(Matching.class);
            if (matchingInfo != null)
            {
                final StringBuilder builder = new StringBuilder("Information from issue: ");
                builder.append(matchingInfo.getInformation());
                // The LinkedHashSet drops repeated names but keeps their order, so the count in
                // the text equals the number of pattern pairs added below; names [a, b, a] give
                // "with 2 pattern(s)" and two pairs.
                final Set<String> elementFqNames = new LinkedHashSet<>(matchingInfo.getElementFqNames());
                builder.append(" with ").append(elementFqNames.size()).append(" pattern(s).");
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
     * Adds five author pairs, one per time window, for a source file inside a software system. It
     * returns without adding anything when the authors extension has no file map or no entry for
     * this file.
     */
    private void addAuthorsInfo(Element element, Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addAuthorsInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addAuthorsInfo' must not be null";

        if (element instanceof SourceFile)
        {
            final SourceFile sourceFile = (SourceFile)element;
            final SoftwareSystem softwareSystem = sourceFile.getParent(SoftwareSystem.class);
            if (softwareSystem != null)
            {
                final IAuthorsExtension authorsExtension = softwareSystem.getExtension(IAuthorsExtension.class);
                final SourceFilesToAuthorsInfo sourceFilesToAuthorsInfo = authorsExtension.getSourceFilesToAuthors();
                if (sourceFilesToAuthorsInfo == null)
                {
                    return;
                }

                // The map from the authors extension is keyed by the SourceFile itself.
                final AuthorsInfo authorsInfo = sourceFilesToAuthorsInfo.getInfo().get(sourceFile);
                if (authorsInfo == null)
                {
                    return;
                }
                // Every key starts with "Authors" and ends with a number and "Days" or "Years";
                // the comparator in getProperties parses this form to order the windows.
                properties.add(new Pair<>("Authors 30 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors30())));
                properties.add(new Pair<>("Authors 90 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors90())));
                properties.add(new Pair<>("Authors 365 Days", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors365())));
                properties.add(new Pair<>("Authors 2 Years", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors2y())));
                properties.add(new Pair<>("Authors 5 Years", AuthorsInfo.getAuthorsAsString(authorsInfo.getAuthors5y())));
            }
        }
    }

    /**
     * Lists the temporal coupling links of a source file that sits inside a software system. It
     * stops early when there is no system, no model, no link list or an empty one.
     */
    private void addTemporalCouplingInfo(Element element, Set<Pair<String, String>> properties)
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
            if (model == null)
            {
                return;
            }

            final List<TemporalCouplingLink> links = model.getTemporalCouplingFor(sourceFile);
            if (links == null)
            {
                return;
            }

            // At most the first five links are shown, in the order the model returns them; with 8
            // links the keys run from "Temporal Coupling 1" to "Temporal Coupling 5".
            final int size = Math.min(5, links.size());
            if (size == 0)
            {
                return;
            }

            for (int i = 0; i < size; i++)
            {
                // Each key carries its index, so all of these pairs stay distinct in the set.
                properties.add(new Pair<>("Temporal Coupling " + (i + 1), links.get(i).toString()));
            }
        }
    }

    /**
     * Adds a plain property pair unless the same key was already claimed. The first value seen for
     * a key wins, and a later different value for it is dropped. Because getCollectFor lists
     * elements in a fixed order, earlier elements take precedence over later related ones.
     */
    private void addProperty(Set<String> keys, Element element, Pair<String, String> property, Set<Pair<String, String>> properties)
    {
        assert keys != null : "Parameter 'keys' of method 'addProperty' must not be null";
        assert element != null : "Parameter 'element' of method 'addProperty' must not be null";
        assert property != null : "Parameter 'property' of method 'addProperty' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addProperty' must not be null";

        // An identical pair is skipped quietly here; without this check its key would already be
        // taken and it would be logged as a conflicting duplicate.
        if (!properties.contains(property))
        {
            if (keys.add(property.getFirst()))
            {
                properties.add(property);
            }
            else if (LOGGER.isTraceEnabled())
            {
                // The message is built only when trace logging is on, so the concatenation costs
                // nothing otherwise.
                LOGGER.trace("Ignoring different property value for duplicate key: " + property + "\nElement: " + element);
            }
        }
    }

    /**
     * Turns the element's raw property map into pairs under humanized keys. List values become one
     * pair per entry, numbers are formatted through NumberUtility, and anything else uses
     * toString.
     */
    private void addProperties(Set<String> keys, Element element, Set<Pair<String, String>> properties)
    {
        assert keys != null : "Parameter 'keys' of method 'addProperties' must not be null";
        assert element != null : "Parameter 'propertiesOfElement' of method 'addProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addProperties' must not be null";

        for (Map.Entry<String, Object> nextEntry : element.getProperties().entrySet())
        {
            final String nextKeyAsString = StringUtility.convertMixedCaseToHumanizedString(nextEntry.getKey());
            final Object nextValue = nextEntry.getValue();

            // An empty list adds nothing and leaves its key unclaimed, so a later element may
            // still supply a value for that key.
            if (nextValue instanceof List<?>)
            {
                final List<?> values = (List<?>)nextValue;
                // All entries of a list share its key, so they are shown together unless an
                // earlier value took that key.
                if (!values.isEmpty() && keys.add(nextKeyAsString))
                {
                    for (Object nextValueInList : values)
                    {
                        // String.valueOf turns a null list entry into the text "null" instead of
                        // failing.
                        properties.add(new Pair<>(nextKeyAsString, String.valueOf(nextValueInList)));
                    }
                }
            }
            else if (nextValue instanceof Number)
            {
                addProperty(keys, element, new Pair<>(nextKeyAsString, NumberUtility.format((Number)nextValue)), properties);
            }
            else
            {
                addProperty(keys, element, new Pair<>(nextKeyAsString, nextValue.toString()), properties);
            }
        }
    }

    /**
     * Finds the element that can be assigned to an architecture artifact on behalf of the given
     * element. It then adds one pair for each architecture element it is assigned to, with the key
     * ending in " Physical" or " Logical".
     */
    private void addArchitectureAssignments(Element element, Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addArchitectureAssignments' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addArchitectureAssignments' must not be null";

        IAssignableToArtifact assignableToArtifact = null;

        if (element instanceof LogicalProgrammingElement)
        {
            LogicalProgrammingElement logicalModuleProgrammingElement = null;
            // A system-level logical element is mapped through its primary programming element to
            // another logical element; when that lookup yields null, no assignment is reported.
            if (element instanceof LogicalSystemProgrammingElement)
            {
                logicalModuleProgrammingElement = NamespaceUtility
                        .getLogicalProgrammingElement(((LogicalProgrammingElement)element).getPrimaryProgrammingElement(), false);
            }
            else
            {
                logicalModuleProgrammingElement = (LogicalProgrammingElement)element;
            }

            if (logicalModuleProgrammingElement != null)
            {
                // The topmost logical parent, or the element itself when it has none, is what
                // holds the assignment.
                assignableToArtifact = logicalModuleProgrammingElement.getParent(LogicalProgrammingElement.class,
                        ParentMode.TOPMOST_PARENT_OR_SELF);
            }
        }
        else if (element instanceof ProgrammingElement)
        {
            // Other programming elements use their nearest parent that is assignable to an
            // artifact.
            assignableToArtifact = ((ProgrammingElement)element).getParent(IAssignableToArtifact.class, ParentMode.FIRST_PARENT);
        }
        else if (element instanceof IAssignableToArtifact)
        {
            assignableToArtifact = (IAssignableToArtifact)element;
        }

        if (assignableToArtifact != null)
        {
            final SoftwareSystem softwareSystem = assignableToArtifact.getNamedElement().getParent(SoftwareSystem.class);
            if (softwareSystem != null)
            {
                final ElementAssignmentInfo info = softwareSystem.getExtension(IArchitectureProvider.class)
                        .getAssignmentInfo(assignableToArtifact.getNamedElement());
                if (info != null)
                {
                    // The leading space forms keys such as "Architecture Assignment Physical".
                    final String domain = info.getModel().getDomain().isPhysical() ? " Physical" : " Logical";
                    for (ArchitectureBaseElement next : info.getElements())
                    {
                        // Several assignments under the same key are all kept, since the set
                        // compares whole pairs and no key is claimed here.
                        properties.add(new Pair<>("Architecture Assignment" + domain, info.getAssignedToInfo(next)));
                    }
                }
            }
        }
    }

    /**
     * Adds one "Issue" pair for each issue that the context collects for the element. The text is
     * the issue's name, then " - " and the description when there is one, then " (resolution) " or
     * a single space. An issue named Cycle with description x and no resolution text gives "Cycle
     * - x ".
     */
    private void addIssueInfo(IContext context, Element element, Set<Pair<String, String>> properties)
    {
        assert context != null : "Parameter 'context' of method 'addIssueInfo' must not be null";
        assert element != null : "Parameter 'element' of method 'addIssueInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addIssueInfo' must not be null";

        if (element instanceof ElementWithIssues)
        {
            final ElementWithIssues elementWithIssues = (ElementWithIssues)element;
            for (Issue nextIssue : context.collectIssues(elementWithIssues, false))
            {

                final String resolutionInfo = getResolutionInfo(nextIssue);
                String description = nextIssue.getDescription();
                // An empty description counts as absent, so no dangling " - " is appended.
                if (description != null && description.isEmpty())
                {
                    description = null;
                }

                // Two issues with identical text collapse into a single entry because the result
                // is a set.
                properties.add(new Pair<>(ISSUE_LABEL, nextIssue.getPresentationName(false)
                        + (description != null ? (" - " + nextIssue.getDescription()) : "") + (resolutionInfo != null ? (" (" + resolutionInfo + ") ") : " ")));
            }
        }
    }

    /**
     * Programming elements list each annotation under the key "Annotation". A parser dependency
     * lists each key and value of its one annotation, with the annotation key placed inside the
     * property name.
     */
    private void addAnnotationInfo(Element element, Set<Pair<String, String>> properties)
    {
        assert element != null : "Parameter 'element' of method 'addAnnotationInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addAnnotationInfo' must not be null";

        if (element instanceof ProgrammingElement)
        {
            for (Annotation nextAnnotation : ((ProgrammingElement)element).getAnnotations())
            {
                properties.add(new Pair<>("Annotation", nextAnnotation.toString()));
            }
        }
        else if (element instanceof ParserDependency)
        {
            final Annotation annotation = ((ParserDependency)element).getAnnotation();
            if (annotation != null)
            {
                for (Map.Entry<String, AnnotationValue> nextEntry : annotation.getKeyToAnnotationValue().entrySet())
                {
                    // A key such as name yields the property name "Annotation value of 'name'".
                    properties.add(new Pair<>("Annotation value of '" + nextEntry.getKey() + "'", nextEntry.getValue().toPresentationString()));
                }
            }
        }
    }

    /**
     * Chooses the elements whose properties are merged, in order of precedence for plain property
     * keys. An element that is not valid yields an empty collection, so getProperties then returns
     * an empty list.
     */
    private final Collection<Element> getCollectFor(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        if (!element.isValid())
        {
            return Collections.emptyList();
        }

        final Collection<Element> collectFor;

        // A metric value contributes nothing itself; only its valid associated element and, when
        // distinct and valid, that element's real element are used.
        if (element instanceof IMetricValue)
        {
            final NamedElement associatedElement = ((IMetricValue)element).getAssociatedElement();
            if (associatedElement != null && associatedElement.isValid())
            {
                final NamedElement associatedRealElement = associatedElement.getElement();
                // The identity comparison skips the real element when getElement returns the same
                // object, so it is not listed twice.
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
            // An adapter lists itself, then every valid element it adapts to and each one's
            // distinct valid real element. The LinkedHashSet drops elements reached more than once
            // and keeps first-seen order.
            final INamedElementAdapter adapter = (INamedElementAdapter)element;
            final List<NamedElement> adaptedTo = adapter.getAdaptedTo();

            collectFor = new LinkedHashSet<>(5);
            collectFor.add(element);

            for (NamedElement nextAdaptedTo : adaptedTo)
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
            // Only an edge with exactly one valid parser dependency also shows that dependency;
            // edges with several show only themselves.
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
            // Any other element is paired with its real element when that is a different, valid
            // object.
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
        return collectFor;
    }

    /**
     * Runs the helpers on each collected element into shared sets. addProperties runs first for
     * each element, and plain keys claimed by an earlier element block later ones. The other
     * helpers neither read nor claim keys.
     */
    @Override
    public List<Pair<String, String>> getProperties(IContext context, Element element)
    {
        assert context != null : "Parameter 'context' of method 'getProperties' must not be null";
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        // The hash set drops equal pairs and keeps no order, which is why the result is sorted
        // afterwards.
        final Set<Pair<String, String>> properties = new THashSet<>();
        // Only addProperties and addProperty claim keys here, so helper-added keys such as "Issue"
        // never block each other.
        final Set<String> keys = new THashSet<>();

        for (Element nextElement : getCollectFor(element))
        {
            addProperties(keys, nextElement, properties);
            addIssueInfo(context, nextElement, properties);
            addAnnotationInfo(nextElement, properties);
            addResolutionInfo(nextElement, properties);
            addArchitectureAssignments(nextElement, properties);
            addAuthorsInfo(nextElement, properties);
            addTemporalCouplingInfo(nextElement, properties);
        }

        // Nothing was found, for example for an element that is not valid, so a shared empty list
        // is returned.
        if (properties.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<Pair<String, String>> propertiesAsList = new ArrayList<>(properties);

        // Issue pairs sort last and by value among themselves. Author keys put day windows before
        // year windows, then order by number. All other keys sort case-insensitively. Pairs with
        // the same non-issue key compare equal and keep the arbitrary order of the hash set.
        Collections.sort(propertiesAsList, new Comparator<Pair<String, String>>()
        {
            @Override
            public int compare(Pair<String, String> o1, Pair<String, String> o2)
            {
                assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
                assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

                final String name1 = o1.getFirst();
                final String name2 = o2.getFirst();
                if (name1.equals(ISSUE_LABEL) && name2.equals(ISSUE_LABEL))
                {
                    return o1.getSecond().compareTo(o2.getSecond());
                }
                else if (name1.equals(ISSUE_LABEL) && !name2.equals(ISSUE_LABEL))
                {
                    return 1;
                }
                else if (!name1.equals(ISSUE_LABEL) && name2.equals(ISSUE_LABEL))
                {
                    return -1;
                }
                else if (name1.startsWith("Authors") && name2.startsWith("Authors"))
                {
                    // For example, "Authors 365 Days" sorts before "Authors 2 Years" whatever
                    // their numbers.
                    if (name1.endsWith("Years") && name2.endsWith("Days"))
                    {
                        return 1;
                    }
                    else if (name1.endsWith("Days") && name2.endsWith("Years"))
                    {
                        return -1;
                    }
                    else
                    {
                        try
                        {
                            // The number sits between the first and last space: in "Authors 365
                            // Days" the first space is at 7 and the last at 11, so substring(8,
                            // 11) is "365".
                            int pos1 = name1.indexOf(' ') + 1;
                            int pos2 = name1.lastIndexOf(' ');
                            final String n1 = name1.substring(pos1, pos2);

                            pos1 = name2.indexOf(' ') + 1;
                            pos2 = name2.lastIndexOf(' ');
                            final String n2 = name2.substring(pos1, pos2);

                            // Comparing 30 with 90 gives -60, so the shorter window comes first;
                            // the numbers are small enough that subtraction cannot overflow.
                            return Integer.valueOf(n1) - Integer.valueOf(n2);
                        }
                        catch (Exception e)
                        {
                            // A key that starts with "Authors" but does not match this form is
                            // logged here and falls through to the plain name comparison below.
                            LOGGER.error("Unable to retrieve number from author property names:" + name1 + "/" + name2);
                        }
                    }
                }

                // This is the default order by key, ignoring case.
                return name1.compareToIgnoreCase(name2);
            }

        });
        // A new list sorted as above, with one entry for each distinct pair collected.
        return propertiesAsList;
    }
}
