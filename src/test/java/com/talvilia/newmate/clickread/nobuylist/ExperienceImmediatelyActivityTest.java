/*
 * Tests a book's detail page and buying its course against the test server. loaded sets the static
 * Constant.book_id, starts the page with an action extra and waits for the catalogue adapter. buy
 * presses the buy button, checks that the dialog's purchase button is visible and presses it. Each
 * purchase case reads the user's coins and purchase records from server().state(). A new user's
 * 100 coins drop to 40 after the 60-coin course, and book 102 costs 80, which sets up the
 * too-few-coins cases.
 */
package com.talvilia.newmate.clickread.nobuylist;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.CourseLearningActivity;
import com.talvilia.newmate.activity.IconsRemainingSumActivity;
import com.talvilia.newmate.constant.Constant;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E7 a book's detail and catalogue; buying its course with coins (bought, too few coins, bought before). */
public class ExperienceImmediatelyActivityTest extends AppTest {

    /**
     * The default action, buyCourse, makes the bottom button buy the course. buyBook opens the
     * mini program instead.
     */
    private static ExperienceImmediatelyActivity loaded(int bookId) {
        return loaded(bookId, "buyCourse");
    }

    private static ExperienceImmediatelyActivity loaded(int bookId, String action) {
        // The page reads its book from the static Constant.book_id, so the id must be set before
        // start.
        Constant.book_id = bookId;
        ExperienceImmediatelyActivity page = start(ExperienceImmediatelyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExperienceImmediatelyActivity.class).putExtra("action", action));
        // The catalogue adapter is set once the detail answer is applied, which marks the end of
        // loading.
        await("the detail", () -> ((ExpandableListView) page.findViewById(R.id.ex_list_view)).getExpandableListAdapter() != null);
        return page;
    }

    /** Buy course → RechargeDialog → its buy button; returns the dialog. */
    private static Dialog buy(ExperienceImmediatelyActivity page) {
        page.findViewById(R.id.buy_books_rb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View buy = dialog.findViewById(R.id.buy_class_button);
        // The purchase button is visible only when the balance covers the price, so buy asserts
        // this before clicking.
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        return dialog;
    }

    private static int coins(String id) {
        // Reads the coin balance the server holds for the given user id.
        return server().state().getAsJsonObject("users").getAsJsonObject(id).get("coin").getAsInt();
    }

    @Test
    public void detailCatalogueAndBuyingTheCourse() {
        String id = signUp();
        ExperienceImmediatelyActivity page = loaded(101);
        assertEquals("外文书名：The Little Seed", ((TextView) page.findViewById(R.id.book_name)).getText().toString());
        ExpandableListAdapter catalogue = ((ExpandableListView) page.findViewById(R.id.ex_list_view)).getExpandableListAdapter();
        assertEquals("第一课 Seed", catalogue.getChild(0, 0));
        assertEquals("第二课 Tree", catalogue.getChild(1, 0));
        // A locked row of group 1, reused for a row of group 0, shows the play icon again.
        View row = catalogue.getChildView(1, 0, true, null, page.findViewById(R.id.ex_list_view));
        // Passing row as the convertView makes the adapter rebind a group 1 row for group 0, so
        // the locked icon must be replaced.
        catalogue.getChildView(0, 0, true, row, page.findViewById(R.id.ex_list_view));
        assertEquals(R.mipmap.catalog_play, shadowOf(((ImageView) row.findViewById(R.id.catalog_icon)).getDrawable()).getCreatedFromResId());

        Dialog recharge = buy(page);
        // The price of 60 is shown, and after the purchase 100 minus 60 leaves 40 coins on the
        // server.
        assertEquals("需要支付60酷币", ((TextView) recharge.findViewById(R.id.need_to_pay)).getText().toString());
        // The purchase is complete when a new dialog replaces the recharge dialog as the latest
        // one.
        await("the purchase", () -> ShadowDialog.getLatestDialog() != recharge);
        assertEquals(40, coins(id));
        // The new dialog's start button opens course learning and finishes the detail page.
        ShadowDialog.getLatestDialog().findViewById(R.id.start_to_study).performClick();
        assertEquals(CourseLearningActivity.class.getName(), nextStarted(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void priceOverTheBalanceOffersRechargeWithTheBalance() {
        String id = signUp();
        // Buying course 301 on the server before the page loads spends 60 coins and leaves 40.
        ask("POST", "/course", "user_id", id, "course_id", "301");
        ExperienceImmediatelyActivity page = loaded(102);
        page.findViewById(R.id.buy_books_rb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 40 coins cannot cover book 102's price of 80, so the buy button is hidden and only
        // recharge remains.
        assertEquals(View.GONE, dialog.findViewById(R.id.buy_class_button).getVisibility());
        dialog.findViewById(R.id.recharge_button).performClick();
        Intent recharge = shadowOf(page).getNextStartedActivity();
        assertEquals(IconsRemainingSumActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page receives the balance of 40 as the icon extra.
        assertEquals(40, recharge.getIntExtra("icon", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tooFewCoinsOnTheServerGoesToRecharge() {
        String id = signUp();
        ExperienceImmediatelyActivity page = loaded(102);
        ask("POST", "/course", "user_id", id, "course_id", "301"); // spent meanwhile: 40 left for a price of 80
        // The page loaded while the balance was 100, so the buy button shows, but the server
        // refuses. The page shows a toast, opens recharge and finishes, and the balance stays 40.
        buy(page);
        await("the refusal", () -> page.isFinishing());
        assertTrue(ShadowToast.showedToast("酷币不足请充值！"));
        assertEquals(IconsRemainingSumActivity.class.getName(), nextStarted(page));
        assertEquals(40, coins(id));
    }

    @Test
    public void boughtBeforeIsRefused() {
        String id = signUp();
        ExperienceImmediatelyActivity page = loaded(101);
        // Course 301 is bought on the server after the page has loaded, so the page still offers
        // it and the server must detect the repeat.
        ask("POST", "/course", "user_id", id, "course_id", "301");
        buy(page);
        await("the refusal", () -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.showedToast("已购过此课程！"));
        assertEquals(40, coins(id));
        // Counting this user's purchase records shows the refused attempt added none, leaving
        // exactly 1.
        int purchases = 0;
        for (JsonElement p : server().state().getAsJsonArray("purchases")) {
            purchases += p.getAsJsonObject().get("user_id").getAsString().equals(id) ? 1 : 0;
        }
        assertEquals(1, purchases);
    }

    @Test
    public void anAnswerThatIsNoJsonIsAFailedPurchase() throws IOException {
        signUp();
        ExperienceImmediatelyActivity page = loaded(101);
        // A 200 answer with an HTML body cannot be parsed as JSON and must end in the
        // failed-payment toast.
        pointAtAnswer(200, "<html>Service unavailable</html>");
        buy(page);
        await("the failure", () -> ShadowToast.showedToast("支付失败！稍后再试"));
    }

    @Test
    public void buyBookOpensItsMiniProgramPage() {
        signUp();
        ExperienceImmediatelyActivity page = loaded(101, "buyBook");
        page.findViewById(R.id.buy_books_rb).performClick();
        assertEquals("launchWXMiniprogram", weChat.requests.get(0).get(0));
        // With the buyBook action, the request's path carries the page's book id, 101.
        assertEquals("pages/book/detail?id=101", weChat.requests.get(0).get(3));
    }
}
