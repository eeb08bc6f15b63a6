/*
 * Holds one shared Otto bus that accepts posts and registrations from any thread.
 */
package kr.co.pelmetec.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);
    public static Bus getInstance() {
        return bus;
    }
}
