package com.iab.omid.library.oath.c;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.oath.adsession.AdSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProcessorsTest {
    private final List<View> visited = new ArrayList<>();
    private final List<ViewProcessor> processors = new ArrayList<>();
    private final ViewProcessor.ChildVisitor visitor = new ViewProcessor.ChildVisitor() {
        @Override
        public void visit(View view, ViewProcessor processor, JSONObject output) {
            visited.add(view);
            processors.add(processor);
        }
    };

    @Test
    public void childrenAreVisitedInChildOrderOrAscendingZ() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(root.getContext()), second = new View(root.getContext()), third = new View(root.getContext());
        // Only second keeps Z 0. first and third tie at 1, which shows the order among equal Z.
        first.setTranslationZ(1);
        third.setTranslationZ(1);
        root.addView(first);
        root.addView(second);
        root.addView(third);
        ChildViewsProcessor processor = new ChildViewsProcessor();

        processor.visitChildren(root, new JSONObject(), visitor, false);
        assertEquals(Arrays.asList(first, second, third), visited);
        visited.clear();
        processor.visitChildren(root, new JSONObject(), visitor, true);
        // Sorting by Z keeps child order among equal values, so first stays ahead of third.
        assertEquals(Arrays.asList(second, first, third), visited);
        // The visitor receives the ChildViewsProcessor that is doing the visiting.
        assertEquals(processor, processors.get(0));
    }

    @Test
    public void sessionRootsAreVisitedOnceInAscendingZ() {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Activity bottom = Robolectric.buildActivity(Activity.class).setup().get();
        Activity hidden = Robolectric.buildActivity(Activity.class).setup().get();
        View topAd = new View(top), topAd2 = new View(top), hiddenAd = new View(hidden), bottomAd = new View(bottom);
        // The only ad in this activity is GONE, so its window root must not be visited.
        hiddenAd.setVisibility(View.GONE);
        hidden.setContentView(hiddenAd);
        FrameLayout topContent = new FrameLayout(top);
        topContent.addView(topAd);
        topContent.addView(topAd2);
        top.setContentView(topContent);
        bottom.setContentView(bottomAd);
        // Raises the top window's root above the bottom one, so ascending Z puts bottom first.
        top.getWindow().getDecorView().setTranslationZ(5);
        List<AdSession> sessions = new ArrayList<>();
        // Two sessions share the top root, and topAd2 is started last, to show a root is visited
        // once however many sessions it holds.
        for (View ad : new View[]{topAd, hiddenAd, bottomAd, topAd2}) {
            AdSession session = new AdSession(ad);
            session.start();
            sessions.add(session);
        }
        ChildViewsProcessor children = new ChildViewsProcessor();
        try {
            // A null root makes the processor walk the roots of the started sessions instead of a
            // given view.
            new RootViewsProcessor(children).visitChildren(null, new JSONObject(), visitor, false);
        } finally {
            // In finally so a failing visit still finishes every started session.
            for (AdSession session : sessions) session.finish();
        }
        assertEquals(Arrays.asList(bottom.getWindow().getDecorView(), top.getWindow().getDecorView()), visited);
        // Each root is handed on with the child processor passed to the constructor.
        assertEquals(Arrays.<ViewProcessor>asList(children, children), processors);
    }
}
