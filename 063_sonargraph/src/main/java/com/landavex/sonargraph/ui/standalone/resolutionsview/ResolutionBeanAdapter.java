/*
 * Wraps one Resolution at a time, set through setAdaptedObject, and exposes its values as getter
 * methods for BeanPropertyReader. Display getters return formatted strings or images. The ForSort
 * getters return the raw Date and the priority ordinal, so ordering does not depend on text. Every
 * getter asserts first that a resolution has been set.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.graphics.Image;

final class ResolutionBeanAdapter extends BeanPropertyReader.BeanAdapter<Resolution>
{
    /**
     * One ISO 8601 date-time format shared by all instances and used by getDate.
     */
    private static final DateFormat DATE_TIME_FORMAT = Iso8601DateFormat.createStandardDateTimeFormat();

    /**
     * Replaced each time a new resolution is adapted; it is null until the first call, which the
     * getters assert against.
     */
    private Resolution m_resolution;

    @Override
    protected void setAdaptedObject(Resolution resolution)
    {
        m_resolution = resolution;
    }

    public String getVirtualModel()
    {
        assert m_resolution != null : "'m_resolution' of method 'getVirtualModel' must not be null";

        // Looks up the owning VirtualModel; when the resolution has no such parent, both the name
        // and the image getter return null.
        final VirtualModel virtualModel = m_resolution.getParent(VirtualModel.class);
        return virtualModel != null ? virtualModel.getName() : null;
    }

    public Image getVirtualModelImage()
    {
        assert m_resolution != null : "'m_resolution' of method 'getVirtualModelImage' must not be null";

        final VirtualModel virtualModel = m_resolution.getParent(VirtualModel.class);
        return virtualModel != null ? UiResourceManager.getInstance().getImage(virtualModel) : null;
    }

    public String getDescription()
    {
        assert m_resolution != null : "'m_resolution' of method 'getDescription' must not be null";
        return m_resolution.getDescription();
    }

    public String getDate()
    {
        assert m_resolution != null : "'m_resolution' of method 'getDate' must not be null";
        return DATE_TIME_FORMAT.format(m_resolution.getDate());
    }

    /**
     * Raw date for sorting, since the string from getDate is meant for display.
     */
    public Date getDateForSort()
    {
        assert m_resolution != null : "'m_resolution' of method 'getDateForSort' must not be null";
        return m_resolution.getDate();
    }

    public int getMatchCount()
    {
        assert m_resolution != null : "'m_resolution' of method 'getMatchCount' must not be null";
        return m_resolution.getMatchingElementsCount();
    }

    public String getPriority()
    {
        assert m_resolution != null : "'m_resolution' of method 'getPriority' must not be null";
        return m_resolution.getPriority().getPresentationName();
    }

    public int getPriorityForSort()
    {
        assert m_resolution != null : "Parameter 'm_resolution' of method 'getPriorityForSort' must not be null";
        // Sorts by enum ordinal, so the order follows the declaration order of Priority.
        return m_resolution.getPriority().ordinal();
    }

    public String getAssignee()
    {
        assert m_resolution != null : "'m_resolution' of method 'getAssignedTo' must not be null";
        return m_resolution.getAssignee();
    }

    public String getResolutionType()
    {
        assert m_resolution != null : "'m_resolution' of method 'getResolutionType' must not be null";
        final String information = m_resolution.getInformation();
        // Appends non-empty information in single quotes; for example, presentation name Fix with
        // information cycle gives Fix 'cycle', while null or empty information leaves the name as
        // it is.
        return m_resolution.getPresentationName(true) + (information != null && information.isEmpty() == false ? " '" + information + "'" : "");
    }

    public Image getResolutionImage()
    {
        assert m_resolution != null : "'m_resolution' of method 'getResolutionImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_resolution.getImageResourceName());
    }

    public Image getPriorityImage()
    {
        assert m_resolution != null : "Parameter 'm_resolution' of method 'getPriorityImage' must not be null";

        final Priority priority = m_resolution.getPriority();
        // Maps each priority to the image resource of the same name; a value not covered reaches
        // the assertion and returns null.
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
        }

        assert false : "Unhandled priority: " + priority;
        return null;
    }

    public String getConfidence()
    {
        assert m_resolution != null : "Parameter 'm_resolution' of method 'getConfidence' must not be null";
        final String confidence = m_resolution.getResolutionMatchingConfidence();
        // Shows n/a when the resolution reports no matching confidence.
        return (confidence != null ? confidence : "n/a");
    }

}
