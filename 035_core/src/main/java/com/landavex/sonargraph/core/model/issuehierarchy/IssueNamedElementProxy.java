/*
 * Base for issue nodes that stand for an existing element. The parent goes to IssueNamedElement,
 * which provides issue storage, while the wrapped element is kept and returned from getElement.
 * Every naming and image accessor is final and forwards to the wrapped element, so subclasses only
 * supply the constructor.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Wraps a {@link NamedElement} so that it can hold issues; naming and presentation are taken from the wrapped element.
 */
abstract class IssueNamedElementProxy extends IssueNamedElement
{
    private final NamedElement m_namedElement;

    protected IssueNamedElementProxy(NamedElement parent, NamedElement wrappedElement)
    {
        super(parent);
        // The check comes after super because the super call must come first. A null wrapped
        // element would otherwise fail only at the first delegated call.
        assert wrappedElement != null : "Parameter 'wrappedElement' of method 'AbstractIssueNamedElement' must not be null";

        m_namedElement = wrappedElement;
    }

    @Override
    public final NamedElement getElement()
    {
        return m_namedElement;
    }

    @Override
    public final String getShortName()
    {
        return m_namedElement.getShortName();
    }

    @Override
    public final String getName()
    {
        return m_namedElement.getName();
    }

    @Override
    public final String getPresentationKind()
    {
        return m_namedElement.getPresentationKind();
    }

    @Override
    public final String getImageResourceName()
    {
        return m_namedElement.getImageResourceName();
    }

    @Override
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        return m_namedElement.getImageResourceDecoratorInfo();
    }

    @Override
    public final String getPresentationName(boolean shortName)
    {
        return m_namedElement.getPresentationName(shortName);
    }
}
