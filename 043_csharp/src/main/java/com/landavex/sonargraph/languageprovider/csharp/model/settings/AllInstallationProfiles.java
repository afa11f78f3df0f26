/*
 * Keeps, in insertion order, a map from each directory to the installation profile files found in
 * it, shown as a named container element. Profiles enter by directory through add or
 * setAllProfilesMap, or one at a time through addProfile, which stores a normalized path and skips
 * duplicates. removeProfile looks up a profile's directory and tries both the normalized and the
 * raw file to remove it.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AllInstallationProfiles extends NamedElementContainer
{
    private static final String ALL_INSTALLATION_PROFILES = "All Installation Profiles";

    // Maps each directory to the profile files it contains
    private Map<TFile, List<TFile>> m_allProfilesMap = new LinkedHashMap<>();

    public AllInstallationProfiles(NamedElement parent)
    {
        super(parent);
    }

    @Property
    @Override
    public String getShortName()
    {
        return ALL_INSTALLATION_PROFILES;
    }

    /**
     * Returns false for every mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public void setAllProfilesMap(Map<TFile, List<TFile>> allProfilesMap)
    {
        assert allProfilesMap != null : "Parameter 'allProfilesMap' of method 'setAllProfilesMap' must not be null";
        // Copies only the outer map; the lists inside are still shared with the caller.
        m_allProfilesMap = new LinkedHashMap<TFile, List<TFile>>(allProfilesMap);

    }

    public Map<TFile, List<TFile>> getAllProfilesMap()
    {
        // The map is read-only, but the lists inside it can still be changed.
        return Collections.unmodifiableMap(m_allProfilesMap);

    }

    public void add(TFile dir, List<TFile> profilesOfDir)
    {
        assert dir != null : "Parameter 'dir' of method 'add' must not be null";
        assert profilesOfDir != null : "Parameter 'profilesOfDir' of method 'add' must not be null";

        // Replaces any list already stored for this directory with the given list itself.
        m_allProfilesMap.put(dir, profilesOfDir);
    }

    public void addProfile(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'addToDir' must not be null";
        // Creates an empty list the first time a profile's directory is seen.
        if (!m_allProfilesMap.containsKey(profile.getDirectoryFile()))
        {
            m_allProfilesMap.put(profile.getDirectoryFile(), new ArrayList<TFile>());
        }

        // Normalizing the path lets contains match the same file written with a different path
        // spelling, so it is stored only once.
        final TFile file = new TFile(profile.getFile()).getNormalizedAbsoluteFile();
        final List<TFile> list = m_allProfilesMap.get(profile.getDirectoryFile());

        if (!list.contains(file))
        {
            list.add(file);
        }
    }

    public List<TFile> getProfilesOfDir(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'getProfilesOfDir' must not be null";

        if (!m_allProfilesMap.containsKey(dir))
        {
            return Collections.emptyList();
        }

        // Returns a copy, so callers cannot change the stored list; an unknown directory gives an
        // empty immutable list.
        return new ArrayList<TFile>(m_allProfilesMap.get(dir));
    }

    public boolean removeProfile(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'removeProfile' must not be null";

        if (!m_allProfilesMap.containsKey(profile.getDirectoryFile()))
        {
            return false;
        }

        final List<TFile> profilesOfDirectory = m_allProfilesMap.get(profile.getDirectoryFile());
        // Tries the normalized form that addProfile stores, then the raw file, which lists from
        // add or setAllProfilesMap may hold. The directory's entry stays in the map even when its
        // list becomes empty.
        final boolean removed = profilesOfDirectory.remove(new TFile(profile.getFile()).getNormalizedAbsoluteFile())
                || profilesOfDirectory.remove(profile.getFile());
        return removed;
    }
}
