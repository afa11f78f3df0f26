/*
 * Maps a C++ field to an integer category based on its access specifier, which groups fields by
 * visibility: private fields get the start value, protected fields one above it and public fields
 * two above it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;

public final class CppFieldCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    /**
     * Lowest category this adapter returns for a known specifier; the constructor requires it to
     * be above zero, so every valid result is positive.
     */
    private final int m_startCategory;

    public CppFieldCategoryAdapter(int startCategory)
    {
        assert startCategory > 0 : "'startCategory' must be greater than the default";
        m_startCategory = startCategory;
    }

    @Override
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";

        assert object instanceof CppField : "Unexpected class: " + object.getClass().getName();

        final CppField cppField = (CppField)object;

        switch (cppField.getAccessSpecifier())
        {
        case PUBLIC:
            return m_startCategory + 2;
        case PROTECTED:
            return m_startCategory + 1;
        case PRIVATE:
            return m_startCategory;
        // Reached only for a specifier outside the three cases; with assertions disabled it
        // returns 0, which is below every category this adapter assigns.
        default: {
            assert false : "Unhandled constant in method 'getCategory'" + cppField.getAccessSpecifier();
            return 0;
        }
        }
    }

}
