/*
 * Presents a Java method, constructor or static block to API callers: parent type, annotations,
 * modifier flags, kind and end line, read from the wrapped JavaMethod. The kind is told apart by
 * the runtime class of the wrapped element, not by a flag. Annotations are wrapped anew on each
 * call with this object's access factory. Visitors that support Java methods get their specific
 * callback.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.model.MethodAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Implements access to a Java method.
 */
public final class JavaMethodAccess extends MethodAccess implements IJavaMethodAccess
{
    public JavaMethodAccess(JavaMethod element)
    {
        super(element);
    }

    @Override
    public IJavaTypeAccess getParent()
    {
        // The cast relies on the superclass returning an IJavaTypeAccess for a Java method.
        return (IJavaTypeAccess) super.getParent();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        // Builds a new list with new wrappers on each call, in the core element's annotation
        // order.
        return ((JavaElement) m_element).getAnnotations().stream().map(a -> {
            return new AnnotationAccess(m_factory, a);
        }).collect(Collectors.toList());
    }

    @Override
    public boolean isStatic()
    {
        return ((JavaMethod) m_element).isStatic();
    }

    @Override
    public boolean isFinal()
    {
        return ((JavaMethod) m_element).isFinal();
    }

    @Override
    public boolean isGeneric()
    {
        return ((JavaMethod) m_element).isGeneric();
    }

    @Override
    public boolean isPublic()
    {
        return ((JavaMethod) m_element).isPublic();
    }

    @Override
    public boolean isPrivate()
    {
        return ((JavaMethod) m_element).isPrivate();
    }

    @Override
    public boolean isProtected()
    {
        return ((JavaMethod) m_element).isProtected();
    }

    @Override
    public boolean isPackagePrivate()
    {
        // True only when none of public, protected and private is set. For example, all three
        // false gives true, and any one true gives false.
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public boolean isDeprecated()
    {
        return ((JavaMethod) m_element).isDeprecated();
    }

    @Override
    public boolean isNative()
    {
        return ((JavaMethod) m_element).isNative();
    }

    @Override
    public boolean isSynchronized()
    {
        return ((JavaMethod) m_element).isSynchronized();
    }

    @Override
    public boolean isConstructor()
    {
        // Decided by the runtime class of the wrapped element. isStaticBlock below works the same
        // way with JavaStaticBlock.
        return m_element instanceof JavaConstructor;
    }

    @Override
    public boolean isStaticBlock()
    {
        return m_element instanceof JavaStaticBlock;
    }

    @Override
    public boolean isCompilerGenerated()
    {
        return ((JavaMethod) m_element).isCompilerGenerated();
    }

    @Override
    public int getEndLineNumber()
    {
        // Passes the core method's end line through with no check or adjustment.
        return ((JavaMethod) m_element).getEndLineNumber();
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors without the Java method interface go to the generic dispatch in MethodAccess.
        if (visitor instanceof IJavaMethodAccess.IVisitor)
        {
            ((IJavaMethodAccess.IVisitor) visitor).visitJavaMethodAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
