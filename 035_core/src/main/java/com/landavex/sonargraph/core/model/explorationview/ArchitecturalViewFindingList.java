/*
 * Groups findings under a parent element with the fixed display name "Findings". With assertions
 * on, it rejects any child that is not a finding, both when adding and when removing.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class ArchitecturalViewFindingList extends ArchitecturalViewList
{
    public ArchitecturalViewFindingList(NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewFindingList' must not be null";
    }

    @Override
    public String getShortName()
    {
        return "Findings";
    }

    @Override
    public void addChild(final NamedElement child)
    {
        // The instanceof test is also false for null, so a null child fails this check as well.
        assert child != null && child instanceof ArchitecturalViewFinding : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    @Override
    public void removeChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewFinding : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
    }

    public List<ArchitecturalViewFinding> getFindings()
    {
        return getChildren(ArchitecturalViewFinding.class);
    }
}
