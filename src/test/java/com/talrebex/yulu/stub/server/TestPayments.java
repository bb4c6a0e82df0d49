package com.talrebex.yulu.stub.server;

/**
 * Test code only: the paid states that the server stand-in never makes itself (its payments always end unpaid),
 * set straight in its store.
 */
public final class TestPayments {

    private TestPayments() {
    }

    /** Puts a paid package (ctype 3, not the free ctype 9) in force on the account. */
    public static void givePaidPackage(YuluServer server, String phone) {
        synchronized (server.store) {
            Store.Combo c = new Store.Combo();
            c.recordno = Util.randomHex(16);
            c.ctype = "3";
            c.name = "月度套餐";
            c.price = "25";
            c.start = System.currentTimeMillis();
            c.validDays = 30;
            c.end = c.start + c.validDays * Store.DAY;
            c.limitSec = 300 * 60;
            server.store.accounts.get(phone).combos.add(c);
        }
    }

    /** Marks the account's orders paid, as the payment channel's notice to the server would. */
    public static void markOrdersPaid(YuluServer server, String phone) {
        synchronized (server.store) {
            for (Store.Order o : server.store.orders.values()) {
                if (o.owner.equals(phone)) {
                    o.status = "PAID";
                }
            }
        }
    }
}
