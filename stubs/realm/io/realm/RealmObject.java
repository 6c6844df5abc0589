// Stand-in for Realm (native library, served by no registry these machines reach): base of the models; a proxy binds it to a row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    public boolean isValid() {
        return row != null && !realm.closed && row.isAttached();
    }
}
