package com.landavex.sonargraph.api;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * This interface is the entry to the SDK API. It defines the common access
 * to the model parts "module", "namespace", "logical module", and "logical system".
 * It offers a wide range of search function to access element if the type and fqn
 * are not known at the design time of the plugin.
 */
public interface IBaseCoreAccess extends INamedElementAccess
{
    /**
     * Get the absolute path to the current directory. Use with care.
     * @return the absolute path to the current directory.
     */
    File getBaseDirectory();

    /**
     * Get path to the base directory.
     *
     * @return the path to the base directory.
     */
    String getBaseDirectoryPath();

    /**
     * Get the name of the software system.
     *
     * @return the name of the software system
     */
    @Override
    String getName();

    /**
     * Recursively collect all components.
     *
     * @return all components.
     */
    List<IComponentAccess> getComponents();

    /**
     * Get components. Optional recursive.
     *
     * @param recursive if true get all components recursive.
     * @return all components.
     */
    List<IComponentAccess> getComponents(boolean recursive);

    /**
     * Input modules.
     *
     * @return the input modules.
     */
    List<IModuleAccess> getModules();

    /**
     * Get the external root node.
     *
     * @return the external root node.
     */
    IExternalAccess getExternalRoot(String name);

    /**
     * Search a module or namespace by fully qualified name. It is possible to search for sub elements like types.
     * The root element is a namespace or module, so you have to search this element in the root to get the result type.
     *
     * @param fqn fully qualified name.
     * @return the found element or null.
     */
    IElementAccess findElementByFqn(String fqn);

    /**
     * Search the defined or imported type matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     * </p>
     * Note: The visitor tests all declaration contexts (packages) having the same simple name.
     * </p>
     * In this case it has to match all types of this simple name. Otherwise the SDK will fail with an ambiguous name error.
     * @param scope to search in.
     * @param predicate function to test types.
     * @return the first match or null.
     */
    ITypeAccess findFirstMatchingType(INamedElementAccess scope, Predicate<ITypeAccess> predicate);

    /**
     * Search all defined or imported types matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     * </p>
     * Note: The visitor tests all declaration contexts (packages) having the same simple name.
     * </p>
     * In this case it has to match all types of this simple name. Otherwise the SDK will fail with an ambiguous name error.
     * @param scope to search in.
     * @param predicate function to test types.
     * @return all types matching the given predicate
     */
    List<ITypeAccess> findAllMatchingTypes(INamedElementAccess scope, Predicate<ITypeAccess> predicate);

    /**
     * Search the first method matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test methods.
     * @return the first match or null.
     */
    IMethodAccess findFirstMatchingMethod(INamedElementAccess scope, Predicate<IMethodAccess> predicate);

    /**
     * Search all methods matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test methods.
     * @return all methods matching the given predicate.
     */
    List<IMethodAccess> findAllMatchingMethods(INamedElementAccess scope, Predicate<IMethodAccess> predicate);

    /**
     * Search the first routine (function or method) matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test routines with body.
     * @return the first match or null.
     */
    IRoutineWithBodyAccess findFirstMatchingRoutine(INamedElementAccess scope, Predicate<IRoutineWithBodyAccess> predicate);

    /**
     * Search all routines (function or methods) matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test routines with body.
     * @return the all routine matches as list.
     */
    List<IRoutineWithBodyAccess> findAllMatchingRoutines(INamedElementAccess scope, Predicate<IRoutineWithBodyAccess> predicate);

    /**
     * Search the first field matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test fields.
     * @return the first match or null.
     */
    IFieldAccess findFirstMatchingField(INamedElementAccess scope, Predicate<IFieldAccess> predicate);

    /**
     * Search all fields matching a predicate in the given scope.
     * The predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test fields.
     * @return all fields matching the given predicate.
     */
    List<IFieldAccess> findAllMatchingFields(INamedElementAccess scope, Predicate<IFieldAccess> predicate);

    /**
     * Search the first element matching a predicate in the given scope. You can search
     * for types or methods too but only the child elements of the scope will be tested by the predicate.
     * If the predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test element.
     * @return the first match or null.
     */
    INamedElementAccess findFirstMatchingElement(INamedElementAccess scope, Predicate<INamedElementAccess> predicate);

    /**
     * Search the first element matching a predicate in the given scope. You can search
     * for types or methods too but only the child elements recursively of the scope will be tested by the predicate.
     * If the predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test element.
     * @return the first match or null.
     */
    INamedElementAccess findFirstMatchingElementRecursively(INamedElementAccess scope, Predicate<INamedElementAccess> predicate);

    /**
     * Search all elements matching a predicate in the given scope. You can search
     * for types or methods too but only the child elements of the scope will be tested by the predicate.
     * If the predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test elements.
     * @return all elements matching the given predicate.
     */
    List<INamedElementAccess> findAllMatchingElements(INamedElementAccess scope, Predicate<INamedElementAccess> predicate);

    /**
     * Search all elements matching a predicate in the given scope. You can search
     * for types or methods, too but only the child elements of the scope will be tested recursively by the predicate.
     * If the predicate can test the access type and/or other properties like name, visibility...
     *
     * @param scope to search in.
     * @param predicate function to test elements.
     * @return all elements matching the given predicate.
     */
    List<INamedElementAccess> findAllMatchingElementsRecursively(INamedElementAccess scope, Predicate<INamedElementAccess> predicate);

    /**
     * Result of a method call can be a self or slice call. To ensure that the result is either a logical module or a logical system,
     * this method will return this element.
     * @return the provided element, one of IAggregatingTypeAccess, ILogicalModuleNamespaceAccess or ILogicalSystemNamespaceAccess
     */
    INamedElementAccess getWorkspaceRoot();

    /**
     * Walks the parser model and passes its elements to the given visitor.
     */
    void visitParserModel(ModelVisitor visitor);

    /**
     * Walks the logical module namespaces and passes them to the given visitor.
     */
    void visitLogicalModuleNamespaces(ModelVisitor visitor);

    /**
     * Walks the logical system namespaces and passes them to the given visitor.
     */
    void visitLogicalSystemNamespaces(ModelVisitor visitor);
}
