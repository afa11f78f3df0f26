/*
 * Adds assignee and priority to the diffs of task-like resolutions such as fixes, to-dos and
 * refactorings. Each value is read from the current definition, with a fallback to the baseline
 * when current is null.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffUtility;
import com.landavex.sonargraph.integration.access.model.ITaskDefinition;

public abstract class TaskDefinitionDiff<B extends ITaskDefinition, C extends TaskDefinition> extends ResolutionDefinitionDiff<B, C>
{
    public TaskDefinitionDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public TaskDefinitionDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change, String description)
    {
        super(parent, baseline, current, change, description);
    }

    /**
     * The assignee is a plain String on both sides, so unlike priority it needs no conversion.
     */
    public String getAssignee()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getAssignee();
        }

        return getBaseline().getAssignee();
    }

    public Priority getPriority()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getPriority();
        }

        // The baseline priority comes from the integration model and is converted to the core
        // Priority type.
        return SystemDiffUtility.convertBaselinePriority(getBaseline().getPriority());
    }

    @Override
    public String getChangeDescription()
    {
        // Unmodified entries show no change text at all. Every other change kind uses the
        // inherited description.
        if (getChange() == IDiffElement.Change.UNMODIFIED)
        {
            return "";
        }

        return super.getChangeDescription();
    }
}
