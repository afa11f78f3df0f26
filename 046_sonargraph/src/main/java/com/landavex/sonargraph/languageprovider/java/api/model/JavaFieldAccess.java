/*
 * Presents a Java field to API callers: its parent type, its annotations and its modifier flags,
 * all read from the wrapped JavaField. Annotations are wrapped anew on every call, and each
 * AnnotationAccess shares this object's access factory. Visitor dispatch uses the Java field
 * callback when the visitor supports it and the generic one otherwise.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.model.FieldAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Implements the API access on a Java field.
 */
public final class JavaFieldAccess extends FieldAccess implements IJavaFieldAccess
{
    public JavaFieldAccess(JavaField element)
    {
        super(element);
    }

    @Override
    public IJavaTypeAccess getParent()
    {
        // Narrows the parent to a Java type. The cast relies on the superclass returning an
        // IJavaTypeAccess for a Java field.
        return (IJavaTypeAccess) super.getParent();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        // Builds a new list with new wrappers on each call, in the order of the core element's
        // annotations. The cast assumes the wrapped element is a JavaElement.
        return ((JavaElement) m_element).getAnnotations().stream().map(a -> {
            return new AnnotationAccess(m_factory, a);
        }).collect(Collectors.toList());
    }

    @Override
    public final boolean isStatic()
    {
        return ((JavaField) m_element).isStatic();
    }

    @Override
    public final boolean isFinal()
    {
        return ((JavaField) m_element).isFinal();
    }

    @Override
    public final boolean isPublic()
    {
        return ((JavaField) m_element).isPublic();
    }

    @Override
    public final boolean isPrivate()
    {
        return ((JavaField) m_element).isPrivate();
    }

    @Override
    public final boolean isProtected()
    {
        return ((JavaField) m_element).isProtected();
    }

    @Override
    public final boolean isPackagePrivate()
    {
        // Derived rather than stored: a field with none of the three access flags set counts as
        // package private. For example, public false, protected false and private false gives
        // true.
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public final boolean isDeprecated()
    {
        return ((JavaField) m_element).isDeprecated();
    }

    @Override
    public boolean isVolatile()
    {
        return ((JavaField) m_element).isVolatile();
    }

    @Override
    public boolean isTransient()
    {
        return ((JavaField) m_element).isTransient();
    }

    @Override
    public boolean isGeneric()
    {
        return ((JavaField) m_element).isGeneric();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors without the Java field interface go to the generic dispatch in FieldAccess.
        if (visitor instanceof IJavaFieldAccess.IVisitor)
        {
            ((IJavaFieldAccess.IVisitor) visitor).visitJavaFieldAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
