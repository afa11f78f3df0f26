/*
 * Exposes a Java type from the model through the IJavaTypeAccess API. Most queries cast the
 * inherited m_element to JavaElement and forward to it, while isAbstract, isTopLevel and
 * isPackagePrivate are derived from other flags. Method and field lists come from the superclass
 * and are re-typed entry by entry. Annotations are wrapped with the shared m_factory, and accept
 * sends Java-aware visitors to their own callback.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class JavaTypeAccess extends TypeAccess implements IJavaTypeAccess
{
    /**
     * Every getter below casts m_element to JavaElement, so a ClassCastException follows if the
     * superclass stores an element that is not one.
     */
    public JavaTypeAccess(JavaType type)
    {
        super(type);
    }

    @Override
    public final boolean isAnnotation()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isAnnotation();
    }

    @Override
    public final boolean isEnum()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isEnum();
    }

    @Override
    public final boolean isStatic()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isStatic();
    }

    @Override
    public final boolean isFinal()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isFinal();
    }

    @Override
    public final boolean isAbstract()
    {
        JavaElement javaType = (JavaElement) m_element;
        // Interfaces and annotation types count as abstract even when their own abstract flag is
        // false; for example, an interface returns true here.
        return javaType.isAbstract() || javaType.isInterface() || javaType.isAnnotation();
    }

    @Override
    public boolean isNested()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isNested();
    }

    @Override
    public boolean isInner()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isInner();
    }

    @Override
    public boolean isTopLevel()
    {
        // A type is top level only when it is neither inner nor nested, so this always stays
        // consistent with those two answers.
        return !isInner() && !isNested();
    }

    @Override
    public boolean isGeneric()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isGeneric();
    }

    @Override
    public final boolean isPublic()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isPublic();
    }

    @Override
    public final boolean isPrivate()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isPrivate();
    }

    @Override
    public final boolean isProtected()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isProtected();
    }

    @Override
    public final boolean isPackagePrivate()
    {
        // Package-private is the absence of all three explicit modifiers: a type reporting false
        // for public, protected and private returns true here.
        return !(isPublic() || isProtected() || isPrivate());
    }

    @Override
    public final boolean isDeprecated()
    {
        JavaElement javaType = (JavaElement) m_element;
        return javaType.isDeprecated();
    }

    @Override
    public Float getClassMemberVisibilityMetric()
    {
        // Unlike the Float casts in the source-file getters, this calls floatValue(), so a null
        // metric value is checked first and returned as null.
        Number value = m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.TYPE, JavaMetricId.JAVA_CLASS_MEMBER_VISIBILITY);
        return value == null ? null : value.floatValue();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        JavaElement javaType = (JavaElement) m_element;
        // Each call builds fresh AnnotationAccess wrappers in the element's annotation order, so
        // two calls return equal content but distinct objects.
        return javaType.getAnnotations().stream().map(annotation -> new AnnotationAccess(m_factory, annotation))
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<IJavaMethodAccess> getMethods()
    {
        // Each core access is cast to JavaMethodAccess, which throws ClassCastException if the
        // superclass returns any other IMethodAccess implementation.
        List<? extends IMethodAccess> coreMethods = super.getMethods();
        // The list is presized to the core count and keeps the superclass order; an empty core
        // list yields an empty result.
        List<IJavaMethodAccess> result = new ArrayList<>(coreMethods.size());
        for (IMethodAccess access : coreMethods)
        {
            result.add((JavaMethodAccess)access);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<IJavaFieldAccess> getFields()
    {
        // As with methods, each core field access must be a JavaFieldAccess or the cast fails at
        // runtime.
        List<? extends IFieldAccess> coreFields = super.getFields();
        List<IJavaFieldAccess> result = new ArrayList<>(coreFields.size());
        for (IFieldAccess access : coreFields)
        {
            result.add((JavaFieldAccess)access);
        }
        return result;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // A visitor implementing the Java-specific IVisitor receives only visitJavaTypeAccess and
        // skips super.accept entirely, while any other visitor takes the generic path.
        if (visitor instanceof IJavaTypeAccess.IVisitor)
        {
            ((IJavaTypeAccess.IVisitor) visitor).visitJavaTypeAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
