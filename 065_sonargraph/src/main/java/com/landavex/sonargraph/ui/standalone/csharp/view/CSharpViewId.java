/*
 * Defines the view ids of the C# standalone UI. It currently has a single parser log view. Each
 * constant carries its part id, title, image name, show-in support and a set of properties. The id
 * is used for getId. The constant name gives the context id directly and, once converted, the
 * standard name.
 */
package com.landavex.sonargraph.ui.standalone.csharp.view;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Arrays;
import java.util.EnumSet;

public enum CSharpViewId implements IViewId
{
    /**
     * The constant passes null for show-in support and no properties. getSupportsShowInView
     * therefore returns null for it, and hasProperty returns false for any properties.
     */
    PARSER_LOG_VIEW("com.landavex.sonargraph.standalone.csharp.part.parserLog", "C# Parser Log", "ParserLog", null);

    private final String m_id;
    private final String m_imageName;
    private final String m_presentationName;
    private final SupportsShowInView m_supportsShowInView;
    /**
     * Starts empty for every constant. Only the varargs given to the constructor are added to it.
     */
    private final EnumSet<Property> m_properties = EnumSet.noneOf(Property.class);

    private CSharpViewId(String id, String presentationName, String imageName, SupportsShowInView supportsShowInView, Property... properties)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ViewId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ViewId' must not be empty";

        m_id = id;
        m_presentationName = presentationName;
        // Unlike id and title, the image name is not asserted and may be null.
        m_imageName = imageName;

        m_supportsShowInView = supportsShowInView;
        for (final Property nextProperty : properties)
        {
            m_properties.add(nextProperty);
        }
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public SupportsShowInView getSupportsShowInView(IViewId sourceViewId)
    {
        // The source view is ignored. The same stored value is returned whatever view asks.
        return m_supportsShowInView;
    }

    @Override
    public String getImageName()
    {
        return m_imageName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name through StringUtility, unlike getContextId, which returns
        // the name unchanged.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public boolean hasProperty(Property... properties)
    {
        assert properties != null && properties.length > 0 : "Parameter 'properties' of method 'hasProperty' must not be empty";

        // True only if every requested property is present. Asking for two properties when only
        // one is held returns false.
        return m_properties.containsAll(Arrays.asList(properties));
    }

    @Override
    public String getContextId()
    {
        return name();
    }

}
