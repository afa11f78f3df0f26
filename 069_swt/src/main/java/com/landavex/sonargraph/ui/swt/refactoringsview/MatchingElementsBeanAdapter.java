/*
 * Exposes one issue through bean-style getters that a property reader queries by name, giving text
 * and images for the description, the affected element and, for dependency issues, the target. The
 * reader sets the issue through setAdaptedObject before any getter runs, and every getter asserts
 * that it is set. The affected element is treated as either a named element or a dependency. For a
 * dependency, its from side fills the element columns and its to side fills the target columns.
 * For a named element, the target columns show "n/a" and no image.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class MatchingElementsBeanAdapter extends BeanPropertyReader.BeanAdapter<IIssue>
{
    /**
     * Replaced on each setAdaptedObject call and null until the first call, so one instance can be
     * reused for successive issues.
     */
    private IIssue m_issueAccessor;

    MatchingElementsBeanAdapter()
    {
    }

    @Override
    public final void setAdaptedObject(final IIssue resolution)
    {
        m_issueAccessor = resolution;
    }

    public String getDescription()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getDescription' must not be null";
        return m_issueAccessor.getDescription();
    }

    /**
     * Only two element kinds are expected: anything that is not a named element is asserted to be
     * a dependency, and it is reported as one when assertions are off.
     */
    public String getElementType()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementType' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return "Element";
        }
        assert (Object) element instanceof Dependency : "Unexpected class: " + element;
        return "Dependency";
    }

    public Image getElementTypeImage()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementTypeImage' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return UiResourceManager.getInstance().getImage("ElementIssue");
        }
        assert (Object) element instanceof Dependency : "Unexpected class: " + element;
        return UiResourceManager.getInstance().getImage("DependencyIssue");
    }

    /**
     * Builds the element column text. A named element gives its own presentation name and a
     * dependency gives the name of its from side. shortName picks the short form for the cell and
     * the long form for the tooltip.
     */
    private String getElement(final boolean shortName)
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElement' must not be null";

        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return element.getPresentationName(shortName);
        }

        assert (Object) element instanceof Dependency : "Unexpected class: " + element;
        final Dependency dependency = (Dependency) (Object) element;
        return dependency.getUnderlyingFrom().getPresentationName(shortName);
    }

    public String getElement()
    {
        return getElement(true);
    }

    public String getElementTooltip()
    {
        return getElement(false);
    }

    public Image getElementImage()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementImage' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return UiResourceManager.getInstance().getImage(element);
        }
        assert (Object) element instanceof Dependency : "Unexpected class: " + element;
        final Dependency dependency = (Dependency) (Object) element;
        return UiResourceManager.getInstance().getImage(dependency.getUnderlyingFrom());
    }

    /**
     * Gives the presentation name of a dependency's to side. It gives "n/a" when the issue
     * concerns a named element or when the dependency has no target.
     */
    private String getElementTo(final boolean shortName)
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementTo' must not be null";

        final Element element = m_issueAccessor.getAffectedElement();
        if ((Object) element instanceof Dependency)
        {
            final NamedElement target = ((Dependency) (Object) element).getUnderlyingTo();
            if (target != null)
            {
                return target.getPresentationName(shortName);
            }
        }
        return "n/a";
    }

    public String getElementTo()
    {
        return getElementTo(true);
    }

    public String getElementToTooltip()
    {
        return getElementTo(false);
    }

    /**
     * Follows the same cases as getElementTo, but returns null instead of an image when there is
     * no dependency target.
     */
    public Image getElementToImage()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementToImage' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if ((Object) element instanceof Dependency)
        {
            final NamedElement target = ((Dependency) (Object) element).getUnderlyingTo();
            if (target != null)
            {
                return UiResourceManager.getInstance().getImage(target);
            }
        }
        return null;
    }
}
