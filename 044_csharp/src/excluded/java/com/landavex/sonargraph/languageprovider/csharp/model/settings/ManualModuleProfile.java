/*
 * A module profile named after its parent element and linked to a system profile, with the
 * framework version set when it is created.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ManualModuleProfile extends AbstractModuleProfile
{
    public ManualModuleProfile(NamedElement parent, SystemProfile systemProfile, DotNetFrameworkMajorMinorVersion version)
    {
        super(parent, parent.getName(), systemProfile);
        setFrameworkVersion(version);
    }
}
