/*
 * Tests a directory user's disabled state, password, authentication, privileges and realm
 * contexts, and search paging, through the DMS API with the StandIn extension. A @BeforeAll method
 * fetches the DMS directory once as admin1 and keeps it in a static field. The helpers build users
 * and the o=example organization from that field and unwrap state reads. Search tests page through
 * twelve user entries or fifteen person entries, in steps of a set page or block size. The helper
 * page() reads uids from each result list while skipping its leading element.
 */
package com.talbevel.sdk.dmsapi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;

import com.talbevel.sdk.apiutil.SmApiConnection;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmRealm;

import standin.StandIn;

/**
 * A user's state, password, authentication, privileges and realm contexts, and searching and
 * paging, through the DMS API against the stand-in server. Each test works on users of its own.
 */
@Timeout(30)
@ExtendWith(StandIn.class)
class DmsUserAndSearchTest
{
    private static final String REALM1 = "06-00000000-0000-0000-0000-000000000001";
    private static final String PEOPLE = ",ou=people,o=example";

    /**
     * Set once by getTheDmsDirectory before any test runs, so every helper depends on that setup
     * having succeeded.
     */
    private static SmDmsDirectory directory;

    @BeforeAll
    static void getTheDmsDirectory() throws Exception
    {
        SmRealm realm = new SmRealm();
        realm.setOid(SmObjId.valueOf(REALM1));
        SmDmsContext context = new SmDmsContext();
        assertTrue(new SmDmsApiImpl(new SmApiSession(new SmApiConnection(true, true), "admin1"))
                   .getDmsContext(realm, new SmDmsConfig(), context).isSuccess());
        directory = context.getDmsDirectory();
    }

    private static SmDmsUser user(String uid) throws Exception
    {
        // The cast holds because the user class id is the one requested.
        return (SmDmsUser) directory.newDmsObject(SmDmsObject.DMSOBJECT_CLASS_USER, "uid=" + uid + PEOPLE);
    }

    private static int disabledState(SmDmsUser user) throws Exception
    {
        Vector state = new Vector();
        assertTrue(user.getDisabledState(state).isSuccess());
        // getDisabledState puts one Integer at index 0, and this helper unwraps it.
        return ((Integer) state.get(0)).intValue();
    }

    private static SmDmsOrganization example() throws Exception
    {
        return (SmDmsOrganization) directory.newDmsObject(SmDmsObject.DMSOBJECT_CLASS_ORGANIZATION, "o=example");
    }

    /** The values of attr of the objects in results, from index first on. */
    private static Vector<Object> values(Vector results, int first, String attr)
    {
        Vector<Object> values = new Vector<Object>();
        // Starting at first skips leading entries; values(results, 1, "uid") on [params, u1, u2]
        // gives the uids of u1 and u2.
        for (int i = first; i < results.size(); i++)
            values.add(((SmDmsObject) results.get(i)).getAttribute(attr));
        return values;
    }

    /** The uids of the page a search got, after getResults' leading SmDmsSearchResultParams. */
    private static Vector<Object> page(SmDmsSearch search)
    {
        return values(search.getResults(), 1, "uid");
    }

    private static SmDmsUserPWState passwordState(SmDmsUser user) throws Exception
    {
        SmDmsUserPWState state = new SmDmsUserPWState();
        assertTrue(user.getUserPWState(state).isSuccess());
        return state;
    }

    @Test
    void disableThenEnableAUserAndReadTheState() throws Exception
    {
        SmDmsUser user = user("user02");
        // A fresh user starts enabled.
        assertEquals(SmDmsUser.DMSUSER_DISABLED_ENABLED, disabledState(user));
        assertTrue(user.setDisable().isSuccess());
        assertEquals(SmDmsUser.DMSUSER_DISABLED_ADMINDISABLED, disabledState(user));
        // setDisable also records a disabled time later than the epoch.
        assertTrue(passwordState(user).getDisabledTime().getTime() > 0);

        // The states are bit flags joined with OR, and the combined value is stored and read back
        // unchanged.
        int locked = SmDmsUser.DMSUSER_DISABLED_ADMINDISABLED | SmDmsUser.DMSUSER_DISABLED_MAXLOGINFAIL;
        assertTrue(user.setDisabledState(locked).isSuccess());
        assertEquals(locked, disabledState(user));
        assertTrue(user.setEnable().isSuccess());
        // setEnable clears both bits, not just the admin one.
        assertEquals(SmDmsUser.DMSUSER_DISABLED_ENABLED, disabledState(user));
    }

    @Test
    void changePasswordClearsPasswordMustChange() throws Exception
    {
        SmDmsUser user = user("user03");
        assertTrue(user.setPasswordMustChange().isSuccess());
        assertEquals(SmDmsUser.DMSUSER_DISABLED_PWMUSTCHANGE, disabledState(user));

        // Arguments are the new password, then the old, then whether to skip the old-password
        // check; the change also clears must-change.
        assertTrue(user.changePassword("new03", "password03", false).isSuccess());
        assertEquals(SmDmsUser.DMSUSER_DISABLED_ENABLED, disabledState(user));
        assertTrue(passwordState(user).getLastPWChangeTime().getTime() > 0);
        assertTrue(user.authenticate("new03").isSuccess());
        // The old password no longer authenticates.
        assertFalse(user.authenticate("password03").isSuccess());
    }

    @Test
    void changePasswordWithAWrongOldPasswordFailsUnlessItIsNotRequired() throws Exception
    {
        SmDmsUser user = user("user04");
        // With false, a wrong old password fails the change, and the original password still
        // works.
        assertFalse(user.changePassword("new04", "wrong", false).isSuccess());
        assertTrue(user.authenticate("password04").isSuccess());

        // With true, the old password is not checked.
        assertTrue(user.changePassword("new04", "wrong", true).isSuccess());
        assertTrue(user.authenticate("new04").isSuccess());
    }

    @Test
    void passwordStateSetIsReadBack() throws Exception
    {
        SmDmsUser user = user("user05");
        SmDmsUserPWState state = new SmDmsUserPWState();
        state.setLoginFailures(3);
        // Each Date gets a different millisecond value, so a swap between two fields would show on
        // read-back.
        state.setLastLoginTime(new Date(1700000000000L));
        state.setPrevLoginTime(new Date(1600000000000L));
        state.setDisabledTime(new Date(1650000000000L));
        state.setLastPWChangeTime(new Date(1500000000000L));
        assertTrue(user.setUserPWState(state).isSuccess());

        SmDmsUserPWState read = passwordState(user);
        assertEquals(3, read.getLoginFailures());
        assertEquals(state.getLastLoginTime(), read.getLastLoginTime());
        assertEquals(state.getPrevLoginTime(), read.getPrevLoginTime());
        assertEquals(state.getDisabledTime(), read.getDisabledTime());
        assertEquals(state.getLastPWChangeTime(), read.getLastPWChangeTime());
    }

    @Test
    void authenticateChecksThePasswordCountsFailuresAndRefusesADisabledUser() throws Exception
    {
        SmDmsUser user = user("user06");
        assertTrue(user.authenticate("password06").isSuccess());
        // Kept to compare with the previous login time after the next successful login.
        Date firstLogin = passwordState(user).getLastLoginTime();
        assertTrue(firstLogin.getTime() > 0);

        assertFalse(user.authenticate("wrong").isSuccess());
        // Each wrong password adds one to the failure count, giving 1 and then 2.
        assertEquals(1, passwordState(user).getLoginFailures());
        assertFalse(user.authenticate("wrong").isSuccess());
        assertEquals(2, passwordState(user).getLoginFailures());

        assertTrue(user.authenticate("password06").isSuccess());
        SmDmsUserPWState state = passwordState(user);
        // A successful login resets the failures to 0 and moves the earlier last-login time into
        // prevLoginTime.
        assertEquals(0, state.getLoginFailures());
        assertEquals(firstLogin, state.getPrevLoginTime());

        assertTrue(user.setDisable().isSuccess());
        // A disabled user is refused even with the right password.
        assertFalse(user.authenticate("password06").isSuccess());
    }

    @Test
    void privilegesAndRealmPrivilegesOfAUserInAGroupAndARole() throws Exception
    {
        SmDmsUser jdoe = user("jdoe");
        Hashtable privileges = new Hashtable();
        // The table maps each privilege name to the DN it comes from; approve-orders, for example,
        // comes from the manager role.
        assertTrue(jdoe.getPrivileges(privileges).isSuccess());
        assertEquals(new HashSet<Object>(Arrays.asList("read-reports", "use-intranet", "approve-orders")), privileges.keySet());
        assertEquals("cn=manager,ou=roles,o=example", privileges.get("approve-orders"));

        // The same table, already holding three keys, holds only approve-orders afterward, so no
        // earlier entries remain.
        assertTrue(jdoe.getRealmPrivileges(REALM1, privileges).isSuccess());
        assertEquals(new HashSet<Object>(Arrays.asList("approve-orders")), privileges.keySet());
    }

    @Test
    void getRealmContextReturnsTheContextsForARealmNameFilter() throws Exception
    {
        Vector contexts = new Vector();
        // An exact realm name as the filter gives one context.
        assertTrue(user("jdoe").getRealmContext("", "realm1", contexts).isSuccess());
        assertEquals(1, contexts.size());
        SmDmsRealmContext context = (SmDmsRealmContext) contexts.get(0);
        assertEquals("realm1", context.getRealmName());
        assertEquals("The protected area", context.getRealmDesc());
        assertEquals(REALM1, context.getRealmOid());
        assertEquals("0b-00000000-0000-0000-0000-000000000001", context.getRuleOid());
        assertEquals("Any GET or POST in realm1", context.getRuleDesc());

        // Cleared so that the size check counts only the contexts from the next call.
        contexts.clear();
        // The wildcard matches two realms.
        assertTrue(user("jdoe").getRealmContext("", "realm*", contexts).isSuccess());
        assertEquals(2, contexts.size());
    }

    @Test
    void aSearchOverMoreEntriesThanOnePageGoesForwardBackAndRefreshes() throws Exception
    {
        SmDmsOrganization example = example();
        // The filter, the search root and a page size of 5.
        SmDmsSearch search = new SmDmsSearch("(uid=user*)", "ou=people,o=example", 5);
        assertTrue(example.search(search).isSuccess());
        assertEquals(Arrays.asList("user01", "user02", "user03", "user04", "user05"), page(search));
        // 12 entries are found; the next item is index 5, where page two starts, and there is no
        // earlier page, so the previous item is -1.
        assertEquals(12, search.getNumberItemsFound());
        assertEquals(5, search.getNextItem());
        assertEquals(-1, search.getPreviousItem());

        assertTrue(example.searchForward(search).isSuccess());
        assertEquals(Arrays.asList("user06", "user07", "user08", "user09", "user10"), page(search));
        assertTrue(example.searchForward(search).isSuccess());
        // The last page is partial, since 12 = 5 + 5 + 2, and the next item becomes -1.
        assertEquals(Arrays.asList("user11", "user12"), page(search));
        assertEquals(-1, search.getNextItem());

        // searchBack returns to the page before, and searchRefresh reruns the current page.
        assertTrue(example.searchBack(search).isSuccess());
        assertEquals(Arrays.asList("user06", "user07", "user08", "user09", "user10"), page(search));
        assertTrue(example.searchRefresh(search).isSuccess());
        assertEquals(Arrays.asList("user06", "user07", "user08", "user09", "user10"), page(search));
        assertTrue(example.searchBack(search).isSuccess());
        assertEquals(Arrays.asList("user01", "user02", "user03", "user04", "user05"), page(search));
        // Result entries come back as SmDmsUser objects.
        assertTrue(search.getResults().get(1) instanceof SmDmsUser);

        // A null root searches all entries.
        SmDmsSearch all = new SmDmsSearch("(uid=user*)", null, 5);
        assertTrue(example.search(all).isSuccess());
        // The null root finds the same 12 entries.
        assertEquals(12, all.getNumberItemsFound());
    }

    @Test
    void aCursorSearchGivesTheTotalAndTheBlockAskedFor() throws Exception
    {
        SmDmsOrganization example = example();
        // An empty root, and only the uid and sn attributes requested.
        SmDmsSearch search = new SmDmsSearch("(objectClass=person)", "", new String[] { "uid", "sn" });
        // The cursor sorts by sn and returns blocks of 4.
        SmDmsCursor cursor = new SmDmsCursor(new Vector<Object>(Arrays.asList("sn")), 4, false, false);
        assertTrue(example.search(search, cursor).isSuccess());
        // 15 persons match in total, and the block holds 4 of them.
        assertEquals(15, cursor.getTotalSize());
        assertEquals(4, cursor.getResultSize());
        assertTrue(cursor.isSorted());
        assertEquals(Arrays.asList("jdoe", "bmiller", "asmith", "user01"), page(search));
        // mail was not requested, so it reads as an empty string.
        assertEquals("", ((SmDmsObject) search.getResults().get(1)).getAttribute("mail"));

        assertTrue(example.searchForward(search, cursor).isSuccess());
        assertEquals(Arrays.asList("user02", "user03", "user04", "user05"), page(search));
        // After moving forward, the search reports the same total of 15 as the cursor.
        assertEquals(15, search.getNumberItemsFound());

        // An unsorted cursor has a null sort order.
        SmDmsCursor unsorted = new SmDmsCursor(null, 4, false, false);
        assertTrue(example.search(new SmDmsSearch("(objectClass=person)"), unsorted).isSuccess());
        assertEquals(15, unsorted.getTotalSize());
        // A cursor built with no sort order reports itself unsorted.
        assertFalse(unsorted.isSorted());
    }

    @Test
    void pagedGetGroupsGivesTheGroupObjectsBlockByBlock() throws Exception
    {
        SmDmsObject user01 = user("user01");
        // An empty sort list and blocks of 3.
        SmDmsCursor cursor = new SmDmsCursor(new Vector(), 3, false, false);
        Vector groups = new Vector();
        // The last argument selects the block: 4 groups in blocks of 3 give block 0 with 3 groups
        // and block 1 with 1.
        assertTrue(user01.getGroups(cursor, new Vector<Object>(Arrays.asList("cn")), groups, false, 0).isSuccess());
        assertEquals(4, cursor.getTotalSize());
        assertEquals(Arrays.asList("project1", "project2", "project3"), values(groups, 0, "cn"));
        assertTrue(groups.get(0) instanceof SmDmsGroup);
        // uniquemember was not requested, so it reads as an empty string.
        assertEquals("", ((SmDmsObject) groups.get(0)).getAttribute("uniquemember"));
        groups.clear();
        // Even with a null attribute list, the group still has cn.
        assertTrue(user01.getGroups(cursor, null, groups, false, 1).isSuccess());
        assertEquals(Arrays.asList("project4"), values(groups, 0, "cn"));

        groups.clear();
        // The organization's variant takes no nesting flag, and a block of 5 gives the first five
        // groups in the order asserted.
        assertTrue(example().getGroups(new SmDmsCursor(new Vector(), 5, false, false), null, groups, 0).isSuccess());
        assertEquals(Arrays.asList("auditors", "employees", "project1", "project2", "project3"), values(groups, 0, "cn"));
    }
}
