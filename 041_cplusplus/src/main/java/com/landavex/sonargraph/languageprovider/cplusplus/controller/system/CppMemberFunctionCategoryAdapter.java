/*
 * Categorizes C++ member functions by access specifier and accepts both definitions and
 * declarations through their shared ICppMemberFunction view. Private maps to the start value,
 * protected to start plus one and public to start plus two; with a start of 10, a public member
 * function gets 12, the same ordering the field adapter uses.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;

final class CppMemberFunctionCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int m_startCategory;

    CppMemberFunctionCategoryAdapter(int startCategory)
    {
        assert startCategory > 0 : "'startCategory' must be greater than the default";
        m_startCategory = startCategory;
    }

    @Override
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";

        // Holds whichever of the two accepted types was passed, so a single switch serves both.
        ICppMemberFunction cppMemberFunctionObject = null;

        if (object instanceof CppMemberFunction)
        {
            cppMemberFunctionObject = (CppMemberFunction)object;
        }
        else if (object instanceof CppMemberFunctionDeclaration)
        {
            cppMemberFunctionObject = (CppMemberFunctionDeclaration)object;
        }
        else
        {
            // Any other type is a caller error, and the asserts here and below catch it when
            // assertions are enabled.
            assert false : "Unexpected class " + object.getClass();
        }

        assert cppMemberFunctionObject != null;

        switch (cppMemberFunctionObject.getAccessSpecifier())
        {
        case PUBLIC:
            return m_startCategory + 2;
        case PROTECTED:
            return m_startCategory + 1;
        case PRIVATE:
            return m_startCategory;
        // Fallback for a specifier outside the three cases; it returns 0 when assertions are
        // disabled.
        default: {
            assert false : "Unhandled constant in method 'getCategory'" + cppMemberFunctionObject.getAccessSpecifier();
            return 0;
        }
        }
    }

}
