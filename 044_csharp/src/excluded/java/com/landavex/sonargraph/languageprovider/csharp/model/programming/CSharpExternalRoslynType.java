/*
 * Models a C# type that lies outside the analysed code as a component, adding an exclusion flag
 * and an ignore-issues flag on top of CSharpType. Both flags are plain fields that stay false
 * until their setters are called, and both getters are exposed as properties. Visitors
 * implementing the nested IVisitor receive this element through their own callback, and all other
 * visitors fall through to the CSharpType handling.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.api.csharp.CSharpTypeKind;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public class CSharpExternalRoslynType extends CSharpType implements IComponent
{
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public CSharpExternalRoslynType(IModelServiceProvider msp, NamedElement parent, String name, String[] typeParameters, CSharpTypeKind kind)
    {
        super(msp, parent, name, typeParameters, kind);
    }

    public CSharpExternalRoslynType(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void setIsExcluded(boolean excluded)
    {
        m_isExcluded = excluded;
    }

    @Property
    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    @Override
    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public int getSize()
    {
        // Returns the fixed value -1 whatever the type contains.
        return -1;
    }

    @Override
    public String getArchitectureFilterName()
    {
        // The filter name is built from the nearest ancestor that supplies a filter name prefix,
        // combined with this type.
        return ExternalComponentHelper.getFilterName(getParent(IArchitectureFilterNamePrefixProvider.class), this);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A visitor that implements IVisitor gets only the specific callback; super.accept is not
        // reached for it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpExternalRoslynType(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpExternalRoslynType(CSharpExternalRoslynType type);
    }
}
