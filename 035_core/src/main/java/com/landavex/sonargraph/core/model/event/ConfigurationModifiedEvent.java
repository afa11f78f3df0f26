/*
 * Language-specific installation event reporting which configuration changes from the nested
 * Change enum occurred.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;

public final class ConfigurationModifiedEvent extends LanguageSpecificInstallationEvent
{

    public enum Change
    {
        ACTIVE_CONFIGURATION_CHANGED,
        CONFIGURATION_CHANGED
    }

    private final EnumSet<Change> m_changes;

    public ConfigurationModifiedEvent(ISoftwareSystemProvider controller, Language language, EnumSet<Change> changes)
    {
        super(controller, language);
        assert changes != null : "Parameter 'changes' of method 'InstallationConfigurationModifiedEvent' must not be null";
        // The caller's set is stored without copying, and getChanges returns it directly. It may
        // therefore be empty, and changes made to it after construction are visible.
        m_changes = changes;
    }

    public EnumSet<Change> getChanges()
    {
        return m_changes;
    }
}
