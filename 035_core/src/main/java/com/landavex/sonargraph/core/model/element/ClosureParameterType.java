package com.landavex.sonargraph.core.model.element;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the type of the parameter passed to closures accepted by the annotated method.
 */
@Target(value = ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ClosureParameterType
{
    /**
     * Class of the argument each closure call receives. It is required because no default is
     * given.
     */
    public Class<?> parameterType();
}
