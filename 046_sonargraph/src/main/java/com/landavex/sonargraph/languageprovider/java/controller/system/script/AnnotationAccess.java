/*
 * Exposes an annotation to scripts: its annotation class, its line number and lookup of its
 * members by key. An Annotation is itself an AnnotationValue, so it extends the value wrapper. It
 * builds its own value factory around the element access factory. Member values, including
 * annotations nested inside them, therefore come back wrapped as AnnotationAccess or plain
 * AnnotationValueAccess.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.plugin.api.java.IAnnotationAccess;
import com.landavex.sonargraph.plugin.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaTypeAccess;

public final class AnnotationAccess extends AnnotationValueAccess implements IAnnotationAccess
{
    /**
     * Holds the same object the base class holds, typed as Annotation so annotation-only queries
     * need no cast.
     */
    private final Annotation m_annotation;

    AnnotationAccess(ElementAccess.IAccessFactory factory, Annotation annotation)
    {
        // The base constructor runs first and asserts the value is non-null, so a null annotation
        // trips that assertion before this one.
        super(new AnnotationValueAccessFactory(factory), annotation);
        assert annotation != null : "Parameter 'annotation' of method 'AnnotationAccess' must not be null";
        m_annotation = annotation;
    }

    /**
     * Adapts the element access factory into the value factory that the base class uses to wrap
     * member and list values.
     */
    private static class AnnotationValueAccessFactory implements IAnnotationValueAccessFactory
    {
        private final ElementAccess.IAccessFactory m_factory;

        private AnnotationValueAccessFactory(ElementAccess.IAccessFactory factory)
        {
            assert factory != null : "Parameter 'factory' of method 'AnnotationValueAccessFactory' must not be null";
            m_factory = factory;
        }

        @Override
        public AnnotationValueAccess create(AnnotationValue val)
        {
            // A null value gives null, so getValue on a key the annotation does not hold returns
            // null rather than a wrapper.
            if (val == null)
            {
                return null;
            }
            // A nested annotation is wrapped as AnnotationAccess so its own members can be
            // queried. That wrapper builds its own value factory around the same element factory.
            if (val instanceof Annotation)
            {
                return new AnnotationAccess(m_factory, (Annotation)val);
            }
            // Plain values reuse this factory, so their list members are wrapped by the same
            // rules.
            return new AnnotationValueAccess(this, val);
        }

        @Override
        public ElementAccess.IAccessFactory getFactory()
        {
            return m_factory;
        }
    }

    @Override
    public IJavaTypeAccess getAnnotationClass()
    {
        // The annotation's class is turned into a type access through the element factory and cast
        // to IJavaTypeAccess.
        return (IJavaTypeAccess)m_annoFactory.getFactory().createAccessObject(m_annotation.getAnnotationClass());
    }

    @Override
    public IAnnotationValueAccess getValue(String key)
    {
        // Rejects a null or empty key up front. For example, getValue("") throws
        // IllegalArgumentException, while getValue("value") is looked up in the model.
        if (key == null || key.length() == 0)
        {
            throw new IllegalArgumentException("'key' must not be null and cannot be empty");
        }
        AnnotationValue val = m_annotation.getValue(key);
        return m_annoFactory.create(val);
    }

    @Override
    public int getLineNumber()
    {
        return m_annotation.getLineNumber();
    }
}
