/*
 * Base for show-in-view support of auxiliary architecture views. A view is offered only when the
 * architecture feature is available, exactly one element is selected, and supportShowInViewFor
 * accepts it; subclasses may override that check.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

abstract class ArchitecturalAuxiliaryViewShowInViewSupport extends SupportsShowInView
{
    ArchitecturalAuxiliaryViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * These views are never opened by double-click.
     */
    @Override
    public final boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    /**
     * Accepts an architectural view element only if its exploration view representation, the
     * element itself or its first matching parent, is in architecture modelling mode; no
     * representation or another mode gives false.
     */
    protected boolean supportShowInViewFor(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'supportShowInViewFor' must not be null";

        if (element instanceof ArchitecturalViewElement)
        {
            final ExplorationViewRepresentation representation = ((ArchitecturalViewElement) element).getParent(ExplorationViewRepresentation.class,
                    ParentMode.SELF_OR_FIRST_PARENT);

            if (representation != null && representation.getOperationMode().isArchitectureModelling())
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // The feature check runs first, and the short-circuit keeps get(0) from running on an
        // empty selection.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE)
                && selectedElements.size() == 1 && supportShowInViewFor(selectedElements.get(0)))
        {
            // The node reuses the selection list as is and uses the constructor without a
            // secondary id.
            return new ShowInView(new ShowInViewNode(selectedElements, getViewPresentationName(), getImageName(), true));
        }
        return null;
    }
}
