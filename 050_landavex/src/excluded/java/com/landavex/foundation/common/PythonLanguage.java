/*
 * Describes Python as a Language through one shared instance. Its standard and presentation names
 * are the same fixed string.
 */
package com.landavex.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class PythonLanguage extends Language
{
    public static final PythonLanguage INSTANCE = new PythonLanguage();

    private PythonLanguage()
    {
        // no op
    }

    @Override
    public String getStandardName()
    {
        return "Python";
    }

    @Override
    public String getPresentationName()
    {
        return "Python";
    }

}
