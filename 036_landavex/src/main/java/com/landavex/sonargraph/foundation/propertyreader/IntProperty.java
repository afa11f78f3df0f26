package com.landavex.sonargraph.foundation.propertyreader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 *  Some properties use integer values. Values equal to the undefined value
 *  are treated as not existing when the property is read.
 *  This annotation explicitly defines such values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IntProperty
{
    /**
     * With the default of -1, a getter returning -1 is reported as absent unless another value is
     * given.
     */
    int undefinedValue() default -1;
}
