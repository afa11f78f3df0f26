/*
 * Computes visibility percentages for Java code by walking the logical module namespaces with a
 * visitor and storing the values in the analyzer result. For each non-interface type, it records
 * the share of child elements that are not private. For each package namespace, it records the
 * share of its types that are public, plus the average of the member shares of its non-interface
 * types. For each Java module root, it records the average of the package shares. The visitor
 * keeps running counters, which it saves on stacks when it enters a nested namespace. It skips
 * external roots and elements that ignore issues.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analyzers;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

public final class VisibilityMetricsAnalyzer extends AnalyzerAdapter
{
    /**
     * The constructor passes this same id to the base class.
     */
    static public JavaAnalyzerId analyzerId = JavaAnalyzerId.JAVA_VISIBILITY_METRICS;

    private final IMetricDescriptor classMemberVisibilityMetric;
    private final IMetricDescriptor packagePublicVisibilityMetric;
    private final IMetricDescriptor averageClassMemberVisibilityMetric;
    private final IMetricDescriptor averagePackagePublicVisibilityMetric;

    public VisibilityMetricsAnalyzer(AnalyzerController context)
    {
        super(context, JavaAnalyzerId.JAVA_VISIBILITY_METRICS);
        final MetricProvider metricProvider = ((IMetricsProvider) getSoftwareSystem().getExtension(IMetricsProvider.class)).getMetricProvider(JavaProviderId.INSTANCE);

        // The four descriptors are made at three levels: the per-type share at type level, the
        // per-module average at module level, and the two per-package values at the Java package
        // level, filtered to module namespaces.
        classMemberVisibilityMetric = createMetricDescriptor(metricProvider, JavaMetricId.JAVA_CLASS_MEMBER_VISIBILITY, CoreMetricLevel.TYPE, null);
        averagePackagePublicVisibilityMetric = createMetricDescriptor(metricProvider, JavaMetricId.JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY, CoreMetricLevel.MODULE, null);
        // This predicate admits only LogicalModuleNamespace elements and is shared by both
        // package-level descriptors. The assert inside runs only when assertions are enabled;
        // otherwise a null argument just yields false from instanceof.
        final Predicate<NamedElement> modulePredicate = new Predicate<NamedElement>()
        {
            private boolean isLogicalModule(NamedElement element)
            {
                assert element != null : "Parameter 'element' of method 'test' must not be null";
                return element instanceof LogicalModuleNamespace;
            }

            @Override
            public boolean test(NamedElement t)
            {
                return isLogicalModule(t);
            }
        };
        packagePublicVisibilityMetric = createMetricDescriptor(metricProvider, JavaMetricId.JAVA_PACKAGE_PUBLIC_VISIBILITY, JavaMetricLevel.JAVA_PACKAGE, modulePredicate);
        averageClassMemberVisibilityMetric = createMetricDescriptor(metricProvider, JavaMetricId.JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY, JavaMetricLevel.JAVA_PACKAGE, modulePredicate);
    }

    /**
     * The job owns one visitor per analysis run. Its counters start at zero, so nothing carries
     * over between runs.
     */
    private class VisibilityJob extends AnalyzerJob
    {
        private class VisibilityVisitor extends NamedElementVisitor
                implements ExternalLogicalNamespaceRoot.IVisitor, LogicalModuleNamespace.IVisitor, LogicalModuleProgrammingElement.IVisitor, PhysicalElementBasedLogicalRoot.IVisitor,
                ModuleBasedLogicalNamespaceRoot.IVisitor
        {
            //-- Counters of the current namespace. The first four are saved on the stacks below while a nested namespace is visited.
            private int publicTypeCount = 0;
            private int typeCount = 0;
            //Sum of the class member visibilities, averaged over memberTypeCount
            private double typeVisibilitySum = 0.0d;
            private int memberTypeCount = 0;
            /**
             * The module counters are not saved on the stacks. They accumulate over every package
             * namespace under the current Java root and are reset only when that root finishes.
             */
            private int moduleCount = 0;
            private double moduleVisibilitySum = 0.0d;

            //-- Store the initial value of the counters per namespace
            private final Deque<Integer> publicTypeCountStack = new ArrayDeque<>();
            private final Deque<Integer> typeCountStack = new ArrayDeque<>();
            private final Deque<Double> visibilitySumStack = new ArrayDeque<>();
            private final Deque<Integer> memberTypeCountStack = new ArrayDeque<>();

            /**
             * The body is empty, so children of these roots are never visited and contribute to no
             * counter.
             */
            @Override
            public void visitLogicalExternal(PhysicalElementBasedLogicalRoot rootNamespace)
            {
                //We don't check external modules
            }

            @Override
            public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot rootNamespace)
            {
                assert rootNamespace != null : "Parameter 'element' of method 'visitModuleBasedLogicalNamespaceRoot' must not be null";
                // Roots in other languages are neither descended into nor reset. Their module
                // counters can only be non-zero from an earlier Java root, which would already
                // have reset them.
                if (rootNamespace.getLanguage() == JavaLanguage.INSTANCE)
                {
                    visitChildrenOf(rootNamespace);
                    // The guard against zero avoids dividing by zero for a root whose packages
                    // hold no counted types. For example, package shares of 50.0 and 100.0 give an
                    // average of 75.0 for the module, stored on the root's physical element.
                    if (moduleCount > 0)
                    {
                        VisibilityMetricsAnalyzer.this.addMetricValue(getResult(), rootNamespace.getPhysicalElement(), moduleVisibilitySum / moduleCount,
                                averagePackagePublicVisibilityMetric);
                    }
                    // The reset runs even when no value was recorded, so the next Java root starts
                    // from zero.
                    moduleCount = 0;
                    moduleVisibilitySum = 0.0;
                }
            }

            @Override
            public void visitLogicalModuleNamespace(LogicalModuleNamespace namespace)
            {
                // The parent's counters are saved before being reset. The pops at the end restore
                // them as they were before this namespace was entered. As a result, the types of
                // nested namespaces never add to the parent's counts, and each package's values
                // cover only its direct types.
                publicTypeCountStack.push(publicTypeCount);
                typeCountStack.push(typeCount);
                memberTypeCountStack.push(memberTypeCount);
                visibilitySumStack.push(typeVisibilitySum);
                memberTypeCount = 0;
                publicTypeCount = 0;
                typeCount = 0;
                typeVisibilitySum = 0.0;

                visitChildrenOf(namespace);

                // A package with no counted types records no public-type share and is left out of
                // the module average. For example, 3 public types out of 4 gives 75.0.
                if (typeCount > 0)
                {
                    final double visibility = (100.0 * publicTypeCount) / typeCount;
                    VisibilityMetricsAnalyzer.this.addMetricValue(getResult(), namespace, visibility, packagePublicVisibilityMetric);
                    moduleCount++;
                    moduleVisibilitySum += visibility;
                }

                //Only if the namespace contains non-interface types
                if (memberTypeCount > 0)
                {
                    // Types counted by this division are the non-interface types, each
                    // contributing its own member share. For example, shares of 60.0 and 100.0
                    // average to 80.0.
                    VisibilityMetricsAnalyzer.this.addMetricValue(getResult(), namespace, typeVisibilitySum / memberTypeCount, averageClassMemberVisibilityMetric);
                }
                // The pops must mirror the pushes at entry in reverse order of stack, with each
                // counter taken from its own deque. A mismatch would hand one package's counts to
                // its parent.
                publicTypeCount = publicTypeCountStack.pop();
                typeCount = typeCountStack.pop();
                memberTypeCount = memberTypeCountStack.pop();
                typeVisibilitySum = visibilitySumStack.pop();
            }

            @Override
            public void visitLogicalModuleProgrammingElement(LogicalModuleProgrammingElement programmingElement)
            {
                // Elements that ignore issues are left out entirely: they get no metric of their
                // own, and they count toward neither the type total nor the public-type total.
                if (programmingElement.ignoreIssues())
                {
                    return;
                }

                final ProgrammingElement pe = programmingElement.getPrimaryProgrammingElement();
                // Only Java types are counted. Any other primary element, including a null one, is
                // skipped here by instanceof.
                if (!(pe instanceof JavaType))
                {
                    return;
                }
                final JavaType type = (JavaType) pe;

                // Interfaces get no member-visibility value and are not part of the member
                // average. They still count below toward the package's public-type share.
                if (!type.isInterface())
                {
                    int total = 0;
                    int publicMembers = 0;
                    for (final JavaElement element : type.getChildren(JavaElement.class))
                    {
                        total++;
                        // Any element that is not private counts as visible here, so
                        // package-private and protected members count too. For example, 5 children
                        // of which 2 are private give 3 of 5, that is 60.0.
                        if (!element.isPrivate())
                        {
                            publicMembers++;
                        }
                    }
                    // A type with no JavaElement children gets 0 instead of a division by zero,
                    // and it still adds one to memberTypeCount.
                    final double visibility = (total == 0) ? 0 : (100.0 * publicMembers) / total;
                    VisibilityMetricsAnalyzer.this.addMetricValue(getResult(), type, visibility, classMemberVisibilityMetric);
                    memberTypeCount++;
                    typeVisibilitySum += visibility;
                }

                //-- Count public types for the package visibility
                if (type.isPublic())
                {
                    publicTypeCount++;
                }
                typeCount++;
            }

            @Override
            public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot rootNamespace)
            {
                //We don't check external modules
            }
        }

        private VisibilityJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void analyze()
        {
            // A fresh visitor is created per run, and the walk starts at the system's single
            // LogicalModuleNamespaces child.
            final VisibilityVisitor v = new VisibilityVisitor();
            getSoftwareSystem().getUniqueExistingChild(LogicalModuleNamespaces.class).accept(v);
        }
    }

    /**
     * No issue filter is supplied for this analyzer's result.
     */
    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public boolean isAutoExecuted()
    {
        return true;
    }

    /**
     * Builds the job with this analyzer's group, the given result and the controller, then runs
     * it. The visitor writes all metric values into that result through getResult().
     */
    @Override
    protected void runAnalysis(AnalyzerResult result)
    {
        final VisibilityJob job = new VisibilityJob(getAnalyzerGroup(), result, getController());
        job.execute();
    }
}
