package com.landavex.sonargraph.core.model.generic;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.plugin.api.IMetaClass;

/**
 * A generic element that also serves as a path component. It adds in-memory exclusion and
 * ignore-issues flags, an architecture filter name made from a parent prefix plus a part from the
 * meta class, and a fixed size of zero.
 */
public final class GenericProgrammingElementComponent extends GenericProgrammingElement implements IComponent
{
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean m_isExcluded = false;
    private boolean m_ignoreIssues = false;

    public GenericProgrammingElementComponent(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name, final int line)
    {
        super(msp, cls, parent, name, line);
    }

    public GenericProgrammingElementComponent(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name)
    {
        super(msp, cls, parent, name);
    }

    //needed for snapshot generation
    public GenericProgrammingElementComponent(NamedElement parent)
    {
        super(parent);
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        // String.valueOf turns a null prefix into the text "null" rather than failing.
        String parentFilterName = getParent(IArchitectureFilterNameProvider.class).getArchitectureFilterNamePrefix();
        // Doubled slashes from joining are collapsed. For example, prefix "src/" and part "/Foo"
        // give "src//Foo", which becomes "src/Foo".
        return new StringBuilder(String.valueOf(parentFilterName)).append(getMetaClass().getElementArchitectureFilterNamePart(this)).toString().replace("//", "/");
    }

    @Override
    public String getWorkspaceFilterName()
    {
        // Calls the IComponent default method explicitly, rather than any implementation inherited
        // through the class hierarchy.
        return IComponent.super.getWorkspaceFilterName();
    }

    @Override
    public void setIsExcluded(boolean isExcluded)
    {
        m_isExcluded = isExcluded;
    }

    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    @Override
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Override
    public int getSize()
    {
        // Always zero, whatever children or properties the element holds.
        return 0;
    }
}
