/*
 * Supplies the text and icon for one column of the duplicate diff tree; the column is chosen by
 * the index fixed at construction. Rows are either issue diffs or their occurrence diffs. Each
 * column fills in only the kinds that carry its value and returns null for the other kinds, which
 * leaves that cell blank. The change column and the resolution column also show images, taken from
 * shared resource providers.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class DuplicatesDiffColumLabelProvider extends ColumnLabelProvider
{
    /**
     * Position of the column in the tab, from 0 to 7; any other index falls through to the base
     * class behaviour.
     */
    private final int m_columnIndex;

    public DuplicatesDiffColumLabelProvider(final int columnIndex)
    {
        m_columnIndex = columnIndex;
    }

    @SuppressWarnings("nls")
    @Override
    public String getText(final Object element)
    {
        // Every row must be both an IDiffElement and a NamedElement, because the two casts below
        // treat the same object as each type.
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        final IDiffElement deltaElement = (IDiffElement) element;

        switch (m_columnIndex)
        {
            // Occurrences show their identifying path instead of a name, which is also what the
            // comparator sorts them by under NAME.
            case 0:
                if (element instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    return ((DuplicateCodeBlockOccurrenceDiff) element).getIdentifyingPath();
                }
                return namedElement.getPresentationName(true);
            case 1:
                return deltaElement.getChange().getPresentationName();
            case 2:
                return deltaElement.getChangeDescription();
            // Counts are turned into text by string concatenation; occurrence rows get no text in
            // this column.
            case 3:
                if (element instanceof DuplicateCodeBlockIssueDiff)
                {
                    return "" + ((DuplicateCodeBlockIssueDiff) element).getNumberOfOccurrences();
                }
                return null;
            case 4:
                if (element instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                   String lineRange = ((DuplicateCodeBlockOccurrenceDiff) element).getLineRange();
                   return lineRange;
                }
                return null;
            case 5:
                if (element instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    return "" + ((DuplicateCodeBlockOccurrenceDiff) element).getBlockSize();
                }
                return null;
            case 6:
                if (element instanceof DuplicateCodeBlockOccurrenceDiff)
                {
                    return "" + ((DuplicateCodeBlockOccurrenceDiff) element).getTolerance();
                }
                return null;
            // The resolution kind comes from the current state when getCurrent() is not null, and
            // from the baseline otherwise. "None" is shown when the chosen source yields no kind.
            case 7:
                if (element instanceof DuplicateCodeBlockIssueDiff)
                {
                    DuplicateCodeBlockIssueDiff diff = (DuplicateCodeBlockIssueDiff) element;
                    ResolutionKind resolutionKind;
                    if (diff.getCurrent() != null)
                    {
                        resolutionKind = diff.getCurrentResolutionKind();
                    }
                    else
                    {
                        resolutionKind = diff.getBaselineResolutionKind();
                    }
                    return resolutionKind != null ? resolutionKind.getPresentationName() : "None";
                }
                return null;

            default:
                return super.getText(element);
        }

    }

    @SuppressWarnings("nls")
    @Override
    public Image getImage(final Object element)
    {
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;

        switch (m_columnIndex)
        {
            case 0:
                // The row icon is looked up by the element's own image resource name.
                return UiResourceManager.getInstance().getImage(namedElement.getImageResourceName());
            case 1:
                if (element instanceof IDiffElement)
                {
                    return IssueDiffResourceProvider.getInstance().getChangeImage(((IDiffElement) element).getChange());
                }
                break;
            // This uses the same choice between current and baseline as getText, so the icon and
            // the text describe the same resolution kind. The icon is keyed by the kind's standard
            // name, or by "None" when there is no kind.
            case 7:
                if (element instanceof DuplicateCodeBlockIssueDiff)
                {
                    DuplicateCodeBlockIssueDiff diff = (DuplicateCodeBlockIssueDiff) element;
                    ResolutionKind resolutionKind;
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
                        return UiResourceManager.getInstance().getImage(resolutionKind.getStandardName());
                    }
                    return UiResourceManager.getInstance().getImage("None");
                }
                break;
            default:
                break;
        }
        // Other columns, and rows of the wrong kind in column 7, use the base class image.
        return super.getImage(element);

    }
}
