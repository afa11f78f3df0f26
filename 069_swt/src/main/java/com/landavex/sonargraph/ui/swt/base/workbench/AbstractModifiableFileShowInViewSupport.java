/*
 * Decides whether a single selected element can be shown in a view bound to one file type T. The
 * selection is reduced to one element, unwrapped from diff and issue wrappers, and accepted when
 * it is a T; otherwise a subclass hook may supply elements. An accepted selection becomes one
 * show-in-view node whose secondary id comes from the file's id.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

abstract class AbstractModifiableFileShowInViewSupport<T extends ModifiableFile> extends SupportsShowInView
{
    /**
     * The file type accepted directly; subclasses of it match too through isAssignableFrom.
     */
    private final Class<T> m_class;

    public AbstractModifiableFileShowInViewSupport(String viewPresentationName, String imageName, Class<T> clazz)
    {
        super(viewPresentationName, imageName);
        m_class = clazz;
    }

    private List<Element> getElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'convert' must not be null";

        // Only a one-element selection qualifies; empty or multiple selections give null.
        if (elements.size() == 1)
        {
            Element element = elements.get(0);

            if (element instanceof IDiffElement)
            {
                // A diff element is replaced by its current-state element; null means there is
                // none, so the view is not offered.
                element = ((IDiffElement) element).getCurrentElement();

                if (element == null)
                {
                    return null;
                }
            }

            if (element instanceof Issue)
            {
                element = ((Issue) element).getAffectedElement();
            }

            if (m_class.isAssignableFrom(element.getClass()))
            {
                return Collections.singletonList(element);
            }

            return additionalGetElementsForShowInView(element);
        }

        return null;
    }

    /**
     * Hook for element types other than T; returning null means not supported. A non-null list
     * must start with a ModifiableFile, since supportsShowInViewFor casts its first element.
     */
    protected List<Element> additionalGetElementsForShowInView(Element element)
    {
        assert element != null : "Parameter 'element' of method 'additionalGetElementsForShowInView' must not be null";
        return null;
    }

    @Override
    public final ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        if (elementsForShowInView != null)
        {
            final ModifiableFile modifiableFile = (ModifiableFile) elementsForShowInView.get(0);
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                    getSecondaryId(modifiableFile.getFileId())));
        }

        return null;
    }
}
