/*
 * Builds a compact string signature for a C++ type from the EDG parse tree and, while doing so,
 * records dependencies from a source element to the types the signature names. The static encode
 * methods create a one-shot encoder and let the type accept it. The visit methods then append
 * one-character codes and bracketed groups to a shared buffer, recursing into element, pointee,
 * parameter, return, throw and template argument types. The dependency kind for each named type
 * sits in a mutable field that visitors overwrite, or save and restore, around nested parts, so a
 * dependency's kind depends on where the name occurs in the type. The parameter count of the last
 * routine type finished is handed to an optional callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import static com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType.PARAMETER_TYPE;
import static com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType.POINTER_TO_MEMBER_OF;
import static com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType.RETURN_TYPE;
import static com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType.THROW_TYPE;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceCorrespondence;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.BasicType;

import java.util.function.Consumer;

public class CppSignatureEncoder extends EDGVisitor
{
    /**
     * Accumulates the signature across all recursive visits; toString returns its current
     * contents.
     */
    private final StringBuffer m_SignatureBuffer = new StringBuffer();

    /**
     * Depth inside template argument lists; while it is above zero, visitTypeTyperef looks through
     * typedefs to their underlying type instead of referencing them by name.
     */
    private int m_templateArgumentNesting = 0;
    private final ICompilationUnitContext m_context;
    private final CppProgrammingElement m_from;
    /**
     * Kind passed to addDependency by addReferenceTo; not final because visitors switch it for
     * parameters, return and throw types, template arguments and member-pointer classes.
     */
    private CppDependencyType m_depType;
    private final SourcePosition m_pos;
    /**
     * Stays -1 when no routine type is visited, and encode then reports -1 to the callback.
     */
    private int m_numberOfParameters = -1;
    private final IElementProcessor m_proc;
    /**
     * True while the pointee of a pointer or reference is visited; it is passed to mapRawType.
     */
    private boolean m_isReferenceType = false;

    /**
     * Falls back to 'N' + name + ';' with no dependency when there is no context or mapRawType
     * returns null, and substitutes "[anonymous]" for a null or empty name. Otherwise it appends
     * the prefix, the mapped element's presentation name and ';'.
     */
    private void addReferenceTo(EDG.Type obj, char prefix)
    {
        CppProgrammingElement to = (m_context == null) ? null : m_context.mapRawType(m_proc, obj, m_pos, m_isReferenceType);
        if (to == null)
        {
            m_SignatureBuffer.append('N');
            String name = obj.sourceCorresp().name();
            if ((name == null) || (name.length() == 0))
            {
                name = "[anonymous]";
            }

            m_SignatureBuffer.append(name);
            m_SignatureBuffer.append(';');
        }
        else
        {
            //no dependencies from external elements
            if (m_from != null && !m_from.isExternal())
            {
                // Uses whatever m_depType currently holds, so callers must set the kind before
                // calling; the line comes from m_pos, not from the referenced type.
                m_from.addDependency(to, m_depType, this.m_pos.getPosition().getLineNumber());
            }
            m_SignatureBuffer.append(prefix);
            m_SignatureBuffer.append(to.getPresentationName()); //signature for referenced elements as full name
            m_SignatureBuffer.append(';');
        }
    }

    /**
     * Only reachable through encode; the buffer and counters are never reset, so each instance
     * serves a single encoding.
     */
    private CppSignatureEncoder(IElementProcessor proc, ICompilationUnitContext context, CppProgrammingElement from, CppDependencyType depType, EDG.SourcePosition pos)
    {
        m_context = context;
        m_from = from;
        m_depType = depType;
        m_pos = pos;
        m_proc = proc;
    }

    @Override
    public void visitType(EDG.Type obj)
    {
        // Covers only the base kinds without a dedicated visit method; any other kind fails the
        // assertion and, with assertions disabled, appends nothing.
        switch (obj.kind())
        {
        case TK_ERROR:
            m_SignatureBuffer.append(BasicType.Kind.ERROR.getEncodedBy());
            break;
        case TK_VOID:
            m_SignatureBuffer.append(BasicType.Kind.VOID.getEncodedBy());
            break;
        case TK_NULLPTR:
            m_SignatureBuffer.append(BasicType.Kind.NULL.getEncodedBy());
            break;
        case TK_UNKNOWN:
            m_SignatureBuffer.append(BasicType.Kind.UNKNOWN.getEncodedBy());
            break;
        default:
            assert false : "Unhandled type kind: " + obj.kind().toString();
        }
    }

    @Override
    public void visitTypeArray(EDG.TypeArray obj)
    {
        // Only '[' and the element type are written; the array bound is not part of the signature.
        m_SignatureBuffer.append('[');
        obj.elementType().accept(this);
    }

    @Override
    public void visitTypeClassStructUnion(EDG.TypeClassStructUnion obj)
    {
        EDG.SourceCorrespondence sc = obj.sourceCorresp();
        SourcePosition sp = sc.declPosition();
        String name = sc.name();

        // A non-real class that is a prototype instantiation skips this branch and is encoded with
        // template arguments and a dependency below.
        if ((sp.seq() == 0) || (obj.isNonrealClass() && (obj.isPrototypeInstantiation() == false)))
        {
            //type without a declaration position in the sources or a non-real class:
            //encoded by its name only, without a dependency
            m_SignatureBuffer.append('N');
            m_SignatureBuffer.append(name);
            m_SignatureBuffer.append(';');
        }
        else if (obj.extraInfo().isLambdaClosureClass())
        {
            //handle lambda
            //the type of the lambda body routine is encoded instead of the closure class
            for (EDG.Routine r = obj.extraInfo().assocScope().routines(); r != null; r = r.next())
            {
                if (r.isLambdaBody())
                {
                    r.type().accept(this);
                    return;
                }
            }
        }
        else
        {
            //check if type has template info
            EDG.TemplateArg first = obj.extraInfo().templateArgList();

            // Template arguments are emitted before the class reference, so a specialization with
            // one int argument yields '<', the int code, '>', then the 'N' reference to the class.
            if (first != null)
            {
                //dependencies of template arguments are of kind TemplateParameter
                CppDependencyType depType = m_depType;
                // The saved kind is restored after the arguments, so the dependency on the class
                // itself keeps the caller's kind.
                m_depType = CppDependencyType.TEMPLATE_PARAMETER_TYPE;

                m_SignatureBuffer.append('<');
                // Raising the nesting makes typedefs inside the arguments resolve to their
                // underlying types.
                m_templateArgumentNesting++;

                EDG.TemplateArg arg = first;
                while (arg != null)
                {
                    arg.accept(this);
                    arg = arg.next();
                }

                m_templateArgumentNesting--;
                m_SignatureBuffer.append('>');
                m_depType = depType;
            }
            addReferenceTo(obj, 'N');
        }
    }

    @Override
    public void visitTemplateArgTempl(EDG.TemplateArgTempl obj)
    {
        //template template arguments are encoded as unknown
        m_SignatureBuffer.append("?");
    }

    @Override
    public void visitTemplateArgIntegerValue(EDG.TemplateArgIntegerValue obj)
    {
        // An integer value argument of 3 is written as "N3;".
        m_SignatureBuffer.append('N');
        m_SignatureBuffer.append(obj.integerValue());
        m_SignatureBuffer.append(';');
    }

    @Override
    public void visitTemplateArgType(EDG.TemplateArgType obj)
    {
        obj.type().accept(this);
    }

    @Override
    public void visitTemplateArgConstant(EDG.TemplateArgConstant obj)
    {
        //constant template arguments are encoded as unknown
        m_SignatureBuffer.append("?");
    }

    @Override
    public void visitTypeFloatKind(EDG.TypeFloatKind obj)
    {
        // Float kinds other than these three append nothing.
        switch (obj.floatKind())
        {
        case FK_FLOAT:
            m_SignatureBuffer.append(BasicType.Kind.FLOAT.getEncodedBy());
            break;
        case FK_DOUBLE:
            m_SignatureBuffer.append(BasicType.Kind.DOUBLE.getEncodedBy());
            break;
        case FK_LONG_DOUBLE:
            m_SignatureBuffer.append(BasicType.Kind.LONG_DOUBLE.getEncodedBy());
            break;
        default:
            break;
        }
    }

    @Override
    public void visitTypeInteger(EDG.TypeInteger obj)
    {
        if (obj.boolType())
        {
            m_SignatureBuffer.append(BasicType.Kind.BOOL.getEncodedBy());
        }
        else if (obj.enumType())
        {
            // Enums arrive as integer types with the enum flag and are referenced like classes,
            // creating a dependency.
            addReferenceTo(obj, 'N');
        }
        else if (obj.wcharTType())
        {
            m_SignatureBuffer.append(BasicType.Kind.WCHAR_T.getEncodedBy());
        }
        else
        {
            // Integer kinds not listed here append nothing.
            switch (obj.intKind())
            {
            case IK_CHAR:
                m_SignatureBuffer.append(BasicType.Kind.CHAR.getEncodedBy());
                break;
            case IK_SIGNED_CHAR:
                m_SignatureBuffer.append(BasicType.Kind.SIGNED_CHAR.getEncodedBy());
                break;
            case IK_UNSIGNED_CHAR:
                m_SignatureBuffer.append(BasicType.Kind.UNSIGNED_CHAR.getEncodedBy());
                break;
            case IK_SHORT:
                m_SignatureBuffer.append(BasicType.Kind.SHORT.getEncodedBy());
                break;
            case IK_UNSIGNED_SHORT:
                m_SignatureBuffer.append(BasicType.Kind.UNSIGNED_SHORT.getEncodedBy());
                break;
            case IK_INT:
                m_SignatureBuffer.append(BasicType.Kind.INT.getEncodedBy());
                break;
            case IK_UNSIGNED_INT:
                m_SignatureBuffer.append(BasicType.Kind.UNSIGNED_INT.getEncodedBy());
                break;
            case IK_LONG:
                m_SignatureBuffer.append(BasicType.Kind.LONG.getEncodedBy());
                break;
            case IK_UNSIGNED_LONG:
                m_SignatureBuffer.append(BasicType.Kind.UNSIGNED_LONG.getEncodedBy());
                break;
            case IK_LONG_LONG:
                m_SignatureBuffer.append(BasicType.Kind.LONG_LONG.getEncodedBy());
                break;
            case IK_UNSIGNED_LONG_LONG:
                m_SignatureBuffer.append(BasicType.Kind.UNSIGNED_LONG_LONG.getEncodedBy());
                break;
            case IK_INT128:
                m_SignatureBuffer.append(BasicType.Kind.INT128.getEncodedBy());
                break;
            case IK_UNSIGNED_INT128:
                m_SignatureBuffer.append(BasicType.Kind.UINT128.getEncodedBy());
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void visitTypePointer(EDG.TypePointer obj)
    {
        // Rvalue references are written '~', lvalue references '&', plain pointers '*', each
        // followed by the pointee.
        if (obj.isReference())
        {
            if (obj.isRvalueReference())
            {
                m_SignatureBuffer.append('~');
            }
            else
            {
                m_SignatureBuffer.append('&');
            }
        }
        else
        {
            m_SignatureBuffer.append('*');
        }

        // Saved and restored so the flag covers only this pointee; a pointer nested inside it sets
        // the flag again.
        boolean isRefType = m_isReferenceType;
        m_isReferenceType = true;
        obj.type().accept(this);
        m_isReferenceType = isRefType;
    }

    @Override
    public void visitTypePtrToMember(EDG.TypePtrToMember obj)
    {
        // The cast requires the member's owner to be a class, struct or union type.
        EDG.TypeClassStructUnion cls = (EDG.TypeClassStructUnion) obj.classOfWhichAMember();
        if (cls.isNonrealClass() && (cls.isPrototypeInstantiation() == false))
        {
            // A non-real owner class is written as '`' + name + ';' without a dependency.
            m_SignatureBuffer.append('`');
            m_SignatureBuffer.append(cls.sourceCorresp().name());
            m_SignatureBuffer.append(';');
        }
        else
        {
            CppDependencyType depType = m_depType;
            // The owner class is recorded as POINTER_TO_MEMBER_OF, and the kind is restored before
            // the member type so that type keeps the caller's kind.
            m_depType = POINTER_TO_MEMBER_OF;
            addReferenceTo(cls, '`');
            m_depType = depType;
        }

        obj.type().accept(this);
    }

    @Override
    public void visitTypeRoutine(EDG.TypeRoutine obj)
    {
        // Bit 1 is const and bit 2 volatile, so a const member function starts with "$c$" and a
        // const volatile one with "$cv$".
        if ((obj.extraInfo().qualifiers() & 3) != 0)
        {
            m_SignatureBuffer.append('$');
            if ((obj.extraInfo().qualifiers() & 1) != 0)
            {
                //const
                m_SignatureBuffer.append('c');
            }
            if ((obj.extraInfo().qualifiers() & 2) != 0)
            {
                //volatile
                m_SignatureBuffer.append('v');
            }
            m_SignatureBuffer.append('$');
        }

        m_SignatureBuffer.append('(');
        // Reset before each parameter because a nested routine type, such as a function-pointer
        // parameter, leaves m_depType at RETURN_TYPE or THROW_TYPE without restoring it.
        m_depType = PARAMETER_TYPE;

        int numberOfParameters = 0;
        EDG.ParamType pt = obj.extraInfo().paramTypeList();
        while (pt != null)
        {
            m_depType = PARAMETER_TYPE;
            pt.type().accept(this);
            numberOfParameters++;
            pt = pt.next();
        }

        // An ellipsis adds '.' after the last parameter, inside the parentheses.
        if (obj.extraInfo().hasEllipsis())
        {
            m_SignatureBuffer.append('.');
        }

        m_SignatureBuffer.append(")");
        // The kind is not restored after this routine, so it stays RETURN_TYPE or THROW_TYPE for
        // the caller.
        m_depType = RETURN_TYPE;

        obj.returnType().accept(this);

        EDG.ExceptionSpecification baseSpec = obj.extraInfo().exceptionSpecification();
        // Only an explicit type list adds a second parenthesized group after the return type;
        // other specification kinds add nothing. A throw list with one class E yields "(" + E's
        // reference + ")".
        if (baseSpec instanceof EDG.ExceptionSpecificationExceptionSpecificationTypeList)
        {
        	EDG.ExceptionSpecificationExceptionSpecificationTypeList spec = (EDG.ExceptionSpecificationExceptionSpecificationTypeList)baseSpec;
            m_depType = THROW_TYPE;
            m_SignatureBuffer.append('(');
            EDG.ExceptionSpecificationType t = spec.exceptionSpecificationTypeList();
            while (t != null)
            {
                t.type().accept(this);
                t = t.next();
            }
            m_SignatureBuffer.append(')');
        }
        // Assigned after all nested visits, so for a function whose parameters are function
        // pointers, the outer function's count overwrites the inner ones.
        m_numberOfParameters = numberOfParameters;
    }

    @Override
    public void visitTypeTemplateParam(EDG.TypeTemplateParam obj)
    {
        // Template parameters are written by name only and create no dependency.
        m_SignatureBuffer.append('N');
        SourceCorrespondence sc = obj.sourceCorresp();
        String name = sc.name();
        m_SignatureBuffer.append(name);
        m_SignatureBuffer.append(';');
    }

    @Override
    public void visitTypeTyperef(EDG.TypeTyperef obj)
    {
        if (m_templateArgumentNesting > 0)
        {
            obj.type().accept(this);
        }
        else
        {
            SourceCorrespondence sc = obj.sourceCorresp();
            String typeName = obj.sourceCorresp().name();

            // An unnamed typeref carries cv-qualifiers, written "$c$", "$v$" or "$cv$" before the
            // underlying type.
            if (typeName == null)
            {
                if ((obj.qualifiers() & 3) != 0)
                {
                    m_SignatureBuffer.append('$');
                    if ((obj.qualifiers() & 1) != 0)
                    {
                        //const
                        m_SignatureBuffer.append('c');
                    }
                    if ((obj.qualifiers() & 2) != 0)
                    {
                        //volatile
                        m_SignatureBuffer.append('v');
                    }
                    m_SignatureBuffer.append('$');
                }

                obj.type().accept(this);
            }
            else
            {
                SourcePosition sp = sc.declPosition();

                // A named typedef with no declaration position is written by name without a
                // dependency; otherwise the dependency points to the typedef itself, not its
                // target.
                if (sp.seq() == 0)
                {
                    m_SignatureBuffer.append('N');
                    m_SignatureBuffer.append(typeName);
                    m_SignatureBuffer.append(';');
                }
                else
                {
                    addReferenceTo(obj, 'N');
                }
            }
        }
    }

    /**
     * Same as the full overload with no parameter-count callback.
     */
    public static String encode(IElementProcessor proc, EDG.Type type, ICompilationUnitContext context, CppProgrammingElement from, CppDependencyType depType, SourcePosition pos)
    {
        return encode(proc, type, context, from, depType, pos, null);
    }

    public static String encode(IElementProcessor proc, EDG.Type type, ICompilationUnitContext context, CppProgrammingElement from, CppDependencyType depType, SourcePosition pos,
            Consumer<Integer> numberOfParametersConsumer)
    {
        CppSignatureEncoder encoder = new CppSignatureEncoder(proc, context, from, depType, pos);
        // Traversal must finish before m_numberOfParameters is read.
        type.accept(encoder);
        if (numberOfParametersConsumer != null)
        {
            numberOfParametersConsumer.accept(Integer.valueOf(encoder.m_numberOfParameters));
        }
        // Interned so equal signatures share one String instance.
        return encoder.toString().intern();
    }

    @Override
    public String toString()
    {
        return m_SignatureBuffer.toString();
    }
}
