/*
 * Gathers local variable data during parsing and later turns it into LOCAL_VARIABLE dependencies.
 * It keeps two stores: plain definitions (method, name, end line of block) from
 * foundLocalVariable, and per-method, per-name lists of LocalVariableInfo from
 * addLocalVariableInfo. transferInfo and clear move or drop a method's infos. process first
 * matches each definition to one info with the same method and name and marks that info as a
 * declaration. It then resolves the target types of every marked info and adds dependencies
 * through the model helper, so it reads everything registered before it is called.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaParserMessageCause;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableDefinitionSourceCode;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * During parsing, this processor stores local variable related data to later on decide whether the local variable needs to be
 * added to the dependency model or not.
 * The processor registers local variable locations grouped by the method they belong to. 
 */
final class LocalVariableInfoProcessor extends JavaModelProcessor
{
    /**
     * Definitions in registration order; process matches them in this order, and nothing here
     * removes entries from this list.
     */
    private final List<LocalVariableDefinitionSourceCode> m_localVariableDefinitions = new ArrayList<>();
    /**
     * A method maps to local variable names, and each name to every info recorded for it; one name
     * can hold several infos, told apart by their end line of block.
     */
    private final Map<JavaMethod, Map<String, List<LocalVariableInfo>>> m_methodToLocVarNameToLocalVariableInfo = new THashMap<>();
    /**
     * Scratch map used only inside process for names with several infos; TreeMap keeps end lines
     * in ascending order, and it is cleared after each definition.
     */
    private final Map<Integer, LocalVariableInfo> m_endLineOfBlockToLocalVariableInfo = new TreeMap<>();
    /**
     * Filter checked against each target type name before any type is resolved.
     */
    private final JavaIgnoreAccess m_ignoreAccess;

    LocalVariableInfoProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper,
            IWorkerContext workerContext, JavaIgnoreAccess ignoreAccess)
    {
        super(elementAccessor, globalModelHelper, workerContext);
        assert ignoreAccess != null : "Parameter 'ignoreAccess' of method 'LocalVariableInfoProcessor' must not be null";
        m_ignoreAccess = ignoreAccess;
    }

    /**
     * Creates the per-method map and the per-name list on first use, then appends; duplicates are
     * not filtered here, and localVariableInfoAlreadyAdded can check for them first.
     */
    void addLocalVariableInfo(JavaMethod javaMethod, String locVarName, LocalVariableInfo info)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'addLocalVariableRelatedDependencyInfo' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'addLocalVariableRelatedDependencyInfo' must not be empty";
        assert info != null : "Parameter 'info' of method 'addLocalVariableRelatedDependencyInfo' must not be null";

        Map<String, List<LocalVariableInfo>> locVarNameToLocalVariableInfo = m_methodToLocVarNameToLocalVariableInfo.get(javaMethod);
        if (locVarNameToLocalVariableInfo == null)
        {
            locVarNameToLocalVariableInfo = new THashMap<>();
            m_methodToLocVarNameToLocalVariableInfo.put(javaMethod, locVarNameToLocalVariableInfo);
        }

        List<LocalVariableInfo> localVariableInfo = locVarNameToLocalVariableInfo.get(locVarName);
        if (localVariableInfo == null)
        {
            localVariableInfo = new ArrayList<>();
            // The name is interned only when it first becomes a key, so equal names share one
            // String instance as map keys.
            locVarNameToLocalVariableInfo.put(locVarName.intern(), localVariableInfo);
        }
        localVariableInfo.add(info);
    }

    /**
     * Only records the definition; matching it to an info is left to process, and repeated calls
     * add repeated entries.
     */
    void foundLocalVariable(JavaMethod method, String locVarName, int endLineOfBlock)
    {
        assert method != null : "Parameter 'method' of method 'foundLocalVariable' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'foundLocalVariable' must not be empty";
        m_localVariableDefinitions.add(new LocalVariableDefinitionSourceCode(method, locVarName, endLineOfBlock));
    }

    /**
     * Returns true only when the method and name are known and one of their infos has exactly this
     * end line; an unknown method or name gives false.
     */
    boolean localVariableInfoAlreadyAdded(JavaMethod javaMethod, String locVarName, int endLineOfBlock)
    {
        assert javaMethod != null : "Parameter 'javaMethod' of method 'localVariableInfoAlreadyAdded' must not be null";
        assert locVarName != null && locVarName.length() > 0 : "Parameter 'locVarName' of method 'localVariableInfoAlreadyAdded' must not be empty";

        Map<String, List<LocalVariableInfo>> locVarNameToLocalVariableInfo = m_methodToLocVarNameToLocalVariableInfo.get(javaMethod);
        if (locVarNameToLocalVariableInfo != null)
        {
            List<LocalVariableInfo> localVariableInfo = locVarNameToLocalVariableInfo.get(locVarName);
            if (localVariableInfo != null)
            {
                for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                {
                    if (nextLocalVariableInfo.getEndLineOfBlock() == endLineOfBlock)
                    {
                        //we already added a LocalVariableInfo for the duplicated endLineOfBlock!
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves the infos of one method onto another, merging them per name into lists the target
     * already has.
     */
    void transferInfo(JavaMethod from, JavaMethod to)
    {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        assert from != to : "Same instances: " + from;
        Map<String, List<LocalVariableInfo>> infoToTransfer = m_methodToLocVarNameToLocalVariableInfo.get(from);
        if (infoToTransfer != null)
        {
            Map<String, List<LocalVariableInfo>> existingInfo = m_methodToLocVarNameToLocalVariableInfo.get(to);
            if (existingInfo != null)
            {
                for (Map.Entry<String, List<LocalVariableInfo>> nextEntryToTransfer : infoToTransfer.entrySet())
                {
                    String nextLocVarName = nextEntryToTransfer.getKey();
                    List<LocalVariableInfo> localVariableInfo = existingInfo.get(nextLocVarName);
                    if (localVariableInfo == null)
                    {
                        localVariableInfo = new ArrayList<>();
                        existingInfo.put(nextLocVarName, localVariableInfo);
                    }
                    // Appends without checking end lines, so the target list can end up with two
                    // infos for the same block.
                    localVariableInfo.addAll(nextEntryToTransfer.getValue());
                }
            }
            else
            {
                // With no existing entry for the target, the source's own map object is stored
                // under to, and the entry under from stays in place, so both keys point to the
                // same map.
                m_methodToLocVarNameToLocalVariableInfo.put(to, infoToTransfer);
            }
        }
    }

    /**
     * Runs in two phases: marking declarations from the recorded definitions, then adding
     * dependencies for every marked info; errors from type resolution go into result instead of
     * being thrown.
     */
    void process(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        for (LocalVariableDefinitionSourceCode nextLocalVariableDefinition : m_localVariableDefinitions)
        {
            Map<String, List<LocalVariableInfo>> locVarNameToInfo = m_methodToLocVarNameToLocalVariableInfo.get(nextLocalVariableDefinition.getMethod());
            // Definitions whose method or name has no recorded info are skipped and produce
            // nothing.
            if (locVarNameToInfo != null)
            {
                String nextLocVarName = nextLocalVariableDefinition.getLocVarName();
                List<LocalVariableInfo> localVariableInfo = locVarNameToInfo.get(nextLocVarName);
                if (localVariableInfo != null)
                {
                    int line = nextLocalVariableDefinition.getEndLineOfBlock();
                    if (localVariableInfo.size() == 1)
                    {
                        for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                        {
                            nextLocalVariableInfo.setIsDeclaration(line);
                        }
                    }
                    else
                    {
                        // Several infos share the name: each is indexed by its end line, and a
                        // later info with the same end line replaces the earlier one in the
                        // scratch map.
                        for (LocalVariableInfo nextLocalVariableInfo : localVariableInfo)
                        {
                            int endLineOfBlock = nextLocalVariableInfo.getEndLineOfBlock();
                            m_endLineOfBlockToLocalVariableInfo.put(endLineOfBlock, nextLocalVariableInfo);
                        }

                        // Picks the smallest end line not before the definition's line; for
                        // example, with infos ending at 20 and 45, a definition at 30 marks the 45
                        // one and a definition at 20 marks the 20 one, while a definition at 60
                        // marks none.
                        for (Map.Entry<Integer, LocalVariableInfo> nextEntry : m_endLineOfBlockToLocalVariableInfo.entrySet())
                        {
                            if (line <= nextEntry.getKey())
                            {
                                nextEntry.getValue().setIsDeclaration(line);
                                break;
                            }
                        }
                        // Without this reset, infos of this name would remain as candidates when
                        // the next definition is matched.
                        m_endLineOfBlockToLocalVariableInfo.clear();
                    }
                }
            }
        }

        if (!m_methodToLocVarNameToLocalVariableInfo.isEmpty())
        {
            IWorkerContext workerContext = getWorkerContext();
            // Progress is reported once, and only when there is at least one method with infos.
            workerContext.working("Process local variable declarations", false);
            for (Map.Entry<JavaMethod, Map<String, List<LocalVariableInfo>>> nextEntry : m_methodToLocVarNameToLocalVariableInfo.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    // Cancellation is checked once per method; dependencies already added stay,
                    // and the remaining methods are not processed.
                    return;
                }
                JavaMethod fromMethod = nextEntry.getKey();
                // Infos of methods that are no longer valid are skipped entirely.
                if (fromMethod.isValid())
                {
                    for (Map.Entry<String, List<LocalVariableInfo>> nextLocVarNameToDependencyInfo : nextEntry.getValue().entrySet())
                    {
                        for (LocalVariableInfo nextInfo : nextLocVarNameToDependencyInfo.getValue())
                        {
                            // Only infos marked in the first phase give dependencies; unmatched
                            // infos are dropped without output.
                            if (nextInfo.isDeclaration())
                            {
                                int line = nextInfo.getDeclarationLine();
                                // The ignore check uses only the dependency type and the target
                                // type name; the first argument is passed as null.
                                if (!m_ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.LOCAL_VARIABLE, nextInfo.getToTypeName()))
                                {
                                    // Each resolution is wrapped on its own, so one failing type
                                    // records an error and the loop continues with the other types
                                    // and methods.
                                    try
                                    {
                                        JavaType javaType = DependencyProcessor.getToType(getElementAccessor(), nextInfo.getModule(), fromMethod, line,
                                                nextInfo.getToTypeName());
                                        // Create a type based dependency
                                        if (javaType != null)
                                        {
                                            // Type-based dependency with no context, at the line
                                            // stored by the declaration mark.
                                            getModelHelper().addDependency(fromMethod, javaType, line, null, JavaDependencyType.LOCAL_VARIABLE);
                                        }
                                    }
                                    catch (Throwable t)
                                    {
                                        result.addError(JavaParserMessageCause.LOCAL_VARIABLE_INFO_PROCESSOR_EXCEPTION, t);
                                    }
                                }

                                // Each context type name is resolved once; on success one
                                // dependency is added for every dependency type in its set, all
                                // with the LOCAL_VARIABLE context.
                                for (Map.Entry<String, Set<JavaDependencyType>> nextContextDependency : nextInfo.getContextDependencies().entrySet())
                                {
                                    if (!m_ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.LOCAL_VARIABLE, nextContextDependency.getKey()))
                                    {
                                        try
                                        {
                                            JavaType javaType = DependencyProcessor.getToType(getElementAccessor(), nextInfo.getModule(), fromMethod, line,
                                                    nextContextDependency.getKey());
                                            // Create a context based dependency
                                            if (javaType != null)
                                            {
                                                for (JavaDependencyType nextDependencyType : nextContextDependency.getValue())
                                                {
                                                    getModelHelper().addDependency(fromMethod, javaType, line, JavaDependencyContext.LOCAL_VARIABLE,
                                                            nextDependencyType);
                                                }
                                            }
                                        }
                                        catch (Throwable t)
                                        {
                                            result.addError(JavaParserMessageCause.LOCAL_VARIABLE_INFO_PROCESSOR_EXCEPTION, t);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the infos stored under this element; recorded definitions stay, and in process
     * they then find no infos for it and are skipped.
     */
    void clear(JavaElement element)
    {
        m_methodToLocVarNameToLocalVariableInfo.remove(element);
    }
}
