/*
 * Keeps a fixed-capacity list of Storable entries sorted best first, and persists it to an RMS
 * record store with one record per entry. Entries are ranked only through isBetterThan, and blank
 * entries for loading come from prototype.newInstance(). load() clears the table, then reads each
 * record and inserts it, so records need not be stored in order. save() deletes the store and
 * rewrites it from the first count entries.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoreTable implements GameTexts {

    private int capacity;
    private Storable prototype;
    /**
     * Slots 0 to count - 1 are valid, best first; clear only resets count.
     */
    public Storable[] entries;
    public int count = 0;

    public ScoreTable(Storable prototypeEntry, int maxEntries, String filename) {
        this(prototypeEntry, maxEntries);
        load(filename);
    }

    public ScoreTable(Storable prototypeEntry, int maxEntries) {
        this.prototype = prototypeEntry;
        this.capacity = maxEntries;
        this.entries = new Storable[this.capacity];
    }

    public int getCount() {
        return this.count;
    }

    public int indexOf(Storable entry) {
        int position = 0;
        // Ties go below existing equal entries because isBetterThan is strict. The result is -1
        // only when the table is full and the entry beats none: with capacity 5 and count 5, the
        // position reaches 5.
        while (position < this.count && !entry.isBetterThan(this.entries[position])) {
            position++;
        }
        if (position < this.capacity) {
            return position;
        }
        return -1;
    }

    public int insert(Storable entry) {
        int index = indexOf(entry);
        if (index == -1) {
            return index;
        }
        // Shifts entries down by swapping. For example, with [90, 70, 50] full at 3, inserting 60
        // takes index 2 and 50 falls off, because count already equals capacity.
        for (int currentIndex = index; currentIndex < this.count; currentIndex++) {
            Storable previous = this.entries[currentIndex];
            this.entries[currentIndex] = entry;
            entry = previous;
        }
        if (this.count < this.capacity) {
            this.entries[this.count] = entry;
            this.count++;
        }
        return index;
    }

    public void clear() {
        this.count = 0;
    }

    public void save(String filename) {
        try {
            // RecordStoreNotFoundException extends RecordStoreException, so a missing store is
            // passed over, while any other delete failure stops before writing.
            RecordStore.deleteRecordStore(filename);
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            return;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(filename, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < this.count; i++) {
                // Resetting the shared buffer makes each record hold exactly one entry.
                bos.reset();
                this.entries[i].write(dos);
                byte[] data = bos.toByteArray();
                recordStore.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException recordStoreException) {
        }
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    public void load(String filename) {
        clear();
        RecordStore recordStore = null;
        RecordEnumeration recordEnumeration = null;
        try {
            // Opening with create set to true turns a missing store into an empty table.
            recordStore = RecordStore.openRecordStore(filename, true);
            recordEnumeration = recordStore.enumerateRecords(null, null, false);
            while (recordEnumeration.hasNextElement()) {
                ByteArrayInputStream bis = new ByteArrayInputStream(recordEnumeration.nextRecord());
                DataInputStream dis = new DataInputStream(bis);
                Storable entry = this.prototype.newInstance();
                try {
                    entry.read(dis);
                    // With no comparator, records come back in no set order; insert sorts them and
                    // keeps the best capacity entries. An entry whose read throws is skipped.
                    insert(entry);
                } catch (Exception e) {
                }
            }
        } catch (RecordStoreException e) {
        }
        try {
            if (recordEnumeration != null) {
                recordEnumeration.destroy();
            }
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

}
