/*
 * Assigns categories by access specifier to both member function definitions and their
 * declarations. Both kinds are handled through the shared ICppMemberFunction type, so they share
 * one scale: PRIVATE is base, PROTECTED is base plus 1 and PUBLIC is base plus 2.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;

/**
 * Adapter to return a category for a given CppMemberFunction.
 */
final class CppMemberFunctionCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int baseCategory;

    /**
     * The start category must be above zero, so every valid result is at least 1. With a start of
     * 10, public gives 12, protected 11 and private 10.
     */
    CppMemberFunctionCategoryAdapter(final int startCategory)
    {
        assert (startCategory > 0) : "'startCategory' must be greater than the default";
        this.baseCategory = startCategory;
    }

    @Override
    public int getCategory(final Object object)
    {
        assert (object != null) : "Parameter 'object' of method 'getCategory' must not be null";

        // Holding either kind as ICppMemberFunction lets one switch below serve definitions and
        // declarations alike.
        ICppMemberFunction cppMemberFunctionObject = null;
        if (object instanceof CppMemberFunction)
        {
            cppMemberFunctionObject = (CppMemberFunction) object;
        }
        else if (object instanceof CppMemberFunctionDeclaration)
        {
            cppMemberFunctionObject = (CppMemberFunctionDeclaration) object;
        }
        else
        {
            assert false : "Unexpected class " + object.getClass();
        }

        switch (cppMemberFunctionObject.getAccessSpecifier())
        {
        case PUBLIC:
            return baseCategory + 2;
        case PROTECTED:
            return baseCategory + 1;
        case PRIVATE:
            return baseCategory;
        default:
            assert false : "Unhandled constant in method 'getCategory'" + cppMemberFunctionObject.getAccessSpecifier();
        }
        // Returned only for an unhandled specifier when assertions are disabled; 0 is below any
        // valid category.
        return 0;
    }
}
