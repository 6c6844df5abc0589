// Stand-in for Realm (native library, served by no registry these machines reach): the column types the model uses.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING
}
