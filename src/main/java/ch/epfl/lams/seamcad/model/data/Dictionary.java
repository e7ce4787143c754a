/*
 * Stores words as chains of character nodes, each chain ending in a node holding (char)0, and
 * counts the words added. addWord asks findNode for the node to attach to and appends the word's
 * characters from that node's depth onward. getWord walks matching characters through the
 * recursive getWord, copying them into a buffer, then keeps taking the first child until it
 * reaches a 0 node or a leaf, and returns the buffer. load passes each line of a file to addWord.
 */
package ch.epfl.lams.seamcad.model.data;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the dictionary.
 * 
 *
 */
public class Dictionary implements IDictionary {
	
	private Tree tree;
	
	public Dictionary() {
	    this.tree = new Tree();
	}
	
	@Override
	public void addWord(final String word) {
	    tree.addWord(word);
	}
	
	@Override
	public String getWord(String word) {
		return tree.getWord(word);
	}

	@Override
	public void load(String file) throws IOException {
        FileInputStream fstream = new FileInputStream(file);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = br.readLine()) != null)
        	this.addWord(line);
        // Closing the outer DataInputStream also closes the FileInputStream beneath it.
        in.close();
	}
	
	/**
	 * Implementation of the dictionary tree.
	 * 
	 *
	 */
	private class Tree {
		
		private Node root;
		private int count = 0;
		
		public Tree() {
		    // The root holds character 0 at depth 0.
		    this.root = new Node((char) 0, 0);
		}
		
		public void addWord(final String word) {
			final int len = word.length();
			Node parent = findNode(this.root, word, 0);
			if (parent == null) parent = this.root;
			int depth = parent.depth;
			// Nothing is added when the word is no longer than the attach node's depth; at the
			// root this is the empty word, and count stays unchanged.
			if (depth == len) return;
			for (int i = depth; i < len; i++) {
				// With the post-increment, adding "ab" at the root gives 'a' depth 0, 'b' depth 1
				// and an end marker at depth 2, the word's length.
				final Node node = new Node(word.charAt(i), depth++);
				parent.children.add(node);
				parent = node;
			}
			// This end marker is what the getWord loop stops at.
			final Node node = new Node((char) 0, depth++);
			parent.children.add(node);
			parent = node;
			count++;
		}
		
		public String getWord(String word) {
			StringBuffer buffer = new StringBuffer(100);
			Node parent = getWord(buffer, this.root, word, 0);
			if (parent == null) parent = this.root;
			while (true) {
			    // A chain ends at the 0 marker node, or at a node with no children, such as the
			    // root of an empty tree.
			    if (parent.children.isEmpty()) break;
			    // Always the first child, so a completion follows the earliest-added branch.
			    Node node = parent.children.get(0);
			    if (node == null || node.car == '\0') break;
			    buffer.append(node.car);
			    parent = node;
			}
			return buffer.toString();
		}
		
		public Node getWord(StringBuffer buffer, Node node, String word, int index) {
			final int len = word.length();
			// Recursion stops past the end of the pattern or on a 0-character node, and returns
			// that node.
			if ((index > len) || (node.car== '\0')) return node;
			for (Node child : node.children) {
				    if (child.car == word.charAt(index)) {
				        buffer.append(child.car);
				        return getWord(buffer, child, word, index + 1);
				    }
			}
			// When no child matches, the walk stops here and the buffer holds only the characters
			// that did match.
			return node;			
		}
				
		private Node findNode(Node node, String word, int index) {
			final int len = word.length();
			if ((index > len) || (node.car == '\0')) return node;
			for (Node child : node.children) {
				if (child.car == word.charAt(index)) {
					return findNode(child, word, index + 1);
				}
			}
			return node;
		}
		
		private class Node {
		    public char car;
		    public int depth;
		    public List<Node> children;
		    public Node(char car, int depth) {
		        this.car = car;
		        this.depth = depth;
		        this.children = new ArrayList<Node>();
		    }
		}

	}
}
