/*
 * Root of the signature type model; each subclass dispatches itself to its own visitor method, and
 * types are non-const unless a subclass says otherwise.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public abstract class Type
{
    public abstract void accept(TypeVisitor v);

    public boolean isConst()
    {
        return false;
    }
}
