/*
 * Models one C# namespace segment as a node in the element tree. It never reports itself as the
 * global namespace, and it takes its namespace name from its own element name. Whether it counts
 * as external, and which namespace it belongs to, both come from its parent, so the enclosing node
 * must already be attached.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;

public final class CSharpNamespaceFragment extends NamespaceFragment implements ICSharpNamespaceFragment
{
    public CSharpNamespaceFragment(NamedElement parent)
    {
        super(parent);
    }

    public CSharpNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    @Property
    public boolean isGlobalNamespace()
    {
        // A fragment of this class always answers false here, whatever its name or depth.
        return false;
    }

    @Override
    @Property
    public String getNamespaceName()
    {
        return getName();
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        // The parent must be an ICSharpNamespaceFragment, or this cast throws ClassCastException.
        return (ICSharpNamespaceFragment) getParent();
    }

    @Override
    public boolean isExternal()
    {
        return getParent().isExternal();
    }

    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.NAMESPACE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that implements IVisitor gets only the namespace-specific callback, and the
        // superclass accept is skipped for it. Any other visitor falls through to the inherited
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpNamespaceFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpNamespaceFragment(CSharpNamespaceFragment element);
    }
}
