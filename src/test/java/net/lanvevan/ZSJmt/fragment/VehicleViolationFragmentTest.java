/*
 * Drives the vehicle violation pager against a reset local JmtServer with a logged-in session. At
 * first a single card is shown, and its add button must start BindMorePaperWorkActivity for the
 * XSZ licence. The test then binds a licence through the API and returns a result that asks for a
 * refresh. Two cards are expected: the vehicle's card, with its plate and violations, and a card
 * for binding another. A click on the vehicle's card opens BrowserActivity at a violation URL for
 * that plate.
 */
package net.lanvevan.ZSJmt.fragment;

import static net.lanvevan.ZSJmt.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bingo.touch.browser.BrowserActivity;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.ActivityStack;

import net.lanvevan.ZSJmt.AppTestRunner;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.TestSession;
import net.lanvevan.ZSJmt.activity.paper.BindMorePaperWorkActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.server.JmtServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class VehicleViolationFragmentTest {

    @Test
    public void aBoundVehicleShowsItsViolationsWhichOpenInTheBrowser() throws Exception {
        // Resets the server state, so bindings from earlier tests cannot add cards.
        JmtServer.start().reset();
        TestSession.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityStack.pushActivity(activity);
        // The area is stored as JSON under the "area" system preference before the fragment is
        // added.
        PrefsHelper.getInstance(activity).putSys("area", "{\"areaId\":\"442001\",\"name\":\"石岐街道\"}");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VehicleViolationFragment()).commitNow();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_m_frg_vehicle_violation);
        // Both the adapter count and the laid-out child count must reach 1, because the page views
        // are built after the data arrives.
        waitFor(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);

        // no vehicle yet: the only card binds a vehicle licence
        pager.getChildAt(0).findViewById(R.id.iv_m_page_item_violation_add_p_add).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindMorePaperWorkActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("XSZ", bind.getStringExtra("key_from_bind_more_paper"));
        // Binds three XSZ properties of group G1 (plate, then two more values) through
        // bindPaperWork, so the server has a vehicle when the fragment reloads.
        TestSession.answer(cb -> new ApiRequestBuilder<>("test").needCache(false).readMode(2).build().bindPaperWork(
                "[{\"cardCode\":\"XSZ\",\"propertyGroup\":\"G1\",\"propertyId\":\"P21\",\"propertyValue\":\"粤T12345\"},"
                + "{\"cardCode\":\"XSZ\",\"propertyGroup\":\"G1\",\"propertyId\":\"P22\",\"propertyValue\":\"K33\"},"
                + "{\"cardCode\":\"XSZ\",\"propertyGroup\":\"G1\",\"propertyId\":\"P23\",\"propertyValue\":\"AB1234\"}]", cb));
        // Hands the started bind screen a result with request code 259 and the refresh extra set
        // to true; the two-card wait below depends on the list being reloaded.
        shadowOf(activity).receiveResult(bind, 259, new Intent().putExtra("key_need_refresh_bind_more_paper", true));

        // the vehicle's card, then the card that binds another
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        // The pager's child order need not follow adapter positions, so the vehicle's card is the
        // child that holds the main layout.
        View card = pager.getChildAt(0).findViewById(R.id.ll_m_page_item_violation_p_main) != null
                ? pager.getChildAt(0) : pager.getChildAt(1);
        assertEquals("粤T12345", ((TextView) card.findViewById(R.id.tv_m_page_item_violation_p_car_num)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.atv_m_page_item_violation_p_content)).getText().toString().startsWith("违章1条"));
        card.findViewById(R.id.ll_m_page_item_violation_p_main).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // BrowserActivity.KEY_UTL carries the page address, and it must contain the violation path
        // with a plate query.
        assertTrue(started.getStringExtra(BrowserActivity.KEY_UTL).contains("/jmt/view/violation?plate="));
    }
}
