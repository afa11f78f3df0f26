/*
 * A compiler definition with no parent, named by ANY_COMPILER, that holds options for all compiler
 * definitions and reports itself as the any-definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

public final class AnyCompiler extends InstCompilerDefinition
{
    public static final String ANY_COMPILER = "Any Compiler";

    public AnyCompiler()
    {
        super(null, ANY_COMPILER);
        setDescription("Options for all compiler definitions");
    }

    @Override
    public String getShortName()
    {
        return getCompiler();
    }

    @Override
    public boolean isAnyDefinition()
    {
        return true;
    }
}
