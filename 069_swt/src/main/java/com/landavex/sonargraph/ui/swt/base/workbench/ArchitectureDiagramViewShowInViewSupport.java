/*
 * Offers the architecture diagram view for a single selected architecture file when diagram
 * creation is licensed and the current software system's diagram provider says a diagram can be
 * created for that file.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public final class ArchitectureDiagramViewShowInViewSupport extends SupportsShowInView
{
    public ArchitectureDiagramViewShowInViewSupport(String viewPresentationName, String imageName)
    {
        super(viewPresentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // The license check runs only for one-element selections; any other size returns null.
        if (selectedElements.size() == 1 && CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.CREATE_ARCHITECTURE_DIAGRAM))
        {
            final Element element = selectedElements.get(0);
            if (element instanceof ArchitectureFile)
            {
                final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
                // A null software system means no view; the provider extension is looked up on the
                // system on each call.
                if (softwareSystem != null && softwareSystem.getExtension(IArchitectureDiagramProvider.class).isCreatePossible((ArchitectureFile) element))
                {
                    // The secondary id is derived from the file's identifying path.
                    return new ShowInView(new ShowInViewNode(Collections.singletonList(element), getViewPresentationName(), getImageName(), true,
                            getSecondaryId(((ArchitectureFile) element).getIdentifyingPath())));
                }
            }
        }
        return null;
    }
}
