/*
 * Base type for the values an annotation member can hold. Each as... accessor returns null here
 * and is overridden by the matching subclass, so callers test a value's kind by checking for a
 * non-null result. Visiting starts with accept, which calls the generic visitAnnotationValue
 * unless a subclass dispatches to its own IVisitor interface. The element-reference hooks and
 * finishModification do nothing at this level.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.util.List;

public abstract class AnnotationValue implements ISnapshotWriter.IStorable, ISnapshotReader.IRetrievable
{
    public static interface IEnumAnnotation
    {
        String getEnumString();

        String getEnumFieldName();

        NamedElement getEnumConstant();
    }

    public static interface IClassAnnotation
    {
        NamedElement getType();

        String getClassName();
    }

    public static interface IAnnotation
    {
        String getAnnotationClassName();

        NamedElement getAnnotationClass();

        AnnotationValue getValue(String key);
    }

    /**
     * Default visitor. A subclass of it that also implements a value type's nested IVisitor
     * interface receives that type's specific callback from accept.
     */
    public static class AnnotationVisitor
    {
        public void visitAnnotationValue(AnnotationValue value)
        {
            assert value != null : "Parameter 'value' of method 'visitAnnotationValue' must not be null";
        }
    }

    public void finishModification()
    {
    }

    public void visitChildren(AnnotationVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitChildren' must not be null";
    }

    public void removeInvalidElementReference()
    {
    }

    public NamedElement getReferencedElement()
    {
        return null;
    }

    /**
     * Final and always true, so every annotation value is persisted whatever the snapshot mode.
     */
    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    public Number asNumber()
    {
        return null;
    }

    public String asString()
    {
        return null;
    }

    public Boolean asBoolean()
    {
        return null;
    }

    public IEnumAnnotation asEnumConstant()
    {
        return null;
    }

    public IClassAnnotation asClass()
    {
        return null;
    }

    public IAnnotation asAnnotation()
    {
        return null;
    }

    public List<AnnotationValue> asList()
    {
        return null;
    }

    public void accept(AnnotationVisitor v)
    {
        v.visitAnnotationValue(this);
    }

    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder("Annotation - class: ");
        // The hash code in hex tells apart instances of the same class in debug output.
        builder.append(this.getClass().getName()).append(" [").append(Integer.toHexString(this.hashCode())).append("]");
        return builder.toString();
    }

    public String toPresentationString()
    {
        // Defaults to toString, so a subclass that overrides only toString presents the same text.
        return toString();
    }
}
