package com.landavex.javapg.runtime.tree;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inner nodes are nodes with children, i.e. nodes representing productions in the grammar.
 */

public abstract class InnerNode extends Node implements Iterable<Node>{ 
  /**
   * One shared list is returned for every childless node, so callers must never modify what
   * getChildren returns.
   */
  final static List<Node> EMPTY = new ArrayList<Node>();
  
  /**
   * This stays null until the first child is added; size, getChildren and the visit methods treat
   * null as no children.
   */
  ArrayList<Node> m_Children = null;
  
  /**
   * Create inner node.
   * @param parent parent of inner node
   */
  public InnerNode(InnerNode parent) {
      super(parent);
  }
  
  /**
   * Add node to list of children.
   */       
  public void addChild(Node child) {
    if (m_Children == null){
      m_Children = new ArrayList<Node>(4);
    }
    m_Children.add(child);
  }
  
  /**
   * Add a nested list of children in left to right order to the node. List items
   * that are nodes are inserted depth first, all other (null) objects are ignored.
   * @param children the node set to add
   */
  public void addChildren(List<Object> children) {
    assert(children != null): "Parameter 'children' of method 'addChildren' must not be null";
    if (m_Children == null){
      m_Children = new ArrayList<Node>(children.size());
    }    
    for (Object o: children) {
      // The list variant descends only into nested lists and the array variant only into nested
      // arrays. An array inside a list, or a list inside an array, is ignored.
      if (o instanceof List<?>) {
        this.addChildren((List<Object>) o);
      } else if (o instanceof Node) {
        this.addChild((Node) o);
      }
    }
  } 
  
  /**
   * Add an array of children in left to right order to the node. Array items
   * that are nodes are inserted depth first, all other (null) objects are ignored.
   * @param children the node set to add
   */
  public void addChildren(Object[] children) {
    assert(children != null): "Parameter 'children' of method 'addChildren' must not be null";
   
    if (m_Children == null){
      m_Children = new ArrayList<Node>(children.length);
    }    
    for (int i = 0; i < children.length; i++) {
      Object child = children[i];
      if (child instanceof Node) {
        this.addChild((Node) child);
      } else if (child instanceof Object[]) {
        this.addChildren((Object[]) child);
      }
    }
  } 
   
  public int size() {
    return m_Children == null ? 0 : m_Children.size();
  }
      
  /**
   * Returns child node with given index.
   */
  public Node getChildAt(final int i) {
   // A node with no children throws IllegalArgumentException; a bad index on a non-empty node
   // throws the list's IndexOutOfBoundsException.
   if (m_Children == null){
     throw new IllegalArgumentException();
   }
    return m_Children.get(i);
  }
  
  /**
   * Returns the child with given name at the given occurrence (0 for the first) or
   * <code>null</code> when such a node could not be found. 
   */
  public Node getChild(final String name, int occurence) {
    if (m_Children == null){
      return null;
    }   
  int index = 0;
  // occurence counts only children with a matching name. For example, with children A, B, A, the
  // call ("A", 1) returns the second A.
  for (int limit = m_Children.size(); index<limit; ){
      Node node = m_Children.get(index++);
      if (node.getNodeName().equals(name)){
          if (occurence == 0) return node;
          occurence--;
      }
  }
  return null;
}
  
  
  
  /**
   * Returns first child with given name or <code>null</code> when such a node could not be found. 
   */
  public Node getChild(final String name) {
    return getChild(name, 0);
  }
  
  @Override
  public Object getAttribute(String key) {
    return super.getAttribute(key);
  }

  /**
   * Returns the named attribute of the first child with given name, or <code>null</code> when such a child could not be found. 
   */
  public Object getAttribute(final String nodeName, final String attrName) {
    Node node = getChild(nodeName);
    if (node == null) {
      return null;
    }
    return node.getAttribute(attrName);
  }
  

  /**
   * Returns all children of a node - may be extended
   * by addChild or addChildren
   */
  public List<Node> getChildren() {
    // When children exist, the live child list is returned, not a copy.
    return m_Children != null ? m_Children : EMPTY;
  }
      
  /**
   * Visit all children of this InnerNode.
   */
  public void visitChildren(Visitor v) 
  {
    if (m_Children == null){
      return;
    }
    
    // The parent is pushed only in this full visit, and never for a childless node. The filtered
    // visits below do not push it.
    v.pushParent(this);   
    for (Iterator<Node> iterator = m_Children.iterator() ; iterator.hasNext(); ) {
          Node node = iterator.next();
          node.accept(v);
      }
    v.popParent();
  } 
  
  /**
   * Visit all nodes with a given name of this InnerNode.
   */
  public void visitChildren(Visitor v, String nodeName) 
  {
    if (m_Children == null){
      return;
    }
    for (Iterator<Node> iterator = m_Children.iterator() ; iterator.hasNext(); ) {
          Node node = iterator.next();
          if (node.getNodeName().equals(nodeName)){
            node.accept(v);
          }
      }
  } 

  /**
   * Visit all children of this InnerNode except the ones with the given name.
   */
  public void visitChildrenExcept(Visitor v, String nodeName) 
  {
    if (m_Children == null){
      return;
    }
    for (Iterator<Node> iterator = m_Children.iterator() ; iterator.hasNext(); ) {
          Node node = iterator.next();
          if (!node.getNodeName().equals(nodeName)){
            node.accept(v);
          }
        }
  } 

  /**
   * Returns iterator over children of a node for processing via
   * for loops.
   */
  @Override
  public Iterator<Node> iterator() {
    // Like getChildren, a childless node yields an empty iteration.
    return getChildren().iterator();
  }

  /**
   * Node oldNode will be replaced by newNode in the children of the caller. 
   * oldNode equals newNode is possible.  
   */
  public void replaceNode(Node oldNode, Node newNode) {
    assert(m_Children != null);
    // indexOf uses equals and only the first match is replaced. If oldNode is absent, pos is -1
    // and set throws.
    int pos = m_Children.indexOf(oldNode);
    m_Children.set(pos, newNode);
  }
  
  /**
   * Return position attribute of this node, if it has been given by the
   * grammar writer, or its first child with non-null position.
   */
  @Override
  public Position getPosition() {
    Position result = super.getPosition();
    if (result == null) {
      int sz = size();
      if (sz > 0) {
        int i = 0;
        do {
          // Children are searched left to right, and the first position found is cached as
          // "$position" so later calls get it from super. Nothing is cached when no child has a
          // position.
          result = m_Children.get(i++).getPosition();
        } while (result == null && i < sz);
        if (result != null){
        setAttribute("$position", result);
        }
      }
    }
    return result;
  }

  /**
   * Return end position attribute of this node, if it has been given by the
   * grammar writer. If not, its last child with non-null end position.
   */
  @Override
  public Position getEndPosition() {
    Position result = super.getEndPosition();
    if (result == null) {
      int sz = size();
      if (sz > 0) {
        int i = sz;
        do {
          // Children are searched right to left, and the result is cached as "$end".
          result = m_Children.get(--i).getEndPosition();
        } while (result == null && i > 0);
        if (result != null){
          setAttribute("$end", result);
        }          
      }
    }
    return result;
  }
  
  @Override
  public InnerNode clone() throws CloneNotSupportedException {
    InnerNode result = (InnerNode) super.clone();

    if (m_Children != null) {
      // The clone gets its own list of cloned children, so adding to either node never affects the
      // other.
      result.m_Children = new ArrayList<Node>(m_Children.size());

      for (Node n : m_Children) {
        n = (Node) n.clone();
        result.addChild(n);
      }
    }

    return result;
  }
  
  /**
   * Return the node as a string used for logging or debug purposes.
   */
  @Override
  public String dump() {
    StringBuilder sb = new StringBuilder();
    sb.append("InnerNodeName: " + getNodeName()).append("\n");
    sb.append("Lexeme:   " + getLexeme()).append("\n");
    sb.append("Attributes: " + getAttributes()).append("\n");
    sb.append("Children: ").append("\n");
    
        for (@SuppressWarnings("rawtypes") Iterator it = getChildren().iterator(); it.hasNext();) {
            Node node = (Node)it.next();
            sb.append(node.dump());
        }
    
    return sb.toString();
  }

  
  /**
   * Compress the internal representation of this node
   */
  public void fitToSize(){
    if (this.m_Children!= null){
      // Drops spare list capacity; children can still be added afterwards.
      this.m_Children.trimToSize();
    }
  }
}
