/*
 * Visitor that hands each source file it is dispatched to over to a consumer callback.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.SourceFile;

final class PhysicalSourceFileVisitor extends NamedElementVisitor implements SourceFile.IVisitor
{
    /**
     * Callback that receives each visited source file.
     */
    public interface IConsumer
    {
        void consume(SourceFile sourceFile);
    }

    private final IConsumer m_consumer;

    PhysicalSourceFileVisitor(IConsumer consumer)
    {
        assert consumer != null : "Parameter 'consumer' of method 'PhysicalSourceFileVisitor' must not be null";
        m_consumer = consumer;
    }

    @Override
    public void visitSourceFile(SourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitSourceFile' must not be null";
        // The file's children are not visited here; the consumer gets the file itself.
        m_consumer.consume(element);
    }
}
