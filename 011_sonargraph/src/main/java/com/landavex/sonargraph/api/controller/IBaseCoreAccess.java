package com.landavex.sonargraph.api.controller;

import com.landavex.sonargraph.api.model.IComponentAccess;
import com.landavex.sonargraph.api.model.IElementAccess;
import com.landavex.sonargraph.api.model.IExternalAccess;
import com.landavex.sonargraph.api.model.IFieldAccess;
import com.landavex.sonargraph.api.model.IMethodAccess;
import com.landavex.sonargraph.api.model.IModuleAccess;
import com.landavex.sonargraph.api.model.INamedElementAccess;
import com.landavex.sonargraph.api.model.IRoutineAccess;
import com.landavex.sonargraph.api.model.ITypeAccess;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * Entry point to one loaded system model. Before initialize has run, getComponents and getModules
 * return null, so callers must check for null. getName then also comes from the core state rather
 * than the controller. The find methods search only the element subtree below start. Each
 * findFirst variant yields a single match and each findAll variant yields every match.
 * findAllMatchingElementsRecursively repeats findAllMatchingElements recursively. The three visit
 * methods walk different trees: visitParserModel follows the DSM order,
 * visitLogicalModuleNamespaces skips system namespaces, and visitLogicalSystemNamespaces covers
 * only those.
 */
public interface IBaseCoreAccess
{
    /**
     *
     * @return the base directory (normally the directory containing the 'sonargraph-architect.sonargraph').
     */
    File getBaseDirectory();

    /**
     *
     * @return the path of the base directory (normally the directory containing the 'sonargraph-architect.sonargraph').
     */
    String getBaseDirectoryPath();

    /**
     * Get system name
     * @return either the name from the core state (so before initialize was called) or from the controller
     *         (after initialize was called).
     */
    String getName();

    /**
     * Get top-level components.
     * @return top-level components (or null if model not yet initialized)
     */
    List<IComponentAccess> getComponents();

    /**
     * Get modules.
     * @return modules (or null if model not yet initialized)
     */
    List<IModuleAccess> getModules();

    /**
     * @return the external element for the given fully qualified name.
     */
    IExternalAccess getExternalRoot(String fullyQualifiedName);

    /**
     * @param fullyQualifiedName the fully qualified name of the desired element.
     * @return an element access matching the given fully qualified name or null if none with the given name exists.
     */
    IElementAccess findElementByFqn(String fullyQualifiedName);

    /**
     * find a type which matches the given predicate in the element subtree of {@code start}
     */
    ITypeAccess findFirstMatchingType(INamedElementAccess start, Predicate<ITypeAccess> predicate);

    /**
     * find all types which match the given predicate in the element subtree of {@code start}
     */
    List<ITypeAccess> findAllMatchingTypes(INamedElementAccess start, Predicate<ITypeAccess> predicate);

    /**
     * find a method which matches the given predicate in the element subtree of {@code start}
     */
    IMethodAccess findFirstMatchingMethod(INamedElementAccess start, Predicate<IMethodAccess> predicate);

    /**
     * find all methods which match the given predicate in the element subtree of {@code start}
     */
    List<IMethodAccess> findAllMatchingMethods(INamedElementAccess start, Predicate<IMethodAccess> predicate);

    /**
     * find a routine which matches the given predicate in the element subtree of {@code start}
     */
    IRoutineAccess findFirstMatchingRoutine(INamedElementAccess start, Predicate<IRoutineAccess> predicate);

    /**
     * find all routines which match the given predicate in the element subtree of {@code start}
     */
    List<IRoutineAccess> findAllMatchingRoutines(INamedElementAccess start, Predicate<IRoutineAccess> predicate);

    /**
     * find a field which matches the given predicate in the element subtree of {@code start}
     */
    IFieldAccess findFirstMatchingField(INamedElementAccess start, Predicate<IFieldAccess> predicate);

    /**
     * find all fields which match the given predicate in the element subtree of {@code start}
     */
    List<IFieldAccess> findAllMatchingFields(INamedElementAccess start, Predicate<IFieldAccess> predicate);

    /**
     * find an element of arbitrary type which matches the given predicate in the element subtree of {@code start}
     */
    INamedElementAccess findFirstMatchingElement(INamedElementAccess start, Predicate<INamedElementAccess> predicate);

    /**
     * find all elements of arbitrary type which match the given predicate in the element subtree of {@code start}
     */
    List<INamedElementAccess> findAllMatchingElements(INamedElementAccess start, Predicate<INamedElementAccess> predicate);

    /**
     * find all elements of arbitrary type which match the given predicate in the element subtree of {@code start}
     * executes {@link #findAllMatchingElements(INamedElementAccess, Predicate)} recursively
     */
    List<INamedElementAccess> findAllMatchingElementsRecursively(INamedElementAccess start, Predicate<INamedElementAccess> predicate);

    /**
     * @return the workspace root.
     */
    INamedElementAccess getWorkspaceRoot();

    /**
     * Traverses parser model (in the order it is provided by the DSM) and calls the visitor's callback
     * for every item in the model.
     * @param visitor the visitor which is called back for every item in the model
     */
    void visitParserModel(ModelVisitor visitor);

    /**
     * Traverses logical module namespace model and calls the visitor's callback
     * for every item in the model (exclude system namespaces from traversal).
     * @param visitor the visitor which is called back for every item in the model
     */
    void visitLogicalModuleNamespaces(ModelVisitor visitor);

    /**
     * Traverses logical system namespace model and calls the visitor's callback
     * for every item in the model.
     * @param visitor the visitor which is called back for every item in the model
     */
    void visitLogicalSystemNamespaces(ModelVisitor visitor);
}
