/*
 * Gathers cast information per Java element during parsing, then turns each matching "uses"
 * dependency into a cast dependency. Callers record casts with addCast, may move them with
 * transferCasts or drop them with clearCasts, and call processCasts once the parser dependencies
 * exist on the elements. All these methods share the one map from element to its casts. Processing
 * checks for cancellation before each element and stops there if canceled.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Collects and then processes all cast information.
 */
final class CastDependencyResolver extends JavaModelProcessor
{
    /**
     * An element has an entry only after a cast was added for it or transferred to it; addCast
     * creates each set on first use.
     */
    private final Map<JavaElement, Set<CastInfo>> castInfosByElement = new THashMap<>();

    /**
     * Package private constructor
     */
    CastDependencyResolver(final ParserContext elementAccessor, final JavaGlobalModelHelper globalModelHelper, final IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void addCast(JavaElement fromElement, CastInfo castInfo)
    {
        assert fromElement != null : "Parameter 'fromElement' of method 'addCast' must not be null";
        assert castInfo != null : "Parameter 'castInfo' of method 'addCast' must not be null";

        // Sets start with capacity 2, and an equal CastInfo added twice for the same element is
        // stored once.
        Set<CastInfo> castInfos = castInfosByElement.get(fromElement);
        if (castInfos == null)
        {
            castInfos = new THashSet<>(2);
            castInfosByElement.put(fromElement, castInfos);
        }
        castInfos.add(castInfo);
    }

    void transferCasts(JavaElement from, JavaElement to)
    {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        assert from != to : "Same instances: " + from;

        // Nothing happens when the source element has no casts.
        final Set<CastInfo> infoToTransfer = castInfosByElement.get(from);
        if (infoToTransfer != null)
        {
            final Set<CastInfo> existingInfo = castInfosByElement.get(to);
            if (existingInfo == null)
            {
                // The set itself is stored under the target and the source entry stays in the map,
                // so both keys then refer to the same set and later additions for either show up
                // under both.
                castInfosByElement.put(to, infoToTransfer);
            }
            else
            {
                existingInfo.addAll(infoToTransfer);
            }
        }
    }

    void clearCasts(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'clear' must not be null";
        // Removing an element without casts does nothing.
        castInfosByElement.remove(element);
    }

    void processCasts()
    {
        if (castInfosByElement.isEmpty())
        {
            return;
        }

        final IWorkerContext workerContext = getWorkerContext();

        for (Map.Entry<JavaElement, Set<CastInfo>> nextEntry : castInfosByElement.entrySet())
        {
            // Casts already converted stay converted when processing stops here.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            final JavaElement nextFromElement = nextEntry.getKey();
            for (CastInfo nextCastInfo : nextEntry.getValue())
            {
                //Find the corresponding dependency, where
                //  * from matches
                //  * line number matches
                //  * type is uses
                //  * target is a Java type with one of the names used by the cast info
                ParserDependency convertToCastDependency = null;
                ProgrammingElement determinedToElement = null;
                final Iterator<ParserDependency> nextIterator = nextFromElement.getDependencyIterator();
                while (nextIterator.hasNext())
                {
                    final ParserDependency nextParserDependency = nextIterator.next();
                    if (nextParserDependency.getOriginalFrom() == nextFromElement && nextParserDependency.getDependencyType() == JavaDependencyType.USES
                            && nextParserDependency.getLineNumber() == nextCastInfo.getLine())
                    {
                        // This is assigned before the name check, so it can hold a non-matching
                        // target, but it is read only when convertToCastDependency was set, and
                        // the loop breaks right after that, leaving the matching target here.
                        determinedToElement = nextParserDependency.getOriginalTo();
                        if (determinedToElement instanceof JavaType)
                        {
                            final JavaType determinedToType = (JavaType) determinedToElement;
                            if (determinedToType.getShortName().equals(nextCastInfo.getTypeName())
                                    || determinedToType.getFqName().equals(nextCastInfo.getTypeName()))
                            {
                                convertToCastDependency = nextParserDependency;
                                // Only the first match is converted; other candidates at the same
                                // line stay unchanged.
                                break;
                            }
                        }
                    }
                }
                // A cast with no matching dependency is skipped without any change.
                if (convertToCastDependency != null)
                {
                    assert determinedToElement != null && determinedToElement instanceof JavaElement : "Unexpected class in method 'process': "
                            + determinedToElement;

                    // The CAST dependency keeps the cast's line and is added before the USES
                    // dependency is removed; the removal happens after the iterator loop ends, so
                    // the dependency list is not changed while it is iterated.
                    getModelHelper().addDependency(nextFromElement, (JavaElement) determinedToElement, nextCastInfo.getLine(), null,
                            JavaDependencyType.CAST);
                    nextFromElement.removeDependency(convertToCastDependency);
                }
            }
        }
    }
}
