/*
 * Fixed-name system-level profile with system scope that supplies its image resource name and is
 * never persisted, since persist returns false for every mode.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class SystemProfile extends SystemOrModuleProfile
{
    private static final String NAME = "System Profile";

    public SystemProfile(NamedElement parent)
    {
        super(parent, NAME, ProfileLevel.SYSTEM);
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public String getImageResourceName()
    {
        return "SoftwareSystemConfiguration";
    }
}
