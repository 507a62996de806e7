/*
 * Robolectric tests that build MainActivity and drive it by clicking views. They check the started
 * service, the launched activities and their titles, the WeChat request, and the
 * BottomMJServiceDialog service sheet. idle runs the main looper so that fragment transactions and
 * dialogs settle before each check.
 */
package com.solvito.newer.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse.ServiceItem;
import com.solvito.newer.tiku.dialog.BottomMJServiceDialog;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.VipActivity;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.wantiku.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup takes the activity through create, start and resume before each test, so the find
     * tab's views are present.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the title of the screen that the tap started. */
    private String tapAndOpen(int id, Class<? extends BaseActivity> screen) {
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity consumes the intent it returns, so each tap is checked against
        // its own launch.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the target screen from that very intent and reads BaseActivity's title view,
        // which holds the manifest label once setup has run.
        return Robolectric.buildActivity(screen, started).setup().get().getTitleView().getText().toString();
    }

    @Test
    public void startsDownloadServiceAndOpensFindTab() {
        // MainActivity.onCreate starts LiveDownloadService, so it is the first service recorded.
        assertEquals(LiveDownloadService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Both study-plan entries on the find tab must open StudyPlanActivity.
        assertEquals("学习计划", tapAndOpen(R.id.study_plan_big_layout, StudyPlanActivity.class));
        assertEquals("学习计划", tapAndOpen(R.id.small_study_plan_layout, StudyPlanActivity.class));
    }

    @Test
    public void checkInAsksWeChatWhichIsAbsent() {
        ShadowLog.clear();
        // There is no WeChat app here, so the SDK's sendReq fails its signature check and only
        // logs.
        activity.findViewById(R.id.small_daka_layout).performClick();
        idle();
        // Nothing launches; the SDK's log line is the only trace of the request.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "sendReq failed for wechat app signature check failed".equals(l.msg)));
    }

    @Test
    public void mineTabOpensVipScreen() {
        // Switches to the mine tab first, so image_vip_card exists.
        activity.findViewById(R.id.main_tab_mine).performClick();
        idle();
        assertEquals("VIP会员", tapAndOpen(R.id.image_vip_card, VipActivity.class));
    }

    private static TongGuanMiJuanResponse paper(boolean sale, int... ids) {
        // Each item's name and description carry its id, so a row's name shows which item it came
        // from.
        ServiceItem[] items = new ServiceItem[ids.length];
        for (int i = 0; i < ids.length; i++) {
            items[i] = new ServiceItem(ids[i], "服务" + ids[i], "说明" + ids[i]);
        }
        return new TongGuanMiJuanResponse(sale, Arrays.asList(items));
    }

    private static Dialog showSheet(Activity activity, TongGuanMiJuanResponse data) {
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        BottomMJServiceDialog.show(fm, data);
        idle();
        // The sheet is found through its fragment tag, which is its class name, and its Dialog is
        // returned for view lookups.
        return ((BottomMJServiceDialog) fm.findFragmentByTag(BottomMJServiceDialog.class.getName())).getDialog();
    }

    private static void assertRow(Dialog sheet, int position, String name, int icon) {
        RecyclerView list = sheet.findViewById(R.id.service_recycler);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertEquals(name, ((TextView) row.itemView.findViewById(R.id.text_service_name)).getText().toString());
        ImageView image = row.itemView.findViewById(R.id.image_service_icon);
        // Compares the resource id the drawable was created from, as Robolectric records it.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void serviceSheetListsServicesAndCloses() {
        Dialog sheet = showSheet(activity, paper(true, 0, 1, 4, 5));
        assertTrue(sheet.isShowing());
        // A second show while the first sheet is up must leave that sheet unchanged: it still
        // lists the first paper's four rows.
        showSheet(activity, paper(false, 2));
        RecyclerView list = sheet.findViewById(R.id.service_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        // Expected icons for a paper on sale: ids 1 and 4 have drawables of their own, while 0 and
        // 5 both show r_i_tgmj_tmpl.
        assertRow(sheet, 0, "服务0", R.drawable.r_i_tgmj_tmpl);
        assertRow(sheet, 1, "服务1", R.drawable.r_1_tgmj_tmpl);
        assertRow(sheet, 2, "服务4", R.drawable.r_4_tgmj_tmpl);
        assertRow(sheet, 3, "服务5", R.drawable.r_i_tgmj_tmpl);

        // The close image must dismiss the sheet.
        sheet.findViewById(R.id.image_close).performClick();
        idle();
        assertFalse(sheet.isShowing());

        // Once the first sheet is closed, a new show builds a fresh one. For a paper not on sale,
        // id 3 is expected to show o_3_tgmj_tmpl.
        Dialog notOnSale = showSheet(activity, paper(false, 3));
        assertRow(notOnSale, 0, "服务3", R.drawable.o_3_tgmj_tmpl);
        // Closed again so that no sheet stays open when the test ends.
        notOnSale.findViewById(R.id.image_close).performClick();
        idle();
    }
}
