/*
 * System settings bound to TypeScript: the only constructor hands the parent and
 * TypescriptLanguage.INSTANCE to SystemSettings.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public final class TypescriptSystemSettings extends SystemSettings
{
    public TypescriptSystemSettings(final NamedElement parent)
    {
        super(parent, TypescriptLanguage.INSTANCE);
    }
}
