package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

/**
 * Elements which support a signature must implement this.
 */
public interface IHasSignature extends ICppProgrammingElement
{
    /**
     * signature for variables, constants, members and routines with unknown signature.
     */
    public static final String UNDEFINED = "v"; //$NON-NLS-1$

    /**
     * signature for routines with unknown signature.
     * This string is accepted by the signature parser.
     */
    public static final String UNDEFINED_ROUTINE = "()v"; //$NON-NLS-1$

    /**
     * Get the signature string for this element.
     * @return the signature string.
     */
    String getSignature();

    /**
     * Return true if the signature was set.
     * @return true if there is a signature
     */
    boolean signatureWasSet();
}
