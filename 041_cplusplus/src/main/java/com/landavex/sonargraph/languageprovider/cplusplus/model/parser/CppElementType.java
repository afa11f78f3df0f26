/*
 * Lists the kinds of programming element the parser records, with two grouping tests: CLASS,
 * STRUCT and UNION count as structured types, and FUNCTION and MEMBER_FUNCTION count as functions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

public enum CppElementType
{
    VAR, FIELD, FUNCTION, MEMBER_FUNCTION, TYPEDEF, CLASS, STRUCT, UNION, ENUM, CONSTANT, MACRO;

    public boolean isStructuredType()
    {
        if (this != CLASS && this != STRUCT && this != UNION)
        {
            return false;
        }
        return true;
    }

    public boolean isFunction()
    {
        if (this != FUNCTION && this != MEMBER_FUNCTION)
        {
            return false;
        }
        return true;
    }
}
