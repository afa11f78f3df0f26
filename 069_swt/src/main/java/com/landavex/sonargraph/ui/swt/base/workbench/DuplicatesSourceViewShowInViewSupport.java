/*
 * Decides whether a selection can open the duplicates source view, and which elements and
 * secondary view id it should use. supportsShowInViewFor checks that the DUPLICATE_CODE feature is
 * available and then calls getElementsForShowInView, which returns null for any unsupported
 * selection. For a supported one, getStringForSecondaryId takes the name of the duplicate block,
 * or of the first occurrence's parent block, and passes it through getSecondaryId. The secondary
 * id of the node therefore follows the block being shown.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public final class DuplicatesSourceViewShowInViewSupport extends SupportsShowInView
{
    DuplicatesSourceViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Accepts either one element that resolves to a block or occurrence, or several occurrences
     * that all share one parent; anything else returns null. The result is never an empty list,
     * which getStringForSecondaryId relies on.
     */
    private List<Element> getElementsForShowInView(List<Element> selectedElements)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'getElementsForShowInView' must not be null";

        if (selectedElements.isEmpty())
        {
            return null;
        }
        if (selectedElements.size() == 1)
        {
            Element element = selectedElements.get(0);
            if (element instanceof IDiffElement)
            {
                final IDiffElement diff = (IDiffElement) element;
                // A diff without a current element is a resolved issue, so there is nothing left
                // to show.
                if (diff.getCurrentElement() == null)
                {
                    //it is a resolved issue
                    return null;
                }
                else
                {
                    element = diff.getCurrentElement();
                }
            }
            else if (element instanceof IssueRank)
            {
                element = ((IssueRank) element).getRankedElement();
            }
            if (element instanceof Issue)
            {
                final Issue selectedIssue = (Issue) element;
                // An issue whose affected element is not a block stays an Issue, matches neither
                // branch below and ends in null.
                if (selectedIssue.getAffectedElement() instanceof DuplicateCodeBlock)
                {
                    element = selectedIssue.getAffectedElement();
                }
            }
            if (element instanceof DuplicateCodeBlock)
            {
                return Collections.singletonList(element);
            }
            else if (element instanceof DuplicateCodeBlockOccurrence)
            {
                // A single occurrence is replaced by its parent block, so the view opens on the
                // whole block.
                return Collections.singletonList(((DuplicateCodeBlockOccurrence) element).getParent());
            }
        }
        if (selectedElements.size() > 1)
        {
            // Any element that is not an occurrence rejects the whole multi-selection.
            for (final Element element : selectedElements)
            {
                if (element instanceof DuplicateCodeBlockOccurrence)
                {
                    continue;
                }
                return null;
            }
            if (selectedElements.get(0) instanceof DuplicateCodeBlock)
            {
                return null;
            }
            else if (selectedElements.get(0) instanceof DuplicateCodeBlockOccurrence)
            {
                // parent holds the first occurrence's parent, and any occurrence whose parent
                // differs by equals rejects the selection. For example, three occurrences of block
                // B return all three, while occurrences of B and C return null.
                NamedElement parent = null;

                for (final Element element : selectedElements)
                {
                    if (element instanceof DuplicateCodeBlock)
                    {
                        return null;
                    }
                    final DuplicateCodeBlockOccurrence occurrence = (DuplicateCodeBlockOccurrence) element;
                    if (parent == null)
                    {
                        parent = occurrence.getParent();
                    }
                    else if (!parent.equals(occurrence.getParent()))
                    {
                        return null;
                    }
                }
                // The list is returned unchanged, so the view receives the selected occurrences
                // themselves rather than their block.
                return selectedElements;
            }
        }
        return null;
    }

    /**
     * Builds the input for the secondary id: a block's own name, or the parent block's name when
     * the first element is an occurrence.
     */
    private String getStringForSecondaryId(List<Element> elementsForShowInView)
    {
        assert elementsForShowInView != null && !elementsForShowInView.isEmpty() : "Parameter 'elementsForShowInView' of method 'properlySelected' must not be empty";
        final Element first = elementsForShowInView.get(0);
        if (first instanceof DuplicateCodeBlock)
        {
            return first.getName();
        }
        else
        {
            assert first instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'properlySelected': " + first;
            return ((DuplicateCodeBlockOccurrence) first).getParent().getName();
        }
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.DUPLICATE_CODE))
        {
            final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
            // null, not an empty list, marks an unsupported selection here.
            if (elementsForShowInView != null)
            {
                final String secondaryIdInput = getStringForSecondaryId(elementsForShowInView);
                return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                        getSecondaryId(secondaryIdInput)));
            }
        }
        return null;
    }
}
