/*
 * Status of a quality gate result that also names an image resource for each status. The names
 * used for display and persistence are derived from the constant name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum QualityGateResultStatus implements IStandardEnumeration
{
    /**
     * NONE has no image, so getImageResourceName returns null for it and callers must handle that.
     */
    NONE(null),
    PASSED("CheckValid"),
    FAILED("CheckInvalid");

    private final String m_imageResourceName;

    private QualityGateResultStatus(final String imageResourceName)
    {
        m_imageResourceName = imageResourceName;
    }

    public String getImageResourceName()
    {
        return m_imageResourceName;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
