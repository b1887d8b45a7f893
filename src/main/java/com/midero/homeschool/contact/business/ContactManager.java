/*
 * Keeps one lazily created ContactManager behind a soft reference. The garbage collector may drop
 * it under memory pressure, and the next getInstance call then builds a new one.
 */
package com.midero.homeschool.contact.business;

import java.lang.ref.SoftReference;

public class ContactManager {
    private static SoftReference<ContactManager> _contactManager;
    private static final Object                  _lock = new Object();
    private ContactManager() {
    }

    public final static ContactManager getInstance() {
        synchronized (_lock) {
            ContactManager contactManager = _contactManager == null ? null : _contactManager.get();
            if (contactManager == null) {
                contactManager = new ContactManager();
                _contactManager = new SoftReference<ContactManager>(contactManager);
            }
            return contactManager;
        }
    }
}
