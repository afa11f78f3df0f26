/*
 * Keeps an editable split of installation profile references into assigned and available lists for
 * one system or module profile delta. reset rebuilds both lists from the delta's stored profile
 * ids and the relevant installation profiles. setProfileRefs replaces the lists and tells the
 * callback whether the assigned ids now differ from the stored ones. getAllAssignedProfileRefs
 * adds a module's system-level assignments to its own, which are read from the stored ids rather
 * than the edited list.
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
    private List<AbstractInstallationProfileRef> m_assignedProfileRefs;
    private List<AbstractInstallationProfileRef> m_availableProfileRefs;
    private SystemOrModuleProfileDelta m_delta;
    private ISettingsCallback m_callback;
    private RelevantInstallationProfiles m_relevantProfiles;

    public InstallationProfileListDelta(SystemOrModuleProfileDelta delta, ISettingsCallback callback,
            RelevantInstallationProfiles relevantProfiles)
    {
        assert delta != null : "Parameter 'delta' of method 'InstallationProfileListDelta' must not be null";
        assert callback != null : "Parameter 'callback' of method 'InstallationProfileListDelta' must not be null";
        assert relevantProfiles != null : "Parameter 'relevantProfiles' of method 'InstallationProfileListDelta' must not be null";

        m_delta = delta;
        m_callback = callback;
        m_relevantProfiles = relevantProfiles;
        reset();
    }

    @Override
    public boolean isModified()
    {
        // Lists are compared in order, so moving a profile without adding or removing any still
        // counts as a modification.
        return !getAssignedProfileIds().equals(m_delta.getInstallationProfileIds());
    }

    public List<String> getAssignedProfileIds()
    {
        final List<String> assignedProfiles = new ArrayList<>(m_assignedProfileRefs.size());
        final SettingScope scope = m_delta.getScope();
        for (AbstractInstallationProfileRef ref : m_assignedProfileRefs)
        {
            // Keeps refs made with the delta's own scope and refs with INSTALLATION scope, which
            // is the scope given to every available ref; a ref of any other scope is left out of
            // the ids.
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
        // The map is keyed by profile id in stored order; for a duplicate id it holds one entry,
        // at the first position, carrying the ref made last.
        final Map<String, AbstractInstallationProfileRef> installationProfileRefMap = createProfileRefs(scope, installationProfileIds);

        m_availableProfileRefs = new ArrayList<>();
        // Every relevant profile whose name is not already an assigned id becomes available,
        // wrapped with INSTALLATION scope.
        for (InstallationProfile instProfile : m_relevantProfiles.getChildren(InstallationProfile.class))
        {
            if (installationProfileRefMap.containsKey(instProfile.getName()))
            {
                // Already assigned
                continue;
            }

            m_availableProfileRefs.add(new InstallationProfileRef(instProfile, SettingScope.INSTALLATION));
        }

        // Built after the available list, so the assigned order follows the stored id order.
        m_assignedProfileRefs = new ArrayList<>(installationProfileRefMap.values());
    }

    private Map<String, AbstractInstallationProfileRef> createProfileRefs(SettingScope scope, List<String> installationProfileIds)
    {
        final Map<String, AbstractInstallationProfileRef> installationProfileRefMap = new LinkedHashMap<>();
        for (String profileId : installationProfileIds)
        {
            final InstallationProfile profile = m_relevantProfiles.getUniqueChild(new NameFilter(profileId), InstallationProfile.class);
            // An id with no matching relevant profile is still kept, as an
            // InvalidInstallationProfileRef with the delta's scope.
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

    public void setProfileRefs(List<AbstractInstallationProfileRef> assignedRefs, List<AbstractInstallationProfileRef> availableRefs)
    {
        assert assignedRefs != null : "Parameter 'assignedRefs' of method 'setProfileRefs' must not be null";
        assert availableRefs != null : "Parameter 'availableRefs' of method 'setProfileRefs' must not be null";

        // The given lists are stored as they are, not copied, so the dispose call later clears the
        // caller's lists too.
        m_assignedProfileRefs = assignedRefs;
        m_availableProfileRefs = availableRefs;
        // Runs only after both fields are set, so isModified compares the new assigned list.
        m_callback.notifyModification(isModified());
    }

    public List<AbstractInstallationProfileRef> getAvailableProfileRefs()
    {
        return Collections.unmodifiableList(m_availableProfileRefs);
    }

    @Override
    public void dispose()
    {
        // Empties the lists but keeps the fields; reset must run before the delta is used again.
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
        if (m_delta instanceof SystemProfileDelta)
        {
            // A system delta has no outer level, so its own assigned refs are the whole set.
            return getAssignedProfileRefs();
        }
        final AbstractModuleProfileDelta delta = (AbstractModuleProfileDelta) m_delta;

        // Built from the module's stored ids, not from m_assignedProfileRefs, so edits made
        // through setProfileRefs are not reflected here.
        final Map<String, AbstractInstallationProfileRef> assignedProfileRefs = createProfileRefs(m_delta.getScope(),
                m_delta.getInstallationProfileIds());

        final SystemProfileDelta systemDelta = delta.getSystemProfileDelta();
        for (Map.Entry<String, AbstractInstallationProfileRef> next : createProfileRefs(systemDelta.getScope(),
                systemDelta.getInstallationProfileIds()).entrySet())
        {
            // Module entries win on a shared id: module ids [A, B] with system ids [B, C] give A
            // and B from the module, then C from the system.
            if (!assignedProfileRefs.containsKey(next.getKey()))
            {
                /*
                 * Only use system profiles that are not part of the module profile.
                 */
                assignedProfileRefs.put(next.getKey(), next.getValue());
            }
        }
        return new ArrayList<>(assignedProfileRefs.values());
    }
}
