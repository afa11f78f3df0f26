/*
 * Computes Java visibility percentages: for each type, for each package and as a per-module
 * average. runJobs starts a single job, and the job sends a visitor over the system's
 * LogicalModuleNamespaces. The visitor builds up counts in its own fields. On entering a namespace
 * it saves the enclosing counts on stacks, resets them, and restores them on leaving, so each
 * package is measured only by its direct types. The per-module accumulators are not stacked; they
 * collect every package below a Java module root and are reset after that root is stored.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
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

/**
 * Metric descriptors are obtained in the constructor and filled in by the job that runJobs starts.
 */
public final class JavaVisibilityMetricsAnalyzerAdapter extends AnalyzerAdapter
{
    public static JavaAnalyzerId ID = JavaAnalyzerId.JAVA_VISIBILITY_METRICS;

    private final IMetricDescriptor m_classPublicVisibility;
    private final IMetricDescriptor m_packagePublicVisibility;
    private final IMetricDescriptor m_averageClassPublicVisibility;
    private final IMetricDescriptor m_averagePackagePublicVisibility;

    public JavaVisibilityMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // Fetched first because every descriptor below is obtained through this provider.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(JavaProviderId.INSTANCE);

        m_classPublicVisibility = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_CLASS_MEMBER_VISIBILITY, CoreMetricLevel.TYPE, null);
        m_averagePackagePublicVisibility = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY, CoreMetricLevel.MODULE,
                null);

        // Accepts an element only if it is a LogicalModuleNamespace. It is passed only with the
        // two package-level descriptors.
        final Predicate<NamedElement> modulePredicate = new Predicate<NamedElement>()
        {
            @Override
            public boolean test(NamedElement element)
            {
                assert element != null : "Parameter 'element' of method 'test' must not be null";

                return (element instanceof LogicalModuleNamespace);
            }
        };
        m_packagePublicVisibility = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_PACKAGE_PUBLIC_VISIBILITY, JavaMetricLevel.JAVA_PACKAGE,
                modulePredicate);
        m_averageClassPublicVisibility = addMetricDescriptorIfNotExistent(mp, JavaMetricId.JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY, JavaMetricLevel.JAVA_PACKAGE,
                modulePredicate);
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // A new job is built for each run, so the visitor counters start from zero every time.
        final JavaVisibilityMetricsJob job = new JavaVisibilityMetricsJob(getGroup(), result, getController());
        job.start();
    }

    private class JavaVisibilityMetricsJob extends AnalyzerJob
    {
        private JavaVisibilityMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected void internalRun()
        {
            // A fresh visitor per job; its counters and stacks live only for this one traversal.
            final VisibilityVisitor v = new VisibilityVisitor();
            getSoftwareSystem().getUniqueExistingChild(LogicalModuleNamespaces.class).accept(v);
        }

        private class VisibilityVisitor extends NamedElementVisitor
                implements LogicalModuleNamespace.IVisitor, LogicalModuleProgrammingElement.IVisitor, PhysicalElementBasedExternalLogicalRoot.IVisitor,
                ModuleBasedLogicalNamespaceRoot.IVisitor, ExternalLogicalNamespaceRoot.IVisitor
        {
            /**
             * Working counts for the namespace currently being visited, reset on entry and
             * restored on exit by visitLogicalModuleNamespace.
             */
            private int m_publicClasses = 0;
            private int m_totalClasses = 0;
            private double m_visibilityTotal = 0.0;
            private int m_visibilityCounter = 0;
            /**
             * Module-wide sum and count of package public-class percentages; these are not saved
             * on the stacks.
             */
            private int m_avgPackageVisibilityCounter = 0;
            private double m_avgPackageVisibilityTotal = 0.0;

            /**
             * One stack per working count holds the enclosing namespace's values while a nested
             * namespace is being measured.
             */
            private final Deque<Integer> m_publicClassesStack = new ArrayDeque<>();
            private final Deque<Integer> m_totalClassesStack = new ArrayDeque<>();
            private final Deque<Double> m_visibilityTotalStack = new ArrayDeque<>();
            private final Deque<Integer> m_visibilityCounterStack = new ArrayDeque<>();

            @Override
            public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
            {
                assert element != null : "Parameter 'element' of method 'visitModuleBasedLogicalNamespaceRoot' must not be null";

                // Module roots of any other language are skipped completely: their children are
                // not visited and nothing is stored for them.
                if (element.getLanguage() == JavaLanguage.INSTANCE)
                {
                    visitChildrenOf(element);

                    // The guard avoids dividing by zero. A module in which no package contains a
                    // counted type gets no average. Example: packages at 66.67 and 100.0 store
                    // 83.33.
                    if (m_avgPackageVisibilityCounter > 0)
                    {
                        storeMetricValue(getResult(), element.getPhysicalElement(), m_avgPackageVisibilityTotal / m_avgPackageVisibilityCounter,
                                m_averagePackagePublicVisibility);
                    }

                    // The reset happens even when nothing was stored, so the next Java module does
                    // not inherit these sums.
                    m_avgPackageVisibilityCounter = 0;
                    m_avgPackageVisibilityTotal = 0.0;
                }
            }

            @Override
            public void visitLogicalModuleNamespace(LogicalModuleNamespace element)
            {
                // The enclosing namespace's counts are saved before the reset, so a nested package
                // neither adds to its parent's numbers nor loses them.
                m_publicClassesStack.push(Integer.valueOf(m_publicClasses));
                m_totalClassesStack.push(Integer.valueOf(m_totalClasses));
                m_visibilityCounterStack.push(Integer.valueOf(m_visibilityCounter));
                m_visibilityTotalStack.push(Double.valueOf(m_visibilityTotal));

                m_visibilityCounter = 0;
                m_publicClasses = 0;
                m_totalClasses = 0;
                m_visibilityTotal = 0.0;

                visitChildrenOf(element);

                // Only packages with at least one counted type get a public-class percentage.
                // Example: 2 public types out of 3 gives 100*2/3 = 66.67, and that value also
                // feeds the module average.
                if (m_totalClasses > 0)
                {
                    final double visibility = ((double) 100 * m_publicClasses) / m_totalClasses;
                    storeMetricValue(getResult(), element, visibility, m_packagePublicVisibility);
                    ++m_avgPackageVisibilityCounter;
                    m_avgPackageVisibilityTotal += visibility;
                }

                // Average of the member-visibility percentages of this package's non-interface
                // types. Example: types at 75.0 and 50.0 store 62.5.
                if (m_visibilityCounter > 0)
                {
                    storeMetricValue(getResult(), element, m_visibilityTotal / m_visibilityCounter, m_averageClassPublicVisibility);
                }

                //restore values from stacks
                m_publicClasses = m_publicClassesStack.pop().intValue();
                m_totalClasses = m_totalClassesStack.pop().intValue();
                m_visibilityCounter = m_visibilityCounterStack.pop().intValue();
                m_visibilityTotal = m_visibilityTotalStack.pop().doubleValue();
            }

            @Override
            public void visitLogicalModuleProgrammingElement(LogicalModuleProgrammingElement element)
            {
                // Elements flagged to ignore issues are left out of every count, including the
                // package totals.
                if (element.ignoreIssues())
                {
                    return;
                }

                final ProgrammingElement primary = element.getPrimaryProgrammingElement();
                // Any element whose primary programming element is not a JavaType adds nothing to
                // the metrics.
                if (!(primary instanceof JavaType))
                {
                    return;
                }

                final JavaType type = (JavaType) primary;
                // Interfaces get no member-visibility value and are left out of the package
                // average, but they still count toward the public-class percentage below.
                if (!type.isInterface())
                {
                    int total = 0;
                    int publicMembers = 0;
                    for (final JavaElement member : type.getChildren(JavaElement.class))
                    {
                        ++total;
                        // Any member that is not private counts as visible. Example: 4 members,
                        // one of them private, gives 100*3/4 = 75.0.
                        if (!member.isPrivate())
                        {
                            ++publicMembers;
                        }
                    }

                    // A type with no JavaElement children stores 0.0 instead of dividing by zero.
                    final double visibility = total == 0 ? 0.0 : (((double) 100 * publicMembers) / total);
                    storeMetricValue(getResult(), type, visibility, m_classPublicVisibility);
                    ++m_visibilityCounter;
                    m_visibilityTotal += visibility;
                }

                // Counted for every type that reaches this point, interfaces included.
                if (type.isPublic())
                {
                    ++m_publicClasses;
                }
                m_totalClasses++;
            }

            /**
             * Neither external-root visitor calls visitChildrenOf, so elements under external
             * roots are not counted by this visitor.
             */
            @Override
            public void visitPhysicalElementBasedExternalLogicalRoot(PhysicalElementBasedExternalLogicalRoot element)
            {
                //do nothing
            }

            @Override
            public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot element)
            {
                //do nothing
            }
        }
    }
}
