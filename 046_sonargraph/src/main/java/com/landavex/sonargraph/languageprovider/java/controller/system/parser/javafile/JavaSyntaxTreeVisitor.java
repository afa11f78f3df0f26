/*
 * Walks the parsed syntax tree of one Java source file and attaches what it finds to model
 * elements that were already built from byte code. Types, methods, fields, static blocks and
 * anonymous classes are looked up in the global model, flagged as found in source and given line
 * numbers, while missing ones are reported to the parse result. During the descent,
 * m_currentParent and m_currentMethod track the enclosing model element, and a chain of generic
 * parameter tables maps type variables to their bounds. Type names, parameter lists and
 * annotations are computed bottom-up and stored as node attributes, which parent visitors read
 * back. Per-method metrics are counted along the way, and the inline dependencies collected during
 * the walk reach the global model only when finished() is called afterwards.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.annotation.AnnotationValueList;
import com.landavex.sonargraph.core.model.annotation.BooleanAnnotationValue;
import com.landavex.sonargraph.core.model.annotation.ClassAnnotation;
import com.landavex.sonargraph.core.model.annotation.EnumAnnotationValue;
import com.landavex.sonargraph.core.model.annotation.NumericAnnotationValue;
import com.landavex.sonargraph.core.model.annotation.StringAnnotationValue;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.AnonymousNestedTypesHelper;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.AnonymousTypeInfo;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.FormalParameterLocationProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.InlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaFileParseResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.LocationProcessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visitor hooks override the JavaVisitor defaults. Many of them visit their children or call the
 * superclass first, so that child nodes already carry their NAME, TYPE_NAME, IS_BASIC_TYPE or LIST
 * attributes by the time the parent reads them.
 */
final class JavaSyntaxTreeVisitor extends JavaVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaSyntaxTreeVisitor.class);
    /**
     * Grammar node names used with getChild to find anonymous class bodies, statement blocks and
     * parameter lists.
     */
    private static final String CLASS_BODY = "ClassBody";
    private static final String BLOCK = "Block";
    private static final String FORMAL_PARAMETERS = "FormalParameters";
    /**
     * Both spellings are checked because visitAnnotation records an annotation name as it appears
     * in source, either simple or qualified.
     */
    private static final String JAVA_LANG_OVERRIDE = "java.lang.Override";
    private static final String OVERRIDE = "Override";

    /**
     * Attribute keys that one visitor sets on a node and another reads back, either from a child
     * or through getInheritedAttribute.
     */
    private static final String NAME = "name";
    private static final String TYPE_NAME = "type_name";
    private static final String IS_MEMBER = "is_member";
    private static final String PARAMETER_NAME_LIST = "pnl";
    private static final String IS_DOT_CLASS = "idc";
    private static final String HAS_CASE = "hasCase";
    private static final String HAS_BLOCK = "hasBlock";
    private static final String IS_BASIC_TYPE = "isBasic";
    private static final String ANNOTATION = "annotation";
    private static final String LIST = "list";

    /**
     * Tracks how deeply control structures are nested inside one method or static block body. A
     * fresh instance is installed for each body, and its maximum is stored on the method when the
     * body is finished.
     */
    private static class NestingInfo
    {
        private int m_nesting = 0;
        private int m_maxNesting = 0;

        private void increment()
        {
            m_nesting++;
            // The maximum is updated on every increment, so an if inside an if gives m_maxNesting
            // 2, and that value stays after both levels are left.
            m_maxNesting = Math.max(m_nesting, m_maxNesting);
        }

        private void decrement()
        {
            m_nesting--;
            assert m_nesting >= 0;
        }
    }

    /**
     * Simple names of parameters, locals, catch variables and switch label or argument identifiers
     * seen in the current body. A lone identifier found in this set is not reported as a potential
     * type reference. processMember clears the set after each method body.
     */
    private final Set<String> m_parametersAndLocals = new THashSet<>();
    /**
     * Names of every annotation visited since processMember last cleared the list. It is used to
     * decide whether the member being processed carries an override annotation.
     */
    private final List<String> m_currentAnnotations = new ArrayList<>();
    /**
     * Cache of anonymous nested types per enclosing type. Matching removes entries from the cached
     * lists, so each anonymous type is assigned to at most one body in source.
     */
    private final Map<JavaType, List<JavaType>> m_typeToNestedAnonymousTypes = new THashMap<>();
    /**
     * Collects imports, annotations, class literal usages and potential type references for the
     * whole file. It is registered with the global model in finished(), and only if it is not
     * empty.
     */
    private final InlineDependencyProcessor m_inlineDependencyProcessor = new InlineDependencyProcessor();

    private final JavaFileParseResult m_result;
    private final IJavaGlobalModel m_globalModel;
    private final IJavaModuleModel m_moduleModel;
    private final TFile m_sourceFile;

    /**
     * Start of a chain of generic parameter tables. Each class, record, interface and member
     * pushes a new table chained to the current one and pops it when done, so type variables
     * defined in a scope are known only while that scope is visited.
     */
    private GenericParameterTable m_genericTable = new GenericParameterTable(null);
    private String m_packageName;
    /**
     * Model element that encloses the node being visited: a type, method, static block, field or
     * anonymous type. It is null outside any type.
     */
    private JavaElement m_currentParent;
    /**
     * Method or initializer whose metrics are being counted. It is null in a type body outside
     * member bodies and inside anonymous class bodies, and the metric hooks count nothing while it
     * is null.
     */
    private JavaMethod m_currentMethod;
    /**
     * Modifiers node held back for the next enterType call. The type declaration visitors set it,
     * and processMember sets it for nested types. enterType consumes it and resets it to null,
     * including when entering fails.
     */
    private Node m_currentModifiers;
    /**
     * Guards calculateRelativePath so the relative source path is computed at most once per
     * visitor.
     */
    private boolean m_relativePathCalculated;
    /**
     * True while a switch label is being visited, so visitPrimary reports identifiers in the label
     * as switch case information.
     */
    private boolean m_inSwitchLabel;
    /**
     * Position of the catch type being visited. It is non-null only during visitCatchType in a
     * non-initializer method, and while it is set, visitIDENT records each identifier as a caught
     * type name.
     */
    private Position m_catchTypeAt;
    /**
     * Null outside method and static block bodies, so incNesting and decNesting do nothing for
     * statements in field initializers.
     */
    private NestingInfo m_nestingInfo;
    /**
     * Header parameters of the record being visited. A member that has a block but no parameter
     * list of its own (such as a compact constructor) takes these parameters and clears the field.
     * Otherwise visitRecordDecl matches the constructor from the header itself.
     */
    private InnerNode m_recordFormalParameters;

    /**
     * All four arguments are required. The result object receives top-level elements, errors and
     * the relative path, and the two models are where elements are looked up and where dependency
     * processors are registered.
     */
    JavaSyntaxTreeVisitor(TFile sourceFile, IJavaGlobalModel globalModel, IJavaModuleModel moduleModel, JavaFileParseResult result)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'JavaSyntaxTreeVisitor' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'JavaSyntaxTreeVisitor' must not be null";
        assert moduleModel != null : "Parameter 'moduleModel' of method 'JavaSyntaxTreeVisitor' must not be null";
        assert result != null : "Parameter 'result' of method 'JavaSyntaxTreeVisitor' must not be null";
        m_globalModel = globalModel;
        m_moduleModel = moduleModel;
        m_sourceFile = sourceFile;
        m_result = result;
    }

    /**
     * Returns m_currentParent if it is a type, otherwise its nearest enclosing type. For example,
     * a method yields its declaring class, and an anonymous class yields itself.
     */
    private JavaType getCurrentType()
    {
        if (m_currentParent == null)
        {
            return null;
        }
        if (m_currentParent instanceof JavaType)
        {
            return (JavaType) m_currentParent;
        }
        return m_currentParent.getParent(JavaType.class);
    }

    /**
     * Does nothing outside a body, where m_nestingInfo is null.
     */
    private void incNesting()
    {
        if (m_nestingInfo != null)
        {
            m_nestingInfo.increment();
        }
    }

    private void decNesting()
    {
        if (m_nestingInfo != null)
        {
            m_nestingInfo.decrement();
        }
    }

    /**
     * The children are visited first so the Name child carries its NAME attribute. The import is
     * then recorded with flags telling whether STATIC and MULT tokens are present.
     */
    @Override
    public void visitImport(InnerNode tree)
    {
        Node identNode = tree.getChild("Name");
        tree.visitChildren(this);
        if (identNode != null)
        {
            m_inlineDependencyProcessor.processImport(tree.getChild("STATIC") != null, tree.getChild("MULT") != null, identNode.getString(NAME));
        }
    }

    /**
     * Called from both the package declaration and enterType, so a file without a package
     * declaration still gets its relative path, computed with a null package name.
     */
    private void calculateRelativePath()
    {
        if (!m_relativePathCalculated)
        {
            JavaSyntaxTreeVisitorUtility.calculateRelativeSourcePath(m_moduleModel, m_sourceFile, m_packageName, m_result);
            m_relativePathCalculated = true;
        }
    }

    @Override
    public void visitPackageSpec(InnerNode tree)
    {

        // Accepting the Name node lets visitName store the package name as its NAME attribute,
        // which is read back on the next line.
        Node nameNode = tree.getChild("Name");
        nameNode.accept(this);
        m_packageName = (String) tree.getAttribute("Name", NAME);
        assert m_packageName != null;

        // Add the package as a simple potential import to support fully qualified types
        m_inlineDependencyProcessor.processImport(false, true, m_packageName);

        // Must come after m_packageName is set, because the path computation uses the package
        // name.
        calculateRelativePath();

        // A package-info file declares no type, so its type is looked up directly as
        // <package>.package-info. For example, package a.b gives a.b.package-info.
        if (m_sourceFile.getName().equals("package-info.java"))
        {
            // Handle package info types
            String typeName = m_packageName + ".package-info";

            JavaType type = m_globalModel.getType(m_moduleModel.getModule(), typeName);

            Position pos = nameNode.getPosition();
            if (type != null)
            {
                type.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                type.setLineNumber(pos.getLine());

                m_result.addTopLevelElement(type);

                Node node = tree.getChild("Annotations");
                if (node != null)
                {
                    // The type is made the parent only while its annotations are visited, and then
                    // reset to null, because no type is open at package level.
                    m_currentParent = type;
                    node.accept(this);
                    // visitAnnotations stores a LIST on this node when no enclosing list exists,
                    // and that list is read back here.
                    List<Annotation> annotations = (List<Annotation>) node.getAttribute(LIST);
                    assert annotations != null;
                    annotations.forEach(annotation -> {
                        m_inlineDependencyProcessor.addAnnotation(type, annotation);
                    });
                    m_currentParent = null;
                }
            }
            else
            {
                m_result.noClassFileFound("Missing class file for type '" + typeName + "'", pos);
            }
        }
    }

    @Override
    public void visitTopLevelTypeDecl(InnerNode tree)
    {
        // The implicit class is named after the file without its extension and is looked up
        // without a package prefix. For example, Main.java gives Main.
        if (tree.getChild("MemberDecl") != null) /* only a member declaration indicates an implicitly declared top level class */
        {
            // Handle unnamed type (or implicit top level class)
            String implicitClassName = FileUtility.removeExtension(m_sourceFile.getName());
            JavaType newCurrentType = m_globalModel.getType(m_moduleModel.getModule(), implicitClassName);

            if (newCurrentType != null)
            {
                newCurrentType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                newCurrentType.setLineNumber(1);
                m_result.addTopLevelElement(newCurrentType);
            }
            else
            {
                m_result.noClassFileFound("Missing class file for implicit type '" + implicitClassName + "'", tree.getPosition());
            }

            if (newCurrentType != null)
            {
                // The members are visited only when the implicit class exists, with that class as
                // parent. Otherwise the whole declaration is skipped.
                m_currentParent = newCurrentType;
                super.visitTopLevelTypeDecl(tree);
                m_currentParent = null;
            }
        }
        else
        {
            super.visitTopLevelTypeDecl(tree);
        }
    }

    @Override
    public void visitName(InnerNode tree)
    {
        // Stores the lexeme of the first child as NAME. Imports, packages and annotations read it
        // after accepting this node.
        String name = tree.getChildAt(0).getLexeme();
        tree.setAttribute(NAME, name);
    }

    /** @return true if the type is successfully entered */
    private boolean enterType(InnerNode tree)
    {
        // Resolves the IDENT of a type declaration to a model type. A top-level type is looked up
        // by its package-qualified name. A member type is found among the current parent's
        // children by Outer$Name. A local class is matched to the lowest-numbered Outer$<n>Name
        // child that has no line number yet. On success the type becomes m_currentParent, the
        // pending modifiers are applied to it as annotations, and it gets its line number. A true
        // return must be paired with leaveType.
        calculateRelativePath();

        // If the result already reports duplicates, no type from this file is entered and the
        // pending modifiers are dropped, so the caller skips the whole declaration subtree.
        if (!m_result.isDuplicate().isEmpty())
        {
            m_currentModifiers = null;
            return false;
        }

        Node node = tree.getChild("IDENT");
        assert node != null;
        String name = node.getLexeme();
        JavaType currentType = getCurrentType();
        JavaType newCurrentType = null;
        Position pos = node.getPosition();
        if (currentType != null)
        {
            // For example, class Inner declared inside a.Outer gives a.Outer$Inner.
            String nestedName = String.format("%s$%s", currentType.getFqName(), name);
            if (!(m_currentParent instanceof JavaType))
            {
                // The class is a local class
                assert m_currentParent instanceof JavaMethod;
                // A local class shares its short name with the byte-code type, but its binary name
                // has a number between the last '$' and the name, so every child with that short
                // name is a candidate.
                List<JavaType> nestedTypes = currentType.getChildren(new ShortNameFilter(name), JavaType.class);
                int lowestIndex = Integer.MAX_VALUE;
                for (JavaType nestedType : nestedTypes)
                {
                    // A child named exactly Outer$Name is a member class, and a child with a
                    // positive line number was already matched to an earlier declaration, so both
                    // are skipped.
                    if (nestedType.getFqName().equals(nestedName) || nestedType.getLineNumber() > 0)
                    {
                        continue;
                    }

                    // Check if the remaining part in the FQ name indicates this is an anonymous or local inner class
                    String n = nestedType.getFqName();
                    int dollarPos = n.lastIndexOf('$');
                    // The text between the last '$' and the trailing name must not be empty. For
                    // a.Outer$1Local and the name Local, dollarPos + 1 is 8 and the length minus
                    // the name length is 9, so substring(8, 9) is "1".
                    if (dollarPos + 1 > n.length() - name.length())
                    {
                        continue;
                    }
                    String numberString = n.substring(dollarPos + 1, n.length() - name.length());
                    int index;
                    try
                    {
                        // A non-numeric infix means the candidate does not follow the local class
                        // naming, so it is skipped.
                        index = Integer.parseInt(numberString);
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }

                    // Keeps the lowest number. With Outer$1Local and Outer$2Local both unplaced,
                    // the first declaration in source takes $1, and once $1 has a line number the
                    // next declaration takes $2.
                    if (index < lowestIndex)
                    {
                        newCurrentType = nestedType;
                        lowestIndex = index;
                    }
                }

                if (newCurrentType != null)
                {
                    // The byte-code type is moved under the enclosing method so that the model
                    // mirrors the source nesting.
                    newCurrentType.changeParent(m_currentParent, true);
                    newCurrentType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                }
            }
            else
            {
                // The class is nested in another class
                newCurrentType = m_currentParent.getFirstChild(new FqTypeNameFilter(nestedName), JavaType.class);
                if (newCurrentType != null)
                {
                    newCurrentType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                }
            }

            if (newCurrentType == null)
            {
                m_result.noClassFileFound("Missing class file for type '" + nestedName + "'", pos);
            }
        }
        else
        {
            // Without a package declaration, the simple name is used as the full name.
            String typeName;
            if (m_packageName != null)
            {
                typeName = m_packageName + "." + name;
            }
            else
            {
                typeName = name;
            }
            newCurrentType = m_globalModel.getType(m_moduleModel.getModule(), typeName);
            if (newCurrentType != null)
            {
                newCurrentType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                m_result.addTopLevelElement(newCurrentType);
            }
            else
            {
                m_result.noClassFileFound("Missing class file for type '" + typeName + "'", pos);
            }
        }

        if (newCurrentType != null)
        {
            // The new type becomes the parent before the held-back modifiers are visited, so their
            // annotations are built in its context and attached to it.
            m_currentParent = newCurrentType;
            if (m_currentModifiers != null)
            {
                m_currentModifiers.accept(this);

                List<Annotation> annotations = (List<Annotation>) m_currentModifiers.getAttribute(LIST);
                assert annotations != null;
                annotations.forEach(annotation -> {
                    m_inlineDependencyProcessor.addAnnotation(m_currentParent, annotation);
                });
                m_currentModifiers = null;
            }
            newCurrentType.setLineNumber(pos.getLine());

            // Names in a NameList child are resolved first. UserTypeNameCollector then gathers the
            // user type names so that each one can be given its own location.
            InnerNode nameList = (InnerNode) tree.getChild("NameList");
            if (nameList != null)
            {
                nameList.accept(this);

                UserTypeNameCollector collector = new UserTypeNameCollector();
                nameList.accept(collector);
                List<InnerNode> userTypeNames = collector.getUserTypeNames();
                /* We want a resolved location only if it spans several lines */
                if (spansMultipleLines(m_currentParent.getLineNumber(), userTypeNames))
                {
                    for (Node userType : userTypeNames)
                    {
                        String userTypeName = (String) userType.getAttribute(NAME);
                        // Falls back to the lexeme of the first child when no NAME attribute was
                        // computed for the node.
                        if (userTypeName == null)
                        {
                            userTypeName = ((InnerNode) userType).getChildAt(0).getLexeme();
                        }
                        if (userTypeName != null)
                        {
                            Position position = userType.getPosition();
                            if (position != null)
                            {
                                int lineNumber = position.getLine();
                                // Each name gets a LocationProcessor with its own line. A header
                                // broken over several lines therefore reports each listed name at
                                // the line where it stands, not at the declaration line.
                                LocationProcessor processor = new LocationProcessor(newCurrentType, userTypeName, lineNumber);
                                m_globalModel.addDependencyProcessor(processor);
                            }
                        }
                    }
                }
            }
        }
        if (newCurrentType != null)
        {
            return true;
        }
        // On failure the pending modifiers are dropped so they cannot attach to a later type.
        m_currentModifiers = null;
        return false;
    }

    private void leaveType()
    {
        assert m_currentParent != null : "Parameter 'm_currentParent' of method 'leaveType' must not be null";
        // Moves back to the enclosing element. For a local class this is the method, and
        // m_currentMethod is restored as well, because members of the local class set it to null
        // when they finish.
        m_currentParent = m_currentParent.getParent(JavaElement.class);
        if (m_currentParent instanceof JavaMethod)
        {
            m_currentMethod = (JavaMethod) m_currentParent;
        }
    }

    @Override
    public void visitTypeDeclaration(InnerNode tree)
    {
        // With two children, the first is the modifiers. They are held for enterType instead of
        // being visited here, because their annotations belong to the type, which is resolved only
        // when the last child is visited.
        if (tree.size() == 2)
        {
            m_currentModifiers = tree.getChildAt(0);
        }
        tree.getChildAt(tree.size() - 1).accept(this);
    }

    @Override
    public void visitITypeDeclaration(InnerNode tree)
    {
        // Same as visitTypeDeclaration, for type declarations in an interface body, whose
        // modifiers are IModifiers.
        if (tree.size() == 2)
        {
            m_currentModifiers = tree.getChildAt(0);
        }
        tree.getChildAt(tree.size() - 1).accept(this);
    }

    @Override
    public void visitClassDecl(InnerNode tree)
    {
        // If the type cannot be entered, its body is skipped entirely and contributes nothing to
        // the model.
        if (enterType(tree))
        {
            // A table for the class's own type parameters is pushed before its children are
            // visited and popped after leaveType.
            m_genericTable = new GenericParameterTable(m_genericTable);
            tree.visitChildren(this);
            leaveType();
            m_genericTable = m_genericTable.pop();
        }
    }

    @Override
    public void visitRecordDecl(InnerNode tree)
    {
        if (enterType(tree))
        {
            m_genericTable = new GenericParameterTable(m_genericTable);

            InnerNode formalParams = (InnerNode) tree.getChild(FORMAL_PARAMETERS);
            // The previous value is saved and restored, so a record nested inside another record
            // does not lose the outer header.
            InnerNode oldRecordFormalParameters = m_recordFormalParameters;
            m_recordFormalParameters = formalParams;

            tree.visitChildren(this);

            // Still non-null only if no member without its own parameter list consumed the header
            // in processMember. In that case the constructor is matched from the header
            // parameters, with a null name and a null return type, and gets initializer
            // information positioned at the record name.
            if (m_recordFormalParameters != null)
            {
                JavaMethod currentMethod = JavaSyntaxTreeVisitorUtility.matchMethod(m_inlineDependencyProcessor, null, null, formalParams, m_currentParent,
                        m_globalModel, true);
                if (currentMethod != null)
                {
                    currentMethod.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                    setInitializerInfo(tree, tree.getChild("IDENT").getPosition(), (JavaInitializer) currentMethod);
                }
            }
            m_recordFormalParameters = oldRecordFormalParameters;

            // Each FormalParameter of the record header is also matched to a field of the record.
            for (Node child : formalParams.getChildren())
            {
                if (child.getNodeName().equals("FormalParameter"))
                {
                    InnerNode param = (InnerNode) child;
                    JavaSyntaxTreeVisitorUtility.matchField(param, m_currentParent, m_result);
                }
            }

            leaveType();
            m_genericTable = m_genericTable.pop();
        }
    }

    @Override
    public void visitEnumDecl(InnerNode tree)
    {
        // Enums take no generic table because the language does not let them declare type
        // parameters.
        if (enterType(tree))
        {
            tree.visitChildren(this);
            leaveType();
        }
    }

    @Override
    public void visitInterfaceDecl(InnerNode tree)
    {
        if (enterType(tree))
        {
            m_genericTable = new GenericParameterTable(m_genericTable);
            tree.visitChildren(this);
            leaveType();
            m_genericTable = m_genericTable.pop();
        }
    }

    @Override
    public void visitAnnotationDecl(InnerNode tree)
    {
        // Annotation types have no type parameters either, so no generic table is pushed.
        if (enterType(tree))
        {
            tree.visitChildren(this);
            leaveType();
        }
    }

    @Override
    public void visitModifiers(InnerNode tree)
    {
        // Installs an empty annotation list before the children are visited, so visitModifier and
        // visitAnnotations find it through getInheritedAttribute and append to it.
        tree.setAttribute(LIST, new ArrayList<Annotation>());
        tree.visitChildren(this);
    }

    @Override
    public void visitIModifiers(InnerNode tree)
    {
        tree.setAttribute(LIST, new ArrayList<Annotation>());
        tree.visitChildren(this);
    }

    @Override
    public void visitAnnotations(InnerNode tree)
    {
        // Appends to the LIST inherited from an enclosing node. When there is none, as for package
        // annotations, a new list is stored on this node for the caller to read.
        List<Annotation> list = (List<Annotation>) getInheritedAttribute(LIST);
        if (list == null)
        {
            list = new ArrayList<>();
            tree.setAttribute(LIST, list);
        }
        tree.visitChildren(this);
        // Runs after the children are visited, so each child already holds its Annotation under
        // the ANNOTATION attribute.
        for (Node child : tree.getChildren())
        {
            Annotation annotation = (Annotation) child.getAttribute(ANNOTATION);
            assert annotation != null;
            list.add(annotation);
        }
    }

    @Override
    public void visitModifier(InnerNode tree)
    {
        tree.visitChildren(this);

        Node annoNode = tree.getChild("Annotation");
        if (annoNode != null)
        {
            // Without an enclosing list, the annotation is built but not collected.
            List<Annotation> list = (List<Annotation>) getInheritedAttribute(LIST);
            if (list != null)
            {
                list.add((Annotation) annoNode.getAttribute(ANNOTATION));
            }
        }
    }

    @Override
    public void visitAnnotation(InnerNode tree)
    {
        // The annotation name is the first token with its first character removed, followed by '.'
        // and the Name child when one follows. The result is recorded in m_currentAnnotations and
        // stored on this node as an Annotation dated at the token's line.
        Node annotationNode = tree.getChildAt(0);
        Node nameNode = tree.getChild("Name");

        String annotationName = annotationNode.getLexeme().substring(1);
        if (nameNode != null)
        {
            nameNode.accept(this);
            annotationName = annotationName + "." + nameNode.getString(NAME);
        }
        m_currentAnnotations.add(annotationName);

        Annotation annotation = new Annotation(annotationName, annotationNode.getPosition().getLine());
        tree.setAttribute(ANNOTATION, annotation);

        InnerNode node = (InnerNode) tree.getChild("ElementValue");
        if (node != null)
        {
            // A lone element value is recorded under the element name value, which the language
            // uses for single-value annotations.
            node.setAttribute(NAME, "value");
            node.setAttribute(ANNOTATION, annotation);
            node.accept(this);
        }
        else
        {
            node = (InnerNode) tree.getChild("ElementValuePairs");
            if (node != null)
            {
                // Each pair is told which annotation it belongs to before the pairs are visited.
                node.getChildren().forEach(n -> n.setAttribute(ANNOTATION, annotation));
                node.accept(this);
            }
        }
    }

    @Override
    public void visitElementValuePair(InnerNode tree)
    {
        // The element name comes from the first child's lexeme. It is passed down together with
        // the annotation so visitElementValue adds the value under that name.
        String name = tree.getChildAt(0).getLexeme();
        Node elementValue = tree.getChild("ElementValue");
        elementValue.setAttribute(NAME, name);
        elementValue.setAttribute(ANNOTATION, tree.getAttribute(ANNOTATION));

        elementValue.accept(this);
    }

    @Override
    public void visitElementValue(InnerNode tree)
    {
        // A named value belongs to an annotation under that name. An unnamed value is an element
        // of an enclosing array and is appended to the inherited AnnotationValueList.
        String name = tree.getString(NAME);
        AnnotationValueList list = name == null ? (AnnotationValueList) getInheritedAttribute(LIST) : null;
        Annotation annotation = name != null ? (Annotation) tree.getAttribute(ANNOTATION) : null;

        Object value = null;
        // An empty value node gets an empty list and is not added to any annotation here.
        if (tree.size() == 0)
        {
            tree.setAttribute(LIST, new AnnotationValueList());
            return;
        }

        Node first = tree.getChildAt(0);
        if (first.getNodeName().equals("Annotation"))
        {
            // A nested annotation is itself the value.
            first.accept(this);
            value = (AnnotationValue) first.getAttribute(ANNOTATION);
        }
        else if (first.getNodeName().equals("ElementValue"))
        {
            // The new list is stored on this node so that the child values, which have no name,
            // inherit it and append to it.
            value = new AnnotationValueList();
            tree.setAttribute(LIST, value);
            tree.visitChildren(this);
        }
        else
        {
            first.accept(this);
            // A single terminal is converted by its token type. Two types give an enum constant
            // name. One gives a char taken as its numeric code. One gives a decoded string. One
            // gives an integer parsed by Long.decode, which also accepts 0x hex and leading-zero
            // octal. One gives a floating value. Two give false and true. Any other type gives no
            // value.
            List<Node> terminals = first.collectTerminals();
            if (terminals.size() == 1)
            {
                Node term = terminals.get(0);
                switch (term.getType())
                {
                case 2:
                case 10:
                    value = new EnumAnnotationValue(term.getLexeme(), term.getPosition().getLine());
                    break;
                case 4:
                    value = new NumericAnnotationValue((long) StringUtility.decodeStringLiteral(StringUtility.removeFirstAndLastChar(term.getLexeme())).charAt(0));
                    break;
                case 5:
                    value = new StringAnnotationValue(StringUtility.decodeStringLiteral(StringUtility.removeFirstAndLastChar(term.getLexeme())));
                    break;
                case 6:
                    value = new NumericAnnotationValue(Long.decode(StringUtility.removeTrailingNonDigitsAndUnderscores(term.getLexeme())));
                    break;
                case 7:
                    value = new NumericAnnotationValue(Double.valueOf(StringUtility.removeTrailingNonDigitsAndUnderscores(term.getLexeme())));
                    break;
                case 18:
                    value = new BooleanAnnotationValue(false);
                    break;
                case 38:
                    value = new BooleanAnnotationValue(true);
                    break;
                default:
                    break;
                }
            }
            else if (terminals.size() == 2 && terminals.get(1).getType() == 41)
            {
                Node nameNode = terminals.get(0);
                if (nameNode.getLexeme() == null)
                {
                    String basicType = nameNode.getNodeName().toLowerCase();
                    value = new StringAnnotationValue(basicType + ".class");
                }
                else
                {
                    value = new ClassAnnotation(nameNode.getLexeme(), nameNode.getPosition().getLine());
                }
            }
        }
        // Nothing is added when no conversion applied, for example for a computed expression of
        // several terminals that is not a class literal.
        if (value != null)
        {
            if (name != null)
            {
                assert annotation != null;
                annotation.addValue(name, (AnnotationValue) value);
            }
            else if (list != null)
            {
                list.addValue((AnnotationValue) value);
            }
        }
    }

    @Override
    public void visitAnnoElementRest(InnerNode tree)
    {
        // Inside an annotation type, each element declaration is matched by name against the
        // byte-code methods. A single match with no parameters gets the declaration line. A single
        // match with parameters is left alone, and zero or several matches are reported as an
        // error at the identifier.
        if (tree != null)
        {
            if (m_currentParent instanceof JavaType && m_currentParent.hasFlag(JavaElementFlag.ANNOTATION))
            {
                Node child = tree.getChild("IDENT");
                if (child != null)
                {
                    Position position = child.getPosition();
                    if (position != null)
                    {
                        List<JavaMethod> methods = JavaSyntaxTreeVisitorUtility.getMethodsByName(m_globalModel, m_currentParent, child.getLexeme());
                        if (methods.size() == 1)
                        {
                            JavaMethod method = methods.get(0);
                            if (method.getNumberOfParameters() == 0)
                            {
                                method.setLineNumber(position.getLine());
                            }
                        }
                        else
                        {
                            m_result.addErrorMessage("Annotation method '" + child.getLexeme() + "' not found in byte code", position.getLine(),
                                    position.getColumn());
                        }
                    }
                }
            }
        }
        super.visitAnnoElementRest(tree);
    }

    private List<JavaType> getNestedAnonymousTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getNestedAnonymousTypes' must not be null";
        // The helper's list is computed once per type and then shared with
        // matchNonSyntheticNestedAnonymousType, which removes each type it assigns, so later
        // bodies in the same type see only the remaining candidates.
        List<JavaType> nestedAnonymousTypes = m_typeToNestedAnonymousTypes.get(type);
        if (nestedAnonymousTypes == null)
        {
            nestedAnonymousTypes = AnonymousNestedTypesHelper.getNestedAnonymousTypes(type);
            m_typeToNestedAnonymousTypes.put(type, nestedAnonymousTypes);
        }
        return nestedAnonymousTypes;
    }

    private JavaType matchNonSyntheticNestedAnonymousType(InnerNode classBody, JavaType type, int line)
    {
        assert classBody != null : "Parameter 'classBody' of method 'matchNonSyntheticNestedAnonymousType' must not be null";
        assert type != null : "Parameter 'type' of method 'matchNonSyntheticNestedAnonymousType' must not be null";

        // Chooses the byte-code anonymous class for an anonymous body in source, trying in order:
        // the only remaining candidate; the first candidate whose first method instruction lies
        // within one of the body's non-leaf children; the single candidate instantiated by
        // m_currentMethod at the given line; and finally the first remaining candidate. The chosen
        // type is removed from the cache, and null means no candidate is left.
        List<JavaType> nestedAnonymousTypes = getNestedAnonymousTypes(type);
        if (nestedAnonymousTypes.size() == 1)
        {
            // If there is only one type, we return it without further checks
            JavaType result = nestedAnonymousTypes.get(0);
            nestedAnonymousTypes.remove(result);
            return result;
        }

        // Match the first instruction of a method
        for (JavaType nextNestedType : nestedAnonymousTypes)
        {
            AnonymousTypeInfo nextInfo = m_moduleModel.getAnonymousTypeInfo(nextNestedType);
            if (nextInfo != null)
            {
                int firstMethodLine = nextInfo.getLineNumberOfFirstInstructionInMethod();
                if (firstMethodLine > 0)
                {
                    for (Node node : classBody.getChildren())
                    {
                        if (node.isLeaf())
                        {
                            continue;
                        }
                        Position first = node.getPosition();
                        if (firstMethodLine >= first.getLine())
                        {
                            Position last = node.getEndPosition();
                            if (firstMethodLine <= last.getLine())
                            {
                                nestedAnonymousTypes.remove(nextNestedType);
                                return nextNestedType;
                            }
                        }
                    }
                }
            }
        }

        // Match the instantiation in the current method
        List<JavaType> candidates = new ArrayList<>();
        for (JavaType nextNestedType : nestedAnonymousTypes)
        {
            AnonymousTypeInfo nextInfo = m_moduleModel.getAnonymousTypeInfo(nextNestedType);
            if (nextInfo != null)
            {
                for (Map.Entry<JavaMethod, List<Integer>> nextEntry : nextInfo.getInstantiationInfo().entrySet())
                {
                    if (m_currentMethod == nextEntry.getKey())
                    {
                        for (Integer nextLine : nextEntry.getValue())
                        {
                            if (line == nextLine.intValue())
                            {
                                candidates.add(nextNestedType);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Several candidates on the same line are ambiguous, so the code falls through to taking
        // the first remaining type.
        if (candidates.size() == 1)
        {
            JavaType result = candidates.get(0);
            nestedAnonymousTypes.remove(result);
            return result;
        }

        // If we don't find any match so far, we take the first remaining anonymous type
        if (nestedAnonymousTypes.isEmpty())
        {
            return null;
        }
        JavaType result = nestedAnonymousTypes.get(0);
        nestedAnonymousTypes.remove(result);
        return result;
    }

    @Override
    public void visitEnumConstant(InnerNode tree)
    {
        // The constant is matched to its field. When the constant has a class body, that body is
        // matched to one of the enum's anonymous nested types, moved under the field, and visited
        // with that type as parent. Annotations on the constant are attached to the field once all
        // children have been visited.
        JavaField field = JavaSyntaxTreeVisitorUtility.matchField(tree, m_currentParent, m_result);
        if (field != null)
        {
            field.addFlag(JavaElementFlag.FOUND_IN_SOURCE);

            Node body = tree.getChild(CLASS_BODY);
            // The field's parent is the enum type, which owns the anonymous types compiled from
            // constant bodies.
            JavaType currentType = (JavaType) field.getParent();

            List<Annotation> annotations = new ArrayList<>();
            for (Node child : tree.getChildren())
            {
                if (child == body)
                {
                    Node node = tree.getChild("IDENT");
                    Position pos = node.getPosition();
                    assert pos != null : "'pos' of method 'visitEnumConstant' must not be null";
                    JavaType matchedType = matchNonSyntheticNestedAnonymousType((InnerNode) body, currentType, pos.getLine());
                    if (matchedType == null)
                    {
                        m_result.noClassFileFound("Missing class file for anonymous type", pos);
                    }
                    else
                    {
                        matchedType.setLineNumber(pos.getLine());
                        JavaElement currentParent = m_currentParent;
                        matchedType.changeParent(field, true);
                        matchedType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                        m_currentParent = matchedType;
                        // Enum constants sit directly in the enum body, so no method is being
                        // counted while the body is visited.
                        assert m_currentMethod == null : "'m_currentMethod' must be 'null'";
                        body.accept(this);
                        m_currentParent = currentParent;
                    }
                }
                else
                {
                    child.accept(this);
                    if (child.getNodeName().equals("Annotation"))
                    {
                        annotations.add((Annotation) child.getAttribute(ANNOTATION));
                    }
                }
            }
            annotations.forEach(annotation -> {
                m_inlineDependencyProcessor.addAnnotation(field, annotation);
            });
        }
    }

    @Override
    public void visitFormalParameter(InnerNode tree)
    {
        // After the children are visited, each EMPTY_BRACKETS token adds one '[' for every two
        // characters of its lexeme. For example, type String with [][] after the parameter name
        // becomes [[String.
        super.visitFormalParameter(tree);
        Node typeNode = tree.getChild("NakedType");
        String typeName = typeNode.getString(NAME);

        Node ident = tree.getChild("IDENT");
        String name = ident.getLexeme();
        assert typeName != null;

        List<Node> bracketNodes = tree.getChildren("EMPTY_BRACKETS");
        for (Node bracketsNode : bracketNodes)
        {
            String brackets = bracketsNode.getLexeme();
            for (int i = brackets.length(); i > 0; i -= 2)
            {
                typeName = '[' + typeName;
            }
        }

        tree.setAttribute(TYPE_NAME, typeName);
        tree.setAttribute(NAME, name);
        // IS_BASIC_TYPE is copied from the NakedType so location processing can skip parameters of
        // basic type.
        tree.setAttribute(IS_BASIC_TYPE, typeNode.getAttribute(IS_BASIC_TYPE));
    }

    @Override
    public void visitFormalParameters(InnerNode tree)
    {
        // Collects parallel lists of parameter type names and names from the FormalParameter
        // children only, skipping any other child nodes. processMember adds the name list to
        // m_parametersAndLocals before the body is visited.
        super.visitFormalParameters(tree);
        List<String> formalParameterTypes = new ArrayList<>();
        List<String> formalParameterNames = new ArrayList<>();
        for (int i = 0; i < tree.size(); i++)
        {
            Node node = tree.getChildAt(i);
            if (node.getNodeName().equals("FormalParameter"))
            {
                formalParameterTypes.add(node.getString(TYPE_NAME));
                formalParameterNames.add(node.getString(NAME));
            }
        }
        tree.setAttribute("fptl", formalParameterTypes);
        tree.setAttribute(PARAMETER_NAME_LIST, formalParameterNames);
    }

    @Override
    public void visitBasicType(InnerNode tree)
    {
        // The node name of the basic type keyword selects a DataType constant. Its getCharAsString
        // value becomes the NAME, and the node is marked IS_BASIC_TYPE.
        DataType type = DataType.valueOf(tree.getChildAt(0).getNodeName());
        assert type != null;
        tree.setAttribute(NAME, type.getCharAsString());
        tree.setAttribute(IS_BASIC_TYPE, Boolean.TRUE);
    }

    @Override
    public void visitFormalTypeArg(InnerNode tree)
    {

        // Defines a type variable in the innermost generic table together with its bound. The
        // bound is the first UserTypeName when present and java.lang.Object otherwise. For
        // example, <T extends Number> maps T to the resolved name of Number, and <T> maps it to
        // java.lang.Object.
        Node identNode = tree.getChildAt(0);

        Node typeNameNode = tree.getChild("UserTypeName");

        String typeBoundary = "java.lang.Object";

        if (typeNameNode != null)
        {
            typeNameNode.accept(this);
            typeBoundary = typeNameNode.getString(NAME);
        }

        m_genericTable.define(identNode.getLexeme(), typeBoundary);
    }

    /** Determines the last line of a method or initializer recursively */
    private int getEndLine(InnerNode node, int currentLine)
    {
        assert node != null : "Parameter 'node' of method 'getEndLine' must not be null";

        // Takes the maximum end line over the node and all of its inner descendants, so a
        // descendant ending past the node's own end position still counts. Leaves are not
        // examined, and a tree without any positions returns currentLine, which callers pass as
        // -1.
        int line = currentLine;
        Position pos = node.getEndPosition();
        if (pos != null)
        {
            line = Math.max(line, pos.getLine());
        }

        for (Node nextChild : node.getChildren())
        {
            if (nextChild instanceof InnerNode)
            {
                line = Math.max(line, getEndLine((InnerNode) nextChild, line));
            }
        }

        return line;
    }

    private void setInitializerInfo(InnerNode innerNode, Position position, JavaInitializer initializer)
    {
        assert innerNode != null : "Parameter 'innerNode' of method 'setInitializerInfo' must not be null";
        assert initializer != null : "Parameter 'initializer' of method 'setInitializerInfo' must not be null";

        // The start line always comes from position. The line range is registered only for a
        // non-empty Block, up to the deepest end line; a missing or empty block instead flags the
        // initializer EMPTY.
        initializer.setLineNumber(position.getLine());

        Node block = innerNode.getChild(BLOCK);
        if (block != null && block instanceof InnerNode && !((InnerNode) block).getChildren().isEmpty())
        {
            int endLine = getEndLine((InnerNode) block, -1);
            m_globalModel.addLineRange(initializer, position.getLine(), endLine);
        }
        else
        {
            initializer.addFlag(JavaElementFlag.EMPTY);
        }
    }

    @Override
    public void visitClassBodyDecl(InnerNode tree)
    {
        assert tree != null : "Parameter 'arg' of method 'visitClassBodyDecl' must not be null";

        // A static block is matched to the type's unique static initializer. While its statements
        // are visited, that initializer is both parent and current method, with fresh metrics and
        // a fresh nesting counter.
        if (tree.getChild("STATIC") != null)
        {
            JavaStaticBlock staticInitializer = m_currentParent.getUniqueChild(JavaStaticBlock.class);
            Position pos = tree.getChildAt(0).getPosition();
            if (staticInitializer != null)
            {
                staticInitializer.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                m_currentParent = staticInitializer;
                m_currentMethod = staticInitializer;
                m_currentMethod.initMetrics();

                NestingInfo oldNestingInfo = m_nestingInfo;
                m_nestingInfo = new NestingInfo();
                tree.visitChildren(this);
                // The maximum nesting is stored before the previous counter is restored.
                m_currentMethod.setMaxNesting(m_nestingInfo.m_maxNesting);
                m_nestingInfo = oldNestingInfo;

                // Returns to the enclosing type, and no method is current any more.
                m_currentParent = getCurrentType();
                m_currentMethod = null;

                setInitializerInfo(tree, pos, staticInitializer);
            }
            else
            {
                // Only a non-empty static block without a byte-code counterpart is an error. Its
                // children are still visited, with the type as parent.
                Node block = tree.getChild(BLOCK);
                if (block != null && block instanceof InnerNode && !((InnerNode) block).getChildren().isEmpty())
                {
                    this.m_result.addErrorMessage("Static initializer not found in byte code", pos.getLine(), pos.getColumn());
                }

                tree.visitChildren(this);
            }
        }
        else if (tree.getChild(BLOCK) == null)
        {
            tree.visitChildren(this);
        }
    }

    private void processMember(InnerNode innerNode, boolean inInterface)
    {
        assert innerNode != null : "Parameter 'innerNode' of method 'processMember' must not be null";

        // Handles one member of a class or interface body. For a nested type, the modifiers are
        // deferred to enterType. For other members the modifiers are visited here and their
        // annotations are attached to the matched field or method. For a method, the signature is
        // matched to byte code, the body is visited with the method as parent and current method,
        // and a parameter list spread over several lines produces one location processor per
        // parameter.
        Node modifiers = inInterface ? innerNode.getChild("IModifiers") : innerNode.getChild("Modifiers");
        Node classOrInterface = innerNode.getChild("ClassOrInterface");

        List<Annotation> annotations = null;
        // Cleared for each member, so the override check sees only annotations visited while this
        // member is processed.
        m_currentAnnotations.clear();
        if (classOrInterface != null)
        {
            m_currentModifiers = modifiers;
        }
        else if (modifiers == null)
        {
            // With no modifiers, an empty list keeps the later forEach calls and asserts valid.
            annotations = Collections.emptyList();
        }
        else
        {
            modifiers.accept(this);
            annotations = (List<Annotation>) modifiers.getAttribute(LIST);
            assert annotations != null;
        }
        // A table for the member's own type parameters is pushed before any child is visited and
        // popped at the end of this method.
        m_genericTable = new GenericParameterTable(m_genericTable);
        Node members = inInterface ? innerNode.getChild("ConstantDecls") : innerNode.getChild("VariableDecls");
        if (members != null)
        {
            assert annotations != null;
            // The annotations are stored under LIST on this node, so visitVariableDecl and
            // visitConstantDecl reach them as an inherited attribute. IS_MEMBER tells those
            // visitors that the declarators are fields rather than locals.
            innerNode.setAttribute(LIST, annotations);
            members.setAttribute(IS_MEMBER, Boolean.TRUE);
        }

        // Paired with popParent at the end of this method.
        pushParent(innerNode);

        Node blockNode = innerNode.getChild(BLOCK);

        Node throwList = innerNode.getChild("ThrowList");

        // Everything except the body, the modifiers and the throws clause is visited first, so the
        // parameter list and return type carry their names before matchMethod runs. The throws
        // clause needs m_currentMethod, and the body needs the matched method as parent, so both
        // wait until after the match.
        for (Node node : innerNode.getChildren())
        {
            if (node != blockNode && node != modifiers && node != throwList)
            {
                node.accept(this);
            }
        }

        InnerNode formalParameters = (InnerNode) innerNode.getChild(FORMAL_PARAMETERS);
        // A member with a body but no parameter list of its own takes the record header
        // parameters, and clearing the field stops visitRecordDecl from matching them again.
        if (blockNode != null && formalParameters == null)
        {
            formalParameters = m_recordFormalParameters;
            m_recordFormalParameters = null;
        }
        if (formalParameters != null)
        {
            Node idNode = innerNode.getChild("IDENT");
            Position pos = idNode.getPosition();
            Node returnType = innerNode.getChild("NakedType");
            // The return type is read from NakedType or, failing that, from Type. When neither is
            // present, null is passed to matchMethod.
            if (returnType == null)
            {
                returnType = innerNode.getChild("Type");
            }

            String methodName = idNode.getLexeme();

            JavaMethod currentMethod = JavaSyntaxTreeVisitorUtility.matchMethod(m_inlineDependencyProcessor, methodName, returnType, formalParameters,
                    m_currentParent, m_globalModel, false);
            // An unmatched method is reported only if it has a non-empty body. Unmatched
            // declarations without a body, or with an empty body, produce no message.
            if (currentMethod == null)
            {
                if (blockNode != null && blockNode instanceof InnerNode && !((InnerNode) blockNode).getChildren().isEmpty())
                {
                    m_result.addErrorMessage("Method '" + methodName + "' not found in byte code", pos.getLine(), pos.getColumn());
                }
            }
            else
            {
                assert annotations != null;
                annotations.forEach(annotation -> {
                    m_inlineDependencyProcessor.addAnnotation(currentMethod, annotation);
                });
                m_currentParent = currentMethod;
                m_currentMethod = currentMethod;
                m_currentMethod.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                if (throwList != null)
                {
                    throwList.accept(this);
                }

                if (blockNode != null && blockNode instanceof InnerNode)
                {
                    // The parameter names are registered so that identifiers with the same names
                    // in the body are not taken as type references.
                    m_parametersAndLocals.addAll((List<String>) formalParameters.getAttribute(PARAMETER_NAME_LIST));
                    if (m_currentAnnotations.contains(OVERRIDE) || m_currentAnnotations.contains(JAVA_LANG_OVERRIDE))
                    {
                        m_currentMethod.addFlag(JavaElementFlag.OVERRIDES);
                    }
                    m_currentMethod.initMetrics();
                    if (m_currentMethod instanceof JavaInitializer)
                    {
                        setInitializerInfo(innerNode, pos, (JavaInitializer) m_currentMethod);
                    }
                    else
                    {
                        assert m_currentMethod instanceof JavaNonInitializer : "Unexpected class in method 'processMember': " + m_currentMethod;
                        m_currentMethod.setLineNumber(pos.getLine());
                        if (blockNode instanceof InnerNode && !((InnerNode) blockNode).getChildren().isEmpty())
                        {
                            int endLine = getEndLine((InnerNode) blockNode, -1);
                            m_globalModel.addLineRange(m_currentMethod, pos.getLine(), endLine);
                            ((JavaNonInitializer) m_currentMethod).setEndLineNumber(endLine);
                        }
                    }

                    // The outer counter is saved and restored because a method of a local class is
                    // processed while the enclosing body's counter is active.
                    NestingInfo oldNestingInfo = m_nestingInfo;
                    m_nestingInfo = new NestingInfo();
                    blockNode.accept(this);
                    m_currentMethod.setMaxNesting(m_nestingInfo.m_maxNesting);
                    m_nestingInfo = oldNestingInfo;

                    // Cleared after each body, so names from one method do not hide type
                    // references in the next.
                    m_parametersAndLocals.clear();
                }
                else
                {
                    // Just a method declaration
                    m_currentMethod.addFlag(JavaElementFlag.ABSTRACT);
                    // A declaration without a body is flagged ABSTRACT and gets the identifier's
                    // line when a position is available.
                    if (pos != null)
                    {
                        currentMethod.setLineNumber(pos.getLine());
                    }
                }

                // Parameter locations are registered only when some non-basic parameter sits on a
                // line other than the method's line, so a single-line signature adds no
                // processors.
                if (spansMultipleLines(m_currentMethod.getLineNumber(), formalParameters.getChildren()))
                {
                    for (Node formalParameter : formalParameters.getChildren())
                    {
                        // Parameters of basic type get no type or type-argument location, but
                        // their annotations are still registered below.
                        if (formalParameter.getAttribute(IS_BASIC_TYPE) == null)
                        {
                            String typeName = (String) formalParameter.getAttribute(TYPE_NAME);
                            // remove array brackets [] that may appear if it is an array type
                            typeName = typeName.replace("[", "");

                            // The line of the parameter's NakedType is used, so each parameter on
                            // a wrapped signature points at its own line.
                            int line = ((InnerNode) formalParameter).getChild("NakedType").getPosition().getLine();
                            /* used when we want to create a task that processes this location (the line of the parameter
                             * name),
                             * but punt until the resolver creates the unresolved dependency on the parameter type in the model
                             */
                            FormalParameterLocationProcessor formalParameterProcessor = new FormalParameterLocationProcessor(m_currentMethod, typeName, line,
                                    JavaDependencyType.PARAMETER);

                            /* will set up a dependency on this formal parameter, that the resolver will resolve into
                             * an actual dependency in the model
                             */
                            m_globalModel.addDependencyProcessor(formalParameterProcessor);

                            /* If the formal parameter is a generic parameter, there may be user type names involved
                             * that needs to be registered too.
                             */
                            UserTypeNameCollector collector = new UserTypeNameCollector();
                            formalParameter.accept(collector);
                            for (InnerNode node : collector.getUserTypeNames())
                            {
                                int line1 = node.getPosition().getLine();
                                String userTypeName = (String) node.getAttribute(NAME);
                                if (userTypeName == null)
                                {
                                    userTypeName = node.getChildAt(0).getLexeme();
                                }

                                if (userTypeName != null)
                                {
                                    FormalParameterLocationProcessor userTypeProcessor = new FormalParameterLocationProcessor(m_currentMethod, userTypeName,
                                            line1, JavaDependencyType.TYPE_ARGUMENT);

                                    m_globalModel.addDependencyProcessor(userTypeProcessor);
                                }
                                else
                                {
                                    LOGGER.warn("userTypeName shouldn't be null");
                                }
                            }
                        }
                        // Annotations on the parameter come from the LIST that visitModifiers put
                        // on its Modifiers child. Each one becomes a HAS_ANNOTATION location at
                        // the annotation's own line.
                        List<Annotation> parameterAnnotations = (List<Annotation>) ((InnerNode) formalParameter).getAttribute("Modifiers", LIST);
                        if (parameterAnnotations != null)
                        {
                            for (Annotation parameterAnnotation : parameterAnnotations)
                            {
                                FormalParameterLocationProcessor annotationProcessor = new FormalParameterLocationProcessor(m_currentMethod,
                                        parameterAnnotation.getAnnotationClassName(), parameterAnnotation.getLineNumber(), JavaDependencyType.HAS_ANNOTATION);
                                m_globalModel.addDependencyProcessor(annotationProcessor);
                            }
                        }
                    }
                }

                // After the method, the enclosing type becomes the parent again and no method is
                // current.
                m_currentParent = getCurrentType();
                m_currentMethod = null;
            }
        }
        m_genericTable = m_genericTable.pop();
        popParent();
    }

    private boolean spansMultipleLines(int lineNumber, List<? extends Node> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'spansMultipleLines' must not be null";

        /* true if at least one non-basic node is on a different line */
        for (Node node : nodes)
        {
            if (node.getAttribute(IS_BASIC_TYPE) == Boolean.TRUE)
            {
                continue;
            }

            if (node.getPosition().getLine() != lineNumber)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void visitMemberDecl(InnerNode tree)
    {
        // Class body members use the Modifiers and VariableDecls children.
        processMember(tree, false);
    }

    @Override
    public void visitInterfaceBodyDecl(InnerNode tree)
    {
        // Interface body members use the IModifiers and ConstantDecls children.
        processMember(tree, true);
    }

    @Override
    public void visitConstantDecl(InnerNode tree)
    {
        // Only declarators under a node marked IS_MEMBER by processMember are matched to fields,
        // and they take the member's annotations. Unlike variable declarators, the initializer is
        // visited with the type still as parent.
        if (getParentNode().getAttribute(IS_MEMBER) != null)
        {
            JavaField field = JavaSyntaxTreeVisitorUtility.matchField(tree, m_currentParent, m_result);
            if (field != null)
            {
                List<Annotation> annotations = (List<Annotation>) getInheritedAttribute(LIST);
                annotations.forEach(annotation -> {
                    m_inlineDependencyProcessor.addAnnotation(field, annotation);
                });
                field.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            }
        }
        tree.visitChildren(this);
    }

    @Override
    public void visitVariableDecl(InnerNode tree)
    {
        // A member declarator matched to a field makes that field the parent while its initializer
        // is visited, so anonymous classes and references inside it are attributed to the field.
        // The finally block restores the type parent even if visiting throws. A member whose field
        // is not found has its initializer skipped.
        if (getParentNode().getAttribute(IS_MEMBER) != null)
        {
            JavaField field = JavaSyntaxTreeVisitorUtility.matchField(tree, m_currentParent, m_result);
            if (field != null)
            {
                List<Annotation> annotations = (List<Annotation>) getInheritedAttribute(LIST);
                annotations.forEach(annotation -> {
                    m_inlineDependencyProcessor.addAnnotation(field, annotation);
                });
                field.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
                JavaElement parent = m_currentParent;
                m_currentParent = field;
                try
                {
                    tree.visitChildren(this);
                }
                finally
                {
                    m_currentParent = parent;
                }
            }
        }
        // Inside a method or static block, a declarator is a local variable. It is reported to the
        // model, remembered so later uses of its name are not taken as type references, and its
        // initializer is visited.
        if (m_currentParent instanceof JavaMethod)
        {
            Node identNode = tree.getChild("IDENT");
            String name = identNode.getLexeme();
            Position pos = identNode.getPosition();
            m_globalModel.foundLocalVariable((JavaMethod) m_currentParent, name, pos.getLine());
            m_parametersAndLocals.add(name);
            tree.visitChildren(this);
        }
    }

    @Override
    public void visitCatch(InnerNode tree)
    {
        // The catch variable is treated as a local, and each catch clause adds one to cyclomatic
        // complexity.
        Node ident = tree.getChild("IDENT");
        String name = ident.getLexeme();
        m_parametersAndLocals.add(name);
        super.visitCatch(tree);
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementCyclomaticComplexity();
        }
    }

    @Override
    public void visitType(InnerNode tree)
    {
        super.visitType(tree);
        // Each EMPTY_BRACKETS token adds one '[' for every two characters, and VARARGS adds one
        // more. For example, String[][] becomes [[String, and String... becomes [String.
        String name = tree.getChildAt(0).getString(NAME);
        List<Node> nodes = tree.getChildren("EMPTY_BRACKETS");
        for (Node node : nodes)
        {
            int arrayDimensions = node.getLexeme().length() / 2;
            for (int i = 0; i < arrayDimensions; i++)
            {
                name = '[' + name;
            }
        }
        if (tree.getChild("VARARGS") != null)
        {
            name = '[' + name;
        }
        tree.setAttribute(NAME, name);
    }

    @Override
    public void visitNakedType(InnerNode tree)
    {
        // Reuses the array handling of visitType, then marks the node as basic when its first
        // child is a basic type.
        visitType(tree);
        Node node = tree.getChildAt(0);
        if (node.getAttribute(IS_BASIC_TYPE) != null)
        {
            tree.setAttribute(IS_BASIC_TYPE, Boolean.TRUE);
        }
    }

    @Override
    public void visitTypeName(InnerNode tree)
    {
        super.visitTypeName(tree);
        // A qualified type name takes the NAME of its last element.
        tree.setAttribute(NAME, tree.getChildAt(tree.size() - 1).getAttribute(NAME));
    }

    @Override
    public void visitNakedTypeName(InnerNode tree)
    {
        // Same as visitTypeName, and also passes on the IS_BASIC_TYPE mark of the first child.
        visitTypeName(tree);
        Node node = tree.getChildAt(0);
        if (node.getAttribute(IS_BASIC_TYPE) != null)
        {
            tree.setAttribute(IS_BASIC_TYPE, Boolean.TRUE);
        }
    }

    @Override
    public void visitThrowList(InnerNode tree)
    {
        // Each thrown type name gets a THROWS location at its own line, but only when some name
        // sits on a line other than the method's line. processMember visits the throws clause only
        // after the method is matched, so m_currentMethod is set here.
        super.visitThrowList(tree);
        InnerNode nameList = (InnerNode) tree.getChild("NameList");

        List<Node> userTypeNames = nameList.getChildren();

        assert m_currentMethod != null : "'m_currentMethod' in method 'visitThrowList' must not be null";
        /* We want a resolved location only if it spans several lines */
        if (spansMultipleLines(m_currentMethod.getLineNumber(), userTypeNames))
        {
            for (Node userType : userTypeNames)
            {
                String userTypeName = (String) userType.getAttribute(NAME);
                if (userTypeName != null)
                {
                    Position position = userType.getPosition();
                    if (position != null)
                    {
                        int lineNumber = position.getLine();
                        LocationProcessor processor = new LocationProcessor(m_currentMethod, userTypeName, lineNumber, JavaDependencyType.THROWS);
                        m_globalModel.addDependencyProcessor(processor);
                    }
                }
            }
        }
    }

    @Override
    public void visitUserTypeName(InnerNode tree)
    {
        super.visitUserTypeName(tree);
        // The first element is replaced by its entry in the generic table when it names a type
        // variable, and the remaining elements are joined with dots. For example, with T bound to
        // java.lang.Number, T becomes java.lang.Number, while Map.Entry stays Map.Entry.
        String name = tree.getChildAt(0).getString(NAME);
        String translatedName = m_genericTable.lookup(name);
        if (translatedName != null)
        {
            name = translatedName;
        }
        LOGGER.debug("visitUserTypeName {}", name);
        StringBuilder sb = new StringBuilder(name);
        for (int i = 1; i < tree.size(); i++)
        {
            Node node = tree.getChildAt(i);
            sb.append('.').append(node.getString(NAME));
        }
        tree.setAttribute(NAME, sb.toString());
    }

    @Override
    public void visitNakedUserTypeName(InnerNode tree)
    {
        // The naked variants share the name building of their plain counterparts.
        visitUserTypeName(tree);
    }

    @Override
    public void visitNakedComplexType(InnerNode tree)
    {
        visitComplexType(tree);
    }

    @Override
    public void visitNakedTypeNameElement(InnerNode tree)
    {
        visitTypeNameElement(tree);
    }

    @Override
    public void visitComplexType(InnerNode tree)
    {
        super.visitComplexType(tree);
        // Joins the names of all children with dots, skipping children without a NAME, such as
        // type argument lists.
        String firstName = tree.getChildAt(0).getString(NAME);
        LOGGER.debug("visitComplexType {}", firstName);
        StringBuilder nameBuffer = new StringBuilder(firstName);
        for (int i = 1; i < tree.size(); i++)
        {
            Node node = tree.getChildAt(i);
            String name = node.getString(NAME);
            if (name != null)
            {
                nameBuffer.append('.').append(name);
            }
        }
        tree.setAttribute(NAME, nameBuffer.toString());
    }

    @Override
    public void visitTypeNameElement(InnerNode tree)
    {
        super.visitTypeNameElement(tree);
        // A type name element is either a plain IDENT or a QIDENT, and its lexeme becomes the
        // NAME.
        Node idNode = tree.getChild("IDENT");
        if (idNode == null)
        {
            idNode = tree.getChild("QIDENT");
        }
        String name = idNode.getLexeme();

        LOGGER.debug("visitTypeNameElement {}", name);
        tree.setAttribute(NAME, name);
    }

    @Override
    public void visitIDENT(Leaf leaf)
    {
        assert leaf != null : "Parameter 'arg' of method 'visitIDENT' must not be null";
        // Every identifier carries its lexeme as NAME. Inside a catch type of a non-initializer
        // method, each identifier is also recorded as a caught type name, reduced with
        // getTypeNameFromFqTypeName, at the line of the catch type.
        leaf.setAttribute(NAME, leaf.getLexeme());

        if (m_catchTypeAt != null)
        {
            assert m_currentMethod instanceof JavaNonInitializer : "Unexpected class in method 'visitIDENT': " + m_currentMethod;
            m_globalModel.addCatchedTypeNameAt((JavaNonInitializer) m_currentMethod, JavaNameUtility.getTypeNameFromFqTypeName(leaf.getLexeme()),
                    m_catchTypeAt.getLine());
        }
    }

    @Override
    public void visitQIDENT(Leaf leaf)
    {
        assert leaf != null : "Parameter 'arg' of method 'visitQIDENT' must not be null";
        leaf.setAttribute(NAME, leaf.getLexeme());
    }

    @Override
    public void visitTerm(InnerNode tree)
    {
        super.visitTerm(tree);
        // Handles two patterns. A Primary followed by a Selector marked as a class literal is
        // recorded as a class literal usage of the Primary's name. A term whose first child has
        // token type 94 has each non-basic Type child before the first type-95 token recorded as a
        // cast at the term's line.
        if (tree.size() >= 2)
        {
            Node firstChild = tree.getChildAt(0);
            Node secondChild = tree.getChildAt(1);
            if (firstChild.getNodeName().equals("Primary") && secondChild.getNodeName().equals("Selector"))
            {
                if (secondChild.getAttribute(IS_DOT_CLASS) != null)
                {
                    String name = firstChild.getString(NAME);
                    if (name != null)
                    {
                        JavaType currentType = getCurrentType();
                        // The from element is the current parent, or the enclosing type when the
                        // parent is a field.
                        m_inlineDependencyProcessor.addDotClassUsage(m_moduleModel.getModule(), getFromElementForInlineDependency(m_currentParent, getCurrentType()),
                                currentType, name, firstChild.getPosition().getLine());
                    }
                }
            }
            else if (firstChild.getType() == 94)
            {
                Position position = firstChild.getPosition();
                assert position != null : "'position' of method 'visitTerm' must not be null";
                assert m_currentParent != null : "'m_currentParent' of method 'visitTerm' must not be null";
                for (int i = 1; i < tree.size(); i++)
                {
                    Node nextNode = tree.getChildAt(i);
                    if (nextNode.getType() == 95)
                    {
                        break;
                    }
                    if (nextNode.getNodeName().equals("Type") && nextNode.getAttribute(IS_BASIC_TYPE) == null)
                    {
                        String nextTypeName = (String) nextNode.getAttribute(NAME);
                        if (nextTypeName != null && !nextTypeName.isEmpty())
                        {
                            m_globalModel.addCast(m_currentParent, new CastInfo(nextTypeName, position.getLine()));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void visitCatchType(InnerNode tree)
    {
        assert tree != null : "Parameter 'arg' of method 'visitCatchType' must not be null";

        // m_catchTypeAt is set only for the duration of the superclass visit, so visitIDENT
        // records only identifiers that belong to this catch type.
        if (m_currentMethod instanceof JavaNonInitializer)
        {
            // A catch block can also appear in a static initializer, etc. However, all dependencies are
            // merged at the method level, so we don't care.
            m_catchTypeAt = tree.getPosition();
        }
        super.visitCatchType(tree);
        m_catchTypeAt = null;

    }

    @Override
    public void visitSelector(InnerNode tree)
    {
        super.visitSelector(tree);
        if (tree.size() >= 1)
        {
            // A selector ending in a CLASS token is marked so that visitTerm can recognise a class
            // literal.
            if (tree.getChildAt(tree.size() - 1).getNodeName().equals("CLASS"))
            {
                tree.setAttribute(IS_DOT_CLASS, Boolean.TRUE);
            }
        }
    }

    private void handleSwitchLabel(InnerNode node)
    {
        assert node != null : "Parameter 'node' of method 'handleSwitchLabel' must not be null";

        // try to get the terminal node that contains the enum name
        // the code below gets a little fragile - if this will cause error, we have to check the parse tree of visitPrimary
        if (m_currentMethod != null)
        {
            Node identChild = node.getChild("IDENT");
            if (identChild != null)
            {
                String name = identChild.getLexeme();
                if (name != null && !name.isEmpty())
                {
                    m_globalModel.addSwitchCaseInformation(m_currentMethod, identChild.getLexeme(), identChild.getPosition().getLine());
                }
            }
        }
    }

    private JavaElement getFromElementForInlineDependency(JavaElement from, JavaType type)
    {
        assert from != null : "Parameter 'from' of method 'getFromElementForInlineDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'getFromElementForInlineDependency' must not be null";

        // References made from a field initializer are attributed to the field's type, because the
        // field is a direct child of that type. Any other element is used as it is.
        if (from instanceof JavaField)
        {
            assert from.hasAsParent(type, true) : "Field is not a direct child of '" + type.getFullyQualifiedName() + "'";
            return type;
        }
        return from;
    }

    @Override
    public void visitPrimary(InnerNode tree)
    {
        assert tree != null : "Parameter 'arg' of method 'visitPrimary' must not be null";

        Node body = tree.getChild(CLASS_BODY);
        // A primary with a ClassBody creates an anonymous class. The matched type is placed under
        // the current element, and its body is visited with no current method, so the enclosing
        // method's metrics exclude it. Afterwards the parent and current method are restored from
        // the anonymous type's parent.
        if (body != null)
        {
            Node typeName = tree.getChild("TypeName");

            JavaType currentType = getCurrentType();
            for (Node child : tree.getChildren())
            {
                if (child == body)
                {
                    Position pos = typeName.getPosition();
                    assert pos != null : "'pos' of method 'visitPrimary' must not be null";

                    JavaType matchedType = matchNonSyntheticNestedAnonymousType((InnerNode) body, currentType, pos.getLine());
                    if (matchedType == null)
                    {
                        m_result.noClassFileFound("Missing class file for anonymous type", pos);
                    }
                    else
                    {
                        matchedType.setLineNumber(pos.getLine());
                        // For a field, it has already been associated with the current field as a parent by the JavaFileParser, but for a method it is not (yet)
                        if (m_currentParent != matchedType.getParent())
                        {
                            matchedType.changeParent(m_currentParent, true);
                        }

                        matchedType.addFlag(JavaElementFlag.FOUND_IN_SOURCE);

                        m_currentParent = matchedType;

                        m_currentMethod = null;
                        body.accept(this);
                        // The parent is taken back from the anonymous type's own parent, which was
                        // set to the element current at creation.
                        m_currentParent = m_currentParent.getParent(JavaElement.class);

                        if (m_currentParent instanceof JavaMethod)
                        {
                            m_currentMethod = (JavaMethod) m_currentParent;
                        }
                    }
                }
                else
                {
                    child.accept(this);
                }
            }
        }
        else
        {
            tree.visitChildren(this);

            // A lone IDENT that is not a known parameter or local is recorded as a potential
            // simple type reference, and a lone QIDENT as a qualified one. For example, a primary
            // consisting only of Color is reported unless a local named Color has been seen.
            if (tree.size() == 1)
            {
                Node node = tree.getChildAt(0);
                String name = node.getLexeme();
                if (name != null && !name.isEmpty())
                {
                    String nodeName = node.getNodeName();
                    Position pos = node.getPosition();
                    if (nodeName.equals("IDENT") && !m_parametersAndLocals.contains(name))
                    {
                        /* only add simple potential dependency if simple name id isn't a parameter or a local name */
                        m_inlineDependencyProcessor.addSimplePotentialInlineDependency(m_moduleModel.getModule(),
                                getFromElementForInlineDependency(m_currentParent, getCurrentType()), getCurrentType(), name, pos.getLine());
                    }
                    else if (nodeName.equals("QIDENT"))
                    {
                        m_inlineDependencyProcessor.addQualifiedPotentialInlineDependency(m_moduleModel.getModule(),
                                getFromElementForInlineDependency(m_currentParent, getCurrentType()), getCurrentType(), name, pos.getLine());
                    }
                    tree.setAttribute(NAME, name);
                }
            }
            else if (tree.size() > 1 && tree.getChildAt(1).getType() != 89)
            {
                Node node = tree.getChildAt(0);
                String nodeName = node.getNodeName();
                if (nodeName.equals("QIDENT"))
                {
                    String name = node.getLexeme();
                    Position position = node.getPosition();
                    int pos = name.lastIndexOf('.');
                    if (pos > 0)
                    {
                        String potName = name.substring(0, pos);
                        if (StringUtility.countChar('.', potName) == 0)
                        {
                            m_inlineDependencyProcessor.addSimplePotentialInlineDependency(m_moduleModel.getModule(),
                                    getFromElementForInlineDependency(m_currentParent, getCurrentType()), getCurrentType(), potName, position.getLine());
                        }
                        else
                        {
                            m_inlineDependencyProcessor.addQualifiedPotentialInlineDependency(m_moduleModel.getModule(),
                                    getFromElementForInlineDependency(m_currentParent, getCurrentType()), getCurrentType(), potName, position.getLine());
                        }
                    }
                }
            }
        }

        // Identifiers in switch labels are passed on for switch case information after the normal
        // processing.
        if (m_inSwitchLabel)
        {
            handleSwitchLabel(tree);
        }
    }

    //---------------------------------------------------------
    // Metric calculation
    //---------------------------------------------------------
    @Override
    public void visitForStatement(InnerNode tree)
    {
        // A loop raises the nesting depth for its contents. After its children are counted, it
        // adds one to both cyclomatic and modified cyclomatic complexity.
        incNesting();
        super.visitForStatement(tree);
        decNesting();
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementCyclomaticComplexity();
            m_currentMethod.incrementModifiedCyclomaticComplexity();
        }
    }

    @Override
    public void visitIfStatement(InnerNode tree)
    {
        // With three children, which means an else part, the condition stays at the current depth
        // and the then branch goes one level deeper. An else whose first child is another if is
        // visited without extra depth, so an if / else if / else chain stays one level deep
        // instead of growing with each else if. Without an else, the whole statement, condition
        // included, is one level deeper.
        if (tree.size() == 3)
        {
            tree.getChildAt(0).accept(this);
            incNesting();
            tree.getChildAt(1).accept(this);
            decNesting();
            InnerNode elseNode = (InnerNode) tree.getChildAt(2);

            // Check for "else if...."
            if (elseNode.getChildAt(0).getNodeName().equals("IfStatement"))
            {
                elseNode.accept(this);
            }
            else
            {
                incNesting();
                elseNode.accept(this);
                decNesting();
            }
        }
        else
        {
            incNesting();
            super.visitIfStatement(tree);
            decNesting();
        }
        // Each if adds one to both complexities, so an else-if chain of three ifs adds three.
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementCyclomaticComplexity();
            m_currentMethod.incrementModifiedCyclomaticComplexity();
        }
    }

    @Override
    public void visitTryBlock(InnerNode tree)
    {
        // A try block counts as one nesting level but adds no complexity; the catch clauses add
        // complexity separately.
        incNesting();
        super.visitTryBlock(tree);
        decNesting();
    }

    @Override
    public void visitSynchronizedBlock(InnerNode tree)
    {
        // A synchronized block counts as one nesting level, like a try block.
        incNesting();
        super.visitTryBlock(tree);
        decNesting();
    }

    @Override
    public void visitDoStatement(InnerNode tree)
    {
        // A do loop is counted like the other loops: one nesting level and one point of each
        // complexity.
        incNesting();
        super.visitDoStatement(tree);
        decNesting();
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementCyclomaticComplexity();
            m_currentMethod.incrementModifiedCyclomaticComplexity();
        }
    }

    @Override
    public void visitSwitch(InnerNode tree)
    {
        // The switch as a whole adds one modified complexity. Plain cyclomatic complexity grows by
        // one for each run of HAS_CASE groups that ends in a group with HAS_BLOCK. For example,
        // the groups HAS_CASE, HAS_CASE+HAS_BLOCK, HAS_CASE+HAS_BLOCK, and then a group with a
        // block but no HAS_CASE add 1, 1 and 0, for a total of 2.
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementModifiedCyclomaticComplexity();
        }
        int caseLabels = 0;
        incNesting();
        for (Node child : tree.getChildren())
        {
            child.accept(this);

            if (m_currentMethod == null || !child.getNodeName().equals("SwitchGroup"))
            {
                continue;
            }

            if (child.getAttribute(HAS_CASE) != null)
            {
                ++caseLabels;
            }
            if (child.getAttribute(HAS_BLOCK) != null && caseLabels > 0)
            {
                // if we have group statements all at once after several case labels, then just add 1, not the number of case labels
                m_currentMethod.incrementCyclomaticComplexity();
                caseLabels = 0;
            }
        }
        decNesting();
    }

    @Override
    public void visitSwitchGroup(InnerNode tree)
    {
        // A group counts as HAS_CASE when its first label has more than one child and begins with
        // a token of type 14, and as HAS_BLOCK when it holds anything after the label.
        tree.visitChildren(this);
        InnerNode label = (InnerNode) tree.getChildAt(0);
        if (label.size() > 1 && label.getChildAt(0).getType() == 14)
        {
            tree.setAttribute(HAS_CASE, Boolean.TRUE);
        }
        if (tree.size() > 1)
        {
            tree.setAttribute(HAS_BLOCK, Boolean.TRUE);
        }
    }

    @Override
    public void visitSwitchLabel(InnerNode tree)
    {
        // While the label is visited, visitPrimary passes its identifiers to handleSwitchLabel.
        m_inSwitchLabel = true;

        // An identifier in the label is registered as a local name, so it is not taken as a potential type reference
        final Node identNode = tree.getChild("IDENT");
        if (identNode != null)
        {
            m_parametersAndLocals.add(identNode.getLexeme());
        }

        super.visitSwitchLabel(tree);

        m_inSwitchLabel = false;
    }

    @Override
    public void visitSwitchArrowLabel(InnerNode tree)
    {
        // Arrow labels are handled like colon labels: the identifier is registered as a local name
        // and the switch case information is recorded.
        m_inSwitchLabel = true;

        // An identifier in the label is registered as a local name, so it is not taken as a potential type reference
        final Node identNode = tree.getChild("IDENT");
        if (identNode != null)
        {
            m_parametersAndLocals.add(identNode.getLexeme());
        }

        super.visitSwitchArrowLabel(tree);

        m_inSwitchLabel = false;
    }

    @Override
    public void visitSwitchArg(InnerNode tree)
    {
        // The identifier is registered as a local name, so guards referring to it are not taken as potential type references
        final Node identNode = tree.getChild("IDENT");
        if (identNode != null)
        {
            m_parametersAndLocals.add(identNode.getLexeme());
        }

        super.visitSwitchArg(tree);
    }

    @Override
    public void visitWhileStatement(InnerNode tree)
    {
        // A while loop is counted like the other loops: one nesting level and one point of each
        // complexity.
        incNesting();
        super.visitWhileStatement(tree);
        decNesting();
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementCyclomaticComplexity();
            m_currentMethod.incrementModifiedCyclomaticComplexity();
        }
    }

    @Override
    public void visitBlockStatement(InnerNode tree)
    {
        // A local variable declaration counts as one statement, in addition to any statements
        // visitStatement counts inside it.
        super.visitBlockStatement(tree);
        if (m_currentMethod != null && tree.getChild("LocalVarDecl") != null)
        {
            m_currentMethod.incrementNumberOfStatements();
        }
    }

    @Override
    public void visitStatement(InnerNode tree)
    {
        // Counted after the children, so every nested statement adds its own count as well.
        super.visitStatement(tree);
        if (m_currentMethod != null)
        {
            m_currentMethod.incrementNumberOfStatements();
        }
    }

    @Override
    public void visitBinary(InnerNode tree)
    {
        assert tree != null : "Parameter 'arg' of method 'visitBinary' must not be null";

        // Adds one logical operation for each binary node that has an && or || child; nested
        // binary nodes are counted separately.
        tree.visitChildren(this);
        if (m_currentMethod != null && (tree.getChild("LOG_AND") != null || tree.getChild("LOG_OR") != null))
        {
            m_currentMethod.incrementNumberOfLogicalOperations();
        }
    }

    public void finished()
    {
        // Registers the collected inline dependencies only if there are any. It must follow the
        // complete walk, because every visitor method adds to the processor.
        if (!m_inlineDependencyProcessor.isEmpty())
        {
            m_globalModel.addDependencyProcessor(m_inlineDependencyProcessor);
        }
    }
}
