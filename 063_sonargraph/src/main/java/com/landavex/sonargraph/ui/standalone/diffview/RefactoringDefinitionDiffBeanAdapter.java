/*
 * Exposes a refactoring definition diff to the table as bean-style getters. It turns the priority
 * and status into their presentation names and gets its images from the UiResourceManager
 * singleton.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.diff.resolution.RefactoringDefinitionDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class RefactoringDefinitionDiffBeanAdapter extends AbstractResolutionDefinitionDiffBeanAdapter<RefactoringDefinitionDiff<?, ?>>
{
    public RefactoringDefinitionDiffBeanAdapter()
    {
    }

    @Override
    public Image getDefinitionImage()
    {
        // The image resource name is supplied by the adapted diff itself.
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
     * Returns the enum ordinal, so values follow the declaration order of Priority instead of the
     * alphabetical order of their presentation names.
     */
    public int getPriorityForSort()
    {
        return getAdaptedObject().getPriority().ordinal();
    }

    public Image getPriorityImage()
    {
        final Priority priority = getAdaptedObject().getPriority();
        // Each priority maps to an image key of the same name. An unhandled value fails the
        // assertion, or returns null when assertions are disabled.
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

    public String getStatus()
    {
        return getAdaptedObject().getStatus().getPresentationName();
    }
}
