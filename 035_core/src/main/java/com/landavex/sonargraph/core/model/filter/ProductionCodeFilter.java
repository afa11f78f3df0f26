/*
 * Excludes internal components holding test code, with a fixed name and description. Its
 * information line is built by a package-visible static helper that IssueFilter also calls in
 * production mode, so both filters report the same text.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

public final class ProductionCodeFilter extends ComponentFilter
{
    public static final String NAME = "Production Code Filter"; //$NON-NLS-1$
    /**
     * The same text IssueFilter returns as its description in production mode.
     */
    @SuppressWarnings("nls")
    final static String DESCRIPTION = "Exclude internal components containing test code (matches against the 'Workspace Filter Name' property)";

    public ProductionCodeFilter(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getShortName()
    {
        return NAME;
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    static String getInformation(final int includedComponents, final int excludedComponents)
    {
        // The processed total is the sum of both counts, e.g. 7 included and 2 excluded give
        // "Excluded 2 ..." with a processed total of 9.
        return "Excluded " + NumberUtility.format(excludedComponents) + " internal component(s)" //$NON-NLS-1$  //$NON-NLS-2$
                + " (processed " + NumberUtility.format(includedComponents + excludedComponents) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public final String getInformation()
    {
        // An included count of -1 yields empty text instead of counts.
        if (getNumberOfIncludedComponents() == -1)
        {
            return "";
        }

        return getInformation(getNumberOfIncludedComponents(), getNumberOfExcludedComponents());
    }
}
