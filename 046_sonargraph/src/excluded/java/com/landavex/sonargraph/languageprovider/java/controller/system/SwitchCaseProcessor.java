/*
 * Collects switch statement line ranges and case labels per method, then turns switches on enums
 * into field dependencies. addSwitchInformation registers a range, and addSwitchCaseInformation
 * files a case label under a recorded range that contains its line, so ranges must be added before
 * their cases. processSwitchInfo finds calls from each valid method to an enum's ordinal() and
 * adds a USES dependency from the method to every enum field named by a case of the matching
 * switch, one dependency per case line. clearSwitchInformation drops a method's records, and
 * transferSwitchInformation adds one method's records to another's.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SwitchCaseProcessor extends JavaModelProcessor
{
    /**
     * One list per method, with one SwitchInfo per recorded switch; ranges of nested switches can
     * overlap.
     */
    private final Map<JavaMethod, List<SwitchInfo>> switchInfoByMethod = new HashMap<>();

    SwitchCaseProcessor(ElementAccessor elementAccessor, GlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    void addSwitchInformation(JavaMethod method, int startLineNumber, int endLineNumber)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchInformation' must not be null";
        List<SwitchInfo> switchInfo = switchInfoByMethod.get(method);
        // The list is created on the first switch recorded for a method.
        if (switchInfo == null)
        {
            switchInfo = new ArrayList<>(1);
            switchInfoByMethod.put(method, switchInfo);
        }
        switchInfo.add(new SwitchInfo(startLineNumber, endLineNumber));
    }

    void addSwitchCaseInformation(JavaMethod method, String name, int line)
    {
        assert method != null : "Parameter 'method' of method 'addSwitchCaseInformation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addSwitchCaseInformation' must not be empty";
        final List<SwitchInfo> switchInfo = switchInfoByMethod.get(method);
        // A case for a method with no recorded switch is dropped, and so is a case whose line lies
        // in no recorded range.
        if (switchInfo != null)
        {
            SwitchInfo toUse = null;
            for (SwitchInfo next : switchInfo)
            {
                // The first range containing the line is taken; a later containing range replaces
                // it whenever toUse.isNarrower(next) holds.
                if (toUse == null)
                {
                    if (next.inRange(line))
                    {
                        toUse = next;
                    }
                }
                else if (next.inRange(line) && toUse.isNarrower(next))
                {
                    toUse = next;
                }
            }
            if (toUse != null)
            {
                toUse.add(name, line);
            }
        }
    }

    void processSwitchInfo()
    {
        if (!switchInfoByMethod.isEmpty())
        {
            for (Map.Entry<JavaMethod, List<SwitchInfo>> nextEntry : switchInfoByMethod.entrySet())
            {
                final JavaMethod nextMethod = nextEntry.getKey();
                // Invalid methods are skipped, but their records stay in the map.
                if (nextMethod.isValid())
                {
                    for (ParserDependency nextOut : nextMethod.getOutgoingDependencies(JavaDependencyType.VIRTUAL_METHOD_CALL))
                    {
                        final ProgrammingElement nextTo = nextOut.getOriginalTo();
                        assert nextTo != null && (nextTo instanceof JavaMethod) : "Unexpected class in method 'processSwitchInfo': " + nextTo;
                        final JavaMethod nextToMethod = (JavaMethod) nextTo;
                        final JavaType nextToType = nextToMethod.getParent(JavaType.class);
                        assert nextToType != null : "Parameter 'nextToType' of method 'processSwitchInfo' must not be null";
                        // Matches a call to ordinal() on an enum type; by JVM descriptor syntax,
                        // "()I" is a method with no parameters that returns int.
                        if (nextToType.hasFlag(JavaElementFlag.ENUM) && "ordinal".equals(nextToMethod.getShortName())
                                && "()I".equals(nextToMethod.getDescriptor()))
                        {
                            SwitchInfo use = null;
                            for (SwitchInfo nextSwitchInfo : nextEntry.getValue())
                            {
                                // Only switches that have cases and whose range contains the
                                // call's line are candidates; among these, the choice uses the
                                // same isNarrower rule as addSwitchCaseInformation.
                                if (nextSwitchInfo.hasCases() && nextSwitchInfo.inRange(nextOut.getLineNumber())
                                        && (use == null || use.isNarrower(nextSwitchInfo)))
                                {
                                    use = nextSwitchInfo;
                                }
                            }

                            if (use != null)
                            {
                                for (JavaField nextField : nextToType.getChildren(JavaField.class))
                                {
                                    for (Map.Entry<String, List<Integer>> nextCaseEntry : use.getCases().entrySet())
                                    {
                                        final String caseName = nextCaseEntry.getKey();
                                        if (nextField.getShortName().equals(caseName))
                                        {
                                            for (Integer nextLine : nextCaseEntry.getValue())
                                            {
                                                getModelHelper().addDependency(nextMethod, nextField, nextLine, null,
                                                        JavaDependencyType.USES);
                                            }
                                            // Case names are map keys, so at most one entry can
                                            // match a field's name, and the scan stops there.
                                            break;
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

    void clearSwitchInformation(JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'clear' must not be null";
        switchInfoByMethod.remove(element);//Might be the case that there is no information recorded - e.g. for methods without switch statements.
    }

    void transferSwitchInformation(JavaMethod from, JavaMethod to)
    {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        // The same method must not be passed twice, since its list would then be appended to
        // itself.
        assert from != to : "Same instances: " + from;
        final List<SwitchInfo> infoToTransfer = switchInfoByMethod.get(from);
        if (infoToTransfer != null)
        {
            final List<SwitchInfo> existingInfo = switchInfoByMethod.get(to);
            if (existingInfo == null)
            {
                // The entry for from is not removed, so both methods then map to the same list
                // object.
                switchInfoByMethod.put(to, infoToTransfer);
            }
            else
            {
                // The records of from are appended after the existing ones, and from keeps its own
                // list.
                existingInfo.addAll(infoToTransfer);
            }
        }
    }
}
