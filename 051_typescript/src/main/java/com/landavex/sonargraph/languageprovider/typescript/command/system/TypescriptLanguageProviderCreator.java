/*
 * Static factory, not instantiable from outside, that returns a new TypescriptLanguageProvider on
 * each call to create.
 */
package com.landavex.sonargraph.languageprovider.typescript.command.system;

import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptLanguageProvider;

public final class TypescriptLanguageProviderCreator
{
    private TypescriptLanguageProviderCreator()
    {
    }

    public static TypescriptLanguageProvider create()
    {
        return new TypescriptLanguageProvider();
    }
}
