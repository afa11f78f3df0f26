/*
 * Categorizes member function declarations by access specifier. PRIVATE maps to the base category,
 * PROTECTED to base plus 1 and PUBLIC to base plus 2, which is the same scale used for fields and
 * member functions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;

/**
 * Adapter to return a category for a given CppMemberFunctionDeclaration.
 */
final class CppMemberFunctionDeclarationCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int baseCategory;

    /**
     * The start category must be above zero. With a start of 7, declarations map to 9 for public,
     * 8 for protected and 7 for private.
     */
    CppMemberFunctionDeclarationCategoryAdapter(final int startCategory)
    {
        assert (startCategory > 0) : "'startCategory' must be greater than the default";
        this.baseCategory = startCategory;
    }

    @Override
    public int getCategory(final Object object)
    {
        assert (object != null) : "Parameter 'object' of method 'getCategory' must not be null";
        assert (object instanceof CppMemberFunctionDeclaration) : "Unexpected class: " + object.getClass().getName();
        final CppMemberFunctionDeclaration cppMemberFunctionDeclaration = (CppMemberFunctionDeclaration) object;
        switch (cppMemberFunctionDeclaration.getAccessSpecifier())
        {
        case PUBLIC:
            return baseCategory + 2;
        case PROTECTED:
            return baseCategory + 1;
        case PRIVATE:
            return baseCategory;
        default:
            assert false : "Unhandled constant in method 'getCategory'" + cppMemberFunctionDeclaration.getAccessSpecifier();
        }
        // Only reached for a specifier the switch does not handle, with assertions disabled; 0
        // lies below every valid category.
        return 0;
    }
}
