/*
 * Offers showing a selection in the temporal coupling view, which requires the architecture
 * feature. The selection must be exactly one source file that is not external, and it is then
 * passed on unchanged as the node's elements. It is never a double-click target, but unlike the
 * diff view support it does support showing in its own view.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

public final class TemporalCouplingShowInViewSupport extends SupportsShowInView
{
    public TemporalCouplingShowInViewSupport(String viewPresentationName, String imageName)
    {
        super(viewPresentationName, imageName);
    }

    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    @Override
    public boolean supportsShowInSelf()
    {
        return true;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // This support never takes a secondary id for reuse; the node it builds carries none.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            //Only supported if exactly one element is selected and it is a source file (and not an external)
            if (selectedElements.size() == 1)
            {
                if (selectedElements.get(0) instanceof SourceFile)
                {
                    // External source files fall through to the final null, so no entry is offered
                    // for them.
                    if (selectedElements.get(0).isExternal())
                    {
                        //Do nothing
                    }
                    else
                    {
                        return new ShowInView(new ShowInViewNode(selectedElements, getViewPresentationName(), getImageName(), true));
                    }
                }
            }
        }
        return null;
    }

}
