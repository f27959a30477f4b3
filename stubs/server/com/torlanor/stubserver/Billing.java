// Stand-in for the app's REST server (used by tests and the start command): the payment service the
// server charges orders through. It declines every charge unless test code calls Billing.setPaid(true).
package com.torlanor.stubserver;

import java.util.ArrayList;
import java.util.List;

/** Payment stand-in: unpaid (every charge declined) until test code switches it to paid. */
public final class Billing {
    private static boolean paid;
    private static final List<Charge> charges = new ArrayList<>();
    private static int sequence;

    private Billing() {
    }

    /** One charge attempt, declined or not. */
    public static final class Charge {
        public final String id;
        public final String source;
        public final String amount;
        public final String description;
        public final boolean succeeded;

        Charge(String id, String source, String amount, String description, boolean succeeded) {
            this.id = id;
            this.source = source;
            this.amount = amount;
            this.description = description;
            this.succeeded = succeeded;
        }
    }

    /** Only test code calls this; nothing in the server or the app does. */
    public static synchronized void setPaid(boolean isPaid) { paid = isPaid; }

    public static synchronized boolean isPaid() { return paid; }

    /** Every attempt so far, oldest first. */
    public static synchronized List<Charge> charges() { return new ArrayList<>(charges); }

    /** Back to unpaid with no attempts recorded. */
    public static synchronized void reset() {
        paid = false;
        charges.clear();
    }

    /** Charges a card token or customer id; the returned charge says whether it went through. */
    static synchronized Charge charge(String source, String amount, String description) {
        Charge c = new Charge("ch_stub_" + (++sequence), source, amount, description, paid);
        charges.add(c);
        return c;
    }
}
