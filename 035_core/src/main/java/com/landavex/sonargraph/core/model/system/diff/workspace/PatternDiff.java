/*
 * Base diff for include and exclude wildcard patterns, pairing a baseline IWildcardPattern with a
 * current WildcardPattern. Name and information fall back from the current pattern to the
 * baseline. Added and removed patterns are described by how many elements they matched.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.NamedElementDiff;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.integration.access.model.IWildcardPattern;

public abstract class PatternDiff<C extends WildcardPattern> extends NamedElementDiff<IWildcardPattern, C>
{
    protected PatternDiff(final NamedElement parent, final IWildcardPattern baseline, final C current, final IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    @Property
    public final String getShortName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getShortName();
        }
        return getBaseline().getPattern();
    }

    @Override
    @Property
    public final String getChangeDescription()
    {
        final String result;
        // Removed patterns exist only in the baseline, so their count comes from there. Added ones
        // read the current pattern, which must then be non-null. Example: 1 gives "1 match", while
        // 0 or 3 give "0 matches" or "3 matches". Every other change kind gets an empty
        // description.
        if (getChange() == IDiffElement.Change.REMOVED)
        {
            final int matches = getBaseline().getNumberOfMatches();
            if (matches == 1)
            {
                result = matches + " match";
            }
            else
            {
                result = matches + " matches";
            }
        }
        else if (getChange() == IDiffElement.Change.ADDED)
        {
            final int matches = getCurrent().getNumberOfMatchedElements();
            if (matches == 1)
            {
                result = matches + " match";
            }
            else
            {
                result = matches + " matches";
            }
        }
        else
        {
            result = "";
        }
        return result;
    }

    @Override
    @Property
    public String getInformation()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getInformation();
        }

        // Reached only without a current pattern. A negative baseline count yields an empty string
        // instead of a number.
        final int baselineMatches = getBaseline().getNumberOfMatches();
        if (baselineMatches >= 0)
        {
            return NumberUtility.format(baselineMatches) + " matches";
        }
        return "";
    }

    /**
     * Reuses the subclass image resource name, for example "Include" or "Exclude", as a type
     * label.
     */
    public final String getType()
    {
        return getImageResourceName();
    }
}
