/*
 * Holds system-level compiler options for one compiler definition id; only the image resource name
 * differs from the inherited behaviour.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SystemCompilerOptions extends ModuleOrSystemCompilerOptions
{

    public SystemCompilerOptions(NamedElement parent, String compilerDefId)
    {
        super(parent, compilerDefId);
    }

    @Override
    public String getImageResourceName()
    {
        return "SoftwareSystem"; //$NON-NLS-1$
    }
}
