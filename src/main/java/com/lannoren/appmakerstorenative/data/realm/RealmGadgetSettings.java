/*
 * A realm record of per-gadget flags. Both flags are false when unset, as Java booleans default to
 * false.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

public class RealmGadgetSettings extends RealmObject {
    private boolean allowPurchaseWithZeroPrice;
    private boolean applyFfg;

    public boolean isAllowPurchaseWithZeroPrice() {
        return allowPurchaseWithZeroPrice;
    }

    public boolean isApplyFFG() {
        return applyFfg;
    }
}
