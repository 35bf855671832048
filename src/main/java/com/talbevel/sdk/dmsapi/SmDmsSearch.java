package com.talbevel.sdk.dmsapi;

import com.talbevel.sdk.apiutil.SmApiObject;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import java.util.Hashtable;
import java.util.Vector;

/**
 * SmDmsSearch defines search criteria for the DMS API searchEntries method
 * used by the SmDmsDirectory class.
 * SmDmsSearch is used as a parameter in calls to SmDmsDirectory.searchEntries.
 * After the search is completed, fields in the SmDmsSearch object are 
 * loaded with result data.
 */


public class SmDmsSearch {

	/**
	Use a value of SmDmsSearch.Reset for the fwdBack parameter to the 
	searchEntries method to start searching from the first directory 
	entry in the folder.
	*/

	public static final int Reset = 0;

	/**
	Use a value of SmDmsSearch.Forward for the fwdBack parameter to the 
	searchEntries method to start searching from the next directory 
	entry after the last object returned by the search.
	*/

	public static final int Forward = 1;

	/**
	Use a value of SmDmsSearch.Back for the fwdBack parameter to the 
	searchEntries method to search backward through the directory 
	entries in the folder.
	*/

	public static final int Back = 2;

	/**
	Use a value of SmDmsSearch.Refresh for the fwdBack parameter to the 
	searchEntries method to continue searching from the last directory 
	entry returned by the previous invocation of searchEntries.
	*/

	public static final int Refresh = 3;

	/**
	Creates a new SmDmsSearch object with all fields initialized 
	to their default values.
	*/

	public SmDmsSearch() {
		// Set default ctor settings in class declaration
	}
	/**
	Creates a new SmDmsSearch object with a specified search filter and  
	all other fields initialized to their default values.
	@param filter The LDAP filter that limits the number of items returned
	in the search.
	*/

	public SmDmsSearch(String filter) {
		// Only the filter is set here; root keeps its default of "".
		setFilter(filter);
	}
	/**
	Creates a new SmDmsSearch object with a specified search filter, 
	root, and all other fields initialized to their default values.
	@param filter The LDAP filter that limits the number of items returned
	in the search.
	@param root The cn of the DMS folder to search. If root is null, all 
	matching entries are returned.
	*/

	public SmDmsSearch(String filter, String root) {
		setFilter(filter);
		// A null root is stored as given; writeProperties then leaves it out.
		setRoot(root);
	}

	/**
	Creates a new SmDmsSearch object with a specified search filter, 
	root, maximum number of items to return, and all other fields 
	initialized to their default values.
	@param filter The LDAP filter that limits the number of items returned
	in the search.
	@param root The cn of the DMS folder to search. If root is null, all 
	matching entries are returned.
	@param maxItems The maximum number of items to return.
	*/

	public SmDmsSearch(String filter, String root, int maxItems) {
		// This chains through the two-argument constructor, so every overload sets filter and root
		// the same way before maxItems.
		this(filter, root);
		setMaxItems(maxItems);
	}
	/**
	Creates a new SmDmsSearch object with a specified search filter, 
	root, property names, and all other fields initialized to their default values.
	@param filter The LDAP filter that limits the number of items returned
	in the search.
	@param root The cn of the DMS folder to search. If root is null, all 
	matching entries are returned.
	@param propertyNames The property names of the objects to return.
	*/

	public SmDmsSearch(String filter, String root, String propertyNames[]) {
		this(filter, root);
		setPropertyNames(propertyNames);
	}

	/**
	Creates a new SmDmsSearch object with a specified search filter, 
	root, maximum number of items to return, property names and all 
	other fields initialized to their default values.
	@param filter The LDAP filter that limits the number of items returned
	in the search.
	@param root The cn of the DMS folder to search. If root is null, all 
	matching entries are returned.
	@param maxItems The maximum number of items to return.
	@param propertyNames The property names of the objects to return.
	*/

	public SmDmsSearch(String filter, String root, String propertyNames[],
										int maxItems) {
		// This goes through the three-argument form and then sets property names; a null array
		// leaves the all-properties default in place.
		this(filter, root, maxItems);
		setPropertyNames(propertyNames);
	}

	/**
	Returns the current maximum number of items to return.
	@return The current maximum number of items to return.
	*/
	
	public int getMaxItems() {
		return m_nMaxItems;
	}
	/**
	Sets the maximum number of items to return.
	@param ml The new maximum number of items to return.
	*/
	
	public void setMaxItems(int ml) {
		// There is no range check, so zero or negative values are stored and written out by
		// writeProperties unchanged.
		m_nMaxItems = ml;
	}
	/**
	Returns the current class id for the search.
	@return The class Id for the search.
	*/

	public int getClassId() {
		return m_nClassId;
	}
	/**
	Sets the class id for the search.
	@param classId the class id for the search.
	*/

	public void setClassId(int classId) {
		m_nClassId = classId;
	}
	/**
	Returns the current scope of the search.
	@return The current scope of the search.
	*/

	public int getScope() {
		return m_nScope;
	}
	/**
	Sets the scope of the search.
	@param scope the scope of the search.
	*/

	public void setScope(int scope) {
		m_nScope = scope;
	}
	/**
	Returns the current maximum result for the search.
	@return The current maximum result for the search.
	*/

	public int getMaxResults() {
		return m_nMaxResults;
	}
	/**
	Sets the maximum result of the search.
	@param maxresults the max result of the search.
	*/

	public void setMaxResults(int maxresults) {
		m_nMaxResults = maxresults;
	}
	/**
	Returns the current timeout for the search.
	@return The current timeout for the search.
	*/

	public int getTimeout() {
		return m_nTimeout;
	}
	/**
	Sets the timeout of the search.
	@param timeoutval The timeout of the search.
	*/

	public void setTimeout(int timeoutval) {
		m_nTimeout = timeoutval;
	}
	/**
	Returns the number of items found by the search.
	This is not necessarily the same as the number of items returned. 
	The number of items found is always greater than or equal to the 
	number returned.
	@return The number of items found by the search.
	*/

	public int getNumberItemsFound() {
		// Only readProperties sets this, from the "numitemsfound" entry; it stays 0 until a result
		// table has been read.
		return m_nItemsFound;
	}
	/**
	Returns the number of items returned by the search.
	This is not necessarily the same as the number of items found. 
	The number of items found is always greater than or equal to the 
	number returned.
	@return The number of items returned by the search.
	*/
	public int getNumberItemsReturned() {
		// Only readProperties sets this, from "numitems"; it also decides how many object# keys
		// readResults probes.
		return m_nItemsReturned;
	}
	/**
	Returns the starting point for subsequent calls to searchEntries that 
	are iterating forward through a list of results.
	If more items are available to be returned than the value specified
	by MaxItems was returned, getNextItem can be used to return the 
	next item that is forward in the list of entries.
	@return The starting point (index into the list of entries returned
	from a search for the next invocation of searchEntries) of the 
	next search.
	*/
	public int getNextItem() {
		// This is the raw stored value, -1 while unset; getResults reports it plus one.
		return m_nNextItem;
	}
	/**
	Sets the starting point for subsequent calls to searchEntries that 
	are iterating forward through a list of results.
	If more items are available to be returned than the value specified
	by MaxItems was returned, setNextItem can be used to set the 
	next item that is forward in the list of entries.
	@param next The starting point (index into the list of entries returned
	from a search for the next invocation of searchEntries) of the 
	next search.
	*/
	public void setNextItem(int next) {
		// writeProperties sends this value as given; only getResults adds one.
		m_nNextItem = next;
	}
	/**
	Returns the starting point for the previous search if there are more
	items available to be returned than were specified by MaxItems.
	getPreviousItem can be used to iterate backward through the list of 
	items of a single query.
	@return The starting point for the previous search if there are more
	items available to be returned than were specified by MaxItems.
	*/
	public int getPreviousItem() {
		// This is the raw stored value, -1 while unset; getResults reports it plus one.
		return m_nPreviousItem;
	}
	/**
	Sets the starting point for subsequent calls to searchEntries that 
	are iterating backwards through a list of results.
	If more items are available to be returned than the value specified
	by MaxItems was returned, setPreviousItem can be used to set the 
	previous item that is back in the list of entries.
	@param previous The starting point (index into the list of entries 
	returned from a search for the previous invocation of searchEntries)
	 of the previous search.
	*/
	public void setPreviousItem(int previous) {
		m_nPreviousItem = previous;
	}
	/**
	Returns the current search filter, which is the LDAP style 
	search string.
	@return The current search filter, which is the LDAP style
	search string.
	*/
	public String getFilter() {
		return m_szFilter;
	}
	/**
	Sets the search filter, which is the LDAP style search string.
	@param filter The LDAP style search string (search filter).
	*/
	public void setFilter(String filter) {
		m_szFilter = filter;
	}
	/**
	Returns the current search root, which is the cn of the DMS folder 
	to search. If root is null, all matching entries are returned.
	@return The current search root, which is the cn of the DMS folder
	to search. If root is null, all matching entries are returned.
	*/
	public String getRoot() {
		return m_szRoot;
	}
	/**
	Sets the search root which is the cn of the DMS folder 
	to search. If root is null, all matching entries are returned.
	@param root The cn of the DMS folder to be searched.
	*/
	public void setRoot(String root) {
		m_szRoot = root;
	}
	/** Returns the property names of the objects to return.
	If NULL, all properties of the objects should be returned.
	@return The property names of the objects to return.
	*/
	public String[] getPropertyNames() {
		return m_PropertyNames;
	}
	/**
	Sets the property names of the objects to return.
	If NULL, all properties of the objects should be returned.
	@param names The property names of the objects to be set.
	*/
	public void setPropertyNames(String[] names) {
		m_PropertyNames = names;
	}
	/**
	Returns a Vector of search results for output from the results of 
	the search.
	This Vector can be parsed to extract search results on all items in 
	the search result. Each entry in this Vector can also be 
	used as input to other search calls to provide a list of items to 
	search within.
	Attention: The order in which elements are returned in this 
	Vector is dependent on the application
	@return A Vector of search results for output from the results of 
	the search.
	*/

	public Vector getResults() {
		// Next and previous are shifted up by one for the caller, e.g. a stored 0 is reported as 1
		// and the unset default -1 as 0.
		SmDmsSearchResultParams params = new SmDmsSearchResultParams(m_nItemsReturned, m_nItemsFound,
			m_nNextItem+1, m_nPreviousItem+1);

		if (m_Results == null) {
			m_Results = new Vector();
		}
		// The params object goes in at index 0, so search result objects start at index 1; the
		// same Vector instance is returned, not a copy.
		if (!m_Results.isEmpty() && m_Results.get(0) instanceof SmDmsSearchResultParams) {
			m_Results.removeElementAt(0);
		}
		m_Results.insertElementAt(params, 0);
		return m_Results;
	}

	/** Clears the contents of the results Vector.
	 */

	public void clearResults() {
		  if (m_Results != null) {
		  // setSize(0) empties the existing Vector in place, so a Vector already handed out by
		  // getResults is emptied too.
		  m_Results.setSize(0);
		}
		// The end-of-search flag is reset together with the results so a marker seen on an earlier
		// page does not carry over.
		m_nEOSfound = 0;
	}
	/**
	Writes the contents of the search object into a Hashtable for use by 
	other applications and does not include the result data.
	User data gets added to the Hashtable. This is an advanced method;
	we do not recommend you use this in most cases.
	@param props The hashtable into which search object data is loaded.
	*/
	public void writeProperties(Hashtable props) {
		// The table starts empty, so any entries the caller put in beforehand are dropped.
		props.clear();

		// Only criteria and paging state are written; item counts and results are not, so reading
		// this table back with readProperties yields an empty result Vector.
		props.put(PropNameVersion, new Integer(SmDmsSearch.VersionNumber));
		props.put(PropNameMaxItems, new Integer(getMaxItems()));

		// The raw fields are written, not the plus-one values from getResults, so readProperties
		// reads them back unchanged.
		props.put(PropNameNextItem, new Integer(m_nNextItem));
		props.put(PropNamePreviousItem, new Integer(m_nPreviousItem));

		// A Hashtable refuses null values, so filter, org DN and next/previous DN must be
		// non-null here or put throws NullPointerException. A null root, which means all
		// entries, is left out.
		props.put(PropNameFilter, getFilter());
		if (getRoot() != null) {
			props.put(PropNameRoot, getRoot());
		}
		props.put(PropNameOrgDn, m_OrgDn);
		props.put(PropNameNextDn, m_szNextDn);
		props.put(PropNamePreviousDn, m_szPreviousDn);

		props.put(PropScope, new Integer(m_nScope));
		props.put(PropMaxResults, new Integer(m_nMaxResults));
		props.put(PropTimeout, new Integer(m_nTimeout));

		props.put(PropClassId, new Integer(m_nClassId));

		// This is skipped when null because a Hashtable cannot hold null; readProperties does not
		// read this key back.
		if (getPropertyNames() != null) {
			props.put(PropNameProperties, getPropertyNames());
		}
	}
	/**
	Reads search object data from a Hashtable.
	Not to be confused with the getProperties method in SmApiObject.
	@param props The hashtable from which search object data is 
	loaded into the SmDmsSearch object.
	*/
	public void readProperties(Hashtable props)
	{
	  // The try covers only the scalar fields; readResults below runs even when this block fails.
	  try
	  {
		//------------------------------------------
		// Get search criteria
		//------------------------------------------
		toInt(props.get(PropNameVersion), 0);

		// toInt falls back to the default for a missing key or non-numeric value, so absent counts
		// read as 0 and absent next/previous indexes as -1.
		m_nItemsFound = toInt(props.get(PropNameItemsFound), 0);
		m_nItemsReturned = toInt(props.get(SmDmsSearch.PropNameItemsReturned), 0);

		m_nNextItem = toInt(props.get(PropNameNextItem), -1);
		m_nPreviousItem = toInt(props.get(PropNamePreviousItem), -1);

		// There is no default here, so a missing key leaves the DN null, unlike the "" set at
		// construction.
		m_szNextDn = (String)props.get(PropNameNextDn);
		m_szPreviousDn = (String)props.get(PropNamePreviousDn);
	  }
	  catch (NullPointerException nullp)
	  {
		System.out.println("read Properties Error");
	  }
	  //------------------------------------------
	  // Get results
	  //------------------------------------------
	  readResults(props);
	}
	/**
	Sets the API session for internal use.
	@param apiSession Pointer to the API session for which this 
	object was created. 
	*/
	protected void setApiSession(SmApiSession apiSession) {
		m_ApiSession = apiSession;
	}
	/**
	Sets the realm for internal use.
	@param rlm Pointer to the realm for this API session.
	*/
	protected void setRealm(SmRealm rlm) {
		m_Realm = rlm;
	}
	/**
	Sets the user directory for internal use.
	@param ud Pointer to the user directory for this API session.
	*/
	protected void setUserDirectory(SmUserDirectory ud) {
		m_UserDirectory = ud;
	}
	/**
	Sets the DMS configuration object for internal use.
	@param config Pointer to the configuration object 
	for this API session.
	*/
	protected void setDmsConfig(SmDmsConfig config) {
		m_dmsConfig = config;
	}
	/**
	Sets the Dn of the skeleton DMS organization for this realm.
	@param orgdn DN of the skeleton DMS organization.
	*/
	protected void setOrgDn(String orgdn) {
		m_OrgDn = orgdn;
	}
	//============================================================
	// Private helpers
	//============================================================
	private void readResults(java.util.Hashtable table) {
		// The count read from "numitems" sets how many keys are probed, e.g. 3 looks up object#0,
		// object#1 and object#2.
		int numentries = getNumberItemsReturned();
		// This is cleared before scanning so the flag reflects only this table.
		m_nEOSfound = 0;
		if (numentries < 1) {
			// A zero or negative count still replaces earlier results with an empty Vector rather
			// than leaving null.
			m_Results = new Vector(0);
			return;
		}
		m_Results = new Vector(numentries);
		for (int i = 0; i < numentries; i++) {
			Integer intval = new Integer(i);
			SmApiObject apiobj = (SmApiObject) table.get("object#" + intval.toString());
			// Missing slots are skipped, so the Vector can be shorter than the count, as it also
			// is when the end marker is present.
			if (apiobj != null) {
				String dn = apiobj.getDn();
				// The object is built from the class id before the marker check, so one is created
				// even for the end-of-search entry and then discarded.
				SmDmsObject dmsobj = makeDmsObject(apiobj.getClassId(), dn);

				// The end-of-search marker entry is not a result
				if (dn.compareTo(SmDmsSearch.EndOfSearch) == 0) {
					m_nEOSfound = 1;
				}
				else {
					dmsobj.setDn(dn);
					dmsobj.setAttributes(apiobj.getProperties());
					m_Results.addElement(dmsobj);
				}
			}
		}
	}
	/**
	 * This accepts anything whose toString is a decimal int, e.g. Integer 5 or "5"; null, "abc" or
	 * out-of-range text return defval, because every Throwable is caught.
	 */
	private int toInt(Object ior, int defval) {
		try {
			return (new Integer(ior.toString())).intValue();
		}
		catch (Throwable whatever) {
			return defval;
		}
	}
	private SmDmsObject makeDmsObject(int type,
									  String dn) {
		// The class id picks the concrete type; 1 matches the id SmDmsUser passes to its
		// superclass. Any unlisted id, 3 among them, falls back to a plain SmDmsObject carrying
		// that id.
		switch (type) {
		case SmDmsObject.DMSOBJECT_CLASS_ORGANIZATION:
			return new SmDmsOrganization(m_ApiSession, m_Realm, m_UserDirectory,
									m_dmsConfig, dn, m_OrgDn);

		case SmDmsObject.DMSOBJECT_CLASS_USER:
			return new SmDmsUser(m_ApiSession, m_Realm, m_UserDirectory,
									m_dmsConfig, dn, m_OrgDn);

		case SmDmsObject.DMSOBJECT_CLASS_GROUP:
			return new SmDmsGroup(m_ApiSession, m_Realm, m_UserDirectory,
									m_dmsConfig, dn, m_OrgDn);

		case SmDmsObject.DMSOBJECT_CLASS_ROLE:
			return new SmDmsRole(m_ApiSession, m_Realm, m_UserDirectory,
									m_dmsConfig, dn, m_OrgDn);


		default:
			return new SmDmsObject(type, m_ApiSession, m_Realm, m_UserDirectory,
									m_dmsConfig, dn, m_OrgDn);
		}
	}
	//============================================================
	// Private Data
	//============================================================

	private int		m_nMaxItems = 50;
	private int		m_nItemsReturned = 0;
	private int		m_nItemsFound = 0;
	/**
	 * -1 marks next and previous as unset; readProperties uses the same -1 default.
	 */
	private int		m_nNextItem = -1;
	private int		m_nPreviousItem = -1;
	/**
	 * readResults sets this to 1 when it sees the end-of-search entry; clearResults and each new
	 * read reset it to 0.
	 */
	private int		m_nEOSfound = 0;

	private int m_nClassId = 0;
	private int m_nScope = -1;
	private int m_nMaxResults = -1;
	private int m_nTimeout = -1;

	/**
	 * These start as empty strings rather than null so writeProperties can put them into a
	 * Hashtable without a NullPointerException.
	 */
	private String		m_szFilter = "";
	private String		m_szRoot = "";
	private String		m_szNextDn = "";
	private String		m_szPreviousDn = "";

	private String		m_PropertyNames[] = null;


	private Vector	 m_Results = null;
	//------------------------------------------------------------
	// Internal Data
	//------------------------------------------------------------
	private SmApiSession	m_ApiSession = null;
	private SmRealm			m_Realm = null;
	private SmUserDirectory	m_UserDirectory = null;
	private SmDmsConfig		m_dmsConfig = null;
	/**
	 * This starts as "" for the same reason; setOrgDn(null) would make writeProperties throw.
	 */
	private String			m_OrgDn = "";


	//============================================================
	// The version number
	private static final int VersionNumber = 1;

	private static final String	PropNameVersion			= "version";
	private static final String	PropNameMaxItems		= "maxitems";
	/**
	 * readProperties reads this key and the next one, but writeProperties never writes them.
	 */
	private static final String	PropNameItemsFound		= "numitemsfound";	// Returned
	private static final String	PropNameItemsReturned	= "numitems";		// returned
	private static final String	PropNameFilter			= "filter";
	private static final String	PropNameRoot			= "root";
	private static final String	PropNameOrgDn			= "orgdn";
	private static final String	PropNameProperties		= "properties";

	private static final String	PropNameResults			= "results";
	private static final String	PropNameNextItem		= "nextitem";		// Returned
	private static final String	PropNamePreviousItem	= "previousitem";	// Returned
	private static final String	PropNameNextDn			= "nextdn";			// Returned
	private static final String	PropNamePreviousDn		= "previousdn";		// Returned

	private static final String PropScope				= "scope";
	private static final String PropMaxResults			= "maxresults";
	private static final String PropTimeout				= "timeout";
	private static final String PropClassId				= "classid";

	/**
	 * A result entry whose DN equals this string exactly is treated as the end-of-search marker
	 * and is not returned.
	 */
	private	static final String EndOfSearch				= "uid=###eos###";
	//============================================================
}
