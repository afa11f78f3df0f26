/*
 * Base for diffs of resolutions, holding a baseline IResolution and a current Resolution through
 * NamedElementDiff. Every accessor prefers the current side and falls back to the baseline when
 * current is null. The baseline is dereferenced without a check, so a diff with neither side set
 * fails on first use. Task-style subclasses extend this with assignee and priority.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.NamedElementDiff;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.integration.access.model.IResolution;

import java.util.Date;

public abstract class ResolutionDefinitionDiff<B extends IResolution, C extends Resolution> extends NamedElementDiff<B, C>
{
    public ResolutionDefinitionDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public ResolutionDefinitionDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change, String description)
    {
        super(parent, baseline, current, change, description);
    }

    @Override
    public String getShortName()
    {
        // The current side supplies its short name; the baseline side falls back to its full name
        // through getName.
        return getCurrent() != null ? getCurrent().getShortName() : getBaseline().getName();
    }

    public String getDefinition()
    {
        final String presentationName;
        final String information;
        if (getCurrent() != null)
        {
            presentationName = getCurrent().getPresentationName(true);
            information = getCurrent().getInformation();
        }
        else
        {
            // The baseline's own type names the entry here. RefactoringDefinitionDiff overrides
            // this method to use its stored type instead.
            presentationName = getBaseline().getType().getPresentationName();
            information = getBaseline().getInformation();
        }
        final String infoString = (information != null && !information.isEmpty()) ? " '" + information + '\'' : "";
        // Marks entries that exist only in the baseline, giving for example "<name> 'info'
        // [Baseline]".
        final String baselinePostFix = getCurrent() == null ? " [Baseline]" : "";
        return presentationName + infoString + baselinePostFix;
    }

    public final String getCreatedAsFormattedString()
    {
        // The current and baseline sides expose the creation date under different getters;
        // whichever is chosen is formatted as an ISO 8601 date and time.
        final Date date = getCurrent() != null ? getCurrent().getDate() : getBaseline().getCreationDate();
        return Iso8601DateFormat.formatDateAndTime(date);
    }

    public final int getMatchingElementsCount()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getMatchingElementsCount();
        }

        return getBaseline().getMatchingElementsCount();
    }

    @Override
    public final String getDescription()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getDescription();
        }
        return getBaseline().getDescription();
    }
}
