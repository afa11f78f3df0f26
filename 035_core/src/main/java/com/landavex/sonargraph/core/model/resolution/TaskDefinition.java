/*
 * Serves as the base for resolutions that record a task for someone instead of ignoring an issue.
 * ignores() is fixed to false, and each instance carries a priority and an assignee. The assignee
 * is never stored as null: both the constructor and the setter map null to the empty string.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public abstract class TaskDefinition extends Resolution
{
    private Priority m_priority = Priority.LOW;
    private String m_assignee = "";

    public TaskDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, description);
        assert date != null : "Parameter 'date' of method 'TaskDefinition' must not be null";
        // A non-null assignee is interned, so equal names share one String instance. A null
        // assignee becomes the empty string.
        m_assignee = assignee != null ? assignee.intern() : "";
        m_priority = priority;
    }

    @Override
    public final boolean ignores()
    {
        // This is final, so no subclass can turn a task into a resolution that ignores.
        return false;
    }

    @Override
    public final Priority getPriority()
    {
        return m_priority;
    }

    public final void setPriority(Priority priority)
    {
        assert priority != null : "Parameter 'priority' of method 'setPriority' must not be null";
        m_priority = priority;
    }

    @Override
    public final String getAssignee()
    {
        return m_assignee;
    }

    public final void setAssignee(String assignee)
    {
        // Mapping null to the empty string keeps getAssignee from ever returning null.
        if (assignee == null)
        {
            m_assignee = "";
        }
        else
        {
            m_assignee = assignee;
        }
    }
}
