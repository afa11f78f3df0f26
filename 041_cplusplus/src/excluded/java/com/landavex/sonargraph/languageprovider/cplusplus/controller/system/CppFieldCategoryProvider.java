/*
 * Maps a CppField to an integer category based on its access specifier, counted up from the base
 * given at construction: private gets the base, protected base + 1 and public base + 2. With a
 * base of 10, for example, a public field gets 12 and a private field gets 10.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;

public final class CppFieldCategoryProvider implements CategoryProvider.ICategoryAdapter
{
    private final int categoryBase;

    public CppFieldCategoryProvider(int startCategory)
    {
        // A positive base keeps every category it produces above 0.
        assert startCategory > 0 : "'startCategory' must be greater than the default";
        this.categoryBase = startCategory;
    }

    @Override
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";
        assert object instanceof CppField : "Unexpected class: " + object.getClass().getName();

        final CppField cppField = (CppField) object;
        switch (cppField.getAccessSpecifier())
        {
        case PUBLIC:
            return categoryBase + 2;
        case PROTECTED:
            return categoryBase + 1;
        case PRIVATE:
            return categoryBase;

        default:
            // The fallback 0 lies below every category produced above, since the base is positive.
            assert false : "Unhandled constant in method 'getCategory'" + cppField.getAccessSpecifier();
            return 0;
        }
    }
}
