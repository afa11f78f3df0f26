/*
 * Builds the label/value string pairs that describe one model element. getProperties first settles
 * which element to describe. It turns that element's property map into pairs with readable labels,
 * then adds rows that depend on the element's type: issue lines with resolution status,
 * annotations, resolution patterns and matching information, or architecture assignments. Finally
 * it sorts the rows so that issue rows come last. The two private helpers only format resolution
 * data for getProperties, and the one shared state is the constant issue label.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssuePattern;
import com.landavex.sonargraph.core.model.element.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IPropertiesProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ElementPropertiesExtension extends Extension implements IPropertiesProvider
{
    /**
     * The label is used both when issue rows are added and by the comparator that moves them to
     * the end, so both sides always agree.
     */
    private static final String issueLabel = "Issue";

    /**
     * Returns a comma-joined summary of the issue's resolution: Ignored or Task, the assignee, the
     * priority (an empty slot for Priority.NONE) and the description. Returns null when nothing
     * should be shown, and callers then leave out the status.
     */
    private String getResolutionInfo(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getResolutionInfo' must not be null";

        String resolvedStatus = null;
        final Resolution nextResolution = issue.getResolution(Resolution.class);
        if (nextResolution != null)
        {
            resolvedStatus = StringUtility.concat(',', new String[]
            { nextResolution.ignores() ? "Ignored" : "Task",
                    nextResolution.getAssignee(),
                    nextResolution.getPriority() != Priority.NONE ? nextResolution.getPriority().getPresentationName() : "",
                    nextResolution.getDescription() });
        }
        else
        {
            // With no resolution, "No resolution" is reported only for resolvable issues that are
            // not preview-only; all other issues give null.
            if (issue.getId().isResolvable() && !issue.previewOnly())
            {
                resolvedStatus = "No resolution";
            }
        }
        return resolvedStatus;
    }

    /**
     * Appends one row per dependency or named-element pattern of the resolution, then the matching
     * rows; other IssuePattern subclasses add nothing.
     */
    private void addResolutionInfo(final Resolution resolution, final List<Pair<String, String>> properties)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addResolutionInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'addResolutionInfo' must not be null";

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

        // For example, a matching with two element names adds a summary ending in "with 2
        // pattern(s)." and then two "Matching Information Pattern" rows.
        final Matching matchingInfo = resolution.getUniqueChild(Matching.class);
        if (matchingInfo != null)
        {
            final StringBuilder builder = new StringBuilder("Information from issue: ");
            builder.append(matchingInfo.getInformation());
            final Set<String> elementFqNames = matchingInfo.getElementFqNames();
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

    @Override
    public List<Pair<String, String>> getProperties(final IContext context, final Element forElement)
    {
        assert context != null : "Parameter 'context' of method 'getProperties' must not be null";
        assert forElement != null : "Parameter 'forElement' of method 'getProperties' must not be null";

        // Metric values are described through their associated element rather than the element the
        // value itself reports.
        Element element = forElement.getElement();
        if (forElement instanceof IMetricValue)
        {
            element = ((IMetricValue) forElement).getAssociatedElement();
        }
        // A representation dependency of weight 1 stands for exactly one underlying dependency, so
        // that dependency is described instead.
        if (element instanceof RepresentationDependency && ((RepresentationDependency) element).getWeight() == 1)
        {
            element = ((RepresentationDependency) element).getFirstDependency();
        }

        // Either replacement can yield null; the caller then gets an empty immutable list rather
        // than a new mutable one.
        if (element == null)
        {
            return Collections.emptyList();
        }
        final Map<String, Object> propertiesOfElement = element.getProperties();
        final List<Pair<String, String>> properties = new ArrayList<>();
        for (final Map.Entry<String, Object> nextEntry : propertiesOfElement.entrySet())
        {
            // Map keys are mixed-case identifiers and are humanized here for display.
            final String nextKeyAsString = StringUtility.convertMixedCaseToHumanizedString(nextEntry.getKey());
            final Object nextValue = nextEntry.getValue();
            // A list value gives one row per item under the same label, with null items written as
            // "null"; an empty list gives no row at all.
            if (nextValue instanceof List)
            {
                for (Object nextValueInList : (List<?>) nextValue)
                {
                    if (nextValueInList != null)
                    {
                        properties.add(new Pair<>(nextKeyAsString, nextValueInList.toString()));
                    }
                    else
                    {
                        properties.add(new Pair<>(nextKeyAsString, "null"));
                    }
                }
            }
            else if (nextValue instanceof Number)
            {
                // Numbers go through NumberUtility.format so they match number formatting
                // elsewhere.
                properties.add(new Pair<>(nextKeyAsString, NumberUtility.format((Number) nextValue)));
            }
            else
            {
                properties.add(new Pair<>(nextKeyAsString, nextValue.toString()));
            }
        }

        if (element instanceof ElementWithIssues)
        {
            final ElementWithIssues elementWithIssues = (ElementWithIssues) element;
            // Each issue collected for this element by the context becomes one "Issue" row.
            for (Issue nextIssue : context.collectIssues(elementWithIssues, false))
            {

                String resolvedStatus = getResolutionInfo(nextIssue);
                String description = nextIssue.getDescription();
                // An empty description is treated like a missing one, so no dangling " - "
                // separator is added.
                if (description != null && description.isEmpty())
                {
                    description = null;
                }
                // For example, issue name "Cycle" with no description and status "No resolution"
                // gives "Cycle (No resolution) "; with no status the text ends in a single space.
                properties.add(new Pair<>(issueLabel, nextIssue.getPresentationName(false)
                        + (description != null ? " - " + nextIssue.getDescription() : "")
                        + (resolvedStatus != null ? " (" + resolvedStatus + ") " : " ")));
            }
        }
        else if (element instanceof Issue)
        {
            // An element that is itself an issue gets a single "Resolution" row, and only when a
            // status exists.
            final String resolvedStatus = getResolutionInfo((Issue) element);
            if (resolvedStatus != null)
            {
                properties.add(new Pair<>("Resolution", resolvedStatus));
            }
        }

        // This is an else-if chain, so only the first matching element type adds its extra rows.
        if (element instanceof ProgrammingElement)
        {
            for (Annotation next : ((ProgrammingElement) element).getAnnotations())
            {
                properties.add(new Pair<>("Annotation", next.toString()));
            }
        }
        else if (element instanceof ParserDependency)
        {
            final Annotation annotation = ((ParserDependency) element).getAnnotation();
            if (annotation != null)
            {
                // Each annotation key gives its own row, with the key quoted inside the label.
                for (Map.Entry<String, AnnotationValue> nextEntry : annotation.getKeyToAnnotationValue().entrySet())
                {
                    properties.add(new Pair<>("Annotation value of '" + nextEntry.getKey() + "'", nextEntry.getValue().toString()));
                }
            }
        }
        else if (element instanceof Resolution)
        {
            addResolutionInfo((Resolution) element, properties);
        }
        else if (element instanceof IAssignableToArtifact)
        {
            // Architecture assignments are looked up through the owning software system; without
            // that system, or without assignment info, no rows are added.
            final SoftwareSystem softwareSystem = ((IAssignableToArtifact) element).getNamedElement().getParent(SoftwareSystem.class);
            if (softwareSystem != null)
            {
                final ElementAssignmentInfo info = softwareSystem.getExtension(IArchitectureProvider.class).getAssignmentInfo(element);
                if (info != null)
                {
                    for (ArchitectureBaseElement next : info.getElements())
                    {
                        // One row per architecture element the info lists, each described by the
                        // info itself.
                        properties.add(new Pair<>("Architecture Assignment", info.getAssignedToInfo(next)));
                    }
                }
            }
        }
        // Non-issue rows are sorted by label, ignoring case; every issue row comes after them, and
        // issue rows are ordered by their value text. Collections.sort is stable, so rows with
        // equal labels, such as several "Annotation" rows, keep the order in which they were
        // added.
        Collections.sort(properties, new Comparator<Pair<String, String>>()
        {
            @Override
            public int compare(final Pair<String, String> o1, final Pair<String, String> o2)
            {
                assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
                assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

                // For example, labels "Annotation" and "Issue" compare as -1, so "Annotation"
                // stays first even though both labels start in the same alphabet range.
                if (o1.getFirst().equals(issueLabel) && o2.getFirst().equals(issueLabel))
                {
                    return o1.getSecond().compareTo(o2.getSecond());
                }
                else if (o1.getFirst().equals(issueLabel) && !o2.getFirst().equals(issueLabel))
                {
                    return 1;
                }
                else if (!o1.getFirst().equals(issueLabel) && o2.getFirst().equals(issueLabel))
                {
                    return -1;
                }
                else
                {
                    return o1.getFirst().compareToIgnoreCase(o2.getFirst());
                }
            }
        });

        // Apart from the empty case, the result is a fresh ArrayList owned by the caller.
        return properties;
    }
}
