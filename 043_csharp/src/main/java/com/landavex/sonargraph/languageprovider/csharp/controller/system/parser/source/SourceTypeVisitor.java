/*
 * Computes signature types for C# type syntax by visiting the parse tree bottom-up. Each visit
 * method first visits its children, then stores its result as node attributes: "name" and "types"
 * on name nodes and argument lists, and "type" on type nodes. resolveType turns a name plus its
 * type arguments into an ISignatureType. With a DependencyRegistry (first constructor), names are
 * not looked up yet: the type is built from the bare name and a TypeReferenceResolver is queued
 * for later resolution. Without one (second constructor), the name is resolved at once through the
 * current scope, and failures are reported as parse errors.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexOrBasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PointerTo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.UnboundType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("nls")
class SourceTypeVisitor extends NodeVisitor
{
    /**
     * Node attribute keys through which child visits hand their results to the parent visit.
     */
    protected static final String NAME_ATTRIBUTE = "name";
    public final static String TYPE_ATTRIBUTE = "type";
    protected static final String TYPES_ATTRIBUTE = "types";

    protected final ParserResult parseResult;
    protected ResolutionScope2 context;
    protected final CSharpSourceFile sourceFile;
    /**
     * Null in the second constructor, which switches resolveType to immediate lookup.
     */
    protected final DependencyRegistry manager;
    protected final TypeRegistry registry;
    /**
     * The module or the enclosing workspace element, passed as the filter to every registry
     * lookup.
     */
    protected final IWorkspaceDependencyElement dependencyElement;
    /**
     * When true, references found through visitType are queued as inheritance dependencies instead
     * of plain type dependencies; false unless changed.
     */
    protected boolean inheritanceRelated = false;

    /**
     * Deferred mode: starts from a RootContext for the source file's module, and the module also
     * serves as the lookup filter.
     */
    public SourceTypeVisitor(DependencyRegistry manager, CSharpSourceFile sourceFile, ParserResult result, TypeRegistry registry)
    {
        this.manager = manager;
        this.sourceFile = sourceFile;
        parseResult = result;
        this.registry = registry;
        final Module module = ((Module)sourceFile.getParent(CSharpModule.class));
        context = new RootContext(module, sourceFile);
        dependencyElement = module;
    }

    /**
     * Immediate mode: no manager, and the given scope is used as it is.
     */
    public SourceTypeVisitor(ParserResult result, CSharpSourceFile source, TypeRegistry registry, ResolutionScope2 context)
    {
        manager = null;
        sourceFile = source;
        parseResult = result;
        this.context = context;
        this.registry = registry;
        dependencyElement = source.getParent(IWorkspaceDependencyElement.class);
    }

    protected IModelServiceProvider getServiceProvider()
    {
        return registry.getMsp();
    }

    @SuppressWarnings("unchecked")
    protected ISignatureType resolveType(Node node, boolean isAttribute, boolean isInheritanceRelated)
    {
        ISignatureType type = null;
        final String name = node.getString(NAME_ATTRIBUTE);
        final List<ISignatureType> typeArguments = ((List<ISignatureType>)node.getAttribute(TYPES_ATTRIBUTE));
        final Position pos = node.getPosition();

        assert name != null;
        assert typeArguments != null;

        // Only a bare, unqualified, non-generic name can be the dynamic keyword or a generic
        // parameter in scope, so those two cases are checked first.
        if (typeArguments.size() == 0 && !name.contains(".") && !name.contains("::"))
        {
            if (name.equals("dynamic"))
            {
                type = BasicType.DYNAMIC;
            }
            else
            {
                CSharpGenericParameter param = context.findGenericParameter(name);
                if (param != null)
                {
                    type = new GenericParameter(param);
                }
            }
        }
        if (type == null)
        {
            ILogicalType logicalType = null;
            if (manager == null)
            {
                // Of the "::" forms, only global:: is resolved here: the 8-character prefix is
                // dropped and the rest is looked up as a logical name. Any other alias::name
                // leaves logicalType null and produces an error.
                if (name.contains("::"))
                {
                    if (name.startsWith("global::"))
                    {
                        logicalType = registry.getTypeByLogicalName(name.substring(8), dependencyElement);
                    }
                }
                else
                {
                    logicalType = context.resolveLogicalType(registry, dependencyElement, name, false);
                }
                if (logicalType == null)
                {
                    parseResult.addError(sourceFile, pos.getLine(), pos.getColumn(), "Cannot resolve: " + name);
                }
            }
            if (typeArguments.size() > 0)
            {
                if (logicalType != null)
                {
                    final int genericParamCount = logicalType.getNumberOfGenericParameters();
                    final int realParamCount = typeArguments.size();
                    // When fewer arguments are given than the type declares, the missing leading
                    // ones are filled with the type's own generic parameters. Example: for 3
                    // parameters and 1 argument, i runs 1 then 0, each inserted at index 0, giving
                    // [p0, p1, arg]. This changes the list stored on the node.
                    if (realParamCount < genericParamCount)
                    {
                        for (int i = genericParamCount - realParamCount - 1; i >= 0; i--)
                        {
                            typeArguments.add(0, new GenericParameter(logicalType.getGenericParameterAt(i)));
                        }
                    }
                    type = new ComplexType(logicalType, typeArguments.toArray(new ISignatureType[typeArguments.size()]));
                }
                else
                {
                    // No logical type is known (deferred mode or a failed lookup), so the type is
                    // kept by name.
                    type = new ComplexType(name, typeArguments.toArray(new ISignatureType[typeArguments.size()]));
                }
            }
            else if (logicalType != null)
            {
                // A resolved reference without arguments may name a built-in type, which maps to
                // its BasicType. Otherwise, a generic type referenced without arguments is
                // instantiated with its own parameters.
                type = BasicType.lookup(logicalType.getLogicalName());
                if (type == null)
                {
                    final int genParamCount = logicalType.getNumberOfGenericParameters();
                    if (genParamCount > 0)
                    {
                        ISignatureType[] typeArgs = new ISignatureType[genParamCount];
                        for (int i = 0; i < genParamCount; i++)
                        {
                            final IGenericParameter param = logicalType.getGenericParameterAt(i);
                            typeArgs[i] = new GenericParameterInstantiation(param, new GenericParameter(param));
                        }
                        type = new ComplexType(logicalType, typeArgs);
                    }
                    else
                    {
                        type = new ComplexType(logicalType);
                    }
                }
            }
            else
            {
                // Unresolved and without arguments: the name is kept open as either a basic or a
                // complex type.
                type = new ComplexOrBasicType(name);
            }
            // Deferred mode queues the reference with its position, scope and attribute flag;
            // immediate mode queues nothing.
            if (manager != null)
            {
                if (isInheritanceRelated)
                {
                    manager.addInheritanceDependency(new TypeReferenceResolver(sourceFile, pos.getLine(), pos.getColumn(), (ComplexType)type, context,
                            isAttribute));
                }
                else
                {
                    manager.addTypeDependency(new TypeReferenceResolver(sourceFile, pos.getLine(), pos.getColumn(), (ComplexType)type, context,
                            isAttribute));
                }

            }
        }
        return type;
    }

    @Override
    public void visitType(InnerNode arg)
    {
        ISignatureType type = null;
        final Node firstNode = arg.getChildAt(0);
        // Children are visited first, so the first child's attributes are set before they are read
        // below.
        arg.visitChildren(this);
        // token types of the object, string and void keywords
        switch (firstNode.getType())
        {
        case 36:
            type = BasicType.OBJECT;
            break;
        case 50:
            type = BasicType.STRING;
            break;
        case 59:
            type = BasicType.VOID; // Not a real raw type...?!
            break;
        default:
            break;
        }
        if (type == null)
        {
            // Two children mean an element type followed by a suffix token that wraps it; an
            // unknown suffix leaves the element type as it is.
            if (arg.size() == 2)
            {
                final Node secondNode = arg.getChildAt(1);
                type = (ISignatureType)firstNode.getAttribute(TYPE_ATTRIBUTE);
                switch (secondNode.getType())
                {
                case 10: { // array dimensions
                    final String lexeme = secondNode.getLexeme();
                    int commaCount = 0;
                    // Counts the commas between the first and last characters of the dimension
                    // token; the rank is the comma count plus one. A three-character token with
                    // one comma in the middle gives a two-dimensional array.
                    for (int i = lexeme.length() - 2; i >= 1; i--)
                    {
                        if (lexeme.charAt(i) == ',')
                        {
                            ++commaCount;
                        }
                    }
                    type = new ArrayOf(commaCount + 1, type);
                    break;
                }
                case 127: // pointer
                    type = new PointerTo(type);
                    break;
                case 148: // nullable
                    type = new NullableType(type);
                    break;
                default:
                }
            }
            else if (firstNode.getNodeName().equals("SimpleType"))
            {
                type = (ISignatureType)firstNode.getAttribute(TYPE_ATTRIBUTE);
            }
            else
            {
                // The remaining case is a named type, resolved through resolveType with the
                // visitor's inheritance flag.
                assert (firstNode.getNodeName().equals("NamespaceOrTypeName"));
                type = resolveType(firstNode, false, inheritanceRelated);
            }
        }

        arg.setAttribute(TYPE_ATTRIBUTE, type);
    }

    @Override
    public void visitPredefinedType(InnerNode arg)
    {
        final Node n = arg.getChildAt(0);
        ISignatureType type = null;
        switch (n.getType())
        {
        case 17:
            type = BasicType.BOOL;
            break;
        case 20:
            type = BasicType.DECIMAL;
            break;
        case 3:
        case 4:
            // keywords whose upper-cased lexeme names a BasicType constant
            type = BasicType.valueOf(n.getLexeme().toUpperCase(Locale.ROOT));
            break;
        default:
        }
        // Any other token type leaves type null, which only this assertion catches.
        assert type != null;
        arg.setAttribute(TYPE_ATTRIBUTE, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void visitNamespaceOrTypeName(InnerNode arg)
    {
        final Node typeArgNode = arg.getChild("TypeArgumentList");
        final Node genspecNode = arg.getChild("GENSPEC");
        final Node firstChild = arg.getChildAt(0);
        String prefix = null;
        int typeArgumentCount = 0;
        List<ISignatureType> typeArguments;

        // Children are visited first, so a qualifying prefix and the argument list already carry
        // their name and types attributes.
        arg.visitChildren(this);
        if (typeArgNode != null)
        {
            typeArguments = (List<ISignatureType>)typeArgNode.getAttribute(TYPES_ATTRIBUTE);
            assert typeArguments != null;
            typeArgumentCount = typeArguments.size();
        }
        else if (genspecNode != null)
        {
            // An unbound generic form has no argument types; its arity is the comma count plus
            // one, with each slot filled by UnboundType. Example: two commas give three entries
            // and a count of 3.
            final String lexeme = genspecNode.getLexeme();
            typeArgumentCount = 1;
            typeArguments = new ArrayList<ISignatureType>();
            typeArguments.add(UnboundType.INSTANCE);
            for (int i = 0; i < lexeme.length(); i++)
            {
                if (lexeme.charAt(i) == ',')
                {
                    ++typeArgumentCount;
                    typeArguments.add(UnboundType.INSTANCE);
                }
            }
        }
        else
        {
            typeArguments = Collections.emptyList();
        }

        String name;
        // Alias-qualified form alias::Name. The global alias is kept as a global:: prefix for
        // resolveType. Any other alias is replaced by its target, joined directly when the target
        // ends in "::" and with a dot otherwise.
        if (arg.getChild("DOUBLE_COLON") != null)
        {
            final String alias = arg.getChildAt(0).getLexeme();
            final Node nameNode = arg.getChildAt(2);
            // identifier token
            assert nameNode.getType() == 2;
            if (alias.equals("global"))
            {
                name = "global::" + nameNode.getLexeme();
            }
            else
            {
                final Position pos = firstChild.getPosition();
                final String value = context.resolveAlias(alias);
                if (value == null)
                {
                    parseResult.addError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve alias '%s'", alias));
                    name = nameNode.getLexeme();
                }
                else
                {
                    if (value.endsWith("::"))
                    {
                        name = value + nameNode.getLexeme();
                    }
                    else
                    {
                        name = value + '.' + nameNode.getLexeme();
                    }
                }
            }
        }
        else if (firstChild.getType() == 2)
        {
            // A plain identifier may itself be an alias; if it is, the alias target replaces the
            // name.
            name = firstChild.getLexeme();
            final String alias = context.resolveAlias(name);
            if (alias != null)
            {
                name = alias;
            }
        }
        else
        {
            // Qualified form prefix.Name: the prefix's name and type arguments come from the
            // already visited first child, and the prefix's arguments are placed before this
            // segment's own.
            final Node idNode = arg.getChild("IDENT");
            name = idNode.getLexeme();
            prefix = firstChild.getString("name");
            final List<ISignatureType> initialTypeArguments = (List<ISignatureType>)firstChild.getAttribute(TYPES_ATTRIBUTE);
            if (initialTypeArguments.size() > 0)
            {
                if (typeArguments.size() > 0)
                {
                    typeArguments.addAll(0, initialTypeArguments);
                }
                else
                {
                    // Collections.emptyList cannot be added to, so when this segment has no
                    // arguments, the prefix's list is taken over instead.
                    typeArguments = initialTypeArguments;
                }
            }
        }
        // The arity suffix counts only this segment's arguments. Example: prefix "Outer`1" with
        // segment Inner and one argument yields "Outer`1.Inner`1", while the types list holds both
        // arguments.
        if (typeArgumentCount > 0)
        {
            if (prefix != null)
            {
                name = String.format("%s.%s`%d", prefix, name, typeArgumentCount);
            }
            else
            {
                name = String.format("%s`%d", name, typeArgumentCount);
            }
        }
        else
        {
            if (prefix != null)
            {
                name = String.format("%s.%s", prefix, name);
            }
        }
        arg.setAttribute(NAME_ATTRIBUTE, name);
        arg.setAttribute(TYPES_ATTRIBUTE, typeArguments);
    }

    @Override
    public void visitTypeArguments(InnerNode arg)
    {
        // Copies the argument list computed on the nested TypeArguments child up to this node.
        final Node n = arg.getChild("TypeArguments");
        assert n != null;
        n.accept(this);
        arg.setAttribute(TYPES_ATTRIBUTE, n.getAttribute(TYPES_ATTRIBUTE));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void visitTypeList(InnerNode arg)
    {
        // Each child has to be a Type node; the types are collected in source order.
        final List<ISignatureType> types = new ArrayList<ISignatureType>();
        for (Node n : arg.getChildren())
        {
            assert n.getNodeName().equals("Type");
            n.accept(this);
            types.add((ISignatureType)n.getAttribute(TYPE_ATTRIBUTE));
        }
        arg.setAttribute(TYPES_ATTRIBUTE, types);
    }
}
