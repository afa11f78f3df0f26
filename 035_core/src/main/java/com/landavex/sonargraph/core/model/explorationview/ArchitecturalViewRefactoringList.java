/*
 * An info list under a parent element whose only own behaviour is reporting "Refactorings" as its
 * short name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewRefactoringList extends ArchitecturalViewInfoList
{
    public ArchitecturalViewRefactoringList(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Refactorings";
    }
}
