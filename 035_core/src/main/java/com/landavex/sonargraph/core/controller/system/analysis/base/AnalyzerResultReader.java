/*
 * Restores a persisted analyzer result from a file into the model, with the result itself as the
 * root parent of what is read. Named elements are built through their single-parent constructor
 * and attached to the reader's current parent. Issues are collected while reading and attached to
 * their affected elements only after the whole file has been read. String descriptors stand for
 * elements outside the file and are resolved through the controller's resolver; languages are read
 * by name and metric descriptors as an "id:level" pair. These formats mirror what
 * AnalyzerResultWriter writes.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueInfo;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.ObjectReader;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AnalyzerResultReader extends ObjectReader
{
    private final IAnalyzerController m_controller;
    private final IMetricsProvider m_metricProvider;

    /**
     * Issues seen during reading; retrieve() adds each one to its affected element after
     * super.retrieve() has returned.
     */
    private final List<Issue> m_issues = new ArrayList<>();

    /**
     * Classes are loaded with the controller's class loader; pushing the result as parent makes it
     * the owner of top-level elements in the file, and analyzerId is defined from the analyzer
     * owning the result.
     */
    protected AnalyzerResultReader(AnalyzerResult result, IAnalyzerController controller)
    {
        super(controller.getClassLoader());
        assert result != null : "Parameter 'result' of method 'AnalyzerResultReader' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerResultReader' must not be null";

        m_controller = controller;
        pushParent(result);

        defineVariable("analyzerId", result.getParent(Analyzer.class).getId());

        m_metricProvider = controller.getInstallation().getExtension(IMetricsProvider.class);
    }

    @Override
    public List<? extends IPersistable> retrieve(TFile fileToLoad) throws IOException, RestoreException
    {
        assert fileToLoad != null : "Parameter 'file' of method 'retrieve' must not be null";
        final List<? extends IPersistable> result = super.retrieve(fileToLoad);

        for (Issue nextIssue : m_issues)
        {
            // Every affected element of a read issue must be an ElementWithIssues; any other type
            // fails here with a ClassCastException.
            final ElementWithIssues elementWithIssues = (ElementWithIssues) nextIssue.getAffectedElement();
            elementWithIssues.addIssue(nextIssue);
        }

        return result;
    }

    /**
     * Creates NamedElement subclasses through their public constructor taking the parent
     * NamedElement, and links the new element into the tree.
     */
    private static class NamedElementFactory implements IFactory
    {
        private final Constructor<? extends NamedElement> m_constructor;

        private NamedElementFactory(Class<? extends IPersistable> cls) throws RestoreException
        {
            assert cls != null : "Parameter 'cls' of method 'NamedElementfactory' must not be null";
            try
            {
                // getConstructor finds only a public constructor with exactly one NamedElement
                // parameter; a missing one is turned into a RestoreException.
                m_constructor = (Constructor<? extends NamedElement>) cls.getConstructor(NamedElement.class);
            }
            catch (final Throwable t)
            {
                throw new RestoreException("Cannot find matching constructor for class: " + cls.getName(), t);
            }
        }

        public IPersistable createObject(IObjectReader reader) throws RestoreException
        {
            assert reader != null : "Parameter 'reader' of method 'createObject' must not be null";
            // The parent is whatever the reader currently has as parent, so the element's place in
            // the tree follows its nesting in the file.
            final NamedElement parent = reader.getCurrentParent(NamedElement.class);
            NamedElement result;
            try
            {
                result = m_constructor.newInstance(parent);
            }
            catch (Throwable t)
            {
                throw new RestoreException("Cannot create new instance for class: " + m_constructor.getDeclaringClass().getName(), t);
            }
            // The child is attached right after construction, before its attributes are read.
            parent.addChild(result);
            return result;
        }
    }

    @Override
    protected IFactory createFactory(Class<? extends IPersistable> cls) throws RestoreException
    {
        assert cls != null : "Parameter 'cls' of method 'createFactory' must not be null";
        // Every NamedElement subclass goes through NamedElementFactory; other persistable types
        // use the default factory.
        if (NamedElement.class.isAssignableFrom(cls))
        {
            return new NamedElementFactory(cls);
        }
        return super.createFactory(cls);
    }

    @Override
    protected void objectRead(IPersistable obj)
    {
        assert obj != null : "Parameter 'obj' of method 'objectRead' must not be null";

        if (obj instanceof Issue)
        {
            Issue nextIssue = (Issue) obj;
            assert nextIssue.getId() != null;
            m_issues.add(nextIssue);
        }
        else if (obj instanceof ArchitectureViolationIssueInfo)
        {
            // Provider ids carried by architecture violation infos are registered with the
            // installation as they are read.
            ArchitectureViolationIssueInfo ai = (ArchitectureViolationIssueInfo) obj;
            m_controller.getInstallation().addProviderIds(ai.getProviderIds());
        }
        // The superclass still sees every object, including issues and violation infos.
        super.objectRead(obj);
    }

    @Override
    public <T extends IPersistable> void readObjectReference(String attributeName, Class<T> expectedClass, Consumer<T> consumer) throws RestoreException
    {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert expectedClass != null : "Parameter 'expectedClass' of method 'readObjectReference' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'readObjectReference' must not be null";
        // A string under this attribute is a resolver descriptor for an element outside the file;
        // without one, the default reference reading applies.
        final String descriptor = readString(attributeName);
        if (descriptor == null)
        {
            super.readObjectReference(attributeName, expectedClass, consumer);
        }
        else
        {
            final T result = (T) m_controller.getResolver().resolve(descriptor);
            if (result == null)
            {
                // An unresolvable descriptor aborts the restore instead of passing null to the
                // consumer.
                throw new RestoreException("Cannot resolve descriptor: " + descriptor);
            }
            consumer.accept(result);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public <T> void readOther(String attributeName, Class<T> expectedClass, Consumer<T> consumer) throws RestoreException
    {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert expectedClass != null : "Parameter 'expectedClass' of method 'readObjectReference' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'readObjectReference' must not be null";

        if (expectedClass.equals(Language.class))
        {
            final String langName = readString(attributeName);
            consumer.accept((T) m_controller.getLanguageByName(langName));
        }
        else if (IMetricDescriptor.class.isAssignableFrom(expectedClass))
        {
            // The value is "metricId:level" as written by AnalyzerResultWriter, e.g. "A:B" gives
            // id "A" and level "B".
            final String[] descriptor = readString(attributeName).split(":");

            final IMetricDescriptor md = m_metricProvider.findMetricByIdAndLevel(descriptor[0], descriptor[1]);

            // A metric the metrics provider does not know aborts the restore.
            if (md == null)
            {
                throw new RestoreException("Cannot resolve metric descriptor " + descriptor[0] + ":" + descriptor[1]);
            }

            consumer.accept((T) md);
        }
        else if (NamedElement.class.isAssignableFrom(expectedClass))
        {
            //named elements are read as object references
            readObjectReference(attributeName, NamedElement.class, ne -> consumer.accept((T) ne));
        }
        else
        {
            // Types not handled above fall back to the superclass.
            super.readOther(attributeName, expectedClass, consumer);
        }
    }

    @Override
    protected <T extends IPersistable> T resolveUnexpectedItem(Object descriptor, Class<T> expectedClass) throws RestoreException
    {
        // String descriptors found where an object was expected are resolved through the
        // controller's resolver; a failed resolution aborts the restore.
        if (descriptor instanceof String)
        {
            final T result = (T) m_controller.getResolver().resolve((String) descriptor);
            if (result == null)
            {
                throw new RestoreException("Cannot resolve descriptor: " + descriptor);
            }
            return result;
        }
        return super.resolveUnexpectedItem(descriptor, expectedClass);
    }
}
