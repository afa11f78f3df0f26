/*
 * Decides whether a selected tree map file can be shown in the tree map view and, if so, describes
 * the view to open. It requires exactly one selected element, a licensed tree map loading command
 * and a TreeMapFile. It also requires a current software system whose ITreeMapProvider extension
 * reports the file as loadable. Any failed check returns null.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public final class TreeMapViewShowInViewSupport extends SupportsShowInView
{
    public TreeMapViewShowInViewSupport(String viewPresentationName, String imageName)
    {
        super(viewPresentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        if (selectedElements.size() == 1 && CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.LOAD_TREE_MAP))
        {
            final Element element = selectedElements.get(0);
            if (element instanceof TreeMapFile)
            {
                // Without a current software system there is no provider to ask, so nothing is
                // offered.
                final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
                if (softwareSystem != null)
                {
                    if (softwareSystem.getExtension(ITreeMapProvider.class).isLoadable((TreeMapFile) element))
                    {
                        // The node holds just this file, and its secondary id is derived from the
                        // file's name through getSecondaryId.
                        return new ShowInView(new ShowInViewNode(Collections.singletonList(element), getViewPresentationName(),
                                getImageName(), true, getSecondaryId(element.getName())));
                    }

                }
            }
        }
        return null;
    }
}
