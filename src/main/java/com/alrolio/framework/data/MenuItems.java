package com.alrolio.framework.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The top-level items of a menu file, read with Gson: the field is named as the JSON key.
 */
public class MenuItems implements Serializable {

		private static final long serialVersionUID = 1L;
		private ArrayList<MenuItem> MenuItems;
		public ArrayList<MenuItem> getMenuItems() {
			return MenuItems;
		}

}
