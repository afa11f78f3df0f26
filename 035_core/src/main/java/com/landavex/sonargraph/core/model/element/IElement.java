package com.landavex.sonargraph.core.model.element;

public interface IElement
{
    /**
     * Negative sentinel for an absent number; issues return it from getLineNumber when no line is
     * known.
     */
    public final static int NO_NUMBER_AVAILABLE = -1;

    /** Separator between Element-ids in all Descriptors */
    final public static char DESCRIPTOR_SEPARATOR_AS_CHAR = '@';

    /**
     * The String forms are derived from the char constants, so the two always stay in step; change
     * only the char.
     */
    final public static String DESCRIPTOR_SEPARATOR = String.valueOf(DESCRIPTOR_SEPARATOR_AS_CHAR);

    /** Suggested separator between different parts of a descriptor-name. */
    final static char DESCRIPTOR_NAME_PARTS_SEPARATOR_AS_CHAR = ':';

    /**
     * Callers can join and split names with the String form and do not need to convert the char.
     */
    final static String DESCRIPTOR_NAME_PARTS_SEPARATOR = String.valueOf(DESCRIPTOR_NAME_PARTS_SEPARATOR_AS_CHAR);

    /** Suggested separator between different parts of an Element's inner name-calculation. */
    final static char INNER_NAME_PARTS_SEPARATOR_AS_CHAR = '|';

    final static String INNER_NAME_PARTS_SEPARATOR = String.valueOf(INNER_NAME_PARTS_SEPARATOR_AS_CHAR);

    /**
     * @return <code>true</code> if this element is defined by an external definition like a Java jar,
     *         a .NET assembly or similar. <code>false</code> otherwise.
     */
    boolean isExternal();

    /**
     * @return <code>true</code> if this element must not be considered during analyzer execution.
     */
    boolean isExcluded();
}
