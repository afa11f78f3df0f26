package com.landavex.sonargraph.plugin.api.java;

import java.util.List;

/**
 * Provides access to an annotation value. Parent for annotation and value.
 */
public interface IAnnotationValueAccess
{

    /**
     * @return Non empty list if array value.
     */
    List<IAnnotationValueAccess> getValueList();

    /**
     * @return The referenced class, might be null.
     */
    IJavaTypeAccess getReferencedClass();

    /**
     * @return The package qualified name of the given enumeration, might be null.
     */
    String getClassName();

    /**
     * @return The enumeration constant, might be null.
     */
    IJavaFieldAccess getEumConstant();

    /**
     * @return the name of the enum constant.
     */
    String getEnumContantName();

    /**
     * @return the boolean value as wrap type Boolean, might be null.
     */
    Boolean getBooleanValue();

    /**
     * @return the numeric value as wrap type Number.
     *         Can be Float, Long, Integer, ... might be null.
     */
    Number getNumericValue();

    /**
     * @return The string value, might be null.
     */
    String getStringValue();
}
