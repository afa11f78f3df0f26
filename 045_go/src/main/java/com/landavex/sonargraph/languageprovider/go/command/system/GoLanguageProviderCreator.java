/*
 * Static factory for GoLanguageProvider that cannot be instantiated; each create call returns a
 * new provider.
 */
package com.landavex.sonargraph.languageprovider.go.command.system;

import com.landavex.sonargraph.languageprovider.go.controller.system.GoLanguageProvider;

public final class GoLanguageProviderCreator
{
    private GoLanguageProviderCreator()
    {
    }

    public static GoLanguageProvider create()
    {
        return new GoLanguageProvider();
    }
}
