/*
 * Exposes a task definition diff as bean properties for the task diff table, turning its priority
 * into display text, a sort key and an icon.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.diff.resolution.TaskDefinitionDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

class TaskDefinitionDiffBeanAdapter extends AbstractResolutionDefinitionDiffBeanAdapter<TaskDefinitionDiff<?, ?>>
{
    public TaskDefinitionDiffBeanAdapter()
    {
    }

    @Override
    public Image getDefinitionImage()
    {
        return UiResourceManager.getInstance().getImage(getAdaptedObject().getImageResourceName());
    }

    public String getAssignee()
    {
        return getAdaptedObject().getAssignee();
    }

    public String getPriority()
    {
        return getAdaptedObject().getPriority().getPresentationName();
    }

    /**
     * The ordinal follows the declaration order of Priority, so sorting by it orders rows by enum
     * order rather than by presentation name.
     */
    public int getPriorityForSort()
    {
        return getAdaptedObject().getPriority().ordinal();
    }

    public Image getPriorityImage()
    {
        final Priority priority = getAdaptedObject().getPriority();
        // Each of the four handled priorities maps to an image key of the same word; any other
        // value fails the assertion when assertions are enabled and otherwise yields null, so no
        // icon is shown.
        switch (priority)
        {
        case HIGH:
            return UiResourceManager.getInstance().getImage("High");
        case MEDIUM:
            return UiResourceManager.getInstance().getImage("Medium");
        case LOW:
            return UiResourceManager.getInstance().getImage("Low");
        case NONE:
            return UiResourceManager.getInstance().getImage("None");
        default:
            assert false : "Unhandled priority: " + priority;
            return null;
        }
    }

}
