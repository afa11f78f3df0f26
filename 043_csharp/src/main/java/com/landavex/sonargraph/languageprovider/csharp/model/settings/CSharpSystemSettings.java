/*
 * System-level settings bound to the C# language: the constructor passes the parent and
 * CSharpLanguage.INSTANCE to SystemSettings and adds nothing else.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public class CSharpSystemSettings extends SystemSettings
{
    public CSharpSystemSettings(NamedElement parent)
    {
        super(parent, CSharpLanguage.INSTANCE);
    }

}
