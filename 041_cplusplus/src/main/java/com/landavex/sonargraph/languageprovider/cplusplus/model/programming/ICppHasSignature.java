/*
 * Lets a C++ programming element carry a settable signature string.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

public interface ICppHasSignature extends ICppProgrammingElement
{
    String getSignature();

    void setSignature(String signature);
}
