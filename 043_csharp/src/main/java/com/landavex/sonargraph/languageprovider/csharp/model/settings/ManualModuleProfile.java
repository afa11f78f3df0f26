/*
 * Module profile named after its parent element and tied to a system profile, with the given
 * framework version set right after construction.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ManualModuleProfile extends AbstractModuleProfile
{
    public ManualModuleProfile(final NamedElement parent, final SystemProfile systemProfile, final DotNetFrameworkMajorMinorVersion frameworkVersion)
    {
        super(parent, parent.getName(), systemProfile);
        setFrameworkVersion(frameworkVersion);
    }
}
