/*
 * Keeps an editable split of installation profiles into those assigned to a system or module
 * profile delta and those still available, built from the delta's stored profile ids and the
 * relevant profiles container. reset rebuilds both lists from the delta. It resolves each id to a
 * profile ref, or to an invalid ref when no profile of that name exists. setProfileRefs replaces
 * both lists and tells the callback whether the assigned ids now differ from the delta's.
 * getAllAssignedProfileRefs also merges in the system delta's stored assignments when the delta is
 * not a system delta.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallationProfileListDelta implements ISettingsDelta
{
    /**
     * Refs in assignment order, replaced as a whole by reset and setProfileRefs.
     */
    private List<AbstractInstallationProfileRef> m_assignedProfileRefs;
    /**
     * Relevant installation profiles that no assigned ref names, each wrapped with installation
     * scope.
     */
    private List<AbstractInstallationProfileRef> m_availableProfileRefs;

    private SystemOrModuleProfileDelta m_delta;
    private ISettingsCallback m_callback;
    private RelevantInstallationProfiles m_relevantProfiles;

    public InstallationProfileListDelta(final SystemOrModuleProfileDelta delta, final ISettingsCallback callback,
            final RelevantInstallationProfiles relevantProfiles)
    {
        assert delta != null : "Parameter 'delta' of method 'InstallationProfileListDelta' must not be null";
        assert callback != null : "Parameter 'callback' of method 'InstallationProfileListDelta' must not be null";
        assert relevantProfiles != null : "Parameter 'relevantProfiles' of method 'InstallationProfileListDelta' must not be null";
        m_delta = delta;
        m_callback = callback;
        m_relevantProfiles = relevantProfiles;

        // reset fills both ref lists, so every getter works right after construction.
        reset();
    }

    @Override
    public boolean isModified()
    {
        // List equality depends on order, so reordering the assigned refs alone counts as a
        // modification; refs of other scopes are already filtered out by getAssignedProfileIds.
        return !getAssignedProfileIds().equals(m_delta.getInstallationProfileIds());
    }

    public List<String> getAssignedProfileIds()
    {
        final List<String> assignedProfiles = new ArrayList<>(m_assignedProfileRefs.size());
        final SettingScope scope = m_delta.getScope();
        for (final AbstractInstallationProfileRef ref : m_assignedProfileRefs)
        {
            // Only refs with the delta's own scope or installation scope contribute a name; a ref
            // carrying any other scope is skipped and never affects isModified.
            if (ref.getScope() == scope || ref.getScope() == SettingScope.INSTALLATION)
            {
                assignedProfiles.add(ref.getName());
            }
        }
        return assignedProfiles;
    }

    @Override
    public void reset()
    {
        final SettingScope scope = m_delta.getScope();

        final List<String> installationProfileIds = m_delta.getInstallationProfileIds();
        // Map keys follow the delta's stored id order, so a duplicated id collapses into a single
        // ref.
        final Map<String, AbstractInstallationProfileRef> installationProfileRefMap = createProfileRefs(scope, installationProfileIds);

        m_availableProfileRefs = new ArrayList<>();

        for (final InstallationProfile instProfile : m_relevantProfiles.getChildren(InstallationProfile.class))
        {
            // A relevant profile already assigned by name is not offered again, so it sits in at
            // most one of the two lists.
            if (installationProfileRefMap.containsKey(instProfile.getName()))
            {
                continue;
            }
            //relevant installation setting was not yet assigned
            m_availableProfileRefs.add(new InstallationProfileRef(instProfile, SettingScope.INSTALLATION));
        }

        // Invalid refs for unknown ids stay in the assigned list, so they remain visible and their
        // names count in isModified.
        m_assignedProfileRefs = new ArrayList<>(installationProfileRefMap.values());
    }

    /**
     * Looks up each id through getUniqueChild on the relevant profiles, and an id without a match
     * becomes an InvalidInstallationProfileRef with the given scope instead of being dropped.
     * Example: ids [A, X] where only A exists give {A: InstallationProfileRef, X:
     * InvalidInstallationProfileRef}, in that order.
     */
    private Map<String, AbstractInstallationProfileRef> createProfileRefs(final SettingScope scope,
            final List<String> installationProfileIds)
    {
        final Map<String, AbstractInstallationProfileRef> installationProfileRefMap = new LinkedHashMap<>();
        for (final String profileId : installationProfileIds)
        {
            final InstallationProfile profile = m_relevantProfiles.getUniqueChild(new NameFilter(profileId),
                    InstallationProfile.class);
            if (profile == null)
            {
                installationProfileRefMap.put(profileId, new InvalidInstallationProfileRef(profileId, scope));
            }
            else
            {
                installationProfileRefMap.put(profileId, new InstallationProfileRef(profile, scope));
            }
        }
        return installationProfileRefMap;
    }

    public List<AbstractInstallationProfileRef> getAssignedProfileRefs()
    {
        return Collections.unmodifiableList(m_assignedProfileRefs);
    }

    public void setProfileRefs(final List<AbstractInstallationProfileRef> assignedRefs,
            final List<AbstractInstallationProfileRef> availableRefs)
    {
        assert assignedRefs != null : "Parameter 'assignedRefs' of method 'setProfileRefs' must not be null";
        assert availableRefs != null : "Parameter 'availableRefs' of method 'setProfileRefs' must not be null";

        // The given lists are stored as passed, not copied, so later changes to them by the caller
        // change this delta's state.
        m_assignedProfileRefs = assignedRefs;
        m_availableProfileRefs = availableRefs;
        // The callback gets the resulting modified state on every call, even when the new lists
        // equal the old ones.
        m_callback.notifyModification(isModified());
    }

    public List<AbstractInstallationProfileRef> getAvailableProfileRefs()
    {
        return Collections.unmodifiableList(m_availableProfileRefs);
    }

    public void dispose()
    {
        // Clears the current lists in place, including any lists handed in through setProfileRefs.
        m_assignedProfileRefs.clear();
        m_availableProfileRefs.clear();
    }

    @Override
    public SettingScope getScope()
    {
        return m_delta.getScope();
    }

    public List<AbstractInstallationProfileRef> getAllAssignedProfileRefs()
    {
        // A system delta returns its edited assigned list, while the branch below rebuilds refs
        // from the stored ids.
        if (m_delta instanceof SystemProfileDelta)
        {
            return getAssignedProfileRefs();
        }

        // Any delta that is not a system delta is treated as a module delta; another subtype would
        // throw ClassCastException here.
        final AbstractModuleProfileDelta delta = (AbstractModuleProfileDelta) m_delta;

        final Map<String, AbstractInstallationProfileRef> assignedProfileRefs = createProfileRefs(m_delta.getScope(),
                m_delta.getInstallationProfileIds());

        final SystemProfileDelta systemDelta = delta.getSystemProfileDelta();

        for (final Map.Entry<String, AbstractInstallationProfileRef> next : createProfileRefs(systemDelta.getScope(),
                systemDelta.getInstallationProfileIds()).entrySet())
        {
            // Module assignments take precedence over system ones with the same id, so such a
            // profile keeps the module's scope, and system-only ids are appended afterwards.
            // Example: module [A] and system [B, A] give [A with module scope, B with system
            // scope].
            if (assignedProfileRefs.containsKey(next.getKey()))
            {
                continue;
            }
            assignedProfileRefs.put(next.getKey(), next.getValue());
        }
        return new ArrayList<>(assignedProfileRefs.values());
    }
}
