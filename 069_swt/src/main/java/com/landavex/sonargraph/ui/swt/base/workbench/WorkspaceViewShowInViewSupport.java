/*
 * Offers a show-in-view entry for the workspace view. Each selected element is first unwrapped to
 * the element it stands for. The entry is offered only when every unwrapped element is a module, a
 * root directory path or a filter. A single element of any other kind suppresses the entry for the
 * whole selection.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkspaceViewShowInViewSupport extends SupportsShowInView
{
    WorkspaceViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Returns the unwrapped elements in selection order, or an empty list when the input is empty
     * or any element fails the type check. Example: a selection of an issue on a module plus a
     * filter yields [module, filter]; adding any other element to that selection yields an empty
     * list.
     */
    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRelevantElements' must not be null";

        List<Element> relevant;
        if (!elements.isEmpty())
        {
            relevant = new ArrayList<>(elements.size());
            for (final Element nextElement : elements)
            {
                Element nextElementToConsider = nextElement;
                // A diff element is replaced by its current element before the checks below, so a
                // diff that wraps an issue is unwrapped twice, first to the issue and then to the
                // issue's affected element.
                if (nextElementToConsider instanceof IDiffElement)
                {
                    nextElementToConsider = ((IDiffElement) nextElementToConsider).getCurrentElement();
                }
                // Issues, representation nodes and the two component container kinds are each
                // unwrapped by exactly one level; at most one of these branches runs per element.
                if (nextElementToConsider instanceof Issue)
                {
                    nextElementToConsider = ((Issue) nextElementToConsider).getAffectedElement();
                }
                else if (nextElementToConsider instanceof RepresentationNode)
                {
                    nextElementToConsider = ((RepresentationNode) nextElementToConsider).getUnderlyingObject();
                }
                else if (nextElementToConsider instanceof WorkspaceRootComponentContainer)
                {
                    nextElementToConsider = ((WorkspaceRootComponentContainer) nextElementToConsider).getElement();
                }
                else if (nextElementToConsider instanceof DirectoryFragmentComponentContainer)
                {
                    nextElementToConsider = ((DirectoryFragmentComponentContainer) nextElementToConsider).getElement();
                }

                // Only modules, root directory paths and filters are allowed; any other element yields no result
                if (nextElementToConsider instanceof com.landavex.sonargraph.core.model.workspace.Module)
                {
                    relevant.add(nextElementToConsider);
                }
                else if (nextElementToConsider instanceof RootDirectoryPath)
                {
                    relevant.add(nextElementToConsider);
                }
                else if (nextElementToConsider instanceof Filter)
                {
                    relevant.add(nextElementToConsider);
                }
                else
                {
                    // Replacing the partly filled list drops earlier matches, and the break ends
                    // the loop so the empty list is what gets returned.
                    relevant = Collections.emptyList();
                    break;
                }
            }
        }
        else
        {
            relevant = Collections.emptyList();
        }

        return relevant;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options,
            String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // An empty result maps to null, meaning no entry; otherwise one root node carries the
        // unwrapped elements under the default 'Show in ... View' text.
        final List<Element> relevantElements = getElementsForShowInView(selectedElements);
        if (!relevantElements.isEmpty())
        {
            return new ShowInView(new ShowInViewNode(relevantElements, getViewPresentationName(), getImageName(), true));
        }

        return null;
    }
}
