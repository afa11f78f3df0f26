/*
 * Keeps installation profile files grouped by the directory they live in, in the order the
 * directories were first added. The element's short name is always the fixed label, and persist
 * answers false for every mode. A whole grouping can be swapped in with setAllProfilesMap or built
 * up one entry at a time with add and addProfile. Callers read it back through an unmodifiable
 * view or a copy of one directory's list. removeProfile drops a single file from its directory's
 * list.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.propertyreader.Property;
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

    //All profiles grouped by their directory
    //LinkedHashMap is used to keep insertion order
    private Map<TFile, List<TFile>> m_allProfilesMap = new LinkedHashMap<>();

    public AllInstallationProfiles(NamedElement parent)
    {
        super(parent);
    }

    @Override
    @Property
    public String getShortName()
    {
        return ALL_INSTALLATION_PROFILES;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public void setAllProfilesMap(Map<TFile, List<TFile>> allProfilesMap)
    {
        assert allProfilesMap != null : "Parameter 'allProfilesMap' of method 'setAllProfilesMap' must not be null";

        // The copy keeps the caller's iteration order. Later directory puts do not reach the
        // caller's map, but the per-directory lists are the caller's own objects.
        m_allProfilesMap = new LinkedHashMap<>(allProfilesMap);
    }

    public Map<TFile, List<TFile>> getAllProfilesMap()
    {
        // This read-only view shows later changes. The lists inside it can still be modified.
        return Collections.unmodifiableMap(m_allProfilesMap);
    }

    public void add(TFile dir, List<TFile> profilesOfDir)
    {
        assert dir != null : "Parameter 'dir' of method 'add' must not be null";
        assert profilesOfDir != null : "Parameter 'profilesOfDir' of method 'add' must not be null";

        // Replaces any list already held for dir. The list is stored as passed, so a later
        // addProfile for the same directory appends to the caller's list object.
        m_allProfilesMap.put(dir, profilesOfDir);
    }

    public void addProfile(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'addToDir' must not be null";

        // On the first profile seen for a directory, an empty list is created under that directory
        // as key.
        if (!m_allProfilesMap.containsKey(profile.getDirectoryFile()))
        {
            m_allProfilesMap.put(profile.getDirectoryFile(), new ArrayList<TFile>());
        }

        // Stored in normalized absolute form so that two spellings of the same path collapse. The
        // contains check then keeps each file at most once per directory.
        final TFile file = new TFile(profile.getFile()).getNormalizedAbsoluteFile();

        List<TFile> list = m_allProfilesMap.get(profile.getDirectoryFile());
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
            // An unknown directory yields the shared immutable empty list. A known one yields a
            // fresh copy, so edits by the caller never reach the stored list.
            return Collections.emptyList();
        }
        return new ArrayList<>(m_allProfilesMap.get(dir));
    }

    public boolean removeProfile(InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'removeProfile' must not be null";

        if (!m_allProfilesMap.containsKey(profile.getDirectoryFile()))
        {
            return false;
        }

        final List<TFile> profilesOfDirectory = m_allProfilesMap.get(profile.getDirectoryFile());

        // The normalized absolute form is tried first, because addProfile stores that form. The
        // raw getFile value is tried second, for lists placed in directly through add or
        // setAllProfilesMap. The directory entry stays in the map even when its list becomes
        // empty.
        boolean removed = profilesOfDirectory.remove(new TFile(profile.getFile()).getNormalizedAbsoluteFile())
                || profilesOfDirectory.remove(profile.getFile());

        return removed;
    }
}
