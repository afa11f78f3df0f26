/*
 * Contract for C++ member functions. It offers queries for the virtual, pure-virtual, final,
 * inline, static and definition flags, plus setters for the access specifier and the method kind.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;

public interface ICppMemberFunction extends ICppHasAccessSpecifier, IMethod
{
    boolean isVirtual();

    boolean isPureVirtual();

    boolean isFinal();

    boolean isInline();

    boolean isStatic();

    boolean isDefinition();

    void setAccessSpecifier(CppAccessSpecifier accessSpecifier);

    CppMethodType getMemberFunctionKind();

    void setKind(CppMethodType kind);
}
