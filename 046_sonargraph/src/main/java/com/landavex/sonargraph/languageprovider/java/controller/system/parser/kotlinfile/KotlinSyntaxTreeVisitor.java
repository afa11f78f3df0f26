/*
 * Walks a Kotlin parse tree and attaches its declarations to types, methods, constructors and
 * fields the global and module models already hold, setting line numbers and FOUND_IN_SOURCE, and
 * linking JVM-level members such as accessors or a local function's invoke to Kotlin-level
 * elements through GHOST flags and KotlinGhostProxy children. elementStack holds the enclosing
 * model elements: empty means top level, a type on top means member level, a method on top means
 * local. While bodies are walked, currentMethod, nestingDepth and maxNestingDepth gather
 * per-method metrics. Follow-up work is queued on the global model as processors. Top-level
 * lookups need the package name and fileType that visitPackageHeader sets.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.AnonymousTypes;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ChangeParentProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.KotlinTypeProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.AnonymousTypeInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.MethodProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaFileParseResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinFunction;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinGhostProxy;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.objectweb.asm.Type;

public final class KotlinSyntaxTreeVisitor extends KotlinParserBaseVisitor<Void>
{
    /**
     * Names of scope functions; a lambda passed straight to one of them is not matched to an
     * anonymous type of its own but counted as a nesting level inside the enclosing method (see
     * visitPostfixUnaryExpression and visitNestedContext).
     */
    private final static Set<String> SCOPE_FUNCTION_NAMES = new THashSet<>();

    static
    {
        SCOPE_FUNCTION_NAMES.add("apply");
        SCOPE_FUNCTION_NAMES.add("let");
        SCOPE_FUNCTION_NAMES.add("run");
        SCOPE_FUNCTION_NAMES.add("also");
        SCOPE_FUNCTION_NAMES.add("with");
    }

    private final JavaFileParseResult parseResult;
    private final IJavaGlobalModel globalModel;
    private final IJavaModuleModel moduleModel;
    /**
     * Enclosing model elements with the innermost at the head, where push and peek work. Each
     * visit that enters a declaration pushes its element before walking the body and pops it
     * afterwards, so the stack mirrors the current position; buildQualifiedName and
     * findEnclosingType iterate it from the innermost element outward.
     */
    private final Deque<JavaElement> elementStack = new ArrayDeque<>();
    /**
     * Maps a method containing a local function to the anonymous type found for that function, so
     * findEnclosingType(true) and buildQualifiedName(true) treat the method as that type. It is
     * keyed by the enclosing method, so a later local function in the same method replaces the
     * entry.
     */
    private final Map<JavaElement, JavaType> anonymousFunctionTypes = new THashMap<>();
    /**
     * Helper type for the file's top-level functions and properties, set by visitPackageHeader and
     * null when the global model has no such type; it is the fallback parent when the stack holds
     * no type.
     */
    private JavaType fileType = null;
    /**
     * Name of the local variable whose initializer is being walked; resolveAnonymousType appends
     * it to the name prefix it searches for. It is saved and restored around each use.
     */
    private Identifier currentIdentifier;
    /**
     * Method whose metrics are being collected, or null; statement, complexity and
     * logical-operation counters are only incremented while it is set.
     */
    private JavaMethod currentMethod;
    /**
     * Current depth of control-structure bodies, catch and finally blocks and unresolved lambdas
     * inside currentMethod; each visitor that raises it lowers it again after its children.
     */
    private int nestingDepth;
    /**
     * Largest nestingDepth seen in currentMethod, written with setMaxNesting when the body ends;
     * saved and restored together with currentMethod so an outer method resumes with its own
     * maximum.
     */
    private int maxNestingDepth;
    /**
     * True while the call of a scope function reached through navigation has only a trailing
     * lambda, as in x.apply { }; visitNestedContext then skips anonymous type resolution.
     */
    private boolean inScopeFunctionCall;
    /**
     * Set only inside visitFileAnnotation; while true, visitUserType and visitLineStringContent
     * capture annotationName and annotationValue, and the last value seen in the annotation wins.
     */
    private boolean inFileAnnotation = false;
    private String annotationName;
    private String annotationValue;
    /**
     * Lower-case name used to look up the file helper type; derived from the file name and
     * replaced by a JvmName file annotation.
     */
    private String fileBasedName;

    public KotlinSyntaxTreeVisitor(String fileName,
            JavaFileParseResult result,
            IJavaGlobalModel globalModel,
            IJavaModuleModel moduleModel)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'KotlinSyntaxTreeVisitor' must not be empty";
        assert result != null : "Parameter 'result' of method 'KotlinSyntaxTreeVisitor' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'KotlinSyntaxTreeVisitor' must not be null";
        assert moduleModel != null : "Parameter 'modu' of method 'KotlinSyntaxTreeVisitor' must not be null";

        parseResult = result;
        this.globalModel = globalModel;
        this.moduleModel = moduleModel;
        // Example: if removeExtension yields "My-Utils", lower-casing gives "my-utils", appending
        // gives "my-utilskt" and the replacement gives "my_utilskt"; dashes are replaced only
        // after "kt" is added.
        fileBasedName = (FileUtility.removeExtension(fileName).toLowerCase() + "kt").replace("-", "_");
    }

    @Override
    public Void visitKotlinFile(KotlinParser.KotlinFileContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitKotlinFile' must not be null";
        // The whole tree is walked from the root; elementStack starts empty, so the first
        // declarations reached are treated as top level.
        visitChildren(ctx);
        final List<JavaType> unassignedAnonymousClasses = new ArrayList<>();
        for (JavaElement tle : parseResult.getTopLevelElements())
        {
            tle.getChildrenRecursively(JavaType.class).stream().filter(type -> type.isAnonymous() && type.getLineNumber() <= 0)
                    .forEach(type -> unassignedAnonymousClasses.add(type));
        }
        return null;
    }

    @Override
    public Void visitFileAnnotation(KotlinParser.FileAnnotationContext ctx)
    {
        assert !inFileAnnotation;
        inFileAnnotation = true;
        try
        {
            // Children are visited first so visitUserType and visitLineStringContent can fill
            // annotationName and annotationValue. Example: @file:JvmName("StringUtils") registers
            // StringUtils as a helper class and sets fileBasedName to "stringutils", without the
            // "kt" suffix the constructor adds; visitPackageHeader then searches for that name.
            visitChildren(ctx);
            if (annotationName != null && annotationName.equals("JvmName") && annotationValue != null)
            {
                globalModel.addKotlinHelperClass(annotationValue);
                fileBasedName = annotationValue.toLowerCase();
            }
        }
        finally
        {
            // Cleared in finally so a failing visit cannot leave capture mode on for later user
            // types and string contents.
            inFileAnnotation = false;
            annotationName = null;
            annotationValue = null;
        }
        return null;
    }

    @Override
    public Void visitUserType(KotlinParser.UserTypeContext ctx)
    {
        // super visits the children first; annotationName takes the first simple part of the user
        // type, which for @file:JvmName(...) is JvmName.
        super.visitUserType(ctx);
        if (inFileAnnotation)
        {
            final KotlinParser.SimpleUserTypeContext suc = ctx.simpleUserType(0);
            if (suc != null)
            {
                annotationName = suc.simpleIdentifier().getText();
            }
        }
        return null;
    }

    @Override
    public Void visitLineStringContent(KotlinParser.LineStringContentContext ctx)
    {
        super.visitLineStringContent(ctx);
        if (inFileAnnotation)
        {
            // Takes the raw text of a plain string part; a later string part inside the same
            // annotation overwrites it.
            annotationValue = ctx.LineStrText().getText();
        }
        return null;
    }

    @Override
    public Void visitPackageHeader(KotlinParser.PackageHeaderContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitPackageHeader' must not be null";
        KotlinParser.IdentifierContext idContext = ctx.identifier();
        String pkgName = null;
        if (idContext != null)
        {
            // The package name is read through IdentifierVisitor; without an identifier pkgName
            // stays null and the helper lookup below runs for the default package.
            pkgName = ctx.identifier().accept(new IdentifierVisitor()).getName();
            parseResult.setPackageName(pkgName);
        }
        fileType = globalModel.findKotlinHelperClass(moduleModel.getModule(), fileBasedName, pkgName);
        if (fileType != null)
        {
            fileType.addFlag(JavaElementFlag.GHOST);
            fileType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            parseResult.addTopLevelElement(fileType);
            globalModel.addProcessor(new KotlinTypeProcessor(fileType, 0));
        }
        return null;
    }

    /**
     * Qualifies name with the package set by visitPackageHeader and asks the global model for that
     * type in this module; package a.b and name Foo give a.b.Foo, no package gives Foo. The
     * model's result, possibly null, is returned as is.
     */
    private JavaType findToplevelType(String name)
    {
        assert name != null : "Parameter 'name' of method 'findToplevelType' must not be null";
        final String pkgName = parseResult.getPackageName();
        final String fullName;
        if (pkgName == null || pkgName.isEmpty())
        {
            fullName = name;
        }
        else
        {
            fullName = pkgName + '.' + name;
        }
        return globalModel.getType(moduleModel.getModule(), fullName);
    }

    @Override
    public Void visitClassDeclaration(KotlinParser.ClassDeclarationContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitClassDeclaration' must not be null";
        Identifier id = ctx.simpleIdentifier().accept(new IdentifierVisitor());
        JavaType newCurrentType = null;
        JavaElement parent = null;
        // An empty stack means a top-level class, looked up by qualified name. Otherwise the class
        // is searched among children of the nearest enclosing type whose name ends with the stack
        // path plus its own name: for local class Local inside method m of a type named Outer the
        // name must end with Outer$m$Local.
        if (elementStack.isEmpty())
        {
            newCurrentType = findToplevelType(id.getName());
            if (newCurrentType != null)
            {
                parseResult.addTopLevelElement(newCurrentType);
            }
        }
        else
        {
            JavaType current = findEnclosingType(false);
            String contextName = buildQualifiedName(false) + id.getName();
            parent = elementStack.peek();
            newCurrentType = current.getFirstChild(element -> element.getName().endsWith(contextName), JavaType.class);
        }
        // When no model type matches, the class body is not visited, so nothing declared inside it
        // is matched.
        if (newCurrentType != null)
        {
            newCurrentType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            newCurrentType.setLineNumber(id.getLine());
            // A class declared inside a method has the method on top of the stack; if the model
            // type hangs elsewhere, re-parenting is queued as a ChangeParentProcessor rather than
            // done here. Top-level classes have no parent here and are never re-parented.
            if (parent != null && parent != newCurrentType.getParent())
            {
                globalModel.addProcessor(new ChangeParentProcessor(parent, newCurrentType));
            }

            // The type stays on the stack while its primary constructor and body are walked, so
            // members, nested types and constructors resolve against it; only these three parts
            // are visited.
            elementStack.push(newCurrentType);
            if (ctx.primaryConstructor() != null)
            {
                ctx.primaryConstructor().accept(this);
            }
            if (ctx.classBody() != null)
            {
                ctx.classBody().accept(this);
            }
            else if (ctx.enumClassBody() != null)
            {
                ctx.enumClassBody().accept(this);
            }
            elementStack.pop();
            // The processor gets the line where the declaration ends, after the body has been
            // walked.
            globalModel.addProcessor(new KotlinTypeProcessor(newCurrentType, ctx.stop.getLine()));
        }
        return null;
    }

    @Override
    public Void visitPrimaryConstructor(KotlinParser.PrimaryConstructorContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitPrimaryConstructor' must not be null";
        // Parameter types are compared with the model constructors, and the recorded line is where
        // the parameter list starts. visitChildren then reaches visitClassParameter, which turns
        // val and var parameters into properties.
        final List<IKotlinType> paramTypes = ctx.classParameters().accept(new ParameterListVisitor());
        findConstructor((JavaType) elementStack.peek(), paramTypes, ctx.classParameters().start.getLine());
        visitChildren(ctx);
        return null;
    }

    /**
     * Builds the name path from the innermost enclosing type (or, when asked, the helper type of a
     * local function) to the top of the stack, each part followed by '$'. Non-type elements give
     * their short names; with no type on the stack fileType's name leads. Parts are pushed
     * innermost first and popped outermost first, restoring source order: method m above a type
     * named Outer gives "Outer$m$", an empty stack without fileType gives "".
     */
    private String buildQualifiedName(boolean considerNestedFunctionHelpers)
    {
        Deque<String> nameParts = new ArrayDeque<>();
        Iterator<JavaElement> iter = elementStack.iterator();
        boolean sawType = false;
        while (iter.hasNext())
        {
            JavaElement element = iter.next();
            if (element instanceof JavaType)
            {
                final JavaType type = (JavaType) element;
                nameParts.push(type.getName());
                sawType = true;
                break;
            }
            if (considerNestedFunctionHelpers)
            {
                final JavaType associatedClass = anonymousFunctionTypes.get(element);
                if (associatedClass != null)
                {
                    nameParts.push(associatedClass.getName());
                    sawType = true;
                    break;
                }
            }
            nameParts.push(element.getShortName());
        }
        if (!sawType && fileType != null)
        {
            nameParts.push(fileType.getName());
        }
        StringBuilder sb = new StringBuilder();
        while (!nameParts.isEmpty())
        {
            sb.append(nameParts.pop()).append('$');
        }
        return sb.toString();
    }

    /**
     * Returns the innermost type on the stack, or with considerNestedFunctionHelpers the helper
     * type mapped to an enclosing method if that comes first; with neither it falls back to
     * fileType, which the assertion requires to exist.
     */
    private JavaType findEnclosingType(boolean considerNestedFunctionHelpers)
    {
        Iterator<JavaElement> iter = elementStack.iterator();
        while (iter.hasNext())
        {
            JavaElement element = iter.next();
            if (element instanceof JavaType)
            {
                return (JavaType) element;
            }
            if (considerNestedFunctionHelpers)
            {
                final JavaType associatedClass = anonymousFunctionTypes.get(element);
                if (associatedClass != null)
                {
                    return associatedClass;
                }
            }
        }
        assert fileType != null;
        return fileType;
    }

    private boolean matchesKotlinType(Type javaType, IKotlinType kotlinType)
    {
        assert javaType != null : "Parameter 'javaType' of method 'matches' must not be null";
        assert kotlinType != null : "Parameter 'kotlinType' of method 'matches' must not be null";
        return kotlinType.matches(javaType);
    }

    /**
     * Returns the first constructor whose every parameter type matches the Kotlin type at the same
     * position, or null. findConstructor passes only constructors whose parameter count equals
     * paramTypes.size(), which keeps the index in range.
     */
    private JavaConstructor matchConstructor(List<JavaConstructor> constructors, List<IKotlinType> paramTypes)
    {
        assert constructors != null : "Parameter 'constructors' of method 'matchConstructor' must not be null";
        assert paramTypes != null : "Parameter 'paramTypes' of method 'matchConstructor' must not be null";

        JavaConstructor match = null;

        for (JavaConstructor candidate : constructors)
        {
            Type[] argTypes = candidate.getParameterTypes();
            boolean allMatch = true;
            for (int index = 0; index < argTypes.length; ++index)
            {
                if (matchesKotlinType(argTypes[index], paramTypes.get(index)) == false)
                {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch)
            {
                match = candidate;
                break;
            }
        }
        return match;
    }

    /**
     * Narrows the type's constructors to those with as many parameters as the Kotlin declaration:
     * exactly one left is taken without comparing types, several go to matchConstructor, none
     * gives null. Example: (a: Int, b: String) against constructors of 0 and 2 parameters picks
     * the 2-parameter one directly. A match gets the source line and FOUND_IN_SOURCE, and that
     * positive line is what visitAnonymousInitializer uses to spot a constructor already matched.
     */
    private JavaConstructor findConstructor(JavaType type, List<IKotlinType> paramTypes, int lineNumber)
    {
        assert type != null : "Parameter 'type' of method 'matchConstructor' must not be null";
        assert paramTypes != null : "Parameter 'paramTypes' of method 'matchConstructor' must not be null";
        JavaConstructor result = null;

        final List<JavaConstructor> constructors = type.getChildren(JavaConstructor.class);
        final Iterator<JavaConstructor> iter = constructors.iterator();
        while (iter.hasNext())
        {
            final JavaConstructor constructor = iter.next();
            if (constructor.getNumberOfParameters() != paramTypes.size())
            {
                iter.remove();
            }
        }
        if (constructors.size() == 1)
        {
            result = constructors.get(0);
        }
        else if (constructors.size() > 1)
        {
            result = matchConstructor(constructors, paramTypes);
        }

        if (result != null)
        {
            result.setLineNumber(lineNumber);
            result.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
        }
        return result;
    }

    @Override
    public Void visitSecondaryConstructor(KotlinParser.SecondaryConstructorContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitSecondaryConstructor' must not be null";
        final List<IKotlinType> paramTypes = ctx.functionValueParameters().accept(new ParameterListVisitor());
        // The stack top must be the class type pushed by visitClassDeclaration; the line is that
        // of the constructor keyword. The block is walked with the constructor on top so local
        // declarations and anonymous types inside it resolve against it.
        final JavaConstructor constructor = findConstructor((JavaType) elementStack.peek(), paramTypes, ctx.CONSTRUCTOR().getSymbol().getLine());
        if (constructor != null && ctx.block() != null)
        {
            elementStack.push(constructor);
            ctx.block().accept(this);
            elementStack.pop();
        }
        return null;
    }

    @Override
    public Void visitCompanionObject(KotlinParser.CompanionObjectContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitCompanionObject' must not be null";
        Identifier id;
        // An unnamed companion object takes the name Companion and the line of its keyword.
        if (ctx.simpleIdentifier() != null)
        {
            id = ctx.simpleIdentifier().accept(new IdentifierVisitor());
        }
        else
        {
            id = new Identifier("Companion", ctx.COMPANION().getSymbol().getLine());
        }
        JavaElement parent = elementStack.peek();
        assert parent instanceof JavaType;
        // The companion type is a direct child of the enclosing type with the same short name;
        // afterwards a field of that short name on the enclosing type, if any, gets the same line
        // and flag.
        JavaType companionClass = parent.getFirstChild(element -> element.getShortName().equals(id.getName()), JavaType.class);
        if (companionClass != null)
        {
            companionClass.setLineNumber(id.getLine());
            companionClass.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            elementStack.push(companionClass);
            {
                if (ctx.classBody() != null)
                {
                    ctx.classBody().accept(this);
                }
            }
            elementStack.pop();
            globalModel.addProcessor(new KotlinTypeProcessor(companionClass, ctx.stop.getLine()));

            final JavaField companionField = parent.getFirstChild(element -> element.getShortName().equals(id.getName()), JavaField.class);
            if (companionField != null)
            {
                companionField.setLineNumber(id.getLine());
                companionField.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            }
        }
        return null;
    }

    @Override
    public Void visitFunctionDeclaration(KotlinParser.FunctionDeclarationContext ctx)
    {
        Identifier id = ctx.simpleIdentifier().accept(new IdentifierVisitor());

        // The stack top decides the case: a type means a member function, null means a top-level
        // function on fileType, and a method means a local function. Member and top-level
        // candidates must still have no line (<= 0), so each match, which receives the line of its
        // name, drops out and the next same-named declaration takes the next unmatched method.
        JavaElement parent = elementStack.peek();
        if (parent instanceof JavaType)
        {
            JavaType type = (JavaType) parent;
            JavaMethod method = type
                    .getChildren(element -> element.getShortName().equals(id.getName()) && element.getLineNumber() <= 0, JavaMethod.class).stream()
                    .filter(candidate -> candidate.isStatic() == false && candidate.isSynthetic() == false && candidate.isBridge() == false).findFirst()
                    .orElse(null);
            if (method != null)
            {
                processFunction(ctx, method);

                // A static method on the enclosing type's parent with the same name and exact
                // descriptor is marked GHOST and given a KotlinGhostProxy to the member function.
                final JavaMethod parentStaticMethod = type.getParent()
                        .getChildren(element -> element.getShortName().equals(id.getName()) && element.getLineNumber() <= 0, JavaMethod.class)
                        .stream().filter(candidate -> candidate.isStatic() && method.getDescriptor().equals(candidate.getDescriptor())).findFirst()
                        .orElse(null);
                if (parentStaticMethod != null)
                {
                    parentStaticMethod.addFlag(JavaElementFlag.GHOST);
                    parentStaticMethod.addChild(new KotlinGhostProxy(parentStaticMethod, method, true));
                }
            }
        }
        else if (parent == null)
        {
            // Top-level functions are matched only when the helper type exists; without fileType
            // they are skipped, body included.
            if (fileType != null)
            {
                final JavaMethod method = fileType.getChildren(element -> element.getShortName().equals(id.getName())
                        && element.getLineNumber() <= 0, JavaMethod.class).stream().findFirst().orElse(null);
                if (method != null)
                {
                    processFunction(ctx, method);
                }
            }
        }
        else
        {
            assert parent instanceof JavaMethod;

            // A local function is matched to an anonymous type nested in the enclosing type: first
            // by line range, then by a name starting with the stack path including helper types,
            // then by any name starting with the enclosing type's name; each step takes the first
            // candidate in list order.
            final JavaType currentType = findEnclosingType(true);
            final List<JavaType> anonymousTypes = AnonymousTypes.getNestedAnonymousTypes(currentType);
            JavaType anonymousType = findAnonymousType(anonymousTypes, ctx.start.getLine(), ctx.stop.getLine());
            if (anonymousType == null)
            {
                anonymousType = anonymousTypes.stream().filter(type -> type.getName().startsWith(buildQualifiedName(true))).findFirst().orElse(null);
                if (anonymousType == null)
                {
                    anonymousType = anonymousTypes.stream().filter(type -> type.getName().startsWith(currentType.getName())).findFirst().orElse(null);
                }
            }
            if (anonymousType != null)
            {
                // Recording the enclosing method lets later nested declarations resolve against
                // this helper type; moving the type under the method is queued, not done at once.
                anonymousFunctionTypes.put(parent, anonymousType);
                anonymousType.setLineNumber(ctx.simpleIdentifier().start.getLine());
                anonymousType.addFlag(JavaElementFlag.GHOST);
                anonymousType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                globalModel.addProcessor(new ChangeParentProcessor(parent, anonymousType));
                globalModel.addProcessor(new KotlinTypeProcessor(anonymousType, ctx.stop.getLine()));
                // The invoke method not flagged BRIDGE stands for the body. A KotlinFunction with
                // the local function's name, invoke's descriptor and parameter count is found or
                // created under the helper type, flagged KEEP, walked as the function itself so
                // metrics land on it, and linked from invoke by a proxy.
                final JavaMethod invoke = anonymousType.getFirstChild(
                        element -> element.getShortName().equals("invoke") && ((JavaMethod) element).hasFlag(JavaElementFlag.BRIDGE) == false, JavaMethod.class);
                if (invoke != null)
                {
                    invoke.addFlag(JavaElementFlag.GHOST);
                    invoke.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                    KotlinFunction funct = anonymousType.getFirstChild(candidate -> candidate.getShortName().equals(id.getName()),
                            KotlinFunction.class);
                    if (funct == null)
                    {
                        funct = new KotlinFunction(invoke.getModelServiceProvider(), anonymousType, id.getName(), invoke.getDescriptor());
                        funct.setNumberOfParameters(invoke.getNumberOfParameters());
                        anonymousType.addChild(funct);
                    }
                    funct.addFlag(JavaElementFlag.KEEP);
                    processFunction(ctx, funct);
                    invoke.addChild(new KotlinGhostProxy(invoke, funct, false));
                }
            }
        }
        return null;
    }

    /**
     * Marks a matched method as seen in source and walks its body with the method on the stack,
     * which makes visitFunctionBody collect metrics for it; a synthetic method is first passed to
     * globalModel.removeSyntheticMethod.
     */
    private void processFunction(KotlinParser.FunctionDeclarationContext ctx, JavaMethod method)
    {
        if (method.hasFlag(JavaElementFlag.SYNTHETIC))
        {
            globalModel.removeSyntheticMethod(method);
        }
        method.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
        // The line is that of the function name, not of leading modifiers or annotations.
        method.setLineNumber(ctx.simpleIdentifier().start.getLine());
        if (ctx.functionBody() != null)
        {
            elementStack.push(method);
            ctx.functionBody().accept(this);
            elementStack.pop();
        }
    }

    @Override
    public Void visitObjectDeclaration(KotlinParser.ObjectDeclarationContext ctx)
    {
        Identifier id = ctx.simpleIdentifier().accept(new IdentifierVisitor());
        JavaType singletonClass;
        JavaElement parent = elementStack.peek();
        // A nested object is looked up by short name among the enclosing type's children;
        // otherwise the stack must be empty and the object is looked up as a top-level type.
        if (parent instanceof JavaType)
        {
            singletonClass = parent.getFirstChild(element -> element.getShortName().equals(id.getName()), JavaType.class);
        }
        else
        {
            assert parent == null;
            singletonClass = findToplevelType(id.getName());
            if (singletonClass != null)
            {
                parseResult.addTopLevelElement(singletonClass);
            }
        }

        if (singletonClass != null)
        {
            singletonClass.setLineNumber(id.getLine());
            singletonClass.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            elementStack.push(singletonClass);
            {
                if (ctx.classBody() != null)
                {
                    ctx.classBody().accept(this);
                }
            }
            elementStack.pop();
            globalModel.addProcessor(new KotlinTypeProcessor(singletonClass, ctx.stop.getLine()));
            // The singleton's INSTANCE field, if the model has one, gets the declaration's line.
            JavaField instanceField = singletonClass.getFirstChild(element -> element.getShortName().equals("INSTANCE"), JavaField.class);
            if (instanceField != null)
            {
                instanceField.setLineNumber(id.getLine());
                instanceField.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            }
        }
        return null;
    }

    /**
     * Matches one property name to a field, creates the field when absent, then links getter and
     * setter methods. ctx is null for constructor parameters, so accessor lines fall back to the
     * name's line and no initializer is walked. Under a non-type element such as a method the
     * property is local: only its initializer is walked, with currentIdentifier set so anonymous
     * types created there are searched under the variable's name.
     */
    private void processProperty(KotlinParser.PropertyDeclarationContext ctx, Identifier id)
    {
        assert id != null : "Parameter 'id' of method 'processProperty' must not be null";
        JavaType parentType;
        JavaElement parent = elementStack.peek();
        if (parent instanceof JavaType)
        {
            parentType = (JavaType) parent;
        }
        else if (parent != null)
        {
            if (ctx != null && ctx.expression() != null)
            {
                final Identifier oldIdent = currentIdentifier;
                currentIdentifier = id;
                ctx.expression().accept(this);
                currentIdentifier = oldIdent;
            }
            return;
        }
        else
        {
            // No element on the stack means a top-level property, which belongs to fileType.
            parentType = fileType;
        }
        JavaField field = parentType.getFirstChild(element -> element.getShortName().equals(id.getName()), JavaField.class);
        if (field != null)
        {
            field.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            field.setLineNumber(id.getLine());
            // A matched field loses its BRIDGE and SYNTHETIC flags and is passed to
            // globalModel.removeSyntheticField.
            field.removeFlag(JavaElementFlag.BRIDGE);
            field.removeFlag(JavaElementFlag.SYNTHETIC);
            globalModel.removeSyntheticField(field);
        }
        else
        {
            // A property without a model field still gets one, flagged KEEP, which serves as
            // parent of its accessor functions; a static field of the same name on the enclosing
            // type's parent is then marked GHOST and proxied to it.
            JavaField prop = globalModel.addField(parentType, id.getName(), null);
            prop.setLineNumber(id.getLine());
            prop.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            prop.addFlag(JavaElementFlag.KEEP);
            field = prop;

            final JavaField javaStaticField = parentType.getParent()
                    .getFirstChild(element -> element.getShortName().equals(id.getName()), JavaField.class);
            if (javaStaticField != null && javaStaticField.isStatic())
            {
                javaStaticField.addFlag(JavaElementFlag.GHOST);
                javaStaticField.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                javaStaticField.addChild(new KotlinGhostProxy(javaStaticField, prop, true));
            }
        }

        // Accessor names use the bean pattern: property count gives getCount with no parameters
        // and setCount with one. The first letter is upper-cased with Locale.ENGLISH so the result
        // does not depend on the default locale.
        String modifiedFieldName = id.getName().substring(0, 1).toUpperCase(Locale.ENGLISH) + id.getName().substring(1);
        final String getterName = "get" + modifiedFieldName;
        final String setterName = "set" + modifiedFieldName;
        final List<JavaMethod> getters = parentType.getChildren(element -> element.getShortName().equals(getterName), JavaMethod.class).stream()
                .filter(method -> method.getNumberOfParameters() == 0).collect(Collectors.toList());
        final List<JavaMethod> setters = parentType.getChildren(element -> element.getShortName().equals(setterName), JavaMethod.class).stream()
                .filter(method -> method.getNumberOfParameters() == 1).collect(Collectors.toList());
        JavaMethod getter = null;
        JavaMethod setter = null;
        // One candidate is taken as is; with several, only a synthetic or bridge one is chosen,
        // and if none qualifies the accessor stays unlinked. Setters below follow the same rule.
        if (getters.size() == 1)
        {
            getter = getters.get(0);
        }
        else if (getters.size() > 0)
        {
            getter = getters.stream().filter(candidate -> candidate.isSynthetic() || candidate.isBridge()).findFirst().orElse(null);
        }

        if (setters.size() == 1)
        {
            setter = setters.get(0);
        }
        else if (setters.size() > 0)
        {
            setter = setters.stream().filter(candidate -> candidate.isSynthetic() || candidate.isBridge()).findFirst().orElse(null);
        }

        if (getter != null)
        {
            // A custom getter supplies the line and a body, which is walked with the accessor
            // function on the stack so it gets metrics of its own; the setter below is handled the
            // same way.
            final KotlinParser.GetterContext gctx = ctx == null ? null : ctx.getter();
            final int line = gctx == null ? id.getLine() : gctx.start.getLine();
            final KotlinFunction funct = createAccessorFunction(field, getter, "get", line);

            if (gctx != null && gctx.functionBody() != null)
            {
                elementStack.push(funct);
                gctx.functionBody().accept(this);
                elementStack.pop();
            }
        }
        if (setter != null)
        {
            final KotlinParser.SetterContext sctx = ctx == null ? null : ctx.setter();
            final int line = sctx == null ? id.getLine() : sctx.start.getLine();
            final KotlinFunction funct = createAccessorFunction(field, setter, "set", line);

            if (sctx != null && sctx.functionBody() != null)
            {
                elementStack.push(funct);
                sctx.functionBody().accept(this);
                elementStack.pop();
            }
        }

        // The initializer or delegate is walked with the field on the stack. currentIdentifier is
        // cleared because the field's short name already enters the name path through
        // buildQualifiedName.
        if (ctx != null)
        {
            final Identifier oldIdent = currentIdentifier;
            currentIdentifier = null;
            elementStack.push(field);
            if (ctx.expression() != null)
            {
                ctx.expression().accept(this);
            }
            else if (ctx.propertyDelegate() != null)
            {
                ctx.propertyDelegate().accept(this);
            }
            elementStack.pop();
            currentIdentifier = oldIdent;
        }
    }

    /**
     * Finds or creates the KotlinFunction named get or set under the field, copying the method's
     * descriptor and parameter count, then marks the method GHOST, attaches a proxy from it to the
     * function and gives both the same line.
     */
    private KotlinFunction createAccessorFunction(JavaElement field, JavaMethod method, String newName, int line)
    {
        KotlinFunction funct = field.getFirstChild(candidate -> candidate.getShortName().equals(newName), KotlinFunction.class);
        if (funct == null)
        {
            funct = new KotlinFunction(method.getModelServiceProvider(), field, newName, method.getDescriptor());
            field.addChild(funct);
            funct.setNumberOfParameters(method.getNumberOfParameters());
        }
        funct.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
        method.addFlag(JavaElementFlag.GHOST);
        method.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
        // Each call adds another proxy child to the method.
        method.addChild(new KotlinGhostProxy(method, funct, false));
        funct.setLineNumber(line);
        method.setLineNumber(line);
        return funct;
    }

    @Override
    public Void visitPropertyDeclaration(KotlinParser.PropertyDeclarationContext ctx)
    {
        if (ctx.variableDeclaration() != null)
        {
            Identifier id = ctx.variableDeclaration().accept(new IdentifierVisitor());
            processProperty(ctx, id);
        }
        else
        {
            // Every name of a multi-variable declaration is processed with the same context, so
            // its initializer is walked once per name.
            final List<Identifier> ids = ctx.multiVariableDeclaration().accept(new MultiIdentifierVisitor());
            ids.forEach(identifier -> processProperty(ctx, identifier));
        }
        return null;
    }

    @Override
    public Void visitAnonymousInitializer(KotlinParser.AnonymousInitializerContext ctx)
    {
        // Metrics of the block are credited to a constructor: the first one that already has a
        // line from source, or, when none has, the single constructor the class must then have,
        // which is set up here with a fresh metrics state and the block's start line.
        JavaType type = (JavaType) elementStack.peek();
        final List<JavaConstructor> constructors = type.getChildren(JavaConstructor.class);
        JavaConstructor primary = constructors.stream().filter(constructor -> constructor.getLineNumber() > 0).findFirst().orElse(null);
        final JavaMethod method = currentMethod;
        final int oldNesting = nestingDepth;
        final int oldMaxNesting = maxNestingDepth;
        if (primary == null)
        {
            assert constructors.size() == 1;
            primary = constructors.get(0);
            primary.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            primary.setLineNumber(ctx.start.getLine());
            primary.initMetrics();
            maxNestingDepth = 0;
        }
        else
        {
            // A constructor already matched keeps its recorded maximum, so several init blocks
            // accumulate: blocks with nesting 2 and then 1 leave 2.
            maxNestingDepth = primary.getMaxNesting();
        }
        nestingDepth = 0;
        currentMethod = primary;
        elementStack.push(primary);
        ctx.block().accept(this);
        elementStack.pop();
        // The constructor receives the highest nesting across its blocks, and the saved method and
        // counters are put back for whatever follows.
        primary.setMaxNesting(maxNestingDepth);
        currentMethod = method;
        nestingDepth = oldNesting;
        maxNestingDepth = oldMaxNesting;
        return null;
    }

    @Override
    public Void visitClassParameter(KotlinParser.ClassParameterContext ctx)
    {
        // Only val or var parameters declare properties; other constructor parameters are skipped,
        // and no part of the parameter is visited here.
        if (ctx.VAL() != null || ctx.VAR() != null)
        {
            Identifier id = ctx.simpleIdentifier().accept(new IdentifierVisitor());
            processProperty(null, id);
        }
        return null;
    }

    private JavaType findAnonymousType(List<JavaType> anonymousTypes, int firstLineNumber, int lastLineNumber)
    {
        Iterator<JavaType> iter = anonymousTypes.iterator();
        List<JavaType> matches = new ArrayList<>();
        while (iter.hasNext())
        {
            final JavaType candidate = iter.next();

            final AnonymousTypeInfo info = moduleModel.getAnonymousTypeInfo(candidate);
            if (info == null)
            {
                continue;
            }
            if (info.hasInstantiationInfo())
            {
                final Map<JavaMethod, List<Integer>> instMap = info.getInstantiationInfo();
                if (currentMethod != null)
                {
                    final List<Integer> instList = instMap.get(currentMethod);
                    if (instList != null)
                    {
                        if (instList.contains(firstLineNumber))
                        {
                            return candidate;
                        }
                    }
                }
                else
                {
                    if (instMap.values().stream().anyMatch(list -> list.contains(firstLineNumber)))
                    {
                        return candidate;
                    }
                }
            }

            final int firstStatementLine = info.getLineNumberOfFirstInstructionInMethod();
            if (firstStatementLine > 0 && firstLineNumber <= firstStatementLine && firstStatementLine <= lastLineNumber)
            {
                matches.add(candidate);
            }
        }
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Resolves the anonymous type for ctx by lines, then by name prefix: inside method run of a
     * type named Outer with currentIdentifier handler the prefix is "Outer$run$handler$",
     * otherwise "Outer$run$". A found type gets the start line, is moved under the stack top
     * immediately, unlike class declarations which queue the move, and is queued for a
     * KotlinTypeProcessor.
     */
    private JavaType resolveAnonymousType(JavaType type, ParserRuleContext ctx)
    {
        final List<JavaType> anonymousTypes = AnonymousTypes.getNestedAnonymousTypes(type);
        JavaType anonymousType = findAnonymousType(anonymousTypes, ctx.start.getLine(), ctx.stop.getLine());
        if (anonymousType == null)
        {
            final String contextName;
            if (currentIdentifier != null)
            {
                contextName = buildQualifiedName(false) + currentIdentifier.getName() + '$';
            }
            else
            {
                contextName = buildQualifiedName(false);
            }
            anonymousType = anonymousTypes.stream().filter(candidate -> candidate.getName().startsWith(contextName)).findFirst().orElse(null);
        }
        if (anonymousType != null)
        {
            anonymousType.setLineNumber(ctx.start.getLine());
            anonymousType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            final JavaElement parent = elementStack.peek();
            if (parent != null && anonymousType.getParent() != parent)
            {
                anonymousType.changeParent(parent, true);
            }
            globalModel.addProcessor(new KotlinTypeProcessor(anonymousType, ctx.stop.getLine()));
        }
        return anonymousType;
    }

    @Override
    public Void visitObjectLiteral(KotlinParser.ObjectLiteralContext ctx)
    {
        // Object expressions are searched among anonymous types of the nearest real type, ignoring
        // local-function helpers; without a match the body is skipped.
        final JavaType anonymousType = resolveAnonymousType(findEnclosingType(false), ctx);
        if (anonymousType != null)
        {
            elementStack.push(anonymousType);
            ctx.classBody().accept(this);
            elementStack.pop();
        }
        return null;
    }

    @Override
    public Void visitPostfixUnaryExpression(KotlinParser.PostfixUnaryExpressionContext ctx)
    {
        // The flag is saved on entry and restored at the end, so it only affects the suffixes of
        // this expression and what they contain.
        final boolean isScopeFunction = inScopeFunctionCall;
        if (ctx.primaryExpression() != null)
        {
            ctx.primaryExpression().accept(this);
        }
        Identifier lastIdent = null;
        // A navigation suffix remembers the member name, a later call suffix marks a
        // scope-function call when that name is in SCOPE_FUNCTION_NAMES, and any other suffix
        // forgets the name. x.apply { } sets the flag before its call suffix and trailing lambda
        // are visited; x.map { } does not.
        for (KotlinParser.PostfixUnarySuffixContext suffix : ctx.postfixUnarySuffix())
        {
            if (suffix.navigationSuffix() != null)
            {
                if (suffix.navigationSuffix().simpleIdentifier() != null)
                {
                    lastIdent = suffix.navigationSuffix().simpleIdentifier().accept(new IdentifierVisitor());
                }
                else
                {
                    lastIdent = null;
                }
            }
            else if (suffix.callSuffix() != null)
            {
                inScopeFunctionCall = lastIdent != null && SCOPE_FUNCTION_NAMES.contains(lastIdent.getName());
            }
            else
            {
                lastIdent = null;
            }
            suffix.accept(this);
        }
        inScopeFunctionCall = isScopeFunction;
        return null;
    }

    @Override
    public Void visitCallSuffix(KotlinParser.CallSuffixContext ctx)
    {
        // The flag survives only for a call with neither value nor type arguments, that is a bare
        // trailing lambda: x.let(::f) or x.let<Int> { } clears it.
        inScopeFunctionCall = inScopeFunctionCall && ctx.valueArguments() == null && ctx.typeArguments() == null;
        return super.visitCallSuffix(ctx);
    }

    @Override
    public Void visitFunctionBody(KotlinParser.FunctionBodyContext ctx)
    {
        // A body whose stack top is a method starts fresh metrics for it and queues a
        // MethodProcessor with the body's last line; any other top collects no metrics. The
        // previous method and counters are restored afterwards so an enclosing body continues
        // where it left off.
        final NamedElement currentElement = elementStack.peek();
        final JavaMethod method = currentMethod;
        final int oldNesting = nestingDepth;
        final int oldMaxNesting = maxNestingDepth;

        if (currentElement instanceof JavaMethod)
        {
            currentMethod = (JavaMethod) currentElement;
            currentMethod.initMetrics();
            nestingDepth = 0;
            maxNestingDepth = 0;
            globalModel.addProcessor(new MethodProcessor(currentMethod, ctx.getStop().getLine()));
        }
        else
        {
            currentMethod = null;
        }
        visitChildren(ctx);
        if (currentMethod != null)
        {
            // An expression body counts as one statement
            if (ctx.expression() != null && currentMethod.getNumberOfStatements() == 0)
            {
                // Example: fun f() = a + b contains no statement nodes and ends with a count of 1.
                currentMethod.incrementNumberOfStatements();
            }
            currentMethod.setMaxNesting(maxNestingDepth);
        }
        currentMethod = method;
        nestingDepth = oldNesting;
        maxNestingDepth = oldMaxNesting;
        return null;
    }

    @Override
    public Void visitLambdaLiteral(KotlinParser.LambdaLiteralContext ctx)
    {
        final NamedElement currentElement = elementStack.peek();
        final JavaMethod method = currentMethod;
        final int oldNesting = nestingDepth;
        final int oldMaxNesting = maxNestingDepth;

        // A lambda whose own method was pushed by visitNestedContext starts fresh metrics; a
        // lambda with the current method still on top, such as a scope-function lambda, keeps
        // counting into it; under any other element metrics are switched off.
        if (currentElement instanceof JavaMethod && currentElement != method)
        {
            currentMethod = (JavaMethod) currentElement;
            currentMethod.initMetrics();
            nestingDepth = 0;
            maxNestingDepth = 0;
            globalModel.addProcessor(new MethodProcessor(currentMethod, ctx.getStop().getLine()));
        }
        else if (currentElement != method)
        {
            currentMethod = null;
        }
        visitChildren(ctx);
        if (currentMethod != null)
        {
            currentMethod.setMaxNesting(maxNestingDepth);
        }
        currentMethod = method;
        nestingDepth = oldNesting;
        // The enclosing maximum is restored only when the lambda had its own method; otherwise
        // nesting reached inside it stays in the enclosing method's maximum.
        if (currentElement != method)
        {
            maxNestingDepth = oldMaxNesting;
        }
        return null;
    }

    @Override
    public Void visitStatement(KotlinParser.StatementContext ctx)
    {
        // Counted after the children, when any nested body has already restored currentMethod, so
        // each statement counts toward the method it lies in directly.
        visitChildren(ctx);
        if (currentMethod != null)
        {
            currentMethod.incrementNumberOfStatements();
        }
        return null;
    }

    @Override
    public Void visitControlStructureBody(KotlinParser.ControlStructureBodyContext ctx)
    {
        // Each control-structure body adds one level, and the maximum is taken after the children,
        // once deeper levels are recorded: an if inside a for body yields a maximum of 2.
        nestingDepth += 1;
        visitChildren(ctx);
        maxNestingDepth = Integer.max(maxNestingDepth, nestingDepth);
        nestingDepth -= 1;
        return null;
    }

    @Override
    public Void visitCatchBlock(KotlinParser.CatchBlockContext ctx)
    {
        // Catch and finally blocks each count as one nesting level, in the same way as
        // control-structure bodies.
        nestingDepth += 1;
        visitChildren(ctx);
        maxNestingDepth = Integer.max(maxNestingDepth, nestingDepth);
        nestingDepth -= 1;
        return null;
    }

    @Override
    public Void visitFinallyBlock(KotlinParser.FinallyBlockContext ctx)
    {
        nestingDepth += 1;
        visitChildren(ctx);
        maxNestingDepth = Integer.max(maxNestingDepth, nestingDepth);
        nestingDepth -= 1;
        return null;
    }

    @Override
    public Void visitLoopStatement(KotlinParser.LoopStatementContext ctx)
    {
        if (currentMethod != null)
        {
            // A loop adds one to both the plain and the modified cyclomatic complexity; an if
            // expression below does the same.
            currentMethod.incrementCyclomaticComplexity();
            currentMethod.incrementModifiedCyclomaticComplexity();
        }
        visitChildren(ctx);
        return null;
    }

    @Override
    public Void visitIfExpression(KotlinParser.IfExpressionContext ctx)
    {
        if (currentMethod != null)
        {
            currentMethod.incrementCyclomaticComplexity();
            currentMethod.incrementModifiedCyclomaticComplexity();
        }
        visitChildren(ctx);
        return null;
    }

    @Override
    public Void visitWhenExpression(KotlinParser.WhenExpressionContext ctx)
    {
        if (currentMethod != null)
        {
            // A when adds one to the modified complexity only, while each entry adds one to the
            // plain complexity: three entries including else give +3 plain and +1 modified.
            currentMethod.incrementModifiedCyclomaticComplexity();
        }
        visitChildren(ctx);
        return null;
    }

    @Override
    public Void visitWhenEntry(KotlinParser.WhenEntryContext ctx)
    {
        if (currentMethod != null)
        {
            currentMethod.incrementCyclomaticComplexity();
        }
        visitChildren(ctx);
        return null;
    }

    @Override
    public Void visitDisjunction(KotlinParser.DisjunctionContext ctx)
    {
        if (currentMethod != null)
        {
            // One logical operation per || token: a || b || c adds 2; conjunctions below count &&
            // tokens the same way.
            for (TerminalNode terminal : ctx.DISJ())
            {
                currentMethod.incrementNumberOfLogicalOperations();
            }
        }
        visitChildren(ctx);
        return null;
    }

    @Override
    public Void visitConjunction(KotlinParser.ConjunctionContext ctx)
    {
        if (currentMethod != null)
        {
            for (TerminalNode terminal : ctx.CONJ())
            {
                currentMethod.incrementNumberOfLogicalOperations();
            }
        }
        visitChildren(ctx);
        return null;
    }

    /**
     * Handles lambdas and anonymous functions. Outside a scope-function call it looks for the
     * anonymous type created there and its first JavaNonInitializer child not flagged BRIDGE; if
     * found, both are pushed so visitLambdaLiteral starts separate metrics for that method.
     * Otherwise the construct counts as one nesting level of the enclosing method, raised before
     * the children so even an empty lambda counts.
     */
    private Void visitNestedContext(ParserRuleContext ctx)
    {
        final JavaType anonymousType = inScopeFunctionCall ? null : resolveAnonymousType(findEnclosingType(false), ctx);
        boolean foundMethod = false;
        if (anonymousType != null)
        {
            JavaMethod method = (JavaMethod) anonymousType.getChildren(JavaNonInitializer.class).stream()
                    .filter(candidate -> candidate.hasFlag(JavaElementFlag.BRIDGE) == false).findFirst().orElse(null);
            if (method != null)
            {
                method.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                method.setLineNumber(ctx.start.getLine());
                elementStack.push(anonymousType);
                elementStack.push(method);
                visitChildren(ctx);
                elementStack.pop();
                elementStack.pop();
                foundMethod = true;
            }
        }
        if (foundMethod == false)
        {
            nestingDepth += 1;
            maxNestingDepth = Integer.max(nestingDepth, maxNestingDepth);
            visitChildren(ctx);
            nestingDepth -= 1;
        }
        return null;
    }

    @Override
    public Void visitAnnotatedLambda(KotlinParser.AnnotatedLambdaContext ctx)
    {
        // Annotated lambdas passed to calls go through the same resolution as function literals.
        return visitNestedContext(ctx);
    }

    @Override
    public Void visitFunctionLiteral(KotlinParser.FunctionLiteralContext ctx)
    {
        return visitNestedContext(ctx);
    }
}
