/*
 * Maps BookInfoTable entities to rows of BOOK_INFO_TABLE for greenDAO; each row holds a book id, a
 * numeric blue_code, an optional ISBN and a version. Column ordinals in Properties, the CREATE
 * statement order, the bind index (ordinal + 1) and the cursor position (offset + ordinal) all
 * line up and must be changed together. Entities are written through bindValues and read through
 * readEntity, and an insert's row id is copied back by updateKeyAfterInsert.
 */
package com.talvilia.newmate.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookInfoTableDao extends AbstractDao<BookInfoTable, Long> {

    public static final String TABLENAME = "BOOK_INFO_TABLE";

    /**
     * Book_id, Blue_code and Isbn here are the properties DatabaseHelper filters on.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Book_id = new Property(1, int.class, "book_id", false, "BOOK_ID");
        public final static Property Blue_code = new Property(2, int.class, "blue_code", false, "BLUE_CODE");
        public final static Property Isbn = new Property(3, String.class, "isbn", false, "ISBN");
        public final static Property Version = new Property(4, int.class, "version", false, "VERSION");
    }


    public BookInfoTableDao(DaoConfig config) {
        super(config);
    }

    public BookInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again does nothing when it already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: book_id
                "\"BLUE_CODE\" INTEGER NOT NULL ," + // 2: blue_code
                "\"ISBN\" TEXT," + // 3: isbn
                "\"VERSION\" INTEGER NOT NULL );"); // 4: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop succeeds even when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfoTable entity) {
        // Clearing first keeps an unbound null isbn from picking up a value bound for a previous
        // entity on a reused statement.
        stmt.clearBindings();

        // id is bound only once set (a new entity has 0): left NULL, SQLite gives the row a new id,
        // so insertOrReplace adds new books and overwrites only a row read back from the table.
        // Keep both bindValues overloads binding the same indexes.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getBook_id());
        // For example, book_id 12 and blue_code 5 bind at indexes 2 and 3, which are their
        // ordinals 1 and 2 plus one; ints are always bound, so unset ones store 0.
        stmt.bindLong(3, entity.getBlue_code());

        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(4, isbn);
        }
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfoTable entity) {
        stmt.clearBindings();

        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getBook_id());
        stmt.bindLong(3, entity.getBlue_code());

        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(4, isbn);
        }
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id, the first column of this entity's block starting at offset.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BookInfoTable readEntity(Cursor cursor, int offset) {
        // Only isbn can be NULL, so only that column is checked with isNull; the three int columns
        // are NOT NULL.
        BookInfoTable entity = new BookInfoTable(
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // book_id
                cursor.getInt(offset + 2), // blue_code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // isbn
                cursor.getInt(offset + 4) // version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BookInfoTable entity, int offset) {
        // Overwrites every field of an existing instance, reading from the same positions the
        // constructor form uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBook_id(cursor.getInt(offset + 1));
        entity.setBlue_code(cursor.getInt(offset + 2));
        entity.setIsbn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BookInfoTable entity, long rowId) {
        // Stores the SQLite row id in the entity after an insert, replacing the 0 a new entity
        // has, so later deletes and replaces reach that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BookInfoTable entity) {
        if(entity != null) {
            // Returns the boxed primitive id; an entity that was never saved gives 0, not null.
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BookInfoTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
