/*
 * Names a list of architectural view refactorings, adding only a fixed display name to what
 * ArchitecturalViewInfoList provides.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewRefactoringList extends ArchitecturalViewInfoList
{
    public ArchitecturalViewRefactoringList(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Architectural View Refactorings";
    }
}
