// Stand-in for Realm (native library, served by no registry these machines reach): marks generated proxies.
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    class CacheData<E extends RealmObject> {

        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
