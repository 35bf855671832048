/*
 * Tests the DMS API, run with the StandIn extension. They read the DMS context for realm1, then
 * create, read, modify and delete directory entries and change their group and role memberships.
 * Each helper builds a new SmDmsApiImpl on its own session. example() gets the context as admin1
 * and asks its directory for the o=example organization, and the tests make users, groups and
 * roles from it by DN. List calls append DNs to a Vector, which listed() turns into a set, so the
 * assertions ignore order and duplicates. Each test that changes an entry undoes the change before
 * it ends.
 */
package com.talbevel.sdk.dmsapi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;

import com.talbevel.sdk.apiutil.SmApiConnection;
import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import standin.StandIn;

/**
 * The DMS API through SmDmsApiImpl and the directory objects, against the stand-in server.
 */
@Timeout(30)
@ExtendWith(StandIn.class)
class DmsApiTest
{
    /**
     * realm1's object id, which the server reports back as the oid of a context's realm.
     */
    private static final String REALM1 = "06-00000000-0000-0000-0000-000000000001";
    /**
     * DN suffixes for an RDN; for example "uid=jdoe" + PEOPLE gives
     * "uid=jdoe,ou=people,o=example".
     */
    private static final String PEOPLE = ",ou=people,o=example";
    private static final String GROUPS = ",ou=groups,o=example";
    private static final String ROLES = ",ou=roles,o=example";


    private static SmDmsApiImpl dmsApi(String sessionSpec) throws SmApiException
    {
        // The session spec names the user, and the tests pass admin1 or jdoe.
        return new SmDmsApiImpl(new SmApiSession(new SmApiConnection(true, true), sessionSpec));
    }

    private static SmRealm realm1()
    {
        // Only the oid is set, and getDmsContext still fills in the name realm1 from it.
        SmRealm realm = new SmRealm();
        realm.setOid(SmObjId.valueOf(REALM1));
        return realm;
    }

    /** The organization o=example, reached from the DMS context of realm1. */
    private static SmDmsOrganization example() throws SmApiException
    {
        SmDmsContext context = new SmDmsContext();
        // A context call that fails, for a user who is not an admin, fails the test here before
        // any object is built.
        assertTrue(dmsApi("admin1").getDmsContext(realm1(), new SmDmsConfig(), context).isSuccess());
        // The cast holds because the organization class id is the one requested.
        return (SmDmsOrganization) context.getDmsDirectory().newDmsObject(SmDmsObject.DMSOBJECT_CLASS_ORGANIZATION, "o=example");
    }

    private static HashSet<Object> set(Object... items)
    {
        return new HashSet<Object>(Arrays.asList(items));
    }

    /** A call that appends DNs to a Vector. */
    private interface Lister
    {
        /**
         * Lets lambdas such as v -> user.getGroups(v, true) and method references such as
         * example::getGroups be passed to listed.
         */
        SmApiResult list(Vector values) throws SmApiException;
    }

    /** The DNs a successful call lists. */
    private static HashSet<Object> listed(Lister call) throws SmApiException
    {
        Vector values = new Vector();
        // A failed result fails the test before the set is built.
        assertTrue(call.list(values).isSuccess());
        // A HashSet drops order and duplicates; [a, b, a] becomes {a, b}.
        return new HashSet<Object>(values);
    }

    @Test
    void getDmsContextFillsTheContextForAnAdminOnly() throws Exception
    {
        SmDmsContext context = new SmDmsContext();
        // The extra 600 given to the constructor comes back from context.getVersion().
        assertTrue(new SmDmsApiImpl(new SmApiSession(new SmApiConnection(true, true), "admin1"), 600)
                   .getDmsContext(realm1(), new SmDmsConfig(), context).isSuccess());
        assertEquals("o=example", context.getDmsDirectory().getDn());
        assertEquals(SmDmsObject.DMSOBJECT_CLASS_DIRECTORY, context.getDmsDirectory().getClassId());
        assertEquals("directory1", context.getDmsDirectory().getUserDirectory().getName());
        assertEquals("realm1", context.getRealm().getName());
        assertEquals(REALM1, context.getRealm().getOid().toString());
        assertEquals("selfreg1", context.getSelfReg().getName());
        assertEquals(600, context.getVersion());

        SmDmsContext notAdmin = new SmDmsContext();
        // jdoe fails the admin check, and the context is left without a directory.
        assertFalse(dmsApi("jdoe").getDmsContext(realm1(), new SmDmsConfig(), notAdmin).isSuccess());
        assertNull(notAdmin.getDmsDirectory());
        // The NoAdminCheck variant fills the same context object for jdoe.
        assertTrue(dmsApi("jdoe").getDmsContextNoAdminCheck(realm1(), new SmDmsConfig(), notAdmin).isSuccess());
        assertEquals("o=example", notAdmin.getDmsDirectory().getDn());
    }

    @Test
    void getDirectoryContextSetsTheSearchRoot() throws Exception
    {
        SmUserDirectory dir = new SmUserDirectory("directory1");
        SmDmsDirectoryContext context = new SmDmsDirectoryContext();
        // Besides filling the context, the call writes the search root into the SmUserDirectory
        // passed in.
        assertTrue(dmsApi("admin1").getDirectoryContext(dir, new SmDmsConfig(), context).isSuccess());
        assertEquals("o=example", dir.getSearchRoot());
        assertEquals("o=example", context.getDmsDirectory().getDn());
    }

    @Test
    void aUserIsCreatedReadModifiedReclassedAndDeleted() throws Exception
    {
        SmDmsUser user = example().newUser("uid=newuser" + PEOPLE);
        // The object classes go in as a single ^-separated string, which comes back in the same
        // form, as "top^person" further down.
        user.setAttribute("objectclass", "top^person^inetOrgPerson");
        user.setAttribute("uid", "newuser");
        user.setAttribute("cn", "New User");
        user.setAttribute("sn", "User");
        assertTrue(user.addObject().isSuccess());

        SmDmsUser read = example().newUser("uid=newuser" + PEOPLE);
        assertTrue(read.getObject().isSuccess());
        assertEquals("uid=newuser" + PEOPLE, read.getDn());
        // The read-back entry holds exactly the four attributes it was created with.
        assertEquals(set("objectclass", "uid", "cn", "sn"), new HashSet<Object>(read.getAttributes().keySet()));
        assertEquals("New User", read.getAttribute("cn"));

        read.setAttribute("cn", "Renamed User");
        read.setAttribute("mail", "new@example.com");
        assertTrue(read.modifyObject().isSuccess());
        // modifyObjectClass replaces the object classes with top and person.
        assertTrue(read.modifyObjectClass(new Vector<String>(Arrays.asList("top", "person"))).isSuccess());

        SmDmsUser chosen = example().newUser("uid=newuser" + PEOPLE);
        // Only the listed attributes are fetched, and names given as CN and objectClass come back
        // in lower case.
        assertTrue(chosen.getObject(new Vector<String>(Arrays.asList("CN", "mail", "objectClass"))).isSuccess());
        assertEquals(set("cn", "mail", "objectclass"), new HashSet<Object>(chosen.getAttributes().keySet()));
        assertEquals("Renamed User", chosen.getAttribute("cn"));
        assertEquals("new@example.com", chosen.getAttribute("mail"));
        assertEquals("top^person", chosen.getAttribute("objectclass"));

        assertTrue(chosen.deleteObject().isSuccess());
        // After deletion, both a read and a second delete fail.
        assertFalse(chosen.getObject().isSuccess());
        assertFalse(chosen.deleteObject().isSuccess());
    }

    @Test
    void creatingAnExistingDnFails() throws Exception
    {
        SmDmsUser user = example().newUser("uid=jdoe" + PEOPLE);
        user.setAttribute("objectclass", "person");
        user.setAttribute("cn", "Another John");
        // Adding a DN that already exists fails, and the cn read back afterward shows the entry
        // kept its old value.
        assertFalse(user.addObject().isSuccess());
        assertTrue(user.getObject().isSuccess());
        assertEquals("John Doe", user.getAttribute("cn"));
    }

    @Test
    void aUserJoinsAndLeavesAGroupSeenFlatAndThroughNestedGroups() throws Exception
    {
        SmDmsOrganization example = example();
        SmDmsUser user = example.newUser("uid=user02" + PEOPLE);
        SmDmsGroup staff = example.newGroup("cn=staff" + GROUPS);
        assertTrue(user.addToGroup(staff).isSuccess());
        // Adding the same membership a second time fails.
        assertFalse(user.addToGroup(staff).isSuccess());
        assertEquals(set("cn=staff" + GROUPS), listed(v -> user.getGroups(v, false)));
        // With true, groups reached through nesting are added as well, here cn=employees.
        assertEquals(set("cn=staff" + GROUPS, "cn=employees" + GROUPS), listed(v -> user.getGroups(v, true)));

        assertTrue(user.removeFromGroup(staff).isSuccess());
        assertFalse(user.removeFromGroup(staff).isSuccess());
        // After staff is removed even the nested list is empty, so employees was reached only
        // through staff.
        assertEquals(set(), listed(v -> user.getGroups(v, true)));
    }

    @Test
    void anOrganizationListsItsChildOrganizationsGroupsAndRoles() throws Exception
    {
        SmDmsOrganization example = example();
        assertEquals(set("ou=sales,o=example", "ou=support,o=example"), listed(example::getOrganizations));
        assertEquals(set("cn=staff" + GROUPS, "cn=employees" + GROUPS, "cn=auditors" + GROUPS, "cn=project1" + GROUPS,
                         "cn=project2" + GROUPS, "cn=project3" + GROUPS, "cn=project4" + GROUPS), listed(example::getGroups));
        assertEquals(set("cn=manager" + ROLES, "cn=helpdesk" + ROLES), listed(example::getRoles));
    }

    @Test
    void roleMembershipIsSeenFromTheRoleAndFromTheUser() throws Exception
    {
        SmDmsOrganization example = example();
        SmDmsUser user = example.newUser("uid=user03" + PEOPLE);
        SmDmsRole helpdesk = example.newRole("cn=helpdesk" + ROLES);
        assertTrue(user.addToRole(helpdesk).isSuccess());
        // The new membership shows both in the role's member list and in the user's role list.
        assertEquals(set("uid=user03" + PEOPLE), listed(helpdesk::getMembers));
        assertEquals(set("cn=helpdesk" + ROLES), listed(user::getRoles));

        assertTrue(user.removeFromRole(helpdesk).isSuccess());
        assertEquals(set(), listed(helpdesk::getMembers));
        assertEquals(set(), listed(user::getRoles));
    }
}
