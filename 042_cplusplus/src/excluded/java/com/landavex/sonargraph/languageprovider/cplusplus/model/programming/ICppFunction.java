/*
 * Declares the static, inline and definition flags that a C++ routine reports.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.IRoutine;

public interface ICppFunction extends IRoutine
{
    boolean isStatic();

    boolean isInline();

    boolean isDefinition();
}
