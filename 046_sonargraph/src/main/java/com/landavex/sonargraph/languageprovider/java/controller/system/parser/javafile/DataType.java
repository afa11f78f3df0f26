package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

/**
 * The primitive types of the Java grammar, named like their parse tree nodes. Each one carries its
 * class file descriptor character, which source parameter types are matched against.
 */
enum DataType
{
    BOOLEAN('Z'),
    BYTE('B'),
    CHAR('C'),
    SHORT('S'),
    INT('I'),
    LONG('J'),
    FLOAT('F'),
    DOUBLE('D'),
    VOID('V');

    private final char m_char;

    private DataType(final char descriptorChar)
    {
        m_char = descriptorChar;
    }

    public String getCharAsString()
    {
        return String.valueOf(m_char);
    }
}
