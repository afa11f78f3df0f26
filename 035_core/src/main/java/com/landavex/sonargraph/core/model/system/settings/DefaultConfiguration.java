/*
 * Container element whose short name is always the simple class name DefaultConfiguration,
 * whatever its parent or children.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class DefaultConfiguration extends NamedElementContainer
{
    public DefaultConfiguration(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return DefaultConfiguration.class.getSimpleName();
    }
}
