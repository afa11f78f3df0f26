/*
 * Container of the installation profiles relevant to its parent. Other settings code looks
 * profiles up here by name through getChildren and getUniqueChild. It reports a fixed short name
 * and returns false from persist for every mode. Its accept only checks that the visitor is
 * non-null.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.HashMap;
import java.util.Map;

public final class RelevantInstallationProfiles extends NamedElementContainer
{
    /**
     * Returned by getShortName whatever the parent.
     */
    private static final String NAME = "Relevant Installation Profiles";

    public RelevantInstallationProfiles(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    public Map<String, InstallationProfile> getProfilesMap()
    {
        // Builds a new map on each call, keyed by profile name; if two children share a name, the
        // one met later in iteration replaces the earlier one.
        final Map<String, InstallationProfile> profiles = new HashMap<>();

        for (final InstallationProfile profile : getChildren(InstallationProfile.class))
        {
            profiles.put(profile.getName(), profile);
        }

        return profiles;
    }

    @Override
    public void setParent(final NamedElement parent)
    {
        super.setParent(parent);
    }

    @Override
    public void remove()
    {
        super.remove();
    }
}
