package com.elnovik.ptm.services;

import com.elnovik.ptm.account.AccountTest;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the service tests share: the account tests' setup, and waiting for a service's own threads. */
public abstract class ServiceTest extends AccountTest {

    static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        boolean met;
        while (!(met = condition.call()) && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertTrue("waited 15 s", met);
    }

    /** A service's worker thread makes its handler in the thread itself; until then a send is dropped or fails. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
