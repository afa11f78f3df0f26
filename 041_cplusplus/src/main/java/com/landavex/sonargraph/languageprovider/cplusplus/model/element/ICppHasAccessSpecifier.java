/*
 * Lets a C++ model element read and replace its access specifier through one getter and setter
 * pair.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

public interface ICppHasAccessSpecifier
{
    public CppAccessSpecifier getAccessSpecifier();

    public void setAccessSpecifier(CppAccessSpecifier accessSpecifier);
}
