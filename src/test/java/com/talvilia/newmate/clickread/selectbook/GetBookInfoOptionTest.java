/*
 * Checks how GetBookInfoOption answers book lookups by blue code, blue code OID3 and ISBN: from
 * the server, from the local greenDAO cache, or with netError. Each test calls a lookup and then
 * waits on last(n), which blocks until the nth answer has arrived. The two callbacks record every
 * answer into the shared answers list. Before each test, freshDatabase replaces the DatabaseHelper
 * singleton with one built on an empty database, so rows cached by one test never reach another.
 * It also gives each test a new host activity.
 */
package com.talvilia.newmate.clickread.selectbook;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.db.BookDetailTable;
import com.talvilia.newmate.db.BookInfoTable;
import com.talvilia.newmate.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** D2: the book cache (greenDAO) behind GetBookInfoOption, against the server stand-in. */
public class GetBookInfoOptionTest extends AppTest {
    /** What each lookup answered: "db:<book_id>:<codes>", "net:<book_id>" or "error". */
    private final List<String> answers = new ArrayList<>();
    /**
     * Activity passed to every lookup as its context; rebuilt in freshDatabase before each test.
     */
    private Activity host;

    @Before
    public void freshDatabase() throws Exception {
        // The helper is a singleton that outlives the test's application: start from an empty database.
        Field single = DatabaseHelper.class.getDeclaredField("mInstance");
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        single.setAccessible(true);
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(single.get(null))).close();
        // Clearing the singleton field makes the next getInstance build a new helper instead of
        // returning the old one.
        single.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("talvilia.db");
        // Rebuilds the helper on the now-empty database, bound to the current test's application.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Records blue-code lookups; the database branch joins the book id and the detail's data code,
     * such as "db:101:1011-1012-1013".
     */
    private final BookInfoCallBackByBlueCode byCode = new BookInfoCallBackByBlueCode() {
        @Override
        public void databaseData(BookInfoTable b1, BookDetailTable b2) {
            answers.add("db:" + b1.getBook_id() + ":" + b2.getData_code());
        }

        @Override
        public void netData(BtCodeBookResponse b1) {
            answers.add("net:" + b1.getBook_id());
        }

        @Override
        public void netError() {
            answers.add("error");
        }
    };

    /**
     * Same recording as byCode, for ISBN lookups, whose network answer has its own response type.
     */
    private final BookInfoCallBackByIsbn byIsbn = new BookInfoCallBackByIsbn() {
        @Override
        public void databaseData(BookInfoTable b1, BookDetailTable b2) {
            answers.add("db:" + b1.getBook_id() + ":" + b2.getData_code());
        }

        @Override
        public void netData(BtISBNBookResponse b1) {
            answers.add("net:" + b1.getBook_id());
        }

        @Override
        public void netError() {
            answers.add("error");
        }
    };

    /**
     * count is 1-based: last(3) waits until three answers exist and returns answers.get(2).
     */
    private String last(int count) {
        await("answer " + count, () -> answers.size() >= count);
        return answers.get(count - 1);
    }

    @Test
    public void rowsOfSeveralBooksAreKept() {
        // These first three lookups reach the server, and their answers are what the cache holds
        // afterwards.
        GetBookInfoOption.getBookInfoByBlueCode(host, 46001, byCode);
        assertEquals("net:101", last(1));
        GetBookInfoOption.getBookInfoByBlueCode(host, 46002, byCode);
        assertEquals("net:102", last(2));
        GetBookInfoOption.getBookInfoByIsbnCode(host, "9787500000103", byIsbn);
        assertEquals("net:103", last(3));

        // With the server gone, all three books come from the cache, by blue code, ISBN and book id.
        pointAt("http://127.0.0.1:1");
        GetBookInfoOption.getBookInfoByBlueCode(host, 46001, byCode);
        assertEquals("db:101:1011-1012-1013", last(4));
        GetBookInfoOption.getBookInfoByIsbnCode(host, "9787500000103", byIsbn);
        assertEquals("db:103:1031", last(5));
        // Book 102 is not looked up again, so its cached row is checked straight through its book
        // id.
        assertNotNull(DatabaseHelper.getInstance(host).searchBookInfo_bookId(102));
        // A part of all three ISBNs finds the first of them.
        GetBookInfoOption.getBookInfoByIsbnCode(host, "97875000001", byIsbn);
        assertEquals("db:101:1011-1012-1013", last(6));
        // The same prefix given to the database directly gives book 101, matching the answer the
        // lookup returned.
        assertEquals(101, DatabaseHelper.getInstance(host).searchBookDetail_isbn("97875000001").getBook_id());
    }

    @Test
    public void unknownCodesEndInNetErrorAndAreNotCached() {
        // Codes the server does not know end in netError, one answer for each of the three lookup
        // kinds.
        GetBookInfoOption.getBookInfoByBlueCode(host, 46999, byCode);
        assertEquals("error", last(1));
        GetBookInfoOption.getBookInfoByIsbnCode(host, "9780000000000", byIsbn);
        assertEquals("error", last(2));
        GetBookInfoOption.getBookInfoByBlueCodeOID3(host, 9999, byCode);
        assertEquals("error", last(3));
        // A failed lookup leaves no row behind for its blue code.
        assertEquals(null, DatabaseHelper.getInstance(host).searchBookInfo_blueCode(46999));
    }

    @Test
    public void failedRequestsEndInNetError() {
        // With an empty cache and no server, even known codes can only end in netError.
        pointAt("http://127.0.0.1:1");
        GetBookInfoOption.getBookInfoByBlueCode(host, 46001, byCode);
        assertEquals("error", last(1));
        GetBookInfoOption.getBookInfoByIsbnCode(host, "9787500000103", byIsbn);
        assertEquals("error", last(2));
        GetBookInfoOption.getBookInfoByBlueCodeOID3(host, 1022, byCode);
        assertEquals("error", last(3));
    }
}
