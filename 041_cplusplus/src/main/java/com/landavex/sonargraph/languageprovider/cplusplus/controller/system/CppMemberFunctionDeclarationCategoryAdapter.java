/*
 * Categorizes C++ member function declarations by access specifier, with the same ordering as the
 * other access-based adapters: private is the start value, protected one more and public two more.
 * A start of 3 yields 3, 4 and 5 respectively.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;

final class CppMemberFunctionDeclarationCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    /**
     * Base of the three consecutive categories; it is asserted to be positive at construction.
     */
    private final int m_startCategory;

    CppMemberFunctionDeclarationCategoryAdapter(int startCategory)
    {
        assert startCategory > 0 : "'startCategory' must be greater than the default";
        m_startCategory = startCategory;
    }

    @Override
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";

        assert object instanceof CppMemberFunctionDeclaration : "Unexpected class: " + object.getClass().getName();

        final CppMemberFunctionDeclaration cppMemberFunctionDeclaration = (CppMemberFunctionDeclaration)object;

        switch (cppMemberFunctionDeclaration.getAccessSpecifier())
        {
        case PUBLIC:
            return m_startCategory + 2;
        case PROTECTED:
            return m_startCategory + 1;
        case PRIVATE:
            return m_startCategory;
        // An unlisted specifier gives 0 when assertions are disabled, which is below all three
        // valid categories.
        default: {
            assert false : "Unhandled constant in method 'getCategory'" + cppMemberFunctionDeclaration.getAccessSpecifier();
            return 0;
        }
        }
    }

}
