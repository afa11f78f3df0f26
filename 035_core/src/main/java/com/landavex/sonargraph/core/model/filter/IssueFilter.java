/*
 * Adapts one component filter to two roles, chosen by a boolean flag: ignoring analysis issues of
 * excluded internal components, or, when the flag is set, excluding test-code components like
 * ProductionCodeFilter. The flag switches the short name, description and information text
 * together. In production mode the information text comes from ProductionCodeFilter's static
 * helper, so both filters report the same wording.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

public final class IssueFilter extends ComponentFilter
{
    public static final String NAME = "Issue Filter"; //$NON-NLS-1$

    /**
     * False by default, so a new instance acts as an issue filter until
     * setTreatAsProductionCodeFilter(true) is called.
     */
    private boolean m_treatAsProductionCodeFilter;

    public IssueFilter(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getShortName()
    {
        // The "(2)" suffix keeps the production-mode name distinct from ProductionCodeFilter.NAME.
        return m_treatAsProductionCodeFilter ? "Production Code Filter (2)" : NAME; //$NON-NLS-1$
    }

    @SuppressWarnings("nls")
    @Override
    public String getDescription()
    {
        return m_treatAsProductionCodeFilter ? "Exclude internal components containing test code (matches against the 'Workspace Filter Name' property)"
                : "Ignore analysis issues of internal components containing legacy/generated code (matches against the 'Workspace Filter Name' property)";
    }

    public void setTreatAsProductionCodeFilter(final boolean treatAsProductionCodeFilter)
    {
        m_treatAsProductionCodeFilter = treatAsProductionCodeFilter;
    }

    public boolean treatAsProductionCodeFilter()
    {
        return m_treatAsProductionCodeFilter;
    }

    @SuppressWarnings("nls")
    @Override
    public final String getInformation()
    {
        // An included count of -1 yields empty text for both roles, so this check has to come
        // before the branch.
        if (getNumberOfIncludedComponents() == -1)
        {
            return "";
        }

        if (m_treatAsProductionCodeFilter)
        {
            return ProductionCodeFilter.getInformation(getNumberOfIncludedComponents(), getNumberOfExcludedComponents());
        }
        else
        {
            // The processed total is included plus excluded, e.g. 10 included and 3 excluded
            // components report 3 ignored of 13 processed.
            return "Ignoring analysis issues of " + NumberUtility.format(getNumberOfExcludedComponents()) + " internal component(s)"
                    + " (processed " + NumberUtility.format(getNumberOfIncludedComponents() + getNumberOfExcludedComponents()) + ")";
        }
    }
}
