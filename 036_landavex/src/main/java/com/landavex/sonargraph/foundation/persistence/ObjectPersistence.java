/*
 * Holds the shared constants of a tagged binary format: a magic number, a format version, one-byte
 * tags that mark each value type or structure boundary, the text charset and two data file names.
 */
package com.landavex.sonargraph.foundation.persistence;

import java.nio.charset.Charset;

public class ObjectPersistence
{

    protected static final int MAGIC = 0x20200904;
    protected static final short VERSION = 1;

    /**
     * Each tag is a printable ASCII character, so every one fits in a byte without truncation.
     */
    protected static final byte TAG_BYTE = 'b';
    protected static final byte TAG_SHORT = 'h';
    protected static final byte TAG_INT = 'i';
    protected static final byte TAG_LONG = 'l';
    protected static final byte TAG_FLOAT = 'f';
    protected static final byte TAG_DOUBLE = 'd';
    protected static final byte TAG_TRUE = 'T';
    protected static final byte TAG_FALSE = 'F';
    /** tag for java.lang.String (more generic than TAG_LONG_STRING and TAG_SHORT_STRING) */
    protected static final byte TAG_STRING = 'S'; 
    protected static final byte TAG_LONG_STRING = 'L';
    protected static final byte TAG_SHORT_STRING = 's';
    protected static final byte TAG_STRING_INDEX = 'm';
    protected static final byte TAG_OBJECT_REF = 'r';
    protected static final byte TAG_DELAYED_OBJECT_REF = 'R';
    /**
     * These two tags have different values, so a null entry and an empty entry stay distinct in
     * the stream.
     */
    protected static final byte TAG_NULL = '0';
    protected static final byte TAG_EMPTY = 'e';

    protected static final byte TAG_ENUM = 'E';
    protected static final byte TAG_OBJECT = 'o';

    protected static final byte TAG_END = '$';

    protected static final byte TAG_BEGIN_CHILDREN = '(';
    protected static final byte TAG_END_CHILDREN = ')';

    protected static final byte TAG_BEGIN_ARRAY = '[';
    protected static final byte TAG_END_ARRAY = ']';

    protected static final byte TAG_INT_ARRAY = 'I';

    /**
     * UTF-8 is a standard charset on every Java platform, so this lookup at class load does not
     * fail.
     */
    protected static final Charset UTF8 = Charset.forName("UTF-8");

    protected static final String REFTABLE_DAT = "reftable.dat";
    protected static final String MODEL_DAT = "model.dat";
}
