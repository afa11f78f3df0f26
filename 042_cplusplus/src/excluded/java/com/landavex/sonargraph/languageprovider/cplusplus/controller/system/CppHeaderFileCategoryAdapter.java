/*
 * Splits C++ header file objects into two categories. Files reporting isImplementationFile get the
 * base category plus 1; all others get the base itself.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;

/**
 * Adapter to retrieve a category for a given CppHeaderFile.
 */
public class CppHeaderFileCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int baseCategory;

    /**
     * The start category must be above zero. With a start of 3, implementation files get 4 and
     * other header files get 3.
     */
    public CppHeaderFileCategoryAdapter(final int startCategory)
    {
        assert (startCategory > 0) : "'startCategory' must be greater than the default";
        this.baseCategory = startCategory;
    }

    @Override
    public int getCategory(final Object object)
    {
        assert (object != null) : "Parameter 'object' of method 'getCategory' must not be null";
        assert (object instanceof CppHeaderFile) : "Unexpected class: " + object.getClass().getName();
        final CppHeaderFile cppHeaderFile = (CppHeaderFile) object;
        if (cppHeaderFile.isImplementationFile())
        {
            return baseCategory + 1;
        }
        return baseCategory;
    }
}
