/*
 * Modifier keywords as bit flags: each flag is 1 shifted left by the ordinal, e.g. STATIC is 1 <<
 * 7 = 128, and isSet tests that bit.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

@SuppressWarnings("unused")
enum Modifier
{
    NEW, PUBLIC, PROTECTED, INTERNAL, PRIVATE, ABSTRACT, SEALED, STATIC, VIRTUAL, OVERRIDE, READONLY, CONST, VOLATILE, UNSAFE, PARTIAL, EXTERN, ASYNC;

    int getFlag()
    {
        return 1 << ordinal();
    }

    boolean isSet(int flags)
    {
        if ((flags & getFlag()) == 0)
        {
            return false;
        }
        return true;
    }
}
