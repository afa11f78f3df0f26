/*
 * Describes how a baseline task definition differs from the current one in priority and assignee.
 * Each difference is added as "Field: old -> new" to a StringJoiner the caller supplies and later
 * joins. Subclasses add their own parts after calling this.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ITaskDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.StringJoiner;

public abstract class TaskDefinitionDiff<B extends ITaskDefinition, C extends TaskDefinition>
    extends AbstractResolutionDiffer<B, C>
{
    public TaskDefinitionDiff(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem, ResolutionType resolutionType,
            Class<B> baselineResolutionClass, Class<C> currentResolutionClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, resolutionType, baselineResolutionClass, currentResolutionClass);
    }

    @Override
    protected void describeChanges(B baseline, C current, StringJoiner changeDescriptionParts)
    {
        // Converted to the core Priority enum so the two sides compare by identity; the text still
        // uses each side's own presentation name.
        final Priority baselinePriority = PriorityConverter.convertPriority(baseline.getPriority());
        if (baselinePriority != current.getPriority())
        {
            changeDescriptionParts.add("Priority: " + baseline.getPriority().getPresentationName() + " -> " + current.getPriority().getPresentationName());
        }

        // Assignees are compared exactly, so an empty baseline assignee and "x" give "Assignee:
        // -> x".
        if (!baseline.getAssignee().equals(current.getAssignee()))
        {
            changeDescriptionParts.add("Assignee: " + baseline.getAssignee() + " -> " + current.getAssignee());
        }
    }
}
