/*
 * Parses a signature string into its Type tree using a throwaway CppSignatureParser; the class
 * cannot be instantiated.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class CppSignatureDecoder
{
    private CppSignatureDecoder()
    {
    }
    
    public static Type decode(String signature)
    {
        final CppSignatureParser sig = new CppSignatureParser(signature);
        return sig.getType();
    }
}
