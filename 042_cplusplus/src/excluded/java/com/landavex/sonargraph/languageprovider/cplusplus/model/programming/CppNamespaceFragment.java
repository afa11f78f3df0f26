/*
 * Models one C++ namespace fragment in the element tree, reporting C++ as its language and the
 * namespace structure item. Its name is not the stored name but the full name built by NameHelper.
 * Both whether it is external and whether it counts toward logical namespaces follow from that
 * name or from its parent. Visitors that implement the nested IVisitor get a dedicated callback,
 * and all others go to the inherited dispatch.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

public final class CppNamespaceFragment extends NamespaceFragment implements ICppNamespaceComponent
{
    public CppNamespaceFragment(NamedElement parent)
    {
        super(parent);
    }

    public CppNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public final boolean isExternal()
    {
        // A fragment is external exactly when its enclosing element is, so this needs a non-null
        // parent.
        return getParent().isExternal();
    }

    public boolean contributesToLogicalNamespaces()
    {
        // A fragment whose full name is empty returns false, so it adds nothing to the logical
        // namespaces.
        return !getName().isEmpty();
    }

    @Override
    public String getDescription()
    {
        return super.getDescription();
    }

    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.NAMESPACE;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppNamespaceFragment(CppNamespaceFragment namespaceFragment);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement this class's IVisitor get the specific callback and skip the
        // superclass dispatch; any other visitor is passed on to the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppNamespaceFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
