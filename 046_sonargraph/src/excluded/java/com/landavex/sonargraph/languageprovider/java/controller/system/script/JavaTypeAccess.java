/*
 * Adapts a Java type from the model to the script API's Java type access interface. Most queries
 * cast the stored element to JavaElement and pass its flag straight through, while a few derive
 * their answer from other flags of the same element. Method and field lists come from the
 * inherited getters and are narrowed entry by entry to their Java-specific access types. Visitor
 * dispatch prefers the Java-specific callback and otherwise falls back to the inherited behaviour.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.TypeAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.metrics.JavaMetricId;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.plugin.api.IFieldAccess;
import com.landavex.sonargraph.plugin.api.IMethodAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IAnnotationAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaTypeAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class JavaTypeAccess extends TypeAccess implements IJavaTypeAccess
{
    /**
     * The type handed to the superclass is the element that every getter below casts and reads.
     */
    protected JavaTypeAccess(JavaType type)
    {
        super(type);
    }

    @Override
    public final boolean isAnnotation()
    {
        return ((JavaElement) m_element).isAnnotation();
    }

    @Override
    public final boolean isEnum()
    {
        return ((JavaElement) m_element).isEnum();
    }

    @Override
    public final boolean isStatic()
    {
        return ((JavaElement) m_element).isStatic();
    }

    @Override
    public final boolean isFinal()
    {
        return ((JavaElement) m_element).isFinal();
    }

    @Override
    public final boolean isAbstract()
    {
        final JavaElement element = (JavaElement) m_element;
        // Interfaces and annotation types count as abstract even when the element's own abstract
        // flag is false, so an interface with isAbstract false still yields true here.
        if (element.isAbstract() || element.isInterface() || element.isAnnotation())
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isNested()
    {
        return ((JavaElement) m_element).isNested();
    }

    @Override
    public boolean isInner()
    {
        return ((JavaElement) m_element).isInner();
    }

    @Override
    public boolean isTopLevel()
    {
        // Top level means neither inner nor nested, so a type that is only nested yields false,
        // and so does one that is only inner.
        return !isInner() && !isNested();
    }

    @Override
    public boolean isGeneric()
    {
        return ((JavaElement) m_element).isGeneric();
    }

    @Override
    public final boolean isPublic()
    {
        return ((JavaElement) m_element).isPublic();
    }

    @Override
    public final boolean isPrivate()
    {
        return ((JavaElement) m_element).isPrivate();
    }

    @Override
    public final boolean isProtected()
    {
        return ((JavaElement) m_element).isProtected();
    }

    @Override
    public final boolean isPackagePrivate()
    {
        // package private means none of public, protected or private
        if (!isPublic() && !isProtected() && !isPrivate())
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isDeprecated()
    {
        return ((JavaElement) m_element).isDeprecated();
    }

    @Override
    public Float getClassMemberVisibilityMetric()
    {
        // Unlike the casting getters, any numeric value is converted to float here. A null value
        // is returned as null.
        final Number value = m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.TYPE, JavaMetricId.JAVA_CLASS_MEMBER_VISIBILITY);
        return value == null ? null : value.floatValue();
    }

    @Override
    public List<IAnnotationAccess> getAnnotations()
    {
        // Each call builds a new list with a fresh AnnotationAccess per annotation, in the order
        // the element's annotation stream gives them, sharing this access's factory.
        return ((JavaElement) m_element).getAnnotations().stream().map(annotation -> new AnnotationAccess(m_factory, annotation))
                .collect(Collectors.toList());
    }

    @Override
    public List<IJavaMethodAccess> getMethods()
    {
        // The inherited list is reused and each entry is narrowed by cast, so the result keeps the
        // same size and order; an entry that is not a JavaMethodAccess throws ClassCastException.
        final List<? extends IMethodAccess> methods = super.getMethods();
        final List<IJavaMethodAccess> javaMethods = new ArrayList<>(methods.size());
        for (final IMethodAccess method : methods)
        {
            javaMethods.add((JavaMethodAccess) method);
        }
        return javaMethods;
    }

    @Override
    public List<IJavaFieldAccess> getFields()
    {
        // The same narrowing as for methods applies: order and size are kept, and a
        // non-JavaFieldAccess entry throws ClassCastException.
        final List<? extends IFieldAccess> fields = super.getFields();
        final List<IJavaFieldAccess> javaFields = new ArrayList<>(fields.size());
        for (final IFieldAccess field : fields)
        {
            javaFields.add((JavaFieldAccess) field);
        }
        return javaFields;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors implementing the Java-specific interface get only visitJavaTypeAccess; any
        // other visitor goes through the inherited accept, so this method never invokes both paths
        // for one call.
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
