/*
 * Decides whether the component view can be opened for a selection: only a single CppComponent
 * whose refactoring state is not DELETED qualifies. supportsShowInViewFor filters the selection
 * through getElementsForShowInView and, when it passes, wraps it in a ShowInView whose node
 * carries the view's presentation and image names and the element's presentation name.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

final class ComponentConstructionShowInViewSupport extends SupportsShowInView
{
    ComponentConstructionShowInViewSupport(String viewPresentationName, String imageName)
    {
        super(viewPresentationName, imageName);
    }

    //---------------------------------------------------------------------------

    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        // Returns the given list itself when it passes and null otherwise; two selected
        // components, or a single deleted one, give null.
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        if (elements.size() == 1 && elements.get(0) instanceof CppComponent && elements.get(0).getRefactoringState() != RefactoringState.DELETED)
        {
            return elements;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // Callers must pass null for secondaryIdForReuse; options is checked for null but not
        // used.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);

        if (elementsForShowInView != null)
        {
            // get(0) cannot fail, because an accepted list holds exactly one element.
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                    elementsForShowInView.get(0).getPresentationName(false)));
        }

        // null signals that no ShowInView applies to this selection.
        return null;
    }
}
