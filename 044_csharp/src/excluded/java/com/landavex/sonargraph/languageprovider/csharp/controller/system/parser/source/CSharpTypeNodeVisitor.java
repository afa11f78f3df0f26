/*
 * Computes signature types for C# type syntax by visiting a parse tree bottom-up and storing each
 * result as an attribute on the visited node. Name nodes build a type name and a type-argument
 * list, type lists and argument lists collect element types, and visitType combines these with
 * array, pointer or nullable suffixes before handing names to resolveType. Each visit reads what
 * its children stored, so children are always visited before their attributes are read. With a
 * SourceFileManager, resolveType builds types from the bare name and records a TypeUsage with the
 * manager; without one, it resolves names at once through the TypeLookupScope and TypeRegistry and
 * reports names it cannot resolve to the ParseResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParseResult;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.AnonymousObject;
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

class CSharpTypeNodeVisitor extends AbstractTypeVisitor
{
    /**
     * Attribute keys used between visits: name holds a String, types a List of ISignatureType,
     * type a single ISignatureType, and val the list returned by getTypeParameterNames.
     */
    protected static final String VALUE_ATTRIBUTE = "val";
    protected static final String NAME_ATTRIBUTE = "name";
    public final static String TYPE_ATTRIBUTE = "type";
    protected final static String TYPES_ATTRIBUTE = "types";

    protected final static String METHOD_ATTRIBUTE = "method";
    /**
     * Only the presence of this inherited attribute matters; a non-null value marks a recorded
     * type usage with the canBeConst flag.
     */
    protected final static String CAN_BE_CONST_ATTRIBUTE = "canBeConst";

    protected final ParseResult parseResult;
    /**
     * Scope used to find generic parameters, aliases and type names; unlike most fields it is not
     * final.
     */
    protected TypeLookupScope typeScope;
    protected final CSharpSourceFile sourceFile;
    protected final SourceFileManager manager;
    protected final TypeRegistry registry;
    protected final IWorkspaceDependencyElement dependencyElement;
    /**
     * Passed by visitType to resolveType and decides whether a usage goes to
     * addInheritanceTypeUsage or addTypeUsage.
     */
    protected boolean inheritanceRelated = false;
    /**
     * Tuple currently being filled by visitTupleElement; null outside any TupleType, and restored
     * to the enclosing tuple when a nested one ends.
     */
    private AnonymousObject tupleObject;

    /**
     * Builds a visitor that records usages with the manager; the scope is a ModuleTypeScope over
     * the root context and the dependency filter is the enclosing CSharpModule.
     */
    public CSharpTypeNodeVisitor(final SourceFileManager manager, final ParseContext rootContext, final CSharpSourceFile sourceFile,
            final ParseResult result, final TypeRegistry registry)
    {
        this.manager = manager;
        this.sourceFile = sourceFile;
        this.parseResult = result;
        this.registry = registry;
        final CSharpModule module = sourceFile.getParent(CSharpModule.class, new Class<?>[0]);
        typeScope = new ModuleTypeScope(rootContext, sourceFile);
        dependencyElement = module;
    }

    /**
     * Builds a visitor without a manager, which makes resolveType look names up immediately in the
     * given scope, filtered by the nearest enclosing IWorkspaceDependencyElement.
     */
    public CSharpTypeNodeVisitor(final ParseResult result, final CSharpSourceFile source, final TypeRegistry registry, final TypeLookupScope context)
    {
        manager = null;
        sourceFile = source;
        parseResult = result;
        typeScope = context;
        this.registry = registry;
        dependencyElement = source.getParent(IWorkspaceDependencyElement.class, new Class<?>[0]);
    }

    protected IModelServiceProvider getModelServiceProvider()
    {
        return registry.getMsp();
    }

    /**
     * Turns a visited NamespaceOrTypeName node into a signature type from its name and types
     * attributes; isAttribute and isInheritanceRelated only affect the usage recorded with the
     * manager.
     */
    protected ISignatureType resolveType(final Node node, final boolean isAttribute, final boolean isInheritanceRelated)
    {
        ISignatureType type = null;
        final String name = node.getString(NAME_ATTRIBUTE);
        @SuppressWarnings("unchecked")
        List<ISignatureType> typeArguments = (List<ISignatureType>)node.getAttribute(TYPES_ATTRIBUTE);
        final Position pos = node.getPosition();

        assert name != null;
        assert typeArguments != null;
        // A simple name with no type arguments and no qualifier may be a keyword type or a generic
        // parameter in scope; these never reach the registry or the manager.
        if (typeArguments.size() == 0 && !name.contains(".") && !name.contains("::"))
        {
            if (name.equals("dynamic"))
            {
                type = BasicType.DYNAMIC;
            }
            else if (name.equals("object"))
            {
                type = BasicType.OBJECT;
            }
            else
            {
                final CSharpGenericParameter param = typeScope.findGenericParameter(name);
                if (param != null)
                {
                    type = new GenericParameter(param);
                }
            }
        }
        if (type == null)
        {
            ILogicalType logicalType = null;

            // Immediate resolution happens only without a manager; with one, logicalType stays
            // null and the type is built from the bare name.
            if (manager == null)
            {
                if (name.contains("::"))
                {
                    // A global-qualified name drops the prefix and searches from the file's own
                    // dependency element.
                    if (name.startsWith("global::"))
                    {
                        logicalType = registry.getTypeByLogicalName(name.substring("global::".length()), dependencyElement);
                    }
                    else
                    {
                        // For an alias-qualified name such as A::B, the alias A is looked up as a
                        // scope and B is searched there, falling back to the file's dependency
                        // element when the alias is unknown.
                        final String[] parts = name.split("::");
                        IWorkspaceDependencyElement newFilter = typeScope.lookupScope(parts[0]);
                        if (newFilter == null)
                        {
                            newFilter = dependencyElement;
                        }
                        logicalType = registry.getTypeByLogicalName(parts[1], newFilter);
                    }
                }
                else
                {
                    logicalType = typeScope.lookupType(registry, dependencyElement, name);
                    if (typeArguments.size() == 0)
                    {
                        // An alias can carry its own type arguments; they are used only when the
                        // written name supplied none.
                        final List<ISignatureType> aliasArguments = typeScope.getAliasTypeArguments();
                        if (aliasArguments != null)
                        {
                            typeArguments = aliasArguments;
                        }
                    }
                }
                if (logicalType == null)
                {
                    // A failed lookup is reported but not fatal: the code below still yields a
                    // name-based ComplexType or ComplexOrBasicType.
                    parseResult.addIssue(sourceFile, pos.getLine(), pos.getColumn(), "Cannot resolve: " + name);
                }
            }
            if (typeArguments.size() > 0)
            {
                if (logicalType != null)
                {
                    final int genericParamCount = logicalType.getNumberOfGenericParameters();
                    final int realParamCount = typeArguments.size();
                    // Missing leading arguments are filled with the type's own parameters,
                    // inserted at the front in reverse order. Example: 3 generic parameters and 1
                    // argument X inserts parameter 1, then parameter 0, giving [P0, P1, X].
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
                    type = new ComplexType(name, typeArguments.toArray(new ISignatureType[typeArguments.size()]));
                }
            }
            else
            {
                if (logicalType != null)
                {
                    // Types whose logical name BasicType knows become that BasicType instead of a
                    // ComplexType.
                    type = BasicType.lookup(logicalType.getLogicalName());
                    if (type == null)
                    {
                        final int genParamCount = logicalType.getNumberOfGenericParameters();
                        if (genParamCount > 0)
                        {
                            // A generic type written without arguments is treated as open: each
                            // parameter is instantiated with itself.
                            final ISignatureType[] typeArgs = new ISignatureType[genParamCount];
                            IGenericParameter param;
                            for (int i = 0; i < genParamCount; i++)
                            {
                                param = logicalType.getGenericParameterAt(i);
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
                    // Without a logical type and without arguments, the name alone is kept, since
                    // it may still denote a basic or complex type.
                    type = new ComplexOrBasicType(name);
                }
            }
            // The usage carries the file position and current scope; the canBeConst flag applies
            // only to non-inheritance usages.
            if (manager != null)
            {
                if (isInheritanceRelated)
                {
                    manager.addInheritanceTypeUsage(new TypeUsage(sourceFile, pos.getLine(), pos.getColumn(), (ComplexType)type, typeScope, isAttribute, false));
                }
                else
                {
                    manager.addTypeUsage(new TypeUsage(sourceFile, pos.getLine(), pos.getColumn(), (ComplexType)type, typeScope, isAttribute, getInheritedAttribute(CAN_BE_CONST_ATTRIBUTE) != null));
                }
            }
        }
        return type;
    }

    @Override
    public void visitType(final InnerNode node)
    {
        // Some first-child token types map straight to basic types, with no name resolution and no
        // usage recorded.
        ISignatureType type = null;
        final Node firstNode = node.getChildAt(0);
        switch (firstNode.getType())
        {
        case 35:
            type = BasicType.OBJECT;
            break;
        case 49:
            type = BasicType.STRING;
            break;
        case 58:
            type = BasicType.VOID;
            break;
        default:
            break;
        }
        if (type == null)
        {
            // Two children mean an element type followed by a suffix token that wraps it as an
            // array, pointer or nullable type.
            if (node.size() == 2)
            {
                final Node secondNode = node.getChildAt(1);
                // Children must be visited first so that the first child holds the element type
                // under the type attribute.
                node.visitChildren(this);
                type = (ISignatureType)firstNode.getAttribute(TYPE_ATTRIBUTE);
                switch (secondNode.getType())
                {
                case 10:
                    final String lexeme = secondNode.getLexeme();
                    int commaCount = 0;
                    // Only characters between the first and last of the lexeme are checked; the
                    // rank is commas plus one, so two inner commas give ArrayOf(3, type).
                    for (int i = lexeme.length() - 2; i >= 1; i--)
                    {
                        if (lexeme.charAt(i) == ',')
                        {
                            commaCount++;
                        }
                    }
                    type = new ArrayOf(commaCount + 1, type);
                    break;
                case 135:
                    type = new PointerTo(type);
                    break;
                case 157:
                    type = new NullableType(type);
                    break;
                default:
                    break;
                }
            }
            else
            {
                if (firstNode.getNodeName().equals("SimpleType"))
                {
                    node.visitChildren(this);
                    type = (ISignatureType)firstNode.getAttribute(TYPE_ATTRIBUTE);
                }
                else if (firstNode.getNodeName().equals("TupleType"))
                {
                    // The enclosing tuple is saved and restored around the visit so elements of a
                    // nested tuple go to the nested AnonymousObject, not the outer one.
                    final AnonymousObject parent = tupleObject;
                    tupleObject = new AnonymousObject(true);
                    type = tupleObject;
                    node.visitChildren(this);
                    tupleObject = parent;
                }
                else
                {
                    assert firstNode.getNodeName().equals("NamespaceOrTypeName");
                    node.visitChildren(this);
                    // Called after visiting children because resolveType reads the name and types
                    // attributes that visitNamespaceOrTypeName stores.
                    type = resolveType(firstNode, false, inheritanceRelated);
                }
            }
        }
        // Parents such as visitTypeList and visitTupleElement read the result from this attribute.
        node.setAttribute(TYPE_ATTRIBUTE, type);
    }

    @Override
    public void visitTupleElement(final InnerNode node)
    {
        // Must run inside visitType's TupleType branch, which sets tupleObject before visiting its
        // children.
        assert tupleObject != null;

        node.visitChildren(this);
        ISignatureType type = (ISignatureType)node.getChildAt(0).getAttribute(TYPE_ATTRIBUTE);
        // An element with no computed type is added as VOID rather than null.
        if (type == null)
        {
            type = BasicType.VOID;
        }
        String name = null;
        // The element name is optional; unnamed elements are added with a null name.
        if (node.size() == 2)
        {
            name = node.getChildAt(1).getLexeme();
        }
        tupleObject.addProperty(name, type);
    }

    @Override
    public void visitNumericType(final InnerNode node)
    {
        final Node child = node.getChildAt(0);
        ISignatureType type = null;
        // Cases 3 and 4 take the BasicType constant named by the upper-cased lexeme;
        // Locale.ENGLISH keeps the upper-casing independent of the default locale.
        switch (child.getType())
        {
        case 20:
            type = BasicType.DECIMAL;
            break;
        case 17:
            type = BasicType.BOOL;
            break;
        case 3:
        case 4:
            type = BasicType.valueOf(child.getLexeme().toUpperCase(Locale.ENGLISH));
            break;
        default:
            break;
        }
        assert type != null;
        node.setAttribute(TYPE_ATTRIBUTE, type);
    }

    /**
     * Builds a type name in the backtick-arity form, e.g. List with one argument becomes List`1,
     * and collects all type arguments, including those of enclosing qualifiers.
     */
    @Override
    public void visitNamespaceOrTypeName(final InnerNode node)
    {
        final Node typeArgNode = node.getChild("TypeArgumentList");
        final Node genspecNode = node.getChild("GENSPEC");
        final Node firstChild = node.getChildAt(0);
        String name, prefix = null;
        List<ISignatureType> typeArguments;
        int typeArgumentCount = 0;

        node.visitChildren(this);
        if (typeArgNode != null)
        {
            typeArguments = (List<ISignatureType>)typeArgNode.getAttribute(TYPES_ATTRIBUTE);
            assert typeArguments != null;
            typeArgumentCount = typeArguments.size();
        }
        else if (genspecNode != null)
        {
            // Each comma in the GENSPEC lexeme adds one unbound argument, so two commas give a
            // count of 3 and three UnboundType entries.
            final String lexeme = genspecNode.getLexeme();
            typeArgumentCount = 1;
            typeArguments = new ArrayList<ISignatureType>();
            typeArguments.add(UnboundType.INSTANCE);
            for (int i = 0; i < lexeme.length(); i++)
            {
                if (lexeme.charAt(i) == ',')
                {
                    typeArgumentCount++;
                    typeArguments.add(UnboundType.INSTANCE);
                }
            }
        }
        else
        {
            // Immutable empty list; resolveType only inserts into argument lists when they are
            // non-empty.
            typeArguments = Collections.emptyList();
        }
        if (node.getChild("DOUBLE_COLON") != null)
        {
            final String alias = node.getChildAt(0).getLexeme();
            final Node nameNode = node.getChildAt(2);
            assert nameNode.getType() == 2;
            // A global alias keeps the global:: marker, which resolveType strips before lookup.
            if (alias.equals("global"))
            {
                name = "global::" + nameNode.getLexeme();
            }
            else
            {
                //Resolve the alias to its full name, if one is known
                final String resolvedAlias = typeScope.resolveAlias(alias);
                if (resolvedAlias != null)
                {
                    name = resolvedAlias + "." + nameNode.getLexeme();
                }
                else
                {
                    // An unknown alias keeps the :: form, which resolveType later splits to look
                    // the alias up as a scope.
                    name = alias + "::" + nameNode.getLexeme();
                }
            }
        }
        else
        {
            if (firstChild.getType() == 2)
            {
                name = firstChild.getLexeme();
            }
            else
            {
                // A qualified name: the first child is the already visited qualifier, whose name
                // becomes the prefix and whose arguments come first.
                final Node idNode = node.getChild("IDENT");
                name = idNode.getLexeme();
                prefix = firstChild.getString(NAME_ATTRIBUTE);
                @SuppressWarnings("unchecked")
                final List<ISignatureType> initialTypeArguments = (List<ISignatureType>)firstChild.getAttribute(TYPES_ATTRIBUTE);
                if (initialTypeArguments.size() > 0)
                {
                    if (typeArguments.size() > 0)
                    {
                        // Qualifier arguments go in front of this segment's own, so the list
                        // follows the order of the written segments.
                        typeArguments.addAll(0, initialTypeArguments);
                    }
                    else
                    {
                        typeArguments = initialTypeArguments;
                    }
                }
            }
        }
        // The arity counts only this segment's own arguments. Example: qualifier A`1 and segment B
        // with one argument give A`1.B`1 with two arguments in the list.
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
        node.setAttribute(NAME_ATTRIBUTE, name);
        node.setAttribute(TYPES_ATTRIBUTE, typeArguments);
    }

    @Override
    public void visitTypeArguments(final InnerNode node)
    {
        // The arguments are computed by visiting the inner TypeArguments child and copied up so
        // name visits can read them on this node.
        final Node typeArgumentsNode = node.getChild("TypeArguments");

        assert typeArgumentsNode != null;
        typeArgumentsNode.accept(this);
        node.setAttribute(TYPES_ATTRIBUTE, typeArgumentsNode.getAttribute(TYPES_ATTRIBUTE));
    }

    @Override
    public void visitTypeList(final InnerNode node)
    {
        // Each child is visited in order and its type attribute appended, so list positions match
        // the written argument order.
        final List<ISignatureType> types = new ArrayList<ISignatureType>();
        for (final Node typeNode : node.getChildren())
        {
            assert typeNode.getNodeName().equals("Type");
            typeNode.accept(this);
            types.add((ISignatureType)typeNode.getAttribute(TYPE_ATTRIBUTE));
        }
        node.setAttribute(TYPES_ATTRIBUTE, types);
    }

    @SuppressWarnings("unchecked")
    protected List<String> getTypeParameterNames(final InnerNode node, final String listName)
    {
        final Node typeParametersNode = node.getChild(listName);
        if (typeParametersNode != null)
        {
            typeParametersNode.accept(this);
            return (List<String>)typeParametersNode.getAttribute(VALUE_ATTRIBUTE);
        }
        return Collections.emptyList();
    }
}
