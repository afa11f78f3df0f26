/*
 * Exposes a refactoring definition through named getters for table columns: display text, images
 * for the virtual model, the refactoring kind and the priority, and separate sort keys for date
 * and priority. The definition is set through setAdaptedObject before the getters run, and each
 * getter asserts that it is present. Display strings and sort keys are kept apart so that date and
 * priority can be ordered by their Date value and enum ordinal instead of by their text.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.graphics.Image;

final class RefactoringBeanAdapter extends BeanPropertyReader.BeanAdapter<RefactoringDefinition>
{
    /**
     * Static and shared by all instances; java.text.DateFormat is not synchronized, so format
     * calls on it must not run concurrently.
     */
    private final static DateFormat DATE_TIME_FORMAT = Iso8601DateFormat.createStandardDateTimeFormat();
    private RefactoringDefinition m_refactoringDefinition;

    @Override
    protected void setAdaptedObject(final RefactoringDefinition refactoringDefinition)
    {
        m_refactoringDefinition = refactoringDefinition;
    }

    /**
     * Walks up the definition's parents to the enclosing virtual model and returns null when the
     * definition is not inside one.
     */
    public String getVirtualModel()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getVirtualModel' must not be null";

        final VirtualModel vm = m_refactoringDefinition.getParent(VirtualModel.class);
        return vm != null ? vm.getName() : null;
    }

    public Image getVirtualModelImage()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getVirtualModelImage' must not be null";
        final VirtualModel vm = m_refactoringDefinition.getParent(VirtualModel.class);
        return vm != null ? UiResourceManager.getInstance().getImage(vm) : null;
    }

    public final String getProvider()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getDescription' must not be null";
        return m_refactoringDefinition.getProvider();
    }

    public final String getDescription()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getDescription' must not be null";
        return m_refactoringDefinition.getDescription();
    }

    public String getStatus()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getStatus' must not be null";
        return m_refactoringDefinition.getStatus().getPresentationName();
    }

    /**
     * Formats the definition date with the shared ISO 8601 date-time format.
     */
    public final String getDate()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getDate' must not be null";
        return DATE_TIME_FORMAT.format(m_refactoringDefinition.getDate());
    }

    /**
     * Raw Date used for sorting, paired with the formatted string that getDate returns.
     */
    public final Date getDateForSort()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getDateForSort' must not be null";
        return m_refactoringDefinition.getDate();
    }

    /**
     * Converted with String.valueOf, so a count of 12 becomes "12".
     */
    public final String getMatchCount()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getMatchCount' must not be null";
        return String.valueOf(m_refactoringDefinition.getMatchingElementsCount());
    }

    public final String getPriority()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getPriority' must not be null";
        return m_refactoringDefinition.getPriority().getPresentationName();
    }

    /**
     * Sort key for the priority column: the enum ordinal, so the order follows the declaration
     * order of Priority and not the alphabetical order of its presentation names.
     */
    public final int getPriorityForSort()
    {
        assert m_refactoringDefinition != null : "Parameter 'm_refactoringDefinition' of method 'getPriorityForSort' must not be null";
        return m_refactoringDefinition.getPriority().ordinal();
    }

    public final String getAssignee()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getAssignee' must not be null";
        return m_refactoringDefinition.getAssignee();
    }

    public final String getRefactoringType()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getRefactoringType' must not be null";
        // The definition's short presentation name serves as its type label.
        return m_refactoringDefinition.getPresentationName(true);
    }

    public final Image getRefactoringImage()
    {
        assert m_refactoringDefinition != null : "'m_refactoringDefinition' of method 'getRefactoringImage' must not be null";
        // The image is looked up by the resource name the definition supplies, not by passing the
        // object as getVirtualModelImage does.
        return UiResourceManager.getInstance().getImage(m_refactoringDefinition.getImageResourceName());
    }

    public final String getInformation()
    {
        assert m_refactoringDefinition != null : "'m_resolution' of method 'getIssueType' must not be null";
        return m_refactoringDefinition.getInformation();
    }

    /**
     * Maps each priority to a fixed image key. The default branch runs only for a Priority
     * constant not listed here and returns null when assertions are off.
     */
    public Image getPriorityImage()
    {
        assert m_refactoringDefinition != null : "Parameter 'm_refactoringDefinition' of method 'getPriorityImage' must not be null";

        final Priority priority = m_refactoringDefinition.getPriority();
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
