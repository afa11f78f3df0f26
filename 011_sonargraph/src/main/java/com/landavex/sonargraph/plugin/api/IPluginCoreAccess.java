package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.controller.IBaseCoreAccess;
import com.landavex.sonargraph.api.controller.ModelVisitor;
import com.landavex.sonargraph.api.model.IElementAccess;
import com.landavex.sonargraph.api.model.IExternalAccess;
import com.landavex.sonargraph.api.model.IFieldAccess;
import com.landavex.sonargraph.api.model.IMethodAccess;
import com.landavex.sonargraph.api.model.INamedElementAccess;
import com.landavex.sonargraph.api.model.IRoutineAccess;
import com.landavex.sonargraph.api.model.ITypeAccess;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * Plugin view of the core. It adds issue reporting, metric getters, recursive element search and a
 * per-plugin data directory to IBaseCoreAccess.
 */
public interface IPluginCoreAccess extends IBaseCoreAccess
{
    @Override
    String getName();

    /**
     * issueLine marks a single line. Issue ids come from
     * ISonargraphPluginContributor.createIssueId.
     */
    boolean addIssue(final IElementAccess element, final IPluginIssueId pluginIssueId, final String name, final int issueLine);

    @Override
    IExternalAccess getExternalRoot(final String name);

    /**
     * Plugin-only overload that also takes a target. The name-only variant comes from the base
     * interface.
     */
    IExternalAccess getExternalRoot(final String name, final String target);

    /**
     * Metric getters return boxed Integer or Float, so any of them may return null. Check for null
     * before unboxing, or unboxing throws a NullPointerException.
     */
    Float getACDMetric();

    Integer getBiggestComponentCycleGroupMetric();

    Integer getCCDMetric();

    Integer getCodeCommentLinesMetric();

    Integer getCommentLinesMetric();

    Integer getLinesOfCodeMetric();

    Float getNCCDMetric();

    Integer getNumberOfComponentCycleGroupsMetric();

    Integer getNumberOfComponentsMetric();

    Integer getNumberOfCyclicComponentsMetric();

    Integer getNumberOfIgnoredCyclicComponentsMetric();

    Integer getNumberOfStatementsMetric();

    Float getPropagationCostMetric();

    Integer getSourceElementCountMetric();

    Integer getTotalLinesMetric();

    Integer getNumberOfCodeDuplicatesMetric();

    Integer getNumberOfDuplicatedLinesMetric();

    /**
     * @return the number of ignored duplicates
     */
    Integer getNumberOfIgnoredCodeDuplicatesMetric();

    /**
     * Boxed Float, like the other ACD values, so a null return is possible here too.
     */
    Float getBiggestModuleACDMetric();

    /**
     * @return the component cyclicity metric value or null if component metrics have not been calculated.
     */
    Integer getComponentCyclicityMetric();

    /**
     * @return the component relative cyclicity metric value or null if component metrics have not been calculated.
     */
    Float getComponentRelativeCyclicityMetric();

    /**
     * @return the component structural debt index metric value or null if component metrics have not been calculated.
     */
    Integer getComponentStructuralDebtIndexMetric();

    /**
     * @return the component parser dependencies to remove metric value or null if component metrics have not been calculated.
     */
    Integer getComponentParserDependenciesToRemoveMetric();

    /**
     * @return the component dependencies to remove metric value or null if component metrics have not been calculated.
     */
    Integer getComponentDependenciesToRemoveMetric();

    /**
     * @return the number of unassigned elements violation metric value or null if not set as threshold or not calculated.
     */
    Integer getNumberOfUnassignedComponentsMetric();

    /**
     * @return the number of component violations metric value or null if not set as threshold or not calculated.
     */
    Integer getNumberOfComponentViolationsMetric();

    /**
     * @return the number of violating parser components metric value or null if not set as threshold or not calculated.
     */
    Integer getNumberOfViolatingComponentsMetric();

    /**
     * @return the number of parser dependency violations metric value or null if not set as threshold or not calculated.
     */
    Integer getNumberOfParserDependencyViolationsMetric();

    /**
     * @return the number of ignored parser dependency violations metric value or null if not set as threshold or not calculated.
     */
    Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    /**
     * The find methods search below the given parent. The first variants return one match and the
     * all variants return a list.
     */
    @Override
    ITypeAccess findFirstMatchingType(INamedElementAccess parent, final Predicate<ITypeAccess> predicate);

    @Override
    List<ITypeAccess> findAllMatchingTypes(INamedElementAccess parent, final Predicate<ITypeAccess> predicate);

    @Override
    IMethodAccess findFirstMatchingMethod(INamedElementAccess parent, final Predicate<IMethodAccess> predicate);

    @Override
    List<IMethodAccess> findAllMatchingMethods(INamedElementAccess parent, final Predicate<IMethodAccess> predicate);

    @Override
    IRoutineAccess findFirstMatchingRoutine(INamedElementAccess parent, final Predicate<IRoutineAccess> predicate);

    @Override
    List<IRoutineAccess> findAllMatchingRoutines(INamedElementAccess parent, final Predicate<IRoutineAccess> predicate);

    @Override
    IFieldAccess findFirstMatchingField(INamedElementAccess parent, final Predicate<IFieldAccess> predicate);

    @Override
    List<IFieldAccess> findAllMatchingFields(INamedElementAccess parent, final Predicate<IFieldAccess> predicate);

    @Override
    INamedElementAccess findFirstMatchingElement(INamedElementAccess parent, final Predicate<INamedElementAccess> predicate);

    /**
     * Find the first matching element recursively. Attention: use this method only concerning use cases where a very good
     * performance is required. Unexpected results can occur if a parent element matches the predicate. In that case, no more recursive search
     * happens and an inner element (e.g. a local class) may never be found.
     *
     * @param parent the parent to start with
     * @param predicate the predicate to match
     * @return the element or null if no element was found.
     */
    INamedElementAccess findFirstMatchingElementRecursively(INamedElementAccess parent, final Predicate<INamedElementAccess> predicate);

    @Override
    List<INamedElementAccess> findAllMatchingElements(INamedElementAccess parent, final Predicate<INamedElementAccess> predicate);

    @Override
    INamedElementAccess getWorkspaceRoot();

    @Override
    void visitParserModel(final ModelVisitor modelVisitor);

    @Override
    void visitLogicalModuleNamespaces(final ModelVisitor modelVisitor);

    @Override
    void visitLogicalSystemNamespaces(final ModelVisitor modelVisitor);

    /**
     * Use this method if you need to store data in plugin "hidden data" directory.<br>
     *
     * Example:<br>
     * addData = new File(coreAccess.getHiddenDataDirectory(name), "addition_data");<br>
     *
     * @param name arbitrary name to be used for the directory
     * @return the directory of the plugin to store plugin related data
     */
    File getHiddenDataDirectory(String name);
}
