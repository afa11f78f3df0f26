/*
 * Exposes a JavaMethod to scripts with its parent type, annotations, modifiers, kind and visitor
 * dispatch. Modifier flags are read by casting the wrapped element to JavaMethod. Package-private
 * is derived from the other access flags. Whether the method is a constructor or a static block is
 * decided by the runtime class of the wrapped element, not by a flag.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.MethodAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IAnnotationAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaTypeAccess;

import java.util.List;
import java.util.stream.Collectors;

public final class JavaMethodAccess extends MethodAccess implements IJavaMethodAccess
{
    protected JavaMethodAccess(JavaMethod element)
    {
        super(element);
    }

    /**
     * Narrows the inherited parent to a Java type access by cast; a parent wrapper of another kind
     * would raise ClassCastException.
     */
    @Override
    public IJavaTypeAccess getParent()
    {
        // different return type!
        return (IJavaTypeAccess)super.getParent();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        // Creates a new AnnotationAccess for each model annotation on every call, keeping model
        // order and sharing m_factory; no annotations gives an empty list.
        return ((JavaElement)m_element).getAnnotations().stream().map(a -> new AnnotationAccess(m_factory, a)).collect(Collectors.toList());
    }

    @Override
    public final boolean isStatic()
    {
        return ((JavaMethod)m_element).isStatic();
    }

    @Override
    public final boolean isFinal()
    {
        return ((JavaMethod)m_element).isFinal();
    }

    @Override
    public boolean isGeneric()
    {
        return ((JavaMethod)m_element).isGeneric();
    }

    @Override
    public final boolean isPublic()
    {
        return ((JavaMethod)m_element).isPublic();
    }

    @Override
    public final boolean isPrivate()
    {
        return ((JavaMethod)m_element).isPrivate();
    }

    @Override
    public final boolean isProtected()
    {
        return ((JavaMethod)m_element).isProtected();
    }

    @Override
    public final boolean isPackagePrivate()
    {
        // True only when none of public, protected or private holds. A private method reports
        // false, and a method with no access modifier reports true.
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public final boolean isDeprecated()
    {
        return ((JavaMethod)m_element).isDeprecated();
    }

    @Override
    public boolean isNative()
    {
        return ((JavaMethod)m_element).isNative();
    }

    @Override
    public boolean isSynchronized()
    {
        return ((JavaMethod)m_element).isSynchronized();
    }

    @Override
    public boolean isConstructor()
    {
        // Constructors are recognized by the wrapped element being a JavaConstructor, so the
        // answer is fixed by how the model built the element.
        return m_element instanceof JavaConstructor;
    }

    @Override
    public boolean isStaticBlock()
    {
        // Static blocks are detected the same way, by the element being a JavaStaticBlock.
        return m_element instanceof JavaStaticBlock;
    }

    @Override
    public boolean isCompilerGenerated()
    {
        // Unlike isConstructor and isStaticBlock, this flag is read from the model element.
        return ((JavaMethod)m_element).isCompilerGenerated();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Method-aware visitors get visitJavaMethodAccess; other visitors get MethodAccess's
        // generic dispatch.
        if (visitor instanceof IJavaMethodAccess.IVisitor)
        {
            ((IJavaMethodAccess.IVisitor)visitor).visitJavaMethodAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
