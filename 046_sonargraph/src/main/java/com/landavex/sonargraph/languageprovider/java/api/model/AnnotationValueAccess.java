/*
 * Gives typed views of one annotation value: string, number, boolean, enum constant, class
 * reference or list of values. The three simple getters pass the core value's result through
 * unchanged. The enum, class and list getters return null when the core value has no such
 * representation. Enum fields and referenced types are resolved through the element access factory
 * that the value factory exposes. List elements are wrapped one by one through the same value
 * factory.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The API access on an annotation value.
 */
public class AnnotationValueAccess implements IAnnotationValueAccess
{
    private final AnnotationValue m_value;
    /**
     * Shared with the AnnotationAccess subclass, which uses it for class lookups and for wrapping
     * member values.
     */
    protected final IAnnotationValueAccessFactory m_annoFactory;

    protected AnnotationValueAccess(IAnnotationValueAccessFactory annoFactory, AnnotationValue value)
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
        // Returns only the field name of the enum constant, without resolving it to an element.
        // Returns null when the value is not an enum constant.
        final AnnotationValue.IEnumAnnotation enumAnno = m_value.asEnumConstant();
        if (enumAnno != null)
        {
            return enumAnno.getEnumFieldName();
        }
        else
        {
            return null;
        }
    }

    @Override
    public IJavaFieldAccess getEnumConstant()
    {
        final AnnotationValue.IEnumAnnotation enumAnno = m_value.asEnumConstant();
        if (enumAnno != null)
        {
            // Resolves the constant to a field access through the shared access factory. The cast
            // relies on the factory returning an IJavaFieldAccess for that element.
            return (IJavaFieldAccess) m_annoFactory.getFactory().createAccessObject(enumAnno.getEnumConstant());
        }
        else
        {
            return null;
        }
    }

    /**
     * @deprecated Use {@link #getEnumConstant()} instead.
     */
    @Deprecated
    @Override
    public IJavaFieldAccess getEumConstant()
    {
        // Computes the same result, in the same way, as getEnumConstant.
        final AnnotationValue.IEnumAnnotation enumAnno = m_value.asEnumConstant();
        if (enumAnno != null)
        {
            return (IJavaFieldAccess) m_annoFactory.getFactory().createAccessObject(enumAnno.getEnumConstant());
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getClassName()
    {
        // Returns only the class name, with no type resolution. Returns null when the value is not
        // a class reference.
        final AnnotationValue.IClassAnnotation cls = m_value.asClass();
        if (cls != null)
        {
            return cls.getClassName();
        }
        else
        {
            return null;
        }
    }

    @Override
    public IJavaTypeAccess getReferencedClass()
    {
        final AnnotationValue.IClassAnnotation cls = m_value.asClass();
        if (cls != null)
        {
            // The cast relies on the factory returning an IJavaTypeAccess for the referenced type.
            return (IJavaTypeAccess) m_annoFactory.getFactory().createAccessObject(cls.getType());
        }
        else
        {
            return null;
        }
    }

    @Override
    public List<IAnnotationValueAccess> getValueList()
    {
        // A null list from the core gives null here, not an empty list, while an empty list gives
        // an empty list. Each element goes through m_annoFactory.create. With the factory from
        // AnnotationAccess, a null element stays null and an Annotation element becomes an
        // AnnotationAccess.
        final List<AnnotationValue> list = m_value.asList();
        if (list != null)
        {
            return list.stream().map(v -> {
                return m_annoFactory.create(v);
            }).collect(Collectors.toList());
        }
        else
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return m_value.toString();
    }

    /**
     * Lets a value wrapper create wrappers for nested values and reach the element access factory.
     */
    protected interface IAnnotationValueAccessFactory
    {
        AnnotationValueAccess create(AnnotationValue val);

        ElementAccess.IAccessFactory getFactory();
    }
}
