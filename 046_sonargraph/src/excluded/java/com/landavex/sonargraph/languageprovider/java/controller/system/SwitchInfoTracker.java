/*
 * Records the line ranges of switch statements and the lines of their case labels for each method,
 * then turns switches over an enum's ordinal() into USES dependencies from the method to the enum
 * fields named in the cases. addSwitchInformation must run for a switch before its cases are
 * added, because addSwitchCaseInformation drops cases of a method that has no recorded range
 * containing them. processSwitchInfo matches each virtual call to an enum's ordinal() by its line
 * number to the narrowest containing switch that has cases. clear and transferInfo keep the map
 * consistent when a method is removed or its information moves to another method.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.SwitchInfo;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SwitchInfoTracker extends JavaModelProcessor
{
    /**
     * Each list keeps the switches in the order they were added; the order matters because ties in
     * the narrowest-range search keep the earlier entry.
     */
    private final Map<JavaMethod, List<SwitchInfo>> switchInfosByMethod = new THashMap<>();

    SwitchInfoTracker(ElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    /**
     * No check is made that start is at most end, and a duplicate range is stored as a second
     * entry.
     */
    void addSwitchInformation(JavaMethod method, int startLineNumber, int endLineNumber)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchInformation' must not be null";

        List<SwitchInfo> switchInfo = switchInfosByMethod.get(method);
        if (switchInfo == null)
        {
            switchInfo = new ArrayList<>(1);
            switchInfosByMethod.put(method, switchInfo);
        }
        switchInfo.add(new SwitchInfo(startLineNumber, endLineNumber));
    }

    /**
     * Picks the first range containing the line, then replaces it with any later containing range
     * for which isNarrower reports true, so a case inside a nested switch goes to the nested one.
     * A line in no recorded range is dropped.
     */
    void addSwitchCaseInformation(JavaMethod method, String name, int line)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchCaseInformation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addSwitchCaseInformation' must not be empty";

        final List<SwitchInfo> switchInfo = switchInfosByMethod.get(method);
        if (switchInfo != null)
        {
            SwitchInfo toUse = null;
            for (final SwitchInfo next : switchInfo)
            {
                if (toUse == null)
                {
                    if (next.inRange(line))
                    {
                        toUse = next;
                    }
                }
                else
                {
                    if (next.inRange(line))
                    {
                        if (toUse.isNarrower(next))
                        {
                            toUse = next;
                        }
                    }
                }
            }

            if (toUse != null)
            {
                toUse.add(name, line);
            }
        }
    }

    /**
     * Runs once the dependencies exist, since it reads outgoing calls of each method; it only adds
     * dependencies and leaves the recorded switch information in place.
     */
    void processSwitchInfo()
    {
        if (switchInfosByMethod.isEmpty())
        {
            return;
        }

        for (final Map.Entry<JavaMethod, List<SwitchInfo>> nextEntry : switchInfosByMethod.entrySet())
        {
            final JavaMethod nextMethod = nextEntry.getKey();
            // Methods that are no longer valid are skipped, but their entries stay in the map.
            if (!nextMethod.isValid())
            {
                continue;
            }

            final List<? extends ParserDependency> in = nextMethod.getOutgoingDependencies(JavaDependencyType.VIRTUAL_METHOD_CALL);
            for (final ParserDependency nextOut : in)
            {
                final ProgrammingElement nextTo = nextOut.getOriginalTo();
                assert nextTo != null && nextTo instanceof JavaMethod : "Unexpected class in method 'processSwitchInfo': " + nextTo;

                final JavaMethod nextToMethod = (JavaMethod) nextTo;
                final JavaType nextToType = nextToMethod.getParent(JavaType.class);
                assert nextToType != null : "Parameter 'nextToType' of method 'processSwitchInfo' must not be null";

                // The descriptor "()I" means a method with no parameters returning int, so only
                // the enum's ordinal() is matched and overloads with other signatures are not.
                if (nextToType.hasFlag(JavaElementFlag.ENUM) &&
                        "ordinal".equals(nextToMethod.getShortName()) &&
                        "()I".equals(nextToMethod.getDescriptor()))
                {
                    SwitchInfo use = null;
                    for (final SwitchInfo nextSwitchInfo : nextEntry.getValue())
                    {
                        // Switches without cases are ignored, so an ordinal call inside an empty
                        // inner switch is matched to the enclosing switch that has cases.
                        if (nextSwitchInfo.hasCases())
                        {
                            if (nextSwitchInfo.inRange(nextOut.getLineNumber()))
                            {
                                if (use == null)
                                {
                                    use = nextSwitchInfo;
                                }
                                else if (use.isNarrower(nextSwitchInfo))
                                {
                                    use = nextSwitchInfo;
                                }
                            }
                        }
                    }

                    if (use != null)
                    {
                        final List<JavaField> fields = nextToType.getChildren(JavaField.class);
                        for (final JavaField nextField : fields)
                        {
                            for (final Map.Entry<String, List<Integer>> nextCaseEntry : use.getCases().entrySet())
                            {
                                final String caseName = nextCaseEntry.getKey();
                                if (nextField.getShortName().equals(caseName))
                                {
                                    for (final Integer nextLine : nextCaseEntry.getValue())
                                    {
                                        getModelHelper().addDependency(nextMethod, nextField, nextLine, null,
                                                JavaDependencyType.USES);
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
     * The key is a JavaElement, so passing anything that is not a recorded method leaves the map
     * unchanged.
     */
    void clear(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'clear' must not be null";

        switchInfosByMethod.remove(element);
    }

    /**
     * When to already has switches, from's list is appended to it; otherwise to is mapped to
     * from's list instance. from's own entry is not removed in either case.
     */
    void transferInfo(JavaMethod from, JavaMethod to)
    {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        assert from != to : "Same instances: " + from;

        final List<SwitchInfo> infoToTransfer = switchInfosByMethod.get(from);
        if (infoToTransfer != null)
        {
            final List<SwitchInfo> existingInfo = switchInfosByMethod.get(to);
            if (existingInfo == null)
            {
                switchInfosByMethod.put(to, infoToTransfer);
            }
            else
            {
                existingInfo.addAll(infoToTransfer);
            }
        }
    }
}
