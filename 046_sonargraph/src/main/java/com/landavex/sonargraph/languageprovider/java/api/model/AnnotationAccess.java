/*
 * Wraps a core annotation so API callers can read its line number, its annotation type and its
 * member values. Each instance builds its own value factory around the shared element access
 * factory and hands it to the superclass. Every member value is wrapped by that factory: a nested
 * annotation comes back as another AnnotationAccess, and any other value comes back as a plain
 * AnnotationValueAccess. Type lookups go through the shared factory's createAccessObject.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;

/**
 * The API access on an annotation.
 */
public final class AnnotationAccess extends AnnotationValueAccess implements IAnnotationAccess
{
    /**
     * Decides which wrapper an annotation value gets. The AnnotationAccess constructor creates one
     * of these for each annotation, and the superclass keeps it as m_annoFactory.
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
            if (val == null)
            {
                return null;
            }
            // This check has to run before the fallback below, or nested annotations would lose
            // their line number and class access. The nested AnnotationAccess builds its own value
            // factory in its constructor.
            if (val instanceof Annotation)
            {
                //nested annotation
                return new AnnotationAccess(m_factory, (Annotation) val);
            }
            // The plain value wrapper gets this same factory, so list elements inside it are
            // wrapped by the same rules.
            return new AnnotationValueAccess(this, val);
        }

        @Override
        public ElementAccess.IAccessFactory getFactory()
        {
            return m_factory;
        }

    }

    private final Annotation m_annotation;

    AnnotationAccess(ElementAccess.IAccessFactory factory, Annotation annotation)
    {
        // The super call has to come first, so the value factory is built before the null
        // assertion on annotation runs.
        super(new AnnotationValueAccessFactory(factory), annotation);
        assert annotation != null : "Parameter 'annotation' of method 'AnnotationAccess' must not be null";
        m_annotation = annotation;
    }

    @Override
    public int getLineNumber()
    {
        return m_annotation.getLineNumber();
    }

    @Override
    public IJavaTypeAccess getAnnotationClass()
    {
        return (IJavaTypeAccess) m_annoFactory.getFactory().createAccessObject(m_annotation.getAnnotationClass());
    }

    @Override
    public IAnnotationValueAccess getValue(String key)
    {
        // A null or empty key is rejected before any lookup. If the lookup gives null, null is
        // returned, because create maps null to null.
        if (key == null || key.length() == 0)
        {
            throw new IllegalArgumentException("'key' must not be null and cannot be empty");
        }
        final AnnotationValue val = m_annotation.getValue(key);
        return m_annoFactory.create(val);
    }
}
