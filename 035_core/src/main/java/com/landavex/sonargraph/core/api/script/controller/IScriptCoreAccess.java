/*
 * Declares the operations offered to scripts over the core model: listing components, creating
 * visitors and walking several model views with them, searching for types, fields, routines and
 * methods with Groovy closures, registering metric ids, and reading a fixed set of system-wide
 * metric values. The visit methods take the visitor types that createVisitor and
 * createArchitectureVisitor return, so a visitor is created first and then handed to a visit
 * method. Every finder comes as a pair, one scoped to a parent element and one without a parent,
 * and both take a maxResults count.
 */
package com.landavex.sonargraph.core.api.script.controller;

import com.landavex.sonargraph.api.IComponentAccess;
import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IRoutineWithBodyAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.core.api.controller.IArchitectureVisitor;
import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.script.model.MetricIdAccess;
import com.landavex.sonargraph.core.api.script.model.SearchResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.MetricSorting;

import groovy.lang.Closure;

import java.io.File;
import java.util.List;

public interface IScriptCoreAccess
{
    List<IComponentAccess> getComponents();

    ICoreVisitor createVisitor();

    IArchitectureVisitor createArchitectureVisitor();

    INamedElementAccess findElementByFqn(String fullQualifiedName);

    void visitModel(ICoreVisitor visitor);

    void visitParserModel(ICoreVisitor visitor);

    void visitLogicalModuleNamespaces(ICoreVisitor visitor);

    void visitLogicalSystemNamespaces(ICoreVisitor visitor);

    void visitActiveArchitectureModels(IArchitectureVisitor visitor);

    /**
     * Unlike visitActiveArchitectureModels, this variant takes an architectural view name in
     * addition to the visitor.
     */
    void visitActiveArchitectureModel(IArchitectureVisitor visitor, String architecturalViewName);

    File getBaseDirectory();

    <T extends INamedElementAccess> SearchResult<? extends ITypeAccess> findTypes(T parent, Closure<Boolean> filter,
            int maxResults);

    /**
     * Parentless counterpart of the generic findTypes overload above; the closure must yield a
     * Boolean for each candidate, and the hits come back wrapped in a SearchResult.
     */
    SearchResult<? extends ITypeAccess> findTypes(Closure<Boolean> filter, int maxResults);

    /**
     * The scoped finders for fields, routines and methods take an ElementAccess over any
     * NamedElement subtype as parent, whereas the scoped findTypes accepts any INamedElementAccess
     * through a type parameter.
     */
    SearchResult<? extends IFieldAccess> findFields(ElementAccess<? extends NamedElement> parent, Closure<Boolean> filter,
            int maxResults);

    SearchResult<? extends IFieldAccess> findFields(Closure<Boolean> filter, int maxResults);

    /**
     * Hits are typed as IRoutineWithBodyAccess here, while findMethods below yields IMethodAccess.
     */
    SearchResult<? extends IRoutineWithBodyAccess> findRoutines(ElementAccess<? extends NamedElement> parent,
            Closure<Boolean> filter, int maxResults);

    SearchResult<? extends IRoutineWithBodyAccess> findRoutines(Closure<Boolean> filter, int maxResults);

    SearchResult<? extends IMethodAccess> findMethods(ElementAccess<? extends NamedElement> parent, Closure<Boolean> filter,
            int maxResults);

    SearchResult<? extends IMethodAccess> findMethods(Closure<Boolean> filter, int maxResults);

    /**
     * The four getOrCreateMetricId overloads share id, name, description and the extended flag,
     * and all end in a varargs list of scope names, so scopes may be omitted; they differ in the
     * threshold data, which is either absent, a min/max pair, a min/max pair with best values, or
     * a min/max pair with a MetricSorting and two severities.
     */
    MetricIdAccess getOrCreateMetricId(String id, String metricName, String metricDescription, boolean extended,
            Number minThreshold, Number maxThreshold, Number minThresholdBestValue, Number maxThresholdBestValue,
            String... scopes);

    /**
     * Severities are primitive doubles, while thresholds are declared as Number, so Integer, Float
     * or other numeric boxes can be passed for them.
     */
    MetricIdAccess getOrCreateMetricId(String id, String metricName, String metricDescription, boolean extended,
            Number minThreshold, Number maxThreshold, MetricSorting metricSorting, double lowerSeverity, double upperSeverity,
            String... scopes);

    MetricIdAccess getOrCreateMetricId(String id, String metricName, String metricDescription, boolean extended,
            Number minThreshold, Number maxThreshold, String... scopes);

    MetricIdAccess getOrCreateMetricId(String id, String metricName, String metricDescription, boolean extended,
            String... scopes);

    /**
     * The metric getters return boxed Float or Integer, so the declared type permits null as well
     * as a number.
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

    Integer getNumberOfIgnoredCodeDuplicatesMetric();

    Float getBiggestModuleACDMetric();

    Integer getComponentCyclicityMetric();

    Float getComponentRelativeCyclicityMetric();

    Integer getComponentStructuralDebtIndexMetric();

    Integer getComponentParserDependenciesToRemoveMetric();

    Integer getComponentDependenciesToRemoveMetric();

    Integer getNumberOfUnassignedComponentsMetric();

    Integer getNumberOfComponentViolationsMetric();

    Integer getNumberOfViolatingComponentsMetric();

    Integer getNumberOfAllViolatingComponentsMetric();

    Integer getNumberOfParserDependencyViolationsMetric();

    Integer getNumberOfIgnoredParserDependencyViolationsMetric();

    Integer getNumberOfModulesMetric();

    Integer getNumberOfCyclicModulesMetric();

    Integer getNumberOfArtifactsMetric();

    Integer getNumberOfEmptyArtifactsMetric();

    @Deprecated
    Integer getNumberOfComponntsInDeprectaedArtifactsMetric();

    Integer getNumberOfComponentsInDeprecatedArtifactsMetric();

    Float getMaintainabilityLevelMetric();

}
