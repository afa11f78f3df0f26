/*
 * Builds a treemap tree from tabular data records and lays it out. generate creates the root and
 * notifies the listener, then process walks the attribute sequence one level at a time. For each
 * attribute, every node on the current level gets child nodes that group the records it matches by
 * that attribute's value, and each child sums the sizes of its records. Recursive attributes turn
 * each record's value list into a chain of nested nodes. Once all levels exist, the root's size is
 * summed from its children, every node is finished, and a horizontal layout runs using the
 * smallest leaf size seen, kept in an instance field that generate resets afterwards.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public final class TreeMapGenerator<E, D> //NO_UCD (use private)
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TreeMapGenerator.class);
    /**
     * Progress is only reported for large levels: from the 1000th parent node on, every 100th
     * parent (1000, 1100, 1200, ...) sends a message, so small levels add no extra progress calls.
     */
    private static final int NODES_PROGRESS_START_THRESHOLD = 1000;
    private static final int NODES_PROGRESS_THRESHOLD = 100;

    /**
     * Smallest leaf size seen during one generate call, passed to the layout; it starts at
     * Float.MAX_VALUE so the first leaf always lowers it.
     */
    private float m_minSize = Float.MAX_VALUE;

    /**
     * Adds one level of children under node for a non-recursive attribute, one child per distinct
     * attribute value among the records that node matches, with each child's size being the sum of
     * those records' sizes.
     */
    private void createChildNodes(final TreeMapNode<E, D> node, final List<IDataEntry[]> dataRecords, AttributeReference sizeAttrRef,
        AttributeReference attrRef, INodeCreationListener<E, D> listener, boolean isLastAttribute)
    {
        assert node != null : "Parameter 'node' of method 'createChildNodes' must not be null";
        assert dataRecords != null && !dataRecords.isEmpty() : "Parameter 'dataRecords' of method 'createChildNodes' must not be empty";
        assert sizeAttrRef != null : "Parameter 'sizeAttrRef' of method 'createChildNodes' must not be null";
        assert attrRef != null : "Parameter 'attrRef' of method 'createChildNodes' must not be null";
        assert listener != null : "Parameter 'listener' of method 'createChildNodes' must not be null";

        // Keyed by the plain attribute value, so every record with the same value under this
        // parent lands in the same child.
        final Map<Object, SubdivisionNode<E, D>> valueToNode = new THashMap<>();
        for (IDataEntry[] nextDataRecord : dataRecords)
        {
            // Records outside this parent's subdivision are skipped, so a child only counts
            // records that also match all attribute values above it.
            if (node.matches(nextDataRecord, TreeMapNode.NON_RECURSIVE_INDEX))
            {
                final float nextSize = SizeAttribute.getSize(nextDataRecord, sizeAttrRef);
                final IDataEntry nextDataEntry = nextDataRecord[attrRef.getIndexInDataRecord()];
                assert nextDataEntry != null && nextDataEntry instanceof DataEntry : "Unexpected class in method 'createChildNodes': "
                        + nextDataEntry;
                final String nextAttributeValue = ((DataEntry) nextDataEntry).getValue();
                final E nextAssociatedElement = (E) ((DataEntry) nextDataEntry).getAssociatedElement();

                // The first record with a value creates the child and carries the associated
                // element, and later records only add their size; e.g. values x(2), y(3), x(5)
                // give children x of size 7 and y of size 3.
                SubdivisionNode<E, D> nextNode = valueToNode.get(nextAttributeValue);
                if (nextNode == null)
                {
                    if (isLastAttribute)
                    {
                        nextNode = new LeafNode<>(node, attrRef, nextAttributeValue);
                        nextNode.setAssociatedElement(nextAssociatedElement);
                        valueToNode.put(nextAttributeValue, nextNode);
                        nextNode.incrementSize(nextSize);
                        // The minimum is taken only for leaves, from the size of the record that
                        // creates the leaf.
                        m_minSize = Math.min(nextSize, m_minSize);
                        // The listener is called once per new node, when its size holds only the
                        // first record's contribution; sizes from later records are added after
                        // the callback.
                        listener.leafNodeCreated(nextNode);
                    }
                    else
                    {
                        nextNode = new NonLeafNode<>(node, attrRef, nextAttributeValue);
                        nextNode.setAssociatedElement(nextAssociatedElement);
                        valueToNode.put(nextAttributeValue, nextNode);
                        nextNode.incrementSize(nextSize);
                        listener.nonLeafNodeCreated(nextNode);
                    }
                }
                else
                {
                    nextNode.incrementSize(nextSize);
                }
            }
        }
    }

    /**
     * Adds children under node for a recursive attribute: each matching record carries a list of
     * values, and this turns that list into a chain of nested nodes, sharing nodes between records
     * whose value lists start the same way.
     */
    private void createChildNodesRecursively(final TreeMapNode<E, D> node, final List<IDataEntry[]> dataRecords, AttributeReference sizeAttrRef,
        AttributeReference attrRef, INodeCreationListener<E, D> listener, boolean isLastAttribute)
    {
        assert node != null : "Parameter 'node' of method 'createChildNodesRecursively' must not be null";
        assert dataRecords != null : "Parameter 'dataRecords' of method 'createChildNodesRecursively' must not be null";
        assert sizeAttrRef != null : "Parameter 'sizeAttrRef' of method 'createChildNodesRecursively' must not be null";
        assert attrRef != null : "Parameter 'attrRef' of method 'createChildNodesRecursively' must not be null";
        assert listener != null : "Parameter 'listener' of method 'createChildNodesRecursively' must not be null";

        // Keyed by the path of values from this parent down to the node. A later record reuses an
        // existing node only where its path prefix is equal and continues below it.
        final Map<Object, SubdivisionNode<E, D>> valueToNode = new THashMap<>();
        for (IDataEntry[] nextDataRecord : dataRecords)
        {
            if (node.matches(nextDataRecord, TreeMapNode.NON_RECURSIVE_INDEX))
            {
                final float nextSize = SizeAttribute.getSize(nextDataRecord, sizeAttrRef);
                final IDataEntry nextDataEntry = nextDataRecord[attrRef.getIndexInDataRecord()];
                assert nextDataEntry != null && nextDataEntry instanceof RecursiveDataEntry : "Unexpected class in method 'createChildNodes': "
                        + nextDataEntry;
                final String[] nextValues = ((RecursiveDataEntry) nextDataEntry).getValues();
                final Object[] nextAssociatedElements = ((RecursiveDataEntry) nextDataEntry).getAssociatedElements();

                // Walks down the chain for this record, so each new node is attached to the node
                // created or reused for the previous value.
                TreeMapNode<E, D> currentNode = node;
                int index = 0;
                for (String nextAttributeValue : nextValues)
                {
                    // The key holds all values up to and including this one, compared by content;
                    // e.g. records [a,b,c] and [a,b,d] share the nodes for [a] and [a,b], then get
                    // separate nodes for [a,b,c] and [a,b,d].
                    final List<String> pathKey = new ArrayList<>(Arrays.asList(nextValues).subList(0, index + 1));
                    SubdivisionNode<E, D> nextNode = valueToNode.get(pathKey);
                    if (nextNode == null)
                    {
                        // For the last attribute every node in the chain becomes a LeafNode,
                        // including those that get children further down the chain.
                        if (isLastAttribute)
                        {
                            nextNode = new LeafNode<>(currentNode, attrRef, nextAttributeValue);
                            // Associated elements line up with the values by index; without an
                            // array, each node in the chain gets a null element.
                            nextNode.setAssociatedElement(nextAssociatedElements != null ? (E) nextAssociatedElements[index] : null);
                            valueToNode.put(pathKey, nextNode);
                            nextNode.incrementSize(nextSize);
                            m_minSize = Math.min(nextSize, m_minSize);
                            currentNode = nextNode;
                            listener.leafNodeCreated(nextNode);
                        }
                        else
                        {
                            nextNode = new NonLeafNode<>(currentNode, attrRef, nextAttributeValue);
                            nextNode.setAssociatedElement(nextAssociatedElements != null ? (E) nextAssociatedElements[index] : null);
                            valueToNode.put(pathKey, nextNode);
                            nextNode.incrementSize(nextSize);
                            currentNode = nextNode;
                            listener.nonLeafNodeCreated(nextNode);
                        }
                    }
                    else
                    {
                        // Each reused node on the path gets the record's size, so a node in a
                        // chain holds the total of every record whose path passes through it.
                        nextNode.incrementSize(nextSize);
                        currentNode = nextNode;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Builds all levels for the sequence, finishes the nodes and applies the layout. The tree is
     * built breadth first: each pass over an attribute turns the current level's nodes into
     * parents and gathers their new children as the next level.
     */
    private void process(final TreeMap<E, D> treeMap, final TreeMapData data, final List<SequenceAttribute> sequence, AttributeReference sizeAttrRef,
        INodeCreationListener<E, D> listener, IWorkerContext workerContext)
    {
        assert treeMap != null : "Parameter 'treeMap' of method 'Processor' must not be null";
        assert data != null : "Parameter 'data' of method 'Processor' must not be null";
        assert !data.getDataRecords().isEmpty() : "No data records: " + data;
        assert sequence != null && !sequence.isEmpty() : "Parameter 'sequence' of method 'Processor' must not be empty";
        assert sizeAttrRef != null : "Parameter 'sizeAttrRef' of method 'process' must not be null";
        assert listener != null : "Parameter 'listener' of method 'process' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";

        // Two lists hold the current parent level and the level being built, and they are swapped
        // at the end of each attribute pass.
        final List<TreeMapNode<E, D>> currentNodesToProcess = new ArrayList<>(50);
        final List<TreeMapNode<E, D>> nextChildNodesToProcess = new ArrayList<>(50);

        LOGGER.debug("Create nodes and cumulated sizes");
        // The root is the only parent for the first attribute.
        currentNodesToProcess.add(treeMap);
        int index = 0;
        for (Attribute nextAttribute : sequence)
        {
            workerContext.working("Processing subdivision attribute '" + nextAttribute.getName() + "'", true);
            final AttributeReference nextAttrRef = data.getAttributeReference(nextAttribute);
            assert nextAttrRef != null : "'nextAttrRef' of method 'generate' must not be null";
            // With three attributes, index 2 is the last one, so only that pass creates leaf
            // nodes.
            final boolean isLastAttribute = (index == (sequence.size() - 1));

            LOGGER.debug("Create nodes using " + nextAttrRef.getDefinition() + (isLastAttribute ? " <last attribute in sequence>" : ""));

            final int numberOfParentNodes = currentNodesToProcess.size();
            int currentParentNode = 0;

            if (nextAttrRef.getDefinition().isRecursive())
            {
                for (TreeMapNode<E, D> nextNode : currentNodesToProcess)
                {
                    if (currentParentNode >= NODES_PROGRESS_START_THRESHOLD && (currentParentNode % NODES_PROGRESS_THRESHOLD) == 0)
                    {
                        workerContext.working("Processing subdivision attribute '" + nextAttribute.getName() + "' underneath node " + currentParentNode
                                + " of " + numberOfParentNodes, true);
                    }
                    createChildNodesRecursively(nextNode, data.getDataRecords(), sizeAttrRef, nextAttrRef, listener, isLastAttribute);
                    // Every node that accept passes to the visitor from each child is collected,
                    // not just the direct child, so nodes further down a recursive chain also
                    // become parents for the next attribute.
                    for (TreeMapNode<E, D> nextChild : nextNode.getChildren())
                    {
                        nextChild.accept(new TreeMapNode.IVisitor<E, D>()
                        {
                            @Override
                            public boolean visitNode(final TreeMapNode<E, D> node)
                            {
                                assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
                                nextChildNodesToProcess.add(node);
                                return true;
                            }
                        });
                    }
                    currentParentNode++;
                }
            }
            else
            {
                for (TreeMapNode<E, D> nextNode : currentNodesToProcess)
                {
                    if (currentParentNode >= NODES_PROGRESS_START_THRESHOLD && (currentParentNode % NODES_PROGRESS_THRESHOLD) == 0)
                    {
                        workerContext.working("Processing subdivision attribute '" + nextAttribute.getName() + "' underneath node " + currentParentNode
                                + " of " + numberOfParentNodes, true);
                    }
                    createChildNodes(nextNode, data.getDataRecords(), sizeAttrRef, nextAttrRef, listener, isLastAttribute);
                    // For non-recursive attributes only the direct children form the next level,
                    // because each record creates at most one child per parent.
                    nextChildNodesToProcess.addAll(nextNode.getChildren());
                    currentParentNode++;
                }
            }

            LOGGER.debug("Create nodes using " + nextAttrRef.getDefinition() + (isLastAttribute ? " <last attribute in sequence> - done" : " - done"));

            // The new children become the parents for the next attribute; clearing the other list
            // keeps levels from mixing.
            currentNodesToProcess.clear();
            currentNodesToProcess.addAll(nextChildNodesToProcess);
            nextChildNodesToProcess.clear();
            index++;
        }
        currentNodesToProcess.clear();
        nextChildNodesToProcess.clear();

        //TODO cumulate sizes for initial data elements in order to spare loop
        treeMap.getChildren().forEach(c -> treeMap.incrementSize(c.getSize()));
        // The root's size has just been summed from its children, since no record adds to it
        // directly; only then is finishModification called on each visited node, and the layout
        // below runs after that.
        treeMap.accept(new TreeMapNode.IVisitor<E, D>()
        {
            @Override
            public boolean visitNode(final TreeMapNode<E, D> node)
            {
                assert node != null : "Parameter 'node' of method 'process' must not be null";
                node.finishModification();
                return true;
            }
        });

        LOGGER.debug("Create nodes and cumulated sizes - done [detected minimum size: " + m_minSize + "]");

        // The layout receives the minimum leaf size collected while the nodes were built.
        final TreeMapLayout<E, D> layout = new HorizontalLayout<>();
        LOGGER.debug("Apply layout '" + layout.getClass().getSimpleName() + "'");
        layout.layout(treeMap, m_minSize);
        LOGGER.debug("Apply layout '" + layout.getClass().getSimpleName() + "' - done");
    }

    /**
     * Builds and returns a laid out treemap named name for the given records, subdivided by
     * sequence in order and sized by sizeAttribute; the listener sees the root first and then each
     * node as it is created.
     */
    public TreeMap<E, D> generate(final String name, E associatedElement, final TreeMapData data, final List<SequenceAttribute> sequence,
        final SizeAttribute sizeAttribute, IWorkerContext workerContext, INodeCreationListener<E, D> listener)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'generate' must not be empty";
        assert data != null : "Parameter 'data' of method 'generate' must not be null";
        assert !data.getDataRecords().isEmpty() : "No data records provided: " + data;
        assert sequence != null && !sequence.isEmpty() : "Parameter 'sequence' of method 'generate' must not be empty";
        assert sizeAttribute != null : "Parameter 'sizeAttribute' of method 'generate' must not be null";
        assert listener != null : "Parameter 'listener' of method 'generate' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'generate' must not be null";

        LOGGER.debug("Generate treemap");

        // Each attribute in the sequence must be known to the data, since process looks up its
        // reference for every level.
        for (SequenceAttribute nextAttribute : sequence)
        {
            assert data.getAttributeReference(nextAttribute) != null : "Unknown attribute in sequence: " + nextAttribute;
        }

        final AttributeReference sizeAttrRef = data.getAttributeReference(sizeAttribute);
        assert sizeAttrRef != null : "Size attribute not found: " + sizeAttribute;

        final TreeMap<E, D> treeMap = new TreeMap<>(name);
        treeMap.setAssociatedElement(associatedElement);

        // The root is reported as a non-leaf node before any children exist, so listeners see
        // nodes parent first.
        listener.nonLeafNodeCreated(treeMap);

        process(treeMap, data, sequence, sizeAttrRef, listener, workerContext);

        // Resetting the minimum lets the same generator run another generate call without taking
        // the previous tree's smallest leaf size into its layout.
        m_minSize = Float.MAX_VALUE;

        LOGGER.debug("Generate treemap - done: " + treeMap);

        return treeMap;
    }

    /**
     * Callbacks for node creation during generate; a node is reported right after it is created
     * and before sizes from later records are added, and before nodes are finished.
     */
    public interface INodeCreationListener<E, D>
    {
        /**
         * Called for the root and for each non-leaf node; does nothing unless overridden.
         */
        public default void nonLeafNodeCreated(TreeMapNode<E, D> nonLeafNode)
        {
            //no-op
        }

        /**
         * Called for each leaf node, so only nodes from the last attribute in the sequence; does
         * nothing unless overridden.
         */
        public default void leafNodeCreated(TreeMapNode<E, D> leafNode)
        {
            //no-op
        }
    }
}
