package com.landavex.sonargraph.core.persistence.virtualmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdResolutions", propOrder = {
    "ignoreOrFixOrTodo"
})
public class XsdResolutions {

    // Each of the seven concrete classes appears once here; a new resolution subclass needs its
    // own entry to get an element name in this list.
    @XmlElements({
        @XmlElement(name = "ignore", type = XsdIgnoreResolution.class),
        @XmlElement(name = "fix", type = XsdFixResolution.class),
        @XmlElement(name = "todo", type = XsdToDoResolution.class),
        @XmlElement(name = "delete", type = XsdDeleteResolution.class),
        @XmlElement(name = "moveRename", type = XsdMoveRenameResolution.class),
        @XmlElement(name = "move", type = XsdMoveResolution.class),
        @XmlElement(name = "rename", type = XsdRenameResolution.class)
    })
    protected List<XsdResolution> ignoreOrFixOrTodo;

    // Never returns null: the list is created on first use, and callers add entries to it
    // directly.
    public List<XsdResolution> getIgnoreOrFixOrTodo() {
        if (ignoreOrFixOrTodo == null) {
            ignoreOrFixOrTodo = new ArrayList<XsdResolution>();
        }
        return this.ignoreOrFixOrTodo;
    }

}
