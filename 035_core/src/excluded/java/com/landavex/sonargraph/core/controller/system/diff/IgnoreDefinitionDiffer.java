/*
 * Compares ignore resolutions between a baseline system and the current one. It builds
 * IgnoreDefinitionDiff objects and a short display text naming the issues an ignore definition
 * covers. For REMOVED the text is built from the baseline definition; for the other handled
 * changes it is built from the current definition. The matching-element count picks the form: a
 * fixed message for zero, one element or issue with its description for one, and a tally per issue
 * type for more.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.IgnoreDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IElement;
import com.landavex.sonargraph.integration.access.model.IIgnoreDefinition;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

public final class IgnoreDefinitionDiffer extends AbstractResolutionDiffer<IIgnoreDefinition, IgnoreDefinition>
{

    public IgnoreDefinitionDiffer(final ISoftwareSystem baselineSystem, final SystemInfoProcessor baselineSystemInfoProcessor,
            final SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.IGNORE, IIgnoreDefinition.class, IgnoreDefinition.class);
    }

    @Override
    public IgnoreDefinitionDiff createDiff(final NamedElement parent, final IIgnoreDefinition baseline, final IgnoreDefinition current,
            final Change change, final String message)
    {
        return new IgnoreDefinitionDiff(parent, baseline, current, change, message);
    }

    @Override
    public IgnoreDefinitionDiff createDiff(final NamedElement parent, final IIgnoreDefinition baseline, final IgnoreDefinition current,
            final Change change)
    {
        return new IgnoreDefinitionDiff(parent, baseline, current, change);
    }

    @Override
    protected String createDescriptionForSingleMatchedElement(final Change change, final IIgnoreDefinition baseline,
            final IgnoreDefinition current)
    {
        assert change != null : "Parameter 'change' of method 'createDescriptionForSingleMatchedElement' must not be null";

        // Stays null unless one of the handled change values assigns it, and is then returned as
        // is.
        String displayString = null;
        final StringBuilder description = new StringBuilder();
        switch (change)
        {
            case ADDED:
            case IMPROVED:
            case MODIFIED:
            case UNMODIFIED:
            case WORSENED:
                // The count chooses the text form, and a count of 1 relies on getAssociatedIssues
                // holding at least one entry, because index 0 is read.
                if (current.getMatchingElementsCount() == 0)
                {
                    displayString = "No matching issues";

                }
                else if (current.getMatchingElementsCount() == 1)
                {
                    // With a single match the affected element's presentation name leads. It is
                    // followed by ", " and the element's description if that is non-blank, or else
                    // the issue's description if that is non-blank.
                    final Element affectedElement = current.getAssociatedIssues().get(0).getAffectedElement();
                    description.append(affectedElement.getPresentationName(true));
                    if (affectedElement.getDescription() != null && affectedElement.getDescription().trim().length() > 0)
                    {
                        description.append(", ").append(affectedElement.getDescription());
                    }
                    else
                    {
                        final String issueDescription = current.getAssociatedIssues().get(0).getDescription();
                        if (issueDescription != null && issueDescription.trim().length() > 0)
                        {
                            description.append(", ").append(issueDescription);
                        }
                    }
                    displayString = description.toString();
                }
                else
                {
                    // Each associated issue is cast to Issue to reach its id, which is grouped by
                    // presentation name, with a count kept per group.
                    final Map<String, Long> issueTypeCounts = current.getAssociatedIssues().stream()
                            .map(i -> ((Issue) i).getId()).collect(
                                    Collectors.groupingBy(IStandardEnumeration::getPresentationName, Collectors.counting()));
                    // The first flag suppresses the separator before the first entry, so three
                    // issues of type A and one of type B give "3 As, 1 B". groupingBy gives no
                    // order guarantee, so the entry order is not fixed.
                    boolean first = true;
                    for (final Entry<String, Long> nextType : issueTypeCounts.entrySet())
                    {
                        if (!first)
                        {
                            description.append(", ");
                        }

                        description.append(nextType.getValue()).append(" ").append(nextType.getKey());
                        // The plural is formed only by appending "s", and only when the count
                        // exceeds 1.
                        if (nextType.getValue() > 1)
                        {
                            description.append("s");
                        }

                        if (first)
                        {
                            first = false;
                        }
                    }
                    displayString = description.toString();
                }
                break;
            // REMOVED reads the baseline definition through the integration access model
            // interfaces rather than the current model.
            case REMOVED:
                if (baseline.getMatchingElementsCount() == 0)
                {
                    displayString = "No matching elements";
                }
                else if (baseline.getMatchingElementsCount() == 1)
                {

                    // Unlike the current branch, the single-issue text uses the issue's own
                    // presentation name and description, with no fallback to an affected element.
                    final IIssue issue = baseline.getIssues().get(0);
                    description.append(issue.getPresentationName());
                    if (issue.getDescription() != null && issue.getDescription().trim().length() > 0)
                    {
                        description.append(", ").append(issue.getDescription());
                    }

                    displayString = description.toString();
                }
                else
                {
                    // Baseline issues are grouped by the presentation name of their issue type,
                    // which yields the same "count name[s]" tally as the current branch.
                    final Map<String, Long> issueTypeCounts = baseline.getIssues().stream().map(i -> i.getIssueType()).collect(
                            Collectors.groupingBy(IElement::getPresentationName, Collectors.counting()));
                    boolean first = true;
                    for (final Entry<String, Long> nextType : issueTypeCounts.entrySet())
                    {
                        if (!first)
                        {
                            description.append(", ");
                        }

                        description.append(nextType.getValue()).append(" ").append(nextType.getKey());
                        if (nextType.getValue() > 1)
                        {
                            description.append("s");
                        }

                        if (first)
                        {
                            first = false;
                        }
                    }

                    displayString = description.toString();
                }
                break;
            // Any other change value leaves displayString null.
            default:
                break;

        }

        return displayString;
    }
}
