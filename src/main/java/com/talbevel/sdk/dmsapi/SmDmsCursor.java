/*
 * Tracks paging and sorting for a block-wise DMS search. writeProperties puts the sort order,
 * offset, block size, criticality flags and any continuation cookie into a request table.
 * readProperties takes result sizes, flags, a message and a new cookie from the response table.
 * Cookies are cached by the offset they continue from, so a later setOffset jump to a non-adjacent
 * page can restart from the nearest cached cookie at or before it.
 */
package com.talbevel.sdk.dmsapi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SmDmsCursor {

	public SmDmsCursor(Vector sortOrder, int blockSize, boolean bSortingCritical, boolean bPagingCritical)
	{
		this.sortOrder = sortOrder;
		setBlockSize(blockSize);
		this.bSortingCritical = bSortingCritical;
		this.bPagingCritical  = bPagingCritical; 
	}

	public Vector getSortOrder()
	{
		return sortOrder;
	}

	public int getBlockSize()
	{
		return blockSize;
	}
	
	public void setBlockSize(int blockSize)
	{
		this.blockSize = blockSize;
	}

	public int getOffset()
	{
		return offset;
	}


	int getPrefetch()
	{
		return prefetch;
	}
	/**
	 * An offset of 0 or less resets to 1 and drops the cookie. A move to the old offset plus
	 * resultSize, or plus blockSize, counts as sequential and keeps the current cookie. Example:
	 * with offset 1, blockSize and resultSize 50 and cached key 551, setOffset(51) keeps the
	 * cookie. setOffset(1201) instead finds no key 1201, setPrefetch picks 551, and that cookie is
	 * copied.
	 */
	public void setOffset(int offset)
	{
		prefetch = 0;
		if(offset > 0)
		{
		  boolean bSequential = ((offset == this.offset + resultSize) || (offset == this.offset + blockSize));
		  this.offset = offset;
		  // A jump to a non-adjacent page restarts from the nearest cached cookie
		  if(cookieCache != null && !bSequential)
		  {
		    cookie = null;
		    SmDmsCookie aCookie = (SmDmsCookie)cookieCache.get(new Integer(this.offset));
		    if(aCookie == null)
		    {
		      setPrefetch();
		      aCookie = (SmDmsCookie)cookieCache.get(new Integer(prefetch));
		    }
		    if(aCookie != null)
		    {
		      // Copied so that readProperties, which updates cookie in place, leaves the cached
		      // entry unchanged.
		      cookie = new SmDmsCookie(aCookie);
		    }
		  }
		}
		else
		{
		  this.offset = 1;
		  cookie = null;
		}
	}
	
	/**
	 * Picks the largest cached key between 2 and offset, falling back to 1; without a cache
	 * prefetch stays 0. With keys {51, 601} and offset 700 it becomes 601.
	 */
	void setPrefetch()
	{
	  prefetch = 0;
	  if(cookieCache != null)
	  {
	    Enumeration keys = cookieCache.keys();
	    prefetch = 1;
	    while(keys.hasMoreElements())
	    {
	      int key = ((Integer)(keys.nextElement())).intValue();
	      if(key > prefetch && key <= offset)
	      {
	        prefetch = key;
	      }
	    }
	  }
	}

	public boolean isSortingCritical()
	{
		return bSortingCritical;
	}
	
	public boolean isPagingCritical()
	{
		return bPagingCritical;
	}
	
	public int getResultSize()
	{
		return resultSize;
	}
	
	void setResultSize(int n)
	{
		resultSize = n;
	}
	
	public int getTotalSize()
	{
		return totalSize;
	}
	
	void setTotalSize(int n)
	{
		totalSize = n;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	void setErrorMessage(String s)
	{
		errorMessage = s;
	}

	public boolean isSorted()
	{
		return bSorted;
	}
	
	public boolean isPaginated()
	{
		return bPaginated;
	}
	
	/**
	 * prefetch is non-zero only if setPrefetch ran after the last setOffset or readProperties
	 * cleared it.
	 */
	void writeProperties(Hashtable hashTable) 
        {
		// A null sort order (an unsorted search) is left out, since a Hashtable refuses null.
		if(getSortOrder() != null)
			hashTable.put(PropNameSortOrder, getSortOrder());
		hashTable.put(PropNameOffset, new Integer(getOffset()));
		hashTable.put(PropNamePrefetch, new Integer(getPrefetch()));
		hashTable.put(PropNameBlockSize, new Integer(getBlockSize()));
		hashTable.put(PropNameSortCritical, new Boolean(isSortingCritical()));
		hashTable.put(PropNamePageCritical, new Boolean(isPagingCritical()));
                if(cookie != null) 
                {
                	StringBuffer tmpBuf = new StringBuffer();
			tmpBuf.append(cookie.getSize());
                	hashTable.put(PropNameCookieSize, tmpBuf);
			hashTable.put(PropNameCookie, cookie.getBuffer());
                }
	}
	
	/**
	 * Missing or unparsable fields fall back to 0 for the result size, -1 for the total size and
	 * false for the flags. A positive cookie size updates the live cookie in place and offers it
	 * to the cache. Otherwise the cookie is cleared, so the next request carries none.
	 */
	void readProperties(Hashtable hashTable) 
        {
		resultSize = toInt(hashTable.get(PropNameResultSize), 0);
		totalSize = toInt(hashTable.get(PropNameTotalSize), -1);
		bSorted = toBool(hashTable.get(PropNameIsSorted), false);
		bPaginated = toBool(hashTable.get(PropNameIsPaginated), false);
		setErrorMessage((String)hashTable.get(PropNameMessage));
		prefetch = 0;
		int cookieSize = toInt(hashTable.get(PropNameCookieSize), 0);
		if(cookieSize > 0) 
                {
                  if(cookie == null)
			cookie = new SmDmsCookie();
                  if(cookieCache == null)
			cookieCache = new Hashtable();
			cookie.setSize(cookieSize);
			cookie.setBuffer(hashTable.get(PropNameCookie).toString());
			saveCookie(cookie);
		}
                else
                {
                  cookie = null;
                }
		
		hashTable.remove(PropNameResultSize);
		hashTable.remove(PropNameTotalSize);
		hashTable.remove(PropNameIsSorted);
		hashTable.remove(PropNameIsPaginated);
		hashTable.remove(PropNameMessage);
		hashTable.remove(PropNameCookieSize);
		hashTable.remove(PropNameCookie);
	}
	
	/**
	 * Caches a copy under offset + resultSize, where the next page starts, unless a cached key
	 * lies within 499 of it. This keeps cached keys at least 500 apart. With 50-entry pages from
	 * offset 1, key 51 is saved, 101 to 501 are skipped, and 551 is saved.
	 */
	private boolean saveCookie(SmDmsCookie dmsCookie)
	{
		boolean bSave = true;
		int newOffset = offset + resultSize;

		
		if(cookieCache == null) 
                {			
                  cookieCache = new Hashtable();
                }
		
		// Skip caching when another cookie is already stored within 500 entries
		Enumeration keys = cookieCache.keys();
		while(keys.hasMoreElements())
		{
			int key = ((Integer)(keys.nextElement())).intValue();
			if((key < newOffset && (newOffset - key < 500)) || 
				  (key > newOffset && (key - newOffset < 500)) ||
				  (key == newOffset))
			{
				bSave = false;
				break;
			}
		}
	
		if(bSave)
		{
			SmDmsCookie curCookie = new SmDmsCookie(dmsCookie);
			cookieCache.put(new Integer(newOffset), curCookie);
		}
		
		return bSave;
	}
	
	/**
	 * Catches any Throwable, so a null object as well as non-numeric text yields defValue.
	 */
	private int toInt(Object obj, int defValue)
	{
		try 
                {
			return new Integer(obj.toString()).intValue();
		} 
                catch (Throwable t) 
                {
		}
		
		return defValue;
	}
	
	/**
	 * A null object yields defValue, but any non-null text other than "true" in any case yields
	 * false, not defValue.
	 */
	private boolean toBool(Object obj, boolean defValue)
	{
		try 
                {
			return new Boolean(obj.toString()).booleanValue();
		} 
                catch (Exception ex) 
                {
		}
		
		return defValue;
	}

	private Vector sortOrder = null;
	private int blockSize = 0;
	private int offset = 1;
	private boolean bSortingCritical = false;
	private boolean bPagingCritical  = false;
	private int resultSize = 0;
	private int totalSize = -1;
	private boolean bSorted = false;
	private boolean bPaginated = false;
	private String errorMessage = "";
	
	SmDmsCookie cookie = null;
        Hashtable cookieCache = null;
	private int prefetch = 0;
	private static final String PropNameSortOrder = "sortorder";
	private static final String PropNameOffset = "offset";
	private static final String PropNamePrefetch = "prefetch";
	private static final String PropNameBlockSize = "blocksize";
	private static final String PropNameSortCritical = "sortcritical";
	private static final String PropNamePageCritical = "pagingcritical";

	private static final String PropNameResultSize = "resultsize";
	private static final String PropNameTotalSize = "totalsize";
	private static final String PropNameMessage = "errormessage";
	private static final String PropNameIsPaginated = "ispaginated";
	private static final String PropNameIsSorted = "issorted";
	private static final String PropNameCookieSize = "cookiesize"; 
	private static final String PropNameCookie = "cookie"; 

	private static final int PageSizeLimit = 1000;
}
