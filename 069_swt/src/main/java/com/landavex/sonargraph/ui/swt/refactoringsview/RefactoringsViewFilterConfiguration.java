/*
 * Caches the refactorings view filter values (assignee, description, priorities and status groups)
 * from an Eclipse preferences node and keeps them in step with it. The constructor loads
 * everything through refresh and then registers itself as a change listener, so later writes
 * update the cache one key at a time in preferenceChange. The setters never touch the fields: they
 * write to the node, and the listener copies the value back. Enum sets are stored as single
 * strings through EnumUtility.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.foundation.utilities.EnumUtility;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;

import java.util.EnumSet;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public final class RefactoringsViewFilterConfiguration implements IEclipsePreferences.IPreferenceChangeListener
{
    public static final String ASSIGNEE_FILTER = "ASSIGNEE_FILTER";
    public static final String DESCRIPTION_FILTER = "DESCRIPTION_FILTER";
    public static final String PRIORITY_FILTER = "PRIORITY_FILTER";
    public static final String STATUS_GROUP_FILTER = "STATUS_GROUP_FILTER";

    public static final String ASSIGNEE_FILTER_DEFAULT = "";
    public static final String DESCRIPTION_FILTER_DEFAULT = "";
    /**
     * refresh can hand these very instances out through getPriority and getStatusGroup, so callers
     * must not modify the returned sets.
     */
    public static final EnumSet<Priority> PRIORITY_FILTER_DEFAULT = EnumSet.allOf(Priority.class);
    public static final EnumSet<StatusGroup> STATUS_GROUP_FILTER_DEFAULT = EnumSet.allOf(StatusGroup.class);

    private final IEclipsePreferences m_preferences;

    private String m_assignee;
    private String m_description;
    private EnumSet<Priority> m_priority;
    private EnumSet<StatusGroup> m_statusGroup;

    public RefactoringsViewFilterConfiguration()
    {
        m_preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", UiSwtDialogId.REFACTORINGS_VIEW_FILTER_DIALOG);
        refresh();
        m_preferences.addPreferenceChangeListener(this);
    }

    public void refresh()
    {
        m_assignee = m_preferences.get(ASSIGNEE_FILTER, ASSIGNEE_FILTER_DEFAULT);
        m_description = m_preferences.get(DESCRIPTION_FILTER, DESCRIPTION_FILTER_DEFAULT);

        // A null default marks a key that was never stored. An absent key therefore means all
        // priorities, while any stored string, even an empty one, goes to EnumUtility for parsing.
        final String priority = m_preferences.get(PRIORITY_FILTER, null);
        if (priority == null)
        {
            m_priority = PRIORITY_FILTER_DEFAULT;
        }
        else
        {
            m_priority = EnumUtility.parseEnumValues(priority, Priority.class);
        }
        final String statusGroup = m_preferences.get(STATUS_GROUP_FILTER, null);
        if (statusGroup == null)
        {
            m_statusGroup = STATUS_GROUP_FILTER_DEFAULT;
        }
        else
        {
            m_statusGroup = EnumUtility.parseEnumValues(statusGroup, StatusGroup.class);
        }
    }

    public String getAssignee()
    {
        return m_assignee;
    }

    public String getDescription()
    {
        return m_description;
    }

    public EnumSet<Priority> getPriority()
    {
        return m_priority;
    }

    /**
     * Expands the selected groups into the union of their statuses; an empty group selection gives
     * an empty set.
     */
    public EnumSet<StatusInfo.Status> getStatus()
    {
        final EnumSet<StatusInfo.Status> result = EnumSet.noneOf(StatusInfo.Status.class);
        for (final StatusGroup group : getStatusGroup())
        {
            result.addAll(group.getGroup());
        }
        return result;
    }

    public EnumSet<StatusGroup> getStatusGroup()
    {
        return m_statusGroup;
    }

    @Override
    public void preferenceChange(final IEclipsePreferences.PreferenceChangeEvent event)
    {
        final String newValue = (String) event.getNewValue();
        // Only the four filter keys are handled, and any other key on the same node is ignored.
        switch (event.getKey())
        {
        case ASSIGNEE_FILTER:
            m_assignee = newValue;
            break;
        case DESCRIPTION_FILTER:
            m_description = newValue;
            break;
        case PRIORITY_FILTER:
            m_priority = EnumUtility.parseEnumValues(newValue, Priority.class);
            break;
        case STATUS_GROUP_FILTER:
            m_statusGroup = EnumUtility.parseEnumValues(newValue, StatusGroup.class);
            break;
        default:
            break;
        }
    }

    public IEclipsePreferences getPreferences()
    {
        return m_preferences;
    }

    public void setAssignee(final String assignee)
    {
        m_preferences.put(ASSIGNEE_FILTER, assignee);
    }

    public void setDescription(final String description)
    {
        m_preferences.put(DESCRIPTION_FILTER, description);
    }

    public void setStatusGroup(final EnumSet<StatusGroup> statusGroup)
    {
        m_preferences.put(STATUS_GROUP_FILTER, EnumUtility.concatEnumValues(statusGroup));
    }

    public void setPriority(final EnumSet<Priority> priority)
    {
        m_preferences.put(PRIORITY_FILTER, EnumUtility.concatEnumValues(priority));
    }

    /**
     * Writes the defaults through the setters, so each one is saved to the node and comes back
     * into the fields through preferenceChange.
     */
    public void resetToDefault()
    {
        setAssignee(ASSIGNEE_FILTER_DEFAULT);
        setDescription(DESCRIPTION_FILTER_DEFAULT);
        setPriority(PRIORITY_FILTER_DEFAULT);
        setStatusGroup(STATUS_GROUP_FILTER_DEFAULT);
    }
}
