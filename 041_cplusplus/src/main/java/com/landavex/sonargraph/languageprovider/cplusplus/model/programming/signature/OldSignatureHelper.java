/*
 * Static helper whose convert ignores the signature and returns undefValue as given.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class OldSignatureHelper
{
    private OldSignatureHelper()
    {
    }

    public static String convert(CppSignature sig, String undefValue)
    {
        return undefValue;
    }
}
