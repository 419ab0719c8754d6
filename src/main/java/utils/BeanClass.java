/*
 * Keeps category rows and sub-category lists in shared static lists; each set call appends one
 * entry rather than replacing the list.
 */
package utils;

import java.util.ArrayList;

public class BeanClass {
	
	  /**
	   * DownloadDataInBackground reads index 1 of each row as the category id.
	   */
	  public static ArrayList<String[]> categories = new ArrayList<String[]>();
	  
	  public static  ArrayList<ArrayList<String>> subCategories = new ArrayList<ArrayList<String>>();
	  
	  public static ArrayList<String[]> getCategories() {
	    return categories;
	  }
	  
	  public static void setCategories(String cat[]) {
	    categories.add(cat);
	  }

	public static ArrayList<ArrayList<String>> getSubCategories() {
		return subCategories;
	}

	public static void setSubCategories(ArrayList<String>data) {
		subCategories.add(data);
	}
	  
	  
	}
