package com.landavex.sonargraph.core.model.element;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks members that must not be called from user scripts.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BlockedFromGroovyScript
{
    // marker annotation
}
