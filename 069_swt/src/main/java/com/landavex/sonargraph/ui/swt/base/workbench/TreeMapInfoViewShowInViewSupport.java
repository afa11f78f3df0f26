/*
 * Offers a show-in-view entry for a tree map representation. The entry is returned only when
 * exactly one element is selected, that element is a TreeMapRepresentation and the tree map
 * loading command is licensed; otherwise null signals no support.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

final class TreeMapInfoViewShowInViewSupport extends SupportsShowInView
{
    TreeMapInfoViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        // This support is never offered as a double-click target.
        return false;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // Callers must not pass a secondary id for reuse to this support.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.LOAD_TREE_MAP) && selectedElements.size() == 1
                && selectedElements.get(0) instanceof TreeMapRepresentation)
        {
            // The node wraps the original selection list together with this support's view name
            // and image.
            final ShowInViewNode node = new ShowInViewNode(selectedElements, getViewPresentationName(), getImageName(), true);
            return new ShowInView(node);
        }
        return null;
    }
}
