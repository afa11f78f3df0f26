/*
 * Exposes one annotation value to scripts through typed getters. Each getter asks the value for
 * one interpretation: string, number, boolean, enum constant, class or list. For enum, class and
 * list, an interpretation that is absent gives null from the getter instead of an error. Model
 * elements a value refers to, such as an enum constant or a class, are turned into access objects
 * by the element factory reached through m_annoFactory. List members are wrapped by
 * m_annoFactory.create, so nested annotations can become AnnotationAccess.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.plugin.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaTypeAccess;

import java.util.List;
import java.util.stream.Collectors;

public class AnnotationValueAccess implements IAnnotationValueAccess
{
    /**
     * Lets subclasses decide how values are wrapped. create maps a model value to a wrapper, and
     * getFactory gives the element access factory used for fields and types.
     */
    protected static interface IAnnotationValueAccessFactory
    {
        AnnotationValueAccess create(final AnnotationValue val);

        ElementAccess.IAccessFactory getFactory();
    }

    private final AnnotationValue m_value;

    /**
     * Shared with AnnotationAccess, which needs both the value factory and, through it, the
     * element factory.
     */
    protected final IAnnotationValueAccessFactory m_annoFactory;

    /**
     * Both arguments are required; the null checks are assertions only, so they apply when
     * assertions are enabled.
     */
    protected AnnotationValueAccess(final IAnnotationValueAccessFactory annoFactory, final AnnotationValue value)
    {
        assert annoFactory != null : "Parameter 'annoFactory' of method 'AnnotationValueAccess' must not be null";
        assert value != null : "Parameter 'value' of method 'AnnotationValueAccess' must not be null";
        m_annoFactory = annoFactory;
        m_value = value;
    }

    @Override
    public String getStringValue()
    {
        return m_value.asString();
    }

    @Override
    public Number getNumericValue()
    {
        return m_value.asNumber();
    }

    @Override
    public Boolean getBooleanValue()
    {
        return m_value.asBoolean();
    }

    @Override
    public String getEnumContantName()
    {
        // The constant's name comes straight from the enum interpretation, without going through
        // the access factory.
        final AnnotationValue.IEnumAnnotation enumAnno = m_value.asEnumConstant();

        if (enumAnno == null)
        {
            return null;
        }

        return enumAnno.getEnumFieldName();
    }

    @Override
    public IJavaFieldAccess getEumConstant()
    {
        final AnnotationValue.IEnumAnnotation enumAnno = m_value.asEnumConstant();

        if (enumAnno == null)
        {
            return null;
        }

        // The enum constant is turned into a field access by the element factory and cast to
        // IJavaFieldAccess.
        return (IJavaFieldAccess)m_annoFactory.getFactory().createAccessObject(enumAnno.getEnumConstant());
    }

    @Override
    public String getClassName()
    {
        final AnnotationValue.IClassAnnotation cls = m_value.asClass();

        if (cls == null)
        {
            return null;
        }

        return cls.getClassName();
    }

    @Override
    public IJavaTypeAccess getReferencedClass()
    {
        final AnnotationValue.IClassAnnotation cls = m_value.asClass();

        if (cls == null)
        {
            return null;
        }
        // The referenced type goes through the element factory. The cast assumes the product is a
        // Java type access.
        return (IJavaTypeAccess)m_annoFactory.getFactory().createAccessObject(cls.getType());
    }

    @Override
    public List<IAnnotationValueAccess> getValueList()
    {
        final List<AnnotationValue> list = m_value.asList();
        if (list == null)
        {
            return null;
        }
        // Each element is wrapped by create. With AnnotationAccess's factory, a list holding a
        // plain value and a nested annotation gives an AnnotationValueAccess followed by an
        // AnnotationAccess. A null element stays null.
        return list.stream().map(v -> m_annoFactory.create(v)).collect(Collectors.toList());
    }

    @Override
    public String toString()
    {
        // Uses the model value's own text form.
        return m_value.toString();
    }

}
