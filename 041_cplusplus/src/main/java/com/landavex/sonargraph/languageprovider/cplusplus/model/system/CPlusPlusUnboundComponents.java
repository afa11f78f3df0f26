/*
 * An unmodifiable C++ module named "Unbound Components" with identifier "UNBOUND" and the UNBOUND
 * module type. It is marked automatic and removes itself when its last child is removed. Visitors
 * implementing its IVisitor receive a dedicated callback, and others fall through to the inherited
 * module accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CPlusPlusUnboundComponents extends CPlusPlusModule implements IUnmodifiableElement
{
    public CPlusPlusUnboundComponents(NamedElement parent)
    {
        super(parent, "Unbound Components", "UNBOUND");
    }

    @Override
    public CPlusPlusModuleType getType()
    {
        return CPlusPlusModuleType.UNBOUND;
    }

    @Override
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public boolean isAutomatic()
    {
        return true;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof CPlusPlusUnboundComponents.IVisitor)
        {
            ((CPlusPlusUnboundComponents.IVisitor) visitor).visitCPlusPlusUnboundComponents(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Unlike the IVisitor of the parser log source root, this interface does not extend
     * INamedElementVisitor. accept reaches it only when the visitor object implements both
     * interfaces.
     */
    public interface IVisitor
    {
        void visitCPlusPlusUnboundComponents(CPlusPlusUnboundComponents unboundComponents);
    }
}
