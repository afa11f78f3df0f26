/*
 * Lets resolution diff processors for task-type resolutions describe how a task changed between
 * the baseline report and the current system. It adds to the change description only when the
 * priority or the assignee differs.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ITaskDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.StringJoiner;

/**
 * B is the baseline's task definition type from the integration access model, and C is the current
 * system's TaskDefinition. Both are handed unchanged to the generic base processor.
 */
public abstract class AbstractTaskResolutionDiffProcessor<B extends ITaskDefinition, C extends TaskDefinition> extends AbstractResolutionDiffProcessor<B, C>
{

    public AbstractTaskResolutionDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem,
            ResolutionType baselineResolutionType, Class<B> baselineResolutionClass, Class<C> currentResolutionClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, baselineResolutionType, baselineResolutionClass, currentResolutionClass);
    }

    /**
     * Adds at most two parts to the caller's joiner: priority first, then assignee. Each part has
     * the form "Field: old -> new", and an unchanged task adds nothing.
     */
    @Override
    protected void addToChangeDescription(final B baseline, final C current, final StringJoiner changeDescriptionParts)
    {
        // The baseline priority has a different type, so it is converted to the core Priority
        // first and then compared by reference with the current one. The text still prints the
        // baseline's own presentation name.
        final Priority baselinePriority = PriorityConverter.convertPriority(baseline.getPriority());
        if (baselinePriority != current.getPriority())
        {
            changeDescriptionParts.add("Priority: " + baseline.getPriority().getPresentationName() + " -> "
                    + current.getPriority().getPresentationName());
        }
        // equals is called on the baseline assignee, so the baseline's assignee must not be null.
        // An empty string compares unequal to any non-empty name.
        if (!baseline.getAssignee().equals(current.getAssignee()))
        {
            changeDescriptionParts.add("Assignee: " + baseline.getAssignee() + " -> " + current.getAssignee());
        }
    }
}
