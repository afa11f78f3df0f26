/*
 * An info list under a parent element whose only own behaviour is reporting "Violations" as its
 * short name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewViolationList extends ArchitecturalViewInfoList
{
    public ArchitecturalViewViolationList(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Violations";
    }
}
