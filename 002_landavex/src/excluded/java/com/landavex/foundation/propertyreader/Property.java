/*
 * Runtime-retained marker for getters that AnnotatedPropertyMap exposes as readable properties.
 */
package com.landavex.foundation.propertyreader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Property {
}
