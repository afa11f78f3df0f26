/*
 * Routine that adds method-specific flags: abstract, initializer, destructor and overriding.
 */
package com.landavex.sonargraph.core.model.programming;

public interface IMethod extends IRoutine
{
    boolean isAbstract();

    boolean isInitializer();

    boolean isDestructor();

    boolean isOverriding();
}
