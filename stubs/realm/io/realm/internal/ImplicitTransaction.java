// Stand-in for Realm (native library, served by no registry these machines reach): the tables of one database file; a commit rewrites the file.
package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ImplicitTransaction {

    private final File file;
    private final LinkedHashMap<String, Table> tables;
    private boolean inWrite;

    public ImplicitTransaction(String path) throws IOException, ClassNotFoundException {
        file = new File(path);
        tables = file.isFile() ? read(file) : new LinkedHashMap<String, Table>();
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, Table> read(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (LinkedHashMap<String, Table>) in.readObject();
        }
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            if (inWrite) {
                table.beginWrite();
            }
            tables.put(name, table);
        }
        return table;
    }

    public boolean isInWrite() {
        return inWrite;
    }

    public void beginWrite() {
        for (Table table : tables.values()) {
            table.beginWrite();
        }
        inWrite = true;
    }

    /**
     * Writes the tables with Java serialization, not Realm's file format, so a file from one
     * cannot be opened by the other.
     */
    public void commit() throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        }
        endWrite(false);
    }

    /**
     * Tables created during the write stay after rollback; Realm drops them.
     */
    public void rollback() {
        endWrite(true);
    }

    private void endWrite(boolean rollback) {
        for (Table table : tables.values()) {
            table.endWrite(rollback);
        }
        inWrite = false;
    }
}
