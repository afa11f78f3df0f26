/*
 * Container element for per-source-file settings, named by its simple class name,
 * "SourceFileSettings".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class SourceFileSettings extends NamedElementContainer
{
    public SourceFileSettings(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return getClass().getSimpleName();
    }
}
