/*
 * Gives the system-level settings container for the C++ language by binding the generic
 * SystemSettings to CPlusPlusLanguage.INSTANCE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public class CPlusPlusSystemSettings extends SystemSettings
{
    public CPlusPlusSystemSettings(NamedElement parent)
    {
        super(parent, CPlusPlusLanguage.INSTANCE);
    }
}
