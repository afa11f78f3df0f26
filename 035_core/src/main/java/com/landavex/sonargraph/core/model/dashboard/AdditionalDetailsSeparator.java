/*
 * Dashboard box entry with the fixed internal name "Details" and an empty label, so it shows as an
 * unlabelled divider.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AdditionalDetailsSeparator extends BoxElement
{

    public AdditionalDetailsSeparator(final NamedElement parent)
    {
        super(parent, "Details");
    }

    @Override
    public String getLabel()
    {
        return "";
    }
}
