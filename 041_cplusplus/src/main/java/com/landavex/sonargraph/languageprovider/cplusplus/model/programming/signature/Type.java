package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

/**
 * This is the root of the signature type model. Each subtype's accept casts the visitor to that
 * subtype's IVisitor, so a visitor that lacks that interface gets a ClassCastException.
 */
public abstract class Type
{
    /**
     * Call accept on the visitor to visit this element
     */
    public abstract void accept(TypeVisitor v);

    /**
     * @return true if the type is const; false, if the type is not const or if there is no storage for the const qualifier
     */
    public boolean isConst()
    {
        return false;
    }

    /**
     * @return true if the type is volatile; false, if the type is not volatile or if there is no storage for the volatile qualifier
     */
    public boolean isVolatile()
    {
        return false;
    }
    
    public static Type fromSignature(String sig) {
        return null;
    }
}
