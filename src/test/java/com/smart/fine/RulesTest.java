/*
 * Checks two rules below the screens: how SmartMessagePieView draws with no data, and how
 * AppUseAnalysis refreshes the list it last returned.
 */
package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.widget.SmartMessagePieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void emptyPieIsDrawnAsFourEqualPartsOnACircle() {
        SmartMessagePieView pie = new SmartMessagePieView(mContext);
        // The view is laid out at 100 by 140, which is not square, yet the pie's oval must be a
        // circle.
        pie.layout(0, 0, 100, 140);
        pie.setParts(new long[0]);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        ShadowCanvas arcs = shadowOf(canvas);
        // An empty pie still draws four equal parts: eight arcs that alternate 89° and 1°, and 4 ×
        // (89 + 1) = 360.
        assertEquals(8, arcs.getArcPaintHistoryCount());
        assertEquals(arcs.getDrawnArc(0).oval.width(), arcs.getDrawnArc(0).oval.height(), 0.001f);
        for (int i = 0; i < 8; i += 2) {
            assertEquals(89f, arcs.getDrawnArc(i).sweepAngle, 0.001f);
            assertEquals(1f, arcs.getDrawnArc(i + 1).sweepAngle, 0.001f);
        }
    }

    @Test
    public void reAnalysisDoesNothingFirstThenRefreshesTheLatestList() {
        AppUseAnalysis analysis = new AppUseAnalysis();
        // Called before any result exists, reAnalysis must change nothing and must not throw.
        analysis.reAnalysis(mContext);
        SmartMessageAppBean first = new SmartMessageAppBean();
        first.setPackageName("com.whatsapp");
        SmartMessageAppBean second = new SmartMessageAppBean();
        second.setPackageName("com.viber.voip");
        AppUseAnalysis.clickApp(mContext, "com.whatsapp");
        List<SmartMessageAppBean> result = analysis.getAnalysisResult(mContext, Arrays.asList(first, second));
        // Only the package with a click is kept. assertEquals compares the beans by identity,
        // since the bean class defines no equals.
        assertEquals(Arrays.asList(first), result);

        AppUseAnalysis.clickApp(mContext, "com.viber.voip");
        AppUseAnalysis.clickApp(mContext, "com.viber.voip");
        analysis.reAnalysis(mContext);
        // result is the list returned earlier: reAnalysis must refresh it in place, now with the
        // package that has 2 clicks ahead of the one with 1.
        assertEquals(Arrays.asList(second, first), result);
        assertEquals(2, second.getUseCount());
    }
}
