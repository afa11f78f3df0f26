package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

/**
 * stub/placeholder for signature types not implemented/known yet.
 * 
 */
public class NotImplemented extends Type {
    static final NotImplemented INSTANCE = new NotImplemented();

    private NotImplemented() {
    }

    /**
     * Visits nothing, so a printer writes no text for this type.
     */
    @Override
    public void accept(TypeVisitor v) {
    }
}
