package com.talbevel.example;

import java.util.TreeMap;
import java.util.Vector;

import com.talbevel.sdk.apiutil.SmApiConnection;
import com.talbevel.sdk.apiutil.SmApiResult;
import com.talbevel.sdk.apiutil.SmApiSession;
import com.talbevel.sdk.dmsapi.SmDmsApiImpl;
import com.talbevel.sdk.dmsapi.SmDmsConfig;
import com.talbevel.sdk.dmsapi.SmDmsContext;
import com.talbevel.sdk.dmsapi.SmDmsGroup;
import com.talbevel.sdk.dmsapi.SmDmsObject;
import com.talbevel.sdk.dmsapi.SmDmsOrganization;
import com.talbevel.sdk.dmsapi.SmDmsRole;
import com.talbevel.sdk.dmsapi.SmDmsSearch;
import com.talbevel.sdk.dmsapi.SmDmsUser;
import com.talbevel.sdk.dmsapi.SmDmsUserPWState;
import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmRealm;

/**
 * The SDK against a running policy server (the stand-in of stubs/, see README.md): connect, get
 * the DMS context of realm1, then create a user under o=example, read it back, put it in a group
 * and a role, list its groups and roles, take it out of both and delete it; then search for
 * users a page at a time and authenticate one with the right and a wrong password. Each step
 * prints its result; the first failure (but for the wrong password's) ends the program.
 */
public class SdkExample
{
    private static final String REALM_OID = "06-00000000-0000-0000-0000-000000000001";
    private static final String ORGANIZATION = "o=example";
    private static final String USER = "uid=example.user,ou=people,o=example";
    private static final String GROUP = "cn=staff,ou=groups,o=example";
    private static final String ROLE = "cn=helpdesk,ou=roles,o=example";

    public static void main(String[] args) throws Exception
    {
        // 1. Connect (WebAgent.conf is found on the class path) and open a session as admin1.
        SmApiSession session = new SmApiSession(new SmApiConnection(true, true), "admin1");
        System.out.println("connected, session admin1");

        // 2. The DMS context of realm1: its user directory, realm and self-registration.
        SmRealm realm = new SmRealm();
        realm.setOid(SmObjId.valueOf(REALM_OID));
        SmDmsContext context = new SmDmsContext();
        check("get the DMS context of realm " + REALM_OID,
              new SmDmsApiImpl(session).getDmsContext(realm, new SmDmsConfig(), context));
        System.out.println("  directory " + context.getDmsDirectory().getUserDirectory().getName()
                           + " (root " + context.getDmsDirectory().getDn() + "), realm " + context.getRealm().getName()
                           + ", self-registration " + context.getSelfReg().getName());

        // 3. The organization the user goes under.
        SmDmsOrganization org = (SmDmsOrganization) context.getDmsDirectory()
            .newDmsObject(SmDmsObject.DMSOBJECT_CLASS_ORGANIZATION, ORGANIZATION);

        // 4. Create the user.
        SmDmsUser user = org.newUser(USER);
        user.setAttribute("objectclass", "top^person^organizationalPerson^inetOrgPerson");
        user.setAttribute("uid", "example.user");
        user.setAttribute("cn", "Example User");
        user.setAttribute("sn", "User");
        user.setAttribute("mail", "example.user@example.com");
        check("create " + USER, user.addObject());

        // 5. Read it back, through a new handle on the same DN.
        SmDmsUser read = org.newUser(USER);
        check("read " + USER, read.getObject());
        System.out.println("  attributes " + new TreeMap(read.getAttributes()));

        // 6. Add it to a group.
        SmDmsGroup group = org.newGroup(GROUP);
        check("add to group " + GROUP, user.addToGroup(group));

        // 7. Add it to a role.
        SmDmsRole role = org.newRole(ROLE);
        check("add to role " + ROLE, user.addToRole(role));

        // 8. List its groups, the nested ones too.
        Vector groups = new Vector();
        check("list the groups (recursive)", user.getGroups(groups, true));
        System.out.println("  groups " + groups);

        // 9. List its roles.
        Vector roles = new Vector();
        check("list the roles", user.getRoles(roles));
        System.out.println("  roles " + roles);

        // 10. Take it out of the group and the role again.
        check("remove from group " + GROUP, user.removeFromGroup(group));
        check("remove from role " + ROLE, user.removeFromRole(role));

        // 11. Delete the user.
        check("delete " + USER, user.deleteObject());

        // 12. Search for users, five a page: the first page, then the next one.
        SmDmsSearch search = new SmDmsSearch("(uid=user*)", "ou=people," + ORGANIZATION, 5);
        check("search (uid=user*), 5 a page", org.search(search));
        printPage(search);
        check("search forward", org.searchForward(search));
        printPage(search);

        // 13. Authenticate a user with the right password, then with a wrong one, which the server
        //     refuses and counts; read the user's password state.
        SmDmsUser jdoe = org.newUser("uid=jdoe,ou=people," + ORGANIZATION);
        check("authenticate jdoe with the right password", jdoe.authenticate("secret1"));
        SmApiResult wrong = jdoe.authenticate("wrong");
        System.out.println("authenticate jdoe with a wrong password: "
                           + (wrong.isSuccess() ? "ok" : "refused, " + wrong.getMessage()));
        SmDmsUserPWState state = new SmDmsUserPWState();
        check("read the password state of jdoe", jdoe.getUserPWState(state));
        System.out.println("  login failures " + state.getLoginFailures() + ", last login " + state.getLastLoginTime());
    }

    /** Prints how many entries a search found and the uids of the page it got. */
    private static void printPage(SmDmsSearch search)
    {
        Vector results = search.getResults();
        StringBuffer uids = new StringBuffer();
        // Element 0 is the search's SmDmsSearchResultParams; the entries follow.
        for (int i = 1; i < results.size(); i++)
            uids.append(' ').append(((SmDmsObject) results.get(i)).getAttribute("uid"));
        System.out.println("  " + search.getNumberItemsFound() + " found, this page:" + uids);
    }

    /** Prints a step's result; a failure ends the program. */
    private static void check(String step, SmApiResult result)
    {
        System.out.println(step + ": " + (result.isSuccess() ? "ok" : "FAILED, " + result.getMessage()));
        if (!result.isSuccess())
            System.exit(1);
    }
}
