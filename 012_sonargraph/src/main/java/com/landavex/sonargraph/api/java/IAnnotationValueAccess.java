package com.landavex.sonargraph.api.java;

import java.util.List;

/**
 * Base 'type' for all types of annotation values.
 */
public interface IAnnotationValueAccess
{
    /**
     * @returns an immutable list of AnnotationValueAccess class objects contained within this annotation.
     */
    List<IAnnotationValueAccess> getValueList();

    /**
     * @returns referenced class if IAnnotationEnumerationValue is defined as a type of the annotation value.
     */
    IJavaTypeAccess getReferencedClass();

    /**
     * @returns If a class is not known a name referring to a class will be used instead, this method returns this class name.
     */
    String getClassName();

    /**
     * @return {@link #getEnumConstant()}
     * 
     * @deprecated Use {@link #getEnumConstant()} instead of getEumConstant
     */
    @Deprecated
    IJavaFieldAccess getEumConstant();
    
    /**
     * The constant field so this IAnnotationEnumerationValueAccess is.
     * 
     * @return accessor for the enum field.
     */
    IJavaFieldAccess getEnumConstant();

    /**
     * @return the name of the enum constant represented by this IAnnotationEnumerationValueAccess.
     */
    String getEnumContantName();

    /**
     * Boxed Boolean, so a caller that unboxes it must handle null.
     */
    Boolean getBooleanValue();

    /**
     * Number covers every numeric kind, so convert with intValue() or longValue() rather than
     * casting to one subtype.
     */
    Number getNumericValue();

    String getStringValue();

}
