/*
 * Puts a C++ header-model file into one of two categories: the start value for a plain header, or
 * start plus one when the file reports itself as an implementation file. With a startCategory of
 * 5, a header yields 5 and an implementation file yields 6.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;

public class CppHeaderFileCategoryAdapter implements CategoryProvider.ICategoryAdapter
{
    private final int m_startCategory;

    public CppHeaderFileCategoryAdapter(int startCategory)
    {
        // A positive start keeps both categories above zero.
        assert startCategory > 0 : "'startCategory' must be greater than the default";
        m_startCategory = startCategory;
    }

    @Override
    public int getCategory(Object object)
    {
        assert object != null : "Parameter 'object' of method 'getCategory' must not be null";

        assert object instanceof CppHeaderFile : "Unexpected class: " + object.getClass().getName();

        final CppHeaderFile cppHeaderFile = (CppHeaderFile)object;

        if (cppHeaderFile.isImplementationFile())
        {
            return m_startCategory + 1;
        }
        return m_startCategory;
    }

}
