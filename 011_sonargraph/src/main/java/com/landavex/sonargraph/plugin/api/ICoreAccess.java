package com.landavex.sonargraph.plugin.api;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * Provides access to the core of Sonargraph.
 */
public interface ICoreAccess
{
    /**
     * Returns only a String; use getWorkspaceRoot when the root element itself is needed.
     */
    String getName();

    public List<IComponentAccess> getComponents();

    public List<IModuleAccess> getModules();

    /**
     * Takes a language string, the same kind of value that IExternalAccess.getLanguage returns.
     */
    public IExternalAccess getExternalRoot(String language);

    /**
     * Returns the base IElementAccess type, so test with instanceof before treating the result as
     * a narrower access.
     */
    public IElementAccess findElementByFqn(final String fqn);

    /**
     * Metric getters return boxed Float or Integer, and unboxing a null result throws
     * NullPointerException. ACD, NCCD, RACD, biggest module ACD and relative cyclicity are Float;
     * the other metrics here are Integer.
     */
    public Float getACDMetric();

    public Integer getBiggestComponentCycleGroupMetric();

    public Integer getCCDMetric();

    public Integer getCodeCommentLinesMetric();

    public Integer getCommentLinesMetric();

    public Integer getLinesOfCodeMetric();

    public Float getNCCDMetric();

    public Integer getNumberOfComponentCycleGroupsMetric();

    public Integer getNumberOfComponentsMetric();

    public Integer getNumberOfCyclicComponentsMetric();

    public Integer getNumberOfIgnoredCyclicComponentsMetric();

    public Integer getNumberOfStatementsMetric();

    public Float getRACDMetric();

    public Integer getSourceElementCountMetric();

    public Integer getTotalLinesMetric();

    public Integer getNumberOfCodeDuplicatesMetric();

    public Integer getNumberOfDuplicatedLinesMetric();

    public Integer getNumberOfIgnoredCodeDuplicatesMetric();

    public Float getBiggestModuleACDMetric();

    public Integer getComponentCyclicityMetric();

    public Float getComponentRelativeCyclicityMetric();

    public Integer getComponentStructuralDebtIndexMetric();

    public Integer getComponentParserDependenciesToRemoveMetric();

    public Integer getComponentDependenciesToRemoveMetric();

    public Integer getNumberOfUnassignedComponentsMetric();

    public Integer getNumberOfComponentViolationsMetric();

    public Integer getNumberOfViolatingComponentsMetric();

    public Integer getNumberOfParserDependencyViolationsMetric();

    public Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    /**
     * Returns one matching type within scope. Use findAllMatchingTypes to get every match for the
     * same scope and predicate.
     */
    public ITypeAccess findFirstMatchingType(INamedElementAccess scope, Predicate<ITypeAccess> matcher);

    public List<ITypeAccess> findAllMatchingTypes(INamedElementAccess scope, Predicate<ITypeAccess> matcher);

    /**
     * Same pattern as the type lookup: the first method for which matcher returns true, or all of
     * them through the list variant.
     */
    public IMethodAccess findFirstMatchingMethod(INamedElementAccess scope, Predicate<IMethodAccess> matcher);

    public List<IMethodAccess> findAllMatchingMethods(INamedElementAccess scope, Predicate<IMethodAccess> matcher);

    public IRoutineAccess findFirstMatchingRoutine(INamedElementAccess scope, Predicate<IRoutineAccess> matcher);

    public List<IRoutineAccess> findAllMatchingRoutines(INamedElementAccess scope, Predicate<IRoutineAccess> matcher);

    public IFieldAccess findFirstMatchingField(INamedElementAccess scope, Predicate<IFieldAccess> matcher);

    public List<IFieldAccess> findAllMatchingFields(INamedElementAccess scope, Predicate<IFieldAccess> matcher);

    /**
     * The matcher runs on INamedElementAccess, so it sees every element kind and must check the
     * kind itself when only some kinds should match.
     */
    public INamedElementAccess findFirstMatchingElement(INamedElementAccess scope, Predicate<INamedElementAccess> matcher);

    /**
     * Recursive counterpart of findFirstMatchingElement; it takes the same scope and matcher.
     */
    public INamedElementAccess findFirstMatchingElementRecursively(INamedElementAccess scope, Predicate<INamedElementAccess> matcher);

    public List<INamedElementAccess> findAllMatchingElements(INamedElementAccess scope, Predicate<INamedElementAccess> matcher);

    /**
     * @return the root element of the workspace.
     */
    public INamedElementAccess getWorkspaceRoot();

    /**
     * Iterates over the complete model and call the visitor on the respective elements. If element is excluded, the visitor is not called on the element itself, but on its children.
     */
    public void visitParserModel(ModelVisitor visitor);

    /**
     * Iterates over all logical module namespaces and call the visitor on the respective elements. If element is excluded, nothing is called on that element.
     */
    public void visitLogicalModuleNamespaces(final ModelVisitor visitor);

    /**
     * Iterates over all logical system namespaces and call the visitor on the respective elements. If element is excluded, nothing is called on that element.
     */
    public void visitLogicalSystemNamespaces(final ModelVisitor visitor);

    /**
     * Create a new programming element as specified by the parameters. This is only allowed if autoCreateGenericElements is true for the associated language plugin.<br>
     * The element is added as child to 'parent' and a generic programming element is returned which provides access to its properties and the dependencies to/from the element.
     */
    public IGenericProgrammingElementAccess createProgrammingElement(INamedElementAccess parent, IMetaClass metaClass, String signature, int lineNumber);

    /**
     * Create a new programming element for the given meta class and add a dependency from the parentProgrammingElement to the created one.<br>
     * The element is added as child to 'parent' and a generic programming element is returned which provides access to its properties and the dependencies to/from the element.
     */
    public IGenericProgrammingElementAccess createProgrammingElementComponent(final INamedElementAccess parent, final IMetaClass metaClass, final String name,
            final int lineNumber);

    /**
     * Adds the given issue for the element to the SonargraphPlugin issue list.
     * @return true if successful, false otherwise
     */
    public boolean addIssue(IElementAccess element, IPluginIssueId issueId, String description, int lineNumber);

    /**
     * Returns a hidden directory called 'name'. Under this directory, an amount of files can be stored.
     * A SonargraphPlugin can use these directories to store information. These directories are never part of the model.
     * @return a directory handle with write/read access. The directory is created if necessary.
     */
    public File getHiddenDataDirectory(String directoryName);
}
