/*
 * Declares the services a parser needs while it builds a Java model. It hands out the service
 * provider, the namespace fragment creator, the owner element and the ignore settings. It creates
 * and looks up types, compilation units, methods and fields. It records issues, warnings,
 * dependency resolvers, finish listeners, parameters, local variables, casts, call sites,
 * invocations and line ranges. It also sets read, written, called and defined marks on types,
 * fields, methods and members.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import java.util.Set;

public interface ModelBuilder
{
    IModelServiceProvider getServiceProvider();

    NamespaceFragment.INamespaceFragmentCreator getFragmentCreator();

    NamedElement getOwner();

    JavaIgnoreAccess getIgnoreAccess();

    /**
     * Returns the type together with a duplicate flag; the TypeCreationResult constructor asserts
     * that the type is non-null.
     */
    TypeCreationResult createTypeResult(final JavaModule module, final RootDirectoryPath root, final Set<JavaType> circular, final String fqName, final String source);

    /**
     * Looks a type up by its fully qualified name only, whereas findTypeByName takes both a plain
     * name and a qualified name.
     */
    JavaType findType(final JavaModule module, final String fqTypeName);

    boolean hasFile(final String name);

    JavaInternalCompilationUnit createCompilationUnit(final NamedElement parent, final String sourceName, final String bytecodeVersion);

    /**
     * Methods are identified by descriptor, generic signature and bytecode name, all within the
     * given context type.
     */
    JavaMethod createMethodWithSignature(final JavaType context, final String descriptor, final String signature, final String bytecodeName);

    JavaField createFieldWithType(final JavaType context, final String name, final String descriptor);

    void addIssue(final Issue issue);

    void addProcessor(final DependencyResolver processor);

    /**
     * Parameters are added by name and line, but hasParameter queries them by owner and index.
     */
    void addParameterDependency(final JavaMethod method, final String name, final int line);

    boolean hasParameter(final JavaMethod method, final String owner, final int index);

    void addLocalVariable(final JavaMethod method, final String varName, final LocalVariableInfo info);

    void markFieldWritten(final JavaField field);

    /**
     * Takes any JavaElement as context rather than only a method, so a cast can be attached to
     * other kinds of elements as well.
     */
    void addCast(final JavaElement context, final CastInfo info);

    void markType(final JavaType thisType);

    void markField(final JavaField field);

    void markFieldRead(final JavaField field);

    void markMethod(final JavaMethod context);

    /**
     * ParseFinishListener's only callback takes no arguments, so a listener must hold any state it
     * needs from the moment it is registered.
     */
    void addFinishListener(final ParseFinishListener listener);

    void markMember(final JavaMember member);

    boolean isMemberDefined(final JavaMember member);

    /**
     * A call site is placed by both line and position, while addInvocation records the invoked
     * method's name with a line only.
     */
    void addCallSite(final JavaMethod context, final int line, final int position);

    void addInvocation(final JavaMethod context, final String methodName, final int line);

    void addLineRange(final JavaMethod method, final int startLine, final int endLine);

    /**
     * The dependency's target is given as a qualified name string, not as a resolved JavaType.
     */
    void addInitializerDependency(final JavaNonInitializer source, final String fqName, final int line);

    JavaType findTypeByName(final JavaModule module, final String name, final String fqName);

    void markMethodCalled(final JavaMethod context);

    void addWarning(final String message);
}
