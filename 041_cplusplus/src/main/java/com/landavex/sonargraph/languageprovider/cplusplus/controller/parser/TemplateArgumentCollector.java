/*
 * Renders the arguments of a C++ template as text such as "<int,const char*>" by walking the
 * parser's EDG tree with a visitor. Each visit pushes one string onto a list, and composite types
 * first visit their parts, which push entries of their own, then fold those entries back into the
 * entry before them with getAndDeleteLast and addToLast. The list thus works as a stack whose
 * remaining entries are the finished top-level arguments. getResult joins them with commas once
 * the caller has visited every argument. Named template parameters are cached so that a parameter
 * seen again gets the same text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TemplateArgumentCollector extends EDGVisitor
{
    /**
     * One entry per finished top-level argument; during a nested visit the last entry is the part
     * still being built.
     */
    private final List<String> m_argNames = new ArrayList<>();
    /**
     * Keyed by the template-parameter type object, so a repeated parameter reuses its first
     * rendering, including any "..." suffix.
     */
    private final Map<Object, String> m_argNameMap = new LinkedHashMap<>();

    private void addArgName(String name)
    {
        m_argNames.add(name);
    }

    /**
     * Extends the entry being built rather than starting a new one; the list must not be empty, as
     * the assert checks.
     */
    private void addToLast(String suffix)
    {
        final int last = m_argNames.size() - 1;
        assert last >= 0;
        final String val = m_argNames.get(last);
        m_argNames.set(last, val + suffix);
    }

    /**
     * Kept empty, so a bare argument adds no entry of its own.
     */
    @Override
    public void visitTemplateArg(EDG.TemplateArg obj)
    {
    }

    @Override
    public void visitTemplateArgType(EDG.TemplateArgType obj)
    {
        final EDG.Type type = obj.type();
        if (type instanceof EDG.TypeTemplateParam)
        {
            // Only parameters that have a source name are cached, so an unnamed one is visited
            // again each time it appears.
            String argName = m_argNameMap.get(type);

            if (argName == null)
            {
                argName = type.sourceCorresp().name();
                if (argName == null)
                {
                    // With no source name, visitTypeTemplateParam renders it as "class"; the pack
                    // suffix and the cache are skipped on this path.
                    type.accept(this);
                }
                else
                {
                    // A pack element that is itself a pack gets a trailing ellipsis, e.g. "T"
                    // becomes "T...".
                    if (obj.isPackElement() && obj.isPack())
                    {
                        argName = argName + "...";
                    }
                    m_argNameMap.put(type, argName);
                    addArgName(argName);
                }
            }
            else
            {
                addArgName(argName);
            }
        }
        else
        {
            type.accept(this);
        }
    }

    @Override
    public void visitTemplateArgTempl(EDG.TemplateArgTempl obj)
    {
        assert obj != null : "Parameter 'obj' of method 'visitTemplateArgTempl' must not be null";

        final EDG.Template tmpl = obj.ptr();
        final EDG.Type type = tmpl.prototypeInstantiation_type();
        if (type != null)
        {
            final String name = type.sourceCorresp().name();
            if (name != null)
            {
                addArgName(name);
                return;
            }
        }
        // A template-template argument whose prototype has no named type is written as "_" so that
        // the argument count stays right.
        m_argNames.add("_");
    }

    @Override
    public void visitTypeInteger(EDG.TypeInteger obj)
    {
        if (obj.boolType())
        {
            addArgName("bool");
            return;
        }

        switch (obj.intKind())
        {
        case IK_CHAR:
            addArgName("char");
            break;
        case IK_SIGNED_CHAR:
            addArgName("signed char");
            break;
        case IK_UNSIGNED_CHAR:
            addArgName("unsigned char");
            break;
        case IK_SHORT:
            addArgName("short");
            break;
        case IK_UNSIGNED_SHORT:
            addArgName("unsigned short");
            break;

        case IK_INT:
            addArgName("int");
            break;
        case IK_UNSIGNED_INT:
            addArgName("unsigned int");
            break;
        case IK_LONG:
            addArgName("long");
            break;
        case IK_UNSIGNED_LONG:
            addArgName("unsigned long");
            break;
        case IK_LONG_LONG:
            addArgName("long long");
            break;
        case IK_UNSIGNED_LONG_LONG:
            addArgName("unsigned long long");
            break;
        case IK_INT128:
            addArgName("int128");
            break;
        case IK_UNSIGNED_INT128:
            addArgName("uint128");
            break;

        default:
            addArgName("undefined int");
            break;
        }
    }

    @Override
    public void visitTypeClassStructUnion(EDG.TypeClassStructUnion obj)
    {
        // The superclass call must leave an entry for the class name, because every addToLast
        // below appends to it.
        super.visitTypeClassStructUnion(obj);

        final EDG.ClassTypeSupplement extraInfo = obj.extraInfo();

        if (extraInfo.templateArgList() != null)
        {
            String sep = "";

            addToLast("<");
            // Each argument pushes its own entry and is folded straight back, e.g. "map<" then
            // "map<int" then "map<int," then "map<int,char", and the closing bracket makes
            // "map<int,char>".
            for (EDG.TemplateArg arg = extraInfo.templateArgList(); arg != null; arg = arg.next())
            {
                // Start-of-pack-expansion markers produce no text and take no separator.
                if (arg.kind() != EDG.TemplArgKind.TAK_START_OF_PACK_EXPANSION)
                {
                    addToLast(sep);
                    sep = ",";
                    arg.accept(this);
                    addToLast(getAndDeleteLast());
                }
            }
            addToLast(">");
        }
    }

    @Override
    public void visitTypeFloatKind(EDG.TypeFloatKind obj)
    {
        switch (obj.floatKind())
        {
        case FK_FLOAT:
            addArgName("float");
            break;
        case FK_DOUBLE:
            addArgName("double");
            break;
        case FK_LONG_DOUBLE:
            addArgName("long double");
            break;
        case FK_FLOAT80:
            addArgName("float80");
            break;
        case FK_FLOAT128:
            addArgName("float128");
            break;
        default:
            addArgName("undefined float");
            break;
        }
    }

    @Override
    public void visitTypePointer(EDG.TypePointer obj)
    {
        final EDG.Type type = obj.type();
        // The pointee is rendered first, and its text is then decorated.
        type.accept(this);
        final String tok;
        if (obj.isReference())
        {
            tok = "&";
        }
        else
        {
            tok = "*";
        }

        if (type instanceof EDG.TypeRoutine)
        {
            // For a function pointer the token goes before the parameter list: "int(char)" has '('
            // at index 3, so it becomes "int" + " (*)" + "(char)" = "int (*)(char)".
            final String spec = getAndDeleteLast();
            final int index = spec.indexOf('(');
            addArgName(spec.substring(0, index) + " (" + tok + ")" + spec.substring(index));
        }
        else
        {
            addToLast(tok);
        }
    }

    @Override
    public void visitTypeArray(EDG.TypeArray obj)
    {
        obj.elementType().accept(this);

        addToLast("[]");
    }

    @Override
    public void visitTypeTyperef(EDG.TypeTyperef obj)
    {
        if (obj.sourceCorresp().name() == null)
        {
            obj.type().accept(this);

            // Qualifier bits: 1 = const, 2 = volatile
            final int q = obj.qualifiers();
            if ((q & 3) != 0)
            {
                String typeStr = getAndDeleteLast();
                if ((q & 2) != 0)
                {
                    typeStr = "volatile " + typeStr;
                }
                if ((q & 1) != 0)
                {
                    typeStr = "const " + typeStr;
                }

                addArgName(typeStr);
            }
        }
        else
        {
            super.visitTypeTyperef(obj);
        }
    }

    @Override
    public void visitType(EDG.Type obj)
    {
        if (obj.kind() == EDG.TypeKind.TK_VOID)
        {
            addArgName("void");
        }
        else
        {
            // Any other type is written by its source name alone.
            addArgName(obj.sourceCorresp().name());
        }
    }

    @Override
    public void visitTypeTemplateParam(EDG.TypeTemplateParam obj)
    {
        if (obj.sourceCorresp().name() == null)
        {
            addArgName("class");
        }
        else
        {
            addArgName(obj.sourceCorresp().name());
        }
    }

    @Override
    public void visitTemplateArgConstant(EDG.TemplateArgConstant obj)
    {
        final EDG.Constant c = obj.constant();
        final String type = c.type().sourceCorresp().name();

        // Unnamed constants are written by value. Integers print in decimal, and a nonzero value
        // whose type is named "bool" prints "true". Other unnamed constants fall back to their
        // type name, or to a visit of their type.
        if (c.sourceCorresp().name() == null)
        {
            if (c instanceof EDG.ConstantIntegerValue)
            {
                final long val = ((EDG.ConstantIntegerValue) c).integerValue();
                if (type != null && type.equals("bool"))
                {
                    addArgName(val != 0L ? "true" : "false");
                }
                else
                {
                    addArgName(Long.toString(val));
                }
            }
            else if (type != null)
            {
                addArgName(type);
            }
            else
            {
                c.type().accept(this);
            }
        }
        else
        {
            // For a named constant the name of its type takes precedence over the constant's own
            // name.
            if (type != null)
            {
                addArgName(type);
            }
            else
            {
                addArgName(c.sourceCorresp().name());
            }
        }
    }

    /**
     * Pops the most recent entry so that a caller can fold it into the entry below. On an empty
     * list ArrayList.get throws IndexOutOfBoundsException.
     */
    private String getAndDeleteLast()
    {
        final int last = m_argNames.size() - 1;
        final String val = m_argNames.get(last);
        m_argNames.remove(last);
        return val;
    }

    @Override
    public void visitTypeRoutine(EDG.TypeRoutine obj)
    {
        // The return type supplies the entry that the parameter list is appended to, e.g. return
        // type void with parameters int and char gives "void(int,char)".
        obj.returnType().accept(this);

        String sep = "";
        addToLast("(");
        for (EDG.ParamType pt = obj.extraInfo().paramTypeList(); pt != null; pt = pt.next())
        {
            addToLast(sep);
            sep = ",";
            pt.type().accept(this);
            addToLast(getAndDeleteLast());
        }
        addToLast(")");
    }

    @Override
    public void visitTypePtrToMember(EDG.TypePtrToMember obj)
    {
        final EDG.Type type = obj.type();
        // The member's class name goes into the "C::*" declarator, e.g. "int (C::*)(char)" for a
        // member function or "int C::*" for a data member.
        final String typeName = obj.classOfWhichAMember().sourceCorresp().name();

        type.accept(this);

        if (type instanceof EDG.TypeRoutine)
        {
            final String spec = getAndDeleteLast();
            final int index = spec.indexOf('(');
            addArgName(spec.substring(0, index) + " (" + typeName + "::*)" + spec.substring(index));
        }
        else
        {
            addToLast(' ' + typeName + "::*");
        }
    }

    @Override
    public void visitTemplateArgIntegerValue(EDG.TemplateArgIntegerValue obj)
    {
        addArgName(Long.toString(obj.integerValue()));
    }

    String getResult()
    {
        // Wraps the comma-joined entries in angle brackets, and an empty list gives "<>".
        return String.format("<%s>", String.join(",", m_argNames));
    }
}
