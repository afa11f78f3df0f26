/*
 * Collects the casts recorded for Java elements and later turns the matching USES dependency of
 * each into a CAST dependency. Callers add casts with addCastInfo, move them with transferInfo
 * when one element takes over from another, or drop them with clear; process then reads the
 * gathered map. For each cast it scans the element's parser dependencies for a USES edge that
 * starts at that element, lies on the cast's line and ends at a type whose short or fully
 * qualified name equals the cast's type name. It adds a CAST dependency to that target through the
 * model helper and removes the USES edge.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class CastInfoProcessor extends JavaModelProcessor
{
    /**
     * An element without an entry has no recorded casts; each set holds that element's casts.
     */
    private final Map<JavaElement, Set<CastInfo>> m_elementToCastInfo = new THashMap<>();

    CastInfoProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void addCastInfo(JavaElement element, CastInfo castInfo)
    {
        assert element != null : "Parameter 'fromElement' of method 'addCast' must not be null";
        assert castInfo != null : "Parameter 'castInfo' of method 'addCast' must not be null";

        Set<CastInfo> castInfos = m_elementToCastInfo.get(element);
        if (castInfos == null)
        {
            // Small initial capacity, since one element usually holds few casts.
            castInfos = new THashSet<>(2);
            m_elementToCastInfo.put(element, castInfos);
        }
        // A set, so a cast equal to one already recorded for the element is stored once.
        castInfos.add(castInfo);
    }

    void transferInfo(JavaElement from, JavaElement to)
    {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        assert from != to : "Same instances: " + from;

        // If from has no casts, nothing happens.
        final Set<CastInfo> infoToTransfer = m_elementToCastInfo.get(from);
        if (infoToTransfer != null)
        {
            final Set<CastInfo> existingInfo = m_elementToCastInfo.get(to);
            if (existingInfo == null)
            {
                // The set is put under to as the same object, not copied, and from keeps its
                // entry, so both keys then refer to one set.
                m_elementToCastInfo.put(to, infoToTransfer);
            }
            else
            {
                existingInfo.addAll(infoToTransfer);
            }
        }
    }

    void clear(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'clear' must not be null";

        // Removing an element without an entry does nothing.
        m_elementToCastInfo.remove(element);
    }

    void process()
    {
        if (!m_elementToCastInfo.isEmpty())
        {
            final IWorkerContext workerContext = getWorkerContext();
            for (Map.Entry<JavaElement, Set<CastInfo>> nextEntry : m_elementToCastInfo.entrySet())
            {
                // Cancellation is checked once per element; returning leaves later elements
                // unconverted, while conversions already made stay in the model.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final JavaElement nextFromElement = nextEntry.getKey();

                for (CastInfo nextCastInfo : nextEntry.getValue())
                {
                    /*
                     *  1. We check if there is a USES dependency from the element to the cast type on the cast's line.
                     *  2. This dependency is replaced by a CAST dependency.
                     *  The first match is used.
                     */
                    ParserDependency convertToCastDependency = null;
                    ProgrammingElement determinedToElement = null;
                    for (Iterator<ParserDependency> nextIterator = nextFromElement.getDependencyIterator(); nextIterator.hasNext();)
                    {
                        final ParserDependency nextParserDependency = nextIterator.next();
                        // The from side is compared by identity, so only dependencies that started
                        // at this exact element are candidates.
                        if (nextParserDependency.getOriginalFrom() == nextFromElement
                                && nextParserDependency.getDependencyType() == JavaDependencyType.USES
                                && nextParserDependency.getLineNumber() == nextCastInfo.getLine())
                        {
                            /*
                             * this USES dependency is a candidate for a CAST dependency. Check if the target has
                             * the same name as the cast.
                             */
                            determinedToElement = nextParserDependency.getOriginalTo();
                            if (determinedToElement instanceof JavaType)
                            {
                                final JavaType determinedToType = (JavaType) determinedToElement;
                                // A cast written as "List" matches a type whose short name is
                                // List; one written as "a.b.List" matches through the fully
                                // qualified name.
                                if (determinedToType.getShortName().equals(nextCastInfo.getTypeName())
                                        || determinedToType.getFqName().equals(nextCastInfo.getTypeName()))
                                {
                                    convertToCastDependency = nextParserDependency;
                                    // Stops at the first match, so when convertToCastDependency is
                                    // set determinedToElement holds its target and not a later
                                    // candidate.
                                    break;
                                }
                            }
                        }
                    }
                    if (convertToCastDependency != null)
                    {
                        assert determinedToElement != null && (determinedToElement instanceof JavaElement) : "Unexpected class in method 'process': "
                                + determinedToElement;
                        // The new CAST dependency gets the same target and the cast's line as the
                        // USES dependency it replaces.
                        getModelHelper().addDependency(nextFromElement, (JavaElement) determinedToElement, nextCastInfo.getLine(), null,
                                JavaDependencyType.CAST);
                        // Removal happens only after the dependency iteration has ended, so the
                        // iterator is not used after the element's dependencies change.
                        nextFromElement.removeDependency(convertToCastDependency);
                    }
                }
            }
        }
    }
}
