/*
 * Represents one piece of a C++ namespace. It is tied to the C++ language singleton both for its
 * language and for the separator placed between namespace name parts, and it is classified as a
 * namespace structure item. Visitors that implement the nested IVisitor receive the fragment
 * through their own callback, and all others are routed to the superclass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CppNamespaceFragment extends NamespaceFragment implements ICppNamespaceComponent
{
    public CppNamespaceFragment(NamedElement parent)
    {
        super(parent);
    }

    public CppNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
        // The name is checked only after super has already received it, and only when assertions
        // are enabled; the single-argument constructor does no check at all.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CppNamespaceFragment' must not be empty"; //$NON-NLS-1$

    }

    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    public String getSeparator()
    {
        // The separator comes from the language singleton, so every fragment uses the same one.
        return CPlusPlusLanguage.INSTANCE.getNamespaceSeparator();
    }

    @Override
    public String getDescription()
    {
        // This override adds nothing; the result is whatever the superclass builds.
        return super.getDescription();
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.NAMESPACE;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppNamespaceFragment(CppNamespaceFragment fragment);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Dispatches to visitCppNamespaceFragment when the visitor supports it; otherwise the
        // generic superclass path runs.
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
