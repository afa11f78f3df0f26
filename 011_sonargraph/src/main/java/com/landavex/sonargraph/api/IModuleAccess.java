/*
 * Describes a module: its language, its source root directories and a set of module-level metrics.
 * The metrics cover component violations, component cycles, structural debt, size in lines and
 * statements, and maintainability. Metric getters return boxed Integer or Float values. A visitor
 * callback lets traversals handle modules.
 */
package com.landavex.sonargraph.api;

import java.util.List;

public interface IModuleAccess extends INamedElementAccess
{

    public List<IDirectoryAccess> getSourceRootDirectories();
    
    //Module node metrics
    public Integer getNumberOfIgnoredParserDependencyViolationsMetric();
    
    public Integer getNumberOfParserDependencyViolationsMetric();
    
    public Integer getNumberOfViolatingComponentsMetric();

    /**
     * @deprecated Use {@link IModuleAccess#getNumberOfComponentViolationsMetric()} instead
     * @return the sum of violating plus unassigned components
     */
    @Deprecated
    public Integer getNumberOfAllViolatingComponentsMetric();

    /**
     * Named as the replacement by the deprecated getNumberOfAllViolatingComponentsMetric, which
     * returns violating plus unassigned components. The unassigned part is also available
     * separately.
     */
    public Integer getNumberOfComponentViolationsMetric();

    public Integer getNumberOfUnassignedComponentsMetric();

    public Integer getComponentComponentDependenciesToCutMetric();

    public Integer getComponentReferencesToCutMetric();

    public Integer getComponentStructuralDebtIndexMetric();

    public Float getComponentRelativeCyclicityMetric();

    public Integer getComponentCyclicityMetric();
    
    public Integer getTotalLinesMetric();
    
    public Integer getSourceElementCountMetric();
    
    public Float getPropagationCostMetric();
    
    public Integer getNumberOfStatementsMetric();
    
    /**
     * Cyclic components have separate ignored and total counts, as parser dependency violations do
     * above.
     */
    public Integer getNumberOfIgnoredCyclicComponentsMetric();
    
    public Integer getNumberOfCyclicComponentsMetric();
    
    public Integer getNumberOfComponentsMetric();
    
    public Integer getNumberOfComponentCycleGroupsMetric();
    
    public Float getNCCDMetric();
    
    public Integer getLinesOfCodeMetric();
    
    public Integer getCommentLinesMetric();
    
    public Integer getCodeCommentLinesMetric();
    
    public Integer getCCDMetric();
    
    public Integer getBiggestComponentCycleGroupMetric();
    
    public Float getACDMetric();
    
    public Float getMaintainabilityLevelMetric();
    
    public String getLanguage();
    
    public interface IVisitor
    {
        public void visitModuleAccess(IModuleAccess module);
    }
}
