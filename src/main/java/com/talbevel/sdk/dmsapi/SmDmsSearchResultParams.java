/*
 * Holds the paging counts of one search, which SmDmsSearch.getResults places at index 0 of its
 * results Vector, replacing any earlier instance there; toString renders the four counts on one
 * line.
 */
package com.talbevel.sdk.dmsapi;

/**
 * SmDmsSearchResultParams is an internal helper class for SmDmsSearch.
 *
 */

public class SmDmsSearchResultParams	{

	public int		m_nItemsReturned = 0;
	public int		m_nItemsFound = 0;
	public int		m_nNextItem = -1;
	public int		m_nPreviousItem = -1;
	//============================================================
	SmDmsSearchResultParams() {
		m_nItemsReturned = 0;
		m_nItemsFound = 0;
		m_nNextItem = -1;
		m_nPreviousItem = -1;
	}
	//============================================================
	SmDmsSearchResultParams(int returned, int found,
					int nextItem, int previousItem)	{
		m_nItemsReturned = returned;
		m_nItemsFound = found;
		// getResults passes the search's next index plus one, so SmDmsSearch's default of -1
		// arrives here as 0.
		m_nNextItem = nextItem;
		m_nPreviousItem = previousItem;
	}

	public String toString() {

		return "[" + "ItemsReturned="+m_nItemsReturned
			   + " ItemsFound=" + m_nItemsFound
			   + " NextItem=" + m_nNextItem
			   + " PreviousItem=" + m_nPreviousItem +"]";

	}
}
