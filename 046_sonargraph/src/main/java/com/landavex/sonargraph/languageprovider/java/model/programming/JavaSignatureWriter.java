/*
 * Base for ASM signature visitors that turn JVM signatures into Java source text, built against
 * the ASM9 visitor API. Each instance keeps one no-op visitor that subclasses obtain through
 * getDoNothingSignatureVisitor. handleBaseType appends the Java keyword for a primitive descriptor
 * character to a builder the caller owns.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureVisitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class JavaSignatureWriter extends SignatureVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaSignatureWriter.class);
    /**
     * Both keyword constants carry surrounding spaces so they can be appended directly between two
     * type names.
     */
    protected static final String IMPLEMENTS_INSERT = " implements ";
    protected static final String EXTENDS_INSERT = " extends ";
    protected static final char PARAMETER_LIST_START = '(';
    protected static final char PARAMETER_LIST_END = ')';

    /**
     * Overrides nothing, so every visit call runs SignatureVisitor's empty default and the
     * signature parts sent to it are dropped.
     */
    static final class DoNothingSignatureVisitor extends SignatureVisitor
    {
        DoNothingSignatureVisitor()
        {
            super(Opcodes.ASM9);
        }
    }

    /**
     * Created once per writer and handed out by the getter, so no visitor is allocated per call.
     */
    private final DoNothingSignatureVisitor m_doNothingSignatureVisitor = new DoNothingSignatureVisitor();

    JavaSignatureWriter()
    {
        super(Opcodes.ASM9);
    }

    protected final DoNothingSignatureVisitor getDoNothingSignatureVisitor()
    {
        return m_doNothingSignatureVisitor;
    }

    /**
     * Maps one primitive descriptor character to its keyword: for example 'J' appends "long" and
     * 'Z' appends "boolean".
     */
    protected final void handleBaseType(final char descriptor, final StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'handleBaseType' must not be null";
        switch (descriptor)
        {
            case 'B' ->
            {
                builder.append("byte");
            }
            case 'C' ->
            {
                builder.append("char");
            }
            case 'D' ->
            {
                builder.append("double");
            }
            case 'F' ->
            {
                builder.append("float");
            }
            case 'I' ->
            {
                builder.append("int");
            }
            case 'J' ->
            {
                builder.append("long");
            }
            case 'S' ->
            {
                builder.append("short");
            }
            case 'V' ->
            {
                builder.append("void");
            }
            case 'Z' ->
            {
                builder.append("boolean");
            }
            // An unknown character only logs a warning and leaves the builder unchanged, so that
            // type is absent from the resulting text.
            default ->
            {
                LOGGER.warn("Unhandled base type: " + descriptor);
            }
        }
    }
}
