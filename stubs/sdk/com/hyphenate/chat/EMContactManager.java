// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each logged-in user's contact list, kept in memory on this device. With no server to ask the
 * other side, an added contact is on the list at once.
 */
public class EMContactManager {

    private final Map<String, Set<String>> contactsByUser = new HashMap<String, Set<String>>();

    EMContactManager() {
    }

    private Set<String> contacts() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        Set<String> contacts = contactsByUser.get(user);
        if (contacts == null) {
            contacts = new LinkedHashSet<String>();
            contactsByUser.put(user, contacts);
        }
        return contacts;
    }

    public synchronized void addContact(String username, String reason) throws HyphenateException {
        if (username == null || username.length() == 0) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
        }
        contacts().add(username);
    }

    public synchronized void deleteContact(String username) throws HyphenateException {
        if (!contacts().remove(username)) {
            throw new HyphenateException(EMError.USER_NOT_FOUND, "not a contact: " + username);
        }
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<String>(contacts());
    }
}
