/*
 * Drives the order list, order search, order detail and settlement screens, checking their rows,
 * detail fields and the web pages they open. The static helpers reach the ListView inside the
 * pull-to-refresh view with id R.id.list_view, so the same code reads OrderActivity,
 * SearchOrderActivity and SettlementActivity. tap clicks a row and returns the Intent that the
 * click started, and each test passes that Intent to start to open the next screen. Before
 * asserting, each test polls with waitFor until the expected row count, visibility or toast
 * appears.
 */
package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.OrderActivity;
import com.qualator.android.activity.OrderDetailActivity;
import com.qualator.android.activity.SearchOrderActivity;
import com.qualator.android.activity.SettlementActivity;
import com.qualator.android.activity.SettlementDetailActivity;
import com.qualator.android.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class OrderTest extends AppTestCase {

    /**
     * Every list screen tested here must use the id R.id.list_view for its pull-to-refresh list.
     */
    static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    static int count(Activity activity) {
        // Counts a list that has no adapter yet as empty, so waitFor conditions can poll before
        // the first load without a null dereference.
        return list(activity).getAdapter() == null ? 0 : list(activity).getAdapter().getCount();
    }

    static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Builds a new row view from the adapter, passing a null convertView, instead of reading
        // an on-screen child, so rows outside the visible area, such as position 10, can still be
        // inspected.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of the screen's list; the next started activity is returned. */
    Intent tap(Activity activity, int position) throws Exception {
        // The position is passed as both position and id, and the click listener receives the
        // newly built row rather than a view attached to the list.
        list(activity).performItemClick(row(activity, position), position, position);
        return nextStarted(activity);
    }

    private OrderActivity openOrders() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btn_order);
        // The home button's click only yields an intent; passing that intent to start is what
        // opens the order list.
        return start(OrderActivity.class, nextStarted(home));
    }

    private String url(Intent web) {
        // Fails unless the intent targets WebActivity, then returns the page address from its url
        // extra.
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void ordersByStatusWithPages() throws Exception {
        final OrderActivity orders = openOrders();
        // The first page holds ten orders; pulling up loads the next page, which adds exactly one,
        // so the unfiltered list has 11 rows.
        waitFor(() -> count(orders) == 10);
        pullUp(orders);
        waitFor(() -> count(orders) == 11);
        assertEquals("Order no.: 202402010005", text(row(orders, 10), R.id.txt_number));
        ((LinearLayout) orders.findViewById(R.id.segment_bar)).getChildAt(2).performClick();
        // The third segment (index 2) switches to the paid tab, which has two orders; the tab tag
        // check confirms which segment was hit.
        waitFor(() -> count(orders) == 2);
        assertEquals("paid", ((android.widget.TabHost) orders.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        View paid = row(orders, 0);
        assertEquals("Order no.: 202403010002", text(paid, R.id.txt_number));
        assertEquals("Paid", text(paid, R.id.txt_status));
        LinearLayout goods = (LinearLayout) paid.findViewById(R.id.layout_goods);
        // The paid order's row lists two goods lines, and the second one shows its quantity 3
        // after a multiplication sign.
        assertEquals(2, goods.getChildCount());
        assertEquals("Green Tea 500ml", text(goods.getChildAt(1), R.id.txt_name));
        assertEquals("×3", text(goods.getChildAt(1), R.id.txt_count));
        assertEquals("¥113.70", text(paid, R.id.txt_actual_amount));
        // The tracking button stays hidden on a paid order, unlike the shipped order in
        // orderDetailAndTracking.
        assertEquals(View.GONE, paid.findViewById(R.id.btn_express).getVisibility());
    }

    @Test
    public void searchAnOrderOpensThatOrder() throws Exception {
        OrderActivity orders = openOrders();
        click(orders, R.id.btn_search);
        final SearchOrderActivity search = start(SearchOrderActivity.class, nextStarted(orders));
        // Part of the number is enough, because the result shown below is the order whose number
        // contains the typed digits.
        type(search, R.id.edit_content, "403010003");
        ((TextView) search.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The IME search action on the field starts the query, as the keyboard's search key would.
        waitFor(() -> count(search) == 1);
        assertEquals("Order no.: 202403010003", text(row(search, 0), R.id.txt_number));
        final OrderDetailActivity detail = start(OrderDetailActivity.class, tap(search, 0));
        // The detail's scroll view becomes visible only once the order has loaded, so it works as
        // the ready signal.
        waitFor(() -> detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("Order no.: 202403010003", text(detail, R.id.txt_number));
        assertEquals("Status: Paid", text(detail, R.id.txt_status));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_express).getVisibility());
    }

    @Test
    public void orderDetailAndTracking() throws Exception {
        final OrderActivity orders = openOrders();
        ((LinearLayout) orders.findViewById(R.id.segment_bar)).getChildAt(3).performClick();
        // Segment index 3 selects shipped orders, and there is exactly one.
        waitFor(() -> count(orders) == 1);
        View shipped = row(orders, 0);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the tracking button on a shipped row responds.
        assertTrue(shipped.findViewById(R.id.btn_express).performClick());
        assertEquals("http://shop.admin.example/order/expressdetail/202403010005", url(nextStarted(orders)));
        final OrderDetailActivity detail = start(OrderDetailActivity.class, tap(orders, 0));
        waitFor(() -> detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("Status: Shipped", text(detail, R.id.txt_status));
        assertEquals("Order no.: 202403010005", text(detail, R.id.txt_number));
        assertEquals("Amount: ¥61.80", text(detail, R.id.txt_amount));
        assertEquals("Liu Yang", text(detail, R.id.txt_name));
        assertEquals("7 Garden Road", text(detail, R.id.txt_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_express).getVisibility());
        assertEquals("Tracking no.: SF1002003004", text(detail, R.id.txt_express_number));
        LinearLayout goods = (LinearLayout) detail.findViewById(R.id.layout_goods);
        assertEquals(1, goods.getChildCount());
        goods.getChildAt(0).performClick();
        assertEquals("http://shop.example/101/goods/1013", url(nextStarted(detail)));
        click(detail, R.id.btn_express);
        // The detail screen's tracking button opens the same tracking page as the button on the
        // list row.
        assertEquals("http://shop.admin.example/order/expressdetail/202403010005", url(nextStarted(detail)));
    }

    @Test
    public void settlementsAndTheirDetail() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btn_settlement);
        final SettlementActivity settlements = start(SettlementActivity.class, nextStarted(home));
        // Three settlements are listed; index 2 below is the third and last one.
        waitFor(() -> count(settlements) == 3);
        View second = row(settlements, 2);
        assertEquals("Order no.: 202402150007", text(second, R.id.txt_number));
        assertEquals("¥17.64", text(second, R.id.txt_commission));
        assertEquals("¥176.40", text(second, R.id.txt_sale_amount));
        final SettlementDetailActivity detail = start(SettlementDetailActivity.class, tap(settlements, 2));
        waitFor(() -> detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("¥176.40", text(detail, R.id.txt_actual_amount));
        LinearLayout goods = (LinearLayout) detail.findViewById(R.id.layout_goods);
        // The settlement's commission total is read from the third child of the goods layout's
        // parent, so this depends on the child order in the detail layout.
        assertEquals("¥17.64", text(((ViewGroup) goods.getParent()).getChildAt(2), R.id.txt_commission));
        assertEquals(2, goods.getChildCount());
        assertEquals("Orange Juice 1L", text(goods.getChildAt(1), R.id.txt_name));
        // Each goods line also shows its own commission; the second line's ¥1.50 is part of the
        // ¥17.64 total.
        assertEquals("¥1.50", text(goods.getChildAt(1), R.id.txt_commission));
        goods.getChildAt(1).performClick();
        assertEquals("http://shop.mall.example/101/goods/1014", url(nextStarted(detail)));
    }

    @Test
    public void unknownOrderFindsNothing() throws Exception {
        logIn();
        // The search screen is started directly with an empty intent, without going through the
        // order list.
        final SearchOrderActivity search = start(SearchOrderActivity.class, new Intent());
        type(search, R.id.edit_content, "999999");
        ((TextView) search.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both an adapter and the empty-state layout are required, so a search that has not
        // answered yet is not taken for an empty result.
        waitFor(() -> list(search).getAdapter() != null && search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(search));
        // The detail screen takes the order number in the id extra; for an unknown number it stays
        // hidden and a toast reports the miss.
        final OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("id", "999999"));
        // String.valueOf turns the toast's CharSequence into a String so that equals compares
        // text.
        waitFor(() -> "Order not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, detail.findViewById(R.id.scroll_view).getVisibility());
    }
}
