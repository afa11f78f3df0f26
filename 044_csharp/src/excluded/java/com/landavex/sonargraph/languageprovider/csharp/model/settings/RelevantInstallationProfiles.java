/*
 * Groups InstallationProfile children under a fixed display name and offers them as a map keyed by
 * profile name. The container is never persisted, and visitors are not led into it or its
 * children, so the profiles are reached only through getProfilesMap.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RelevantInstallationProfiles extends NamedElementContainer
{
    private final static String NAME = "Relevant Installation Profiles";

    public RelevantInstallationProfiles(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only checks the argument; neither the container nor its children are visited.
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    public Map<String, InstallationProfile> getProfilesMap()
    {
        Map<String, InstallationProfile> profiles = new HashMap<>();
        // Builds a new map on each call; if two children share a name, the one iterated later
        // replaces the earlier entry.
        for (InstallationProfile profile : (List<InstallationProfile>) (List) getChildren(InstallationProfile.class))
        {
            profiles.put(profile.getName(), profile);
        }
        return profiles;
    }

    @Override
    public void setParent(NamedElement parent)
    {
        super.setParent(parent);
    }

    @Override
    public void remove()
    {
        super.remove();
    }
}
