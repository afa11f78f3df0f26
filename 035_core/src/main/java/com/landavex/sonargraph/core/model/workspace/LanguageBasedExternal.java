package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class LanguageBasedExternal extends External
{
    public LanguageBasedExternal(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getIdentifier()
    {
        return getLanguage().getPresentationName();
    }

    @Property
    @Override
    public final String getDomainInfo()
    {
        // Combines the physical domain's presentation name with the language name inside "External
        // [...]".
        return "External [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getShortName()
    {
        return "External [" + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getDescription()
    {
        return "Contains external " + getLanguage().getPresentationName() + " elements";
    }
}
