/*
 * Walks a parser type tree with the visitor and appends one-character markers to a buffer.
 * Built-in types are written as BasicType codes, and names are written inline between 'N' and ';'.
 * Each user type is recorded once in a list, and its list position is written as a raw char right
 * after a marker. Pointers, references and arrays write their prefix and then their element type,
 * so a pointer to int is '*' followed by int's code. encode creates a fresh encoder and visits the
 * type. It then packs the text and the list into an EncodedSignature, whose toString expands the
 * '@' and ':' markers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.signature;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.BasicType;

import java.util.ArrayList;
import java.util.List;

/**
* Generates a flat signature of a type.
*
* Argument types will generally be stored in a component
* referencedTypes which contains the parser
* signature objects that provide a link to the structural model.
*
* The index of an encountered argument type is stored in 
* the signature along with its surrounding text.
*/
public class TypeEncoder extends EDGVisitor
{
    /**
     * These characters make up the encoding. Only TYPE_REFERENCE and POINTER_TO_MEMBER are
     * followed by an index character; every other marker stands alone or is followed by nested
     * type text.
     */
    public static final char OPEN_PARANTHESIS = '(';
    public static final char CLOSE_PARANTHESIS = ')';
    public static final char ELLIPSIS = '.';
    public static final char TEMPLATE_PARAMETER = '`';
    public static final char NAME_TERMINATOR = ';';
    public static final char ARRAY = '[';
    public static final char OPEN_TEMPLATE = '<';
    public static final char CLOSED_TEMPLATE = '>';
    public static final char LVALUE_REFERENCE = '&';
    public static final char RVALUE_REFERENCE = '~';
    public static final char UNKNOWN = '?';
    public static final char BUILDIN_TYPE = 'N';
    public static final char POINTER = '*';
    public static final char POINTER_TO_MEMBER = ':';
    public static final char CONST = '!';
    public static final char TYPE_REFERENCE = '@';

    /**
     * The buffer is never cleared, so each encoder serves one encode call.
     */
    private final StringBuffer buffer = new StringBuffer();
    /**
     * A list position is the index written into the signature and later used to look up the type
     * in EncodedSignature.
     */
    private final List<EDG.Type> encodedTypes = new ArrayList<>();

    /**
     * indexOf reuses an existing entry, so repeated types share one index. For example, types A,
     * B, A get indexes 0, 1, 0. The int is written as a char, which keeps only its low 16 bits.
     */
    private char typeIndex(final EDG.Type obj)
    {
        int result = this.encodedTypes.indexOf(obj);
        if (result < 0)
        {
            result = this.encodedTypes.size();
            this.encodedTypes.add(obj);
        }

        return (char)result;
    }

    /**
     * The constructor is private, so encode is the only place an encoder is created.
     */
    private TypeEncoder()
    {
    }

    @Override
    public void visitType(final EDG.Type obj)
    {
        // Only these four generic kinds are encoded here. Any other kind fails the assertion when
        // assertions are on, and appends nothing otherwise.
        switch (obj.kind())
        {
            case TK_ERROR:
            {
                this.buffer.append(BasicType.Kind.ERROR.getEncodedBy());
                break;
            }
            case TK_VOID:
            {
                this.buffer.append(BasicType.Kind.VOID.getEncodedBy());
                break;
            }
            case TK_NULLPTR:
            {
                this.buffer.append(BasicType.Kind.NULL.getEncodedBy());
                break;
            }
            case TK_UNKNOWN:
            {
                this.buffer.append(BasicType.Kind.UNKNOWN.getEncodedBy());
                break;
            }
            default:
            {
                assert false : "Unhandled type kind: " + obj.kind().toString();
                break;
            }
        }
    };

    @Override
    public void visitTypeArray(final EDG.TypeArray obj)
    {
        // Only the element type follows the '[' marker, so arrays of different lengths encode
        // alike.
        this.buffer.append(ARRAY);
        obj.elementType().accept(this);
    };

    @Override
    public void visitTypeClassStructUnion(final EDG.TypeClassStructUnion obj)
    {
        final EDG.SourceCorrespondence sc = obj.sourceCorresp();
        final EDG.SourcePosition sp = sc.declPosition();
        final String name = sc.name();
        // A class is referenced by index only if it has a declaration position (seq is not 0) and
        // is either real or a prototype instantiation. Any other class is written inline: a class
        // named X with seq 0 becomes "NX;".
        if (sp.seq() != 0L && (!obj.isNonrealClass() || obj.isPrototypeInstantiation()))
        {
            // A lambda closure is encoded as the function type of the first lambda body among its
            // scope's routines. If no routine is a lambda body, nothing is appended.
            if (obj.extraInfo().isLambdaClosureClass())
            {
                for (EDG.Routine r = obj.extraInfo().assocScope().routines(); r != null; r = r.next())
                {
                    if (r.isLambdaBody())
                    {
                        r.type().accept(this);
                        break;
                    }
                }
            }
            else
            {
                // Template arguments come before the reference they belong to, as '<', then the
                // arguments, then '>', then '@' and the index. Each template instantiation is a
                // separate indexed type.
                final EDG.TemplateArg first = obj.extraInfo().templateArgList();
                if (first != null)
                {
                    this.buffer.append(OPEN_TEMPLATE);
                    for (EDG.TemplateArg arg = first; arg != null; arg = arg.next())
                    {
                        arg.accept(this);
                    }
                    this.buffer.append(CLOSED_TEMPLATE);
                }
                this.buffer.append(TYPE_REFERENCE);
                this.buffer.append(typeIndex(obj));
            }
        }
        else
        {
            this.buffer.append(BUILDIN_TYPE);
            this.buffer.append(name);
            this.buffer.append(NAME_TERMINATOR);
        }
    };

    @Override
    public void visitTemplateArgTempl(final EDG.TemplateArgTempl obj)
    {
        // Template template arguments and, below, constant arguments both collapse to '?', so
        // their values are not kept.
        this.buffer.append(UNKNOWN);
    }

    @Override
    public void visitTemplateArgIntegerValue(final EDG.TemplateArgIntegerValue obj)
    {
        // An integer argument is written inline, so the value 3 becomes "N3;".
        this.buffer.append(BUILDIN_TYPE);
        this.buffer.append(obj.integerValue());
        this.buffer.append(NAME_TERMINATOR);
    }

    @Override
    public void visitTemplateArgType(final EDG.TemplateArgType obj)
    {
        obj.type().accept(this);
    }

    @Override
    public void visitTemplateArgConstant(final EDG.TemplateArgConstant obj)
    {
        this.buffer.append(UNKNOWN);
    }

    @Override
    public void visitTypeFloatKind(final EDG.TypeFloatKind obj)
    {
        // Float kinds other than these three append nothing.
        switch (obj.floatKind())
        {
            case FK_FLOAT:
            {
                this.buffer.append(BasicType.Kind.FLOAT.getEncodedBy());
                break;
            }
            case FK_DOUBLE:
            {
                this.buffer.append(BasicType.Kind.DOUBLE.getEncodedBy());
                break;
            }
            case FK_LONG_DOUBLE:
            {
                this.buffer.append(BasicType.Kind.LONG_DOUBLE.getEncodedBy());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void visitTypeInteger(final EDG.TypeInteger obj)
    {
        // Order matters: bool is checked first, then enum, then wchar_t, and only then the integer
        // kind. Enums are referenced by index like classes. Integer kinds not listed append
        // nothing.
        if (obj.boolType())
        {
            this.buffer.append(BasicType.Kind.BOOL.getEncodedBy());
        }
        else if (obj.enumType())
        {
            this.buffer.append(TYPE_REFERENCE);
            this.buffer.append(typeIndex(obj));
        }
        else if (obj.wcharTType())
        {
            this.buffer.append(BasicType.Kind.WCHAR_T.getEncodedBy());
        }
        else
        {
            switch (obj.intKind())
            {
                case IK_CHAR:
                {
                    this.buffer.append(BasicType.Kind.CHAR.getEncodedBy());
                    break;
                }
                case IK_SIGNED_CHAR:
                {
                    this.buffer.append(BasicType.Kind.SIGNED_CHAR.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_CHAR:
                {
                    this.buffer.append(BasicType.Kind.UNSIGNED_CHAR.getEncodedBy());
                    break;
                }
                case IK_SHORT:
                {
                    this.buffer.append(BasicType.Kind.SHORT.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_SHORT:
                {
                    this.buffer.append(BasicType.Kind.UNSIGNED_SHORT.getEncodedBy());
                    break;
                }
                case IK_INT:
                {
                    this.buffer.append(BasicType.Kind.INT.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_INT:
                {
                    this.buffer.append(BasicType.Kind.UNSIGNED_INT.getEncodedBy());
                    break;
                }
                case IK_LONG:
                {
                    this.buffer.append(BasicType.Kind.LONG.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_LONG:
                {
                    this.buffer.append(BasicType.Kind.UNSIGNED_LONG.getEncodedBy());
                    break;
                }
                case IK_LONG_LONG:
                {
                    this.buffer.append(BasicType.Kind.LONG_LONG.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_LONG_LONG:
                {
                    this.buffer.append(BasicType.Kind.UNSIGNED_LONG_LONG.getEncodedBy());
                    break;
                }
                case IK_INT128:
                {
                    this.buffer.append(BasicType.Kind.INT128.getEncodedBy());
                    break;
                }
                case IK_UNSIGNED_INT128:
                {
                    this.buffer.append(BasicType.Kind.UINT128.getEncodedBy());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void visitTypePointer(final EDG.TypePointer obj)
    {
        // A reference writes '~' for rvalue or '&' for lvalue, and a pointer writes '*'. Each is
        // then followed by the encoded pointee, so an rvalue reference to T is '~' then T's
        // encoding.
        if (obj.isReference())
        {
            if (obj.isRvalueReference())
            {
                this.buffer.append(RVALUE_REFERENCE);
            }
            else
            {
                this.buffer.append(LVALUE_REFERENCE);
            }

        }
        else
        {
            this.buffer.append(POINTER);
        }

        obj.type().accept(this);
    }

    @Override
    public void visitTypePtrToMember(final EDG.TypePtrToMember obj)
    {
        // Assumes the owning class is a class, struct or union. A non-real class that is not a
        // prototype instantiation is written by name between '`' and ';'. Otherwise ':' and the
        // class index are written, and the member type follows in both cases.
        final EDG.TypeClassStructUnion cls = (EDG.TypeClassStructUnion)obj.classOfWhichAMember();
        if (cls.isNonrealClass() && !cls.isPrototypeInstantiation())
        {
            this.buffer.append(TEMPLATE_PARAMETER);
            this.buffer.append(cls.sourceCorresp().name());
            this.buffer.append(NAME_TERMINATOR);
        }
        else
        {
            this.buffer.append(POINTER_TO_MEMBER);
            this.buffer.append(typeIndex(cls));
        }
        obj.type().accept(this);
    }

    @Override
    public void visitTypeRoutine(final EDG.TypeRoutine obj)
    {
        // Bit 0 of the qualifiers marks const
        if ((obj.extraInfo().qualifiers() & 1) != 0)
        {
            this.buffer.append(CONST);
        }
        // The routine layout is the optional const marker, then '(', the parameter types, the
        // optional '.' for an ellipsis, ')', the return type, and finally the exception types in
        // parentheses when the specification is an explicit list. An explicit empty list gives
        // "()".
        this.buffer.append(OPEN_PARANTHESIS);
        for (EDG.ParamType pt = obj.extraInfo().paramTypeList(); pt != null; pt = pt.next())
        {
            pt.type().accept(this);
        }
        if (obj.extraInfo().hasEllipsis())
        {
            this.buffer.append(ELLIPSIS);
        }

        this.buffer.append(CLOSE_PARANTHESIS);
        obj.returnType().accept(this);
        final EDG.ExceptionSpecification baseSpec = obj.extraInfo().exceptionSpecification();
        if (baseSpec instanceof EDG.ExceptionSpecificationExceptionSpecificationTypeList)
        {
            final EDG.ExceptionSpecificationExceptionSpecificationTypeList spec =
                    (EDG.ExceptionSpecificationExceptionSpecificationTypeList)baseSpec;
            this.buffer.append(OPEN_PARANTHESIS);
            for (EDG.ExceptionSpecificationType t = spec.exceptionSpecificationTypeList(); t != null; t = t.next())
            {
                t.type().accept(this);
            }
            this.buffer.append(CLOSE_PARANTHESIS);
        }
    }

    @Override
    public void visitTypeTemplateParam(final EDG.TypeTemplateParam obj)
    {
        // Template parameters are always written inline by name. A mangled name is replaced by its
        // unmangled form.
        this.buffer.append(BUILDIN_TYPE);
        final EDG.SourceCorrespondence sc = obj.sourceCorresp();
        String name = sc.name();
        if (sc.nameHasBeenMangled())
        {
            name = sc.unmangledNameOrMangledEncoding();
        }
        this.buffer.append(name);
        this.buffer.append(NAME_TERMINATOR);
    }

    /**
     * Returns null when the list is empty, which makes EncodedSignature.hasReferencedTypes false.
     */
    private EDG.Type[] toTypeArray()
    {
        if (this.encodedTypes.size() == 0)
        {
            return null;
        }

        return this.encodedTypes.toArray(new EDG.Type[this.encodedTypes.size()]);
    }

    @Override
    public void visitTypeTyperef(final EDG.TypeTyperef obj)
    {
        final EDG.SourceCorrespondence sc = obj.sourceCorresp();
        final String typeName = obj.sourceCorresp().name();
        // A typeref with no name is treated as a cv-qualifier wrapper. Only bit 0 (const) is
        // recorded, and then the wrapped type is encoded.
        if (typeName == null)
        {
            /* This is not a type name definition but a cv-qualifier. */
            if ((obj.qualifiers() & 1) != 0)
            {
                this.buffer.append(CONST);
            }

            obj.type().accept(this);
        }
        else
        {
            final EDG.SourcePosition sp = sc.declPosition();
            // A named typedef with no declaration position is written inline by name. Otherwise
            // the typedef itself is referenced by index rather than its underlying type.
            if (sp.seq() == 0L)
            {
                this.buffer.append(BUILDIN_TYPE);
                this.buffer.append(typeName);
                this.buffer.append(NAME_TERMINATOR);
            }
            else
            {
                this.buffer.append(TYPE_REFERENCE);
                this.buffer.append(typeIndex(obj));
            }
        }
    }

    public static EncodedSignature encode(final EDG.Type type)
    {
        final TypeEncoder encoder = new TypeEncoder();
        type.accept(encoder);
        // The text and the type array come from the same encoder, so every index in the text is
        // valid for that array.
        return new EncodedSignature(encoder.toString(), encoder.toTypeArray());
    }

    @Override
    public String toString()
    {
        // encode relies on this returning the accumulated signature text.
        return this.buffer.toString();
    }
}
