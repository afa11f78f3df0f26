/*
 * Gives the text and image for each column of the cycle tree, whose rows are groups
 * (CycleGroupIssueDiff) and their members (CyclicElementDiff). The columns are 0 name, 1 size, 2
 * scope, 3 change, 4 details and 5 resolution, matching the creation order in CycleDiffTab. Member
 * rows get null for size, scope and resolution, so those cells stay blank. The resolution cell
 * reads the current side when one exists and the baseline side otherwise.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class CycleDiffColumLabelProvider extends ColumnLabelProvider
{
    /**
     * Column this instance serves; both methods switch on it, so its value must line up with the
     * tab's column order.
     */
    private final int m_columnIndex;

    public CycleDiffColumLabelProvider(int columnIndex)
    {
        m_columnIndex = columnIndex;
    }

    @Override
    public String getText(Object element)
    {
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        final IDiffElement deltaElement = (IDiffElement) element;
        switch (m_columnIndex)
        {
        case 0:
            return namedElement.getPresentationName(true);
        case 1:
            if (element instanceof CycleGroupIssueDiff)
            {
                // Size is the group's cyclic element count turned into a string by concatenation,
                // e.g. 4 becomes "4".
                return "" + ((CycleGroupIssueDiff) element).getNumberOfCyclicElements();
            }
            else if (element instanceof CyclicElementDiff)
            {
                return null;
            }
            // An element that is neither a group nor a member falls through to super.getText.
            break;
        case 2:
            if (element instanceof CycleGroupIssueDiff)
            {
                return ((CycleGroupIssueDiff) element).getScope();
            }
            else if (element instanceof CyclicElementDiff)
            {
                return null;
            }
            break;
        case 3:
            return deltaElement.getChange().getPresentationName();
        case 4:
            return deltaElement.getChangeDescription();
        case 5:
            if (element instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff diff = (CycleGroupIssueDiff) element;
                ResolutionKind resolutionKind;
                // Without a current element, the group's baseline resolution is shown instead.
                if (deltaElement.getCurrentElement() != null)
                {
                    resolutionKind = diff.getCurrentResolutionKind();
                }
                else
                {
                    resolutionKind = diff.getBaselineResolutionKind();
                }
                // With no resolution kind on the chosen side, the cell reads "None".
                return resolutionKind != null ? resolutionKind.getPresentationName() : "None";
            }
            // Non-group rows leave the resolution cell empty.
            return null;
        default:
            break;
        }
        return super.getText(element);
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        switch (m_columnIndex)
        {
        case 0:
            // Name column icon comes from the element's image resource name.
            return UiResourceManager.getInstance().getImage(namedElement.getImageResourceName());
        case 2:
            if (element instanceof CycleGroupIssueDiff)
            {
                CycleGroupIssueDiff cycleDiff = (CycleGroupIssueDiff) element;
                // Only groups get a scope icon; members fall back to super.getImage.
                return UiResourceManager.getInstance().getImage(cycleDiff.getScopeImageResourceName());
            }
            break;
        case 3:
            if (element instanceof IDiffElement)
            {
                IDiffElement diff = (IDiffElement) element;
                // The change icon comes from the IssueDiffResourceProvider singleton, keyed by the
                // Change value.
                return IssueDiffResourceProvider.getInstance().getChangeImage(diff.getChange());
            }
            break;
        case 5:
            if (element instanceof CycleGroupIssueDiff)
            {
                final CycleGroupIssueDiff diff = (CycleGroupIssueDiff) element;
                ResolutionKind resolutionKind;
                // Picks the side the same way as the resolution text: current when present, else
                // baseline.
                if (diff.getCurrent() != null)
                {
                    resolutionKind = diff.getCurrentResolutionKind();
                }
                else
                {
                    resolutionKind = diff.getBaselineResolutionKind();
                }

                if (resolutionKind != null)
                {
                    // Looks up the icon by the resolution kind's standard name, or by the "None"
                    // key when there is none, mirroring the text fallback.
                    return UiResourceManager.getInstance().getImage(resolutionKind.getStandardName());
                }
                else
                {
                    return UiResourceManager.getInstance().getImage("None");
                }
            }
            break;
        default:
            break;
        }
        return super.getImage(element);
    }
}
