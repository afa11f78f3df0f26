package com.landavex.sonargraph.foundation.propertyreader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mark a method of a class to be accessed via the PropertyMap.
 * The name of the property will be the first character of the method after "get" to lower case.
 * This is analog to the behaviour of bean properties.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property
{
    /**
     * When true, "" and false values are returned instead of being dropped as absent.
     */
    boolean isAlwaysShown() default false;
}
