/*
 * Part of the stand-in for the Facile .NET metadata library, which no registry serves: turns the
 * metadata tables of one module into the symbol objects (types, members, signatures, generic
 * parameters, custom attributes, assembly references) that the callers read.
 */
package at.pollaknet.api.facile.symtab;

import at.pollaknet.api.facile.metamodel.MetadataTables;
import at.pollaknet.api.facile.metamodel.entries.AssemblyRefEntry;
import at.pollaknet.api.facile.symtab.symbols.Event;
import at.pollaknet.api.facile.symtab.symbols.Field;
import at.pollaknet.api.facile.symtab.symbols.Method;
import at.pollaknet.api.facile.symtab.symbols.MethodSignature;
import at.pollaknet.api.facile.symtab.symbols.Parameter;
import at.pollaknet.api.facile.symtab.symbols.Property;
import at.pollaknet.api.facile.symtab.symbols.PropertySignature;
import at.pollaknet.api.facile.symtab.symbols.Type;
import at.pollaknet.api.facile.symtab.symbols.TypeRef;
import at.pollaknet.api.facile.symtab.symbols.TypeSpec;
import at.pollaknet.api.facile.symtab.symbols.aggregation.ResolutionScope;
import at.pollaknet.api.facile.symtab.symbols.aggregation.TypeOrMethodDef;
import at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute;
import at.pollaknet.api.facile.symtab.symbols.scopes.Assembly;
import at.pollaknet.api.facile.symtab.symbols.scopes.AssemblyRef;
import at.pollaknet.api.facile.symtab.symbols.scopes.Module;
import at.pollaknet.api.facile.symtab.symbols.scopes.ModuleRef;

import java.util.HashMap;
import java.util.Map;

import static at.pollaknet.api.facile.metamodel.MetadataTables.ASSEMBLY;
import static at.pollaknet.api.facile.metamodel.MetadataTables.ASSEMBLY_REF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.CUSTOM_ATTRIBUTE;
import static at.pollaknet.api.facile.metamodel.MetadataTables.CUSTOM_ATTRIBUTE_TYPE;
import static at.pollaknet.api.facile.metamodel.MetadataTables.EVENT;
import static at.pollaknet.api.facile.metamodel.MetadataTables.EVENT_MAP;
import static at.pollaknet.api.facile.metamodel.MetadataTables.EVENT_PTR;
import static at.pollaknet.api.facile.metamodel.MetadataTables.FIELD;
import static at.pollaknet.api.facile.metamodel.MetadataTables.FIELD_PTR;
import static at.pollaknet.api.facile.metamodel.MetadataTables.GENERIC_PARAM;
import static at.pollaknet.api.facile.metamodel.MetadataTables.GENERIC_PARAM_CONSTRAINT;
import static at.pollaknet.api.facile.metamodel.MetadataTables.HAS_CUSTOM_ATTRIBUTE;
import static at.pollaknet.api.facile.metamodel.MetadataTables.HAS_SEMANTICS;
import static at.pollaknet.api.facile.metamodel.MetadataTables.INTERFACE_IMPL;
import static at.pollaknet.api.facile.metamodel.MetadataTables.MEMBER_REF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.MEMBER_REF_PARENT;
import static at.pollaknet.api.facile.metamodel.MetadataTables.METHOD_DEF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.METHOD_PTR;
import static at.pollaknet.api.facile.metamodel.MetadataTables.METHOD_SEMANTICS;
import static at.pollaknet.api.facile.metamodel.MetadataTables.MODULE;
import static at.pollaknet.api.facile.metamodel.MetadataTables.MODULE_REF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.NESTED_CLASS;
import static at.pollaknet.api.facile.metamodel.MetadataTables.PARAM;
import static at.pollaknet.api.facile.metamodel.MetadataTables.PARAM_PTR;
import static at.pollaknet.api.facile.metamodel.MetadataTables.PROPERTY;
import static at.pollaknet.api.facile.metamodel.MetadataTables.PROPERTY_MAP;
import static at.pollaknet.api.facile.metamodel.MetadataTables.PROPERTY_PTR;
import static at.pollaknet.api.facile.metamodel.MetadataTables.RESOLUTION_SCOPE;
import static at.pollaknet.api.facile.metamodel.MetadataTables.TYPE_DEF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.TYPE_DEF_OR_REF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.TYPE_OR_METHOD_DEF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.TYPE_REF;
import static at.pollaknet.api.facile.metamodel.MetadataTables.TYPE_SPEC;

public final class SymbolTableBuilder
{
    private static final String[] BUILT_IN_NAMES = new String[0x20];
    static
    {
        BUILT_IN_NAMES[0x01] = "Void";
        BUILT_IN_NAMES[0x02] = "Boolean";
        BUILT_IN_NAMES[0x03] = "Char";
        BUILT_IN_NAMES[0x04] = "SByte";
        BUILT_IN_NAMES[0x05] = "Byte";
        BUILT_IN_NAMES[0x06] = "Int16";
        BUILT_IN_NAMES[0x07] = "UInt16";
        BUILT_IN_NAMES[0x08] = "Int32";
        BUILT_IN_NAMES[0x09] = "UInt32";
        BUILT_IN_NAMES[0x0A] = "Int64";
        BUILT_IN_NAMES[0x0B] = "UInt64";
        BUILT_IN_NAMES[0x0C] = "Single";
        BUILT_IN_NAMES[0x0D] = "Double";
        BUILT_IN_NAMES[0x0E] = "String";
        BUILT_IN_NAMES[0x16] = "TypedReference";
        BUILT_IN_NAMES[0x18] = "IntPtr";
        BUILT_IN_NAMES[0x19] = "UIntPtr";
        BUILT_IN_NAMES[0x1C] = "Object";
    }

    private final MetadataTables m_tables;
    private final AssemblyRefEntry[] m_assemblyRefs;
    private final ModuleRef[] m_moduleRefs;
    private final TypeRef[] m_typeRefs;
    private final Type[] m_types;
    private final TypeRef[] m_typeSpecs;
    private final Method[] m_methods;
    private final Type[] m_methodOwners;
    private final Parameter[] m_params;
    private final Property[] m_properties;
    private final Event[] m_events;
    private final Parameter[] m_genericParams;
    private final int[] m_enclosingTypes;
    private final Map<String, TypeRef> m_builtIns = new HashMap<>();

    public SymbolTableBuilder(final MetadataTables tables)
    {
        assert tables != null : "Parameter 'tables' of method 'SymbolTableBuilder' must not be null";
        m_tables = tables;
        m_assemblyRefs = new AssemblyRefEntry[tables.getRowCount(ASSEMBLY_REF) + 1];
        m_moduleRefs = new ModuleRef[tables.getRowCount(MODULE_REF) + 1];
        m_typeRefs = new TypeRef[tables.getRowCount(TYPE_REF) + 1];
        m_types = new Type[tables.getRowCount(TYPE_DEF) + 1];
        m_typeSpecs = new TypeRef[tables.getRowCount(TYPE_SPEC) + 1];
        m_methods = new Method[tables.getRowCount(METHOD_DEF) + 1];
        m_methodOwners = new Type[tables.getRowCount(METHOD_DEF) + 1];
        m_params = new Parameter[tables.getRowCount(PARAM) + 1];
        m_properties = new Property[tables.getRowCount(PROPERTY) + 1];
        m_events = new Event[tables.getRowCount(EVENT) + 1];
        m_genericParams = new Parameter[tables.getRowCount(GENERIC_PARAM) + 1];
        m_enclosingTypes = new int[tables.getRowCount(TYPE_DEF) + 1];
    }

    public Assembly build()
    {
        for (int row = 1; row < m_assemblyRefs.length; row++)
        {
            m_assemblyRefs[row] = new AssemblyRefEntry();
            m_assemblyRefs[row].setName(m_tables.getString(ASSEMBLY_REF, row, 6));
        }
        for (int row = 1; row < m_moduleRefs.length; row++)
        {
            m_moduleRefs[row] = new ModuleRef(m_tables.getString(MODULE_REF, row, 0));
        }
        for (int row = 1; row <= m_tables.getRowCount(NESTED_CLASS); row++)
        {
            m_enclosingTypes[m_tables.get(NESTED_CLASS, row, 0)] = m_tables.get(NESTED_CLASS, row, 1);
        }
        for (int row = 1; row < m_types.length; row++)
        {
            typeDef(row);
        }
        readGenericParameters();
        for (int row = 1; row < m_types.length; row++)
        {
            readMembers(row);
        }
        for (int row = 1; row <= m_tables.getRowCount(INTERFACE_IMPL); row++)
        {
            m_types[m_tables.get(INTERFACE_IMPL, row, 0)].addInterface(typeDefOrRef(m_tables.get(INTERFACE_IMPL, row, 1)));
        }
        readPropertiesAndEvents();
        readCustomAttributes();

        final Module module = new Module(m_tables.getString(MODULE, 1, 1));
        final int[] version = new int[4];
        String name = module.getName();
        if (m_tables.getRowCount(ASSEMBLY) > 0)
        {
            for (int i = 0; i < 4; i++)
            {
                version[i] = m_tables.get(ASSEMBLY, 1, 1 + i);
            }
            name = m_tables.getString(ASSEMBLY, 1, 7);
        }
        final AssemblyRef[] refs = new AssemblyRef[m_assemblyRefs.length - 1];
        System.arraycopy(m_assemblyRefs, 1, refs, 0, refs.length);
        final Type[] types = new Type[m_types.length - 1];
        System.arraycopy(m_types, 1, types, 0, types.length);
        return new Assembly(name, version, module, refs, types);
    }

    private Type typeDef(final int row)
    {
        if (m_types[row] == null)
        {
            final int enclosing = m_enclosingTypes[row];
            final Type enclosingType = enclosing != 0 && enclosing != row ? typeDef(enclosing) : null;
            m_types[row] = new Type(m_tables.getString(TYPE_DEF, row, 2), m_tables.getString(TYPE_DEF, row, 1), enclosingType, m_tables.get(TYPE_DEF, row,
                    0) & 0xFFFFFFFFL);
        }
        return m_types[row];
    }

    private TypeRef typeRef(final int row)
    {
        if (m_typeRefs[row] == null)
        {
            final int scope = m_tables.get(TYPE_REF, row, 0);
            final int scopeTable = MetadataTables.codedTable(RESOLUTION_SCOPE, scope);
            final int scopeRow = MetadataTables.codedRow(RESOLUTION_SCOPE, scope);
            TypeRef enclosing = null;
            ResolutionScope resolutionScope = null;
            if (scopeTable == TYPE_REF && scopeRow != row && scopeRow > 0)
            {
                enclosing = typeRef(scopeRow);
            }
            else if (scopeTable == ASSEMBLY_REF && scopeRow > 0)
            {
                resolutionScope = new ResolutionScope(m_assemblyRefs[scopeRow], null);
            }
            else if (scopeTable == MODULE_REF && scopeRow > 0)
            {
                resolutionScope = new ResolutionScope(null, m_moduleRefs[scopeRow]);
            }
            m_typeRefs[row] = new TypeRef(m_tables.getString(TYPE_REF, row, 2), m_tables.getString(TYPE_REF, row, 1), enclosing, resolutionScope);
        }
        return m_typeRefs[row];
    }

    private TypeRef typeSpec(final int row)
    {
        if (m_typeSpecs[row] == null)
        {
            final byte[] blob = m_tables.getBlob(TYPE_SPEC, row, 0);
            m_typeSpecs[row] = readType(blob, new int[] { 0 });
        }
        return m_typeSpecs[row];
    }

    private TypeRef typeDefOrRef(final int codedValue)
    {
        return typeDefOrRef(MetadataTables.codedTable(TYPE_DEF_OR_REF, codedValue), MetadataTables.codedRow(TYPE_DEF_OR_REF, codedValue));
    }

    private TypeRef typeDefOrRef(final int table, final int row)
    {
        if (row == 0)
        {
            return null;
        }
        if (table == TYPE_DEF)
        {
            return typeDef(row);
        }
        if (table == TYPE_REF)
        {
            return typeRef(row);
        }
        return typeSpec(row);
    }

    private TypeRef builtIn(final int elementType)
    {
        return m_builtIns.computeIfAbsent(BUILT_IN_NAMES[elementType], name -> new TypeRef("System", name, null, null));
    }

    /**
     * Decodes one Type of a signature blob (ECMA-335 II.23.2.12) at pos[0]; custom modifiers are
     * skipped.
     */
    private TypeRef readType(final byte[] blob, final int[] pos)
    {
        final int elementType = blob[pos[0]++] & 0xFF;
        switch (elementType)
        {
        case 0x0F:
            return TypeSpec.wrap(TypeSpec.Kind.POINTER, readType(blob, pos));
        case 0x10:
            return TypeSpec.wrap(TypeSpec.Kind.BY_REF, readType(blob, pos));
        case 0x11:
        case 0x12:
            return typeDefOrRef(MetadataTables.readCompressed(blob, pos));
        case 0x13:
            return TypeSpec.genericParameter(false, MetadataTables.readCompressed(blob, pos));
        case 0x1E:
            return TypeSpec.genericParameter(true, MetadataTables.readCompressed(blob, pos));
        case 0x14:
        {
            final TypeRef element = readType(blob, pos);
            final int rank = MetadataTables.readCompressed(blob, pos);
            final int sizes = MetadataTables.readCompressed(blob, pos);
            for (int i = 0; i < sizes; i++)
            {
                MetadataTables.readCompressed(blob, pos);
            }
            final int lowerBounds = MetadataTables.readCompressed(blob, pos);
            for (int i = 0; i < lowerBounds; i++)
            {
                MetadataTables.readCompressed(blob, pos);
            }
            return TypeSpec.array(element, rank);
        }
        case 0x15:
        {
            pos[0]++;
            final TypeRef genericType = typeDefOrRef(MetadataTables.readCompressed(blob, pos));
            final TypeRef[] arguments = new TypeRef[MetadataTables.readCompressed(blob, pos)];
            for (int i = 0; i < arguments.length; i++)
            {
                arguments[i] = readType(blob, pos);
            }
            return TypeSpec.genericInstance(genericType, arguments);
        }
        case 0x1B:
            readMethodSignature(blob, pos, null);
            return TypeSpec.wrap(TypeSpec.Kind.FUNCTION_POINTER, null);
        case 0x1D:
            return TypeSpec.wrap(TypeSpec.Kind.SZARRAY, readType(blob, pos));
        case 0x1F:
        case 0x20:
            MetadataTables.readCompressed(blob, pos);
            return readType(blob, pos);
        case 0x41:
            return readType(blob, pos);
        case 0x45:
            return TypeSpec.wrap(TypeSpec.Kind.PINNED, readType(blob, pos));
        default:
            if (elementType < BUILT_IN_NAMES.length && BUILT_IN_NAMES[elementType] != null)
            {
                return builtIn(elementType);
            }
            throw new IllegalArgumentException("Unknown element type 0x" + Integer.toHexString(elementType) + " in signature");
        }
    }

    /**
     * Decodes a MethodDefSig or MethodRefSig; with paramRows the Param rows of the method (in
     * sequence order) give names, flags and custom attributes.
     */
    private MethodSignature readMethodSignature(final byte[] blob, final int[] pos, final int[] paramRows)
    {
        final int callingConvention = blob[pos[0]++] & 0xFF;
        if ((callingConvention & 0x10) != 0)
        {
            MetadataTables.readCompressed(blob, pos);
        }
        final int count = MetadataTables.readCompressed(blob, pos);
        final TypeRef returnType = readType(blob, pos);
        final TypeRef[] types = new TypeRef[count];
        for (int i = 0; i < count; i++)
        {
            types[i] = readType(blob, pos);
        }
        if (paramRows == null)
        {
            return new MethodSignature(returnType, count, new Parameter[0]);
        }
        final Parameter[] bySequence = new Parameter[count + 1];
        for (int row : paramRows)
        {
            final int sequence = m_tables.get(PARAM, row, 1);
            if (sequence <= count)
            {
                final TypeRef type = sequence == 0 ? returnType : types[sequence - 1];
                m_params[row] = Parameter.methodParameter(m_tables.getString(PARAM, row, 2), sequence, m_tables.get(PARAM, row, 0), type);
                bySequence[sequence] = m_params[row];
            }
        }
        final boolean hasReturnRow = bySequence[0] != null;
        final Parameter[] parameters = new Parameter[count + (hasReturnRow ? 1 : 0)];
        int index = 0;
        if (hasReturnRow)
        {
            parameters[index++] = bySequence[0];
        }
        for (int sequence = 1; sequence <= count; sequence++)
        {
            parameters[index++] = bySequence[sequence] != null ? bySequence[sequence] : Parameter.methodParameter("arg" + sequence, sequence, 0,
                    types[sequence - 1]);
        }
        return new MethodSignature(returnType, count, parameters);
    }

    private void readGenericParameters()
    {
        for (int row = 1; row < m_genericParams.length; row++)
        {
            final int owner = m_tables.get(GENERIC_PARAM, row, 2);
            final int ownerRow = MetadataTables.codedRow(TYPE_OR_METHOD_DEF, owner);
            final boolean ofMethod = MetadataTables.codedTable(TYPE_OR_METHOD_DEF, owner) == METHOD_DEF;
            final Method method = ofMethod ? method(ownerRow) : null;
            final Type type = ofMethod ? null : m_types[ownerRow];
            final Parameter parameter = Parameter.genericParameter(m_tables.getString(GENERIC_PARAM, row, 3), m_tables.get(GENERIC_PARAM, row, 0),
                    m_tables.get(GENERIC_PARAM, row, 1), new TypeOrMethodDef(type, method));
            m_genericParams[row] = parameter;
            if (ofMethod)
            {
                method.addGenericParameter(parameter);
            }
            else
            {
                type.addGenericParameter(parameter);
            }
        }
        for (int row = 1; row <= m_tables.getRowCount(GENERIC_PARAM_CONSTRAINT); row++)
        {
            m_genericParams[m_tables.get(GENERIC_PARAM_CONSTRAINT, row, 0)].addConstraint(typeDefOrRef(m_tables.get(GENERIC_PARAM_CONSTRAINT, row, 1)));
        }
    }

    private Method method(final int row)
    {
        if (m_methods[row] == null)
        {
            m_methods[row] = new Method(m_tables.getString(METHOD_DEF, row, 3), m_tables.get(METHOD_DEF, row, 2));
        }
        return m_methods[row];
    }

    private void readMembers(final int typeRow)
    {
        final Type type = m_types[typeRow];
        type.setExtends(typeDefOrRef(m_tables.get(TYPE_DEF, typeRow, 3)));
        for (int row : m_tables.getList(TYPE_DEF, typeRow, 4, FIELD, FIELD_PTR))
        {
            final byte[] signature = m_tables.getBlob(FIELD, row, 2);
            type.addField(new Field(m_tables.getString(FIELD, row, 1), m_tables.get(FIELD, row, 0), readType(signature, new int[] { 1 })));
        }
        for (int row : m_tables.getList(TYPE_DEF, typeRow, 5, METHOD_DEF, METHOD_PTR))
        {
            final Method method = method(row);
            m_methodOwners[row] = type;
            final int[] paramRows = m_tables.getList(METHOD_DEF, row, 5, PARAM, PARAM_PTR);
            method.setMethodSignature(readMethodSignature(m_tables.getBlob(METHOD_DEF, row, 4), new int[] { 0 }, paramRows));
            type.addMethod(method);
        }
    }

    private void readPropertiesAndEvents()
    {
        for (int mapRow = 1; mapRow <= m_tables.getRowCount(PROPERTY_MAP); mapRow++)
        {
            final Type type = m_types[m_tables.get(PROPERTY_MAP, mapRow, 0)];
            for (int row : m_tables.getList(PROPERTY_MAP, mapRow, 1, PROPERTY, PROPERTY_PTR))
            {
                final byte[] signature = m_tables.getBlob(PROPERTY, row, 2);
                final int[] pos = { 1 };
                MetadataTables.readCompressed(signature, pos);
                final PropertySignature propertySignature = new PropertySignature((signature[0] & 0x20) != 0, readType(signature, pos));
                m_properties[row] = new Property(m_tables.getString(PROPERTY, row, 1), propertySignature);
                type.addProperty(m_properties[row]);
            }
        }
        for (int mapRow = 1; mapRow <= m_tables.getRowCount(EVENT_MAP); mapRow++)
        {
            final Type type = m_types[m_tables.get(EVENT_MAP, mapRow, 0)];
            for (int row : m_tables.getList(EVENT_MAP, mapRow, 1, EVENT, EVENT_PTR))
            {
                m_events[row] = new Event(m_tables.getString(EVENT, row, 1), typeDefOrRef(m_tables.get(EVENT, row, 2)));
                type.addEvent(m_events[row]);
            }
        }
        for (int row = 1; row <= m_tables.getRowCount(METHOD_SEMANTICS); row++)
        {
            final int semantics = m_tables.get(METHOD_SEMANTICS, row, 0);
            final Method method = method(m_tables.get(METHOD_SEMANTICS, row, 1));
            final int association = m_tables.get(METHOD_SEMANTICS, row, 2);
            final int associationRow = MetadataTables.codedRow(HAS_SEMANTICS, association);
            method.addSemanticsFlags(semantics);
            if (MetadataTables.codedTable(HAS_SEMANTICS, association) == EVENT)
            {
                m_events[associationRow].addMethod(method);
            }
            else
            {
                m_properties[associationRow].addMethod(method);
            }
        }
    }

    private void readCustomAttributes()
    {
        for (int row = 1; row <= m_tables.getRowCount(CUSTOM_ATTRIBUTE); row++)
        {
            final int parent = m_tables.get(CUSTOM_ATTRIBUTE, row, 0);
            final int parentTable = MetadataTables.codedTable(HAS_CUSTOM_ATTRIBUTE, parent);
            final int parentRow = MetadataTables.codedRow(HAS_CUSTOM_ATTRIBUTE, parent);
            if (parentTable != METHOD_DEF && parentTable != PARAM && parentTable != PROPERTY)
            {
                continue;
            }
            final TypeRef attributeType = attributeType(m_tables.get(CUSTOM_ATTRIBUTE, row, 1));
            if (attributeType == null)
            {
                continue;
            }
            final CustomAttribute attribute = new CustomAttribute(attributeType);
            if (parentTable == METHOD_DEF)
            {
                method(parentRow).addCustomAttribute(attribute);
            }
            else if (parentTable == PARAM && m_params[parentRow] != null)
            {
                m_params[parentRow].addCustomAttribute(attribute);
            }
            else if (parentTable == PROPERTY && m_properties[parentRow] != null)
            {
                m_properties[parentRow].addCustomAttribute(attribute);
            }
        }
    }

    /**
     * The type declaring the attribute's constructor (a MethodDef or a MemberRef).
     */
    private TypeRef attributeType(final int constructor)
    {
        final int table = MetadataTables.codedTable(CUSTOM_ATTRIBUTE_TYPE, constructor);
        final int row = MetadataTables.codedRow(CUSTOM_ATTRIBUTE_TYPE, constructor);
        if (table == METHOD_DEF)
        {
            return m_methodOwners[row];
        }
        if (table != MEMBER_REF)
        {
            return null;
        }
        final int parent = m_tables.get(MEMBER_REF, row, 0);
        final int parentTable = MetadataTables.codedTable(MEMBER_REF_PARENT, parent);
        final int parentRow = MetadataTables.codedRow(MEMBER_REF_PARENT, parent);
        switch (parentTable)
        {
        case TYPE_DEF:
        case TYPE_REF:
        case TYPE_SPEC:
            return typeDefOrRef(parentTable, parentRow);
        case METHOD_DEF:
            return m_methodOwners[parentRow];
        default:
            return null;
        }
    }
}
