/*
 * Base for processors that work on the Java model. It holds the element accessor, the global model
 * helper and the worker context given at construction, all asserted non-null. Subclasses reach
 * them only through final getters. It also supplies DEEPER_FIRST, a shared comparator that orders
 * Java types by fully qualified name length, longest first.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.Comparator;

abstract class JavaModelProcessor
{
    /**
     * Treats a longer fully qualified name as deeper. For example, "a.b.C.D" (7 characters)
     * against "a.b.C" (5) gives 7 - 5 = 2 in favour of the longer name, so it sorts first.
     */
    static final Comparator<JavaType> DEEPER_FIRST = new Comparator<JavaType>()
    {
        @Override
        public int compare(final JavaType t1, final JavaType t2)
        {
            assert t1 != null : "Parameter 't1' of method 'compare' must not be null";
            assert t2 != null : "Parameter 't2' of method 'compare' must not be null";
            // Types whose names have equal length compare as 0. Their relative order is then left
            // to the sort, and a sorted set using this comparator would keep only one of them.
            return t2.getFqName().length() - t1.getFqName().length();
        }
    };
    private final IJavaElementAccessor m_elementAccessor;
    private final JavaGlobalModelHelper m_modelHelper;
    private final IWorkerContext m_workerContext;

    /**
     * Protected, since only subclasses create processors. All three arguments are stored as given.
     */
    protected JavaModelProcessor(final IJavaElementAccessor elementAccessor, final JavaGlobalModelHelper modelHelper,
            final IWorkerContext workerContext)
    {
        assert elementAccessor != null : "Parameter 'elementAccessor' of method 'JavaModelProcessor' must not be null";
        assert modelHelper != null : "Parameter 'modelHelper' of method 'JavaModelProcessor' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'JavaModelProcessor' must not be null";

        m_elementAccessor = elementAccessor;
        m_modelHelper = modelHelper;
        m_workerContext = workerContext;
    }

    protected final IJavaElementAccessor getElementAccessor()
    {
        return m_elementAccessor;
    }

    protected final JavaGlobalModelHelper getModelHelper()
    {
        return m_modelHelper;
    }

    protected final IWorkerContext getWorkerContext()
    {
        return m_workerContext;
    }
}
