package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Members and delegates whose signature encoding is set once their types are resolved.
 */
public interface IHasSignature
{
    String getSignature();

    void setSignature(String signature);

    ProgrammingElement getElement();
}
