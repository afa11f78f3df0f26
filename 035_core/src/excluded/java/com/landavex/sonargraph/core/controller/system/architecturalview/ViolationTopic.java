/*
 * Single-constant enumeration supplying the ArchitecturalViewInfo.ITopic for violations, with a
 * fixed label and image key and a standard name derived from the constant name VIOLATION.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewInfo;

enum ViolationTopic implements ArchitecturalViewInfo.ITopic
{
    VIOLATION("Violation", "ViolatingParserDependency");

    private final String m_presentationName;
    private final String m_image;

    /**
     * The label may be empty but not null, and the image key must be non-empty; these checks apply
     * only with assertions enabled.
     */
    private ViolationTopic(String presentationName, String image)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'ViolationTopic' must not be null";
        assert image != null && image.length() > 0 : "Parameter 'image' of method 'ViolationTopic' must not be empty";

        m_presentationName = presentationName;
        m_image = image;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getImage()
    {
        return m_image;
    }
}
