/*
 * Enumerates the C/C++ views as IViewId constants, each bundling a view id, presentation name,
 * image name, optional show-in support and a set of properties. The constructor copies the varargs
 * properties into an EnumSet, which hasProperty queries. PARSER_LOG_VIEW has no show-in support
 * and no properties, while the other two constants allow multiple instances and bring their own
 * SupportsShowInView.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Arrays;
import java.util.EnumSet;

public enum CppViewId implements IViewId
{
    PARSER_LOG_VIEW("com.landavex.sonargraph.standalone.cplusplus.part.parserLog", "C,C++ Parser Log", "ParserLog", null),

    INCLUDE_DEPENDENCY_VIEW(
            "com.landavex.sonargraph.standalone.cplusplus.views.includeDependencies",
            "Include Graph",
            "IncludeDependencyView",
            new IncludeDependenciesShowInViewSupport("Include Graph", "IncludeDependencyView"),
            Property.ALLOWS_MULTIPLE_INSTANCES),

    COMPONENT_CONSTRUCTION_VIEW(
            "com.landavex.sonargraph.standalone.cplusplus.views.componentConstruction",
            "Component Construction",
            "ComponentConstructionView",
            new ComponentConstructionShowInViewSupport("Component Construction", "ComponentConstructionView"),
            Property.ALLOWS_MULTIPLE_INSTANCES, Property.REQUIRES_STATE_LIFECYCLE_NOTIFICATION)
    ;

    private final String m_id;
    private final String m_imageName;
    private final String m_presentationName;
    private final SupportsShowInView m_supportsShowInView;
    /**
     * Starts empty; a constant given no properties keeps it empty.
     */
    private final EnumSet<Property> m_properties = EnumSet.noneOf(Property.class);

    /**
     * id and presentationName must be non-empty; supportsShowInView may be null, as for
     * PARSER_LOG_VIEW.
     */
    private CppViewId(String id, String presentationName, String imageName, SupportsShowInView supportsShowInView, Property... properties)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ViewId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ViewId' must not be empty";

        m_id = id;
        m_presentationName = presentationName;
        m_imageName = imageName;
        m_supportsShowInView = supportsShowInView;
        for (Property nextProperty : properties)
        {
            m_properties.add(nextProperty);
        }
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    /**
     * The same support object is returned whatever the source view is; sourceViewId is not used.
     */
    @Override
    public SupportsShowInView getSupportsShowInView(IViewId sourceViewId)
    {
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
        // Derived by StringUtility from the constant name, such as COMPONENT_CONSTRUCTION_VIEW.
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public boolean hasProperty(Property... properties)
    {
        // At least one property must be given.
        assert properties != null && properties.length > 0: "Parameter 'properties' of method 'hasProperty' must not be empty";
        // True only if every given property is set: COMPONENT_CONSTRUCTION_VIEW matches
        // ALLOWS_MULTIPLE_INSTANCES together with REQUIRES_STATE_LIFECYCLE_NOTIFICATION,
        // INCLUDE_DEPENDENCY_VIEW only ALLOWS_MULTIPLE_INSTANCES alone.
        return m_properties.containsAll(Arrays.asList(properties));
    }

    @Override
    public String getContextId()
    {
        // The constant name itself, for example INCLUDE_DEPENDENCY_VIEW, serves as the context id.
        return this.name();
    }
}
