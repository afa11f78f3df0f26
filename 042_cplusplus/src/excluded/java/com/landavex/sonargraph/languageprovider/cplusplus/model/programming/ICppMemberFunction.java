/*
 * Extends a method with an access specifier by adding C++ member-function queries: kind, virtual,
 * pure virtual, final, inline, static and definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;

public interface ICppMemberFunction extends IMethod, ICppHasAccessSpecifier
{
    CppMethodType getMemberFunctionKind();

    boolean isVirtual();

    boolean isPureVirtual();

    boolean isFinal();

    boolean isInline();

    boolean isStatic();

    boolean isDefinition();
}
