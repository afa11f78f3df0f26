package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpAccessSpecifier;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodWithBody;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads and replaces the inherited context scope, and uses the inherited members manager,
 * registry, sourceFile, parseResult, dependencyElement, inheritanceRelated, resolveType and
 * getServiceProvider, none of which are declared here.
 */
final class DeclarationVisitor extends SourceTypeVisitor
{
    /**
     * Shared zero-length array that is the resting value of indexerParameters, so accessors of
     * ordinary properties get getter signatures with no parameters and setter signatures with just
     * "value".
     */
    private static final MethodParameter[] NO_PARAMETERS = new MethodParameter[0];
    /**
     * Attribute key under which child visits leave their main result: a modifier mask, a name
     * list, a parameter list, a MethodParameter or a created CSharpMethod, depending on the node.
     */
    private static final String VAL_ATTRIBUTE = "val";
    /**
     * Attribute key used to pass an operator's body node down from visitOperatorDeclaration
     * through visitOperatorBody to the visitor that creates the operator method.
     */
    private static final String BODY_ATTRIBUTE = "body";
    /**
     * Attribute key for initializers: a single node on a VariableDeclarator, and a list parallel
     * to the names on VariableDeclarators.
     */
    private static final String INIT_ATTRIBUTE = "init";

    /**
     * Type of the property whose accessors are being visited; declareProperty sets it before
     * visiting the accessor subtree and resets it to null afterwards, and declareAccessor reads it
     * as the getter return type and the setter "value" type.
     */
    private ISignatureType propertyType;
    /**
     * Parameters of the indexer being declared, used as getter parameters and appended after
     * "value" in setter signatures; declareProperty restores NO_PARAMETERS when done so a
     * following plain property does not pick them up.
     */
    private MethodParameter[] indexerParameters = NO_PARAMETERS;
    /**
     * Element that visitAttribute attaches attribute references to; it is non-null only inside
     * visitAttributes, so Attribute nodes reached by an ordinary child walk create nothing.
     */
    private CSharpProgrammingElement attributeTarget;
    /**
     * Encoded ComplexType of the enum whose body is being visited; visitEnumMember uses it as each
     * constant's signature, and visitEnumDeclaration clears it when the body is done.
     */
    private ISignatureType enumType = null;

    DeclarationVisitor(TypeRegistry registry, CSharpSourceFile sourceFile, ParserResult result, DependencyRegistry manager)
    {
        super(manager, sourceFile, result, registry);
    }

    /**
     * Finds or creates the chain of namespace fragments for a dotted name, reusing an existing
     * child with the same short name at each level. Each fragment is named with its own part, and
     * its full dotted name follows from the enclosing fragments. Example: parent "A" and name "B.C"
     * yield fragments "B" and "C", whose full names are "A.B" and "A.B.C". A later "namespace A.B"
     * block reuses "A.B" instead of adding a second fragment. The returned scope wraps the
     * innermost fragment.
     */
    private ResolutionScope2 getOrCreateNamespace(NamedElement parent, String name)
    {
        // The regex escape is needed because a bare "." would match any character; "A.B.C" splits
        // into "A", "B" and "C".
        final String[] parts = name.split("\\."); //$NON-NLS-1$
        CSharpNamespaceFragment ns = null;

        // Each fragment is named by its own part; its full name follows from its parents.
        for (String part : parts)
        {
            // Looking up an existing child by short name before creating one is what merges
            // repeated or overlapping namespace blocks into a single fragment tree.
            ns = parent.getFirstChild(new ShortNameFilter(part), CSharpNamespaceFragment.class);
            if (ns == null)
            {
                ns = new CSharpNamespaceFragment(getServiceProvider(), parent, part);
                parent.addChild(ns);
            }
            parent = ns;
        }
        // String.split returns at least one element, so the loop body runs and ns is set.
        assert ns != null;
        // The new scope is chained to the current context; callers must restore
        // context.getParentScope() after visiting the namespace body.
        return new NamespaceContext(context, dependencyElement, ns);
    }

    @Override
    public void visitNamespaceDeclaration(InnerNode node)
    {
        final Node nameNode = node.getChild("NamespaceName");
        final Node bodyNode = node.getChild("NamespaceBody");

        // Visiting the name node first stores its dotted form in the "name" attribute (see
        // visitQualifiedName), which the next statement reads.
        nameNode.accept(this);

        final String name = nameNode.getString("name");

        // For "namespace A.B" a single scope wrapping the innermost fragment is pushed, not one
        // per part, so the single getParentScope call below undoes it and types in the body are
        // added to that innermost fragment.
        context = getOrCreateNamespace(context.getElement(), name);
        bodyNode.accept(this);
        context = context.getParentScope();
    }

    @Override
    public void visitQualifiedName(InnerNode node)
    {
        final StringBuilder builder = new StringBuilder();
        // Joins the lexemes of children whose token type is 2 with dots and ignores the other
        // children, so such children with lexemes A, B and C give "A.B.C".
        for (Node n : node.getChildren())
        {
            if (n.getType() == 2)
            {
                // A dot is written only between parts, so a single part yields its lexeme
                // unchanged.
                if (builder.length() > 0)
                {
                    builder.append('.');
                }
                builder.append(n.getLexeme());
            }
        }
        node.setAttribute("name", builder.toString());
    }

    @Override
    public void visitUsingDirective(InnerNode node)
    {
        final Node idNode = node.getChild("IDENT");
        final Node nsNode = node.getChild("NamespaceName");

        // Children are visited first so the NamespaceName node holds its "name" attribute.
        node.visitChildren(this);

        final String name = nsNode.getString("name");

        // 49 is the 'static' keyword (see visitModifier)
        if (node.getChildAt(1).getType() == 49)
        {
            context.registerUsing(name);
        }
        else if (idNode != null && node.getChild("DOUBLE_COLON") == null)
        {
            context.registerAlias(idNode.getLexeme(), name);
        }
        else
        {
            context.registerNamespace(name, idNode != null);
        }
    }

    @Override
    public void visitExternAlias(InnerNode node)
    {
        final Node idNode = node.getChild("IDENT");

        final String name = idNode.getLexeme();
        // Only the alias name is taken from the directive; its target is the fixed string shown,
        // not a resolved namespace.
        context.registerAlias(name, "xxx::");
    }

    @Override
    public void visitModifier(InnerNode node)
    {
        // Token types not listed leave flag at 0, so they contribute nothing to the mask combined
        // in visitModifiers.
        int flag = 0;
        switch (node.getChildAt(0).getType())
        {
        case 43:
            flag = Modifier.PUBLIC.getFlag();
            break;
        case 41:
            flag = Modifier.PRIVATE.getFlag();
            break;
        case 42:
            flag = Modifier.PROTECTED.getFlag();
            break;
        case 30:
            flag = Modifier.INTERNAL.getFlag();
            break;
        case 34:
            flag = Modifier.NEW.getFlag();
            break;
        case 39:
            flag = Modifier.OVERRIDE.getFlag();
            break;
        case 14:
            flag = Modifier.ABSTRACT.getFlag();
            break;
        case 46:
            flag = Modifier.SEALED.getFlag();
            break;
        case 44:
            flag = Modifier.READONLY.getFlag();
            break;
        case 60:
            flag = Modifier.VOLATILE.getFlag();
            break;
        case 58:
            flag = Modifier.VIRTUAL.getFlag();
            break;
        case 49:
            flag = Modifier.STATIC.getFlag();
            break;
        case 25:
            flag = Modifier.EXTERN.getFlag();
            break;
        case 19:
            flag = Modifier.CONST.getFlag();
            break;
        case 56:
            flag = Modifier.UNSAFE.getFlag();
            break;
        case 103:
            flag = Modifier.ASYNC.getFlag();
            break;
        case 86:
            flag = Modifier.PARTIAL.getFlag();
            break;
        default:
            break;
        }
        // Stored boxed because visitModifiers and readModifiers read it back as an Integer.
        node.setAttribute(VAL_ATTRIBUTE, Integer.valueOf(flag));
    }

    @Override
    public void visitModifiers(InnerNode node)
    {
        int modifiers = 0;
        // Children are visited first so each Modifier child carries its flag in VAL; OR-ing gives
        // the combined mask, e.g. "public static" yields PUBLIC|STATIC. The unboxing requires
        // every child to have that attribute.
        node.visitChildren(this);
        for (Node n : node.getChildren())
        {
            modifiers |= ((Integer) n.getAttribute(VAL_ATTRIBUTE)).intValue();
        }
        node.setAttribute(VAL_ATTRIBUTE, Integer.valueOf(modifiers));
    }

    @Override
    public void visitTypeParameters(InnerNode node)
    {
        // The list built by the nested TypeParameters child is copied up unchanged, so
        // readTypeParameters finds it on this node.
        final Node n = node.getChild("TypeParameters");

        node.visitChildren(this);
        node.setAttribute(VAL_ATTRIBUTE, n.getAttribute(VAL_ATTRIBUTE));
    }

    @Override
    public void visitTypeParameterNames(InnerNode node)
    {
        List<String> result = new ArrayList<>();

        node.visitChildren(this);
        for (Node n : (node.getChildren()))
        {
            final String name = n.getString("name");
            // Children without a "name" attribute are skipped.
            if (name != null)
            {
                // The '0' prefix marks the parameter invariant in the same encoding as
                // visitVariantTypeParameterNames, which addGenericParameters and declareMethod
                // decode by the first character; "T" becomes "0T".
                result.add('0' + name);
            }
        }
        node.setAttribute(VAL_ATTRIBUTE, result);
    }

    @Override
    public void visitTypeParameter(InnerNode node)
    {
        final Node idNode = node.getChild("IDENT");
        node.setAttribute("name", idNode.getLexeme());
    }

    @Override
    public void visitVariantTypeParameters(InnerNode node)
    {
        final Node n = node.getChild("VariantTypeParameters");

        node.visitChildren(this);
        node.setAttribute(VAL_ATTRIBUTE, n.getAttribute(VAL_ATTRIBUTE));
    }

    @Override
    public void visitVariantTypeParameterNames(InnerNode node)
    {
        final List<String> result = new ArrayList<>();

        node.visitChildren(this);
        for (Node n : (node.getChildren()))
        {
            final String name = n.getString("name");
            // "type" holds the variance token type stored by visitVariantTypeParameter, or null
            // without an annotation. Token type 38, the one visitParameterModifier maps to OUT,
            // selects 'o' and any other annotation 'i', so "T" with token 38 becomes "oT".
            Integer variant = (Integer) n.getAttribute("type");
            // prefix: '0' invariant, 'o' covariant, 'i' contravariant
            char prefix = variant == null ? '0' : (variant.intValue() == 38 ? 'o' : 'i');
            if (name != null)
            {
                result.add(prefix + name);
            }
        }
        node.setAttribute(VAL_ATTRIBUTE, result);
    }

    @Override
    public void visitVariantTypeParameter(InnerNode node)
    {
        final Node idNode = node.getChild("IDENT");
        final Node variance = node.getChild("VarianceAnnotation");

        node.visitChildren(this);
        node.setAttribute("name", idNode.getLexeme());
        // The "type" attribute is set only when an annotation exists, which is how
        // visitVariantTypeParameterNames recognizes invariant parameters.
        if (variance != null)
        {
            node.setAttribute("type", variance.getAttribute("type"));
        }
    }

    @Override
    public void visitVarianceAnnotation(InnerNode node)
    {
        // Stores the first child's token type, autoboxed to Integer, for the parent to read.
        node.setAttribute("type", node.getChildAt(0).getType());
    }

    /**
     * Checks run in a fixed precedence: PUBLIC, then PRIVATE, then the PROTECTED and INTERNAL pair
     * before either alone, so PROTECTED|INTERNAL yields PROTECTED_INTERNAL rather than PROTECTED.
     * Returns null when no access modifier is set, letting callers keep their own default.
     */
    private CSharpAccessSpecifier toAccessSpecifier(int modifiers)
    {
        CSharpAccessSpecifier spec = null;
        if (Modifier.PUBLIC.isSet(modifiers))
        {
            spec = CSharpAccessSpecifier.PUBLIC;
        }
        else if (Modifier.PRIVATE.isSet(modifiers))
        {
            spec = CSharpAccessSpecifier.PRIVATE;
        }
        else if (Modifier.PROTECTED.isSet(modifiers) && Modifier.INTERNAL.isSet(modifiers))
        {
            spec = CSharpAccessSpecifier.PROTECTED_INTERNAL;
        }
        else if (Modifier.PROTECTED.isSet(modifiers))
        {
            spec = CSharpAccessSpecifier.PROTECTED;
        }
        else if (Modifier.INTERNAL.isSet(modifiers))
        {
            spec = CSharpAccessSpecifier.INTERNAL;
        }
        return spec;
    }

    /**
     * A null specifier leaves the element's current access specifier untouched.
     */
    private void applyAccessSpecifier(CSharpProgrammingElement element, int modifiers)
    {
        final CSharpAccessSpecifier spec = toAccessSpecifier(modifiers);
        if (spec != null)
        {
            element.setAccessSpecifier(spec);
        }
    }

    /**
     * Flags are only switched on, never off, and the access specifier is applied last through
     * applyAccessSpecifier.
     */
    private void applyTypeModifiers(CSharpType type, int modifiers)
    {
        if (Modifier.SEALED.isSet(modifiers))
        {
            type.setSealed(true);
        }
        if (Modifier.STATIC.isSet(modifiers))
        {
            type.setStatic(true);
        }
        if (Modifier.ABSTRACT.isSet(modifiers))
        {
            type.setAbstract(true);
        }
        applyAccessSpecifier(type, modifiers);
    }

    /**
     * A declaration without a Modifiers child yields 0; otherwise visiting that child runs
     * visitModifiers, which leaves the combined mask in VAL.
     */
    private int readModifiers(InnerNode node)
    {
        final Node modifiersNode = node.getChild("Modifiers");
        int modifiers = 0;
        if (modifiersNode != null)
        {
            modifiersNode.accept(this);
            modifiers = ((Integer) modifiersNode.getAttribute(VAL_ATTRIBUTE)).intValue();
        }
        return modifiers;
    }

    /**
     * listName is "TypeParameterList" for classes, structs and methods and
     * "VariantTypeParameterList" for interfaces and delegates; the result holds prefix-encoded
     * names. Without that child an immutable empty list is returned, which callers only iterate or
     * size.
     */
    private List<String> readTypeParameters(InnerNode node, String listName)
    {
        final Node typeParametersNode = node.getChild(listName);
        if (typeParametersNode != null)
        {
            typeParametersNode.accept(this);
            return (List<String>) typeParametersNode.getAttribute(VAL_ATTRIBUTE);
        }
        return Collections.emptyList();
    }

    private void addGenericParameters(CSharpType parent, List<String> typeParameters)
    {
        for (String name : typeParameters)
        {
            // Decodes the prefix as '0' invariant, 'i' contravariant and anything else covariant,
            // then strips it, so "oT" yields a covariant parameter named "T".
            final char prefix = name.charAt(0);
            final IGenericParameter.Mode mode = prefix == '0' ? IGenericParameter.Mode.INVARIANT
                    : (prefix == 'i' ? IGenericParameter.Mode.CONTRAVARIANT : IGenericParameter.Mode.COVARIANT);
            final CSharpGenericParameter param = new CSharpGenericParameter(getServiceProvider(), parent, name.substring(1), mode);
            parent.addChild(param);
            parent.incrementNumberOfGenericParameters();
            // The parameter has no position of its own here and takes the declaring type's line.
            param.setLineNumber(parent.getLineNumber());
            // Callers push the type's scope before calling, so the parameter is registered where
            // this type's constraint clauses and member signatures look it up.
            context.registerGenericParameter(param);
        }
    }

    @Override
    public void visitMethodDeclarationWithoutBody(InnerNode node)
    {
        // A null return type makes declareMethod read the Type child, and a null body creates a
        // plain CSharpMethod with no deferred body processing.
        declareMethod(node, null, null, false);
    }

    @Override
    public void visitMethodDeclaration(InnerNode node)
    {
        // Child 0 is the method header and child 1 the MethodBody; a one-child body uses that
        // child, a longer one its second child, and an empty one means no body. Example: a
        // two-child MethodBody passes child 1.
        final InnerNode methodBody = (InnerNode) node.getChildAt(1);
        assert methodBody.getNodeName().equals("MethodBody");
        Node body = null;
        if (methodBody.size() == 1)
        {
            body = methodBody.getChildAt(0);
        }
        else if (methodBody.size() > 1)
        {
            body = methodBody.getChildAt(1);
        }
        declareMethod((InnerNode) node.getChildAt(0), body, null, false);
    }

    /**
     * Serves any node with a Type child, not just return types: parameters, properties, events and
     * delegates use it too. Visiting the Type node leaves the resolved ISignatureType in its
     * "type" attribute.
     */
    private ISignatureType readReturnType(InnerNode node)
    {
        final Node typeNode = node.getChild("Type");
        assert typeNode != null;
        typeNode.accept(this);
        final ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        assert type != null;
        return type;
    }

    /**
     * Without a FormalParameterList an immutable empty list is returned; otherwise
     * visitFormalParameterList leaves the parameters in VAL in declaration order.
     */
    private List<MethodParameter> readFormalParameters(InnerNode node)
    {
        Node parameterList = node.getChild("FormalParameterList");
        if (parameterList == null)
        {
            return Collections.emptyList();
        }
        parameterList.accept(this);
        return (List<MethodParameter>) parameterList.getAttribute(VAL_ATTRIBUTE);
    }

    @Override
    public void visitConstructorDeclaration(InnerNode node)
    {
        processMethod(node, false);
    }

    /**
     * Passes BasicType.VOID as return type; declareMethod treats a non-null return type as marking
     * a constructor or destructor and then does not read a Type child.
     */
    private void processMethod(InnerNode node, boolean isDestructor)
    {
        final InnerNode body = (InnerNode) node.getChild("MethodBody");
        assert body != null;
        Node bodyNode = null;
        if (body.size() > 0)
        {
            bodyNode = body.getChildAt(0);
        }
        declareMethod(node, bodyNode, BasicType.VOID, isDestructor);
    }

    @Override
    public void visitDestructorDeclaration(InnerNode node)
    {
        processMethod(node, true);
    }

    /**
     * Replaces backtick arity suffixes in a dotted name with angle brackets filled from
     * typeParameters, consuming the list in order across all parts. Example: "Outer`1.Inner`2"
     * with types A, B, C gives "Outer<A>.Inner<B,C>", each type printed by SignaturePrinter.
     */
    private String formatGenericName(String name, List<ISignatureType> typeParameters)
    {
        final StringBuilder result = new StringBuilder();
        final String[] parts = name.split("\\.");
        int index = 0;
        for (String part : parts)
        {
            final int pos = part.indexOf('`');
            if (result.length() > 0)
            {
                result.append('.');
            }
            if (pos != -1)
            {
                result.append(part.substring(0, pos));
                result.append('<');
                // The digits after the backtick are the number of types this part consumes; index
                // carries over into the next part.
                int count = Integer.parseInt(part.substring(pos + 1));
                for (int i = 0; i < count; i++)
                {
                    if (i > 0)
                    {
                        result.append(',');
                    }
                    result.append(SignaturePrinter.print(typeParameters.get(index++), false));
                }
                result.append('>');
            }
            else
            {
                result.append(part);
            }
        }
        return result.toString();
    }

    /**
     * The signature is always queued through a generic dependency, while a deferred body processor
     * is added only when a body node exists. The scope passed in is the method's own scope,
     * captured so the body still sees its generic parameters after this visitor has restored the
     * enclosing scope.
     */
    private void registerMethodBody(final CSharpSourceFile sourceFile, final CSharpMethod method, FunctionReturning signature, final ResolutionScope2 context,
            final Node body)
    {
        manager.addGenericDependency(new MethodSignatureApplier(method, signature));
        if (body != null)
        {
            manager.addDeferredDependency(new MethodBodyProcessor(sourceFile, method, signature, context, body));
        }
    }

    /**
     * Prefixes the explicitly implemented interface when a NamespaceOrTypeName child exists.
     * Example: "Dispose" under interface "IDisposable" becomes "IDisposable.Dispose", and an
     * interface named "IList`1" with types [T] turns "Add" into "IList<T>.Add". The "types"
     * attribute must be non-null.
     */
    private String qualifyWithInterfaceName(InnerNode node, String name)
    {
        final Node namespaceOrTypeNameNode = node.getChild("NamespaceOrTypeName");
        if (namespaceOrTypeNameNode != null)
        {
            namespaceOrTypeNameNode.accept(this);
            String ifaceName = namespaceOrTypeNameNode.getString("name");
            List<ISignatureType> types = (List<ISignatureType>) namespaceOrTypeNameNode.getAttribute("types");
            if (types.size() > 0)
            {
                ifaceName = formatGenericName(ifaceName, types);
            }
            name = String.format("%s.%s", ifaceName, name);
        }
        return name;
    }

    private void declareMethod(InnerNode node, Node body, ISignatureType returnType, boolean isDestructor)
    {
        // Type parameters are read up front; the generic parameter elements are created later
        // inside the method's scope.
        final List<String> typeParameters = readTypeParameters(node, "TypeParameterList");
        final Node idNode = node.getChild("IDENT");
        final Position pos = idNode.getPosition();
        String name = idNode.getLexeme();

        // Destructors take a '~' prefix and skip interface qualification, so the destructor of
        // class Foo is named "~Foo".
        if (isDestructor)
        {
            name = '~' + name;
        }
        else
        {
            name = qualifyWithInterfaceName(node, name);
        }

        final NamedElement parent = context.getElement();
        // Methods with a body node get CSharpMethodWithBody, which registerMethodBody pairs with a
        // deferred body processor.
        final CSharpMethod method = (body != null ? new CSharpMethodWithBody(getServiceProvider(), parent, name) : new CSharpMethod(getServiceProvider(), parent, name));
        final int modifiers = readModifiers(node);

        method.setLineNumber(pos.getLine());
        parent.addChild(method);
        applyAccessSpecifier(method, modifiers);

        if (Modifier.ABSTRACT.isSet(modifiers))
        {
            method.setAbstract(true);
        }
        if (Modifier.VIRTUAL.isSet(modifiers))
        {
            method.setVirtual(true);
        }
        if (Modifier.SEALED.isSet(modifiers))
        {
            method.setSealed(true);
        }
        if (Modifier.OVERRIDE.isSet(modifiers))
        {
            method.setOverride(true);
        }
        if (Modifier.NEW.isSet(modifiers))
        {
            method.setNew(true);
        }
        if (Modifier.ASYNC.isSet(modifiers))
        {
            method.setAsync(true);
        }
        // Kind selection: static with no given return type is STATIC_METHOD, static with a given
        // one (the constructor path) is STATIC_CONSTRUCTOR; non-static with none is METHOD, then
        // DESTRUCTOR when isDestructor, otherwise CONSTRUCTOR.
        if (Modifier.STATIC.isSet(modifiers))
        {
            method.setStatic(true);
            if (returnType == null)
            {
                method.setKind(CSharpMethodType.STATIC_METHOD);
            }
            else
            {
                method.setKind(CSharpMethodType.STATIC_CONSTRUCTOR);
            }
        }
        else if (returnType == null)
        {
            method.setKind(CSharpMethodType.METHOD);
        }
        else if (isDestructor)
        {
            method.setKind(CSharpMethodType.DESTRUCTOR);
        }
        else
        {
            method.setKind(CSharpMethodType.CONSTRUCTOR);
        }
        applyAttributes(node, method);
        // From here until the final getParentScope the method's scope is current, so its generic
        // parameters register on it and the return type, constraints and parameter types resolve
        // with them visible, as in "T Get<T>()".
        context = new MemberContext(context, method);
        for (String genericParameter : typeParameters)
        {
            // Same prefix decoding as addGenericParameters, with the method as parent.
            final char prefix = genericParameter.charAt(0);
            final IGenericParameter.Mode mode = prefix == '0' ? IGenericParameter.Mode.INVARIANT : (prefix == 'i'
                    ? IGenericParameter.Mode.CONTRAVARIANT : IGenericParameter.Mode.COVARIANT);
            final CSharpGenericParameter param = new CSharpGenericParameter(getServiceProvider(), method, genericParameter.substring(1), mode);
            param.setLineNumber(method.getLineNumber());
            method.incrementNumberOfGenericParameters();
            method.addChild(param);
            context.registerGenericParameter(param);
        }
        // Ordinary methods read their return type only now, after their generic parameters exist.
        if (returnType == null)
        {
            returnType = readReturnType(node);
        }
        visitTypeParameterConstraintsClauses(node);
        final List<MethodParameter> formalParameters = readFormalParameters(node);
        // Parameters are copied into an array in declaration order for the signature.
        final FunctionReturning signature = new FunctionReturning(formalParameters.toArray(new MethodParameter[formalParameters.size()]), returnType);
        registerMethodBody(sourceFile, method, signature, context, body);
        // Restores the scope that was current before MemberContext was pushed; registerMethodBody
        // has already captured the method scope.
        context = context.getParentScope();
    }

    @Override
    public void visitTypeBase(InnerNode node)
    {
        // Children are visited first so the list on child 0 and the name node are ready.
        node.visitChildren(this);
        final List<ComplexType> types;
        // With more than one child, child 0 holds the list for the preceding names and this node
        // appends to that same list object; a single child starts a new list. When child 0 carries
        // the list for A and B, this node adds C to it.
        if (node.size() > 1)
        {
            types = (List<ComplexType>) node.getChildAt(0).getAttribute("types");
        }
        else
        {
            types = new ArrayList<>();
        }
        final Node nameNode = node.getChild("NamespaceOrTypeName");
        // inheritanceRelated is set by visitBaseTypeList while its children are visited.
        ISignatureType type = resolveType(nameNode, false, inheritanceRelated);
        if (type instanceof ComplexType)
        {
            types.add((ComplexType) type);
        }
        else
        {
            // A name that does not resolve to a ComplexType is reported at this node's position
            // and left out of the list.
            final Position pos = node.getPosition();
            parseResult.addError(pos.getLine(), pos.getColumn(), "Generic parameters cannot be used as base class or interface");
        }
        node.setAttribute("types", types);
    }

    @Override
    public void visitBaseTypeList(InnerNode node)
    {
        // The flag is on only during the child visit, so resolveType treats these names as
        // inheritance-related and other type references do not.
        inheritanceRelated = true;
        node.visitChildren(this);
        inheritanceRelated = false;
        // The combined list comes from the TypeNameList child.
        node.setAttribute("types", node.getChild("TypeNameList").getAttribute("types"));
    }

    @Override
    public void visitClassDeclaration(InnerNode node)
    {
        // Class, struct and interface declarations share this flow.
        final Node idNode = node.getChild("IDENT");
        String name = idNode.getLexeme();
        final int modifiers = readModifiers(node);
        final List<String> typeParameters = readTypeParameters(node, "TypeParameterList");
        // The generic arity is passed with the short name for qualification by the current scope.
        name = context.qualifyName(name, typeParameters.size());
        final NamedElement parent = context.getElement();
        final CSharpClass type = new CSharpClass(getServiceProvider(), parent, name);
        // The element is added to its parent before registration, so a rejected duplicate still
        // remains in the tree.
        parent.addChild(type);
        if (Modifier.PARTIAL.isSet(modifiers))
        {
            type.markAsPartial();
        }
        type.setLineNumber(idNode.getPosition().getLine());
        applyTypeModifiers(type, modifiers);
        // A null result from registerType is handled as a duplicate: an error is reported and base
        // types, attributes and body are not processed.
        final ILogicalType logicalType = registry.registerType(type);
        if (logicalType != null)
        {
            // The type's scope must be current before generic parameters are added and before base
            // types, constraints, attributes and body are processed, so all of them see its
            // parameters; it is restored afterwards.
            context = new CSharpTypeScope(context, logicalType, type);
            addGenericParameters(type, typeParameters);
            processBaseTypes(type, node);
            visitTypeParameterConstraintsClauses(node);
            applyAttributes(node, type);
            final Node bodyNode = node.getChild("ClassBody");
            bodyNode.accept(this);
            context = context.getParentScope();
        }
        else
        {
            reportDuplicateType(type);
        }
    }

    /**
     * The message reports the type's own source path and line, at column 1.
     */
    private void reportDuplicateType(CSharpType type)
    {
        assert (type != null) : "Parameter 'type' of method 'duplicateTypeError' must not be null";
        final SourceFile source = type.getParent(SourceFile.class);
        assert (source != null) : "Parameter 'source' of method 'duplicateTypeError' must not be null";
        final String msg = String.format("Non partial type '%s' already defined in '%s', line %d", type.getLogicalName(), source.getIdentifyingPath(),
                Integer.valueOf(type.getLineNumber()));
        parseResult.addError(type.getLineNumber(), 1, msg);
    }

    /**
     * With a Base clause the base types are resolved by visiting it and a BaseTypeAssigner is
     * queued as an inheritance dependency; without one, an assigner with no base types runs
     * createDependencies immediately with a null argument and the registry.
     */
    private void processBaseTypes(CSharpType type, InnerNode node)
    {
        final Node base = node.getChild("Base");
        PendingDependency processor = null;
        if (base != null)
        {
            base.accept(this);
            @SuppressWarnings("unchecked")
            final List<ComplexType> baseTypes = (List<ComplexType>) base.getAttribute("types");
            assert baseTypes != null;
            processor = new BaseTypeAssigner(type, baseTypes);
            manager.addInheritanceDependency(processor);
        }
        else
        {
            processor = new BaseTypeAssigner(type);
            processor.createDependencies(null, registry);
        }
    }

    /**
     * Must run after generic parameters are registered, since visitTypeParameterConstraint looks
     * each constrained name up in the current scope.
     */
    private void visitTypeParameterConstraintsClauses(InnerNode node)
    {
        final Node clauses = node.getChild("TypeParameterConstraintsClauses");
        if (clauses != null)
        {
            clauses.accept(this);
        }
    }

    @Override
    public void visitStructDeclaration(InnerNode node)
    {
        // Same flow as visitClassDeclaration, with a struct element and a StructBody child.
        final Node idNode = node.getChild("IDENT");
        String name = idNode.getLexeme();
        final int modifiers = readModifiers(node);
        final List<String> typeParameters = readTypeParameters(node, "TypeParameterList");
        name = context.qualifyName(name, typeParameters.size());
        final NamedElement parent = context.getElement();
        final CSharpStruct type = new CSharpStruct(getServiceProvider(), parent, name);
        parent.addChild(type);
        if (Modifier.PARTIAL.isSet(modifiers))
        {
            type.markAsPartial();
        }
        type.setLineNumber(idNode.getPosition().getLine());
        applyTypeModifiers(type, modifiers);
        final ILogicalType logType = registry.registerType(type);
        if (logType != null)
        {
            context = new CSharpTypeScope(context, logType, type);
            addGenericParameters(type, typeParameters);
            processBaseTypes(type, node);
            visitTypeParameterConstraintsClauses(node);
            applyAttributes(node, type);
            final Node bodyNode = node.getChild("StructBody");
            bodyNode.accept(this);
            context = context.getParentScope();
        }
        else
        {
            reportDuplicateType(type);
        }
    }

    @Override
    public void visitInterfaceDeclaration(InnerNode node)
    {
        // Same flow as classes, but type parameters come from VariantTypeParameterList, so
        // variance prefixes reach addGenericParameters.
        final Node idNode = node.getChild("IDENT");
        String name = idNode.getLexeme();
        final int modifiers = readModifiers(node);
        final List<String> typeParameters = readTypeParameters(node, "VariantTypeParameterList");
        name = context.qualifyName(name, typeParameters.size());
        final NamedElement parent = context.getElement();
        final CSharpInterface type = new CSharpInterface(getServiceProvider(), parent, name);
        parent.addChild(type);
        if (Modifier.PARTIAL.isSet(modifiers))
        {
            type.markAsPartial();
        }
        type.setLineNumber(idNode.getPosition().getLine());
        applyTypeModifiers(type, modifiers);
        final ILogicalType logType = registry.registerType(type);
        if (logType != null)
        {
            context = new CSharpTypeScope(context, logType, type);
            addGenericParameters(type, typeParameters);
            processBaseTypes(type, node);
            visitTypeParameterConstraintsClauses(node);
            applyAttributes(node, type);
            final Node bodyNode = node.getChild("InterfaceBody");
            bodyNode.accept(this);
            context = context.getParentScope();
        }
        else
        {
            reportDuplicateType(type);
        }
    }

    @Override
    public void visitEnumDeclaration(InnerNode node)
    {
        // Unlike classes, an existing type with the same qualified name is checked before anything
        // is created, so a duplicate enum adds no element; enums have arity 0 and no partial
        // handling.
        final Node idNode = node.getChild("IDENT");
        String name = idNode.getLexeme();
        final int modifiers = readModifiers(node);
        name = context.qualifyName(name, 0);
        final ILogicalType existingType = registry.getTypeByName(name);
        final NamedElement parent = context.getElement();
        if (existingType == null)
        {
            final CSharpEnum type = new CSharpEnum(getServiceProvider(), parent, name);
            parent.addChild(type);
            type.setLineNumber(idNode.getPosition().getLine());
            applyTypeModifiers(type, modifiers);
            applyAttributes(node, type);
            final InnerNode baseTypeNode = (InnerNode) node.getChild("EnumBase");
            BasicType enumBaseType = BasicType.INT;
            if (baseTypeNode != null)
            {
                // The INTEGRAL keyword is uppercased with Locale.ROOT to match a BasicType
                // constant, so "long" is looked up as "LONG"; without an EnumBase the base stays
                // INT.
                enumBaseType = BasicType.valueOf(baseTypeNode.getChild("INTEGRAL").getLexeme().toUpperCase(Locale.ROOT));
                assert enumBaseType != null;
            }
            type.setBaseType(enumBaseType);
            final ILogicalType logType = registry.registerType(type);
            if (logType != null)
            {
                // Set before the body visit so visitEnumMember can use it.
                enumType = new ComplexType(logType);
                // Base types are processed before the enum scope is pushed, unlike classes.
                processBaseTypes(type, node);
                context = new CSharpTypeScope(context, logType, type);
                final Node bodyNode = node.getChild("EnumBody");
                bodyNode.accept(this);
                context = context.getParentScope();
            }
            else
            {
                reportDuplicateType(type);
            }
            // Cleared on both the registered and the duplicate path so a later enum starts without
            // it.
            enumType = null;
        }
        else
        {
            // The error points to the first fragment of the existing type: its source file and
            // line, or the assembly it comes from when it has no source file.
            final ProgrammingElement pe = existingType.getFirstFragment();
            final SourceFile sourceFile = pe.getParent(SourceFile.class);
            if (sourceFile != null)
            {
                final String msg = String.format("Duplicate definition of '%s' (see %s, line %d)", name, sourceFile.getIdentifyingPath(),
                        Integer.valueOf(pe.getLineNumber()));
                parseResult.addError(idNode.getPosition().getLine(), idNode.getPosition().getColumn(), msg);
            }
            else
            {
                final CSharpAssembly assembly = pe.getParent(CSharpAssembly.class);
                assert assembly != null : '\'' + pe.getName() + "' must be in a source file or an assembly";
                final String msg = String.format("Duplicate definition of '%s' (already defined in '%s')", name, assembly.getIdentifyingPath());
                parseResult.addError(idNode.getPosition().getLine(), idNode.getPosition().getColumn(), msg);
            }
        }
    }

    @Override
    public void visitDelegateDeclaration(InnerNode node)
    {
        // Duplicate names are checked first as for enums; a new delegate gets its own scope so its
        // return type and parameters can use its generic parameters.
        final Node idNode = node.getChild("IDENT");
        String name = idNode.getLexeme();

        final int modifiers = readModifiers(node);
        final List<String> typeParameters = readTypeParameters(node, "VariantTypeParameterList");
        name = context.qualifyName(name, typeParameters.size());
        final ILogicalType existingType = registry.getTypeByName(name);
        final NamedElement parent = context.getElement();
        if (existingType == null)
        {
            final CSharpDelegate type = new CSharpDelegate(getServiceProvider(), parent, name);
            parent.addChild(type);
            applyAttributes(node, type);
            type.setLineNumber(idNode.getPosition().getLine());
            applyTypeModifiers(type, modifiers);
            final ILogicalType logType = registry.registerType(type);

            if (logType != null)
            {
                context = new CSharpTypeScope(context, logType, type);
                addGenericParameters(type, typeParameters);
                // Constraints are visited before base types here, the reverse of class
                // declarations.
                visitTypeParameterConstraintsClauses(node);
                processBaseTypes(type, node);
                final ISignatureType returnType = readReturnType(node);
                final List<MethodParameter> params = readFormalParameters(node);
                final FunctionReturning sig = new FunctionReturning(params.toArray(new MethodParameter[params.size()]), returnType);
                // The delegate's signature is queued as a type dependency on the delegate element
                // itself.
                manager.addTypeDependency(new FieldTypeDependency(type, sig));
                context = context.getParentScope();
            }
            else
            {
                reportDuplicateType(type);
            }
        }
        else
        {
            final ProgrammingElement pe = existingType.getFirstFragment();
            final SourceFile sourceFile = pe.getParent(SourceFile.class);
            assert sourceFile != null : "Parameter 'sourceFile' of method 'visitDelegateDeclaration' must not be null";
            // This message uses the plain names of element and file, not identifying paths.
            final String msg = String.format("Duplicate definition of '%s' (see %s, line %d)", pe.getName(), sourceFile.getName(), Integer.valueOf(pe.getLineNumber()));
            parseResult.addError(idNode.getPosition().getLine(), idNode.getPosition().getColumn(), msg);
        }
    }

    @Override
    public void visitTypeNode(InnerNode node)
    {
        // Children first so a NamespaceOrTypeName child has its name ready for resolveType.
        Node first = node.getChildAt(0);
        node.visitChildren(this);

        ISignatureType type;
        // A named type is resolved as neither an attribute nor an inheritance reference; a first
        // child of token type 51 maps to the registry's value type and any other to its object
        // type.
        if (first.getNodeName().equals("NamespaceOrTypeName"))
        {
            type = resolveType(first, false, false);
        }
        else if (first.getType() == 51)
        {
            type = registry.getValueType();
        }
        else
        {
            type = registry.getObjectType();
        }
        node.setAttribute("type", type);
    }

    @Override
    public void visitTypeParameterConstraints(InnerNode node)
    {
        node.visitChildren(this);
        final Node typeListNode = node.getChild("TypeNameList");
        final Node primary = node.getChild("PrimaryConstraint");
        // The primary constraint, when present, comes first, followed by the TypeNameList types in
        // order.
        final List<ISignatureType> typeList = new ArrayList<>();
        if (primary != null)
        {
            final ISignatureType type = (ISignatureType) primary.getAttribute("type");
            typeList.add(type);
        }
        if (typeListNode != null)
        {
            typeList.addAll((List<ISignatureType>) typeListNode.getAttribute("types"));
        }
        node.setAttribute("types", typeList);
    }

    @Override
    public void visitTypeParameterConstraint(InnerNode node)
    {
        node.visitChildren(this);
        final Node idNode = node.getChild("IDENT");
        final String name = idNode.getLexeme();
        // Lookup goes through the current scope, where the declaring type or method registered its
        // generic parameters.
        final CSharpGenericParameter parameter = context.findGenericParameter(name);
        if (parameter != null)
        {
            final Node constraintsNode = node.getChild("TypeParameterConstraints");
            @SuppressWarnings("unchecked")
            final List<ISignatureType> constraints = (List<ISignatureType>) constraintsNode.getAttribute("types");
            // Resolving the constraint types is deferred to a type dependency carrying the
            // parameter's line.
            manager.addTypeDependency(new GenericConstraintDependency(parameter, constraints, idNode.getPosition().getLine()));
        }
        else
        {
            // An unknown name produces an error and no dependency.
            final Position pos = idNode.getPosition();
            parseResult.addError(pos.getLine(), pos.getColumn(), "Cannot resolve generic parameter " + name);
        }
    }

    @Override
    public void visitVariableDeclarator(InnerNode node)
    {
        // Child 0 is the identifier; a three-child declarator stores its third child as the
        // initializer node.
        final Node idNode = node.getChildAt(0);
        final String name = idNode.getLexeme();
        node.setAttribute("name", name);
        if (node.size() == 3)
        {
            node.setAttribute(INIT_ATTRIBUTE, node.getChildAt(2));
        }
    }

    @Override
    public void visitVariableDeclarators(InnerNode node)
    {
        // Names and initializers are parallel lists with null for declarators lacking an
        // initializer, so index i of both refers to the same variable. Example: "a, b = 1" gives
        // names [a, b] and initializers [null, node]. INIT is set only when at least one
        // initializer exists.
        final List<String> nameList = new ArrayList<>();
        final List<Node> initializers = new ArrayList<>();
        int initializerCount = 0;
        node.visitChildren(this);
        for (Node n : node.getChildren())
        {
            if (n.getNodeName().equals("VariableDeclarator"))
            {
                final Node initializer = (Node) n.getAttribute(INIT_ATTRIBUTE);
                nameList.add(n.getString("name"));
                if (initializer != null)
                {
                    ++initializerCount;
                }
                initializers.add(initializer);
            }
        }
        node.setAttribute(VAL_ATTRIBUTE, nameList);
        if (initializerCount > 0)
        {
            node.setAttribute(INIT_ATTRIBUTE, initializers);
        }
    }

    @Override
    public void visitFieldDeclaration(InnerNode node)
    {
        final int modifiers = readModifiers(node);
        final Node declNode = node.getChild("VariableDeclarators");
        // Declarators are visited before the type; all names share one type, one modifier mask and
        // the line of the Type node.
        declNode.accept(this);
        final List<String> names = (List<String>) declNode.getAttribute(VAL_ATTRIBUTE);
        final List<Node> initializers = (List<Node>) declNode.getAttribute(INIT_ATTRIBUTE);
        final Node typeNode = node.getChild("Type");
        typeNode.accept(this);
        final ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        final NamedElement parent = context.getElement();
        final Position pos = typeNode.getPosition();
        final List<CSharpField> fields = new ArrayList<>();

        for (String name : names)
        {
            // One field per declared name, and attributes are applied to every field separately.
            final CSharpField field = new CSharpField(getServiceProvider(), parent, name);
            parent.addChild(field);
            field.setLineNumber(pos.getLine());
            applyAccessSpecifier(field, modifiers);
            if (Modifier.READONLY.isSet(modifiers))
            {
                field.setReadonly(true);
            }
            if (Modifier.CONST.isSet(modifiers))
            {
                field.setConst(true);
            }
            if (Modifier.STATIC.isSet(modifiers))
            {
                field.setStatic(true);
            }
            if (Modifier.VOLATILE.isSet(modifiers))
            {
                field.setVolatile(true);
            }
            fields.add(field);
            applyAttributes(node, field);
        }
        // A single type dependency covers all fields of the declaration.
        manager.addTypeDependency(new FieldTypeDependency(fields, type));
        // The initializer dependency receives the parallel list, nulls included, with the
        // enclosing element as owner and the current scope.
        if (initializers != null && initializers.size() > 0)
        {
            manager.addDeferredDependency(new FieldInitializerDependency(sourceFile, (CSharpProgrammingElement) parent, context, fields, initializers));
        }
    }

    @Override
    public void visitFormalParameterList(InnerNode node)
    {
        final List<MethodParameter> parameters = new ArrayList<>();
        // Each child must leave a MethodParameter in VAL; order is kept for signatures.
        for (Node n : node.getChildren())
        {
            n.accept(this);
            final MethodParameter parameter = (MethodParameter) n.getAttribute(VAL_ATTRIBUTE);
            assert parameter != null;
            parameters.add(parameter);
        }
        node.setAttribute(VAL_ATTRIBUTE, parameters);
    }

    @Override
    public void visitFormalParameter(InnerNode node)
    {
        // Children first so a ParameterModifier child carries its kind.
        node.visitChildren(this);
        MethodParameter.Kind kind = MethodParameter.Kind.NORMAL;
        // Kind precedence: a parameter modifier, then PARAMS, then DefaultArgument, otherwise
        // NORMAL.
        final Node paramModifierNode = node.getChild("ParameterModifier");
        if (paramModifierNode != null)
        {
            kind = (MethodParameter.Kind) paramModifierNode.getAttribute(VAL_ATTRIBUTE);
        }
        else if (node.getChild("PARAMS") != null)
        {
            kind = MethodParameter.Kind.PARAMS;
        }
        else if (node.getChild("DefaultArgument") != null)
        {
            kind = MethodParameter.Kind.DEFAULT;
        }
        // readReturnType reads the parameter's Type child.
        final ISignatureType type = readReturnType(node);
        final Node idNode = node.getChild("IDENT");
        assert idNode != null;
        final String name = idNode.getLexeme();
        final MethodParameter parameter = new MethodParameter(name, type, kind);
        node.setAttribute(VAL_ATTRIBUTE, parameter);
    }

    @Override
    public void visitParameterModifier(InnerNode node)
    {
        // The listed token types map to REF, OUT and THIS; for any other type no VAL attribute is
        // set.
        switch (node.getChildAt(0).getType())
        {
        case 45:
            node.setAttribute(VAL_ATTRIBUTE, MethodParameter.Kind.REF);
            break;
        case 38:
            node.setAttribute(VAL_ATTRIBUTE, MethodParameter.Kind.OUT);
            break;
        case 52:
            node.setAttribute(VAL_ATTRIBUTE, MethodParameter.Kind.THIS);
            break;
        default:
            break;
        }
    }

    @Override
    public void visitOperatorDeclaration(InnerNode node)
    {
        // Visitor methods take no extra arguments, so the body node is passed down as BODY on the
        // declarator and the created method comes back in its VAL.
        Node decl = node.getChild("OperatorDeclarator");
        final InnerNode body = (InnerNode) node.getChild("MethodBody");
        Node bodyBlock = null;
        assert decl != null;
        assert body != null;
        // An empty MethodBody leaves bodyBlock null, which yields a plain CSharpMethod without
        // deferred body processing.
        if (body.size() > 0)
        {
            bodyBlock = body.getChildAt(0);
        }
        decl.setAttribute(BODY_ATTRIBUTE, bodyBlock);
        decl.accept(this);
        CSharpMethod method = (CSharpMethod) decl.getAttribute(VAL_ATTRIBUTE);
        assert method != null;
        applyAttributes(node, method);
        // Only the access specifier comes from modifiers here; static and kind are set by the
        // operator visitors.
        applyAccessSpecifier(method, readModifiers(node));
    }

    @Override
    public void visitOperatorBody(InnerNode node)
    {
        // Relays BODY down to the actual operator node and its VAL back up.
        Node child = node.getChildAt(0);
        child.setAttribute(BODY_ATTRIBUTE, node.getAttribute(BODY_ATTRIBUTE));
        child.accept(this);
        node.setAttribute(VAL_ATTRIBUTE, child.getAttribute(VAL_ATTRIBUTE));
    }

    @Override
    public void visitOverloadedOperator(InnerNode node)
    {
        // Children sit at fixed positions: 3 and 4 are the first parameter's Type and name, and
        // for a node with more than five children 5 and 6 are the second parameter's.
        final ISignatureType returnType = readReturnType(node);
        final Node opNameNode = node.getChild("OverloadableOperator");
        final Node bodyNode = (Node) node.getAttribute(BODY_ATTRIBUTE);
        opNameNode.accept(this);
        // The name is "operator" plus the symbol from visitOverloadableOperator, e.g. "operator+".
        final String name = opNameNode.getString("name");
        final List<MethodParameter> params = new ArrayList<>();
        final Node firstParamTypeNode = node.getChildAt(3);
        final Node firstParamName = node.getChildAt(4);

        assert firstParamTypeNode.getNodeName().equals("Type");
        firstParamTypeNode.accept(this);

        final ISignatureType firstType = (ISignatureType) firstParamTypeNode.getAttribute("type");
        final MethodParameter firstParam = new MethodParameter(firstParamName.getLexeme(), firstType, MethodParameter.Kind.NORMAL);

        params.add(firstParam);

        if (node.size() > 5)
        {
            final Node secondParamTypeNode = node.getChildAt(5);

            assert secondParamTypeNode.getNodeName().equals("Type");
            secondParamTypeNode.accept(this);

            final ISignatureType secondType = (ISignatureType) secondParamTypeNode.getAttribute("type");
            final Node secondNameNode = node.getChildAt(6);
            final MethodParameter secondParam = new MethodParameter(secondNameNode.getLexeme(), secondType, MethodParameter.Kind.NORMAL);

            params.add(secondParam);
        }
        final FunctionReturning sig = new FunctionReturning(params.toArray(new MethodParameter[params.size()]), returnType);
        final NamedElement parent = context.getElement();
        final CSharpMethod method = (bodyNode != null ? new CSharpMethodWithBody(getServiceProvider(), parent, name) : new CSharpMethod(getServiceProvider(), parent, name));
        // The line comes from the first parameter's name.
        final Position pos = firstParamName.getPosition();
        method.setLineNumber(pos.getLine());
        parent.addChild(method);
        method.setKind(CSharpMethodType.OPERATOR);
        // Methods created here are always static and of kind OPERATOR.
        method.setStatic(true);

        registerMethodBody(sourceFile, method, sig, context, bodyNode);
        node.setAttribute(VAL_ATTRIBUTE, method);
    }

    @Override
    public void visitOverloadableOperator(InnerNode node)
    {
        String op = null;
        // Each listed token type maps to its symbol; the true and false forms keep a leading
        // space, giving "operator true" and "operator false", while "+" gives "operator+".
        switch (node.getChildAt(0).getType())
        {
        case 109:
            op = ">";
            break;
        case 110:
            op = "<";
            break;
        case 111:
            op = "!";
            break;
        case 112:
            op = "~";
            break;
        case 123:
            op = "++";
            break;
        case 124:
            op = "--";
            break;
        case 53:
            op = " true";
            break;
        case 26:
            op = " false";
            break;
        case 125:
            op = "+";
            break;
        case 126:
            op = "-";
            break;
        case 127:
            op = "*";
            break;
        case 128:
            op = "/";
            break;
        case 129:
            op = "&";
            break;
        case 130:
            op = "|";
            break;
        case 131:
            op = "^";
            break;
        case 132:
            op = "%";
            break;
        case 133:
            op = "<<";
            break;
        case 134:
            op = ">>";
            break;
        case 117:
            op = "==";
            break;
        case 118:
            op = "<=";
            break;
        case 119:
            op = ">=";
            break;
        case 120:
            op = "!=";
            break;
        default:
            break;
        }
        assert op != null;
        node.setAttribute("name", "operator" + op);
    }

    @Override
    public void visitConversionOperator(InnerNode node)
    {
        final ISignatureType returnType = readReturnType(node);
        // Child 0 of token type 28 gives an implicit conversion and anything else an explicit one;
        // child 3 is the source Type and child 4 the parameter name.
        final boolean isImplicit = node.getChildAt(0).getType() == 28;
        final Node bodyNode = (Node) node.getAttribute(BODY_ATTRIBUTE);
        final Node paramTypeNode = node.getChildAt(3);
        assert paramTypeNode.getNodeName().equals("Type");
        paramTypeNode.accept(this);
        final ISignatureType fromType = (ISignatureType) paramTypeNode.getAttribute("type");

        final Node nameNode = node.getChildAt(4);
        final String name = nameNode.getLexeme();
        MethodParameter[] params = new MethodParameter[1];
        params[0] = new MethodParameter(name, fromType, MethodParameter.Kind.NORMAL);
        final FunctionReturning sig = new FunctionReturning(params, returnType);
        final NamedElement parent = context.getElement();
        // Named with the fixed string "?" rather than a token lexeme; the kind and the
        // single-parameter signature describe the conversion.
        final CSharpMethod method = (bodyNode != null ? new CSharpMethodWithBody(getServiceProvider(), parent, "?")
                : new CSharpMethod(getServiceProvider(), parent, "?"));

        parent.addChild(method);
        method.setLineNumber(nameNode.getPosition().getLine());
        method.setKind(isImplicit ? CSharpMethodType.IMPLICIT_CONVERSION : CSharpMethodType.EXPLICIT_CONVERSION);
        method.setStatic(true);

        registerMethodBody(sourceFile, method, sig, context, bodyNode);
        node.setAttribute(VAL_ATTRIBUTE, method);
    }

    @Override
    public void visitInterfacePropertyDeclaration(InnerNode node)
    {
        // Interface members default to PUBLIC and take name and position from IDENT.
        declareProperty(node, "InterfaceAccessors", CSharpAccessSpecifier.PUBLIC, null, null);
    }

    @Override
    public void visitIndexerDeclaration(InnerNode node)
    {
        final Node thisNode = node.getChild("THIS");
        // Indexers are named "this[]" and positioned at the THIS token; class members default to
        // PRIVATE.
        declareProperty(node, "AccessorDeclarations", CSharpAccessSpecifier.PRIVATE, "this[]", thisNode.getPosition());
    }

    @Override
    public void visitInterfaceIndexerDeclaration(InnerNode node)
    {
        final Node thisNode = node.getChild("THIS");
        declareProperty(node, "InterfaceAccessors", CSharpAccessSpecifier.PUBLIC, "this[]", thisNode.getPosition());
    }

    @Override
    public void visitPropertyDeclaration(InnerNode node)
    {
        declareProperty(node, "AccessorDeclarations", CSharpAccessSpecifier.PRIVATE, null, null);
    }

    private void declareProperty(InnerNode node, String accessorNodeName, CSharpAccessSpecifier defaultAccess, String name, Position pos)
    {
        // A null name means a property, whose name and position come from IDENT; indexers pass
        // both in.
        final int modifiers = readModifiers(node);
        final ISignatureType type = readReturnType(node);
        if (name == null)
        {
            final Node idNode = node.getChild("IDENT");
            pos = idNode.getPosition();
            name = idNode.getLexeme();
        }
        // Explicit interface implementations get the interface prefix, e.g. "IFoo.this[]" for an
        // indexer.
        name = qualifyWithInterfaceName(node, name);
        NamedElement parent = context.getElement();
        final CSharpProperty property = new CSharpProperty(getServiceProvider(), parent, name);
        CSharpAccessSpecifier spec = toAccessSpecifier(modifiers);

        parent.addChild(property);
        property.setLineNumber(pos.getLine());
        applyAttributes(node, property);

        // An explicit modifier sets both read and write access; otherwise both take the caller's
        // default. Accessor modifiers can later narrow one side.
        if (spec != null)
        {
            property.setWriteAccessSpecifier(spec);
            property.setAccessSpecifier(spec);
        }
        else
        {
            property.setWriteAccessSpecifier(defaultAccess);
            property.setAccessSpecifier(defaultAccess);
        }
        if (Modifier.ABSTRACT.isSet(modifiers))
        {
            property.setAbstract(true);
        }
        if (Modifier.SEALED.isSet(modifiers))
        {
            property.setSealed(true);
        }
        if (Modifier.VIRTUAL.isSet(modifiers))
        {
            property.setVirtual(true);
        }
        if (Modifier.VOLATILE.isSet(modifiers))
        {
            property.setVolatile(true);
        }
        if (Modifier.OVERRIDE.isSet(modifiers))
        {
            property.setOverride(true);
        }
        if (Modifier.NEW.isSet(modifiers))
        {
            property.setNew(true);
        }
        // Indexers have a FormalParameterList; its parameters go into the shared field for the
        // accessor visits, and the enclosing type is marked as having an indexer.
        final Node formalParameterListNode = node.getChild("FormalParameterList");
        if (formalParameterListNode != null)
        {
            formalParameterListNode.accept(this);
            final List<MethodParameter> params = (List<MethodParameter>) formalParameterListNode.getAttribute(VAL_ATTRIBUTE);
            indexerParameters = params.toArray(new MethodParameter[params.size()]);
            property.getEnclosingType().setHasIndexer(true);
        }
        // Plain properties pass NO_PARAMETERS here.
        manager.addTypeDependency(new IndexerContext(property, type, indexerParameters));
        // The property's scope and propertyType must be set before visiting accessors, which read
        // both.
        context = new MemberContext(context, property);
        propertyType = type;

        final Node accessorDeclarationsNode = node.getChild(accessorNodeName);

        if (accessorDeclarationsNode != null)
        {
            accessorDeclarationsNode.accept(this);
        }
        // a property with an initializer has the initializer expression as last child
        final int op = node.getChildAt(node.size() - 2).getType();
        // When the second-to-last child has token type 108 or 146, the initializer is queued while
        // the property scope and indexer parameters are still in place.
        if (op == 108 || op == 146)
        {
            final Node initializerExpression = node.getChildAt(node.size() - 1);
            assert initializerExpression != null : "'initializerExpression' must not be null here";
            manager.addDeferredDependency(new FieldInitializerDependency(sourceFile, property, context, property, initializerExpression, indexerParameters));
        }
        // Reset only after the initializer dependency took the indexer parameters, so the next
        // declaration starts from NO_PARAMETERS and null.
        indexerParameters = NO_PARAMETERS;
        context = context.getParentScope();
        propertyType = null;
    }

    private void declareAccessor(InnerNode node, Position pos, boolean setter)
    {
        // The property is found through the MemberContext that declareProperty pushed.
        final CSharpProperty property = context.getElementOf(CSharpProperty.class);
        CSharpAccessSpecifier spec = toAccessSpecifier(readModifiers(node));
        if (setter)
        {
            property.setHasSetter();
            if (spec != null)
            {
                property.setWriteAccessSpecifier(spec);
            }
        }
        else
        {
            // A getter modifier moves the property-level specifier to the write side and narrows
            // read access. Example: "public int X { private get; set; }" leaves write PUBLIC and
            // read PRIVATE.
            property.setHasGetter();
            if (spec != null)
            {
                property.setWriteAccessSpecifier(property.getAccessSpecifier());
                property.setAccessSpecifier(spec);
            }
        }
        final InnerNode body = (InnerNode) node.getChild("MethodBody");
        // Accessors with an empty MethodBody only set the getter or setter flag and create no
        // method.
        final boolean hasBody = body.size() > 0;

        if (hasBody)
        {
            assert propertyType != null;
            FunctionReturning sig;
            String name;
            CSharpMethodType kind;

            if (setter)
            {
                // The setter signature lists "value" first, then the indexer parameters; for
                // "this[int i]" that is (value, i) returning void, while the getter is (i)
                // returning the property type.
                MethodParameter mp = new MethodParameter("value", propertyType, MethodParameter.Kind.NORMAL);
                MethodParameter[] params = new MethodParameter[1 + indexerParameters.length];
                params[0] = mp;
                System.arraycopy(indexerParameters, 0, params, 1, params.length - 1);
                sig = new FunctionReturning(params, BasicType.VOID);
                name = "set";
                kind = CSharpMethodType.SETTER;
            }
            else
            {
                sig = new FunctionReturning(indexerParameters, propertyType);
                name = "get";
                kind = CSharpMethodType.GETTER;
            }
            final CSharpMethod method = new CSharpMethodWithBody(getServiceProvider(), property, name);
            property.addChild(method);
            method.setLineNumber(pos.getLine());
            method.setKind(kind);
            applyAttributes(node, method);
            registerMethodBody(sourceFile, method, sig, context, body.getChildAt(0));
            if (setter)
            {
                // Access comes from the property's specifiers as they stand after this accessor's
                // modifiers were applied.
                method.setAccessSpecifier(property.getWriteAccessSpecifier());
            }
            else
            {
                method.setAccessSpecifier(property.getAccessSpecifier());
            }
        }
    }

    @Override
    public void visitSetAccessor(InnerNode node)
    {
        declareAccessor(node, node.getChild("SET").getPosition(), true);
    }

    @Override
    public void visitGetAccessor(InnerNode node)
    {
        declareAccessor(node, node.getChild("GET").getPosition(), false);
    }

    @Override
    public void visitEnumMember(InnerNode node)
    {
        // Constants take the enclosing enum's encoded type as signature, which requires enumType
        // set by visitEnumDeclaration.
        final Node idNode = node.getChild("IDENT");
        final String name = idNode.getLexeme();
        final Position pos = idNode.getPosition();
        final NamedElement parent = context.getElement();
        final CSharpEnumConstant c = new CSharpEnumConstant(getServiceProvider(), parent, name);
        parent.addChild(c);
        c.setLineNumber(pos.getLine());
        c.setSignature(enumType.getEncoding());
        applyAttributes(node, c);
    }

    @Override
    public void visitEventDeclarators(InnerNode node)
    {
        List<String> names;
        // A VariableDeclarators child supplies several names; otherwise a single IDENT names the
        // event.
        final Node declarators = node.getChild("VariableDeclarators");
        if (declarators != null)
        {
            declarators.accept(this);
            names = (List<String>) declarators.getAttribute(VAL_ATTRIBUTE);
        }
        else
        {
            final Node idNode = node.getChild("IDENT");

            final String name = idNode.getLexeme();
            names = new ArrayList<>(1);
            names.add(name);
        }
        declareEvents(node, names);
    }

    @Override
    public void visitEventDeclaration(InnerNode node)
    {
        // Both event forms go through the same name collection and declareEvents.
        visitEventDeclarators(node);
    }

    private void declareEvents(InnerNode node, List<String> names)
    {
        // Every event of the declaration shares the EVENT keyword's line, the modifiers and the
        // type.
        final Node evNode = node.getChild("EVENT");
        final Position pos = evNode.getPosition();
        final int modifiers = readModifiers(node);
        final ISignatureType type = readReturnType(node);
        CSharpEvent event = null;
        final NamedElement parent = context.getElement();
        for (String name : names)
        {
            // Each name is interface-qualified separately, e.g. "INotify.Changed".
            name = qualifyWithInterfaceName(node, name);
            event = new CSharpEvent(getServiceProvider(), parent, name);
            parent.addChild(event);
            event.setLineNumber(pos.getLine());
            event.setSignature(type.getEncoding());
            applyAccessSpecifier(event, modifiers);
            if (Modifier.ABSTRACT.isSet(modifiers))
            {
                event.setAbstract(true);
            }
            if (Modifier.SEALED.isSet(modifiers))
            {
                event.setSealed(true);
            }
            if (Modifier.VIRTUAL.isSet(modifiers))
            {
                event.setVirtual(true);
            }
            if (Modifier.VOLATILE.isSet(modifiers))
            {
                event.setVolatile(true);
            }
            if (Modifier.OVERRIDE.isSet(modifiers))
            {
                event.setOverride(true);
            }
            if (Modifier.NEW.isSet(modifiers))
            {
                event.setNew(true);
            }
            manager.addTypeDependency(new FieldTypeDependency(event, type));
            applyAttributes(node, event);
        }
        // names is non-empty, so event holds the last event created, and accessor methods below
        // attach to it.
        assert event != null;
        final InnerNode accessorNode = (InnerNode) node.getChild("EventAccessorDeclarations");
        if (accessorNode != null)
        {
            // add and remove share one signature: a "value" parameter of the event type, returning
            // void.
            final MethodParameter param = new MethodParameter("value", type, MethodParameter.Kind.NORMAL);
            MethodParameter[] params = new MethodParameter[1];
            params[0] = param;
            final FunctionReturning sig = new FunctionReturning(params, BasicType.VOID);

            // adder remover
            for (Node n : accessorNode.getChildren())
            {
                declareEventAccessor((InnerNode) n, event, sig);
            }
        }
    }

    private void declareEventAccessor(InnerNode node, CSharpEvent event, FunctionReturning sig)
    {
        Node keywordNode = node.getChild("ADD");
        // A missing ADD keyword means the accessor is a remover, whose REMOVE must then exist.
        boolean isAdder = keywordNode != null;

        if (!isAdder)
        {
            keywordNode = node.getChild("REMOVE");
            assert keywordNode != null;
        }

        final Position pos = keywordNode.getPosition();
        final CSharpMethodWithBody method = new CSharpMethodWithBody(getServiceProvider(), event, isAdder ? "add" : "remove");
        final Node body = node.getChild("Block");
        assert body != null;
        event.addChild(method);
        method.setLineNumber(pos.getLine());
        // Accessors take the event's access specifier, and the Block child is their body.
        method.setAccessSpecifier(event.getAccessSpecifier());
        method.setKind(isAdder ? CSharpMethodType.EVENT_ADDER : CSharpMethodType.EVENT_REMOVER);

        registerMethodBody(sourceFile, method, sig, context, body);
    }

    /**
     * Attributes reach an element only through this path, with the target set for the duration of
     * the Attributes visit.
     */
    private void applyAttributes(InnerNode node, CSharpProgrammingElement attributeTarget)
    {
        final Node attrNode = node.getChild("Attributes");
        if (attrNode != null)
        {
            visitAttributes(attrNode, attributeTarget);
        }
    }

    private void visitAttributes(Node attrNode, CSharpProgrammingElement attributeTarget)
    {
        // The target is cleared after the visit, so Attribute nodes visited later by a plain walk
        // are ignored by visitAttribute.
        this.attributeTarget = attributeTarget;
        attrNode.accept(this);
        this.attributeTarget = null;
    }

    @Override
    public void visitAttributeSection(InnerNode node)
    {
        // sections with an attribute target specifier are skipped
        if (node.getChild("AttributeTargetSpecifier") == null)
        {
            node.visitChildren(this);
        }
    }

    @Override
    public void visitAttribute(InnerNode node)
    {
        // The first child is resolved as an attribute type and cast to ComplexType; arguments are
        // null when there is no AttributeArguments child, and the reference is resolved later as a
        // generic dependency with the current scope.
        if (attributeTarget != null)
        {
            node.visitChildren(this);
            final ISignatureType type = resolveType(node.getChildAt(0), true, false);
            final InnerNode arguments = (InnerNode) node.getChild("AttributeArguments");
            manager.addGenericDependency(new AttributeReference((ComplexType) type, attributeTarget, node.getPosition().getLine(), arguments, context));
        }
    }

}
