/*
 * Serializable menu entry with an ID, name and value that nests child entries of its own type
 * through a sub-item list, forming a tree.
 */
package com.alrolio.framework.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable {
	
		
		private static final long serialVersionUID = 1L;
		private int ID;
		private String Name;
		private String Value;
		/**
		 * Null until setSubItems; the getter returns this same list, not a copy.
		 */
		private ArrayList<MenuItem> SubItems;
		public int getID() {
			return ID;
		}
		public String getName() {
			return Name;
		}
		public String getValue() {
			return Value;
		}
		public ArrayList<MenuItem> getSubItems() {
			return SubItems;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public void setName(String name) {
			Name = name;
		}
		public void setValue(String value) {
			Value = value;
		}
		public void setSubItems(ArrayList<MenuItem> subItems) {
			SubItems = subItems;
		}
		
}
