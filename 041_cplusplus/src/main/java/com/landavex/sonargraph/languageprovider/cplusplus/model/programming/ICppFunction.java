/*
 * Contract for C++ functions that can be namespace members, with static and inline flags and a
 * definition check.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.IRoutine;

public interface ICppFunction extends IRoutine, ICppNamespaceMember
{
    boolean isStatic();

    boolean isInline();

    @Override
    boolean isDefinition();
}
