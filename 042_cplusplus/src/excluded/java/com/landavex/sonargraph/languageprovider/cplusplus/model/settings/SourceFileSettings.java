/*
 * A container for per-source-file settings that is shown under its parent's short name.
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
        return getParent().getShortName();
    }
}
