/*
 * Exposes a JavaField to scripts with its parent type, annotations, modifiers and visitor
 * dispatch. Most queries cast the wrapped element to JavaField and delegate to it. Package-private
 * is the one modifier computed here rather than read from the model. Annotations are wrapped
 * afresh on each call, using the same access factory that creates other wrappers.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.FieldAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IAnnotationAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaTypeAccess;

import java.util.List;
import java.util.stream.Collectors;

public final class JavaFieldAccess extends FieldAccess implements IJavaFieldAccess
{
    protected JavaFieldAccess(JavaField element)
    {
        super(element);
    }

    /**
     * The cast narrows the inherited parent to a Java type access; a parent wrapper of another
     * kind would raise ClassCastException.
     */
    @Override
    public IJavaTypeAccess getParent()
    {
        // covariant override
        return (IJavaTypeAccess)super.getParent();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        // Builds one new AnnotationAccess per model annotation, in the model's order, each sharing
        // m_factory. A field without annotations gives an empty list, and no wrapper is cached
        // between calls.
        return ((JavaElement)m_element).getAnnotations().stream().map(a -> new AnnotationAccess(m_factory, a)).collect(Collectors.toList());
    }

    @Override
    public final boolean isStatic()
    {
        return ((JavaField)m_element).isStatic();
    }

    @Override
    public final boolean isFinal()
    {
        return ((JavaField)m_element).isFinal();
    }

    @Override
    public final boolean isPublic()
    {
        return ((JavaField)m_element).isPublic();
    }

    @Override
    public final boolean isPrivate()
    {
        return ((JavaField)m_element).isPrivate();
    }

    @Override
    public final boolean isProtected()
    {
        return ((JavaField)m_element).isProtected();
    }

    @Override
    public final boolean isPackagePrivate()
    {
        // Derived from the three other access flags. A field with none of public, protected or
        // private reports true. A public field reports false.
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public final boolean isDeprecated()
    {
        return ((JavaField)m_element).isDeprecated();
    }

    @Override
    public boolean isVolatile()
    {
        return ((JavaField)m_element).isVolatile();
    }

    @Override
    public boolean isTransient()
    {
        return ((JavaField)m_element).isTransient();
    }

    @Override
    public boolean isGeneric()
    {
        return ((JavaField)m_element).isGeneric();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Field-aware visitors get visitJavaFieldAccess; all others go to the generic field
        // handling in FieldAccess.
        if (visitor instanceof IJavaFieldAccess.IVisitor)
        {
            ((IJavaFieldAccess.IVisitor)visitor).visitJavaFieldAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
