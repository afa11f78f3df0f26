/*
 * Sorts C++ fields into three categories by access specifier. PRIVATE maps to the base category,
 * PROTECTED to base plus 1 and PUBLIC to base plus 2.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;

/**
 * Adapter to return a category for a given CppField.
 */
public final class CppFieldCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int baseCategory;

    /**
     * Because the start category must be above zero, each valid result is at least 1. With a base
     * of 5, the results are 5, 6 and 7.
     */
    public CppFieldCategoryAdapter(final int startCategory)
    {
        assert (startCategory > 0) : "'startCategory' must be greater than the default";
        this.baseCategory = startCategory;
    }

    @Override
    public int getCategory(final Object object)
    {
        assert (object != null) : "Parameter 'object' of method 'getCategory' must not be null";
        assert (object instanceof CppField) : "Unexpected class: " + object.getClass().getName();
        final CppField cppField = (CppField) object;
        switch (cppField.getAccessSpecifier())
        {
        case PUBLIC:
            return baseCategory + 2;
        case PROTECTED:
            return baseCategory + 1;
        case PRIVATE:
            return baseCategory;
        default:
            assert false : "Unhandled constant in method 'getCategory'" + cppField.getAccessSpecifier();
        }
        // Reached only for an unhandled specifier when assertions are disabled; 0 lies below every
        // valid category.
        return 0;
    }
}
