/*
 * Specialises resolution diff processing for ignore definitions. The constructor registers the
 * IGNORE type and the definition classes, and the createDiff overloads build IgnoreDefinitionDiff
 * instances. createDescriptionForSingleMatchedElement composes a short text about what a
 * definition matches. For changes where a current definition exists, the text comes from the
 * current definition's associated issues. For REMOVED it comes from the baseline's issues.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.resolution.IgnoreDefinitionDiff;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IElement;
import com.landavex.sonargraph.integration.access.model.IIgnoreDefinition;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.Map;
import java.util.stream.Collectors;

public final class IgnoreResolutionDiffProcessor extends AbstractResolutionDiffProcessor<IIgnoreDefinition, IgnoreDefinition>
{
    public IgnoreResolutionDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.IGNORE, IIgnoreDefinition.class, IgnoreDefinition.class);
    }

    @Override
    public IgnoreDefinitionDiff createDiff(NamedElement parent, IIgnoreDefinition baseline, IgnoreDefinition current, IDiffElement.Change change,
            String message)
    {
        return new IgnoreDefinitionDiff(parent, baseline, current, change, message);
    }

    @Override
    public IgnoreDefinitionDiff createDiff(NamedElement parent, IIgnoreDefinition baseline, IgnoreDefinition current, IDiffElement.Change change)
    {
        return new IgnoreDefinitionDiff(parent, baseline, current, change);
    }

    /**
     * Dereferences current for every change except REMOVED, and baseline for REMOVED, without null
     * checks, so the relevant side must be present.
     */
    @Override
    protected String createDescriptionForSingleMatchedElement(IDiffElement.Change change, IIgnoreDefinition baseline, IgnoreDefinition current)
    {
        assert change != null : "Parameter 'change' of method 'createDescriptionForSingleMatchedElement' must not be null";

        final StringBuilder description = new StringBuilder();

        switch (change)
        {
        case UNMODIFIED:
        case MODIFIED:
        case IMPROVED:
        case WORSENED:
        case ADDED:
            // A zero match count short-circuits with a fixed text.
            if (current.getMatchingElementsCount() == 0)
            {
                return "No matching issues";
            }

            if (current.getMatchingElementsCount() != 1)
            {
                // Casts each associated issue to Issue and counts issues per type name. For
                // example, three issues of type A and one of type B yield "3 As, 1 B". The order
                // of the parts follows the map's iteration order, which groupingBy does not
                // guarantee.
                final Map<String, Long> issueTypeCounts = current.getAssociatedIssues().stream().map(i -> ((Issue) i).getId())
                        .collect(Collectors.groupingBy(IStandardEnumeration::getPresentationName, Collectors.counting()));
                // The flag places separators only between entries, never before the first one.
                boolean first = true;
                for (Map.Entry<String, Long> nextType : issueTypeCounts.entrySet())
                {
                    if (!first)
                    {
                        description.append(", ");
                    }

                    description.append(nextType.getValue()).append(" ").append(nextType.getKey());
                    // Pluralises naively by appending "s" whenever the count exceeds one.
                    if (nextType.getValue() > 1)
                    {
                        description.append("s");
                    }

                    if (first)
                    {
                        first = false;
                    }
                }
            }
            else
            {
                // With exactly one match, the text names the affected element of the first
                // associated issue, which assumes that list is not empty.
                final Element affectedElement = current.getAssociatedIssues().get(0).getAffectedElement();
                description.append(affectedElement.getPresentationName(true));
                // The element's own description wins over the issue's description; blank strings
                // count as absent.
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
            }

            return description.toString();

        // A removed definition has only the baseline side, so its issues are described instead.
        case REMOVED:
            if (baseline.getMatchingElementsCount() == 0)
            {
                return "No matching elements";
            }

            if (baseline.getMatchingElementsCount() == 1)
            {
                final IIssue issue = baseline.getIssues().get(0);
                description.append(issue.getPresentationName());

                if (issue.getDescription() != null && issue.getDescription().trim().length() > 0)
                {
                    description.append(", ").append(issue.getDescription());
                }
            }
            else
            {
                // Groups by the presentation name of each issue's type instead of an issue id,
                // because baseline issues are interface types.
                final Map<String, Long> issueTypeCounts = baseline.getIssues().stream().map(i -> i.getIssueType())
                        .collect(Collectors.groupingBy(IElement::getPresentationName, Collectors.counting()));
                boolean first = true;
                for (Map.Entry<String, Long> nextType : issueTypeCounts.entrySet())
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
            }

            return description.toString();
        // Any other Change constant gets no description.
        default:
            return null;
        }
    }
}
