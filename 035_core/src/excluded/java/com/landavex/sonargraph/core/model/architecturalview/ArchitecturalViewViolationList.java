/*
 * Names a list of architectural view violations, adding only a fixed display name to what
 * ArchitecturalViewInfoList provides.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewViolationList extends ArchitecturalViewInfoList
{
    public ArchitecturalViewViolationList(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Architectural View Violations";
    }
}
