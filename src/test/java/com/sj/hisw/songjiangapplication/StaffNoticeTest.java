package com.sj.hisw.songjiangapplication;

import static com.sj.hisw.songjiangapplication.MeetingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.sj.hisw.songjiangapplication.activity.AttendInfoActivity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.NoticeDetailActivity;
import com.sj.hisw.songjiangapplication.activity.QRCodeActivity;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.fragment.NoticeListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class StaffNoticeTest extends AppTest {

    /** The result of a finished screen, handed to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String item(ListView list, int id) {
        return text(list.getAdapter().getView(0, null, list), id);
    }

    @Test
    public void staffFollowsANoticeAndItsAttendance() {
        MainActivity main = main("gongzuo");
        AppHelper.setWorkWeiDu(main, 2, "test");
        ListView test = list(main, NoticeListFragment.class, 1);
        View row = row(test, MATERIALS);
        assertEquals("由王芳创建", text(row, R.id.tv_author));
        assertEquals(View.VISIBLE, row.findViewById(R.id.weidu).getVisibility());

        test.performItemClick(row, test.getPositionForView(row), 0);
        AttendInfoActivity attend = next(main, AttendInfoActivity.class);
        waitFor(() -> !text(attend, R.id.tab1_count).isEmpty());
        assertEquals("1", text(attend, R.id.tab0_count));
        assertEquals("1", text(attend, R.id.tab1_count));
        assertEquals("0", text(attend, R.id.tab2_count));
        assertEquals("0", text(attend, R.id.tab3_count));
        ListView absent = (ListView) attend.findViewById(R.id.list);
        assertEquals("李明", item(absent, R.id.name));
        assertEquals("外出学习", item(absent, R.id.reason));

        attend.findViewById(R.id.layout_pop).performClick();
        ((View) org.robolectric.util.ReflectionHelpers.getField(attend, "tvWork")).performClick(); // the popup's row
        waitFor(() -> "工作人员".equals(text(attend, R.id.title)) && "0".equals(text(attend, R.id.tab0_count)));
        assertEquals("1", text(attend, R.id.tab1_count));

        attend.findViewById(R.id.submitTitle).performClick();
        NoticeDetailActivity detail = next(attend, NoticeDetailActivity.class);
        waitFor(() -> !text(detail, R.id.notice_content).isEmpty());
        assertEquals("请于本月底前提交年度提案线索。", text(detail, R.id.notice_content));
        assertEquals("转成正式通知", text(detail, R.id.submitTitle));

        attend.findViewById(R.id.back).performClick();
        returnTo(main, attend);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(test, MATERIALS).findViewById(R.id.weidu).getVisibility());
        assertEquals("测试通知(1)", tab(main, 1));
        assertEquals("1", held("201", "2").getString("isread"));
    }

    @Test
    public void signInQrCodeShowsAndSaves() throws Exception {
        MainActivity main = main("gongzuo");
        ListView official = list(main, NoticeListFragment.class, 0);
        row(official, CONSULTATION).findViewById(R.id.layout_qrcode).performClick();
        assertEquals("暂无二维码", ShadowToast.getTextOfLatestToast());

        row(official, PLENARY).findViewById(R.id.layout_qrcode).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        assertEquals("扫描签到" + PLENARY, text(qr, R.id.tv_title));
        waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_QR)).getDrawable() != null);
        qr.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(dir, PLENARY + ".png").length() > 0);

        // the server's picture is a real QR code of the notice's sign-in code
        BufferedImage png = ImageIO.read(new URL(held("201", "1").getString("registerimage")));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels);
        assertEquals("SJZX-1-604918", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
