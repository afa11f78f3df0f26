/*
 * Presents an issue as a row for a bean property reader: its description, the kind of element it
 * affects, and the source and target of that element, each with an image. setAdaptedObject stores
 * the issue, and each public getter reads the affected element from it again, so an issue must be
 * set before any getter runs. Each getter handles three kinds of affected element: a named
 * element, a workspace dependency or a parser dependency. The short-name and tooltip variants
 * share private helpers that differ only in the flag passed to getPresentationName.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class MatchingElementsBeanAdapter extends BeanPropertyReader.BeanAdapter<IIssue>
{
    /**
     * Labels returned by getElementType, one for each of the three kinds of affected element.
     */
    protected static final String NAMED_ELEMENT_NAME = "Element";
    protected static final String DEPENDENCY_NAME = "Dependency";
    protected static final String WORKSPACE_DEPENDENCY = "Workspace Dependency";

    /**
     * Getters assert this is non-null; with assertions off, a missing issue shows up as a
     * NullPointerException on the first access.
     */
    protected IIssue m_issueAccessor;

    /**
     * Nothing is cached, so replacing the issue changes the result of each later getter call.
     */
    @Override
    public void setAdaptedObject(IIssue adaptedObject)
    {
        m_issueAccessor = adaptedObject;
    }

    public String getDescription()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getDescription' must not be null";
        return m_issueAccessor.getDescription();
    }

    public String getElementType()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementType' must not be null";

        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return NAMED_ELEMENT_NAME;
        }
        else if ((Object) element instanceof WorkspaceDependency)
        {
            return WORKSPACE_DEPENDENCY;
        }
        else
        {
            // Anything else is expected to be a parser dependency; with assertions off, an unknown
            // type is still labelled as a dependency.
            assert (Object) element instanceof ParserDependency : "Unexpected class: " + element.getClass().getName();
            return DEPENDENCY_NAME;
        }
    }

    /**
     * For dependencies the source side is shown; for a named element shortName is ignored and the
     * plain name is returned.
     */
    private String getElement(boolean shortName)
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElement' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return element.getName();
        }
        else if ((Object) element instanceof WorkspaceDependency)
        {
            final WorkspaceDependency dependency = (WorkspaceDependency) (Object) element;
            // The from endpoint of a workspace dependency wraps a named element, and its
            // presentation name is shown.
            final NamedElement namedElement = dependency.getFrom().getUnderlyingObject();
            return namedElement.getPresentationName(shortName);
        }
        else
        {
            assert (Object) element instanceof ParserDependency : "Unexpected class: " + element.getClass().getName();
            final ParserDependency dependency = (ParserDependency) (Object) element;
            return dependency.getFrom().getPresentationName(shortName);
        }
    }

    /**
     * Short form for the table cell; getElementTooltip gives the full form of the same element.
     */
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
        else if ((Object) element instanceof WorkspaceDependency)
        {
            final WorkspaceDependency dependency = (WorkspaceDependency) (Object) element;
            // The wrapped object is cast to Element so it goes to getImage the same way as in the
            // named-element case.
            final Element workspaceElement = (Element) dependency.getFrom().getUnderlyingObject();
            return UiResourceManager.getInstance().getImage(workspaceElement);
        }
        else
        {
            assert (Object) element instanceof ParserDependency : "Unexpected class: " + element.getClass().getName();
            final ParserDependency dependency = (ParserDependency) (Object) element;
            return UiResourceManager.getInstance().getImage(dependency.getFrom());
        }
    }

    /**
     * Only dependencies have a target side; a named element, or a workspace dependency without a
     * to endpoint, yields "n/a".
     */
    private String getElementTo(boolean shortName)
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementTo' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if ((Object) element instanceof ParserDependency)
        {
            final ParserDependency dependency = (ParserDependency) (Object) element;
            return dependency.getTo().getPresentationName(shortName);
        }
        else if ((Object) element instanceof WorkspaceDependency)
        {
            final WorkspaceDependency dependency = (WorkspaceDependency) (Object) element;
            final IWorkspaceDependencyElement workspaceElement = dependency.getTo();
            // A workspace dependency may have no target; it then falls through to the "n/a" result
            // below.
            if (workspaceElement != null)
            {
                final NamedElement namedElement = workspaceElement.getUnderlyingObject();
                return namedElement.getPresentationName(shortName);
            }
        }
        // A named element reaches this line too, since neither branch matches it.
        return "n/a";

    }

    public String getElementTo()
    {
        return getElementTo(true);
    }

    /**
     * Full presentation name of the target, for the tooltip, using the same cases as getElementTo.
     */
    public String getElementToTooltip()
    {
        return getElementTo(false);
    }

    public Image getElementToImage()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementToImage' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if ((Object) element instanceof ParserDependency)
        {
            final ParserDependency dependency = (ParserDependency) (Object) element;
            return UiResourceManager.getInstance().getImage(dependency.getTo());
        }
        else if ((Object) element instanceof WorkspaceDependency)
        {
            final WorkspaceDependency dependency = (WorkspaceDependency) (Object) element;
            final IWorkspaceDependencyElement workspaceElement = dependency.getTo();
            if (workspaceElement != null)
            {
                final Element underlyingElement = (Element) workspaceElement.getUnderlyingObject();
                return UiResourceManager.getInstance().getImage(underlyingElement);
            }
        }
        // No target image in the same cases where getElementTo returns "n/a".
        return null;
    }

    /**
     * Only two images are used: named elements get "ElementIssue", and both dependency kinds share
     * "DependencyIssue".
     */
    public Image getElementTypeImage()
    {
        assert m_issueAccessor != null : "'m_issueAccessor' of method 'getElementTypeImage' must not be null";
        final Element element = m_issueAccessor.getAffectedElement();
        if (element instanceof NamedElement)
        {
            return UiResourceManager.getInstance().getImage("ElementIssue");
        }
        else
        {
            // With assertions off, any element that is not a named element gets the dependency
            // image.
            assert (Object) element instanceof ParserDependency || (Object) element instanceof WorkspaceDependency : "Unexpected class: "
                    + element.getClass().getName();
            return UiResourceManager.getInstance().getImage("DependencyIssue");
        }
    }
}
