/*
 * Models the built-in scalar types that appear in encoded signatures. Each Kind pairs a printable
 * literal with a one-character code. When the enum is initialised, each constant creates its own
 * BasicType, so get and getByEncoding hand out one shared instance per kind rather than new
 * objects. CppSignatureBase.parsePrimitive calls getByEncoding first and treats a null result as
 * "not a basic type".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class BasicType extends Type
{
    public static enum Kind
    {
        /**
         * A new code must stay unique and must not clash with the characters that CppSignatureBase
         * parses itself: < ( ~ & * ! : ` [ . ? N @. Any clash would make those inputs parse as a
         * basic type instead.
         */
        VOID("void", 'v'),
        CHAR("char", 'c'),
        SIGNED_CHAR("signed char", 'C'),
        WCHAR_T("wchar_t", 'w'),
        SHORT("short", 'h'),
        INT("int", 'i'),
        LONG("long", 'l'),
        LONG_LONG("long long", 'x'),
        INT128("__int128_t", 'y'),
        UNSIGNED_CHAR("unsigned char", 'B'),
        UNSIGNED_SHORT("unsigned short", 'H'),
        UNSIGNED_INT("unsigned int", 'I'),
        UNSIGNED_LONG("unsigned long", 'L'),
        UNSIGNED_LONG_LONG("unsigned long long", 'X'),
        UINT128("__uint128_t", 'Y'),
        FLOAT("float", 'f'),
        DOUBLE("double", 'd'),
        LONG_DOUBLE("long double", 'D'),
        BOOL("bool", 'b'),
        ERROR("error", 'e'),
        NULL("null", 'n'),
        UNKNOWN("unknown", 'u');

        private final String m_Literal;

        private final char m_EncodedBy;

        private final BasicType m_BasicType;

        /**
         * Each constant builds exactly one BasicType holding itself, so two BasicType values of
         * the same kind are the same object.
         */
        Kind(String lit, char encodedBy)
        {
            m_BasicType = new BasicType(this);
            m_Literal = lit;
            m_EncodedBy = encodedBy;
        }

        public char getEncodedBy()
        {
            return m_EncodedBy;
        }

        public String getLiteral()
        {
            return m_Literal;
        }

        private BasicType getBasicType()
        {
            return m_BasicType;
        }
    };

    private final Kind m_Kind;

    private BasicType(Kind kind)
    {
        m_Kind = kind;
    }

    public static BasicType get(Kind kind)
    {
        return kind.getBasicType();
    }

    public Kind getKind()
    {
        return m_Kind;
    }

    /**
     * Scans every kind in declaration order and returns the first whose code matches. For example,
     * 'i' gives the INT instance and 'X' gives UNSIGNED_LONG_LONG. An unknown code, including -1
     * at the end of input, gives null. The char codes are widened to int for the comparison.
     */
    public static BasicType getByEncoding(int c)
    {
        for (Kind k : Kind.values())
        {
            if (c == k.getEncodedBy())
            {
                return k.getBasicType();
            }
        }
        return null;
    }

    /**
     * The visitor must implement BasicType.IVisitor; otherwise the cast throws ClassCastException.
     */
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor)v).visitBasicType(this);
    }

    public static interface IVisitor
    {
        public void visitBasicType(BasicType type);
    }
}
