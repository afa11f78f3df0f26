/*
 * Singleton visitor that inherits ASM's empty callbacks, so any signature part routed to it is
 * discarded.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureVisitor;

final class DoNothingSignatureVisitorImpl extends SignatureVisitor
{
    static final DoNothingSignatureVisitorImpl INSTANCE = new DoNothingSignatureVisitorImpl();

    private DoNothingSignatureVisitorImpl()
    {
        super(Opcodes.ASM4);
    }
}
