/*
 * Describes how one kind of named element, a directory or a namespace, is created for a language:
 * it pairs a type and language with display strings and a creator callback that builds a child
 * element. Instances are immutable once constructed, and the constructor asserts that every
 * argument is non-null and every string is non-empty.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class RecursiveElementCreationDescriptor
{
    /**
     * Enumeration of the types of NamedElements that can be created recursively
     */
    public enum ElementType implements IStandardEnumeration
    {
        DIRECTORY,
        NAMESPACE;
        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Callback that produces a new element given the parent element and the name to use for it.
     */
    public interface IElementCreator
    {
        NamedElement create(NamedElement parent, String name);
    }

    private final ElementType m_type;
    private final Language m_language;
    private final String m_presentationName;
    private final String m_imageResource;
    /**
     * Kept separately from imageResource; both are only stored here and handed back unchanged.
     */
    private final String m_imageResourcePart;
    private final IElementCreator m_creator;

    public RecursiveElementCreationDescriptor(ElementType type, Language language, String presentationName, String imageResource, String imageResourcePart,
            IElementCreator creator)
    {
        assert type != null : "Parameter 'type' of method 'RecursiveElementCreationDescriptor' must not be null";
        assert language != null : "Parameter 'language' of method 'RecursiveElementCreationDescriptor' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'RecursiveElementDescriptor' must not be empty";
        assert imageResource != null && imageResource.length() > 0 : "Parameter 'imageResource' of method 'RecursiveElementDescriptor' must not be empty";
        assert imageResourcePart != null && imageResourcePart.length() > 0 : "Parameter 'imageResourcePart' of method 'RecursiveElementDescriptor' must not be empty";
        assert creator != null : "Parameter 'creator' of method 'RecursiveElementCreationDescriptor' must not be null";

        m_type = type;
        m_language = language;
        m_presentationName = presentationName;
        m_imageResource = imageResource;
        m_imageResourcePart = imageResourcePart;
        m_creator = creator;

    }

    public ElementType getType()
    {
        return m_type;
    }

    public Language getLanguage()
    {
        return m_language;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getImageResource()
    {
        return m_imageResource;
    }

    public String getImageResourcePart()
    {
        return m_imageResourcePart;
    }

    public IElementCreator getCreator()
    {
        return m_creator;
    }

    /**
     * Combines language, presentation name and type. Since the enum's toString is not overridden,
     * a namespace descriptor ends with "[NAMESPACE]".
     */
    @Override
    public String toString()
    {
        return m_language + " " + m_presentationName + " [" + m_type + "]";
    }
}
