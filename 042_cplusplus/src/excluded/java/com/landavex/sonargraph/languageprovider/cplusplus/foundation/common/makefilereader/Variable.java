/*
 * Holds one make variable: a fixed name, a text value that can only grow by appending, and three
 * flags that are set at construction and only read afterwards.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

final class Variable
{
    private final String name;

    /**
     * The only field that can change, and then only through appendValue.
     */
    private String value;

    private final boolean immediate;

    private final boolean userDefined;

    private final boolean exported;

    Variable(String name, String value, boolean isImmediate, boolean isUserDefined, boolean isExported)
    {
        this.name = name;
        this.value = value;
        this.immediate = isImmediate;
        this.userDefined = isUserDefined;
        this.exported = isExported;
    }

    String getName()
    {
        return name;
    }

    String getValue()
    {
        return value;
    }

    boolean isExported()
    {
        return exported;
    }

    boolean isImmediate()
    {
        return immediate;
    }

    boolean isUserDefined()
    {
        return userDefined;
    }

    void appendValue(String text)
    {
        // Plain concatenation with no separator, so a caller that needs a space between parts has
        // to include it in the text.
        this.value = this.value + text;
    }

}
